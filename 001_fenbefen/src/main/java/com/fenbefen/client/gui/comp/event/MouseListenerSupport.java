/*
 * Relays mouse press, release and double-click notifications to every registered mouse listener in
 * the order they were added. Each fire method works on its own snapshot of the list.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;

public class MouseListenerSupport {
  private LinkedList mouseListeners;

  public MouseListenerSupport() {
    mouseListeners = new LinkedList();
  }

  public void addMouseListener(IMouseListener l) {
    mouseListeners.add(l);
  }

  public void removeMouseListener(IMouseListener l) {
    mouseListeners.remove(l);
  }

  /**
   * The primary flag is passed unchanged to each listener, and nothing here decides which button
   * was used.
   */
  public void fireMousePressed(boolean primary) {
    // The copy lets listeners add or remove listeners during a press callback.
    Object[] o = mouseListeners.toArray();
    for (int i = 0; i < o.length; i++) {
      ((IMouseListener) o[i]).mousePressed( primary );
    }
  }

  public void fireMouseReleased(boolean primary) {
    // Uses the same snapshot approach as the press path, so listener changes made in a callback
    // apply from the next release.
    Object[] o = mouseListeners.toArray();
    for (int i = 0; i < o.length; i++) {
      ((IMouseListener) o[i]).mouseReleased( primary);
    }
  }

  /**
   * Carries no button flag, unlike press and release.
   */
  public void fireMouseDoubleClicked() {
    Object[] o = mouseListeners.toArray();
    for (int i = 0; i < o.length; i++) {
      ((IMouseListener) o[i]).mouseDoubleClicked();
    }
  }
}
