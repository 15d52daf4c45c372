/*
 * Records one key stroke from a component: key char, key code, alt, control, shift and meta states
 * and an id, plus a consumed flag listeners can set.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.IComponent;

import java.util.EventObject;

public class KeyStrokeEvent extends EventObject {

    private final int keyCode;
    private final char keyChar;
    private final boolean altDown;
    private final boolean controlDown;
    private final boolean shiftDown;
    private final boolean metaDown;
    private final int id;
    /**
     * The only state that changes: it starts false and consume() sets it with no way to reset it,
     * so once one listener consumes the event every later isConsumed call sees true.
     */
    private boolean consumed = false;

    public KeyStrokeEvent(IComponent component, char keyChar, int keyCode, 
                          boolean altDown, boolean controlDown, boolean shiftDown, 
                          boolean metaDown, int id) {

        super(component);
        this.keyChar = keyChar;
        this.keyCode = keyCode;
        this.altDown = altDown;
        this.controlDown = controlDown;
        this.shiftDown = shiftDown;
        this.metaDown = metaDown;
        // The id is stored as given and not checked against any set of values.
        this.id = id;
    }

    public char getKeyChar() {
        return keyChar;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public boolean isAltDown() {
        return altDown;
    }

    public boolean isControlDown() {
        return controlDown;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    public boolean isMetaDown() {
        return metaDown;
    }
    
    public void consume() {
        consumed = true;
    }
    
    public boolean isConsumed() {
        return consumed;
    }
    
    public int getId() {
        return id;
    }
}
