/*
 * Sends value updates to its listeners in registration order, skipping an event equal to the last
 * one it sent.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;
import java.util.List;

public class UpdateListenerSupport {

    private List<IUpdateListener> listeners = new LinkedList<>();
    private UpdateEvent lastEvent = null;
    
    public void addUpdateListener(IUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeUpdateListener(IUpdateListener listener) {
        listeners.remove(listener);
    }


    public void fireUpdated(UpdateEvent event) {
        // Only the last event is compared, so A, B, A fires three times; after a null event
        // lastEvent is null and the next event skips the check and fires.
        if (lastEvent != null && lastEvent.equals(event)) {
            return;
        }
        lastEvent = event;
        IUpdateListener[] listeners = this.listeners.toArray(new IUpdateListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].fieldUpdated(event);
        }
    }
}
