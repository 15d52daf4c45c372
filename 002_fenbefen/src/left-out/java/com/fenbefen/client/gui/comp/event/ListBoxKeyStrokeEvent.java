/*
 * Key stroke event that also records the list-box column it happened in; the other fields and the
 * consumed flag come from KeyStrokeEvent.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.IComponent;

public class ListBoxKeyStrokeEvent extends KeyStrokeEvent {

    private final int column;
    
    /**
     * column is passed just before id, after the modifier flags.
     */
    public ListBoxKeyStrokeEvent(IComponent component, char keyChar, 
                                       int keyCode, boolean altDown, 
                                       boolean controlDown, boolean shiftDown, 
                                       boolean metaDown, int column, int id) {
       
        super(component, keyChar, keyCode, altDown, controlDown, shiftDown, metaDown, id);
        this.column = column;
    }
    
    
    public int getColumn() {
        return column;
    }
}
