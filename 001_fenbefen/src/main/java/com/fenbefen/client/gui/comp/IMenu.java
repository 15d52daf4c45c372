package com.fenbefen.client.gui.comp;

/**
 * This interface defines a menu, which may be attach to a menu bar object
 * @see com.fenbefen.client.gui.comp.IMenuBar
 */
public interface IMenu extends IMenuItem, IHotkeyComponent
	{
	/**
	 * Add a menu item to this menu
	 * @param menuItem menu item, which is added
	 */
	public void addIMenuItem( IMenuItem menuItem );
	/**
	 * Add separator to a menu
	 */
	public void addSeparator();
	/**
	 * Defines the letter of the menu, under which the menu can be accessed by pressing ALT
	 * and this letter.
	 * @param mnemonic the mnemonic to set
	 */
	public void setMnemonic( int mnemonic );
	/**
	 * Set title of this menu
	 * @param menuTitle title of this menu
	 */
	public void setTitle( String menuTitle );
	}
