/*
 * Drops item-state changes that happen while the GUI thread is running an update. Other changes
 * reach onItemStateChanged, and the final entry point keeps subclasses from skipping this check.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.event.IItemListener;

abstract class ItemListenerAdapter implements IItemListener {
  private final GuiThreadProvider guiThreadProvider;

  public ItemListenerAdapter(final GuiThreadProvider guiThreadProvider) {
    this.guiThreadProvider = guiThreadProvider;
  }

  public final void itemStateChanged(final boolean selected) {
    if (guiThreadProvider.getIGuiThread().isRunningUpdate()) {
      return;
    }

    onItemStateChanged(selected);
  }

  public abstract void onItemStateChanged(boolean selected);
}
