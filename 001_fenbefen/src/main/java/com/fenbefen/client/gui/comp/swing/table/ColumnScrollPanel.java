/*
 * Mirrors the table's column model with one horizontal scroll bar per column, added at
 * construction and on columnAdded and removed on columnRemoved, while the panel listens to the
 * model. ColumnLayout places bar i under column i by summing the widths of earlier columns on the
 * same line, and starts a new row of bars at each column marked to break. Each bar's range follows
 * its column's width and maximum text width through width-listener callbacks. Moving a bar stores
 * its value as the column's display index and repaints the table. Rows use the scroll bar's
 * preferred height when fitToScrollBar is set, otherwise 13.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.swing.ListBoxTableColumn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

    /**
     * Panel holding one horizontal scroll bar per table column, laid out below the columns of the table.
     * A column that starts a new line puts its scroll bar on a new row.
     */
    public class ColumnScrollPanel extends JPanel implements TableColumnModelListener {

        private class ColumnLayout implements LayoutManager
        {
          /**
           * Walks columns 0 to i, resetting x and adding a row height at each break; the break
           * flag of column 0 is ignored. For widths 50, 60 and 70 with a break before column 2 and
           * no fitting, i=1 gives (50,0,60,13) and i=2 gives (0,13,70,13).
           */
          private Rectangle columnBounds(int i)
          {
            TableColumn c = table.getColumnModel().getColumn(i);
            int w = 0;
            int h = 0;
            
            int scrollBarHeight = fitToScrollBar? ColumnScrollPanel.scrollBarHeight : 13;
            for (int j = 0; j <= i; j++) {
              ListBoxTableColumn column =
                  (ListBoxTableColumn) table.getColumnModel().getColumn(j);
              
              if (j > 0 && column.isLineBreakBeforeColumn()) { 
                w = 0;
                h += scrollBarHeight;
              }
              if (j < i) w += column.getWidth();
            }
        
            return new Rectangle(w, h, c.getWidth(), scrollBarHeight);
          }
        
          public void layoutContainer(Container parent)
          {
            // Bars are matched to columns by their position in the panel, so the panel's component
            // order must follow the column index order.
            for (int i = 0; i < parent.getComponentCount(); i++) {
              ColumnScrollBar scrollBar = (ColumnScrollBar) parent.getComponent(i);
              Rectangle r = columnBounds(i);
        
              scrollBar.setBounds(r.x, r.y, r.width, r.height);
            }
          }
        
          /**
           * Width is the farthest right edge and height is the bottom of the last row of bars; the
           * preferred size is computed the same way.
           */
          public Dimension minimumLayoutSize(Container parent)
          {
            int w = 0;
            int h = 0;
            int scrollBarWidth = 0;
            
            for (int i = 0; i < table.getColumnCount(); i++) {
              Rectangle r = columnBounds(i);
              h = Math.max(r.y + r.height, h);
              w = Math.max(r.x + r.width, w);
            }
            return new Dimension(Math.max(w, scrollBarWidth), h);
          }
        
          public Dimension preferredLayoutSize(Container parent)
          {
            int w = 0;
            int h = 0;
            int scrollBarWidth = 0;
            
            for (int i = 0; i < table.getColumnCount(); i++) {
              Rectangle r = columnBounds(i);
              h = Math.max(r.y + r.height, h);
              w = Math.max(r.x + r.width, w);
            }
            return new Dimension(Math.max(w, scrollBarWidth), h);
          }
        
          public void addLayoutComponent(String name, Component comp)
          { /* ignore */ }
        
          public void removeLayoutComponent(Component comp)
          { /* ignore */ }
        }

    /**
     * Computed once, when the class loads, from the current look and feel's preferred horizontal
     * scroll bar height.
     */
    private static final int scrollBarHeight;

    private final JTable table;
    private boolean fitToScrollBar = false;

    static {
        // preferred height of a horizontal scroll bar
        JScrollBar bar = new JScrollBar(JScrollBar.HORIZONTAL);
        scrollBarHeight = bar.getUI().getPreferredSize(bar).height;
    }

    /**
     * Registers as a model listener and then adds one bar for each column already in the model, in
     * model order.
     */
    public ColumnScrollPanel(JTable adaptee) {
        super();
        table = adaptee;
        setLayout(new ColumnLayout());
        
        table.getColumnModel().addColumnModelListener(this);

        for (Enumeration colEnum = table.getColumnModel().getColumns(); colEnum.hasMoreElements();) {
            addColumn((ListBoxTableColumn) colEnum.nextElement());
        }

    }
    
    public void refresh() {
         revalidate();
         repaint();
    }
    
    /**
     * The new bar is appended to the end of the panel, whatever the column's target index.
     */
    public void columnAdded(TableColumnModelEvent e) {
        int index = e.getToIndex();
        TableColumn column = ((TableColumnModel) e.getSource()).getColumn(index);

        addColumn((ListBoxTableColumn) column);
        refresh();
    }

    public void columnMoved(TableColumnModelEvent e) {
        refresh();
    }
 
    /**
     * The bar is found by the removed column's former index. Its width listener is unregistered so
     * the removed column no longer calls it.
     */
    public void columnRemoved(TableColumnModelEvent e) {
        ColumnScrollBar scrollBar = (ColumnScrollBar) getComponent(e.getFromIndex());
        scrollBar.column.removeWidthListener(scrollBar);
        remove(scrollBar);
        refresh();
    }

    public void columnMarginChanged(ChangeEvent e) {
        refresh();
    }

    public void columnSelectionChanged(ListSelectionEvent e) { /* ignore */ }
    
    private void addColumn(final ListBoxTableColumn column) {
        add(new ColumnScrollBar(column));
    }

    /**
     * Sets whether each row of scroll bars uses the scroll bar's preferred height instead of a fixed height of 13.
     */
    public void setFitToScrollBar(boolean fitToScrollBar) {
        this.fitToScrollBar = fitToScrollBar;
    }

    /**
     * Scroll bar tied to one column: it listens to that column's width changes and to its own
     * adjustments.
     */
    private class ColumnScrollBar extends JScrollBar implements AdjustmentListener, ListBoxTableColumn.WidthListener {

        ListBoxTableColumn column;

        public ColumnScrollBar(ListBoxTableColumn col) {
            super(JScrollBar.HORIZONTAL);
            column = col;
            column.addWidthListener(this);
            addAdjustmentListener(this);
        }
        
        public void widthChanged(int oldWidth, int width) {
            updateRange();
        }

        public void maxTextWidthChanged(int oldOffset, int offset) {
            updateRange();
        }

        // the visible extent is the column width, the maximum is the wider of column and text width
        private void updateRange() {
            int width = column.getWidth();
            int maxTextWidth = column.getMaxTextWidth();
            int value = 0;
            int max, extent;
            if (width > maxTextWidth) {
                max = extent = width;
            } else {
                max = maxTextWidth;
                extent = max - (maxTextWidth - width);
            }
            setValues(value, extent, 0, max);
        }
        
        /**
         * Width comes from the column and height from the scroll bar UI, although ColumnLayout
         * sets the actual bounds itself from columnBounds.
         */
        public Dimension getPreferredSize() {
            return new Dimension(column.getPreferredWidth(), super.getPreferredSize().height);
        }
        
        public Dimension getMinimumSize() {
            return new Dimension(column.getMinWidth(), super.getMinimumSize().height);
        }

        /**
         * Only value-change events are handled. The new scroll value goes straight into the
         * column's display index, and the table is repainted to show it.
         */
        public void adjustmentValueChanged(AdjustmentEvent e) {
            if (e.getID() != AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED) return;
            column.setDisplayIndex(e.getValue());
            table.repaint();
        }
    }
}
