/*
 * Enables or disables the entries one level beneath a Swing menu element. Items flagged as needing
 * selected text get setEnabled, nested SwingMenus get the flag through setSelectionActive, and all
 * other entries are left untouched.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.MenuElement;

class MenuElementEnabler
{
	private final MenuElement menuElement;

	public MenuElementEnabler(MenuElement menuElement)
	{
		super();
		this.menuElement = menuElement;
	}

	void setSubElementsEnabled(boolean enabled)
	{
		MenuElement[] sub = menuElement.getSubElements();
		// If the first child is not a SwingMenu, it is treated as a container, and its children
		// are scanned instead.
		if (sub.length > 0 && !(sub[0] instanceof SwingMenu))
			sub = sub[0].getSubElements();
		for (int i = 0; i < sub.length; i++)
		{
			if (sub[i] instanceof SwingMenuItem && ((SwingMenuItem) sub[i]).isTextMustBeSelected())
				((SwingMenuItem) sub[i]).setEnabled(enabled);
			else if (sub[i] instanceof SwingMenu)
				((SwingMenu) sub[i]).setSelectionActive(enabled);
		}
	}

}
