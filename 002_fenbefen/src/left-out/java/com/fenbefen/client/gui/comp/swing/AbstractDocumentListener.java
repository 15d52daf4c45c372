/*
 * Calls onThresholdReached after a single character is typed at the end of a document whose length
 * has reached a threshold. Subclasses supply that callback. Watching starts off and the threshold
 * starts at zero, so callers must turn watching on and set a nonzero threshold before anything
 * fires.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractDocumentListener implements DocumentListener {

	private boolean enabled = true;
	private boolean watching = false;
	private int threshold;
	
	@Override
	public void insertUpdate(final DocumentEvent e) {
		if (!watching || !enabled || threshold == 0)
			return;
		
		// the check is deferred to a later run on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				// Example: with threshold 5, typing 'e' at offset 4 of "abcd" gives length 5 = 4 +
				// 1, so it fires. Pasting "ef" there gives length 6, which fails the second test.
				// The length is read when this runs, not at insert time.
				if (e.getDocument().getLength() >= threshold && (e.getDocument().getLength() == e.getOffset() + 1))
					onThresholdReached();	
			}
		});
	}

	@Override
	public void removeUpdate(DocumentEvent e) {}

	@Override
	public void changedUpdate(DocumentEvent e) {}
	
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
	
	public void setEnabled(boolean v) {
		this.enabled = v;
	}
	
	public void setWatching(boolean watching) {
		this.watching = watching;
	}
	
	public abstract void onThresholdReached();
	
}
