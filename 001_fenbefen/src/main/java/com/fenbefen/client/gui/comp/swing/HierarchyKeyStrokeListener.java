/*
 * Callback interface with one method for key presses and one for key releases.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.event.KeyEvent;

public interface HierarchyKeyStrokeListener {
  public void handleKeyPressed(KeyEvent e);
  public void handleKeyReleased(KeyEvent e);
}
