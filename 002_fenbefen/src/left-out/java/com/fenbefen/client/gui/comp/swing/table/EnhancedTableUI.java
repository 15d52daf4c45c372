package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.event.ListBoxEvent;
import com.fenbefen.client.gui.comp.event.ListBoxMouseEvent;
import com.fenbefen.client.gui.comp.swing.ListBoxTableColumn;
import com.fenbefen.client.gui.comp.swing.TabbedContent;
import com.fenbefen.client.gui.util.datatransfer.TableDataTransferable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Every method casts the table to ListBoxTable, so installing this UI on any other JTable fails
 * with a ClassCastException.
 */
public class EnhancedTableUI extends BasicTableUI {

    /**
     * Disabled and empty, so mapping an inherited action name to it stops that default table
     * behaviour from running.
     */
    private static final Action noOpAction = new AbstractAction() {

        public void actionPerformed(ActionEvent e) {
        }

        public boolean isEnabled() {
            return false;
        }
    };

    /**
     * Width is the absolute value of prefW, capped at Integer.MAX_VALUE. Height is the bottom of
     * the last cell, but never less than the visible viewport height. For example, 20 rows of 16
     * px give 320, and with a 400 px viewport the height is 400.
     */
    private Dimension computeSize(long prefW) {
        // The height is the extent of all rows, but at least the visible
        // viewport height
        int columns = table.getRowCount();
        int rows = 0;

        if (columns > 0 && table.getColumnCount() > 0) {
            Rectangle loc = table
                    .getCellRect(columns - 1, table.getColumnCount() - 1, true);
            rows = loc.y + loc.height;
        }
        // When the rows are taller than the viewport and the horizontal line style is 1, one pixel
        // is dropped, so 320 becomes 319 with a 200 px viewport.
        if (rows > ((ListBoxTable) table).getVisibleViewportHeight()
                && ((ListBoxTable) table).getHorizontalLineStyle() == 1) {
            rows--;
        }

        // Width is the preferred width of the table passed to me
        // (truncated to int max)
        long width = Math.abs(prefW);
        if (width > Integer.MAX_VALUE) {
            width = Integer.MAX_VALUE;
        }

        return new Dimension((int) width, Math.max(rows, ((ListBoxTable) table)
                .getVisibleViewportHeight()));
    }

    /**
     * Minimum, preferred and maximum sizes take only their width from BasicTableUI; all three
     * share the row-based height from computeSize.
     */
    public Dimension getMinimumSize(JComponent c) {
        long width = super.getMinimumSize(c).width;
        return computeSize(width);
    }

    public Dimension getPreferredSize(JComponent c) {
        long width = super.getPreferredSize(c).width;
        return computeSize(width);
    }

    public Dimension getMaximumSize(JComponent c) {
        long width = super.getMaximumSize(c).width;
        return computeSize(width);
    }

    /**
     * The order of the passes matters: row backgrounds first, then cells, then the focus
     * rectangle, then grid lines on top. Each pass gets its own Graphics copy, disposed in
     * finally, so colour and clip changes do not carry over. With no columns nothing is painted.
     */
    public void paint(Graphics g, JComponent c) {
        if (table.getColumnCount() <= 0) {
            return; // not much to paint
        }

        int end = table.getColumnCount() - 1;

        if (end == -1 && ((ListBoxTable) table).getLineCount() > 0)
            end = table.getColumnCount() - 1;

        int width = ((JComponent) table.getParent()).getVisibleRect().width;

        Rectangle clip = g.getClipBounds();
        int x = table.getVisibleRect().x;
        int w = table.getVisibleRect().width;
        // If the table's visible area ends left of the parent's visible width, the clip is widened
        // to that width so backgrounds and grid lines reach across the viewport past the last
        // column.
        if (x + w < width)
            w = width;

        g.setClip(x, clip.y, w, clip.height);

        Point upperLeft = clip.getLocation();
        Point lowerRight = new Point(clip.x + clip.width - 1,
                clip.y + clip.height - 1);
        int rMin = table.rowAtPoint(upperLeft);
        int rMax = table.rowAtPoint(lowerRight);

        // The clip starts outside of the rows: begin with the first row.
        if (rMin == -1) {
            rMin = 0;
        }
        // The clip ends below the rows: paint up to the last row.
        if (rMax == -1) {
            rMax = table.getRowCount() - 1;
        }

        // Call paintRowBackgrounds in order to "underlay" any
        // Colors set by cell or row renderes
        Graphics rgbd = g.create();
        try {
            // Backgrounds are painted from rMin down to the full table height, not only to rMax.
            paintRowBackgrounds(rgbd, rMin, 0, end, table.getHeight());
        } finally {
            rgbd.dispose();
        }

        if (table.getRowCount() > 0) {
            // Paint the cells.
            Graphics cg = g.create();
            try {
                paintCellRange(cg, rMin, rMax, 0, end);
            } finally {
                cg.dispose();
            }
            int cs = ((ListBoxTable) table).getCellSelection().getRow();

            // The focus rectangle is drawn only with a fixed header, keyboard focus and a focused
            // row. A focused row at or past the visible row count is drawn at row 0.
            if (((ListBoxTable) table).getFixedHeader() && table.hasFocus()
                    && cs > -1) {
                if (cs >= ((ListBoxTable) table).getVisibleRowCount()) {
                    cs = 0;
                }
                Graphics cg2 = g.create();
                try {
                    paintFocusCell(cg2, cs, ((ListBoxTable) table).getCellSelection()
                            .getColumn());
                } finally {
                    cg2.dispose();
                }
            }
        }
        Graphics lg = g.create();
        try {
            // Paint the grid lines.
            paintGridLines(lg, 0, end);
        } finally {
            lg.dispose();
        }
    }

    /**
     * Draws a one-pixel dotted border whose dots alternate black and the table background. In both
     * branches endrow holds the width and endcol the height. With no column or with hover active,
     * it spans the whole row: top is getRowHeight() * selr, for example 16 * 3 = 48, and width is
     * the larger of viewport and table width.
     */
    private void paintFocusCell(Graphics g, int selr, int selc) {
        // Paint the dotted focus rectangle.
        int begcol, endcol, begrow, endrow;
        if (selc == -1 || ((ListBoxTable) table).getHoverActive()) {
            begrow = table.getRowHeight() * selr;
            endrow = Math.max(((ListBoxTable) table).getViewportWidth(), table
                    .getWidth());
            begcol = 0;
            endcol = table.getRowHeight(selr);
        } else {
            // it's a cell - get cell extent
            Rectangle cell = table.getCellRect(selr, selc, true);
            begcol = cell.x;
            begrow = cell.y;
            endrow = cell.width;
            endcol = cell.height;
        }

        // Dot colour follows the parity of the absolute coordinate, so the dot pattern lines up
        // the same way on every edge.
        for (int i = begcol; i < begcol + endrow; i++) {
            g.setColor(i % 2 == 0 ? Color.BLACK : table.getBackground());
            g.fillRect(i, begrow, 1, 1);
            g.fillRect(i, begrow + endcol - 1, 1, 1);
        }

        for (int i = begrow; i < begrow + endcol; i++) {
            g.setColor(i % 2 == 0 ? Color.BLACK : table.getBackground());
            g.fillRect(begcol, i, 1, 1);
            g.fillRect(begcol + endrow - 1, i, 1, 1);
        }

    }

    /**
     * This method is called by paint. It displays the background color of the Table.
     *
     * @param g  the graphics object to draw on
     * @param rMin the lowest row to paint on
     * @param cMin the column whose left edge starts the row backgrounds
     * @param cMax the highest column to paint on
     * @param hMax the height up to which rows are painted
     */
    private void paintRowBackgrounds(Graphics g, int rMin, int cMin, int cMax,
                                     int hMax) {
        // Save the state
        Color savedColor = g.getColor();

        // Only the x of this cell is used, as the left edge of every background band.
        Rectangle rMinCell = table.getCellRect(rMin, cMin, true);

        int wMax = Math.max(((ListBoxTable) table).getViewportWidth(), table
                .getWidth());

        // Walks from row 0, adding row heights to find where rMin starts. Rows above rMin are
        // skipped but still counted. The loop ends on hMax rather than on the row count, so
        // indices past the last row are also passed to getRowHeight and getRowBackground. If hMax
        // is 0 or less, nothing is painted.
        int currentY = 0;
        for (int currentRow = 0; currentY < hMax; currentRow++) {
            if (currentRow >= rMin) {
                Color rowColor = ((ListBoxTable) table)
                        .getRowBackground(currentRow);

                // A row with no background of its own falls back to the table background. The next
                // check skips the fill if that is null too.
                if (rowColor == null) {

                    rowColor = table.getBackground();

                }

                if (rowColor != null) {

                    g.setColor(rowColor);
                    g.fillRect(rMinCell.x, currentY, wMax, table.getRowHeight(currentRow));
                }
                // reset
                g.setColor(savedColor);
            }
            currentY += table.getRowHeight(currentRow);
        }
    }

    /**
     * Paints the horizontal and vertical grid lines inside the clip, using the grid color of the table. Vertical lines
     * are drawn for the columns c1 to c2.
     */
    private void paintGridLines(Graphics g, int c1, int c2) {
        // Horizontal lines use the single getRowHeight() value, not per-row heights. With rh 16,
        // lines fall at y = 15, 31, 47 and so on. Only lines at or below the clip top are drawn,
        // and the loop stops once the clip bottom is passed.
        g.setColor(table.getGridColor());

        // Get the bounds of this area
        Rectangle extent = g.getClipBounds();

        // If the draw area is wider then our rows
        int w = Math.max(((ListBoxTable) table).getViewportWidth() - 1, table
                .getWidth());
        int rh = table.getRowHeight();

        // Draw the horizontal lines
        if (table.getShowHorizontalLines()) {
            int tableHeight = 0;
            while (tableHeight <= extent.y + extent.height) {
                tableHeight += rh;

                if (tableHeight >= extent.y) {
                    g.drawLine(extent.x, tableHeight - 1, extent.x + w,
                            tableHeight - 1);
                }
            }

        } // if

        // Each table row (step rh, index cc) may be split into stacked lines by columns flagged
        // isLineBreakBefore. At each break xr restarts at 0, dyt moves down by the previous line's
        // height, and rh1 becomes the height of line rt. Rows wholly above the clip are skipped,
        // but cc still counts them so it stays equal to the row index.
        if (table.getShowVerticalLines()) {
            int th = 0;
            int cc = 0;
            // Draw the vertical lines.
            while (th <= extent.y + extent.height) {
                if (th + rh >= extent.y) {
                    int xr = 0;
                    int dyt = 0;
                    int rt = 0;
                    int rh1 = ((ListBoxTable) table)
                            .getLineRowHeight(cc, rt);

                    // x positions already used by a line of this row
                    List<Integer> xcs = new ArrayList();

                    for (int c = c1; c <= c2; c++) {
                        ListBoxTableColumn tc = (ListBoxTableColumn) table
                                .getColumnModel().getColumn(c);
                        if (tc.isLineBreakBefore()) {
                            // the column starts a new line within the row
                            xr = 0;
                            dyt += rh1;
                            rt++;
                            rh1 = ((ListBoxTable) table)
                                    .getLineRowHeight(cc, rt);
                        }

                        xr += tc.getWidth();

                        // snap to a line one pixel away to keep lines aligned
                        if (!xcs.contains(new Integer(xr))) {
                            if (xcs.contains(new Integer(xr - 1))) {
                                xr--;
                            } else if (xcs.contains(new Integer(xr + 1))) {
                                xr++;
                            } else {
                                xcs.add(new Integer(xr));
                            }
                        }

                        if (tc.hasColumnSeparator()) {
                            int dyb = th + dyt + rh1 - 1;
                            // Style 2 draws a double line at xr - 2 and xr for every column but
                            // the last. Otherwise a single line is drawn at xr - 1. Both run from
                            // the top of the current line to one pixel above its bottom.
                            if (((ListBoxTable) table).getVerticalLineStyle() == 2
                                    && c != table.getColumnCount() - 1) {
                                g.drawLine(xr - 2, th + dyt, xr - 2, dyb);
                                g.drawLine(xr, th + dyt, xr, dyb);
                            } else {
                                g.drawLine(xr - 1, th + dyt, xr - 1, dyb);
                            }
                        } // if
                    } // for
                } // if

                th += rh;
                cc++;
            } // while

        } // if
    }

    private void paintCellRange(Graphics g, int rMin, int rMax, int cMin,
                                int cMax) {
        for (int row = rMin; row <= rMax; row++) {
            for (int column = cMin; column <= cMax; column++) {
                paintCell(g, table.getCellRect(row, column, true), row, column);
            }
        }
        // Renderer components are removed from the renderer pane after each range so they are not
        // left attached to it.
        rendererPane.removeAll();
    }

    /**
     * The cell background is filled only when computeCellBackground returns non-null; otherwise
     * the row background shows through. The cell being edited is not painted here: its editor
     * component only gets its bounds set to the adjusted rectangle.
     */
    private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        // Paint the cell's background
        Color cellBackground = ((ListBoxTable) table).computeCellBackground(
                row, column);
        ListBoxTableColumn tc = (ListBoxTableColumn) table.getColumnModel()
                .getColumn(column);

        if (cellBackground != null) {
            g.setColor(cellBackground);
            g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
        }

        // Draw the cell
        if (table.isEditing() && table.getEditingRow() == row
                && table.getEditingColumn() == column) {
            Component component = table.getEditorComponent();

            component.setBounds(((ListBoxTable) table).adjustForEditor(
                    component, cellRect, tc.isContentStretched(),
                    tc.getJustification()));
            component.validate();
        } else {
            TableCellRenderer renderer = table.getCellRenderer(row, column);
            Component component = table.prepareRenderer(renderer, row, column);
            Rectangle adjustedRect = ((ListBoxTable) table).adjustForEditor(
                    component, cellRect, tc.isContentStretched(),
                    tc.getJustification());
            Rectangle gredCoords = adjustedRect;
            Point curs = ((ListBoxTable) table).getLastPoint();

            // Button renderers get their rollover state from the last mouse point, so hover shows
            // only while the stored point lies inside the adjusted rectangle.
            if (component instanceof AbstractButton) {

                ((AbstractButton) component).getModel().setRollover(
                        curs == null ? false : gredCoords.contains(curs));

            }

            // The renderer is moved left by the display length and widened by the same amount. Its
            // first dx pixels fall outside the cell clip while its right edge stays put. For
            // example, with dx 10 and an adjusted x equal to the cell x, painting starts at -10.
            int dx = tc.getDisplayLength();
            // make the adjusted cell rect relative to the
            // graphics being used to paint it.
            Graphics gg = g.create(cellRect.x, cellRect.y, cellRect.width,
                    cellRect.height);
            // An invisible renderer is not painted, but the underline below is still drawn.
            if (component.isVisible()) {

                rendererPane.paintComponent(gg, component, table,
                        adjustedRect.x - cellRect.x - dx, adjustedRect.y
                                - cellRect.y, adjustedRect.width + dx,
                        adjustedRect.height, true);

            }
            gg.dispose();

            // underline editable content
            if (tc.isUnderlineEditableCells()
                    && table.isCellEditable(row, column)) {
                // The renderer is cast to JComponent here. The line is drawn 2 px above the cell
                // bottom in the grid colour, starting at the left inset.
                Insets insets = ((JComponent) component).getInsets();
                g.setColor(table.getGridColor());
                g.drawLine(cellRect.x + insets.left, cellRect.y
                        + cellRect.height - 2, cellRect.x + cellRect.width
                        - insets.left - insets.right, cellRect.y
                        + cellRect.height - 2);

            }
        }

    }

    /**
     * Creates the mouse listener for the table.
     */
    protected MouseInputListener createMouseInputListener() {
        return new MouseHandler();
    }

    protected void installDefaults() {
        super.installDefaults();
        table.setTransferHandler(new TableTransferHandler());
    }

    /**
     * Installs the key bindings of the table and replaces the default table actions by the ones of this UI.
     */
    protected void installKeyboardActions() {
        super.installKeyboardActions();

        // input map
        // --------------------------------------------------------------

        InputMap km = null;

        km = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        km.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tabForward");
        km
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                        InputEvent.SHIFT_DOWN_MASK), "tabBackward");

        // A Shift or Ctrl press carries its own modifier mask, so the press strokes need that
        // mask. Releases are matched with no mask. Together these keep the selection model
        // adjusting while the key is held.
        km.put(KeyStroke.getKeyStroke(KeyEvent.VK_SHIFT,
                InputEvent.SHIFT_DOWN_MASK, false), "startSelectionChange");
        km.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL,
                InputEvent.CTRL_DOWN_MASK, false), "startSelectionChange");
        km.put(KeyStroke.getKeyStroke(KeyEvent.VK_SHIFT, 0, true),
                "endSelectionChange");
        km.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, 0, true),
                "endSelectionChange");

        // These fresh keys have no action in the action map, so Enter and Shift+Enter no longer
        // reach the inherited table bindings.
        km.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new Object());
        km.put(KeyStroke
                .getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK),
                new Object());

        table.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, km);

        km = table.getInputMap(JComponent.WHEN_FOCUSED);

        km
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
                        "toggleFocusedRow");
        km.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_DOWN_MASK),
                "toggleFocusedRowExtend");
        km.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
                (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)),
                "toggleFocusedRowControlExtend");
        km.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
                KeyEvent.CTRL_DOWN_MASK), "toggleFocusedRowControl");

        table.setInputMap(JComponent.WHEN_FOCUSED, km);

        ActionMap activeMap = table.getActionMap();

        // Without an action map, none of the overrides below are installed. setScrollUpEnabled and
        // setScrollDownEnabled rely on these entries being present.
        if (activeMap == null) {
            return;
        }

        // clear unecessary entries; those acctions will not take place
        // --------------------------------------------------------------
        activeMap.put("selectFirstColumnExtendSelection", noOpAction);
        activeMap.put("selectLastColumnExtendSelection", noOpAction);
        activeMap.put("selectFirstRowExtendSelection", noOpAction);
        activeMap.put("selectLastRowExtendSelection", noOpAction);

        activeMap.put("selectFirstRow", noOpAction);
        activeMap.put("selectLastRow", noOpAction);
        activeMap.put("selectLastColumn", noOpAction);
        activeMap.put("selectFirstColumn", noOpAction);

        activeMap.put("scrollLeftChangeSelection", noOpAction);
        activeMap.put("scrollRightChangeSelection", noOpAction);
        activeMap.put("scrollLeftExtendSelection", noOpAction);
        activeMap.put("scrollRightExtendSelection", noOpAction);

        // override the block scroll up/down behavior
        activeMap.put("scrollUpChangeSelection", new PageScrollAction(true));
        activeMap.put("scrollDownChangeSelection", new PageScrollAction(false));
        activeMap.put("scrollUpExtendSelection", new PageScrollAction(true));
        activeMap.put("scrollDownExtendSelection", new PageScrollAction(false));

        activeMap.put("selectNextRow", new ArrowKeyAction(KeyEvent.VK_DOWN,
                false));
        activeMap.put("selectPreviousRow",
                new ArrowKeyAction(KeyEvent.VK_UP, false));
        activeMap.put("selectNextRowExtendSelection", new ArrowKeyAction(
                KeyEvent.VK_DOWN, true));
        activeMap.put("selectPreviousRowExtendSelection", new ArrowKeyAction(
                KeyEvent.VK_UP, true));
        activeMap.put("selectNextColumn", new ArrowKeyAction(
                KeyEvent.VK_RIGHT, false));
        activeMap.put("selectNextColumnExtendSelection", new ArrowKeyAction(
                KeyEvent.VK_RIGHT, true));
        activeMap.put("selectPreviousColumn", new ArrowKeyAction(
                KeyEvent.VK_LEFT, false));
        activeMap.put("selectPreviousColumnExtendSelection",
                new ArrowKeyAction(KeyEvent.VK_LEFT, true));

        activeMap.put("startEditing", noOpAction);

        activeMap.put("tabForward", new TabAction(true));
        activeMap.put("tabBackward", new TabAction(false));

        // acctions for keyboard selection
        activeMap.put("toggleFocusedRow", new ToggleRowAction(false, false));
        activeMap.put("toggleFocusedRowExtend", new ToggleRowAction(true,
                false));
        activeMap.put("toggleFocusedRowControl", new ToggleRowAction(false,
                true));
        activeMap.put("toggleFocusedRowControlExtend", new ToggleRowAction(
                true, true));

        // selection adjusting while keys are pressed while focus is in
        // table, on all renderers and editors
        activeMap.put("endSelectionChange", new SelectionAdjustAction(false));
        activeMap.put("startSelectionChange", new SelectionAdjustAction(true));
    }

    // scroll action flags
    // --------------------------------------------------------------
    public void setScrollUpEnabled(boolean enabled) {
        ActionMap activeMap = table.getActionMap();
        if (activeMap != null) {
            activeMap.get("scrollUpChangeSelection").setEnabled(enabled);
            activeMap.get("scrollUpExtendSelection").setEnabled(enabled);
        }
    }

    public void setScrollDownEnabled(boolean enabled) {
        ActionMap activeMap = table.getActionMap();
        if (activeMap != null) {
            activeMap.get("scrollDownChangeSelection").setEnabled(enabled);
            activeMap.get("scrollDownExtendSelection").setEnabled(enabled);
        }
    }

    /**
     * A new instance is made per component because the UI keeps the table it is installed on.
     */
    public static ComponentUI createUI(JComponent c) {
        return new EnhancedTableUI();
    }

    /**
     * First responders called in response to keyboard forward (tab) and backward (shift+tab) navigation.
     */
    private static class TabAction extends AbstractAction {

        private boolean forward = true;

        private TabAction(boolean forward) {
            this.forward = forward;
        }

        public void actionPerformed(ActionEvent ev) {

            ((ListBoxTable) ev.getSource()).moveFocus(forward);

        }

    }

    /**
     * Responds to possitive and negative block scroll events (pg dn, pg up keystrokes etc).
     */
    private static class PageScrollAction extends AbstractAction {

        private final boolean forward;

        PageScrollAction(boolean forward) {
            super();
            this.forward = forward;
        }

        /**
         * Here forward means page up: it is bound to the scrollUp entries. When every row is
         * already loaded, only a page event is fired and focus stays where it is.
         */
        public void actionPerformed(ActionEvent e) {
            // ListBoxTable where the scroll will be performed
            ListBoxTable listBox;
            listBox = (ListBoxTable) e.getSource();

            if (listBox.getTotalRowCount() == listBox.getRowCount()) {
                // paging all the way up or down.
                if (forward) {
                    listBox.getEventSupport().firePageUp();
                } else {
                    listBox.getEventSupport().firePageDown();
                }
                return;
            }

            // If the editor refuses to stop, the key is ignored.
            if (listBox.isEditing()) {
                if (!listBox.getCellEditor().stopCellEditing()) {
                    return;
                }
            }

            Dimension s = listBox.getParent().getSize();
            int h = s.height;
            // current focused position
            int currentRow = listBox.getCellSelection().getRow();
            int currentColumn = listBox.getCellSelection().getColumn();
            boolean hasPageAbove = listBox.getVisibleRowCount() < listBox.getRowCount();

            // Page down on the last row, or on row 0 while rows lie above the visible ones, fires
            // firePageDown. Page up on row 0, or on the last row in that same case, fires
            // firePageUp. Every other case moves focus within the loaded rows.
            if ((currentRow != listBox.getRowCount() - 1 && (currentRow != 0 || !hasPageAbove))
                    || forward) {
                if ((currentRow == 0 || (currentRow == listBox.getRowCount() - 1 && hasPageAbove))
                        && forward) {
                    // if we are at the first or last page then fire page flip
                    // event instead of re-focusing within the current page
                    // hopefully the renders can respond to this and scroll the
                    // table
                    // up a page. if they don't nothing will happened.
                    listBox.getEventSupport().firePageUp();
                    return;
                }
                // new cell location to focus on after page scroll; this will be
                // about a viewport height above the current cell for page up
                // and below it for page down
                Rectangle rect = listBox.getCellRect(currentRow,
                        currentColumn, true);
                // Page up moves by the viewport height less 1.5 rows; page down moves by the
                // height less 0.5 rows. With h 200, row height 20 and y 300, up gives 130 (row 6)
                // and down gives 490 (row 24).
                rect.y = (int) (forward ? rect.y - h + listBox.getRowHeight()
                        * 1.5 : rect.y + h - listBox.getRowHeight() * 0.5);
                int pageDown = listBox.rowAtPoint(rect.getLocation());
                // check if we have reached the upper or lower bounds of the
                // table
                if (pageDown == -1) {
                    pageDown = forward ? 0 : listBox.getRowCount() - 1;
                }

                // fire list clicked event so the new cell editor can be
                // set and move the cell selection to the next page
                listBox.getEventSupport()
                        .fireListClicked(
                                new ListBoxEvent(pageDown, currentColumn, 0));
                // move the focus on to the new row
                listBox.getCellSelection().setFocus(pageDown, currentColumn,
                        false, null);
                // In single or single-interval mode the selection follows the new row. In
                // multiple-interval mode the row is only scrolled into view and the selection is
                // kept.
                if (listBox.getSelectionModel().getSelectionMode() != ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
                    listBox.changeSelection(pageDown, 0, false, false);
                } else {
                    listBox.scrollRectToVisible(listBox.getCellRect(pageDown,
                            0, true));
                }

            } else {
                // if we are at the first or last page then fire page flip
                // event instead of re-focusing within the current page
                // hopefully the renders can respond to this and scroll the
                // table up a page. if they don't nothing will happened.
                listBox.getEventSupport().firePageDown();
            }
        }
    }

    // key action for navigation and selection through cells
    private static class ArrowKeyAction extends AbstractAction {
        private final int keyCode;

        private final boolean extend;

        ArrowKeyAction(int keyCode, boolean extend) {
            this.keyCode = keyCode;
            this.extend = extend;
        }

        public void actionPerformed(ActionEvent e) {
            final ListBoxTable listBox = (ListBoxTable) e.getSource();
            // Here r holds the column index and c the row index.
            int r = listBox.getCellSelection().getColumn();
            int c = listBox.getCellSelection().getRow();

            if (keyCode == KeyEvent.VK_UP) {
                c--;
            } else if (keyCode == KeyEvent.VK_DOWN) {
                c++;
            } else if (keyCode == KeyEvent.VK_LEFT) {
                r--;
            } else if (keyCode == KeyEvent.VK_RIGHT) {
                r++;
            }

            // wrap around to the next or previous column
            if (c >= listBox.getVisibleRowCount()) {
                if (!listBox.getHoverActive()) {
                    c = 0;
                    r++;
                }
            } else if (c < 0) {
                if (!listBox.getHoverActive()) {
                    c = listBox.getVisibleRowCount() - 1;
                    r--;
                }
            }

            // Rows are checked against the visible row count, not the full row count. A move past
            // the first or last column does nothing.
            if (c > -1 && c < listBox.getVisibleRowCount() && r > -1
                    && r < listBox.getColumnCount()) {

                listBox.getEventSupport().fireListClicked(new ListBoxEvent(c, r, 0));
                if (listBox.isCellEditable(c, r)) {
                    listBox.editCellAt(c, r);
                } else {
                    if (listBox.isEditing()) {
                        listBox.getCellEditor().stopCellEditing();
                    }
                }
                listBox.getCellSelection().setFocus(c, r, false,
                        null);

                // Without extend, and with either a non-single mode or no selection, only the view
                // scrolls. The scroll runs after the current event is handled. Otherwise the
                // selection moves to the row, with extend passed on.
                if (!extend
                        && (listBox.getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION || listBox
                        .getSelectedRowCount() <= 0)) {
                    final Rectangle target = listBox.getScrollRect(c, r, false,
                            true);
                    if (target != null) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                listBox.scrollRectToVisible(target);
                                listBox.repaint();
                            }
                        });
                    }
                } else {
                    listBox.changeSelection(c, 0, false, extend);
                }
            }
        }
    }

    private static class ToggleRowAction extends AbstractAction {

        private final boolean extend;
        private final boolean control;

        ToggleRowAction(boolean extend, boolean control) {
            this.extend = extend;
            this.control = control;
        }

        public void actionPerformed(ActionEvent ev) {
            ListBoxTable listBox = null;

            listBox = (ListBoxTable) ev.getSource();
            int selectionModel = listBox.getSelectionModel()
                    .getSelectionMode();
            int r = listBox.getCellSelection().getRow();
            int c = listBox.getCellSelection().getColumn();

            // if the selection mode is multiple or ranged this method acts
            // as a controll toggle on the selected line
            boolean selected = listBox.isRowSelected(r);
            if (r != -1) {
                // - trigger list clicked event
                listBox.getEventSupport().fireListClicked(
                        new ListBoxEvent(r, c, 0));
                if (extend) {
                    // Extending toggles only in single-selection mode; in the other modes it
                    // extends from the anchor.
                    listBox.changeSelection(r, c,
                            (selectionModel == ListSelectionModel.SINGLE_SELECTION),
                            true);
                } else {
                    if (!control) {
                        listBox.clearSelection();
                    }
                    if (selected) {
                        listBox.removeRowSelectionInterval(r, r);
                    } else {
                        listBox.addRowSelectionInterval(r, r);
                    }
                }
            }
        }
    }

    private static class SelectionAdjustAction extends AbstractAction {

        private final boolean adjusting;

        SelectionAdjustAction(boolean adjusting) {
            this.adjusting = adjusting;
        }

        /**
         * Bound to the Shift and Ctrl press and release. While either key is held, selection
         * listeners see the value as adjusting.
         */
        public void actionPerformed(ActionEvent e) {
            ListBoxTable listBox = (ListBoxTable) e.getSource();
            listBox.getSelectionModel().setValueIsAdjusting(adjusting);
        }
    }

    /**
     * Mouse handling of the table: click events, editor forwarding, selection and rollover.
     */
    private static class MouseHandler extends MouseInputAdapter {
        /**
         * pressSelected records whether the pressed row ended up selected; a drag adds rows only
         * while it is true. lastRow is the row of the last press or drag, and -1 after a release;
         * a click event fires only when the row changes.
         */
        private boolean pressSelected = false;

        private int lastRow;

        /**
         * Creates a new MouseHandler.
         */
        public MouseHandler() {
            super();
            this.lastRow = -1;
        }

        // TableUI mouse listener methods
        // ------------------------------------------------------------------------------------

        /**
         * Called when the mouse is pressed. This implementation passed mouse input to the cell editor (if any) and
         * fires off ListBoxEvents.
         *
         * @param e the mouse event
         */
        public void mousePressed(MouseEvent e) {
            if (!(e.getSource() instanceof ListBoxTable)) {
                return;
            }
            ListBoxTable listBox = ((ListBoxTable) e.getSource());
            int r = listBox.rowAtPoint(e.getPoint());
            int c = listBox.columnAtPoint(e.getPoint());
            Component forwardTarget = null;

            // The click event fires before any check, so even a right click on a selected row
            // reports a click; that press then only moves focus and scrolls.
            fireClickAt(listBox, e);
            // - fix selection for move events
            if (!isSelectionAllowed(e)) {
                // - fix selection for move events
                scrollCellIntoView(e);
                return;
            }

            // Read before editing or selection changes. lastRow is set before the return below, so
            // a drag that starts off the rows compares against -1.
            boolean wasSelected = listBox.isRowSelected(r);
            lastRow = r;
            if (r == -1) {
                return;
            }

            if (listBox.getCellEditor() != null
                    && (listBox.getEditingColumn() != c || listBox
                    .getEditingRow() != r)) {
                listBox.getCellEditor().stopCellEditing();
            }
            // - fix selection for move events
            scrollCellIntoView(e);

            // - forward mouse pressed event to the cell editor where it will be
            // fed into text fields and looked at by buttons.
            if (c != -1) {
                if (listBox.editCellAt(r, c)) {
                    forwardTarget = forwardToEditor(e);
                } else {
                    if (listBox.isRequestFocusEnabled()) {
                        listBox.requestFocus();
                    }
                }
                // - evaluate click sequence and fire ListBoxMouseEvent if there
                // was
                // a double click. Clients should not worry about the frequency
                // of
                // clicks.
                if ((e.getClickCount() % 2) == 0) {
                    ListBoxMouseEvent doubleClick = new ListBoxMouseEvent(r, c,
                            listBox.convertCellPoint(r, c, pointInCell(listBox,
                                    r, c, e.getPoint())), isSelectionAllowed(e),
                            e);
                    listBox.getEventSupport().fireDoubleClicked(doubleClick);
                    return;
                }
            }
            // - ALT press selects cells instead of rows
            if (e.isAltDown()) {
                listBox.clearSelection();
                pressSelected = false;
                listBox.setCellSelectionAnchor(r, c);
                listBox.extendCellSelection(r, c);
            } else {

                // Clicking the mouse might start a cell-select. Block the table
                // selection model here until the mouse is released so that
                // intermediate values are not fired. x.setValueIsAdjusting(true)
                // will result in the actual stop-value being fired again when
                // released.
                listBox.getSelectionModel().setValueIsAdjusting(true);
                // - a press on a selected row forwarded to a button editor keeps
                // the selection
                if (!wasSelected || !(forwardTarget instanceof ButtonComponent)) {
                    // A press on the only selected row clears the selection. Otherwise Ctrl, or
                    // toggle selection without Shift, toggles the row, and Shift extends to it.
                    if (wasSelected && listBox.getSelectedRowCount() == 1) {
                        listBox.getSelectionModel().clearSelection();
                    } else {
                        listBox.changeSelection(r, c,
                                ((!e.isShiftDown() && listBox.isToggleSelection()) || e.isControlDown()),
                                e.isShiftDown());
                    }
                }

                pressSelected = listBox.isRowSelected(r);
            }
        }

        public void mouseExited(MouseEvent evt) {
            if (!(evt.getSource() instanceof ListBoxTable)) {
                return;
            }
            ListBoxTable listBox = ((ListBoxTable) evt.getSource());
            // With no stored point there is nothing to repaint, so the method only clears it
            // again.
            if (listBox.getLastPoint() == null) {
                // It's already been reset, no point
                // redrawing
                listBox.setLastPoint((Point) null);
                return;
            }
            int row = listBox.rowAtPoint(listBox.getLastPoint());
            int column = listBox.columnAtPoint(listBox.getLastPoint());
            // Originally thought it to be safe to assume if the
            // renderer is a button that the current coords from
            // getLastPoint NEED to be over the renderer, but it
            // may not be, thus resulting in a recursive update.
            if (row >= 0 && column >= 0 && listBox
                    .prepareRenderer(listBox.getCellRenderer(row, column), row,
                            column) instanceof AbstractButton) {
                listBox.repaint(listBox.getCellRect(row, column, false));
            }
            ((ListBoxTable) evt.getSource()).setLastPoint((Point) null);
        }

        /**
         * When moved perform the following, if the cell that the MouseEvent occurs in contains a JButton as the
         * renderer then set that JButton's mouseover state. Also, cause the last renderer under the mouse to loose its
         * rollover status.
         */
        public void mouseMoved(MouseEvent e) {
            // The last point is stored only over cells with a button renderer. Moving onto any
            // other cell leaves it unchanged.
            if (!(e.getSource() instanceof ListBoxTable)) {
                return;
            }
            ListBoxTable listBox = (ListBoxTable) e.getSource();
            int rowMouseMovedOver = listBox.rowAtPoint(e.getPoint());
            int colMouseMovedOver = listBox.columnAtPoint(e.getPoint());
            if (rowMouseMovedOver != -1 && colMouseMovedOver != -1) {
                if (listBox.prepareRenderer(listBox.getCellRenderer(
                        rowMouseMovedOver, colMouseMovedOver),
                        rowMouseMovedOver, colMouseMovedOver) instanceof AbstractButton) {
                    // Repaint the last renderer under the mouse so that it
                    // loses its rollover state
                    if (listBox.getLastPoint() != null) {
                        int oldRow = listBox.rowAtPoint(listBox.getLastPoint());
                        int oldCol = listBox.columnAtPoint(listBox.getLastPoint());
                        if (oldRow != rowMouseMovedOver
                                || oldCol != colMouseMovedOver) {
                            // Originally thought it to be safe to assume
                            // if the
                            // renderer is a button that the current
                            // coords from
                            // getLastPoint NEED to be over the renderer,
                            // but it
                            // may not be, thus resulting in a recursive
                            // update.
                            if (oldRow >= 0 && oldCol >= 0) {
                                listBox.repaint(listBox.getCellRect(oldRow,
                                        oldCol, false));
                            }
                        }
                    }
                    if (rowMouseMovedOver >= 0 && colMouseMovedOver >= 0) {
                        listBox.setLastPoint(e.getPoint());
                        // Paint the cell because the mouse is over
                        // it now.
                        listBox.repaint(listBox.getCellRect(rowMouseMovedOver,
                                colMouseMovedOver, false));
                    } else {
                        // The mouse is no longer over the last
                        // renderer requesting roll over, reset last
                        // location.
                        listBox.setLastPoint((Point) null);
                    }
                }
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (!(e.getSource() instanceof ListBoxTable)) {
                return;
            }

            ListBoxTable listBox = ((ListBoxTable) e.getSource());
            // - get mouse coords
            int r = listBox.rowAtPoint(e.getPoint());
            int c = listBox.columnAtPoint(e.getPoint());
            // - fire cick event once row changed
            if (lastRow != r) {
                fireClickAt(listBox, e);
            }

            // - fix selection for move events
            if (!isSelectionAllowed(e)) {
                listBox.getCellSelection().setDragging(true);
                // - fix selection for move events
                scrollCellIntoView(e);
                return;
            }

            if (r == -1) {
                return;
            }

            // Dragging onto a different editable cell starts editing there and passes the drag on
            // to that editor.
            if (c != -1
                    && (listBox.getEditingRow() != r || listBox
                    .getEditingColumn() != c)) {
                if (listBox.isCellEditable(r, c)) {
                    if (listBox.editCellAt(r, c)) {
                        forwardToEditor(e);
                    }
                }
            }
            listBox.getCellSelection().setDragging(true);

            // - fix selection for move events
            scrollCellIntoView(e);
            // - ALT drag extends the cell selection
            if (e.isAltDown()) {
                listBox.extendCellSelection(r, c);
            } else {
                // - pick up the selection at mouse click position.
                listBox.updateSelection();
                // A row entered while dragging is added only if the pressed row was selected.
                // Without Ctrl and with the anchor at or above the row, the selection extends:
                // anchor 2 dragged to 5 selects 2 to 5. Otherwise the row is toggled on its own.
                if (!listBox.isRowSelected(r) && pressSelected) {
                    if (!e.isControlDown()
                            && listBox.getSelectionModel()
                            .getAnchorSelectionIndex() <= r) {
                        listBox.changeSelection(r, c, false, true);
                    } else {
                        listBox.changeSelection(r, c, true, false);
                    }

                }
            }
            lastRow = r;
        }

        /**
         * Called when the mouse was released. Fires a click event if the row changed, ends the selection adjustment
         * and forwards the event to the active editor.
         *
         * @param e the mouse event
         */
        public void mouseReleased(MouseEvent e) {
            if (!(e.getSource() instanceof ListBoxTable)) {
                return;
            }
            ListBoxTable listBox = ((ListBoxTable) e.getSource());
            // fire a click if the mouse was released on another row
            int r = listBox.rowAtPoint(e.getPoint());
            if (lastRow != r) {
                fireClickAt(listBox, e);
            }
            listBox.getCellSelection().setDragging(false);
            // - pick up the selection at mouse click position.
            listBox.updateSelection();
            // - fix for dragging back off the list and when re-releasing the
            // mouse
            // paint cannot be conrolled by the table.
            if (!(e.isControlDown()) && !e.isShiftDown()) {
                // While Ctrl or Shift is held the model stays adjusting; it ends when the modifier
                // release runs endSelectionChange.
                listBox.getSelectionModel().setValueIsAdjusting(false);
            }

            // For a right click on a selected row, the editor gets no release, and lastRow and
            // pressSelected are not reset.
            if (!isSelectionAllowed(e)) {
                return;
            }
            forwardToEditor(e);
            lastRow = -1;
            pressSelected = false;
        }

        /**
         * Fire ListBoxMouseEvent for the cell under the mouse.
         */
        private void fireClickAt(ListBoxTable listBox, MouseEvent e) {
            Point clickPoint = e.getPoint();
            int r = listBox.rowAtPoint(clickPoint);
            int c = listBox.columnAtPoint(clickPoint);
            if (r == -1 || c == -1) {
                return;
            }
            // The click time is set from the event before listeners are told of the click.
            listBox.setLastClickTime(e.getWhen());
            ListBoxMouseEvent click = new ListBoxMouseEvent(r, c, listBox
                    .convertCellPoint(r, c, pointInCell(listBox, r, c,
                            clickPoint)), isSelectionAllowed(e), e);
            listBox.getEventSupport().fireListClicked(click);
        }

        /**
         * Returns false only for a right-button event over a row that is already selected; other
         * buttons are always allowed.
         */
        private boolean isSelectionAllowed(MouseEvent e) {
            // - don't change selection by mouse rigt click if seleted row.
            // - allow selection on right click if no selection
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
                ListBoxTable listBox = (ListBoxTable) e.getSource();
                int r = listBox.rowAtPoint(e.getPoint());
                if (listBox.isRowSelected(r)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Moves the focus to the cell of the event and scrolls that cell into view.
         */
        private void scrollCellIntoView(MouseEvent e) {
            ListBoxTable listBox = ((ListBoxTable) e.getSource());
            int r = listBox.rowAtPoint(e.getPoint());
            int c = listBox.columnAtPoint(e.getPoint());
            // r and c may be -1 when the point is off the cells; they are passed on unchanged. The
            // view scrolls only when a scroll rectangle is returned, but revalidate always runs.
            Rectangle nextCellInView = listBox.getScrollRect(
                    r, c, false, true);
            listBox.getCellSelection().setFocus(r, c, false, pointInCell(
                    listBox, r, c, e.getPoint()));
            if (nextCellInView != null) {
                listBox.scrollRectToVisible(nextCellInView);
            }
            // for recalculating the scroll panes parantent.
            listBox.revalidate();
        }

        /**
         * Compute the location of the mouse event in the current cell.
         */
        private Point pointInCell(ListBoxTable listBox, int r, int c,
                                  Point p) {
            // For a cell at (100, 40) and a point at (130, 52), the result is (30, 12).
            Rectangle cell = listBox.getCellRect(r, c, true);
            Point pointInCell = new Point(p);
            pointInCell.x -= cell.x;
            pointInCell.y -= cell.y;
            return pointInCell;
        }

        /**
         * Dispatch MouseEvent to the deepest component of the active editor under the event.
         *
         * @param e the Mouse event
         * @return the editor conentent that received the event
         */
        private Component forwardToEditor(MouseEvent e) {
            // if we are not editing, throw the event away.
            ListBoxTable listBox = ((ListBoxTable) e.getSource());
            // Returns null when not editing or when no editor component lies under the point. The
            // target is returned at once, before the event is delivered, so mousePressed can check
            // for a ButtonComponent.
            if (!listBox.isEditing()) {
                return null;
            }
            // Convert the mouse's listBox location to the editor's payload
            Component editor = listBox.getEditorComponent();
            Point editorLoc = SwingUtilities.convertPoint(listBox, e
                    .getPoint(), editor);
            final Component target = SwingUtilities.getDeepestComponentAt(
                    editor, editorLoc.x, editorLoc.y);
            if (target == null) {
                return null;
            }
            final MouseEvent editorEvent = SwingUtilities.convertMouseEvent(
                    listBox, e, target);
            // Dispatch the mouse event later on the event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    target.dispatchEvent(editorEvent);
                }
            });

            return target;
        }
    }

    /**
     * Export is copy only.
     */
    static class TableTransferHandler extends TransferHandler {

        protected Transferable createTransferable(JComponent c) {
            ListBoxTable table = (ListBoxTable) c;
            TableDataTransferable vt = new TableDataTransferable();
            // With selected rows, the result is a grid: row 0 holds the column headers and row j +
            // 1 holds the j-th selected row, with null shown as "". For example, 2 selected rows
            // and 3 columns give a 3 by 3 grid.
            if (table.getSelectedRowCount() > 0) {
                int rows[] = table.getSelectedRows();
                for (int i = 0; i < table.getColumnCount(); i++) {
                    Object obj = table.getColumnModel().getColumn(i)
                            .getHeaderValue();
                    vt.setValueAt(obj == null ? "" : obj.toString(), 0, i);
                    for (int j = 0; j < rows.length; j++) {
                        Object ob = table.getValueAt(rows[j], i);
                        vt.setValueAt(ob == null ? "" : ob.toString(), j + 1,
                                i);
                    }
                }
                return vt;
            }
            CellSelection cs = table.getCellSelection();
            // With no selected rows and no focused row, there is nothing to export.
            if (cs.getRow() == -1
                    ) {
                return null;
            }
            // A focused row with no focused column exports that row's values into row 0, without
            // headers.
            if (cs.getColumn() == -1
                    ) {
                for (int i = 0; i < table.getColumnCount(); i++) {
                    Object obj = table.getValueAt(cs.getRow(), i);
                    vt.setValueAt(obj == null ? "" : obj.toString(), 0, i);
                }
            } else {
                Object obj = null;
                TableCellEditor te = table.getCellEditor(
                        cs.getRow(), cs.getColumn());
                // For a single cell, selected text from an EditableCell editor comes first. Next
                // is the editor value while editing, and last the table value. The result lands at
                // (0, 0).
                if (te instanceof ListBoxCellEditor) {
                    TabbedContent sc = ((ListBoxCellEditor) te)
                            .getEditorContent();
                    if (sc instanceof EditableCell) {
                        obj = ((EditableCell) sc).getSelectedText();
                    }
                }
                if (obj == null) {
                    if (te != null && table.isEditing()) {
                        obj = te.getCellEditorValue();
                    } else {
                        obj = table.getValueAt(cs.getRow(),
                                cs.getColumn()
                        );
                    }
                }
                vt.setValueAt(obj == null ? "" : obj.toString(), 0, 0);
            }
            return vt;
        }

        public int getSourceActions(JComponent c) {
            return COPY;
        }

    }

}
