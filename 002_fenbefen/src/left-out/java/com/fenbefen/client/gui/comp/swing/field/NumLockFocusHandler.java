package com.fenbefen.client.gui.comp.swing.field;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

/**
 * 
 * On focus gained, the number lock on the keyboard is turned on if it wasn't already,
 * and it is returned to that state on focus lost. 
 *
 */
public class NumLockFocusHandler implements FocusListener {

	private boolean wasNumLockOn = false;
	/** whether this feature is active or not */
	private boolean active = false;

	/**
	 * Ensures the numLock is turned on when the control gains focus, remembering whether it
	 * was already on.
	 */
	public void focusGained(FocusEvent e) {

		if (! active) {
			return;
		}
		
		try {
			// If this call throws, wasNumLockOn keeps its earlier value, which focusLost() then
			// acts on.
			wasNumLockOn = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK);

			if (! wasNumLockOn) {
				Toolkit.getDefaultToolkit().setLockingKeyState(KeyEvent.VK_NUM_LOCK, true);
			}

		} catch (UnsupportedOperationException uoe) {
			/*
			 * If accessing the numLock isn't supported, we should fail quietly on this
			 * feature.
			 */
		}
	}

	/**
	 * The numLock is only turned off if it was originally turned off.
	 */
	public void focusLost(FocusEvent e) {
		
		if (! active) {
			return;
		}
		
		// Num lock is switched off only if it was off on entry, so a lock that was already on
		// stays on.
		if (wasNumLockOn == false) {
			try {
				Toolkit.getDefaultToolkit().setLockingKeyState(KeyEvent.VK_NUM_LOCK, false);
			} catch (UnsupportedOperationException uoe) {
				/*
				 * Accessing the numLock key isn't supported on some systems.
				 */
			}
		}
	}

	/**
	 * @param active	whether this feature should be active or not
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

}
