package com.fenbefen.client.gui.comp.swing;

import java.awt.event.KeyEvent;

/**
 * A queued key event that stands for a host key of a keyboard macro (for example "@E"). The
 * keyboard buffer passes its host key to the host key handler instead of a component.
 */
class HostKeyEvent extends KeyEvent {

	private final String hostKey;

	/**
	 * @param event the key event that started the macro; it gives source, id, time and key.
	 * @param hostKey the host key text.
	 */
	HostKeyEvent(KeyEvent event, String hostKey) {
		super(event.getComponent(), event.getID(), event.getWhen(), event.getModifiers(), event.getKeyCode(), event.getKeyChar(), event.getKeyLocation());
		this.hostKey = hostKey;
	}

	String getHostKey() {
		return hostKey;
	}
}
