/*
 * Declares a window embedded as a field: it is both an IPanelField and an IPanelContent container,
 * with settings for border, scrollbars, notebook tab and action listeners.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IActionListener;

import java.awt.Image;

public interface ISubWindow extends IPanelField,
									IPanelContent,
									IJustifiable,
									IHotkeyComponent,
									IClickReplacable {
	
	void setBorder (boolean border);
	
	/**
	 * Same signature as IPanelContent.setBackgroundImage(Image, boolean); the flag is named blank
	 * here and clear there.
	 */
	void setBackgroundImage(Image image, boolean blank);
	
	public void setHorizontalScrollbar(boolean enabled);
	
	public void setVerticalScrollbar(boolean enabled);
	
	public void setNotebookTab(INotebookTab notebookTab);
	
	/**
	 * {@link IActionListener}
	 */
	void addActionListener(final IActionListener listener);
	
	void removeActionListener(final IActionListener listener);
	
}
