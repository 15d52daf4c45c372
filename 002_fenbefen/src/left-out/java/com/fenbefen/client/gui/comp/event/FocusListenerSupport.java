/*
 * Holds focus listeners and announces focus gained or lost to each in registration order; both
 * fire methods take no arguments, so listeners get no source or detail.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;
import java.util.List;

public class FocusListenerSupport {

    private List<IFocusListener> listeners = new LinkedList<>();

    public void addFocusListener(IFocusListener listener) {
        listeners.add(listener);
    }

    public void removeFocusListener(IFocusListener listener) {
        listeners.remove(listener);
    }


    public void fireFocusGained() {
        // Iterating a copy lets a callback add or remove listeners without a
        // ConcurrentModificationException from the LinkedList.
        IFocusListener[] listeners = this.listeners.toArray(new IFocusListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].focusGained();
        }
    }
    
    public void fireFocusLost() {
        IFocusListener[] listeners = this.listeners.toArray(new IFocusListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].focusLost();
        }
    }
}
