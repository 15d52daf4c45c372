/*
 * Update event that also records the list box row and column of the changed field.
 */
package com.fenbefen.client.gui.comp.event;

public class ListBoxUpdateEvent extends UpdateEvent {
  private final int row;
  private final int column;
  
  public ListBoxUpdateEvent(Object source, int row, int column, int cpos, String value, boolean change) {
    super(source,cpos,value,change);
    this.row    = row;
    this.column = column;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }
  
  /**
   * Equal only when UpdateEvent.equals holds and row and column also match. A plain UpdateEvent
   * therefore never equals one of these, even with the same value.
   */
  public boolean equals(Object o) {
    if(super.equals(o)) {
      if(o instanceof ListBoxUpdateEvent) {
        ListBoxUpdateEvent ue = (ListBoxUpdateEvent) o;
        return ue.row == this.row && ue.column == this.column;
      }
    }
    
    return false;
  }
}
