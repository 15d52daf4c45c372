/*
 * Adapts a push button to act as a table cell field. It remembers the table it is placed in,
 * reports its text as the display value and uses fixed two-pixel margins.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.swing.SwingPanelField;
import com.fenbefen.client.gui.comp.swing.SwingPushButton;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.util.LinkedList;

/**
 * Push button used as a table cell component. Listeners are stored but never called here, and
 * hitTest is always 0.
 */
public class ButtonControl extends SwingPushButton implements SwingPanelField {
    private static final Insets DEFAULT_INSETS = new Insets(2, 2, 2, 2);
    private final LinkedList listeners = new LinkedList();
    /**
     * Null until setTable is called. ComponentCellEditor.prepareComponent sets it before each
     * edit, and the paste action reads it through getTable.
     */
    private ListBoxTable table = null;
//@formatter:off
    public void setItems(StyledRange[] items) {}
    public void setTable(ListBoxTable table) { this.table = table; }
    public ListBoxTable getTable() { return table; }
    public int hitTest(Point point) { return 0; }
    public Object getDisplayValue() { return getText(); }
    public void addListener(IndexCallback pane) { this.listeners.add(pane); }
    public void removeListener(IndexCallback pane) { this.listeners.remove(pane); }       
    public Insets getMargins() { return DEFAULT_INSETS; }
    /**
     * Installs the image through the inherited setImage with style 0.
     */
    public void setSingleImage(Image image) { super.setImage(image, 0); }
    public boolean isEditableCell() { return true; }
//@formatter:on
}
