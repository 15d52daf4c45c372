/*
 * Wraps a check box as a table field that, on every selection change, tells each registered index
 * callback that index 0 changed, whatever the new state. The owning table is kept for getTable.
 * Styled ranges, justification changes and images are ignored, and hitTest answers 0 for any
 * point, so the whole box acts as one position.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.event.IItemListener;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;
import com.fenbefen.client.gui.comp.swing.SwingCheckBox;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.util.LinkedList;

import javax.swing.border.EmptyBorder;

/**
 * Check box for usage in table as special entry field.
 *
 */
public class ItemLabel extends SwingCheckBox implements SwingPanelField {
    /**
     * Callbacks are kept in add order; a callback added twice is notified twice, and each remove
     * call takes out one occurrence.
     */
    private final LinkedList listeners = new LinkedList();
    private ListBoxTable table = null;
    
    /**
     * Constructor
     */
    public ItemLabel() {
        super();

        setBorder(new EmptyBorder(0, 2, 0, 2));
        
        addItemListener(new IItemListener() {
            public void itemStateChanged(boolean selected) {
                // The callbacks are copied first, so one that adds or removes listeners while
                // being notified does not disturb this loop.
                Object o[] = listeners.toArray();
                // The selected flag is not passed on; every callback gets index 0, the same index
                // hitTest reports.
                for (int i = 0; i < o.length; i++) {
                    ((SwingPanelField.IndexCallback)o[i]).indexChanged(0);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setItems(StyledRange[] ranges) {
        // Not supported...
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTable(ListBoxTable table) {
        this.table = table;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getJustification() {
        // Fixed justification
        return 0; 
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setJustification(int alignment) {
        // Justification cannot be changed
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hitTest(Point point) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addListener(SwingPanelField.IndexCallback b) {
        listeners.add(b);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListener(SwingPanelField.IndexCallback b) {
        listeners.remove(b);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOpaque() {
        // Returning false tells Swing this box does not fill its whole area, so whatever lies
        // behind it, such as the table cell, shows through.
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Insets getMargins() {
        return ZERO_INSETS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSingleImage(Image image) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ListBoxTable getTable() {
        return table;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsStyledRanges() {
        return false;
    }
}
