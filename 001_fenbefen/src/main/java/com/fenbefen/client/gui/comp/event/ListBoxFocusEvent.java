/*
 * List box event that also records a byTab flag and a changing flag.
 */
package com.fenbefen.client.gui.comp.event;

/**
 * Inherits ListBoxEvent.equals, so byTab and changing play no part in equality.
 */
public class ListBoxFocusEvent extends ListBoxEvent {
  private final boolean byTab;
  private final boolean changing;
  
  public ListBoxFocusEvent(Object source, int row, int column, boolean byT, int cursorPos, boolean changing) {
    super(source,row,column,cursorPos);
    this.byTab    = byT;
    this.changing = changing;
  }

  public boolean isByTab() {
    return byTab;
  }

  public boolean isChanging() {
    return changing;
  }
}
