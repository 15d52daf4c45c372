/*
 * Adds to a list-box position whether focus moved by Tab and a changing flag; equality still uses
 * only row, column and cursor position.
 */
package com.fenbefen.client.gui.comp.event;

public class ListBoxFocusEvent extends ListBoxEvent {

    
    private final boolean byTab;
    private final boolean changing;
    

    /**
     * byTab comes before cursorPos here, unlike the superclass order.
     */
    public ListBoxFocusEvent(int row, int column, boolean byTab, int cursorPos, boolean changing) {
       
        super(row, column, cursorPos);
        this.byTab = byTab;
        this.changing = changing;
    }
    
    
    public boolean isByTab() {
        
        return byTab;
    }
    
    public boolean isChanging() {
        return changing;
    }
}
