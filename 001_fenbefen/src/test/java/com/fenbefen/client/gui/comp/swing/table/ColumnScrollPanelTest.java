/*
 * Builds a list box with three columns 50, 60 and 70 wide and turns on one scroll bar per column.
 * It takes the ColumnScrollPanel from the column footer and then removes the middle column from
 * the table's column model. After a layout, the two remaining bars must match the widths and
 * positions of the two remaining columns.
 */
package com.fenbefen.client.gui.comp.swing.table;

import static org.junit.Assert.assertEquals;

import com.fenbefen.client.gui.comp.swing.SwingComponentFactory;
import com.fenbefen.client.gui.comp.swing.SwingListBox;

import javax.swing.table.TableColumnModel;

import org.junit.Test;

/**
 * The per-column scroll bars of a list box: one bar under each column of the table.
 */
public class ColumnScrollPanelTest {

    @Test
    public void removingAMiddleColumnLeavesOneBarUnderEachRemainingColumn() {
        SwingComponentFactory factory = new SwingComponentFactory();
        SwingListBox listBox = (SwingListBox) factory.createIListBox();
        // Three passes, giving widths 50, 60 and 70.
        for (int width = 50; width <= 70; width += 10) {
            listBox.addColumn(factory.createIListBoxColumn());
            // The width goes to the column just added, which is always the last in the model.
            listBox.getTable().getColumnModel().getColumn(listBox.getTable().getColumnCount() - 1).setWidth(width);
        }
        listBox.setScrollBarPerColumn(true);
        ColumnScrollPanel panel = (ColumnScrollPanel) listBox.getColumnFooter().getView();

        TableColumnModel columns = listBox.getTable().getColumnModel();
        columns.removeColumn(columns.getColumn(1));
        // No window is shown, so the layout must be started by hand.
        panel.doLayout();

        assertEquals(2, panel.getComponentCount());
        assertEquals(0, panel.getComponent(0).getX());
        assertEquals(50, panel.getComponent(0).getWidth());
        // The second bar starts where the first column ends, at 50. It does not keep 110, the x of
        // the removed column's successor.
        assertEquals(50, panel.getComponent(1).getX());
        assertEquals(70, panel.getComponent(1).getWidth());
    }
}
