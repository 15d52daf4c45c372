/*
 * Scroll pane that turns off its own keyboard scrolling for the page, ctrl-page and arrow keys by
 * binding those keystrokes to an action key that finds no action. Each binding goes into the
 * component's own WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input map, so it takes precedence over the
 * look-and-feel bindings held in that map's parent.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * special scroll pane; suppresses its default actions for keys 
 * <code>PgUp</code> (<code>PgDn</code>), <code>Ctrl-PgUp</code> (<code>Ctrl-PgDn</code>), 
 * <code>Left</code> (<code>Right</code>), <code>Up</code> (<code>Down</code>)
 */
public class NoKeyScrollPane extends JScrollPane
{

	/**
	 * Package-private, so only code in this package can create the pane.
	 */
	NoKeyScrollPane()
	{
		super();
		// All eight keystrokes must be bound here; a key left out falls back to the default
		// scrolling binding.
		super.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),"doNothing"); //$NON-NLS-1$
		super.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),"doNothing"); //$NON-NLS-1$
		super.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK),"doNothing"); //$NON-NLS-1$
		super.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK),"doNothing"); //$NON-NLS-1$
		super.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),"doNothing"); //$NON-NLS-1$
		super.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),"doNothing"); //$NON-NLS-1$
		super.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),"doNothing"); //$NON-NLS-1$
		super.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),"doNothing"); //$NON-NLS-1$
		// Putting null removes any action under "doNothing" from the action map, so the eight
		// bindings above resolve to nothing and no scrolling happens.
		super.getActionMap().put("doNothing", null); //$NON-NLS-1$
	}

}
