package com.fenbefen.client.gui.comp.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Disabled action singleton that does nothing.
 */
class DisabledAction extends AbstractAction
{
	/** Singleton action. */
	public static final Action DISABLED_ACTION = new DisabledAction();

	/**
	 * Default constructor.  Private to prevent external construction.
	 */
	private DisabledAction()
	{
		// Nothing to do
	}

	/** {@inheritDoc} */
	public void actionPerformed(ActionEvent e)
	{
		// Nothing to do
	}
	
	/** {@inheritDoc} */
	public boolean isEnabled()
	{
		// Always false, whatever setEnabled was called with, so any component bound to this action
		// stays disabled.
		return false;
	}
}
