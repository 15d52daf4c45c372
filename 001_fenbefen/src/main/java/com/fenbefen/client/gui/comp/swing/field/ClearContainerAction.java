/*
 * When the watched text becomes empty, clears the first IClearable that follows the owner in tab
 * order. findClearable climbs to the outermost TabOrderProvider ancestor and walks its tab order
 * to the entry whose filter accepts the owner, then searches past it.
 */
package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.gui.comp.IClearable;
import com.fenbefen.client.gui.comp.ITabbable;
import com.fenbefen.client.gui.comp.swing.ComponentFilter;
import com.fenbefen.client.gui.comp.swing.EmptyTextListener;
import com.fenbefen.client.gui.comp.swing.TabOrderProvider;

import java.awt.Container;
import java.util.Iterator;

public class ClearContainerAction extends EmptyTextListener {

    private final Container owner;

    public ClearContainerAction(Container owner) {
        this.owner = owner;
    }

    @Override
    protected void onDocumentEmpty() {

        IClearable clearable = findClearable();

        if (clearable != null) {
            clearable.clearAll();
        }
    }

    private IClearable findClearable() {

        TabOrderProvider container = null;
        Container c = owner;

        // The last match while climbing wins, so the topmost TabOrderProvider is used; the owner
        // itself is never tested.
        while (c.getParent() != null) {
            c = c.getParent();
            if (c instanceof TabOrderProvider) {
                container = (TabOrderProvider) c;
            }
        }

        if (container == null)
            return null;

        Iterator i = container.tabOrder(true);

        while (i.hasNext()) {
            ITabbable current = (ITabbable) i.next();
            if (current instanceof ComponentFilter) {
                if (((ComponentFilter) current).accepts(owner)) {
                    break;
                }
            }
        }

        // Resumes the same iterator; if no filter accepted the owner, the first loop drained it
        // and null results.
        while (i.hasNext()) {
            Object current = i.next();
            if (current instanceof IClearable)
                return (IClearable) current;
        }

        return null;

    }

}
