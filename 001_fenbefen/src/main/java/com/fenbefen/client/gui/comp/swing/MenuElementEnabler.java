/*
 * Enables or disables the children of one Swing menu element. If the first child is not a
 * SwingMenu, it steps one level down into that child. Items that must have text selected get
 * setEnabled; submenus get setSelectedState.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.MenuElement;

class MenuElementEnabler {

	private final MenuElement menuElement;

	public MenuElementEnabler(MenuElement element) {
		this.menuElement = element;
	}

	void setSubElementsEnabled(boolean b) {
		MenuElement[] subElems = menuElement.getSubElements();
		if (subElems.length > 0) {
			// With no children the loop below does nothing; a first child other than a SwingMenu
			// is treated as a wrapper whose children are walked instead.
			if (!(subElems[0] instanceof SwingMenu)) {
				subElems = subElems[0].getSubElements();
			}
		}
		for (int i = 0; i < subElems.length; i++) {
			if (subElems[i] instanceof SwingMenuItem 
				&& ((SwingMenuItem) subElems[i]).getTextMustBeSelected()) {
					((SwingMenuItem) subElems[i]).setEnabled(b);
			} else if (subElems[i] instanceof SwingMenu) {
						((SwingMenu) subElems[i]).setSelectedState(b);
				}
		}
	}
}
