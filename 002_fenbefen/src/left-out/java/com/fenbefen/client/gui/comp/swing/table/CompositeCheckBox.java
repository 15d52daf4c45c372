/*
 * A check box made of two peers, primaryPeer and secondaryPeer, held by SwingPanelBase. Label
 * position, mnemonic, image and focus colour settings go to both peers, while the selection,
 * editing, click and item listener methods do nothing, and isSelected and hasTabStop return false.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.ICheckBox;
import com.fenbefen.client.gui.comp.event.IItemListener;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

import java.awt.Image;

public class CompositeCheckBox extends SwingPanelBase implements ICheckBox {
	/**
	 * Each forwarding method casts both peers to ICheckBox, so a peer of another type throws
	 * ClassCastException.
	 */
	@Override
	public void setLabelPosition(int position) {
		((ICheckBox) primaryPeer).setLabelPosition(position);
		((ICheckBox) secondaryPeer).setLabelPosition(position);
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public void setSelectedState(boolean b) {
	}

	@Override
	public void setInvalid(boolean b) {
	}

	@Override
	public void setEditable(boolean b) {
	}

	@Override
	public void setFocusline(boolean b) {
	}

	@Override
	public void setMnemonic(int mnemonic, int justification) {
		((ICheckBox) primaryPeer).setMnemonic(mnemonic, justification);
		((ICheckBox) secondaryPeer).setMnemonic(mnemonic, justification);
	}

	@Override
	public void setImage(Image image, int position) {
		((ICheckBox) primaryPeer).setImage(image, position);
		((ICheckBox) secondaryPeer).setImage(image, position);
	}

	@Override
	public void setImageInvalid() {
		((ICheckBox) primaryPeer).setImageInvalid();
		((ICheckBox) secondaryPeer).setImageInvalid();
	}

	@Override
	public void setImageStretched(boolean imageStretched) {
		((ICheckBox) primaryPeer).setImageStretched(imageStretched);
		((ICheckBox) secondaryPeer).setImageStretched(imageStretched);		
	}

	@Override
	TabbedContent createPeer() {
		return new CheckBoxEditor();
	}

	@Override
	public void setLeftClickReplOisEnabled(boolean enabled) {}

	@Override
	public void setLeftDblClickReplOisEnabled(boolean enabled) {
	}

	@Override
	public void setRightDblClickReplOisEnabled(boolean enabled) {
	}

	@Override
	public void setRightClickReplOisEnabled(boolean enabled) {
	}

	@Override
	public boolean hasTabStop() {
		return false;
	}

	@Override
	public void addItemListener(IItemListener listener) {
	}

	@Override
	public void removeItemListener(IItemListener listener) {
	}

	@Override
	public void setFocusBackground(GuiColor bg) {
		((ICheckBox) primaryPeer).setFocusBackground(bg);
		((ICheckBox) secondaryPeer).setFocusBackground(bg);
	}

	@Override
	public void setFocusForeground(GuiColor fg) {
		((ICheckBox) primaryPeer).setFocusForeground(fg);		
		((ICheckBox) secondaryPeer).setFocusForeground(fg);		
	}

}
