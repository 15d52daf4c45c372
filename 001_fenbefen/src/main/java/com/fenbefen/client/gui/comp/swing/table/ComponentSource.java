/*
 * Declares two accessors that each supply a SwingPanelField, one for viewing and one for editing.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.swing.SwingPanelField;

public interface ComponentSource {
    SwingPanelField getViewComponent();
    SwingPanelField getEditComponent();
}
