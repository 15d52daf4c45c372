package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

/**
 * Interface for classes that are able to listen to events that are fired from
 * components when specific events occur, that may be relevant for the
 * application, but are not processed by the component itself.
 */
public interface IListBoxActionListener extends EventListener {
    /**
     * Fires an event which indicates that the focus of a text box has changed
     */
    public void focusChanged(ListBoxFocusEvent ce);

    /**
     * This event is generated if the user does a mouse double click in a list
     * box
     */
    public void mouseDoubleClicked(ListBoxEvent lbe);

    /**
     * This event is generated if the user does a mouse click in a list box
     */
    public void listClicked(ListBoxEvent lbe);

    /**
     * Called if the user wants the list to page up in the selectionchange
     * event.
     */
    public void listPageUp();

    /**
     * Called if the user wants the list to page down in the selectionchange
     * event.
     */
    public void listPageDown();

    /**
     * This methods signals, that another line has been selected.
     */
    public void selectionChanged(boolean byKeyUpDown);

    /**
     * This events signals that an action happened on the list box (for example
     * enter).
     */
    public void actionPerformed(ListBoxEvent lbe);
}
