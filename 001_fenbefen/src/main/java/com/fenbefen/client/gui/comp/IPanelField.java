package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

/**
 * It is the interface for all those components, which can directly be put into the 
 * panel. Tihs interface is a sum of basic functionalities, which is available for any
 * field within the panel
 * @see IPanelContent
 * @see IWindow
 */
public interface IPanelField
	extends IComponent, IContentCapturable
	{
	/**
	 * Sets field's pop up menu
	 * @param menu Popup menu
	 */
	public void setPopupMenu( IMenu menu );
	/**
	 * Invoke field's popup menu
	 */
	public void showPopupMenu();
	/**
	 * Sets a keystroke handler, which is registered to catch the parent action list / events 
	 * triggered by specific keys
	 * @param handler a keystroke handler, which need be registered to catch
	 * specific keystrokes
	 */
	public void setHierarchyKeyStrokeHandler( IHierarchyKeyStrokeHandler handler );

	/**
	 * Adds a listener, which should be informed about any focus changes of this field
	 * (gained focus and lost focus only)
	 * @param listener focus listener, which should be added
	 */
	public void addFocusListener( IFocusListener listener );
	/**
	 * Removes a listener, which should be informed about any focus changes of this field
	 * (gained focus and lost focus only)
	 * @param listener focus listener, which should be removed
	 */
	public void removeFocusListener( IFocusListener listener );
	/**
	 * Adds a listener, which should be informed about any mouse actions made on this field
	 * @param listener mouse listener, which should be added
	 */
	public void addMouseListener( IMouseListener listener );
	/**
	 * Removes a listener, which should be informed about any mouse actions made on this field
	 * @param listener mouse listener, which should be removed
	 */
	public void removeMouseListener( IMouseListener listener );
	/**
	 * Panel fields can only have one help text assigned to them. The help text is assigned
	 * to the field in order to allow field-sensitive application help
	 * @param text Help text, which is assigned to this panel field
	 */
	public void setHelpText( String text );
	/**
	 * Assigns a unique id to the object
	 * @param uniqueID Unique id
	 */
	public void setUniqueId( String uniqueID );
	/**
	 * En/Disable the field. When a field is disabled, color of the foreground and
	 * background of the field is being transformed to its disabled shades
	 * @param enable Indicates, whether the field shall be enabled/disabled
	 */
	public void setEnabled( boolean enable );
	/**
	 * Determine, whether this field has a tabstop
	 */	
	public void setTabStop( boolean stop );
	/**
	 * Sets the object title
	 * @param title title to be applied
	 */
	public void setTitle( String title );
	/**
	 * Sets/resets the transparent background for the panel field
	 * @param transparent true - set transparency, false - reset transparency
	 */
	public void setTransparentBackground( boolean transparent );
	/**
	 * Determine, whether a panel field should be underlined
	 * @param underlined panel field will be underlined, if this flag is set on true
	 */
	public void setUnderlined( boolean underlined );
	/**
	 * Returns field content as string object
	 * @param contentCapture Identify the specific content, which is to be returned as string
	 * @return field's contents
	 */
	public String getContentAsString( GuiRect contentCapture);
	

	/**
	 * Checks, whether this field has focus or not
	 * @return true, if the field has the focus
	 */
	public boolean hasFocus();
	/**
	 * Sets the component size desired by the constructor, but not rendered yet due to lacking options
	 * and/or method, which are not supported.
	 * @param size desired size of the component (x position and y may be ignored)
	 */
	public void setPreferredBounds( GuiRect size );
	/**
	 * Returns size the the compnent desired during the construction, but which has not set so far
	 * due to lack of support for one or more of the rendering options
	 * @return GuiRect the preferred size
	 */
	public GuiRect getPreferredBounds();
	/**
	 * Returns, whether the panel field is showing on the screen or not
	 */
	public boolean isShowing();
	}
