/*
 * Notifies locking state listeners and passes each one the window given at construction, which
 * stays fixed for the life of this object.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.IWindow;

import java.util.LinkedList;

public class LockingStateListenerSupport {
  private final LinkedList listeners;
  private final IWindow window;

  public LockingStateListenerSupport(IWindow w) {
    listeners = new LinkedList();
    window    = w;
  }

  public void addLockingStateListener(ILockingStateListener l) {
    listeners.add(l);
  }

  public void removeLockingStateListener(ILockingStateListener l) {
    listeners.remove(l);
  }

  /**
   * Takes no arguments because the window is already known. Listeners are called in the order
   * added, over a copy of the list.
   */
  public void fireLockingStateChanged() {
    Object[] le = listeners.toArray();
    for (int i = 0; i < le.length; i++) {
      ((ILockingStateListener) le[i]).lockingStateChanged(window);
    }
  }
}
