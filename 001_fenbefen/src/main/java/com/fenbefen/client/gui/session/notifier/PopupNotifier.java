/*
 * Tells registered popup-window listeners, in registration order, that a popup with a given title
 * is opening or closing in one host session.
 */
package com.fenbefen.client.gui.session.notifier;

import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IPopupWindowListener;

import java.util.LinkedList;

public class PopupNotifier {

	private final LinkedList listeners = new LinkedList();
	private final IGuiHostSession session;

	public PopupNotifier(IGuiHostSession session) {
		this.session = session;
	}

	public void addListener(IPopupWindowListener l) {
		listeners.add(l);
	}

	public void removeListener(IPopupWindowListener l) {
		listeners.remove(l);
	}

	public void firePopupOpening(String title) {

		// Each fire copies the list first, so listeners may add or remove listeners during the
		// callback; such changes take effect from the next event.
		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IPopupWindowListener) listenerList[i]).popupOpening(session, title);
		}
	}

	public void firePopupClosing(String title) {

		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IPopupWindowListener) listenerList[i]).popupClosing(session, title);
		}
	}
}
