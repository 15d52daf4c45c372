/*
 * Extends the command notifier with panel-field events. Field listeners are stored in the
 * inherited command-listener list, so fireCommand reaches them too, and each fire method here
 * calls created, destroyed, enabled or disabled on every entry with the session and field name.
 */
package com.fenbefen.client.gui.session.notifier;

import com.fenbefen.client.gui.ois.ICommandListener;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IPanelFieldListener;

public class PanelFieldNotifier extends CommandNotifier {

	public PanelFieldNotifier(IGuiHostSession session) {
		super(session);
	}

	public void addFieldListener(IPanelFieldListener l) {
		// Because of this cast, a field listener must also implement ICommandListener; otherwise a
		// ClassCastException is thrown here.
		addCommandListener((ICommandListener) l);
	}

	public void removeFieldListener(IPanelFieldListener l) {
		removeCommandListener((ICommandListener) l);
	}

	public void fireFieldCreated(String field) {

		// Every entry of the shared list is cast to IPanelFieldListener, so a command listener
		// added directly that is not a field listener makes this loop throw ClassCastException.
		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IPanelFieldListener) listenerList[i]).fieldCreated(getSession(),
					field);
		}

	}

	public void fireFieldDestroyed(String field) {

		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IPanelFieldListener) listenerList[i]).fieldDestroyed(
					getSession(), field);
		}

	}

	public void fireFieldEnabled(String field) {

		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IPanelFieldListener) listenerList[i]).fieldEnabled(getSession(),
					field);
		}

	}

	public void fireFieldDisabled(String field) {

		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((IPanelFieldListener) listenerList[i]).fieldDisabled(getSession(),
					field);
		}

	}
}
