/*
 * Value holding a list-box row, column and cursor position, compared field by field.
 */
package com.fenbefen.client.gui.comp.event;

public class ListBoxEvent {

    
    private final int row;
    private final int column;
    private final int cursorPos;
    
    /**
     * cursorPos defaults to 0, so ListBoxEvent(2, 3) equals ListBoxEvent(2, 3, 0).
     */
    public ListBoxEvent(int row, int column) {
        this(row, column, 0);
    }
    
    public ListBoxEvent(int row, int column, int cursorPos) {
        
        this.row = row;
        this.column = column;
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
        return "ListBoxEvent for row=" 
                        + row + ", column=" + column + ", cursorPos=" + cursorPos; 
    }
    
    /**
     * Only the three base fields count, so a subclass instance with the same row, column and
     * cursor position is equal when compared from a plain ListBoxEvent.
     */
    public boolean equals(Object o) {
        
        if (o instanceof ListBoxEvent) {
            
            ListBoxEvent event = (ListBoxEvent)o;
            return event.column == column && event.row == row && event.cursorPos == cursorPos; 
        }
        return false;
        
        
    }
}
