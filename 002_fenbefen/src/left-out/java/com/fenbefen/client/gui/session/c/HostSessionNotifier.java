/*
 * Relays connection and session lifecycle events of one session to the registered listeners. Each
 * fire method calls the matching listener callback with the session supplied at construction.
 * Every fire method first copies the list to an array and then calls the listeners in registration
 * order. A listener may therefore register or unregister others while it is being notified, and
 * such changes take effect from the next event on.
 */
package com.fenbefen.client.gui.session.c;

import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IGuiHostSessionListener;

import java.util.LinkedList;
import java.util.List;

public class HostSessionNotifier {

	/**
	 * This is a plain list, so a listener added twice is notified twice, and remove drops only one
	 * occurrence.
	 */
	private final List<IGuiHostSessionListener> listeners = new LinkedList<IGuiHostSessionListener>();
	private final IGuiHostSession session;

	public HostSessionNotifier(IGuiHostSession session) {
		this.session = session;
	}

	public void addListener(IGuiHostSessionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IGuiHostSessionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The status value is forwarded unchanged, without any check.
	 */
	public void fireConnectionStatusChanged(int statvus) {
		IGuiHostSessionListener[] listeners = this.listeners.toArray(new IGuiHostSessionListener[this.listeners.size()]);
		for (int i=0, len = listeners.length; i<len; i++)
			listeners[i].hostConnectionStatusChanged(session, statvus);
	}

	public void fireSessionStarted() {
		IGuiHostSessionListener[] listeners = this.listeners.toArray(new IGuiHostSessionListener[this.listeners.size()]);
		for (int i=0, len = listeners.length; i<len; i++)
			listeners[i].sessionStarted(session);
	}

	public void fireSessionStopped() {
		IGuiHostSessionListener[] listeners = this.listeners.toArray(new IGuiHostSessionListener[this.listeners.size()]);
		for (int i=0, len = listeners.length; i<len; i++)
			listeners[i].sessionStopped(session);
	}

	/**
	 * Notifies sessionStateChanged with the flag as given; likewise, fireSessionPanelChanged2
	 * notifies sessionPanelChanged.
	 */
	public void fireSessionStateChanged2(boolean inService) {
		IGuiHostSessionListener[] listeners = this.listeners.toArray(new IGuiHostSessionListener[this.listeners.size()]);
		for (int i=0, len = listeners.length; i<len; i++)
			listeners[i].sessionStateChanged(session, inService);
	}

	public void fireSessionScreenChanged(String screenTitle) {
		IGuiHostSessionListener[] listeners = this.listeners.toArray(new IGuiHostSessionListener[this.listeners.size()]);
		for (int i=0, len = listeners.length; i<len; i++)
			listeners[i].sessionScreenChanged(session, screenTitle);
	}

	public void fireSessionPanelChanged2() {
		IGuiHostSessionListener[] listeners = this.listeners.toArray(new IGuiHostSessionListener[this.listeners.size()]);
		for (int i=0, len = listeners.length; i<len; i++)
			listeners[i].sessionPanelChanged(session);
	}

	/**
	 * The same list instance goes to every listener, so if it is modifiable, changes one listener
	 * makes are seen by those notified after it.
	 */
	public void fireSessionPanelFieldsChanged(List<String> fields) {
		IGuiHostSessionListener[] listeners = this.listeners.toArray(new IGuiHostSessionListener[this.listeners.size()]);
		for (int i=0, len = listeners.length; i<len; i++)
			listeners[i].sessionPanelFieldsChanged(session, fields);
	}

}
