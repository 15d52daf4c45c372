package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

/**
 * Interface for classes that are able to listen to events that are fired from
 * components when specific events occur, that may be relevant for the
 * application, but are not processed by the component itself.
 * <p>
 * The difference between the IActionListener and the IMouseListener is that
 * IActionListener are used for more business tasks like the activation of an
 * overlay of one windows.
 */
public interface IMouseListener extends EventListener {
    /**
     * Mouse button is pressed. The boolean value indicates, if it was the
     * primary button or something else (usually the right one) was pressed.
     */
    public void mousePressed(boolean primary);

    /**
     * Mouse button is released. The boolean value indicates, if it was the
     * primary button or something else (usually the right one) was pressed.
     */
    public void mouseReleased(boolean primary);

    /**
     * Mouse button is double clicked.
     */
    public void mouseDoubleClicked();
}
