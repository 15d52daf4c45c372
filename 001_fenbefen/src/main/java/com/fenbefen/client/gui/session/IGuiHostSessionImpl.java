/*
 * Declares processing of pending GUI events and access to the base window.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.IWindow;

public interface IGuiHostSessionImpl
{
	void processGuiEvents();

	IWindow getBaseWindow();
}
