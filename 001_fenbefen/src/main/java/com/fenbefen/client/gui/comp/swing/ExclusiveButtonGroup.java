package com.fenbefen.client.gui.comp.swing;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import com.fenbefen.client.gui.comp.IGroup;
import com.fenbefen.client.gui.comp.IPanelField;

/**
 * Radio button group of a panel. At most one button is selected, and clearSelection lets the
 * selected one be deselected.
 */
public class ExclusiveButtonGroup extends ButtonGroup implements IGroup {

	public void addPanelField(IPanelField panelField) {
		add((AbstractButton) panelField);
	}
}
