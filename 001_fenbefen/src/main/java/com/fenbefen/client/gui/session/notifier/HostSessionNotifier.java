/*
 * Broadcasts events of one host session to registered listeners: connection status, start, stop,
 * lock state, screen change, panel change and changed field names. Every fire method copies the
 * list to an array and calls each listener in registration order, passing the session given at
 * construction.
 */
package com.fenbefen.client.gui.session.notifier;

import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IGuiHostSessionListener;

import java.util.LinkedList;
import java.util.List;

public class HostSessionNotifier {

	/**
	 * This is a plain LinkedList, so a listener added twice is called twice, and removeListener
	 * drops only its first entry.
	 */
	private final LinkedList listeners = new LinkedList();

	private final IGuiHostSession session;

	public HostSessionNotifier(IGuiHostSession session) {
		this.session = session;
	}

	public void addListener(IGuiHostSessionListener l) {
		listeners.add(l);
	}

	public void removeListener(IGuiHostSessionListener l) {
		listeners.remove(l);
	}

	public void fireHostConnectionStatusChanged(int status) {
		// The snapshot keeps this loop unaffected when a listener registers or removes listeners
		// while it is being called; such changes apply from the next event.
		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IGuiHostSessionListener) listenerList[i])
					.hostConnectionStatusChanged(session, status);
		}
	}

	public void fireSessionStarted() {

		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IGuiHostSessionListener) listenerList[i]).sessionStarted(session);
		}
	}

	public void fireSessionStopped() {

		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IGuiHostSessionListener) listenerList[i]).sessionStopped(session);
		}
	}

	public void fireSessionStateChanged(boolean locked) {

		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IGuiHostSessionListener) listenerList[i]).sessionStateChanged(
					session, locked);
		}
	}

	public void fireSessionScreenChanged(String screenName) {
		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IGuiHostSessionListener) listenerList[i]).sessionScreenChanged(
					session, screenName);
		}
	}

	public void fireSessionPanelChanged() {

		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IGuiHostSessionListener) listenerList[i])
					.sessionPanelChanged(session);
		}
	}

	/**
	 * The same list object is handed to every listener, so a listener that changes it affects the
	 * listeners called after it.
	 */
	public void fireSessionPanelFieldsChanged(List updatedfieldNames) {

		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IGuiHostSessionListener) listenerList[i])
					.sessionPanelFieldsChanged(session, updatedfieldNames);
		}
	}
}
