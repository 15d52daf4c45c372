/*
 * Shows one horizontal scroll bar per table column, placed to follow the column widths, so each
 * column's content can be scrolled within its width. The panel listens to the table's column model
 * to add and remove bars, and each bar listens to its ListBoxTableColumn for changes of width and
 * content length. Moving a bar stores its value as the column's display length and repaints the
 * table. A column marked with a line break before it starts a new row of bars.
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

public class ColumnHeader extends JPanel implements TableColumnModelListener {
	/**
	 * Height of a horizontal scroll bar under the current look and feel, measured once when the
	 * class loads; in compact mode it is the row height.
	 */
	private static final int scrollBarHeight;
	static {
		JScrollBar sb = new JScrollBar(JScrollBar.HORIZONTAL); 
		scrollBarHeight = sb.getUI().getPreferredSize(sb).height;
	}
	
	private final JTable table;
	private boolean compact = false;
	
	public ColumnHeader(JTable table) {
		this.table = table;
		this.setLayout(new ColumnLayout());
		// Columns already present get bars here; later additions and removals arrive as column
		// model events.
		table.getColumnModel().addColumnModelListener(this);
		Enumeration<?> e = table.getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			addColumnBar((ListBoxTableColumn) e.nextElement());
		}
	}
	
	public void refresh() {
		this.revalidate();
		this.repaint();
	}
		
	@Override
	public void columnAdded(TableColumnModelEvent e) {
		int toIndex = e.getToIndex();
		addColumnBar((ListBoxTableColumn) ((TableColumnModel) e.getSource()).getColumn(toIndex));
		refresh();
	}

	@Override
	public void columnMoved(TableColumnModelEvent e) {
		refresh();
	}

	@Override
	public void columnRemoved(TableColumnModelEvent e) {
		// Child order must match column order so that the removed column's index finds its bar;
		// dropping the width listener stops the column from updating the removed bar.
		ColumnScrollBar bar = (ColumnScrollBar) this.getComponent(e.getFromIndex());
		bar.column.removeWidthListener(bar);
		this.remove(bar);
		refresh();
	}

	@Override
	public void columnMarginChanged(ChangeEvent e) {
		refresh();
	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {
	}
	
	private void addColumnBar(ListBoxTableColumn column) {
		this.add(new ColumnScrollBar(column));		
	}
	
	public void setCompact(boolean compact) {
		this.compact = compact;
	}
	
	private class ColumnLayout implements LayoutManager {
		/**
		 * Walks columns 0 to columnIndex, adding the widths of earlier columns on the same line; a
		 * column after the first with isLineBreakBefore resets x and moves down one row. With
		 * widths 50, 60 and 70 and a break before the third, column 1 sits at x 50, y 0 and column
		 * 2 at x 0, y 13 when not compact.
		 */
		private Rectangle getColumnBounds(int columnIndex) {
			TableColumn column = table.getColumnModel().getColumn(columnIndex);
			int x = 0;
			int y = 0;
			int height = compact ? scrollBarHeight : 13;
			for (int i=0; i <= columnIndex; i++) {
				ListBoxTableColumn col = (ListBoxTableColumn) table.getColumnModel().getColumn(i);
				if (i > 0 && col.isLineBreakBefore()) {
					x = 0;
					y += height;
				}
				if (i < columnIndex) x += col.getWidth();
			}
			return new Rectangle(x, y, column.getWidth(), height);
		}
				
		@Override
		public void addLayoutComponent(String name, Component component) {
		}
		@Override
		public void layoutContainer(Container container) {
			// Bar i gets the bounds of column i, relying on the same order.
			for (int i=0; i < container.getComponentCount(); i++) {
				ColumnScrollBar bar = (ColumnScrollBar) container.getComponent(i);
				Rectangle bounds = getColumnBounds(i);
				bar.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}		
		@Override
		public Dimension minimumLayoutSize(Container container) {
			int height = 0;
			int width = 0;
			int minWidth = 0;
			for (int i=0; i < table.getColumnCount(); i++) {
				Rectangle bounds = getColumnBounds(i);
				height = Math.max(bounds.y + bounds.height, height);
				width = Math.max(bounds.x + bounds.width, width);
			}
			return new Dimension(Math.max(width, minWidth), height);
		}			
		@Override
		public Dimension preferredLayoutSize(Container container) {
			int height = 0;
			int width = 0;
			int minWidth = 0;
			for (int i=0; i < table.getColumnCount(); i++) {
				Rectangle bounds = getColumnBounds(i);
				height = Math.max(bounds.y + bounds.height, height);
				width = Math.max(bounds.x + bounds.width, width);
			}
			return new Dimension(Math.max(width, minWidth), height);
		}			
		@Override
		public void removeLayoutComponent(Component component) {
		}		
	}
	
	private class ColumnScrollBar extends JScrollBar implements AdjustmentListener, ListBoxTableColumn.ColumnWidthListener {
		ListBoxTableColumn column;

		public ColumnScrollBar(ListBoxTableColumn listBoxTableColumn) {
			super(JScrollBar.HORIZONTAL);
			this.column = listBoxTableColumn;
			column.addWidthListener(this);
			this.addAdjustmentListener(this);
		}
		
		@Override
		public void onWidthChanged(int oldValue, int newValue) {
			updateValues();
		}

		@Override
		public void onContentLengthChanged(int oldValue, int newValue) {
			updateValues();			
		}

		/**
		 * When content is wider than the column, max is the content width and extent the column
		 * width, so the thumb shows the visible share; otherwise extent equals max and nothing
		 * scrolls. Width 100 and content 250 give extent 100, max 250 and values 0 to 150. The
		 * value resets to 0 on each change.
		 */
		private void updateValues() {
			int width = column.getWidth();
			int contentWidth = column.getContentLength();
			int max = width > contentWidth ? width : contentWidth;
			int extent = width > contentWidth ? max : max - (contentWidth - width);
			setValues(0, extent, 0, max);
		}
		
		@Override
		public Dimension getPreferredSize() {
			return new Dimension(
					column.getPreferredWidth(), 
					super.getPreferredSize().height);
		}

		@Override
		public Dimension getMinimumSize() {
			return new Dimension(
					column.getMinWidth(), 
					super.getMinimumSize().height);
		}

		@Override
		public void adjustmentValueChanged(AdjustmentEvent e) {
			// Only value changes update the column's display length; the table repaint shows the
			// shifted content.
			if (e.getID() != AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED) return;
			column.setDisplayLength(e.getValue());
			table.repaint();
		}		
	}

}
