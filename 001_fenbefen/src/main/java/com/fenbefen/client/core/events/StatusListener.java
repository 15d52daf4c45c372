package com.fenbefen.client.core.events;

/**
 * Listener notified of a boolean state change.
 */
public interface StatusListener 
{
    /** Called when the state changes. */
    void stateChanged(boolean connected);
}
