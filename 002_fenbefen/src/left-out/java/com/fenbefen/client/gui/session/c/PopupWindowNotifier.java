/*
 * Tells the registered listeners that a popup window of the session is opening or closing, passing
 * the session and the window title. Both fire methods notify an array snapshot of the list in
 * registration order, so listeners may unregister themselves during notification.
 */
package com.fenbefen.client.gui.session.c;

import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IPopupWindowListener;

import java.util.LinkedList;
import java.util.List;

public class PopupWindowNotifier {

	/**
	 * Duplicates are allowed, and each added copy gets its own call.
	 */
	private final List<IPopupWindowListener> listeners = new LinkedList<IPopupWindowListener>();
	private final IGuiHostSession session;

	public PopupWindowNotifier(IGuiHostSession session) {
		this.session = session;
	}

	public void addListener(IPopupWindowListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IPopupWindowListener listener) {
		listeners.remove(listener);
	}

	public void firePopupOpening(String windowTitle) {
		IPopupWindowListener[] listeners = this.listeners.toArray(new IPopupWindowListener[this.listeners.size()]);
		for (int i=0, len = listeners.length; i<len; i++)
			listeners[i].popupOpening(session, windowTitle);

	}

	public void firePopupClosing(String windowTitle) {
		IPopupWindowListener[] listeners = this.listeners.toArray(new IPopupWindowListener[this.listeners.size()]);
		for (int i=0, len = listeners.length; i<len; i++)
			listeners[i].popupClosing(session, windowTitle);
	}

}
