/*
 * Listener interface receiving a ListBoxUpdateEvent when a list box field is updated.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

public interface IListBoxUpdateListener extends EventListener {
  public void fieldUpdated(ListBoxUpdateEvent ue);
}
