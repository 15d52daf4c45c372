package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.RectProperty;

/**
 * An interface used to communicate the intrinsic state of a Panel Field to the (repl) Panel.
 * Only certain methods in the Panel need to interact with field state. This interface makes
 * it simpler to access these panel fields and minimizes interaction with the individual Panel Field
 * objects and their dependencies.
 */
public interface PanelFieldState {
  /**
   * Returns whether the field can ever be made visible. Note that this in NOT the same as
   * the value returned by IPanelField.isVisible(). That method will return true or false
   * depending on whether the field has already been made visible, not by whether it can be.
   */
  public boolean isVisible();
  public boolean isFocusable();
  public RectProperty getRect();
  public boolean isEnabled();
  public boolean isReadOnly();
  public boolean isHidden();
}
