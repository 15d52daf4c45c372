/*
 * Action event that carries an extra dueFocusChange flag, fixed at construction, alongside its
 * source.
 */
package com.fenbefen.client.gui.comp.event;

public class SubWindowActionEvent extends ActionEvent {
  private final boolean dueFocusChange;

  public SubWindowActionEvent(Object source, boolean dueFocusChange) {
    super(source);
    this.dueFocusChange = dueFocusChange;
  }

  public boolean isDueFocusChange() {
    return dueFocusChange;
  }
}
