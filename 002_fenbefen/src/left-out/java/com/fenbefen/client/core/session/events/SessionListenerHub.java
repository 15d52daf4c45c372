/*
 * Fans session notifications out to registered listeners, passing the owning session with each
 * call. Every notify method copies the list and calls each listener in the order added while
 * holding the list's lock. Adding or removing from another thread therefore waits until the round
 * ends, and changes a listener makes during its own callback affect only later rounds.
 */
package com.fenbefen.client.core.session.events;

import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionListener;

import java.util.LinkedList;
import java.util.List;

public class SessionListenerHub {

    /**
     * Duplicates are allowed: a listener added twice is notified twice, and removeListener drops
     * only one copy.
     */
    private final List<IHostSessionListener> listeners = new LinkedList<>();
    private final IHostSession session;


    public SessionListenerHub(IHostSession session) {
        this.session = session;
    }

    public void addListener(IHostSessionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(IHostSessionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void notifyConnectionStatusChanged(int status) {
        synchronized (listeners) {
            // Iterating over a copy keeps callbacks that change the list from disturbing this
            // loop.
            IHostSessionListener[] listenerArray = listeners.toArray(new IHostSessionListener[listeners.size()]);
            for (int i = 0; i < listenerArray.length; i++) {
                // An exception from a listener ends the loop, so later listeners miss this
                // notification.
                listenerArray[i].hostConnectionStatusChanged(session, status);
            }
        }
    }


    public void notifySessionStarted() {
        synchronized (listeners) {
            IHostSessionListener[] listenerArray = listeners.toArray(new IHostSessionListener[listeners.size()]);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].sessionStarted(session);
            }
        }
    }

    public void notifySessionStopped() {
        synchronized (listeners) {
            IHostSessionListener[] listenerArray = listeners.toArray(new IHostSessionListener[listeners.size()]);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].sessionStopped(session);
            }
        }
    }

    public void notifySessionStateChanged(boolean inner) {
        synchronized (listeners) {
            IHostSessionListener[] listenerArray = listeners.toArray(new IHostSessionListener[listeners.size()]);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].sessionStateChanged(session, inner);
            }
        }
    }

    public void notifySessionScreenChanged(String screenName) {
        synchronized (listeners) {
            IHostSessionListener[] listenerArray = listeners.toArray(new IHostSessionListener[listeners.size()]);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].sessionScreenChanged(session, screenName);
            }
        }
    }

}
