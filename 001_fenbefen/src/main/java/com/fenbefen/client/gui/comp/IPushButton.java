package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;

/**
 * Pushable button, that can be placed on windows and panels
 * @see IWindow
 * @see IPanelContent
 */
public interface IPushButton
	extends IPanelField, IJustifiable, IHotkeyComponent, IMnemonicComponent, IImageComponent, 
			ITabbable, ILockingStateListener
	{
	/** Various possible border rendering styles */
	public static final int BORDER_NO_BORDER = 0,
							BORDER_NORMAL = 1,
							BORDER_ALWAYS_ON_TOP = 2;
	/**
	 * Add an action listener to the list
	 * @param listener Action listener ot be added
	 */
	public void addActionListener( IActionListener listener );
	/**
	 * Removes an action listener to the list
	 * @param listener Action listener ot be removed
	 */
	public void removeActionListener( IActionListener listener );

	/**
	 * Defines the border draw mode.
	 * @param mode Defines the border draw mode.
	 */
	public void setBorder( int mode );
	/**
	 * Defines whether the mouse click on this button should do some 
	 * graphical / sound representation, enabling the mouse support
	 * to be completely disabled
	 */
	public void setClickable( boolean clickable );
	/**
	 * Defines that a button can become active or not, meaning that
	 * there are some entity in the button during rendering when the
	 * button gets inactive
	 * @param active Defines the button's activation state
	 */
	public void setActive( boolean active );
	/**
	 * The functions requests the button to be displayed in a specific font color
	 * It may have no effect, when the button is not clickable
	 * @param clr Defines the font color over which mouse cursor hovers
	 */
	public void setMouseOverForegroundColor( GuiColor clr );
	/**
	 * The functions requests the button to be displayed over a specific background color
	 * It may have no effect, when the button is not clickable
	 * @param clr Defines the background color over which mouse cursor hovers
	 */
	public void setMouseOverBackgroundColor( GuiColor clr );
	/**
	 * The functions requests the button to be display over a hand cursor, until it is
	 * clickable
	 * @param enable true, when the hand cursor sould be utilized. 
	 */
	public void setHandCursor( boolean enable );
	/**
	 * Activating automatic word wrapping (insertion of line breaks into lines being too long),
	 * if it is not in the default mode for the button
	 * @param wrap true, when automatic wrapping gets enabled, otherwise presence of \n is mandatory
	 */
	public void setAutomaticWrap( boolean wrap );
	/**
	 * Set button as the default button
	 * @param defaultButton Defines whether this button is the default button
	 */
	public void setDefault( boolean defaultButton );
	/**
	 * Defines whether this button should emulate the double click consecutive event after the first one
	 * @param doubleClick true, when the double click event should be interpreted as the consecutive click
	 */
	public void setDoubleClick( boolean doubleClick );
	/**
	 * Displays the focus line as well around the button
	 * @param focusLine Boolean indicating, whether the button may display the focus line
	 */
	public void setFocusLine( boolean focusLine );
	/**
	 * Programmatically clicks the button
	 */
	public void doClick();
	/**
	 * Defines the button's left margin
	 * @param noLeftMargin true - does not use a left margin, false - uses default margin
	 */
	public void setNoLeftMargin( boolean noLeftMargin );
	/**
	 * Align image within the button
	 * @param justification Defines how image should be aligned within the button
	 */
	public void setImageJustification( int justification );
	/**
	 * Defines whether a title is visible
	 * @param titleVisible boolean indicating the title visibility
	 */
	public void setTitleVisible( boolean titleVisible );
	/**
	 * Enables/disables the display feature of underlining the button text, when mouse 
	 * hovers over the button
	 */
	public void setUnderlinedOnMouseOver( boolean underlined );
	}
