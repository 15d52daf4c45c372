/*
 * Beeps when focus leaves a field that was blank on entry and is still blank, with beeping off
 * until setBeepEnabled(true); focusGained takes the snapshot that focusLost compares against.
 */
package com.fenbefen.client.gui.comp.swing.field;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class EmptyFieldBeeper implements FocusListener {
    private final Document document;
    private boolean beepEnabled = false;
    private boolean wasEmpty = false;

    public EmptyFieldBeeper(Document document) {
        this.document = document;
    }

    public void focusGained(FocusEvent e) {
        wasEmpty = isEmpty();
    }

    public void focusLost(FocusEvent e) {
        if (beepEnabled) {
            if (wasEmpty) {
                if (isEmpty()) {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }

    public void setBeepEnabled(boolean beep) {
        this.beepEnabled = beep;
    }

    /**
     * Blank means only whitespace after trim, so "  " counts; a failed read counts as not blank,
     * which suppresses the beep.
     */
    private boolean isEmpty() {
        try {
            return "".equals(document.getText(0, document.getLength()).trim());
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        return false;
    }
}
