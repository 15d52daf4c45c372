/*
 * Callbacks a list box raises for focus, clicks, double clicks, paging, selection and actions;
 * ListBoxActionListenerSupport fires each one and IListBoxActionAdapter gives empty defaults.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

public interface IListBoxActionListener extends EventListener {

    void focusChanged(ListBoxFocusEvent event);

    void mouseDoubleClicked(ListBoxEvent event);

    void listClicked(ListBoxEvent event);

    void listPageUp();

    void listPageDown();

    void selectionChanged(boolean selected);

    void actionPerformed(ListBoxEvent event);

    void processListOisClicked(ListBoxEvent event);

    void processListOisDoubleClicked(ListBoxEvent event);
}
