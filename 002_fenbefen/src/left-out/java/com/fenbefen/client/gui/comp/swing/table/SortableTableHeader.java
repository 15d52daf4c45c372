/*
 * Renders a JTableHeader whose columns can wrap onto several stacked rows, sorts the model on a
 * header click and draws its own grid lines. getHeaderRect is the core: it finds a column's row
 * from the line-break flags, snaps its edges to edges of the rows above, and derives its y and
 * height from topOffset, headerHeight, scale and the per-row line counts kept in rowMaxHeights.
 * columnAtPoint, the click handlers and the HeaderPainter all locate columns through it. Style,
 * height and scale setters feed resizeAndRepaint, which adds room for the bottom grid lines.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.event.ListBoxMouseEvent;
import com.fenbefen.client.gui.comp.swing.ListBoxClickHandler;
import com.fenbefen.client.gui.comp.swing.ListBoxTableColumn;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SortableTableHeader extends JTableHeader {
	// Line styles: 1 = single line, 2 = double line, anything else = no line
	private int verticalLineStyle = 1;
	private int horizontalLineStyle = 1;
	/**
	 * Unscaled header height in pixels; multiplied by scale wherever it is used.
	 */
	private int headerHeight = -1;
	/**
	 * Unscaled height of the first header row when the header has more than one line.
	 */
	private int topOffset = -1;
	private double scale = 1.0;
	/**
	 * Largest lines-per-row seen for each header row, filled by getHeaderRect; entries are never
	 * removed and only grow.
	 */
	private Map<Integer, Integer> rowMaxHeights = new HashMap<Integer, Integer>();
	
	public SortableTableHeader(TableColumnModel cm) {
		super(cm);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				JTableHeader header = (JTableHeader)e.getSource();
				ListBoxTable table = (ListBoxTable)header.getTable();
				// Sorting happens only while the table has header highlighting on.
				if (!table.getHeaderHighlight()) return;
				SortableTableModel mdl = (SortableTableModel)table.getModel();
				TableColumnModel tc = table.getColumnModel();
				int col = header.columnAtPoint(e.getPoint());
				if (col == -1)
					return;
				
				// Set flag to determine whether ascending or descending order used
				if (col != mdl.getSortColumn())
					mdl.setSortColumn(col);
				else
					mdl.setSortDescending(!mdl.isSortDescending());

				// The column's alphabetical flag picks string order or numeric order for the sort.
				mdl.sortByColumn(((ListBoxTableColumn)tc.getColumn(col)).isOrderAlphabetical());	
				((JTableHeader)e.getSource()).getTable().repaint();
			}
		});
		setUI(new HeaderPainter());
	}
	
	private int getAdjustedWidth() {
		// With auto-resize off the columns can be wider than the table, so the header's own width
		// is used for mirroring.
		if (table == null || table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
			return super.getWidth();
		return table.getWidth();
	}

	@Override
	public int columnAtPoint(Point point) {
		// Linear scan over the header rectangles, so it also works for columns wrapped onto lower
		// rows; the first rectangle that contains the point wins.
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			if (getHeaderRect(i).contains(point))
				return i;
		}
		return -1;
	}
	
	@Override
	public Rectangle getHeaderRect(int column) {
		Rectangle r = new Rectangle();
		int offset = (int)Math.round(topOffset * scale);
		int adjustedHeight = (int)Math.round(headerHeight * scale);
		TableColumnModel cm = getColumnModel();

		// Negative indexes give an empty rectangle at the leading edge: x is 0 left to right, or
		// the full width right to left.
		if (column < 0) {
			if (!getComponentOrientation().isLeftToRight())
				r.x = getAdjustedWidth();
		}
		else if (column >= cm.getColumnCount()) {
			if (getComponentOrientation().isLeftToRight())
				r.x = getWidth();
		}
		else {
			int row = 0;
			int rows = cm.getColumnCount();
			// Counts line breaks up to the target column to find its row, recording each row's
			// largest line count, and keeps scanning the rest of the target's row until the next
			// break.
			for (int i = 0; i < rows; i++) {
				ListBoxTableColumn tc = (ListBoxTableColumn)cm.getColumn(i);
				if (tc.isLineBreakBefore()) {
					if (i > column)
						break;
					row++;
				}
				Integer rowHeight = rowMaxHeights.get(row);
				int lines = tc.getLinesPerRow();
				if (rowHeight == null || lines > rowHeight.intValue())
					rowMaxHeights.put(row, lines);
			}
			List<Integer> edges = new ArrayList<Integer>();
			for (int i = 0; i <= column; i++) {
				ListBoxTableColumn tc = (ListBoxTableColumn)cm.getColumn(i);
				int width = tc.getWidth();
				// Each line break restarts x at the left edge, so wrapped rows are laid out from
				// zero.
				if (tc.isLineBreakBefore())
					r.x = 0;
				// Right edges from every earlier row are kept, so a column edge one pixel off is
				// pulled onto it: with widths 50 and 60 above (edges 50 and 110), a wrapped column
				// of width 111 shrinks to 110.
				if (!edges.contains(new Integer(r.x + width))) {
					// snap to an existing column edge that is one pixel off
					if (edges.contains(new Integer(r.x + width - 1)))
						width--;
					else if (edges.contains(new Integer(r.x + width + 1)))
						width++;
					else
						edges.add(new Integer(r.x + width));
				}
				// Columns before the target only advance x; the target's possibly snapped width
				// becomes the rectangle width.
				if (i != column)
					r.x += width;
				else
					r.width = width;
			}
			
			// Y and height
			r.y = 0;
			// Worked example, with header height 60, offset 20, three lines and 16 px per line:
			// row 0 is y 0 and height 20, row 1 is y 20 and height 16, and the last row is y 36
			// and height 60-20-16 = 24.
			if (row > 0)
				r.y = offset;
			if (row > 1)
				r.y += sumRowHeights(row - 1);
			if (row == 0) {
				// A single-line header, or one with no top offset, gives the first row the full
				// scaled height.
				r.height = (((ListBoxTable)table).getLineCount() <= 1 || offset == 0) ? adjustedHeight : offset;
			} else {
				if (row < ((ListBoxTable)table).getLineCount() - 1)
					r.height = sumRowHeights(row);
				else
					r.height = adjustedHeight - offset - sumRowHeights(Math.max(row - 1, 0));
			}
			
			// Mirrors x for right-to-left layouts, using the column's model width rather than the
			// snapped width.
			if (!getComponentOrientation().isLeftToRight())
		        r.x = getAdjustedWidth() - r.x - cm.getColumn(column).getWidth();
		}
		return r;
	}
	
	// Adds one line height, scaled by each counted row's own recorded line count, for rows 1 to rows
	private int sumRowHeights(int rows) {
		int height = 0;
		// The header's minimum height stands in for the height of one text line.
		int lineHeight = super.getMinimumSize().height;
		for (int i = 0; i < rows; i++) {
			Integer lines = rowMaxHeights.get(i + 1);
			if (lines != null && lines.intValue() > 0)
				height += lineHeight * lines.intValue();
			else
				height += lineHeight;
		}
		return height;
	}

	/**
	 * Gets the viewport width without scrollbars.
	 */
	int getVisibleWidth() {
		if (getParent() instanceof JViewport)
			return ((JViewport)getParent()).getVisibleRect().width;
		return getWidth();
	}

	/**
	 * Sets the vertical line style.
	 * @param lineType the vertical line style
	 */
	public void setVerticalLineStyle(int lineType) {
		verticalLineStyle = lineType;
		resizeAndRepaint();
	}

	@Override
	public void processMouseEvent(MouseEvent evt) {
		JTable table = getTable();
		if (table instanceof ListBoxTable) {
			ListBoxClickHandler handler = ((ListBoxTable)table).getEditorFactory();
			int column = columnAtPoint(evt.getPoint());
			// The table's click handler sees each header mouse event first, with row -1; if it
			// consumes it, the sorting listener never runs.
			if (handler.handleMouse(new ListBoxMouseEvent(-1, column, 0, false, evt)))
				return;
		}
		super.processMouseEvent(evt);
	}	
	
	/**
	 * Sets the horizontal line style.
	 * @param lineType the horizontal line style
	 */
	public void setHorizontalLineStyle(int lineType) {
		horizontalLineStyle = lineType;
		resizeAndRepaint();
	}
	
	/**
	 * Sets the height of the header in pixels.
	 * @param height the height in pixels
	 */
	public void setHeaderHeight(int height) {
		headerHeight = height;
		resizeAndRepaint();
	}
	
	/**
	 * Updates the preferred size and repaints the header.
	 */
	@Override
	public void resizeAndRepaint() {
		// Only a positive height gets the extra pixels: 1 for a single bottom line, 3 for a double
		// one, so 20 scaled by 1.5 with a double line becomes 33.
		int adjustedHeight = (int)Math.round(headerHeight * scale);
		int width = table == null ? 0 : table.getWidth();
		if (adjustedHeight > 0) {
			if (horizontalLineStyle == 1)
				adjustedHeight++;
			else if (horizontalLineStyle == 2)
				adjustedHeight+=3;
		}
		setPreferredSize(new Dimension(width, adjustedHeight));
		super.resizeAndRepaint();
	}

	/**
	 * Sets the top line offset in pixels.
	 * @param offset number of pixels
	 */
	public void setTopOffset(int offset) {
		// Takes effect at the next layout or paint; nothing is repainted here.
		topOffset = offset;
	}
	
	public void setScale(double scale) {
		// Does not refresh the preferred size; call resizeAndRepaint afterwards for a new scale to
		// change the height.
		this.scale = scale;
	}
	
	public void setHoverCursor(boolean hover) {
		if (hover)
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		else
			setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * The painter used to paint the header.
	 */
	private class HeaderPainter extends BasicTableHeaderUI {
		@Override
		public void paint(Graphics g, JComponent c) {
			// Nothing is painted for an empty column model.
			if (header.getColumnModel().getColumnCount() <= 0)
				return;
			
			boolean ltr = header.getComponentOrientation().isLeftToRight();
			Rectangle clip = g.getClipBounds();
			Point left = clip.getLocation();
			Point right = new Point((clip.x + clip.width) - 1, clip.y);
			// Painting starts at the column under the clip's leading corner, or at column 0 if
			// that point hits none, and runs through the last column.
			int cMin = columnAtPoint(ltr ? left : right);
			columnAtPoint(ltr ? right : left);
			if (cMin == -1)
		        cMin = 0;
			int cMax = header.getColumnModel().getColumnCount() - 1;

			for (int column = cMin; column <= cMax; column++)
				paintHeaderCell(g, getHeaderRect(column), column);
			// Grid lines are drawn after the cells so the cells cannot cover them.
			drawGridLines(g);
			// Drops the renderer components that the renderer pane picked up while painting the
			// cells.
			rendererPane.removeAll();
		}
		
		private void drawGridLines(Graphics g) {
			g.setColor(table.getGridColor());
			int lineEnd = 0;
			
			for (int i = 0; i < table.getColumnCount(); i++) {
				Rectangle r = getHeaderRect(i);
				ListBoxTableColumn tc = (ListBoxTableColumn)table.getColumnModel().getColumn(i);
				if (tc.hasColumnSeparator()) {
					switch (verticalLineStyle) {
					case 1:
						g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
						break;
					case 2:
						// A double separator draws two lines, two pixels apart, around the right
						// edge; the last column gets one line so nothing is drawn past the header.
						if (i < (table.getColumnCount() - 1)) {
							g.drawLine(r.x + r.width - 2, r.y, r.x + r.width - 2, r.y + r.height - 1);
							g.drawLine(r.x + r.width, r.y, r.x + r.width, r.y + r.height - 1);
						} else
							g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
						break;
					}
				}
				lineEnd = (r.x + r.width) > lineEnd ? (r.x + r.width) : lineEnd;
			}
			// The bottom line reaches at least the visible viewport width, even when the columns
			// end sooner.
			lineEnd = Math.max(lineEnd, getVisibleWidth());
			
			switch (horizontalLineStyle) {
			case 1:
				g.drawLine(0, getHeight() - 1, lineEnd, getHeight() - 1);
				break;
			case 2:
				// Two grid-colored lines with a background-colored line between them make the
				// double bottom rule inside the three pixels added by resizeAndRepaint.
				g.drawLine(0, getHeight() - 3, lineEnd, getHeight() - 3);
				g.drawLine(0, getHeight() - 1, lineEnd, getHeight() - 1);
				g.setColor(table.getBackground());
				g.drawLine(0, getHeight() - 2, lineEnd, getHeight() - 2);
				break;
			}
		}
		
		private void paintHeaderCell(Graphics g, Rectangle cellRect, int column) {
			Component component = createHeaderComponent(column);
			rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
		}
		
		private Component createHeaderComponent(int column) {
			TableColumn tc = header.getColumnModel().getColumn(column);
			// A column's own header renderer overrides the header's default, and row -1 marks the
			// header for it.
			TableCellRenderer renderer = tc.getHeaderRenderer();
			if (renderer == null)
				renderer = header.getDefaultRenderer();
			return renderer.getTableCellRendererComponent(header.getTable()
					, tc.getHeaderValue(), false, false, -1, column);
		}
	}
}
