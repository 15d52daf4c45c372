/*
 * Listener interface with one callback for gaining focus and one for losing it.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

public interface IFocusListener extends EventListener {
  public void focusGained();

  public void focusLost();
}
