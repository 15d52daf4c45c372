/*
 * Centers a window over its owner, or over the screen when there is no visible owner, then shifts
 * it by the given offset.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

class WindowLocator {
  private final Window window;

  WindowLocator(Window window) {
    this.window = window;
  }

  void positionWithOffset(int dx, int dy) {
    Window parent = window.getOwner();
    Dimension s = window.getSize();
    int ax = 0;
    int ay = 0;

    if ((parent == null) || (!parent.isVisible())) {
      Rectangle r = new Rectangle(new Point(0, 0), (Toolkit.getDefaultToolkit())
          .getScreenSize());
      // Example: with a screen 1920 wide and a window 400 wide, x = 960 − 200 = 760 before dx is
      // added.
      ax = (int) (r.getCenterX() - s.width / 2);
      ay = (int) (r.getCenterY() - s.height / 2);
    } else {
      parent.getBounds();
      ax = (parent.getLocationOnScreen().x + parent.getSize().width / 2)
          - (s.width / 2);
      ay = (parent.getLocationOnScreen().y + parent.getSize().height / 2)
          - (s.height / 2);
    }

    window.setLocation(ax + dx, ay + dy);
  }
}
