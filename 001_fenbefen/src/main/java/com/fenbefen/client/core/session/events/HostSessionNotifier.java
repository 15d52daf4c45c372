/*
 * Keeps an ordered listener list and forwards each session event to every registered listener,
 * passing the owning session. Each notify method copies the list first, so a listener may add or
 * remove listeners during a callback; such changes take effect from the next event.
 */
package com.fenbefen.client.core.session.events;

import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionListener;

import java.util.LinkedList;

public class HostSessionNotifier {

	private final LinkedList listeners = new LinkedList();
	private final IHostSession session;

	public HostSessionNotifier(IHostSession s) {
		this.session = s;
	}

	/**
	 * Duplicates are allowed and notified once per registration; remove drops only the first
	 * occurrence.
	 */
	public void addListener(IHostSessionListener l) {
		this.listeners.add(l);
	}

	public void removeListener(IHostSessionListener l) {
		this.listeners.remove(l);
	}

	public void notifyHostConnectionStatusChanged(int status) {
		// A listener that throws stops delivery to those after it in the list.
		Object[] list = this.listeners.toArray();
		for (int i = 0; i < list.length; ++i) {
			((IHostSessionListener) list[i]).hostConnectionStatusChanged(this.session, status);
		}
	}

	public void notifySessionStarted() {
		Object[] list = this.listeners.toArray();
		for (int i = 0; i < list.length; ++i) {
			((IHostSessionListener) list[i]).sessionStarted(this.session);
		}
	}

	public void notifySessionStopped() {
		Object[] list = this.listeners.toArray();
		for (int i = 0; i < list.length; ++i) {
			((IHostSessionListener) list[i]).sessionStopped(this.session);
		}
	}

	public void notifySessionStateChanged(boolean waiting) {
		Object[] list = this.listeners.toArray();
		for (int i = 0; i < list.length; ++i) {
			((IHostSessionListener) list[i]).sessionStateChanged(this.session, waiting);
		}
	}

	public void notifySessionScreenChanged(String screenText) {
		Object[] list = this.listeners.toArray();
		for (int i = 0; i < list.length; ++i) {
			((IHostSessionListener) list[i]).sessionScreenChanged(this.session, screenText);
		}
	}
}
