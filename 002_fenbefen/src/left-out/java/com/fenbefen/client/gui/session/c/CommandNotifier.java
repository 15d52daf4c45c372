/*
 * Broadcasts text commands to the registered listeners, passing along the session given at
 * construction. Listeners are called in registration order, and the same listener may be added
 * more than once.
 */
package com.fenbefen.client.gui.session.c;

import com.fenbefen.client.gui.ois.ICommandListener;
import com.fenbefen.client.gui.ois.IGuiHostSession;

import java.util.LinkedList;
import java.util.List;

public class CommandNotifier {

	private final IGuiHostSession session;

	protected final List<ICommandListener> listeners = new LinkedList<ICommandListener>();

	public CommandNotifier(IGuiHostSession session) {
		this.session = session;
	}

	public void addListener(ICommandListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ICommandListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Iterates over an array copy, so a listener may add or remove listeners during dispatch
	 * without disturbing the current round.
	 */
	public void fireCommand(String command) {
		ICommandListener[] listeners = this.listeners.toArray(new ICommandListener[this.listeners.size()]);
		for (int i=0, len = listeners.length; i<len; i++)
			listeners[i].command(session, command);
	}

	protected IGuiHostSession getSession() {
		return  session;
	}

}
