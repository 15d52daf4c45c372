/*
 * Forwards list box update events to listeners and drops any event equal to the last one
 * forwarded.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;

public class ListBoxUpdateListenerSupport {
    private LinkedList listeners;

    private ListBoxUpdateEvent lastEvent = null;

    public ListBoxUpdateListenerSupport() {
        listeners = new LinkedList();
        lastEvent = null;
    }

    public void addListBoxUpdateListener(IListBoxUpdateListener l) {
        listeners.add(l);
    }

    public void removeListBoxUpdateListener(IListBoxUpdateListener l) {
        listeners.remove(l);
    }

    public void fireUpdated(ListBoxUpdateEvent ue) {
        // Only the immediately previous event is remembered: A, A is sent once, but A, B, A sends
        // all three. The filter applies to all listeners together.
        if (lastEvent != null && lastEvent.equals(ue)) {
            return;
        }

        // Recorded before notifying, so an event counts as sent even if a listener throws.
        lastEvent = ue;

        Object[] le = listeners.toArray();

        for (int i = 0; i < le.length; i++) {
            ((IListBoxUpdateListener) le[i]).fieldUpdated(ue);
        }
    }
}
