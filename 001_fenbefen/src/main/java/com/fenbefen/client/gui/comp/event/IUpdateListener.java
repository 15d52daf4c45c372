/*
 * Listener interface receiving an UpdateEvent whenever a field's value is updated.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

public interface IUpdateListener extends EventListener {
  public void fieldUpdated(UpdateEvent ue);
}
