/*
 * Paints a custom Swing table look and routes its keyboard and mouse input to focus-cell,
 * selection and editing changes. Painting runs in a fixed order: row backgrounds, then cells
 * through the renderer pane, then the dotted focus border, then grid lines. Each painter works on
 * its own Graphics copy. Keyboard actions and the mouse handler move the table's CellCursor
 * (getFocusTracker), start or stop cell editing, change the selection model and fire ListBoxEvents
 * to the table's action listeners. The mouse handler keeps the pressed row and whether it ended up
 * selected between press, drag and release. The transfer handler builds copy-only tabular data
 * from either the row selection or the focus cell.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.event.ListBoxEvent;
import com.fenbefen.client.gui.comp.swing.ListBoxTableColumn;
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
import java.util.Collection;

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
 * <P>
 * A <CODE>ComponentUI</CODE> delegate for the <CODE>ListBoxTable</CODE> class.
 * It paints row backgrounds, cells, the focus cell border and grid lines, and
 * installs its own mouse handling, keyboard actions and transfer handler.
 * </P>
 *
 * <P>
 * The focus cell position is tracked by the table's <CODE>CellCursor</CODE>,
 * which is updated from mouse and keyboard input.
 * </P>
 *
 * @see ListBoxTable
 * @see CellCursor
 */
public class TableUI extends BasicTableUI {
    /* Disabled action that does nothing, used to replace default table actions */
    private static final Action NO_OP_ACTION = new AbstractAction() {
        public void actionPerformed(ActionEvent ae) {
        }
        // Because it reports itself disabled, key dispatch does not run this action, and the
        // keystroke is not treated as handled by the table.
        public boolean isEnabled() {
            return false;
        }
    };

    /**
     * Returns the computed component <CODE>Dimension</CODE> for the given
     * <CODE>width</CODE>; the height covers all rows and at least the viewport.
     */
    private Dimension computeSize(long width) {

        // Height is the bottom edge of the last row's last cell. For example, 10 rows of 20 px
        // give size 200, and with no rows or no columns it stays 0.
        int size = 0;
        int count = table.getRowCount();

        if (count > 0 && table.getColumnCount() > 0) {
            Rectangle bounds = table.getCellRect(count - 1, table.getColumnCount() - 1, true);
            size = bounds.y + bounds.height;
        }

        // With horizontal line style 1, a height exceeding the viewport is reduced by one pixel
        if (size > ((ListBoxTable) table).getViewportHeight() && ((ListBoxTable) table).getHorizontalLineStyle() == IListBox.LINE_STYLE_SINGLE) {
            size--;
        }

        // The width comes from the superclass size and is taken as an absolute value, then capped
        // so the cast to int cannot wrap to a negative number.
        long wdth = Math.abs(width);
        if (wdth > Integer.MAX_VALUE) {
            wdth = Integer.MAX_VALUE;
        }

        // Taking the max with the viewport height makes the table fill its viewport, so
        // backgrounds and grid lines are painted below the last row too.
        return new Dimension((int) wdth, Math.max(size, ((ListBoxTable) table).getViewportHeight()));
    }

    /**
     * Returns the minimum component <CODE>Dimension</CODE> (of the underlying
     * <CODE>grid</CODE> dimension) at the given <CODE>TableComponent</CODE>.
     */
    @Override
    public Dimension getMinimumSize(JComponent c) {
        // The minimum, preferred and maximum sizes all keep the superclass width and replace the
        // height through computeSize, so all three report the same height.
        Dimension dim = super.getMinimumSize(c);
        return computeSize(dim.width);
    }

    /**
     * Returns the preferred component <CODE>Dimension</CODE> (of the underlying
     * <CODE>grid</CODE> dimension) at the given <CODE>TableComponent</CODE>.
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension dim = super.getPreferredSize(c);
        return computeSize(dim.width);
    }

    /**
     * Returns the maximum component <CODE>Dimension</CODE> (of the underlying
     * <CODE>grid</CODE> dimension) at the given <CODE>TableComponent</CODE>.
     */
    @Override
    public Dimension getMaximumSize(JComponent c) {
        Dimension dim = super.getMaximumSize(c);
        return computeSize(dim.width);
    }

    /**
     * Paints row backgrounds, then the cells, the focus cell border and
     * finally the grid lines.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // Nothing to paint without columns
        if (table.getColumnCount() <= 0) {
            return;
        }

        // Get the initial column set bounds --
        int xMin = 0;
        // The column range always spans every column, not only those in the clip, so the loops
        // below visit all columns of each painted row.
        int xMax = table.getColumnCount() - 1;

        if (xMax == -1 && ((ListBoxTable) table).getColumnGroupCount() > 0) {
            xMax = table.getColumnCount() - 1;
        }

        // Organize repaint region
        // -----------------------
        int wdth = ((JComponent) table.getParent()).getVisibleRect().width;
        Rectangle clipBounds = g.getClipBounds();

        // The clip is widened to at least the parent's visible width, so row backgrounds and the
        // focus border reach the viewport's right edge even when the columns are narrower.
        int xRow = table.getVisibleRect().x;
        int wRow = table.getVisibleRect().width;
        if (xRow + wRow < wdth) {
            wRow = wdth;
        }

        // Only the horizontal extent changes here; the vertical range of the original dirty region
        // is kept.
        g.setClip(xRow, clipBounds.y, wRow, clipBounds.height);

        // Retrieve the dirty region's row set bounds --
        Point upperLeft = clipBounds.getLocation();
        Point lowerRight = new Point(clipBounds.x + clipBounds.width - 1,
                clipBounds.y + clipBounds.height - 1);

        // rowAtPoint gives -1 above the first or below the last row. The checks below then fall
        // back to row 0 and the last row, which keeps rowMin..rowMax a valid range.
        int rowMin = table.rowAtPoint(upperLeft);
        int rowMax = table.rowAtPoint(lowerRight);
        if (rowMin == -1) {
            rowMin = 0;
        }
        // When scrolling down, the clip region can be reported to include
        // lastRow + 1
        if (rowMax == -1) {
            rowMax = table.getRowCount() - 1;
        }

        // Paint cell backgrounds
        paintRowBackgrounds(g.create(), rowMin, xMin, xMax, table.getHeight());

        // Paint cell contents
        if (table.getRowCount() > 0) {
            // Each painter gets its own g.create() copy and disposes it, so colour and clip
            // changes in one stage never carry into the next.
            paintCells(g.create(), rowMin, rowMax, xMin, xMax);

            // Focus cell border is painted after the cells
            int curRow = ((ListBoxTable) table).getFocusTracker().getRow();
            // The border is drawn only when row dividers are on and the table has keyboard focus.
            // The CellCursor row is -1 when no cell has focus.
            if (((ListBoxTable) table).isRowDividers() && table.hasFocus() && curRow > -1) {
                // A focus row at or past getVisibleRowLimit() is not on screen, so the border is
                // drawn on row 0 instead.
                if (curRow >= ((ListBoxTable) table).getVisibleRowLimit()) {
                    curRow = 0; // row visually not present
                }
                paintCellBorder(g.create(), curRow, ((ListBoxTable) table).getFocusTracker().getColumn());
            }
        }

        // Paint grid lines
        paintGridLines(g.create(), xMin, xMax);
    }

    // Paint the border around the specified cell, or the whole row --
    private void paintCellBorder(Graphics g, int row, int col) {
        final int x, y, w, h;

        // A column of -1 means the whole row has focus. With editing enabled the whole row is
        // outlined as well, spanning at least the viewport width.
        if (col == -1 || ((ListBoxTable) table).isEditingEnabled()) {

            x = 0;
            // The top edge assumes a uniform row height (row * getRowHeight()), while the height
            // uses the per-row value.
            y = row * table.getRowHeight();
            w = Math.max(((ListBoxTable) table).getViewportWidth(), table.getWidth());
            h = table.getRowHeight(row);

        } else {
            Rectangle rect = table.getCellRect(row, col, true);
            x = rect.x;
            y = rect.y;
            w = rect.width;
            h = rect.height;
        }

        // Paint thin dotted border
        for (int i = x; i < x + w; i++) {
            // The pixel colour alternates on the absolute coordinate, so even x or y is black and
            // odd uses the table background. For example, pixels 10, 12 and 14 are black, giving a
            // one-pixel dotted outline along all four edges.
            g.setColor((i % 2) == 0 ? Color.BLACK : table.getBackground());
            g.fillRect(i, y, 1, 1);
            g.fillRect(i, y + h - 1, 1, 1);
        }
        for (int i = y; i < y + h; i++) {
            g.setColor((i % 2) == 0 ? Color.BLACK : table.getBackground());
            g.fillRect(x, i, 1, 1);
            g.fillRect(x + w - 1, i, 1, 1);
        }
        g.dispose();
    }

    // Note: because of our use of the cell renderers for painting, the 
    // row backgrounds must be rendered before the cells are rendered.
    private void paintRowBackgrounds(Graphics g, int rMin, int cMin, int cMax, int height) {
        // Rows are walked from row 0, adding up their heights until the given height (the table
        // height) is filled. Only rows from rMin on are painted.
        Color originalColor = g.getColor();
        Color background;
        Rectangle r = table.getCellRect(rMin, cMin, true);
        int x = r.x;
        int w = Math.max(((ListBoxTable) table).getViewportWidth(), table.getWidth());

        int y = 0;
        int row = 0;
        // The loop is bounded by pixel height, not by row count. Because computeSize can make the
        // table taller than its rows, row indices past the last model row are also asked for a
        // background and height.
        while (y < height) {
            if (row >= rMin) {
                // Determine row background color
                background = ((ListBoxTable) table).getRowBackground(row);

                // Paint the background once the color is determined
                if (background == null) {
                    // A row with no background of its own falls back to the table background.
                    background = table.getBackground();
                }
                if (background != null) {
                    g.setColor(background);
                    g.fillRect(x, y, w, table.getRowHeight(row));
                }
                // Reset the graphics color
                g.setColor(originalColor);
            }
            y += table.getRowHeight(row);
            row++;
        }
        g.dispose();
    }

    /**
     * Horizontal lines cover the clip height. Vertical separators are drawn per row band, and the
     * columns of a band may wrap onto several stacked sub-rows.
     */
    private void paintGridLines(Graphics g, int cMin, int cMax) {
        g.setColor(table.getGridColor());
        Rectangle clipBounds = g.getClipBounds();

        final int h;
        final int w;
        final int rh = table.getRowHeight();

        // h is the clip's bottom edge. Both loops stop once it is passed, so grid lines below the
        // dirty area are not drawn.
        h = clipBounds.y + clipBounds.height;
        w = Math.max(((ListBoxTable) table).getViewportWidth() - 1, table.getWidth());

        // Paint horizontal lines
        if (table.getShowHorizontalLines()) {
            int i = 0;
            // Each horizontal line sits on the last pixel of a row. With rh = 20 the lines are at
            // y = 19, 39, 59 and so on, and only those at or below the clip top are drawn.
            while (i <= h) {
                i += rh;
                if (i >= clipBounds.y) {
                    g.drawLine(clipBounds.x, i - 1, clipBounds.x + w, i - 1);
                }
            }
        }
        // Paint vertical lines
        if (table.getShowVerticalLines()) {
            // Vertical lines are laid out per band of height rh, starting at yPos = 0. A band is
            // skipped when it ends above the clip top.
            for (int yPos = 0, row = 0;
                    yPos <= h;
                    yPos += rh, row++) {
                if (yPos + rh >= clipBounds.y) {
                    // Draw the vertical lines
                    int hBottom;
                    int x = 0;
                    int y = 0;

                    int gh = 0;
                    int row2 = 0;
                    // gh is the height of the current sub-row (row2) within band row. Sub-row 0
                    // starts at the band top.
                    gh = ((ListBoxTable) table).getGroupRowHeight(row, row2);

                    // Line positions already used; positions one pixel away snap to them
                    Collection coll = new ArrayList();

                    for (int col = cMin; col <= cMax; col++) {
                        ListBoxTableColumn column = (ListBoxTableColumn) table.getColumnModel().getColumn(col);

                        // A column marked as a line break starts a new sub-row: x returns to 0 and
                        // y moves down by the previous sub-row's height.
                        if (column.isLineBreakBeforeColumn()) {
                            x = 0;
                            y += gh;
                            ++row2;
                            gh = ((ListBoxTable) table).getGroupRowHeight(row, row2);
                        }
                        x += column.getWidth();
                        // Separator positions that are one pixel off an earlier position snap onto
                        // it, so lines in stacked sub-rows line up. For example, if 100 was
                        // recorded first, a later x of 101 or 99 becomes 100.
                        if (!coll.contains(new Integer(x))) {
                            if (coll.contains(new Integer(x - 1))) {
                                x--;
                            } else if (coll.contains(new Integer(x + 1))) {
                                x++;
                            } else {
                                coll.add(new Integer(x));
                            }
                        }
                        if (column.hasColumnSeparator()) {
                            hBottom = yPos + y + gh - 1;

                            // Double style draws two lines, at x-2 and x, around the usual x-1
                            // position, except after the last column. Otherwise one line is drawn
                            // at x-1, the column's last pixel.
                            if (((ListBoxTable) table).getVerticalLineStyle() == IListBox.LINE_STYLE_DOUBLE && col != (table.getColumnCount() - 1)) {
                                g.drawLine(x - 2, yPos + y, x - 2, hBottom);
                                g.drawLine(x, yPos + y, x, hBottom);
                            } else {
                                g.drawLine(x - 1, yPos + y, x - 1, hBottom);
                            }
                        }

                    }
                }
            }
        }
        g.dispose();
    }

    /**
     * Every cell in rows rMin..rMax and columns cMin..cMax is painted through paintCell.
     */
    private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        Rectangle r;
        for (int row = rMin; row <= rMax; row++) {
            for (int col = cMin; col <= cMax; col++) {
                r = table.getCellRect(row, col, true);
                paintCell(g, r, row, col);
            }
        }
        // Renderer components were added to rendererPane while painting. Removing them afterwards
        // keeps them from staying in the component tree.
        rendererPane.removeAll();
        g.dispose();
    }

    /**
     * The cell background comes from the table, then either the live editor component or a
     * prepared renderer fills the cell.
     */
    private void paintCell(Graphics g, Rectangle r, int row, int column) {
        Component component;

        // Paint background
        Color cellColor = ((ListBoxTable) table).computeCellBackground(row, column);

        ListBoxTableColumn tableColumn = (ListBoxTableColumn) table.getColumnModel().getColumn(column);

        // A null cell colour leaves the row background painted earlier visible.
        if (cellColor != null) {
            g.setColor(cellColor);
            g.fillRect(r.x, r.y, r.width, r.height);
        }

        // Paint actual cell
        if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
            // The editor component is not painted here. It is only re-bounded through
            // fitEditorBounds and validated, so it tracks stretch and justification changes for
            // its column.
            component = table.getEditorComponent();
            component.setBounds(((ListBoxTable) table).fitEditorBounds(component, r, tableColumn.isContentStretched(), tableColumn.getJustification()));
            component.validate();
        } else {
            // Renderer bounds are fitted the same way as the editor's, so a cell looks the same
            // whether or not it is being edited.
            component = table.prepareRenderer(table.getCellRenderer(row, column), row, column);

            // Fit the bounds of the cell component to the fit of the cell itself
            Rectangle fitted = ((ListBoxTable) table).fitEditorBounds(component, r, tableColumn.isContentStretched(), tableColumn.getJustification());

            // Set the button rollover state if the anchor point lies within it
            Point p = ((ListBoxTable) table).getAnchorPoint();

            // Button renderers show rollover only while the anchor point set by mouseMoved falls
            // inside the fitted bounds. A null anchor clears rollover.
            if (component instanceof AbstractButton) {
                ((AbstractButton) component).getModel().setRollover(p == null ? false : fitted.contains(p));
            }

            // The renderer is painted shifted left by the column's display index in pixels and
            // widened by the same amount. cellG clips the result to the cell rectangle r.
            int border = tableColumn.getDisplayIndex();
            Graphics cellG = g.create(r.x, r.y, r.width, r.height);
            if (component.isVisible()) {
                rendererPane.paintComponent(cellG, component, table, fitted.x - r.x - border, fitted.y - r.y,
                        fitted.width + border, fitted.height, true);
            }
            cellG.dispose();

            // Editable cells in columns with underline enabled get a grid-coloured line two pixels
            // above the cell bottom, inset by the component's insets.
            if (tableColumn.isUnderlineEditable() && table.isCellEditable(row, column)) {
                Insets insets = ((JComponent) component).getInsets();
                g.setColor(table.getGridColor());
                g.drawLine(r.x + insets.left, r.y + r.height - 2, r.x + r.width - insets.left - insets.right, r.y + r.height - 2);
            }
        }
    }

    @Override
    protected MouseInputListener createMouseInputListener() {
        // Swaps BasicTableUI's mouse handling for MouseHandler. Each UI instance gets its own
        // handler and therefore its own press/drag state.
        return new MouseHandler();
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // The transfer handler is set after the superclass defaults, so it replaces any handler
        // those defaults install.
        table.setTransferHandler(new TableTransferHandler());
    }

    /**
     * Defines a transfer handler to enable the transfer of data from single
     * cell or multiple row selections.
     */
    static class TableTransferHandler extends TransferHandler {

        /**
         * Selected rows take priority. Without a selection, data comes from the CellCursor
         * position: a full row, a single cell, or null when no row has focus.
         */
        protected Transferable createTransferable(JComponent c) {
            ListBoxTable table = (ListBoxTable) c;

            TableDataTransferable dataset = new TableDataTransferable();
            // Row 0 of the dataset holds the column header values, and each selected row follows
            // from row 1. Null headers and values become empty strings.
            if (table.getSelectedRowCount() > 0) {
                int[] indices = table.getSelectedRows();

                for (int i = 0; i < table.getColumnCount(); i++) {
                    Object value = table.getColumnModel().getColumn(i).getHeaderValue();
                    dataset.setValueAt(value == null ? "" : value.toString(), 0, i);

                    // For example, with rows 4 and 7 selected in a 3-column table, the dataset has
                    // 3 rows of 3 values: headers, then row 4, then row 7.
                    for (int j = 0; j < indices.length; j++) {
                        value = table.getValueAt(indices[j], i);
                        dataset.setValueAt(value == null ? "" : value.toString(), j + 1, i);
                    }
                }
                return dataset;
            }

            CellCursor cursor = table.getFocusTracker();
            // Returning null here means there is nothing to transfer.
            if (cursor.getRow() == -1) {
                return null;
            }

            // A whole-row focus copies that row's values into dataset row 0, without a header row.
            if (cursor.getColumn() == -1) { // entire row selected
                // append table row data to return data set
                for (int col = 0; col < table.getColumnCount(); col++) {
                    Object value = table.getValueAt(cursor.getRow(), col);
                    dataset.setValueAt(value == null ? "" : value.toString(), 0, col);
                }

            } else {
                Object value = null;

                // Support selection transfers with the editor field text
                TableCellEditor editor = table.getCellEditor(cursor.getRow(), cursor.getColumn());

                // If the cell's editor shows an EditorField, only its selected text is copied.
                if (editor instanceof ComponentCellEditor) {
                    Component component = (Component) ((ComponentCellEditor) editor).getVisibleComponent();

                    if (component instanceof EditorField) {
                        value = ((EditorField) component).getSelectedText();
                    }
                }

                if (value == null) {
                    // Not applicable to EditorField text ...
                    if (editor != null) {
                        // When there is no selected text, the editor's current value is preferred
                        // over the model value, so text not yet committed is copied.
                        value = editor.getCellEditorValue();

                    } else {
                        value = table.getValueAt(cursor.getRow(), cursor.getColumn());
                    }
                }

                dataset.setValueAt(value == null ? "" : value.toString(), 0, 0);
            }

            return dataset;
        }

        /**
         * Only copy is offered, so the table never acts as a move source.
         */
        public int getSourceActions(JComponent c) {
            return COPY;
        }


    }

    /**
     * The superclass bindings are installed first, and the entries below then override them in the
     * same maps.
     */
    protected void installKeyboardActions() {
        super.installKeyboardActions();

        InputMap condIn = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Tab and Shift+Tab are bound on the ancestor map and later mapped to TabAction, which
        // moves focus through ListBoxTable.moveFocus.
        condIn.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tabForward");
        condIn.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "tabBackward");

        // Pressing Shift or Ctrl carries its own modifier mask, and the release bindings below use
        // a mask of 0. The two pairs therefore bracket the time the key is held.
        condIn.put(KeyStroke.getKeyStroke(KeyEvent.VK_SHIFT, InputEvent.SHIFT_DOWN_MASK, false), "startSelectionChange");
        condIn.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK, false), "startSelectionChange");

        condIn.put(KeyStroke.getKeyStroke(KeyEvent.VK_SHIFT, 0, true), "endSelectionChange");
        condIn.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, 0, true), "endSelectionChange");
        // Enter and Shift+Enter are rebound to fresh keys that have no entry in the action map, so
        // they no longer reach the default table actions.
        condIn.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new Object());
        condIn.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), new Object());
        
        table.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, condIn);

        InputMap condAn = table.getInputMap(JComponent.WHEN_FOCUSED);
        
        // The four Space variants select ToggleRowAction by modifier: Shift extends, Ctrl keeps
        // the other selected rows.
        condAn.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "toggleFocusedRow");
        condAn.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_DOWN_MASK), "toggleFocusedRowExtend");
        condAn.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), "toggleFocusedRowControlExtend");
        condAn.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "toggleFocusedRowControl");
        
        table.setInputMap(JComponent.WHEN_FOCUSED, condAn);

        // Entries put here replace BasicTableUI's actions under the same names, so the input map
        // keys installed by the superclass now run these actions.
        ActionMap map = table.getActionMap();

        if (map != null) {

            // Disable these default selection and scroll actions
            map.put("selectFirstColumnExtendSelection", NO_OP_ACTION);
            map.put("selectLastColumnExtendSelection", NO_OP_ACTION);
            map.put("selectFirstRowExtendSelection", NO_OP_ACTION);
            map.put("selectLastRowExtendSelection", NO_OP_ACTION);
            map.put("selectFirstRow", NO_OP_ACTION);
            map.put("selectLastRow", NO_OP_ACTION);
            map.put("selectLastColumn", NO_OP_ACTION);
            map.put("selectFirstColumn", NO_OP_ACTION);
            map.put("scrollLeftChangeSelection", NO_OP_ACTION);
            map.put("scrollRightChangeSelection", NO_OP_ACTION);
            map.put("scrollLeftExtendSelection", NO_OP_ACTION);
            map.put("scrollRightExtendSelection", NO_OP_ACTION);

            // Page keys use PageScrollAction, which can fire page-up/down events to listeners
            // instead of scrolling.
            map.put("scrollUpChangeSelection", new PageScrollAction(true));
            map.put("scrollDownChangeSelection", new PageScrollAction(false));
            map.put("scrollUpExtendSelection", new PageScrollAction(true));
            map.put("scrollDownExtendSelection", new PageScrollAction(false));

            // select prev, select next and select prev/next extend methods have been overridden.
            map.put("selectNextRow", new ArrowKeyAction(KeyEvent.VK_DOWN, false));
            // Arrow keys go through ArrowKeyAction, which moves the CellCursor and may wrap across
            // columns instead of moving the selection directly.
            map.put("selectPreviousRow", new ArrowKeyAction(KeyEvent.VK_UP, false));
            map.put("selectNextRowExtendSelection", new ArrowKeyAction(KeyEvent.VK_DOWN, true));
            map.put("selectPreviousRowExtendSelection", new ArrowKeyAction(KeyEvent.VK_UP, true));

            // Allow column right move traversal
            map.put("selectNextColumn", new ArrowKeyAction(KeyEvent.VK_RIGHT, false));
            map.put("selectNextColumnExtendSelection", new ArrowKeyAction(KeyEvent.VK_RIGHT, true));

            // Allow column left move traversal
            map.put("selectPreviousColumn", new ArrowKeyAction(KeyEvent.VK_LEFT, false));
            map.put("selectPreviousColumnExtendSelection", new ArrowKeyAction(KeyEvent.VK_LEFT, true));

            // Disable the default start-editing action
            map.put("startEditing", NO_OP_ACTION);

            // The action names match the Tab keys bound above.
            map.put("tabForward", new TabAction(true));
            map.put("tabBackward", new TabAction(false));

            // Overwrite to support row toggle actions
            map.put("toggleFocusedRow", new ToggleRowAction(false, false));
            map.put("toggleFocusedRowExtend", new ToggleRowAction(true, false));
            map.put("toggleFocusedRowControl", new ToggleRowAction(false, true));
            map.put("toggleFocusedRowControlExtend", new ToggleRowAction(true, true));

            // Release ends the adjusting state and press starts it; see SelectionAdjustAction.
            map.put("endSelectionChange", new SelectionAdjustAction(false));
            map.put("startSelectionChange", new SelectionAdjustAction(true));
            
        }
    }

    /**
     * Enables or disables the page-up scroll actions.
     */
    public void setPageUpEnabled(boolean enabled) {
        // Enables or disables both PageScrollAction instances registered for page up by
        // installKeyboardActions.
        ActionMap map = table.getActionMap();
        if (map != null) {
            map.get("scrollUpChangeSelection").setEnabled(enabled);
            map.get("scrollUpExtendSelection").setEnabled(enabled);
        }
    }

    /**
     * Enables or disables the page-down scroll actions.
     */
    public void setPageDownEnabled(boolean enabled) {
        // Same as setPageUpEnabled, for the two page-down actions.
        ActionMap map = table.getActionMap();
        if (map != null) {
            map.get("scrollDownChangeSelection").setEnabled(enabled);
            map.get("scrollDownExtendSelection").setEnabled(enabled);
        }
    }

    /**
     * Switches the selection model's adjusting flag, so selection changes made while Shift or Ctrl
     * is held are reported as one adjusting run until the key is released.
     */
    private static class SelectionAdjustAction extends AbstractAction {

        private final boolean adjusting;

        SelectionAdjustAction(boolean adjusting) {
            this.adjusting = adjusting;
        }

        public void actionPerformed(ActionEvent ae) {
            ListBoxTable table = (ListBoxTable) ae.getSource();

            // The table is taken from the event source, so one instance works for any ListBoxTable
            // whose action map holds it.
            table.getSelectionModel().setValueIsAdjusting(adjusting);
        }

    }

    /**
     * Toggles selection of the CellCursor row from the keyboard. The row's selected state is read
     * before any selection change.
     */
    private static class ToggleRowAction extends AbstractAction {

        private final boolean extend;
        private final boolean control;

        ToggleRowAction(boolean extend, boolean control) {
            this.extend = extend;
            this.control = control;
        }

        public void actionPerformed(ActionEvent ae) {
            ListBoxTable table = (ListBoxTable) ae.getSource();
            int adjacentSelectionMode = table.getSelectionModel().getSelectionMode();

            int row = table.getFocusTracker().getRow();
            int col = table.getFocusTracker().getColumn();

            boolean rowSelected = table.isRowSelected(row);

            if (row == -1) {
                return;
            }

            // Listeners get a click event for the focus cell before the selection changes, with an
            // editor offset of 0.
            table.getActionListeners().fireListClicked(new ListBoxEvent(table, row, col, 0));

            if (extend) {
                // With extend, the selection runs from the anchor to this row, and it toggles only
                // in single-selection mode.
                table.changeSelection(row, col, adjacentSelectionMode == ListSelectionModel.SINGLE_SELECTION, true);
            } else {
                // Without Ctrl, other selected rows are cleared first. The toggle then uses the
                // state captured before the clear.
                if (!control) {
                    table.clearSelection();
                }

                // For example, with rows 2 and 5 selected and focus on 5, plain Space clears
                // everything and then removes row 5, leaving nothing selected. Ctrl+Space removes
                // only row 5.
                if (rowSelected) {
                    table.removeRowSelectionInterval(row, row);
                } else {
                    table.addRowSelectionInterval(row, row);
                }
            }
        }

    }

    /**
     * Swing's UI factory method; each table gets a new TableUI instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new TableUI();
    }

    /**
     * Moves the CellCursor one step in the arrow direction, then starts or stops editing and
     * either scrolls to the new cell or moves the selection.
     */
    private static class ArrowKeyAction extends AbstractAction {

        private final int keyCode;
        private final boolean extend;

        ArrowKeyAction(int keyCode, boolean extend) {
            this.keyCode = keyCode;
            this.extend = extend;

        }

        public void actionPerformed(ActionEvent ae) {

            final ListBoxTable table = (ListBoxTable) ae.getSource();

            int col = table.getFocusTracker().getColumn();
            int row = table.getFocusTracker().getRow();

            // Only the four arrow codes change row or column. Any other key code leaves both
            // unchanged.
            if (keyCode == KeyEvent.VK_UP) {
                row--;
            } else if (keyCode == KeyEvent.VK_DOWN) {
                row++;
            } else if (keyCode == KeyEvent.VK_LEFT) {
                col--;
            } else if (keyCode == KeyEvent.VK_RIGHT) {
                col++;
            }

            // With editing disabled, vertical moves wrap into the next or previous column. With a
            // limit of 10, moving down from row 9, column 2 gives row 0, column 3, and moving up
            // from row 0, column 3 gives row 9, column 2.
            if (row >= table.getVisibleRowLimit()) {
                if (!table.isEditingEnabled()) {
                    row = 0;
                    col++;
                }
            } else if (row < 0 && !table.isEditingEnabled()) {

                row = table.getVisibleRowLimit() - 1;
                col--;
            }

            // A target outside the visible rows or the columns does nothing, so the cursor stops
            // at the edges, for example after wrapping past the last column.
            if (row > -1 && row < table.getVisibleRowLimit()) {
                if (col > -1 && col < table.getColumnCount()) {

                    table.getActionListeners().fireListClicked(new ListBoxEvent(table, row, col, 0));

                    // Moving onto an editable cell starts editing there; moving onto a read-only
                    // cell commits any edit in progress.
                    if (table.isCellEditable(row, col)) {
                        table.editCellAt(row, col);

                    } else if (table.isEditing()) {
                        table.getCellEditor().stopCellEditing();
                    }

                    // The CellCursor is updated after the editing change, with no local point.
                    table.getFocusTracker().setCell(row, col, false, null);

                    // Plain moves scroll to the new cell, except in single-selection mode with a
                    // row already selected. That case, and any extend move, changes the selection
                    // to the new row at column 0.
                    if (!extend && (table.getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION || table.getSelectedRowCount() <= 0)) {

                        final Rectangle bounds = table.getCellBounds(row, col, false, true);
                        if (bounds != null) {
                            // The scroll and repaint are deferred until the current event has been
                            // processed, after the editor and focus changes above.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    table.scrollRectToVisible(bounds);
                                    table.repaint();
                                }
                            });
                        }
                    } else {
                        //Change selection to focused row
                        table.changeSelection(row, 0, false, extend);
                    }
                }
            }
        }
    }

    /**
     * Pages the CellCursor about one viewport height up or down. At the edges, or when every row
     * is visible, it fires page events to the listeners instead.
     */
    private static class PageScrollAction extends AbstractAction {

        private final boolean up;

        PageScrollAction(boolean up) {
            this.up = up;
        }

        public void actionPerformed(ActionEvent ae) {
            final ListBoxTable table = (ListBoxTable) ae.getSource();

            // When every row is visible there is nothing to scroll, so only the page event is
            // fired.
            if (table.getVisibleRowCount() == table.getRowCount()) {
                if (up) {
                    table.getActionListeners().firePageUp();
                } else {
                    table.getActionListeners().firePageDown();
                }
                return;
            }

            // An editor that refuses to stop, for example on invalid input, cancels the page move.
            if (table.isEditing()) {
                if (!table.getCellEditor().stopCellEditing()) {
                    return;
                }
            }

            int pageHeight = table.getParent().getSize().height;
            int row = table.getFocusTracker().getRow();
            int col = table.getFocusTracker().getColumn();

            // A paginated list is one whose visible row limit is below its row count.
            boolean paginatedList = table.getVisibleRowLimit() < table.getRowCount();

            // Down moves unless the cursor is on the last row, or on row 0 of a paginated list. Up
            // moves unless it is on row 0, or on the last row of a paginated list. The excluded
            // cases fire pageDown or pageUp instead.
            if ((row != table.getRowCount() - 1 && (row != 0 || !paginatedList)) || up) {
                if (!up || (row != 0 && (row != table.getRowCount() - 1 || !paginatedList))) {
                    Rectangle rectangle = table.getCellRect(row, col, true);

                    // With a page height of 200, a row height of 20 and the focus at y = 100, down
                    // probes y = 290 (row 14) and up probes y = -70.
                    rectangle.y = (int) (rectangle.y
                            + (up ? (-pageHeight + table.getRowHeight() * 1.5) : (pageHeight - table.getRowHeight() * 0.5)));
                    int rowNum = table.rowAtPoint(rectangle.getLocation());
                    // A probe outside the rows (rowAtPoint gives -1) clamps to the first row going
                    // up or the last row going down, so the -70 above lands on row 0.
                    if (rowNum == -1) {
                        rowNum = (up ? 0 : (table.getRowCount() - 1));
                    }

                    table.getActionListeners().fireListClicked(new ListBoxEvent(table, rowNum, col, 0));

                    table.getFocusTracker().setCell(rowNum, col, false, null);

                    // Outside multiple-interval mode, the selection follows the new row. In
                    // multiple-interval mode the selection is kept and the row is only scrolled
                    // into view.
                    if (table.getSelectionModel().getSelectionMode() != ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
                        table.changeSelection(rowNum, 0, false, false);
                    } else {
                        table.scrollRectToVisible(table.getCellRect(rowNum, 0, true));
                    }

                } else {
                    table.getActionListeners().firePageUp();
                }
            } else {
                table.getActionListeners().firePageDown();
            }
        }
    }

    /**
     * Delegates Tab and Shift+Tab to the table's own focus traversal.
     */
    private static class TabAction extends AbstractAction {

        private boolean forward = true;

        private TabAction(boolean forward) {
            this.forward = forward;
        }

        public void actionPerformed(ActionEvent e) {
            ((ListBoxTable) e.getSource()).moveFocus(forward);
        }
    }

    /**
     * Handles mouse input on the table: cell focus, selection, cell editing
     * and the rollover state of button renderers.
     */
    private static class MouseHandler extends MouseInputAdapter {

        /**
         * anchorRow is the row of the last press or drag step. It is -1 after a release, and drag
         * and release fire click events only when the row under the mouse differs from it.
         */
        private boolean wasSelected = false;
        private int anchorRow = -1;

        /**
         * Every press fires a click event first. Presses that shouldHandlePress rejects only move
         * the CellCursor; others also handle editing, double-clicks and selection.
         */
        public void mousePressed(MouseEvent e) {
            if (!(e.getSource() instanceof ListBoxTable)) {
                return;
            }

            final ListBoxTable table = (ListBoxTable) e.getSource();
            int row = table.rowAtPoint(e.getPoint());
            int col = table.columnAtPoint(e.getPoint());

            Component cellComp = null;

            fireClickAt(table, e.getPoint());

            // A rejected press still updates the focus cell, but leaves the selection and editing
            // unchanged.
            if (!shouldHandlePress(e)) {

                updateFocusCell(e);
                return;
            }

            boolean rowSelected = table.isRowSelected(row);
            anchorRow = row;

            if (row == -1) {
                return;
            }

            if (table.getCellEditor() != null) {
                // An edit in another cell is committed before focus moves to the pressed cell.
                if (table.getEditingColumn() != col || table.getEditingRow() != row) {
                    table.getCellEditor().stopCellEditing();
                }
            }

            updateFocusCell(e);

            if (col != -1) {
                // If editing starts, the press is passed on to the editor's component, so a click
                // lands in a text field or button straight away.
                if (table.editCellAt(row, col)) {
                    cellComp = forwardToEditor(e);

                } else if (table.isRequestFocusEnabled()) {
                    table.requestFocus();
                }

                // Fire a double-click event on every second click
                if (e.getClickCount() % 2 == 0) {
                    ListBoxEvent lbe = new ListBoxEvent(table, row, col, table.getEditorOffsetAt(row, col, localPointIn(table, row, col, e.getPoint())));

                    table.getActionListeners().fireDoubleClicked(lbe);
                    // Returning here on an even click count leaves the selection as the first
                    // click set it.
                    return;
                }
            }

            // Alt-click starts a fresh anchor and cursor selection at the cell after clearing
            // everything.
            if (e.isAltDown()) {
                table.clearSelection();

                this.wasSelected = false;
                table.setSelectionAnchor(row, col);
                table.setSelectionCursor(row, col);

            } else {
                // The adjusting flag set here is cleared in mouseReleased, or, when Ctrl or Shift
                // is held, by SelectionAdjustAction on key release.
                table.getSelectionModel().setValueIsAdjusting(true);

                // Pressing a button editor in an already selected row keeps the selection
                // unchanged.
                if (!rowSelected || !(cellComp instanceof ButtonControl)) {

                    // Clicking the only selected row deselects it.
                    if (rowSelected && table.getSelectedRowCount() == 1) {
                        table.getSelectionModel().clearSelection();

                    } else {
                        // The selection toggles when wrap focus is enabled without Shift, or when
                        // Ctrl is held. Shift extends from the anchor.
                        table.changeSelection(row, col,
                                !e.isShiftDown() && table.isWrapFocusEnabled() || e.isControlDown(), e.isShiftDown());
                    }
                }

                // The result drives mouseDragged, which extends the selection only if the pressed
                // row ended up selected.
                this.wasSelected = table.isRowSelected(row);
            }


        }

        /**
         * Clears button rollover when the mouse leaves the table.
         */
        public void mouseExited(MouseEvent e) {
            if (!(e.getSource() instanceof ListBoxTable)) {
                return;
            }

            final ListBoxTable table = (ListBoxTable) e.getSource();

            // The cell under the old anchor point is repainted only when its renderer is a button,
            // the only renderer type whose rollover depends on the anchor.
            if (table.getAnchorPoint() != null) {
                int r = table.rowAtPoint(table.getAnchorPoint());
                int c = table.columnAtPoint(table.getAnchorPoint());

                if (r >= 0 && c >= 0) {
                    TableCellRenderer renderer = table.getCellRenderer(r, c);
                    if (table.prepareRenderer(renderer, r, c) instanceof AbstractButton) {
                        table.repaint(table.getCellRect(r, c, false));
                    }
                }
            }

            final ListBoxTable listBox = (ListBoxTable) e.getSource();

            // With a null anchor, paintCell turns rollover off on the next paint.
            listBox.setAnchorPoint((Point) null);
        }

        /**
         * Tracks the mouse over button renderers only. Moving over other cells leaves the anchor
         * point and its rollover as they were.
         */
        public void mouseMoved(MouseEvent e) {
            if (!(e.getSource() instanceof ListBoxTable)) {
                return;
            }

            final ListBoxTable table = (ListBoxTable) e.getSource();
            int r = table.rowAtPoint(e.getPoint());
            int c = table.columnAtPoint(e.getPoint());

            if (r != -1 && c != -1) {
                TableCellRenderer renderer = table.getCellRenderer(r, c);

                // The renderer is prepared only to test whether it is a button.
                if (table.prepareRenderer(renderer, r, c) instanceof AbstractButton) {
                    if (table.getAnchorPoint() != null) {
                        int or = table.rowAtPoint(table.getAnchorPoint());
                        int oc = table.columnAtPoint(table.getAnchorPoint());

                        // When the mouse moves to a different cell, the old button cell is
                        // repainted before the anchor moves.
                        if (or != r || oc != c) {
                            if (or >= 0 && oc >= 0) {
                                table.repaint(table.getCellRect(or, oc, false));
                            }
                        }
                    }

                    if (r >= 0 && c >= 0) {
                        table.setAnchorPoint(e.getPoint());
                        table.repaint(table.getCellRect(r, c, false));

                    } else {
                        table.setAnchorPoint((Point) null);
                    }
                }
            }
        }

        /**
         * Drag keeps the CellCursor locked while following the mouse, starts editing on editable
         * cells it crosses, and extends or toggles the selection.
         */
        public void mouseDragged(MouseEvent e) {
            if (!(e.getSource() instanceof ListBoxTable)) {
                return;
            }

            final ListBoxTable table = (ListBoxTable) e.getSource();

            int row = table.rowAtPoint(e.getPoint());
            int col = table.columnAtPoint(e.getPoint());

            // A click event is fired once per new row reached, not for every motion within a row.
            if (anchorRow != row) {
                fireClickAt(table, e.getPoint());
            }

            // Drags that shouldHandlePress rejects still lock and move the focus cell, without
            // changing the selection or editing.
            if (!shouldHandlePress(e)) {
                table.getFocusTracker().setLocked(true);
                updateFocusCell(e);

                return;
            }

            if (row == -1) {
                return;
            }

            if (col != -1) {
                // Editing starts only on a different, editable cell, so dragging within the cell
                // being edited does not restart the editor.
                if ((table.getEditingRow() != row || table.getEditingColumn() != col)
                        && table.isCellEditable(row, col)) {
                    if (table.editCellAt(row, col)) {
                        forwardToEditor(e);
                    }
                }
            }

            // The lock stays on until mouseReleased unlocks it.
            table.getFocusTracker().setLocked(true);
            updateFocusCell(e);

            if (e.isAltDown()) {
                table.setSelectionCursor(row, col);

            } else {
                // The selection is copied to the clipboard on every drag step that is not an Alt
                // drag.
                table.copySelectionToClipboard();

                // Only unselected rows are added, and only when the press left its row selected.
                // Without Ctrl and with the anchor at or above this row, the range is extended;
                // otherwise the row is toggled.
                if (!table.isRowSelected(row) && wasSelected) {
                    if (!e.isControlDown() && table.getSelectionModel().getAnchorSelectionIndex() <= row) {
                        // mark the range
                        table.changeSelection(row, col, false, true);

                    } else {
                        // Just where we are
                        table.changeSelection(row, col, true, false);
                    }
                }
            }

            anchorRow = row;
        }

        /**
         * Ends a press/drag sequence: unlocks the CellCursor, copies the selection and resets the
         * handler state.
         */
        public void mouseReleased(MouseEvent e) {
            if (!(e.getSource() instanceof ListBoxTable)) {
                return;
            }

            final ListBoxTable table = (ListBoxTable) e.getSource();

            int row = table.rowAtPoint(e.getPoint());
            if (anchorRow != row) {
                fireClickAt(table, e.getPoint());
            }

            // The unlock pairs with the setLocked(true) in mouseDragged.
            table.getFocusTracker().setLocked(false);

            table.copySelectionToClipboard();

            // With Ctrl or Shift still held, the adjusting state ends later, on key release,
            // through SelectionAdjustAction.
            if (!e.isControlDown() && !e.isShiftDown()) {
                table.getSelectionModel().setValueIsAdjusting(false);
            }

            if (!shouldHandlePress(e)) {
                return;
            }

            forwardToEditor(e);

            // The reset only happens for handled presses. After a rejected one, anchorRow and
            // wasSelected keep their values.
            anchorRow = -1;
            this.wasSelected = false;
        }

        /**
         * Fires a click for the cell under p. The editor offset comes from the point's position
         * inside the cell, and points outside any cell fire nothing.
         */
        private void fireClickAt(ListBoxTable listBox, Point p) {
            int row = listBox.rowAtPoint(p);
            int col = listBox.columnAtPoint(p);

            if (row != -1 && col != -1) {

                ListBoxEvent lbe = new ListBoxEvent(listBox, row, col,
                        listBox.getEditorOffsetAt(row, col, localPointIn(listBox, row, col, p)));

                listBox.getActionListeners().fireListClicked(lbe);
            }
        }

        /* Presses with the META/right-button mask on an already selected row are not handled */
        private boolean shouldHandlePress(MouseEvent e) {
            // For mouse events META_MASK is the same bit as the third (right) button, so this
            // rejects right-clicks on selected rows.
            if ((e.getModifiers() & MouseEvent.META_MASK) > 0) {
                ListBoxTable table = (ListBoxTable) e.getSource();

                if (table.isRowSelected(table.rowAtPoint(e.getPoint()))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Moves the CellCursor to the cell under the mouse, with the point relative to that cell,
         * scrolls to it and revalidates the table.
         */
        private void updateFocusCell(MouseEvent e) {
            final ListBoxTable table = (ListBoxTable) e.getSource();

            int row = table.rowAtPoint(e.getPoint());
            int col = table.columnAtPoint(e.getPoint());

            Rectangle bounds = table.getCellBounds(row, col, false, true);

            // The cell is set even when the row or column is -1; only the scroll depends on
            // non-null bounds.
            table.getFocusTracker().setCell(row, col, false, localPointIn(table, row, col, e.getPoint()));
            if (bounds != null) {

                table.scrollRectToVisible(bounds);
            }
            table.revalidate();
        }

        // Forwards the mouse event to the deepest editor component under the point
        private Component forwardToEditor(MouseEvent e) {

            final ListBoxTable table = (ListBoxTable) e.getSource();

            // Returns the deepest component that will receive the event, or null when nothing is
            // being edited or no component is under the point.
            if (!table.isEditing()) {
                return null;
            }

            final Component cellComp = table.getEditorComponent();
            Point p = SwingUtilities.convertPoint(table, e.getPoint(), cellComp);

            // The point is converted to editor coordinates so that a nested child, such as a text
            // field inside a panel, is found.
            final Component target = SwingUtilities.getDeepestComponentAt(cellComp, p.x, p.y);
            if (target == null) {
                return null;
            }

            final MouseEvent convertedEvent = SwingUtilities.convertMouseEvent(table, e, target);
            // Dispatch is deferred until the current event has been processed, after editCellAt
            // and the focus changes. The target is still returned right away.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    target.dispatchEvent(convertedEvent);
                }
            });
            return target;
        }

        /**
         * Converts a table point to cell-relative coordinates. For example, (130, 45) in a cell at
         * (100, 40) becomes (30, 5).
         */
        private Point localPointIn(ListBoxTable listBox, int row, int col, Point p) {

            Rectangle bounds = listBox.getCellRect(row, col, true);

            Point lp = new Point(p);
            lp.x -= bounds.x;
            lp.y -= bounds.y;

            return lp;
        }
    }
}
