/*
 * Holds emulator key listeners and forwards a typed key, its code and the shift, ctrl and alt
 * states to each in registration order.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;
import java.util.List;

public class EmulatorKeyListenerSupport {

    private List<IEmulatorKeyListener> listeners = new LinkedList<>();

    public void addEmulatorKeyListener(IEmulatorKeyListener listener) {
        listeners.add(listener);
    }

    public void removeEmulatorKeyListener(IEmulatorKeyListener listener) {
        listeners.remove(listener);
    }


    public void fireEmulatorKeyTyped(char keyChar, int keyCode, boolean shift, boolean ctrl, boolean alt) {
        // Dispatch runs over an array copy, so listener changes made during a callback apply from
        // the next key.
        IEmulatorKeyListener[] listeners = this.listeners.toArray(new IEmulatorKeyListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].emulatorKeyTyped(keyChar, keyCode, shift, ctrl, alt);
        }
    }
}
