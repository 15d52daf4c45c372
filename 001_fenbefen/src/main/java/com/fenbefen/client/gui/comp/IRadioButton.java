package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IItemListener;

/**
 * Radio button, that can be places at windows and panels
 * @see com.fenbefen.client.gui.comp.IWindow
 * @see com.fenbefen.client.gui.comp.IPanelContent
 */
public interface IRadioButton
	extends IPanelField, IMnemonicComponent, IImageComponent, ITabbable, IFocusColored
	{
	/**
	 * Sets the text of the radio button
	 * @param text Field text, which may be displayed in various forms
	 */
	public void setTitle( String text );
	/**
	 * Add listener to the item listeners list
	 * @param listener selection listener, which should be added to the listeners list
	 */
	public void addItemListener( IItemListener listener );
	/**
	 * Removes listener to the item listeners list
	 * @param listener selection listener, which should be removed from the listeners list
	 */
	public void removeItemListener( IItemListener listener );
	/**
	* Sets the label position of the radio button
	* @param labelPosition the position where the label must be placed
	*/
	public void setLabelPosition( int labelPosition );
	/**
	 * Sets the selection state of the radio button
	 * @param selected true if the Radio button is selected, otherwise false
	 */
	public void setSelected( boolean selected );
	/**
	 * Sets the editable state of the radio button
	 * @param editable true, if the radio button is editable, otherwise false
	 */
	public void setEditable( boolean editable );
	/**
	 * Displays the focus line around the radio button
	 * @param focusLine Boolean indicating, whether the button may display the focus line
	 */
	public void setFocusLine( boolean focusLine );
	/**
	 * Defines, whether the radio button has different shades for its enabled and disabled state
	 * @param foregroundSet indicates, whether a disabled radio button has different shade than
	 * likely set foreground color
	 */
	public void setDisabledForegroundSet( boolean foregroundSet );
	}
