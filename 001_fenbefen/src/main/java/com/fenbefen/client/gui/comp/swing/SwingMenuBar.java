/*
 * Adapts JMenuBar to the IMenuBar interface. Menus passed in must be JMenu instances, font
 * preferences are ignored, and the takeFocus action is disabled whenever a UI is installed.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMenuBar;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.plaf.MenuBarUI;

class SwingMenuBar extends JMenuBar implements IMenuBar {
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenbefen.client.gui.comp.IMenuBar#addIMenu(com.fenbefen.client.gui.comp.IMenu)
	 */
	public void addIMenu(IMenu iMenu) {
		// Any IMenu that is not a JMenu fails this cast with a ClassCastException.
		add((JMenu)iMenu);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.IMenuBar#setPreferredFont(com.fenbefen.client.gui.comp.IFont)
	 */
	public void setPreferredFont(IFont font) {
		
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.IMenuBar#getPreferredFont()
	 */
	public IFont getPreferredFont() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.IMenuBar#getCurrentBounds()
	 */
	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}
	
	@Override
	public void setUI(MenuBarUI ui) {
		super.setUI(ui);

		// Runs after super.setUI, so the disabled action is put in place again each time a look
		// and feel installs its UI.
		getActionMap().put("takeFocus", DisabledAction.DISABLED);
	}

	public void setBackground(GuiColor color) {
		super.setBackground(ComponentUtils.toAwtColor(color));
	}

	public void setForeground(GuiColor color) {
		super.setForeground(ComponentUtils.toAwtColor(color));
	}
}
