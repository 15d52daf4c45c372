/*
 * Notifies locking-state listeners with the window given at construction; that window is fixed for
 * the life of this object and is the only argument listeners receive.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.IWindow;

import java.util.LinkedList;
import java.util.List;

public class LockingStateListenerSupport {

    private final List<ILockingStateListener> listeners = new LinkedList<>();
    private final IWindow window;
            
    public LockingStateListenerSupport(IWindow window) {
        
        this.window = window;
    }
    
    public void addLockingStateListener(ILockingStateListener listener) {
        listeners.add(listener);
    }

    public void removeLockingStateListener(ILockingStateListener listener) {
        listeners.remove(listener);
    } 

    public void fireLockingStateChanged() {
        
        // Iterating a copy keeps the loop intact if a listener registers or unregisters during the
        // callback.
        final ILockingStateListener[] listeners = this.listeners.toArray(new ILockingStateListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].lockingStateChanged(window);
        }    
    }
}
