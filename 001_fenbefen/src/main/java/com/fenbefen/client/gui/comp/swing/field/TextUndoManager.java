/*
 * Undo manager for one text component that keeps only the current run of single-character edits;
 * an edit moving the caret by anything other than one, or the first edit after focus loss,
 * discards earlier history. undo rolls back the whole run and leaves nothing to redo.
 */
package com.fenbefen.client.gui.comp.swing.field;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public class TextUndoManager extends UndoManager implements FocusListener {
    private final JTextComponent textComponent;
    private int lastCaret;
    private boolean discardPending = false;

    public TextUndoManager(JTextComponent textComponent) {
        super();

        this.textComponent = textComponent;
        this.textComponent.getDocument().addUndoableEditListener(this);
        this.textComponent.addFocusListener(this);
    }

    public void undoableEditHappened(UndoableEditEvent event) {
        // Only consecutive single-character edits are kept together; anything else starts a new history
        int deltaCaret = textComponent.getCaretPosition() - lastCaret;
        lastCaret += deltaCaret;

        // With lastCaret 5, typing one character moves the caret to 6 and the edit joins the run;
        // pasting four characters moves it to 9 and starts a new run holding only the paste.
        if (discardPending || Math.abs(deltaCaret) != 1) {
            discardPending = false;
            super.discardAllEdits();
        }
        super.addEdit(event.getEdit());
    }

    public void undo() {
        while (super.canUndo()) {
            super.undo();
        }
        super.discardAllEdits();
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        // The next edit starts a fresh undo history
        discardPending = true;
    }
}
