/*
 * Broadcasts window closing, opening, move, resize, maximize and restore events to registered
 * window listeners. Each fire method copies the list before looping, so listeners may register or
 * unregister during a callback. Listeners are called in the order they were added. The six methods
 * share only the listener list and may be called in any order.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiSize;

import java.util.LinkedList;

public class WindowListenerSupport {
  private LinkedList windowListeners;

  public WindowListenerSupport() {
    windowListeners = new LinkedList();
  }

  /**
   * Duplicates are allowed, so a listener added twice receives each event twice.
   */
  public void addWindowListener(IWindowListener l) {
    windowListeners.add(l);
  }

  public void removeWindowListener(IWindowListener l) {
    windowListeners.remove(l);
  }

  public void fireWindowClosing() {
    Object[] le = windowListeners.toArray();
    for (int i = 0; i < le.length; i++) {
      ((IWindowListener) le[i]).windowClosing();
    }
  }

  public void fireWindowOpened() {
    Object[] le = windowListeners.toArray();
    for (int i = 0; i < le.length; i++) {
      ((IWindowListener) le[i]).windowOpened();
    }
  }

  /**
   * The same GuiPoint instance goes to every listener.
   */
  public void fireWindowMoved(GuiPoint newPoint) {
    Object[] le = windowListeners.toArray();
    for (int i = 0; i < le.length; i++) {
      ((IWindowListener) le[i]).windowMoved(newPoint);
    }
  }

  /**
   * Likewise, one GuiSize instance is shared by all listeners.
   */
  public void fireWindowResized(GuiSize newSize) {
    Object[] le = windowListeners.toArray();
    for (int i = 0; i < le.length; i++) {
      ((IWindowListener) le[i]).windowResized(newSize);
    }
  }

  public void fireWindowMaximized() {
    Object[] le = windowListeners.toArray();
    for (int i = 0; i < le.length; i++) {
      ((IWindowListener) le[i]).windowMaximized();
    }
  }

  public void fireWindowRestored() {
    Object[] le = windowListeners.toArray();
    for (int i = 0; i < le.length; i++) {
      ((IWindowListener) le[i]).windowRestored();
    }
  }
}
