/*
 * Listener interface notified when a field is committed, receiving a boolean tabbed flag.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

public interface IFieldCommitListener extends EventListener {
  public void fieldCommitted(boolean tabbed);
}
