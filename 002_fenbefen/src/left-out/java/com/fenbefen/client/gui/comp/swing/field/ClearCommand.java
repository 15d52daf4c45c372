/*
 * Clears the first IClearable that follows this command's container in the tab order of the
 * outermost TabbableContainer among its ancestors, whenever onTextEmpty is called. findClearable
 * first climbs the parent chain to find that TabbableContainer. It then walks its tabbable
 * iterator past the entry that contains the container, and returns the next IClearable entry or
 * null.
 */
package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.gui.comp.IClearable;
import com.fenbefen.client.gui.comp.ITabbable;
import com.fenbefen.client.gui.comp.swing.ComponentMatcher;
import com.fenbefen.client.gui.comp.swing.EmptyTextListener;
import com.fenbefen.client.gui.comp.swing.TabbableContainer;

import java.awt.Container;
import java.util.Iterator;

/**
 * Finds the first IClearable that follows the given container in the tab order
 * of its outermost TabbableContainer and clears it.
 *
 */
public class ClearCommand extends EmptyTextListener {
    
    private final Container container;
    
    public ClearCommand(Container container) {
        this.container = container;
    }
    
    @Override
    protected void onTextEmpty() {
        IClearable clearable = findClearable();
        if (clearable != null) {
            clearable.clearAll();
        }
    }
    
    private IClearable findClearable() {
        IClearable clearable = null;
        Container c = container;
        TabbableContainer tabContainer = null;
        // tabContainer is overwritten on each match during the climb, so the last match, the
        // outermost ancestor, wins. The container itself is never tested, because the climb starts
        // at its parent.
        while (c.getParent() != null) {
            c = c.getParent();
            if (c instanceof TabbableContainer) {
                tabContainer = (TabbableContainer) c;
            }
        }
        if (tabContainer == null) {
            return clearable;
        }
        Iterator<ITabbable> i = tabContainer.tabbableIterator(true);
        ITabbable t = null;
        // If no entry contains the container, this loop drains the iterator, the next loop never
        // runs, and null is returned.
        while (i.hasNext()) {
            t = i.next();
            if (t instanceof ComponentMatcher && 
                    ((ComponentMatcher)t).containsComponent(container)) {
                break;
            }
        }
        //now i is just past this container
        while (i.hasNext()) {
            Object next = i.next();
            if (next instanceof IClearable) {
                clearable = (IClearable) next;
                break;
            }
        }
        return clearable;
    }
    
}
