/*
 * Document listener that calls onDocumentEmpty when a removal leaves the document empty, but only
 * once setActive(true) has been called; insertions and attribute changes are ignored.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class EmptyTextListener implements DocumentListener {

    /**
     * Starts false, so no callback fires until setActive(true).
     */
    private boolean active = false;

    public void insertUpdate(DocumentEvent e) {
    }

    public void removeUpdate(final DocumentEvent event) {
        if (!active) {
            return;
        }
        // check the document length once the removal has been processed
        SwingUtilities.invokeLater(new Runnable() {
            // This runs later on the event dispatch thread, so it sees the length at that moment,
            // which further edits may already have changed.
            public void run() {
                if (event.getDocument().getLength() == 0) {
                    onDocumentEmpty();
                }
            }
        });
    }

    public void changedUpdate(DocumentEvent e) {
    }

    protected abstract void onDocumentEmpty();

    public void setActive(boolean active) {
        this.active = active;
    }
}
