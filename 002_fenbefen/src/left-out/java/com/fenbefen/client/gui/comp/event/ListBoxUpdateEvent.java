/*
 * Update event for one list-box cell, adding row and column to the value, cursor and caret data of
 * UpdateEvent.
 */
package com.fenbefen.client.gui.comp.event;

public class ListBoxUpdateEvent extends UpdateEvent {

    private final int row;
    private final int column;
    
    public ListBoxUpdateEvent(Object source, int row, int column,
                              int cursorPosition, String value, boolean changing) {
        
        super(source, cursorPosition, value, changing);
        this.row = row;
        this.column = column;
    }
    
    public int getRow() {
        return row;
    }
    
    public int getColumn() {
        return column;
    }
    
    public boolean equals(Object o) {
        
        // Equal only when every UpdateEvent field matches and row and column match too; an event
        // for cell (1, 2) differs from one for (1, 3) even with the same value.
        if (super.equals(o) && o instanceof ListBoxUpdateEvent) {
            
            ListBoxUpdateEvent event = (ListBoxUpdateEvent)o;
            return event.row == row && event.column == column; 
        }
        return false;
    }
}
