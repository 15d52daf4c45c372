/*
 * Drops item state changes reported while the GUI thread is running an update and passes all
 * others to onStateChanged.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.event.IItemListener;

public abstract class GuiItemStateListener implements IItemListener {

	private final GuiThreadProvider guiContext;
	
	public GuiItemStateListener(GuiThreadProvider guiContext) {
		this.guiContext = guiContext;
	}

	@Override
	public final void itemStateChanged(boolean checked) {
		if (guiContext.getIGuiThread().isRunningUpdate())
			return; 
		else onStateChanged(checked);
	}
	
	public abstract void onStateChanged(boolean checked);
}
