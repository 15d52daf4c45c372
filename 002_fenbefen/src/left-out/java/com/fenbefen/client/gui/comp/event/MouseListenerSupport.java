/*
 * Holds mouse listeners and fires press, release and double-click callbacks in registration order,
 * turning an AWT MouseEvent into a click count and an integer button code where needed.
 */
package com.fenbefen.client.gui.comp.event;

import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

public class MouseListenerSupport {

    private List<IMouseListener> listeners = new LinkedList<>();

    public void addMouseListener(IMouseListener listener) {
        listeners.add(listener);
    }

    public void removeMouseListener(IMouseListener listener) {
        listeners.remove(listener);
    }


    /**
     * Extracts click count and button code, then delegates, so both overloads reach listeners the
     * same way.
     */
    public void fireMousePressed(boolean modelChangeAllowed, MouseEvent event) {
        fireMousePressed(modelChangeAllowed, event.getClickCount(), buttonCode(event));
    }

    public void fireMousePressed(boolean modelChangeAllowed, int clickCount, int buttonCode) {
        IMouseListener[] listeners = this.listeners.toArray(new IMouseListener[this.listeners.size()]);
        for (IMouseListener listener : listeners) {
            listener.mousePressed(modelChangeAllowed, clickCount, buttonCode);
        }
    }
    
    public void fireMouseReleased(boolean modelChangeAllowed) {
        IMouseListener[] listeners = this.listeners.toArray(new IMouseListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].mouseReleased(modelChangeAllowed);
        }
    }
    
    /**
     * Sends only the button code; the click count is not checked here, so the caller decides what
     * counts as a double click.
     */
    public void fireMouseDoubleClicked(MouseEvent event) {
        IMouseListener[] listeners = this.listeners.toArray(new IMouseListener[this.listeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].mouseDoubleClicked(buttonCode(event));
        }
    }
    
    /**
     * Left is tested before right; a middle button gives UNKNOWN_BUTTON (0) because IMouseListener
     * defines no middle code, unlike MouseButtonEnum.
     */
    private int buttonCode(MouseEvent event) {
        
        if (SwingUtilities.isLeftMouseButton(event)) {
            return IMouseListener.LEFT_BUTTON;
        }
        if (SwingUtilities.isRightMouseButton(event)) {
            return IMouseListener.RIGHT_BUTTON;
        }
        return IMouseListener.UNKNOWN_BUTTON;
    }
}
