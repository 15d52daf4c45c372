/*
 * A window that also accepts listeners for its collapsible pane.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.ICollapsiblePaneListener;

public interface ICollapsibleWindow extends IWindow {

    void addCollapsiblePaneListener(ICollapsiblePaneListener collapsiblePaneListener);
}
