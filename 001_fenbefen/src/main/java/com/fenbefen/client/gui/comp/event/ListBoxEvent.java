/*
 * Event that locates a list box cell by row, column and cursor position, with value equality based
 * on those three numbers.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventObject;

public class ListBoxEvent extends EventObject {
  private final int row;
  private final int column;
  private final int cursorPos;

  /**
   * Convenience form that sets the cursor position to 0.
   */
  public ListBoxEvent(Object source, int row, int column) {
    this(source,row,column,0);
  }

  public ListBoxEvent(Object source, int row, int column, int cursorPos) {
    super(source);
    this.row       = row;
    this.column    = column;
    this.cursorPos = cursorPos;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }
  
  public int getCursorPos() {
    return cursorPos;
  }

  public String toString() {
    return "ListBoxEvent for row=" + row + ", column=" + column + ", cursorPos=" + cursorPos;
  }

  /**
   * equals only checks row, column and cursorPos! Any other value is ignored.
   */
  public boolean equals(Object o) {
    if(o instanceof ListBoxEvent) {
      ListBoxEvent other = (ListBoxEvent) o;
      boolean col  = (other.column == column);
      boolean row  = (other.row == this.row);
      boolean cursor = (other.cursorPos == cursorPos);
      // All three flags are already computed, so the non-short-circuit & gives the same result as
      // &&. For example, (2,3,0) equals (2,3,0) but not (2,3,1).
      return col&row&cursor;
    }
    return false;
  }

}
