/*
 * Calls onTextEmpty when a removal leaves the document empty, once setEnabled(true) has been
 * called; inserts and attribute changes never trigger it.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class EmptyTextListener implements DocumentListener {

	/**
	 * Starts false, so no callback is scheduled until setEnabled(true).
	 */
	private boolean enabled = false;


	@Override
	public void insertUpdate(DocumentEvent e) {
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		// the emptiness check runs later on the EDT
		if (enabled)
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The length is read when the deferred task runs, so text inserted in between
					// suppresses the callback.
					if (e.getDocument().getLength() == 0)
						onTextEmpty();
				}

			});
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	protected abstract void onTextEmpty();

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
