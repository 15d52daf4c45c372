/*
 * Drops list-box field updates that arrive while the GUI thread is running an update and passes
 * the rest to onUpdate. The entry point is final, so subclasses cannot skip this check.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.event.IListBoxUpdateListener;
import com.fenbefen.client.gui.comp.event.ListBoxUpdateEvent;

abstract class ListBoxUpdateAdapter implements IListBoxUpdateListener {
  private final GuiThreadProvider guiThreadProvider;

  public ListBoxUpdateAdapter(final GuiThreadProvider guiThreadProvider) {
    this.guiThreadProvider = guiThreadProvider;
  }

  public final void fieldUpdated(final ListBoxUpdateEvent e) {
    if (guiThreadProvider.getIGuiThread().isRunningUpdate()) {
      return;
    }

    onUpdate(e);
  }

  public abstract void onUpdate(ListBoxUpdateEvent e);
}
