package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.IListBox;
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

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class is used as the header renderer, to allow for a "hot" active header with sorting capabilities.
 * 
 */
public class SortableTableHeader extends JTableHeader {
    /**
     * For multi row
     */
    private HashMap<Integer, Integer> superColumnTOSpan;
    
    // Line styles: 0 = none, 1 = flat, 2 = shadowed
    private int lineStyle = 1;
    /**
     * Bottom line style, using the same codes as lineStyle; resizeAndRepaint adds one pixel of
     * height for style 1 and three for style 2.
     */
    private int bottomStyle = IListBox.LINE_STYLE_SINGLE;
    /**
     * -1 means unset; resizeAndRepaint adds bottom-line room only when the scaled height is above
     * zero.
     */
    private int baseHeight = -1;
    private int topRowHeight = -1;
    /**
     * Multiplies baseHeight and topRowHeight, and the product is truncated by an int cast, e.g. 17
     * * 1.5 = 25.5 gives 25.
     */
    private double scale = 1.0;
    
    /**
     * Constructor
     */
    public SortableTableHeader(TableColumnModel cm) {
        super(cm);

        // Filled by getHeaderRect as a side effect: maps a header row index to the line count of
        // the column that starts that row.
        this.superColumnTOSpan = new HashMap<>();
        
        // Sort the table on click of any part of the header
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                JTableHeader h = (JTableHeader)e.getSource();
                // The header must belong to a ListBoxTable, or the cast throws.
                ListBoxTable table = (ListBoxTable)h.getTable();
                if (table.isHeaderEnabled()) {
                    // Must use SortableTableModel!
                    SortableTableModel tm = (SortableTableModel)table.getModel();
                    TableColumnModel cm = table.getColumnModel();
                    int column = h.columnAtPoint(e.getPoint());
                    if (column < 0) {
                        return;
                    }
    
                    // Toggle sort order
                    if (column != tm.getSortColumn()) {
                        // A newly clicked column keeps the current direction; only a repeat click
                        // on the same column flips it.
                        tm.setSortColumn(column);
                    } else {
                        tm.setDescending(!tm.isDescending());
                    }
                    // The clicked column decides whether the comparison is alphabetical or
                    // numeric.
                    tm.sortRows(((ListBoxTableColumn)cm.getColumn(column)).isOrderAlphabetical());
    
                    // Paint
                    h.getTable().repaint();
                }
            }
        });

        // Set the custom UI
        setUI(new HeaderUI());
    }

    /**
     * Return the table's width when it auto-resizes its columns, otherwise the header's own width
     */
    private int getTableWidth() {
        // Mode 0 is AUTO_RESIZE_OFF; in every other mode the columns fill the table, so the table
        // width is the one to mirror against.
        if ( table!=null && table.getAutoResizeMode()!=0 ) {
            return table.getWidth();
        } else {
            return super.getWidth();
        }
    }


    /**
     * Hit testing goes through getHeaderRect so that columns wrapped onto lower header rows are
     * found. Returns -1 when no rectangle contains the point, and the first match when rectangles
     * overlap.
     */
    @Override
    public int columnAtPoint(Point point) {
        TableColumnModel columnModel = getColumnModel();
        for (int col = 0; col < columnModel.getColumnCount(); col++) {
            Rectangle r = getHeaderRect(col);
            if (r.contains(point)) {
                return col;
            }
        }
        return -1;
    }

    @Override
    public Rectangle getHeaderRect(int column) {
        Rectangle r = new Rectangle();
        int oneLineheight = super.getMinimumSize().height;
        int modTopRowHeight = (int)(topRowHeight*scale);
        int modBaseHeight = (int)(baseHeight*scale);
        
        TableColumnModel columnModel = getColumnModel();
        
        // Out-of-range columns give an empty rectangle at the leading or trailing edge, with zero
        // width and height.
        if (column < 0) {
            // Before the first column
            if ( !getComponentOrientation().isLeftToRight() ) {
                r.x = getTableWidth();
            }
        } else if (column >= columnModel.getColumnCount()) {
            // Don't go past last column
            if ( getComponentOrientation().isLeftToRight() ) {
                r.x = getWidth();
            }
        } else {
            int superRow = 0;

            // Right edges seen so far, in all rows, used to line up edges that differ by one
            // pixel.
            ArrayList<Integer> ends = new ArrayList<Integer>();

            // Get required info about the column
            for (int i = 0; i <= column; i++) {

                ListBoxTableColumn col = (ListBoxTableColumn)columnModel.getColumn(i);
                int width = col.getWidth();

                // A line break starts a new header row at x 0. superRow ends up as the number of
                // breaks at or before this column.
                if (col.isLineBreakBeforeColumn()) {
                    r.x = 0;
                    this.superColumnTOSpan.put(superRow, col.getLinesCountInRow());
                    superRow++;
                }
                
                // If another row already has an edge one pixel away, the width is nudged to meet
                // it, e.g. an existing edge at 100 and a column ending at 101 becomes one pixel
                // narrower.
                if (!ends.contains(new Integer(r.x + width))) { // Sub-pixel glitch protection
                    if (ends.contains(new Integer(r.x + width - 1))) width--;
                    else if (ends.contains(new Integer(r.x + width + 1))) width++;
                    else ends.add(new Integer(r.x + width));
                }

                // Columns before the target only advance x within the current row.
                if (i != column) r.x += width; // Hasn't gone far enough yet
                else r.width = width;          //     Found it
            }

            // Row 0 starts at 0, row 1 below the scaled top row, and deeper rows also add the
            // heights of the rows in between.
            r.y = 0;        
            // For every row above this one, increase y.
            if (superRow > 0) r.y = modTopRowHeight;
            if (superRow > 1) r.y += sumRowHeights(superRow-1);

            // Calculate height
            if (superRow == 0) {
                // 'Plain' table, one line column headers only
                if (((ListBoxTable)table).getColumnGroupCount() > 1 && modTopRowHeight != 0) {
                    r.height = modTopRowHeight;
                } else {
                    r.height = modBaseHeight;
                }
            } else if (superRow < ((ListBoxTable)table).getColumnGroupCount() - 1) {
                // The super column headers
                r.height = sumRowHeights(superRow);
            } else {
                // The bottom header
                r.height = modBaseHeight - modTopRowHeight - sumRowHeights(Math.max(superRow-1, 0));
            }

            // For right to left aligned tables
            if ( !getComponentOrientation().isLeftToRight() ) {
                // Mirrors x for right-to-left, e.g. table 500, x 100, width 80 gives 320. This
                // uses the column's own width, not the nudged one.
                r.x= getTableWidth() - r.x - columnModel.getColumn(column).getWidth();
            }

        }

        return r;        
    }

    /**
     * Inside a scroll pane this is the visible width, so the bottom line can span the viewport
     * even when the columns are narrower.
     */
    int getVisibleWidth() {
        if (getParent() instanceof JViewport) {
            JViewport vp = (JViewport)getParent();
            return vp.getVisibleRect().width;
        }
        return getWidth();
    }

    public void setLineStyle(int style) {
        lineStyle = style;
        resizeAndRepaint();
    }

    public void setBottomStyle(int style) {
        bottomStyle = style;
        resizeAndRepaint();
    }

    public void setBaseHeight(int height) {
        baseHeight = height;
        resizeAndRepaint();
    }

    @Override
    public void resizeAndRepaint() {
        // Preferred height is the scaled base height plus room for the bottom line, e.g. 20 * 1.5
        // = 30, plus 3 for style 2 gives 33.
        int modheight = (int)(baseHeight*scale);
        int w = table==null ? 0 : table.getWidth();
        if ( modheight>0 ) {
            if ( bottomStyle == IListBox.LINE_STYLE_SINGLE ) {
                modheight++;
            } else if ( bottomStyle==IListBox.LINE_STYLE_DOUBLE ) {
                modheight+= 3;
            }
        }
        setPreferredSize(new Dimension(w, modheight));
        super.resizeAndRepaint();
    }

    
    /**
     * Set the height of the top row of headers. This is for multirow tables.
     * @param h The new height
     */
    public void setTopRowHeight(int h) {
        // Neither this nor setScale resizes the header; the values take effect on the next
        // resizeAndRepaint, for example through setBaseHeight.
        topRowHeight = h;
    }

    public void setScale(double f) {
        scale = f;
    }
    
    public void setHandCursor(boolean handCursor) {
        if (handCursor) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private class HeaderUI extends BasicTableHeaderUI {
        @Override
        public void paint(Graphics g, JComponent c) {
            // From super class
            if (header.getColumnModel().getColumnCount() <= 0) {
                return;
            }

            // Find the columns at the edges of the clip area
            boolean ltr = header.getComponentOrientation().isLeftToRight();
            Rectangle r = g.getClipBounds();
            Point start = r.getLocation();
            Point end = new Point(r.x + r.width - 1, r.y);
            // In right-to-left the clip's right edge holds the first column, so start and end are
            // swapped.
            int a = SortableTableHeader.this.columnAtPoint(ltr ? start : end);
            int b = SortableTableHeader.this.columnAtPoint(ltr ? end : start);

            // No column at the start edge: start at the first column
            if (a == -1) a = 0;

            int count = header.getColumnModel().getColumnCount() - 1;
            // Every column from the first found to the last is painted, because after a line break
            // a later column can sit in another row at a smaller x.
            for (int i = a; i <= count; i++) {
                paintHeaderCell(g, SortableTableHeader.this.getHeaderRect(i), i);
            }

            paintGrid(g);

            // Drops the renderer components used for painting so the pane does not keep them as
            // children.
            rendererPane.removeAll();
        }

        private void paintGrid(Graphics g) {
            // Paint column lines for the header
            g.setColor(table.getGridColor());
            int lower = 0;
            for (int i = 0; i < table.getColumnCount(); i++) {
                Rectangle r = SortableTableHeader.this.getHeaderRect(i);
                if (!((ListBoxTableColumn)table.getColumnModel().getColumn(i)).hasColumnSeparator()) {
                    // Do nothing if lines have been turned off for this column
                } else {
                    switch (lineStyle) {
                        case 1 : g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1); break;
                        // Shadowed style draws two lines, at width - 2 and at width. The last
                        // column gets a single line at width - 1 so it stays inside the header.
                        case 2 :
                            if (i < table.getColumnCount() - 1) {
                                g.drawLine(r.x + r.width - 2, r.y, r.x + r.width - 2, r.y + r.height - 1);
                                g.drawLine(r.x + r.width - 0, r.y, r.x + r.width - 0, r.y + r.height - 1);
                            } else {
                                // Last column gets a single line
                                g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
                            }
                            break;
                        default : break;
                    }
                }

                // For horizontal lines
                int endpt = r.x + r.width;
                // Tracks the rightmost column edge so the bottom line reaches it.
                lower = endpt > lower ? endpt : lower;
            }

            lower = Math.max(lower, getVisibleWidth());

            // Paint horizontal lines that goes under all headers, if needed
            switch (bottomStyle) {
                case IListBox.LINE_STYLE_SINGLE :
                    g.drawLine(0, getHeight() - 1, lower, getHeight() - 1);
                    break;
                // The two grid-coloured lines with a background-coloured line between them use the
                // three extra pixels added in resizeAndRepaint.
                case IListBox.LINE_STYLE_DOUBLE :
                    g.drawLine(0, getHeight() - 3, lower, getHeight() - 3);
                    g.drawLine(0, getHeight() - 1, lower, getHeight() - 1);
                    g.setColor(table.getBackground());
                    g.drawLine(0, getHeight() - 2, lower, getHeight() - 2);
                    break;
                default :
                    break;
            }
        }

        /**
         * Paint a single header
         *
         * @param g
         * @param r
         * @param column
         */
        private void paintHeaderCell(Graphics g, Rectangle r, int column) {
            Component component = createHeaderComponent(column);

            rendererPane.paintComponent(g, component, header,
                                        r.x, r.y, r.width, r.height, true);
        }

        /**
         * Create the component for rendering a header
         *
         * @param col
         * @return
         */
        private Component createHeaderComponent(int col) {
            // The column's own header renderer is used, else the header default. Row -1 tells the
            // renderer that it is painting a header.
            TableColumn aColumn = header.getColumnModel().getColumn(col);
            TableCellRenderer renderer = aColumn.getHeaderRenderer();
            if (renderer == null) {
                renderer = header.getDefaultRenderer();
            }

            return renderer.getTableCellRendererComponent(header.getTable(),
                                                          aColumn.getHeaderValue(), false, false, -1, col);
        }
    }

    /**
     * Adds one minimum header height times the span stored under each row's own key for each of the
     * maxChild rows, or one height per row when no span is stored. For example, maxChild 2 with
     * spans 3 and 1 and height 20 gives 80.
     */
    private int sumRowHeights(int maxChild) {
        int ret = 0;
        int oneLineheight = super.getMinimumSize().height;
        for (int i = 0; i < maxChild; i++) {
            Integer num = superColumnTOSpan.get(i);
            if (num != null) {
                ret += oneLineheight * num.intValue(); // Spans > 1
            } else {
                ret += super.getMinimumSize().height;
            }
        }
        return ret;
    }
}
