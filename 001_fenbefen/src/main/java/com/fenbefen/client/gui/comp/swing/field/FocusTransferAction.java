/*
 * Moves focus to the next component when the inherited trigger fires, but only if the watched
 * component holds focus at that moment.
 */
package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.gui.comp.swing.TriggerDocumentListener;

import java.awt.Component;

public class FocusTransferAction extends TriggerDocumentListener
{
    private final Component component;

    public FocusTransferAction(Component component) {
        this.component = component;
    }

    @Override
    public void onTrigger() {
        if (component.hasFocus()) {
            component.transferFocus();
        }
    }
}
