/*
 * Keeps a list of command listeners for one host session and passes each fired command string,
 * together with that session, to every listener in registration order.
 */
package com.fenbefen.client.gui.session.notifier;

import com.fenbefen.client.gui.ois.ICommandListener;
import com.fenbefen.client.gui.ois.IGuiHostSession;

import java.util.LinkedList;

public class CommandNotifier {

	private final IGuiHostSession session;

	protected final LinkedList listeners = new LinkedList();

	public CommandNotifier(IGuiHostSession session) {
		this.session = session;
	}

	public void addCommandListener(ICommandListener l) {
		listeners.add(l);
	}

	public void removeCommandListener(ICommandListener l) {
		listeners.remove(l);
	}

	public void fireCommand(String command) {

		// Iterating a snapshot lets a listener add or remove listeners during its callback without
		// disturbing the loop; such changes take effect from the next command.
		Object[] listenerList = listeners.toArray();

		for (int i = 0; i < listenerList.length; i++) {
			((ICommandListener) listenerList[i]).command(session, command);
		}
	}

	protected IGuiHostSession getSession() {
		return session;
	}

}
