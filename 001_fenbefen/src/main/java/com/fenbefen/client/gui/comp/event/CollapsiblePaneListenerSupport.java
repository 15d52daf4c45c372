/*
 * Keeps a copy-on-write list of collapsible-pane listeners and tells each, in registration order,
 * that a pane opened on a given side or closed.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.concurrent.CopyOnWriteArrayList;

public class CollapsiblePaneListenerSupport {

    /**
     * Iteration works on a snapshot, so a listener added or removed during a fire call takes
     * effect only from the next fire.
     */
    private CopyOnWriteArrayList<ICollapsiblePaneListener> listeners = new CopyOnWriteArrayList<>();

    public void addCollapsiblePaneListener(ICollapsiblePaneListener listener) {
        listeners.add(listener);
    }

    public void removeCollapsiblePaneListener(ICollapsiblePaneListener listener) {
        listeners.remove(listener);
    }


    public void fireOpen(int side) {
        for (ICollapsiblePaneListener listener : listeners) {
            listener.paneOpen(side);
        }
    }
    
    public void fireClose() {
        for (ICollapsiblePaneListener listener : listeners) {
            listener.paneClose();
        }
    }
}
