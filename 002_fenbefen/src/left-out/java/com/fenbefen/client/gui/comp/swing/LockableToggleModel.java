/*
 * Toggle model whose selection changes take effect only while locked is true, which is the
 * default, or when the caller passes ignoreLock. It also has a force-selected overlay that makes
 * isSelected report true without changing the stored state.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.JToggleButton;

/**
 * Implements a button model that can be locked to a certain selection state
 * 
 */
@SuppressWarnings("serial")
class LockableToggleModel extends JToggleButton.ToggleButtonModel {

	private boolean locked = true;
	private boolean forceSelected = false;
	
	public void setLocked(boolean v) {
		locked = v;
	}
	
	public boolean isLocked() {
		return locked;
	};
	
	@Override
	public void setSelected(boolean b) {
		this.setSelectedIfAllowed(b, false);
	}
	
	public void setSelectedIfAllowed(boolean b, boolean ignoreLock) {
		if (locked || ignoreLock) {
			// Any selection that is actually applied clears the overlay.
			forceSelected = false;
			super.setSelected(b);
		}
	}
	
	@Override
	public boolean isSelected() {
		return super.isSelected() || isForceSelected();
  	}

	public void setForceSelected(boolean forceSelected) {
		this.forceSelected = forceSelected;
	}
	
	public boolean isForceSelected() {
		return forceSelected;
	}
}
