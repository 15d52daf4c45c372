/*
 * Keeps focus listeners and tells each of them, in the order added, that focus was gained or lost.
 * The two fire methods share only the listener list and need no particular call order.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;

public class FocusListenerSupport {
  private LinkedList focusListeners;

  public FocusListenerSupport() {
    focusListeners = new LinkedList();
  }

  public void addFocusListener(IFocusListener l) {
    focusListeners.add(l);
  }

  public void removeFocusListener(IFocusListener l) {
    focusListeners.remove(l);
  }

  public void fireFocusGained() {
    // Iterates over a snapshot, so listener changes made inside a callback take effect only on the
    // next fire.
    Object[] le = focusListeners.toArray();

    for (int i = 0; i < le.length; i++) {
      ((IFocusListener) le[i]).focusGained();
    }
  }

  public void fireFocusLost() {
    // Uses the same snapshot approach as fireFocusGained.
    Object[] le = focusListeners.toArray();

    for (int i = 0; i < le.length; i++) {
      ((IFocusListener) le[i]).focusLost();
    }
  }
}
