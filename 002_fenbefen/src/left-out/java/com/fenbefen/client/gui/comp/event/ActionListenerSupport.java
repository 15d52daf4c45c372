/*
 * Holds action listeners and tells each, in registration order, that an action was invoked on a
 * source.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;
import java.util.List;

public class ActionListenerSupport {

    private List<IActionListener> listeners = new LinkedList<>();

    public void addActionListener(IActionListener listener) {
        listeners.add(listener);
    }

    public void removeActionListener(IActionListener listener) {
        listeners.remove(listener);
    }


    public void fireActionInvoked(Object source) {
        // The array copy lets listeners register or unregister during dispatch without breaking
        // the loop.
        IActionListener[] listeners = this.listeners.toArray(new IActionListener[this.listeners.size()]);
        ActionEvent event = null;
        for (int i = 0; i < listeners.length; i++) {
            // Created lazily, so with no listeners no event exists; all listeners share this one
            // instance.
            if (event == null) {
                event = new ActionEvent(source);
            }
            listeners[i].actionInvoked(event);
        }
    }
}
