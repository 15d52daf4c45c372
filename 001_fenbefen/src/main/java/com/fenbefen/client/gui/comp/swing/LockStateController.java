package com.fenbefen.client.gui.comp.swing;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.LockingStateListenerSupport;

/**
 * Locks a window against mouse input while the host works: its glass pane (the lock panel) blocks
 * and queues mouse events and, after a short delay, shows the wait cursor.
 */
class LockStateController {

	/** Delay before the wait cursor shows, in milliseconds. */
	private static final int WAIT_CURSOR_DELAY = 500;

	private final MouseBlockingPanel lockPanel = new MouseBlockingPanel();
	private final LockingStateListenerSupport listeners;
	private final Timer cursorTimer;
	private boolean locked = false;

	LockStateController(IWindow window) {
		listeners = new LockingStateListenerSupport(window);
		lockPanel.setOpaque(false);
		cursorTimer = new Timer(WAIT_CURSOR_DELAY, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				lockPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		});
		cursorTimer.setRepeats(false);
	}

	MouseBlockingPanel getLockPanel() {
		return lockPanel;
	}

	void setLocked(boolean locked) {
		if (this.locked == locked) {
			return;
		}
		this.locked = locked;
		if (locked) {
			cursorTimer.restart();
		} else {
			cursorTimer.stop();
			lockPanel.setCursor(Cursor.getDefaultCursor());
		}
		lockPanel.setBlocking(locked);
		listeners.fireLockingStateChanged();
	}

	boolean isLocked() {
		return locked;
	}

	/**
	 * Called when the window is disposed: stops the cursor timer and removes the lock panel's
	 * toolkit listener.
	 */
	void stopTimer() {
		cursorTimer.stop();
		lockPanel.uninstall();
	}

	void addLockingStateListener(ILockingStateListener listener) {
		listeners.addLockingStateListener(listener);
	}

	void removeLockingStateListener(ILockingStateListener listener) {
		listeners.removeLockingStateListener(listener);
	}
}
