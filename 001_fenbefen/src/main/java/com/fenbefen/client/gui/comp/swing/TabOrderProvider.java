package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.ITabbable;

import java.util.Iterator;

/**
 * A container offering to determine a tab order by implementing this interface.
 */
public interface TabOrderProvider extends ITabbable {
    /**
     * Returns an iterator to traverse the container in tab order.
     *
     * @param backward traverse tab order descending (if true) or ascending.
     * @return iterator traversing this container in tab order.
     */
    public Iterator tabOrder(boolean backward);
}
