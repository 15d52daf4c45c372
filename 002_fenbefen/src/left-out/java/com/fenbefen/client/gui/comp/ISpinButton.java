/*
 * Declares a spin field with a long value range, a ListItem list, update listeners and switches
 * for continuous spin, case-sensitive lookup and manual input. Through ITextInputCapable it also
 * takes every text input setting.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IUpdateListener;

public interface ISpinButton extends 
		IPanelField,
		ITextInputCapable, 
		IBorderedComponent,
		ITabbable,
		ICalendarReceivable,
		IDefaultPopupMenuInfo,
		IClickReplacable {

	public void setValueRange(long from, long to, long increment);

	public void setItems(ListItem[] items);
	
	/**
	 * Has the same signature as IPanelField.setTitle and adds no new method.
	 */
	public void setTitle(String title);
	
	public String getData();
	
	public void addUpdateListener(IUpdateListener updateListener);

	public void removeUpdateListener(IUpdateListener updateListener);

	public void setContinuousSpin(boolean isContinuousSpin);
	
	public void setCaseSensitiveLookup(boolean isCsSearch);
	
	public void setManualInputEnabled(boolean isManualInputEnabled);

}
