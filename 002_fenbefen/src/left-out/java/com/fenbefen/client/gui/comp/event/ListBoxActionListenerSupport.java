/*
 * Holds list-box action listeners and offers one fire method per IListBoxActionListener callback;
 * each copies the listener list, then calls the matching callback on every listener in
 * registration order with the same argument.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.ArrayList;
import java.util.List;

public class ListBoxActionListenerSupport {

    /**
     * Adding the same listener twice makes it receive each event twice, and remove drops only the
     * first occurrence.
     */
    private final List<IListBoxActionListener> listeners = new ArrayList<>();

    public void addListBoxActionListener(final IListBoxActionListener listener) {
        listeners.add(listener);
    }

    public void removeListBoxActionListener(final IListBoxActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Snapshot taken at the start of each fire, so a listener that registers or unregisters inside
     * a callback changes only later fires and does not trigger a ConcurrentModificationException
     * from the ArrayList iterator.
     */
    private IListBoxActionListener[] listenerArray() {
        return listeners.toArray(new IListBoxActionListener[listeners.size()]);
    }

    /**
     * Maps to mouseDoubleClicked; the event object is shared, so if it is a ListBoxMouseEvent
     * whose caret position one listener sets, later listeners see that value.
     */
    public void fireDoubleClicked(final ListBoxEvent event) {

        final IListBoxActionListener[] listeners = listenerArray();
        for (final IListBoxActionListener listener : listeners) {
            listener.mouseDoubleClicked(event);
        }
    }

    public void fireFocusChanged(final ListBoxFocusEvent event) {

        final IListBoxActionListener[] listeners = listenerArray();
        for (final IListBoxActionListener listener : listeners) {
            listener.focusChanged(event);
        }
    }

    public void firePageUp() {

        final IListBoxActionListener[] listeners = listenerArray();
        for (final IListBoxActionListener listener : listeners) {
            listener.listPageUp();
        }
    }

    public void firePageDown() {

        final IListBoxActionListener[] listeners = listenerArray();
        for (final IListBoxActionListener listener : listeners) {
            listener.listPageDown();
        }
    }

    public void fireListClicked(final ListBoxEvent event) {

        final IListBoxActionListener[] listeners = listenerArray();
        for (final IListBoxActionListener listener : listeners) {
            listener.listClicked(event);
        }
    }

    /**
     * Routes to processListOisClicked, separate from listClicked, which fireListClicked drives.
     */
    public void fireListOisClicked(final ListBoxEvent event) {

        final IListBoxActionListener[] listeners = listenerArray();
        for (final IListBoxActionListener listener : listeners) {
            listener.processListOisClicked(event);
        }
    }

    /**
     * Routes to processListOisDoubleClicked, separate from mouseDoubleClicked above.
     */
    public void fireListOisDblClicked(final ListBoxEvent event) {

        final IListBoxActionListener[] listeners = listenerArray();
        for (final IListBoxActionListener listener : listeners) {
            listener.processListOisDoubleClicked(event);
        }
    }

    /**
     * Passes only the boolean, with no row or column.
     */
    public void fireSelectionChanged(final boolean selected) {

        final IListBoxActionListener[] listeners = listenerArray();
        for (final IListBoxActionListener listener : listeners) {
            listener.selectionChanged(selected);
        }
    }

    public void fireActionPerformed(final ListBoxEvent event) {

        final IListBoxActionListener[] listeners = listenerArray();
        for (final IListBoxActionListener listener : listeners) {
            listener.actionPerformed(event);
        }
    }
}
