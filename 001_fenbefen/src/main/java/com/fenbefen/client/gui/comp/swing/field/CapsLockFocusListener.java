package com.fenbefen.client.gui.comp.swing.field;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

/**
 * Turns Num Lock on while the field has focus. On focus loss it turns Num Lock off only if it was
 * off on entry. Does nothing until setEnabled(true).
 */
public class CapsLockFocusListener implements FocusListener
{
    private boolean wasNumLockOn; //used to restore Num Lock after focus is lost
    private boolean enabled = false;

    public CapsLockFocusListener() {
        wasNumLockOn = false;
    }

    public void focusGained(FocusEvent focusEvent) {
        if(!enabled) return;
        try {
            wasNumLockOn = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK);
            if(!wasNumLockOn) Toolkit.getDefaultToolkit().setLockingKeyState(KeyEvent.VK_NUM_LOCK, true);
        } catch(UnsupportedOperationException uoe) { /* locking key state not supported on this platform */ }
    }

    public void focusLost(FocusEvent focusEvent) {
        if(!enabled) return;
        try {
            if(!wasNumLockOn) Toolkit.getDefaultToolkit().setLockingKeyState(KeyEvent.VK_NUM_LOCK, false);
        } catch(UnsupportedOperationException uoe) { /* locking key state not supported on this platform */ }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
