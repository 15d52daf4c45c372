package com.fenbefen.client.gui.comp;

import java.awt.Image;

/**
 * Popup window, for Windows platforms, this window disables minimize, 
 * maximize and close buttons
 * @see com.fenbefen.client.gui.comp.IWindow
 */
public interface IPopupWindow extends IWindow
	{

	/**
	 * Implicitly public like every interface method; sets the window icon.
	 */
	void setIcon( Image icon );
	}
