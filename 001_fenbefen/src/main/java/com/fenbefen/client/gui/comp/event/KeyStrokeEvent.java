/*
 * Records one key stroke, with its character, key code and alt, control and shift flags, all fixed
 * at construction. A mutable consumed flag lets a handler stop further default processing.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.IComponent;

import java.util.EventObject;

public class KeyStrokeEvent extends EventObject {
  private final int    keyCode;
  private final char   keyChar;
  private final boolean altDown;
  private final boolean controlDown;
  private final boolean shiftDown;
  /**
   * Starts false and, once set by consume(), stays true, because no method clears it.
   */
  private boolean consumed = false;

  /**
   * The source must be an IComponent, unlike the plain Object accepted by the other events in this
   * package.
   */
  public KeyStrokeEvent(IComponent source, char keyChar, int keyCode, boolean alt, boolean ctrl, boolean shift) {
    super(source);

    this.keyChar     = keyChar;
    this.keyCode     = keyCode;
    this.altDown     = alt;
    this.controlDown = ctrl;
    this.shiftDown   = shift;
  }

  public char getKeyChar() {
    return keyChar;
  }

  public int getKeyCode() {
    return keyCode;
  }

  public boolean isAltDown() {
    return altDown;
  }

  public boolean isControlDown() {
    return controlDown;
  }

  public boolean isShiftDown() {
    return shiftDown;
  }

  /**
   * Do not call the default processing
   */
  public void consume() {
    consumed = true;
  }

  /**
   * True if no further processing is allowed.
   */
  public boolean isConsumed() {
    return consumed;
  }
}
