/*
 * Declares a radio button field with a title, a selected state, editability, label position and
 * item listener registration, on top of IPanelField and its mnemonic, image, tab, focus color and
 * click-replacement capabilities.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IItemListener;

public interface IRadioButton 
	extends IPanelField,
			IMnemonicComponent,
			IImageComponent, 
			ITabbable,
			IFocusColored,
			IClickReplacable {

	/**
	 * Has the same signature as IPanelField.setTitle, so it adds no new method.
	 */
	public abstract void setTitle(String title);

	public abstract void addItemListener(IItemListener itemListener);
	
	public abstract void removeItemListener(IItemListener itemListener);
	
	public abstract void setLabelPosition(int labelPostiton);
	
	public abstract void setSelected(boolean selected);
	
	public abstract void setEditable(boolean isEditable);
	
	public abstract void setFocusLine(boolean showFocusLine);
	
	public abstract boolean isSelected();
	
}
