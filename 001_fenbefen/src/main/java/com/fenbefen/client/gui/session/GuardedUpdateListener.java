/*
 * Passes field update events on to the subclass's onUpdate, except while the GUI thread reports
 * that an update is running; in that case the event is dropped.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;

public abstract class GuardedUpdateListener
	implements IUpdateListener
{
	private final GuiThreadProvider guiThreadProvider;
	public GuardedUpdateListener(GuiThreadProvider guiThreadProvider) {
		this.guiThreadProvider=guiThreadProvider;
	}
	@Override
	public final void fieldUpdated(UpdateEvent updateEvent) {
		if (guiThreadProvider.getIGuiThread().isRunningUpdate()) {
			return;
		}
		onUpdate(updateEvent);
	}
	public abstract void onUpdate(UpdateEvent updateEvent);
}
