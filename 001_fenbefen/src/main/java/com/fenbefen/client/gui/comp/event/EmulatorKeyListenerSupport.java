/*
 * Holds emulator key listeners and forwards each typed key, with its alt, control and shift flags,
 * to every registered listener in registration order.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;

public class EmulatorKeyListenerSupport {
    private LinkedList emulatorKeyListeners;

    public EmulatorKeyListenerSupport() {
        emulatorKeyListeners = new LinkedList();
    }

    /**
     * LinkedList keeps duplicates, so a listener added twice is called twice per key, and remove
     * drops only its first occurrence.
     */
    public void addEmulatorKeyListener(IEmulatorKeyListener l) {
        emulatorKeyListeners.add(l);
    }

    public void removeEmulatorKeyListener(IEmulatorKeyListener l) {
        emulatorKeyListeners.remove(l);
    }

    public void fireEmulatorKeyTyped(char keyChar, int keyCode, boolean altDown, boolean controlDown, boolean shiftDown) {
        // Copying to an array first lets a listener register or unregister listeners while it is
        // being called without breaking the iteration.
        Object[] le = emulatorKeyListeners.toArray();

        for (int i = 0; i < le.length; i++) {
            ((IEmulatorKeyListener) le[i]).emulatorKeyTyped(keyChar, keyCode, altDown, controlDown, shiftDown);
        }
    }
}
