/*
 * Sends list-box cell updates to its listeners in registration order but drops an event equal to
 * the one it last sent.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;
import java.util.List;

public class ListBoxUpdateListenerSupport {

    private List<IListBoxUpdateListener> listeners = new LinkedList<>();
    private ListBoxUpdateEvent lastEvent = null;

    public void addListBoxUpdateListener(IListBoxUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListBoxUpdateListener(IListBoxUpdateListener listener) {
        listeners.remove(listener);
    }


    public void fireUpdated(ListBoxUpdateEvent event) {
        // Only the immediately previous event is compared, so sending A, A, B, A delivers A, B, A.
        if (lastEvent != null && lastEvent.equals(event)) {
            return;
        }
        // The reference is stored, so changing that event's caret fields afterwards changes what
        // the next comparison uses.
        lastEvent = event;
        IListBoxUpdateListener[] listeners = this.listeners.toArray(new IListBoxUpdateListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].fieldUpdated(event);
        }
    }
}
