/*
 * Event object that carries only its source and is handed to action listeners when an action is
 * invoked.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventObject;

public class ActionEvent extends EventObject {
  public ActionEvent(Object source) {
    super(source);
  }
}
