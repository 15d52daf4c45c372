/*
 * Wraps a combo box as a table field that, on each update, passes the update event's cursor
 * position as the changed index to every registered index callback. The inner combo box is flagged
 * as a table cell editor. The owning table is kept for getTable. Styled ranges and images are
 * ignored, and hitTest answers 0 for any point.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;
import com.fenbefen.client.gui.comp.swing.SwingComboBox;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.util.LinkedList;

/**
 * Combo box to be used in tables.
 *
 */
public class ListenableComboBox extends SwingComboBox implements SwingPanelField {
    /**
     * Callbacks are kept in add order; duplicates stay, so the same callback can be notified more
     * than once per update.
     */
    private final LinkedList listeners = new LinkedList();
    private ListBoxTable table = null;
    
    /**
     * Constructor.
     */
    public ListenableComboBox() {
        super();
        
        // Sets a client property on the inner Swing combo box, read by look-and-feel code that
        // checks for it, marking the box as working inside a table cell editor.
        comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

        addUpdateListener(new IUpdateListener() {
            public void fieldUpdated(UpdateEvent e) {
                // The callbacks are copied first, so one that adds or removes listeners during
                // notification does not affect this loop.
                Object o[] = listeners.toArray();
                for (int i = 0; i < o.length; i++) {
                    ((SwingPanelField.IndexCallback)o[i]).indexChanged(e.getCursorPosition());
                }
            }
        });
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setItems(StyledRange[] ranges) {
        // Not currently supported!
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
    public ListBoxTable getTable() {
        return table;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int hitTest(Point p) {
        // Any point maps to 0, even though update notifications pass the event's cursor position.
        return 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addListener(SwingPanelField.IndexCallback c) {
        listeners.add(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListener(SwingPanelField.IndexCallback c) {
        listeners.remove(c);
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
    public boolean supportsStyledRanges() {
        // False, matching setItems, which ignores the ranges it is given.
        return false;
    }
}
