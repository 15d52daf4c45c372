package com.fenbefen.client.gui.comp;

/**
 * System menu indicator is used to display the current terminal id and system menu
 * on its right
 */
public interface ISystemMenuIndicator extends IIndicator
	{
	/**
	 * Menu offered by the system menu indicator.
	 */
	public void setMenu( IMenu menu );
	/**
	 * Toggles the indicator's active state.
	 */
	public void setActive( boolean active );
	/**
	 * De-Initializes the system menu indicator
	 */
	public void dispose();
	}
