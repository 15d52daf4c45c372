package com.fenbefen.client.core.events;

/**
 * Listener for connection events. This allows client components to track when 
 * connections are created and broken.
 */
public interface StateListener {
	/** Called when a connection is initially established or broken. */
	void stateChanged(boolean connected);
}
