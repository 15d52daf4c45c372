/*
 * Fires the abstract onTrigger after a single character is typed at the end of a document once the
 * document reaches minLength, provided the listener is enabled and auto-trigger is on.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class TriggerDocumentListener
	implements DocumentListener
{
	private boolean enabled = true;
	private boolean autoTrigger = false;
	private int minLength;

	public void insertUpdate(final DocumentEvent event)
	{
		// A minLength of 0, the default, turns triggering off.
		if (!autoTrigger || !enabled || minLength == 0)
			return;
		// Checked later on the event thread against the document as it stands then: typing "c"
		// after "ab" (offset 2, length 3) fires with minLength 3, but pasting "cd" (length 4) does
		// not.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				if (event.getDocument().getLength() >= minLength &&
					event.getDocument().getLength() == event.getOffset() + 1)
				{
					onTrigger();
				}
			}
		});
	}

	public void removeUpdate(final DocumentEvent event)
	{ }

	public void changedUpdate(final DocumentEvent event)
	{ }

	public void setMinLength(int minLength)
	{
		this.minLength = minLength;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setAutoTrigger(boolean autoTrigger)
	{
		this.autoTrigger = autoTrigger;
	}

	public abstract void onTrigger();
}
