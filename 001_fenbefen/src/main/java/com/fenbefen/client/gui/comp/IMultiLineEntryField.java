package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IUpdateListener;

/**
 * Multilined entry field to be displayed on windows and panels
 * @see IWindow
 * @see IPanelContent
 */
public interface IMultiLineEntryField
	extends IPanelField, ITextInputCapable, IBorderedComponent, IClearable, IUndoable,
			ITabbable, IFocusColored, ICalendarReceivable, IDefaultPopupMenuInfo
	{
	/** Default maximumum field length */
	public static final int DEFAULT_MAXIMUMUM_LENGTH=8192;
	


	/**
	 * Adds a listener that is informed whenever an update to the field's content takes place,
	 * matching ISpinButton.addUpdateListener. This is a separate registration from the field
	 * commit listeners inherited from ITextInputCapable, which are told about field exit instead.
	 * Add listeners of the kind that match the event the caller needs.
	 */
	public void addUpdateListener( IUpdateListener listener );
	/**
	 * Counterpart of addUpdateListener. Pass the same listener reference that was registered so
	 * that it can be found and removed.
	 */
	public void removeUpdateListener( IUpdateListener listener );
	
	/**
	 * Display horizontal scrollbar
	 * @param horizontalScrollbar Flag indicating, whether horizontal scrollbar should be activated
	 */
	public void setHorizontalScrollbar( boolean horizontalScrollbar );
	/**
	 * Display vertical scrollbar
	 * @param verticalScrollbar Flag indicating, whether vertical scrollbar should be activated
	 */
	public void setVerticalScrollbar( boolean verticalScrollbar );
	/**
	* Automatic wrapping at the end of the line
	* @param wordWrap Flag indicating, whether automatic wrapping must be applied
	*/
	public void setWordWrap( boolean wordWrap );
	/**
	* Sets the focus border color
	* @param clr Border color as GuiColor
	*/
	public void setFocusBorderColor( GuiColor clr );
	/**
	 * Set border color
	 * @param clr Border color as GuiColor
	 */
	public void setBorderColor( GuiColor clr );
	/**
	 * Sets a host-wrapped line length for each line of the current trap item.
	 * @param lengths an array of integers, each representing the length of a line
	 */
	public void setHostWrapLineLengths( int[] lengths );
	/**
	 * Places the cursor at the specified char position
	 * @param position determines the char position where to place the cursor
	 */
	public void setCursorPos( int position );
	/**
	 * Sets the enter enabled property of the field
	 * @param enable ture, if the [enter] keyboard key should be used to move the cursor to the 
	 * next field, otherwise false
	 */
	public void setEnterEnabled( boolean enable );
	/**
	 * Set the text for yes button in truncated warning dialog. This will be reset after pressing once.
	 * Note that custom Yes text can only be enabled if custom No text is set with setTruncateNoButtonText()
	 * method.
	 * @param text the text to be set for yes button
	 */
	public void setTruncateYesButtonText( String text );
	/**
	 * Set custom text for no button in truncated warning dialog. This field is display button with 
	 * YesToAll caption. This will be reset after pressing once. 
	 * @param text the text to be set for no button
	 */
	public void setTruncateNoButtonText( String text );
	/**
	 * Set custom text for warning message box, which is displayed when the field wants to send data
	 * with mnore characters than it can contain.
	 * @param text the text to be displayed as warning 
	 */
	public void setTruncateWarningText( String text );
	/**
	 * Set custom text for remember answer message box, which is displayed when the field wants to 
	 * send data with more characters than it can contain.
	 * @param text the text to be displayed as warning 
	 */
	public void setTruncateRememberText( String text );
	/**
	 * Sets the cursor position
	 * @param position the position where the cursor should be placed.
	 */
	public void setCursorPosition( int position );
	}
