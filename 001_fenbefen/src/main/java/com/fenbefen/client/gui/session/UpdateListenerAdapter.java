/*
 * Base update listener that forwards field updates to onUpdate, except while the GUI thread is
 * running an update, when they are dropped.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;

abstract class UpdateListenerAdapter implements IUpdateListener {

    private final GuiThreadProvider owner;

    public UpdateListenerAdapter(GuiThreadProvider owner) {
        this.owner = owner;
    }

    public final void fieldUpdated(UpdateEvent event) {
        if (owner.getIGuiThread().isRunningUpdate()) {
            // Ereignisse, die während eines laufenden Updates
            // entstehen, werden an dieser Stelle verworfen.
            return;
        }
        onUpdate(event);
    }

    /**
     * Called only for updates that arrive outside a running update.
     */
    abstract public void onUpdate(UpdateEvent event);
}
