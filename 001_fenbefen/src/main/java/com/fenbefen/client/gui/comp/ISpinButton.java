package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IUpdateListener;

/**
 * Clearable spin button field, which is used to enter a spin button
 * on windows and panels
 * @see IWindow
 * @see IPanelContent
 */
public interface ISpinButton
	extends IPanelField, ITextInputCapable, IBorderedComponent, ITabbable, ICalendarReceivable, IDefaultPopupMenuInfo
	{
	/**
	 * Set spin button value range
	 * @param floor Lower bound
	 * @param roof Upper bound
	 * @param step Stepping between two values
	 */
	public void setValueRange( long floor, long roof, long step );
	/**
	 * Sets specific item set
	 * @param items Item set, which is to be dispalyed represented by an
	 * array of list items
	 */
	public void setItems( ListItem[] items );
	/**
	 * Sets the title of the spin button
	 * @param label Label to be set
	 */
	public void setTitle( String label );
	/**
	 * Gets the data currently associated with the spin button
	 * @return data associated with the spin button
	 */
	public String getData();
	/**
	 * Add update event listener to the field, which is informed whenever any
	 * update to the field takes place.
	 * @param listener Update event listener
	 */
	public void addUpdateListener( IUpdateListener listener );
	/**
	 * Removes an update event listener previously added to the field.
	 * @param listener Update event listener
	 */
	public void removeUpdateListener( IUpdateListener listener );
	/**
	 * Defines whether the value in spinbutton increases or decreases continuously depending on the
	 * spin direction: up/down
	 * @param continuous spin continuously
	 */
	public void setContinuousSpin( boolean continuous );
	/**
	 * Defines whether the lookup search is case sensitive or not
	 * @param sensitive true, if the lookup should be case sensitive
	 */
	public void setCaseSensitiveLookup( boolean sensitive );
	/**
	 * Defines whether a manual input of values is allowed
	 * @param allowed true, when a manual input of value is enabled
	 */
	public void setManualInputEnabled( boolean allowed );
	}
