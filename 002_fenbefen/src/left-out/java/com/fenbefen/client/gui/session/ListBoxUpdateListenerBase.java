/*
 * Subclasses implement onListBoxUpdate. The final fieldUpdated asks the shared GUI thread on every
 * event whether an update is running, and it forwards the event only when none is.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.event.IListBoxUpdateListener;
import com.fenbefen.client.gui.comp.event.ListBoxUpdateEvent;

/** Ignores list box events raised while a GUI update is running. */
abstract class ListBoxUpdateListenerBase implements IListBoxUpdateListener {

    private final GuiThreadProvider session;

    public ListBoxUpdateListenerBase(GuiThreadProvider session) {
        this.session = session;
    }

    @Override
    public final void fieldUpdated(ListBoxUpdateEvent event) {
        if (session.getIGuiThread().isRunningUpdate()) {
            return;
        }
        onListBoxUpdate(event);
    }

    public abstract void onListBoxUpdate(ListBoxUpdateEvent event);
}
