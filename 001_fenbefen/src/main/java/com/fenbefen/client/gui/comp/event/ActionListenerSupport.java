/*
 * Keeps a list of action listeners and notifies each one, in the order they were added, with one
 * shared event when an action is invoked.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;

public class ActionListenerSupport {
  private LinkedList actionListeners;

  public ActionListenerSupport() {
    actionListeners = new LinkedList();
  }

  public void addActionListener(IActionListener l) {
    actionListeners.add(l);
  }

  public void removeActionListener(IActionListener l) {
    actionListeners.remove(l);
  }

  public void fireActionInvoked(Object source) {
    // The snapshot lets a listener add or remove listeners during its callback without disturbing
    // this loop.
    Object[] le = actionListeners.toArray();
    ActionEvent ae = null;

    for (int i = 0; i < le.length; i++) {
      // The event is built lazily, so none is created when there are no listeners, and every
      // listener receives the same instance.
      if (ae == null) {
        ae = new ActionEvent(source);
      }

      ((IActionListener) le[i]).actionInvoked(ae);
    }
  }
}
