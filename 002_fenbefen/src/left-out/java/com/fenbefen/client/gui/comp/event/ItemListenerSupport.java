/*
 * Holds item listeners and tells each, in registration order, the new boolean state of an item.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;
import java.util.List;

public class ItemListenerSupport {

    private List<IItemListener> listeners = new LinkedList<>();

    public void addItemListener(IItemListener listener) {
        listeners.add(listener);
    }

    public void removeItemListener(IItemListener listener) {
        listeners.remove(listener);
    }


    public void fireItemStateChanged(boolean state) {
        // A copy of the list is iterated so callbacks can change registrations without disturbing
        // the current round.
        IItemListener[] listeners = this.listeners.toArray(new IItemListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].itemStateChanged(state);
        }
    }
}
