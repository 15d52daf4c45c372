package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

/**
 * Listener to get consumed key events from the key stroke handling system.
 */

public interface IEmulatorKeyListener extends EventListener {
    /**
     * Emulate a key in the server.
     */
    public void emulatorKeyTyped(char keyChar, int keyCode, boolean altDown, boolean controlDown, boolean shiftDown);
}
