/*
 * Empty implementations of all six IWindowListener callbacks, so a subclass overrides only the
 * window events it cares about.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiSize;

public class IWindowAdapter implements IWindowListener {
  public void windowClosing() {
  }

  public void windowOpened() {
  }

  public void windowMoved(GuiPoint newPoint) {
  }

  public void windowMaximized() {
  }

  public void windowRestored() {
  }

  public void windowResized(GuiSize newSize) {
  }
}
