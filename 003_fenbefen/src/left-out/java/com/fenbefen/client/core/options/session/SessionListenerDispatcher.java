/*
 * Keeps a list of host-session listeners and forwards each session event to them, always passing
 * the IHostSession given at construction. Adding, removing and firing all lock the same list, so
 * they never interleave. Each fire method copies the list into an array and calls the listeners in
 * registration order while it still holds the lock.
 */
package com.fenbefen.client.core.options.session;

import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionListener;

import java.util.LinkedList;

public class SessionListenerDispatcher {
    private final IHostSession session;
    /**
     * A LinkedList allows duplicates: a listener added twice is notified twice, and one
     * removeListener call removes only its first occurrence.
     */
    private final LinkedList listeners = new LinkedList();

    public SessionListenerDispatcher(IHostSession session) {
        this.session = session;
    }

    public void addListener(IHostSessionListener l) {
        synchronized (this.listeners) {
            this.listeners.add(l);
        }
    }

    public void removeListener(IHostSessionListener l) {
        synchronized (this.listeners) {
            this.listeners.remove(l);
        }
    }

    public void fireConnectionStatusChanged(int status) {
        synchronized (this.listeners) {
            // The copy keeps the loop stable if a listener adds or removes listeners during its
            // callback; the same thread may re-enter the lock, and such changes take effect from
            // the next event. An exception thrown by a listener ends the loop, so the listeners
            // after it miss the event.
            Object[] copy = this.listeners.toArray();
            for (int i = 0; i < copy.length; ++i) {
                IHostSessionListener l = (IHostSessionListener) copy[i];
                l.hostConnectionStatusChanged(this.session, status);
            }
        }
    }

    public void fireSessionStarted() {
        synchronized (this.listeners) {
            Object[] copy = this.listeners.toArray();
            for (int i = 0; i < copy.length; ++i) {
                IHostSessionListener l = (IHostSessionListener) copy[i];
                l.sessionStarted(this.session);
            }
        }
    }

    public void fireSessionStopped() {
        synchronized (this.listeners) {
            Object[] copy = this.listeners.toArray();
            for (int i = 0; i < copy.length; ++i) {
                IHostSessionListener l = (IHostSessionListener) copy[i];
                l.sessionStopped(this.session);
            }
        }
    }

    public void fireSessionStateChanged(boolean active) {
        synchronized (this.listeners) {
            Object[] copy = this.listeners.toArray();
            for (int i = 0; i < copy.length; ++i) {
                IHostSessionListener l = (IHostSessionListener) copy[i];
                l.sessionStateChanged(this.session, active);
            }
        }
    }

    public void fireSessionScreenChanged(String screenText) {
        synchronized (this.listeners) {
            Object[] copy = this.listeners.toArray();
            for (int i = 0; i < copy.length; ++i) {
                IHostSessionListener l = (IHostSessionListener) copy[i];
                l.sessionScreenChanged(this.session, screenText);
            }
        }
    }
}
