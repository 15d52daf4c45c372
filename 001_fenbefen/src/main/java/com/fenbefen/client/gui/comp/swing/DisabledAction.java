/*
 * Shared action that does nothing when performed and always reports itself disabled, so components
 * bound to DISABLED stay inactive.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class DisabledAction extends AbstractAction {

    public static final Action DISABLED = new DisabledAction();

    private DisabledAction() {
    }

    public void actionPerformed(ActionEvent event) {
    }

    public boolean isEnabled() {
        return false;
    }
}
