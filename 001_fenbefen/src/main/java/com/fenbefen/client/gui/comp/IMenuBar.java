package com.fenbefen.client.gui.comp;

/**
 * Menu bar interface, which may be attached to windows or panels
 * @see com.fenbefen.client.gui.comp.IWindow
 * @see com.fenbefen.client.gui.comp.IPanelContent
 */
public interface IMenuBar extends IComponent
	{
	/**
	 * Add a menu to this menu bar
	 * @param menu menu, which is added to this menu bar
	 */
	public void addIMenu( IMenu menu );
	}
