package com.fenbefen.client.gui.comp;

/**
 * This window is a main terminal window, which can have decent buttons for
 * maximization, minimization and closure
 * @see com.fenbefen.client.gui.comp.IWindow
 */
public interface IMainWindow extends IWindow
	{
	
	}
