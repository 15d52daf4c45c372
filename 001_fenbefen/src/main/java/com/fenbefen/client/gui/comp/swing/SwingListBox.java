package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.ColoredString;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.IListBoxColumn;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IListBoxActionListener;
import com.fenbefen.client.gui.comp.event.IListBoxUpdateListener;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.ListBoxActionListenerSupport;
import com.fenbefen.client.gui.comp.swing.field.ComponentMetrics;
import com.fenbefen.client.gui.comp.swing.table.ColumnScrollPanel;
import com.fenbefen.client.gui.comp.swing.table.ComponentCellEditor;
import com.fenbefen.client.gui.comp.swing.table.EditorField;
import com.fenbefen.client.gui.comp.swing.table.ListBoxTable;
import com.fenbefen.client.gui.comp.swing.table.SortableTableHeader;
import com.fenbefen.client.gui.comp.swing.table.SparseSelectionModel;
import com.fenbefen.client.gui.comp.swing.table.StyledRange;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The Swing implementation of IListBox.
 */
public class SwingListBox extends ColumnFooterScrollPane implements IListBox, HierarchyKeyStrokeListener, FocusRequestHandler, ComponentFilter, PointAccessor {
    public static final int DEFAULT_ROW_HEIGHT = 13;

    //Delegate classes used to implement various interface methods.
    private final ListBoxActionListenerSupport actionListenerSupport = new ListBoxActionListenerSupport();
    private final FocusListenerSupport focusListenerSupport = new FocusListenerSupport();
    private final MouseListenerSupport mouseListenerSupport = new MouseListenerSupport();
    private final HierarchyKeyStrokeDispatcher keyStrokeHandler = new HierarchyKeyStrokeDispatcher();
    private final PopupMenuController popupMenuHandler = new PopupMenuController(this);

    /**
     * True while the table or one of its editors holds focus, as tracked by focusStateListener.
     * setValueAt and the click handler also read it.
     */
    private boolean hasFocus = false;
    private boolean tabStop = false;
    private SwingFont headerFont = null;
    private boolean systemScrollBars = false;
    private GuiRect preferredBounds;
    private IFont preferredFont;
    private int borderType;
    /**
     * This is also the colour of the line border (border type 1).
     */
    private Color gridColor = UIManager.getLookAndFeelDefaults().getColor("Table.gridColor");
    private double scaleX = 1.0;
    private double scaleY = 1.0;

    private ListBoxTable table = new ListBoxTable() {
        public void transferFocus() {
            SwingListBox.this.transferFocus();
        }

        public void transferFocusBackward() {
            SwingListBox.this.transferFocusBackward();
        }

        /**
         * Overridden to set the viewport as the damaged component.
         */
        public void repaint(long tm, int x, int y, int width, int height) {
            // The dirty region is recorded on the viewport instead of the table. The given width
            // is replaced by getViewportWidth(), so every repaint covers that full width starting
            // at x.
            RepaintManager.currentManager(this).addDirtyRegion(SwingListBox.this.getViewport(), x, y, getViewportWidth(), height);
        }
    };

    private SortableTableHeader tableHeader = new SortableTableHeader(table.getColumnModel());

    /**
     * Constructs a new, empty SwingListBox.
     */
    SwingListBox() {
        setLayout(new ScrollBarLayout());

        // mouse events of the viewport go to the table; the empty listeners only enable their delivery
        setViewport(new JViewport() {
            protected void processMouseEvent(MouseEvent e) {
                table.processMouseEvent(e);
            }

            protected void processMouseMotionEvent(MouseEvent e) {
                table.processMouseMotionEvent(e);
            }
        });
        getViewport().addMouseListener(new MouseAdapter() {
        });
        getViewport().addMouseMotionListener(new MouseMotionAdapter() {
        });

        // This must come before installListeners(), which attaches the selection listener to
        // whatever model is current. setSelectionType and setSelectableRows cast the model back to
        // SparseSelectionModel.
        table.setSelectionModel(new SparseSelectionModel());
        installListeners();
        table.setTableHeader(tableHeader);

        // Columns come only from addColumn(). With auto-creation on, a model structure change
        // would rebuild plain columns and lose the ListBoxTableColumn settings.
        table.setAutoCreateColumnsFromModel(false);
        table.setFocusCycleRoot(true);
        table.setFocusTraversalPolicy(new DefaultTraversalPolicy());
        // Column widths stay as set, and a wider table scrolls horizontally instead of being
        // squeezed.
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        table.getTableHeader().setReorderingAllowed(false);
        // Typing that starts an edit moves keyboard focus into the editor component.
        table.setSurrendersFocusOnKeystroke(true);
        table.setGridColor(gridColor);

        setViewportView(table);
        setAutoscrolls(false);
        setWheelScrollingEnabled(true);
    }

    /**
     * Sets up all the event listeners that need to be installed.
     */
    private void installListeners() {
        table.setActionListeners(actionListenerSupport);

        // super is used so these go to the AWT listener list of the pane. The
        // addMouseListener(IMouseListener) overload only feeds mouseListenerSupport. The same two
        // handlers are also put on the header and the table.
        super.addMouseListener(popupMenuHandler);
        super.addMouseListener(mouseListenerSupport);

        tableHeader.addMouseListener(popupMenuHandler);
        tableHeader.addMouseListener(mouseListenerSupport);

        table.addMouseListener(popupMenuHandler);
        table.addMouseListener(mouseListenerSupport);

        // The key listener is only installed when context menus are enabled when this runs.
        // Enabling them later does not add it.
        if (PopupMenuController.isContextMenuEnabled()) {
            table.addKeyListener(popupMenuHandler);
        }

        // forward focus gained events to the table
        super.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent event) {
                if (!SwingListBox.this.isShowing()) {
                    return;
                }

                event.setSource(SwingListBox.this.table);
                KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(event);
                int row = SwingListBox.this.table.getFocusTracker().getRow();
                int column = SwingListBox.this.table.getFocusTracker().getColumn();

                // Every cell editor is assumed to be a ComponentCellEditor; any other editor type
                // fails here with a ClassCastException.
                if (row != -1 && column != -1 && !((ComponentCellEditor) SwingListBox.this.table.getCellEditor(row, column)).isButton()) {
                    SwingListBox.this.table.editCellAt(row, column);
                }
            }
        });

        /** focus the table when the table or its header is clicked */
        MouseAdapter focusClickHandler = new MouseAdapter() {
            // This only acts while the list does not already hold focus. A press on an EditorField
            // is left to that field.
            public void mousePressed(MouseEvent event) {
                Component comp = SwingUtilities.getDeepestComponentAt(SwingListBox.this.table, event.getX(), event.getY());

                if (!(SwingListBox.this.hasFocus) && !(comp instanceof EditorField)) {
                    SwingListBox.this.table.requestFocus();
                }
            }
        };

        /** focus wrapper */
        FocusListener focusStateListener = new FocusListener() {
            // The table and its cell editors all report to this listener, and hasFocus keeps
            // listeners from being told twice. IFocusListeners get one gained event when focus
            // first enters the table or an editor, and one lost event when it leaves for good.
            public void focusGained(FocusEvent event) {
                if (!hasFocus) {
                    focusListenerSupport.fireFocusGained();
                }

                hasFocus = true;
            }

            public void focusLost(FocusEvent event) {
                // Moves between the table and its own editors are ignored, and so is a loss with
                // no known opposite component. In both cases hasFocus stays true and no lost event
                // is fired.
                if (event.getOppositeComponent() == null || SwingUtilities.isDescendingFrom(event.getOppositeComponent(), table)) {
                    return;
                }

                if (hasFocus) {
                    focusListenerSupport.fireFocusLost();
                }

                hasFocus = false;
            }
        };

        table.addMouseListener(focusClickHandler);
        tableHeader.addMouseListener(focusClickHandler);
        table.addFocusListener(focusStateListener);
        table.addEditorFocusListener(focusStateListener);

        // The adjusting flag is forwarded so listeners can tell a selection still being dragged
        // from a finished one.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                actionListenerSupport.fireSelectionChanged(table.getSelectionModel().getValueIsAdjusting());
            }
        });
    }

    /**
     * Sets the tooltip for this listbox.
     *
     * @param helpText the text to set
     */
    public void setHelpText(String helpText) {
        // The tooltip gets the HTML form, while the accessible description gets the raw text.
        super.setToolTipText(ComponentUtils.toHtml(helpText));
        super.getAccessibleContext().setAccessibleDescription(helpText);
        table.setToolTipText(ComponentUtils.toHtml(helpText));
        table.getAccessibleContext().setAccessibleDescription(helpText);
    }

    /**
     * Sets the type of selection support.
     *
     * @param value the selection type
     */
    public void setSelectionType(int value) {
        // 0 turns selection off, 1 allows a single row, and 2 allows multiple intervals. Any other
        // value throws. The model flag and the table flag are always set together.
        switch (value) {
            case SELECTION_TYPE_NONE:
                ((SparseSelectionModel) table.getSelectionModel()).setSelectionEnabled(false);
                table.setRowSelectionAllowed(false);
                break;
            case SELECTION_TYPE_SINGLE:
                ((SparseSelectionModel) table.getSelectionModel()).setSelectionEnabled(true);
                table.setRowSelectionAllowed(true);
                table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                break;
            case SELECTION_TYPE_MULTIPLE:
                ((SparseSelectionModel) table.getSelectionModel()).setSelectionEnabled(true);
                table.setRowSelectionAllowed(true);
                table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                break;
            default:
                throw new IllegalArgumentException("Selection type has invalid value");
        }
    }

    /**
     * Sets the border to use.
     *
     * @param value the border type
     */
    public void setBorder(int value) {
        // The value is stored before it is checked. An invalid value therefore also makes later
        // setDividerColor calls throw.
        borderType = value;
        applyBorderType();
    }

    /**
     * This is re-run when the grid colour changes, so the line border (case 1) follows the divider
     * colour.
     */
    private void applyBorderType() {
        switch (borderType) {
            case BORDER_TYPE_NONE:
                super.setBorder(new EmptyBorder(0, 0, 0, 0));
                break;
            case BORDER_TYPE_LINE:
                super.setBorder(new LineBorder(gridColor));
                break;
            case BORDER_TYPE_3D:
                super.setBorder(new BevelBorder(BevelBorder.LOWERED) {
                    // The lowered bevel draws its outer highlight one shade darker. A null colour
                    // is passed through.
                    public Color getHighlightOuterColor(Component component) {
                        Color highlightOuterColor = super.getHighlightOuterColor(component);
                        return (highlightOuterColor != null) ? highlightOuterColor.darker() : null;
                    }
                });
                break;
            default:
                throw new IllegalArgumentException("Border type has invalid value");
        }
    }

    /**
     * Adds a column to this object, at the end.
     *
     * @param column the column to add
     */
    public void addColumn(IListBoxColumn column) {
        if (table != null) {
            ListBoxTableColumn tablecolumn = (ListBoxTableColumn) column;

            tablecolumn.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    SwingListBox.this.repaint();
                }
            });

            // The model index is the column count at the time of adding, so columns must be added
            // in model order.
            tablecolumn.setModelIndex(table.getColumnCount());

            // Only the unscaled header font is applied here. setHeaderFont and setPoint update
            // columns that already exist.
            if (headerFont != null) {
                tablecolumn.setHeaderFont(headerFont.getAwtFont());
            }

            tablecolumn.setTextMeter(new ComponentMetrics(table));

            ((ComponentCellEditor) tablecolumn.getCellEditor()).setPopupMenu(popupMenuHandler.getMenu());
            table.addListBoxColumn(tablecolumn);
        }
    }

    /**
     * Sets the number of horizontal lines in the header.
     *
     * @param value the value
     */
    public void setHeaderLines(int value) {
        tableHeader.setLineStyle(value);
    }

    /**
     * Sets the style of the horizontal lines separating the header from the table.
     *
     * @param value a LINE_STYLE_* constant
     */
    public void setDividerLines(int value) {
        tableHeader.setBottomStyle(value);
    }

    /**
     * Sets the grid color for the table itself.
     *
     * @param color the color
     */
    public void setDividerColor(GuiColor color) {
        gridColor = ComponentUtils.toAwtColor(color);
        table.setGridColor(gridColor);
        applyBorderType();
    }

    /**
     * Sets the vertical scrollbar to be visible or not.
     *
     * @param value the value
     */
    public void setVerticalScrollBar(boolean value) {
        super.setVerticalScrollBarPolicy((value) ? JScrollPane.VERTICAL_SCROLLBAR_ALWAYS : JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    }

    /**
     * This method does nothing.
     *
     * @param value the value
     */
    public void setScrollListHeight(boolean value) {
    }

    /**
     * Sets the buttons needed for selecting next/previous pages.
     *
     * @param value the value
     */
    public void setPageButtons(boolean value) {
        if (value) {
            ArrowButton prev = new ArrowButton(SwingConstants.NORTH);
            prev.setOpaque(true);

            ArrowButton next = new ArrowButton(SwingConstants.SOUTH);
            next.setOpaque(true);

            prev.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // In single-selection mode the selection is cleared before the page event
                    // fires. Multiple selections are kept.
                    if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                        table.clearSelection();
                    }

                    actionListenerSupport.firePageUp();
                }
            });

            next.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                        table.clearSelection();
                    }

                    actionListenerSupport.firePageDown();
                }
            });

            // Each call with true creates new buttons that replace the corners.
            super.setCorner(JScrollPane.UPPER_RIGHT_CORNER, prev);
            super.setCorner(JScrollPane.LOWER_RIGHT_CORNER, next);
        } else {
            super.setCorner(JScrollPane.LOWER_RIGHT_CORNER, null);
            super.setCorner(JScrollPane.UPPER_RIGHT_CORNER, null);
        }
    }

    /**
     * Sets the horizontal scrollbar to be visible or not.
     *
     * @param value the value
     */
    public void setHorizontalScrollBar(boolean value) {
        super.setHorizontalScrollBarPolicy((value) ? JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    /**
     * Sets the horizontal scroll bars to display one per column or as one scroll bar for the whole listbox.
     *
     * @param value if true then one scroll bar per column
     */
    public void setScrollBarPerColumn(boolean value) {
        if (value) {
            ColumnScrollPanel sc = new ColumnScrollPanel(table);
            // Whether the panel fits to the scroll bar follows the current systemScrollBars value.
            sc.setFitToScrollBar(systemScrollBars);

            setColumnFooterView(sc);
        } else {
            setColumnFooterView((Component) null);
        }
    }

    /**
     * Sets whether or not to use the system scroll-bars.
     *
     * @param value if true, use the system scroll-bars
     */
    public void setSystemScrollBars(boolean value) {
        // An existing per-column footer is updated to match. The pane and both scroll bars are
        // laid out again at once.
        systemScrollBars = value;

        if ((getColumnFooter() != null) && (getColumnFooter().getView() instanceof ColumnScrollPanel)) {
            ((ColumnScrollPanel) getColumnFooter().getView()).setFitToScrollBar(systemScrollBars);
        }

        doLayout();
        getVerticalScrollBar().doLayout();
        getHorizontalScrollBar().doLayout();
    }

    /**
     * Returns whether or not we use system scroll-bars.
     */
    public boolean isSystemScrollBars() {
        return systemScrollBars;
    }

    /**
     * Sets whether or not the last visible column should be right-justified.
     *
     * @param value if true, set the last visible column to be right-justified
     */
    public void setAlignRightColumn(boolean value) {
        table.setAutoResizeEnabled(value);
    }

    /**
     * This method does nothing.
     */
    public void setTitle(String title) {
    }

    /**
     * Sets the header background color.
     *
     * @param color the color to set
     */
    public void setHeaderBackground(GuiColor color) {
        if (table != null) {
            // A null colour falls back to the look-and-feel table default.
            Color awtColor = (color == null) ? UIManager.getColor("Table.background") : ComponentUtils.toAwtColor(color);

            table.getTableHeader().setBackground(awtColor);
        }
    }

    /**
     * Sets the header foreground color.
     *
     * @param color the color to set
     */
    public void setHeaderForeground(GuiColor color) {
        if (table != null) {
            Color awtColor = (color == null) ? UIManager.getColor("Table.foreground") : ComponentUtils.toAwtColor(color);

            table.getTableHeader().setForeground(awtColor);
        }
    }

    /**
     * Sets the background color.
     *
     * @param color the color to set
     */
    public void setBackground(GuiColor color) {
        // A null colour means the look-and-feel table background. The viewport gets it too, so the
        // area below the last row matches the rows.
        Color awtcolor = (color == null) ? UIManager.getColor("Table.background") : ComponentUtils.toAwtColor(color);

        if (super.getViewport() != null) {
            super.getViewport().setBackground(awtcolor);
        }

        if (table != null) {
            table.setBackground(awtcolor);
        }
    }

    /**
     * Sets the foreground color.
     *
     * @param color the color to set
     */
    public void setForeground(GuiColor color) {
        if (table != null) {
            table.setForeground(ComponentUtils.toAwtColor(color));
        }
    }

    /**
     * Sets whether or not columns associated with this object can be
     * resized by the user.
     *
     * @param value new flag for resizing user
     */
    public void setColumnsResizable(boolean value) {
        if (table != null) {
            table.getTableHeader().setResizingAllowed(value);
        }
    }

    /**
     * Sets the foreground color for a particular row/column combination.
     *
     * @param color the color to set
     * @param row   the row to set the color
     * @param col   the column to set the color
     */
    public void setForegroundAt(GuiColor color, int row, int col) {
        table.getCellStyles().setCellForeground(ComponentUtils.toAwtColor(color), row, col);
    }

    /**
     * Sets the background color for a particular row/column combination.
     *
     * @param color the color to set
     * @param row   the row to set the color
     * @param col   the column to set the color
     */
    public void setBackgroundAt(GuiColor color, int row, int col) {
        table.getCellStyles().setCellBackground(ComponentUtils.toAwtColor(color), row, col);
    }

    /**
     * Sets the focus foreground for a particular row/column combination.
     *
     * @param color the color to set
     * @param row   the row to set the color
     * @param col   the column to set the color
     */
    public void setFocusForegroundAt(GuiColor color, int row, int col) {
        table.getCellStyles().setCellBorderColor(ComponentUtils.toAwtColor(color), row, col);
    }

    /**
     * Sets the focus background for a particular row/column combination.
     *
     * @param color the color to set
     * @param row   the row to set the color
     * @param col   the column to set the color
     */
    public void setFocusBackgroundAt(GuiColor color, int row, int col) {
        table.getCellStyles().setCellShadowColor(ComponentUtils.toAwtColor(color), row, col);
    }

    /**
     * Sets the value at (row,column).
     *
     * @param value the value to set
     * @param row   the row
     * @param col   the column
     */
    public void setValueAt(String value, int row, int col) {
        // Each colour-coded segment becomes a StyledRange over the stripped text. For example,
        // segments "ab" and "cde" give ranges 0 to 2 and 2 to 5.
        ColoredString[] colors = ColoredString.getColoredStrings(value);
        StyledRange[] ranges = new StyledRange[colors.length];
        int currentPos = 0;

        for (int i = 0; i < colors.length; i++) {
            Color bg = null;
            Color fg = ComponentUtils.toAwtColor(colors[i].getForeground());

            // A segment background equal to the table background is left null, so that segment has
            // no background of its own.
            if (!(table.getBackground().equals(ComponentUtils.toAwtColor(colors[i].getBackground())))) {
                bg = ComponentUtils.toAwtColor(colors[i].getBackground());
            }

            ranges[i] = new StyledRange(currentPos, currentPos + colors[i].getDisplayValue().length(), bg, fg);
            currentPos += colors[i].getDisplayValue().length();
        }

        // The ranges index into this stripped text. It must be the concatenation of the segments'
        // display values.
        String string = ColoredString.stripColorCodes(value);

        // While the list has focus, a cell is activated before the value is stored if none is
        // active yet.
        if (!table.getFocusTracker().hasPosition() && hasFocus) {
            table.activateCell();
        }

        table.setValueAt(string, row, col);
        table.getCellStyles().setCellItems(ranges, row, col);
    }

    /**
     * Sets the column headers font.
     *
     * @param font the font to use
     */
    public void setHeaderFont(IFont font) {
        headerFont = (SwingFont) font;

        if (headerFont != null) {
            // At scale 1 the plain font is used. Otherwise a font scaled by scaleX and scaleY is
            // derived. A null font clears the field but leaves the column header fonts as they
            // are.
            if ((scaleX == 1.0) && (scaleY == 1.0)) {
                updateColumnFonts(headerFont.getAwtFont());
            } else {
                updateColumnFonts(headerFont.deriveScaledFont(scaleX, scaleY));
            }
        }
    }

    /**
     * Returns the column headers font.
     *
     * @return the font
     */
    public IFont getHeaderFontIc() {
        return headerFont;
    }

    /**
     * Syncs up the header fonts.
     */
    private void updateColumnFonts(Font font) {
        Enumeration cols = table.getColumnModel().getColumns();

        while (cols.hasMoreElements()) {
            ((ListBoxTableColumn) cols.nextElement()).setHeaderFont(font);
        }
    }

    /**
     * Sets the style of the vertical lines.
     *
     * @param value a LINE_STYLE_* constant
     */
    public void setColumnLines(int value) {
        table.setVerticalLineStyle(value);
    }

    /**
     * Sets the style of the horizontal lines.
     *
     * @param value a LINE_STYLE_* constant
     */
    public void setRowLines(int value) {
        table.setHorizontalLineStyle(value);
    }

    /**
     * Sets whether or not the focus line is visible.
     *
     * @param value if true, the focus line should be visible
     */
    public void setFocusLine(boolean value) {
        table.setRowDividers(value);
    }

    /**
     * Sets whether or not the simple selection key is on.
     *
     * @param value if true, simple selection is on
     */
    public void setSimpleSelection(boolean value) {
        table.setWrapFocusEnabled(value);
    }

    /**
     * Sets whether or not the table is sortable.
     *
     * @param value if true, the table can be sorted
     */
    public void setSortable(boolean value) {
        table.setHeaderEnabled(value);
    }

    /**
     * Sets the focus line foreground color for the table.
     *
     * @param color the color to set
     */
    public void setFocusForeground(GuiColor color) {
        table.setFocusRowForeground(ComponentUtils.toAwtColor(color));
    }

    /**
     * Sets the focus line background color for the table.
     *
     * @param color the color to set
     */
    public void setFocusBackground(GuiColor color) {
        table.setFocusRowBackground(ComponentUtils.toAwtColor(color));
    }

    /**
     * Sets the selected foreground color for the table.
     *
     * @param color the color to set
     */
    public void setSelectedForeground(GuiColor color) {
        table.setSelectionForeground(ComponentUtils.toAwtColor(color));
    }

    /**
     * Sets the selected background color for the table.
     *
     * @param color the color to set
     */
    public void setSelectedBackground(GuiColor color) {
        table.setSelectionBackground(ComponentUtils.toAwtColor(color));
    }

    /**
     * Sets the alternate row foreground color.
     *
     * @param color the color to set
     */
    public void setAlternateRowForeground(GuiColor color) {
        table.setAlternateRowForeground(ComponentUtils.toAwtColor(color));
    }

    /**
     * Sets the alternate row background color.
     *
     * @param color the color to set
     */
    public void setAlternateRowBackground(GuiColor color) {
        table.setAlternateRowBackground(ComponentUtils.toAwtColor(color));
    }

    /**
     * This method does nothing.
     */
    public void setSecondaryFont(IFont font) {
    }

    /**
     * Determines whether or not the given component is desired as
     * a possible target of focus; only this component itself is.
     */
    public boolean accepts(Component component) {
        // Only the pane itself is offered as a focus target, not the table or its editors.
        return (component == this);
    }

    /**
     * Sets whether or not there is a tab stop on this object.
     *
     * @param value if true, there is a tab stop here
     */
    public void setTabStop(boolean value) {
        tabStop = value;
    }

    /**
     * Returns whether or not the object has a tab stop.
     */
    public boolean hasTabStop() {
        return tabStop;
    }

    /**
     * Sets the height of the header row.
     *
     * @param value the height of the header row(s)
     */
    public void setHeaderHeight(int value) {
        tableHeader.setBaseHeight(value);
        table.getTableHeader().resizeAndRepaint();
    }

    /**
     * Sets the height of the first header row.
     *
     * @param value the height  of the first header row
     */
    public void setFirstRowHeaderHeight(int value) {
        tableHeader.setTopRowHeight(value);
        table.getTableHeader().resizeAndRepaint();
    }

    /**
     * Sets the font to use in the table.
     *
     * @param font the font to use
     */
    public void setFont(Font font) {
        if (table != null) {
            table.setFont(font);
        }
    }

    /**
     * Returns the font used in the table.
     */
    public Font getFont() {
        if (table == null) {
            return super.getFont();
        } else {
            return table.getFont();
        }
    }

    /**
     * Turns on or off auto-resizing rows.
     *
     * @param value if true, resize rows automatically
     */
    public void setAutoResizeRows(boolean value) {
        table.setFitRowsToHeight(value);
    }

    /**
     * Adds a listbox update listener that will be notified of the
     * various update methods.
     *
     * @param listener the listener to add
     * @see IListBoxUpdateListener
     */
    public void addListBoxUpdateListener(IListBoxUpdateListener listener) {
        table.addUpdateListener(listener);
    }

    /**
     * Removes a listbox update listener.
     *
     * @param listener the listener to remove
     * @see IListBoxUpdateListener
     */
    public void removeListBoxUpdateListener(IListBoxUpdateListener listener) {
        table.removeUpdateListener(listener);
    }

    /**
     * This method does nothing.
     */
    public void setTransparentBackground(boolean value) {
    }

    public void addListBoxActionListener(IListBoxActionListener listener) {
        actionListenerSupport.addListBoxActionListener(listener);
    }

    public void removeListBoxActionListener(IListBoxActionListener listener) {
        actionListenerSupport.removeListBoxActionListener(listener);
    }

    public void resetScrollPosition() {
        if (table.getSelectedRowCount() == 0) {
            // nothing selected
            getViewport().setViewPosition(new Point(0, 0));
        } else {
            // scroll to the first selected row
            if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                table.getSelectionModel().clearSelection();
                table.getSelectionModel().setAnchorSelectionIndex(0);
            }

            int[] visibleRows = table.getSelectedRows();
            // The array is sorted so the first entry is the topmost selected row. The length check
            // covers an empty selection.
            Arrays.sort(visibleRows);

            if (visibleRows.length > 0) {
                table.scrollRectToVisible(table.getCellRect(visibleRows[0], 0, false));
            }
        }
    }


    /**
     * Adds an <code>IFocusListener</code> to get focus changes.
     *
     * @param listener the listener to add.
     * @see IFocusListener
     */
    public void addFocusListener(IFocusListener listener) {
        focusListenerSupport.addFocusListener(listener);
    }

    /**
     * Removes an <code>IFocusListener</code> from the list.
     *
     * @param listener the listener to remove.
     * @see IFocusListener
     */
    public void removeFocusListener(IFocusListener listener) {
        focusListenerSupport.removeFocusListener(listener);
    }

    /**
     * Sets the popup menu.
     */
    public void setPopupMenu(IMenu menu) {
        popupMenuHandler.setMenu(menu);

        Enumeration cols = table.getColumnModel().getColumns();

        while (cols.hasMoreElements()) {
            ((ComponentCellEditor) ((ListBoxTableColumn) cols.nextElement()).getCellEditor()).setPopupMenu(menu);
        }
    }

    public void addMouseListener(IMouseListener listener) {
        mouseListenerSupport.addMouseListener(listener);
    }

    public void removeMouseListener(IMouseListener listener) {
        mouseListenerSupport.removeMouseListener(listener);
    }

    /**
     * Set 3d style header
     */
    public void set3dStyleHeader(boolean set) {
        table.setCellWrapEnabled(set);
    }


    /**
     * Shows the popup menu whether and wherever necessary.
     */
    public void showPopupMenu() {
        popupMenuHandler.showMenuBelow();
    }

    /**
     * Sets whether or not the given row/column combination is enabled
     * for editing.
     *
     * @param value the new value
     * @param row   the row
     * @param col   the column
     */
    public void setEnabledAt(boolean value, int row, int col) {
        table.getCellStyles().setCellEnabled(value, row, col);
    }

    /**
     * Sets whether or not the given row/column combination is visible.
     *
     * @param value the new value
     * @param row   the row
     * @param col   the column
     */
    public void setVisibleAt(boolean value, int row, int col) {
        table.getCellStyles().setCellVisible(value, row, col);
    }

    /**
     * Sets the length for editing the given row/column combination.
     */
    public void setEditLengthAt(int row, int col, int length) {
        table.getCellStyles().setCellMnemonic(length, row, col);
    }

    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    /**
     * This method does nothing.
     */
    public void setSendAllKeysToHost(boolean value) {
    }

    /**
     * Sets the preferred bounds of the component.
     */
    public void setPreferredBounds(GuiRect bounds) {
        preferredBounds = bounds;
        revalidate();
    }

    /**
     * Returns the preferred bounds last saved.
     */
    public GuiRect getPreferredBounds() {
        return preferredBounds;
    }

    /**
     * Sets the preferred font.
     */
    public void setPreferredFont(IFont font) {
        preferredFont = font;
        // The font must not be null, because getAwtFont() is called on it directly.
        setFont(((SwingFont) font).getAwtFont());
        revalidate();
    }

    /**
     * Returns the last preferred font set.
     */
    public IFont getPreferredFont() {
        return preferredFont;
    }

    /**
     * Header fonts follow both factors. The header height scale uses only y, and column scale uses
     * only x.
     */
    public void setPoint(double x, double y) {
        scaleX = x;
        scaleY = y;

        if ((headerFont != null) && (scaleX == 1.0) && (scaleY == 1.0)) {
            updateColumnFonts(headerFont.getAwtFont());
            table.getTableHeader().resizeAndRepaint();
        } else {
            if (headerFont != null) {
                updateColumnFonts(headerFont.deriveScaledFont(scaleX, scaleY));
            }

            table.getTableHeader().resizeAndRepaint();
        }

        tableHeader.setScale(scaleY);

        Enumeration cols = table.getColumnModel().getColumns();

        while (cols.hasMoreElements()) {
            ((ListBoxTableColumn) cols.nextElement()).setScale(scaleX);
        }
    }

    public void setSelectableRows(int[] rows) {
        ((SparseSelectionModel) table.getSelectionModel()).setSelectedIndices(rows);
    }

    public GuiRect getCurrentBounds() {
        return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
    }

    public void setUnderlined(boolean value) {
        table.setUnderlined(value);
    }

    public void setHeaderUnderlined(boolean value) {
        table.setAutoFitRows(value);
    }

    /**
     * The rect is in pane coordinates, with the header taking the top tableHeader.getHeight()
     * pixels. The caller's rect is modified in place. With no columns the result is null.
     */
    public String getContentAsString(GuiRect rect) {
        StringBuffer buffer = new StringBuffer();
        int cols = table.getColumnCount();

        if (cols == 0) {
            return null;
        }

        if (rect.y < tableHeader.getHeight()) {
            // rectangle begins, at least, in the header
            for (int c = 0; c < cols; c++) {
                buffer.append(table.getColumnModel().getColumn(c).getHeaderValue().toString());

                if (c < (cols - 1)) {
                    buffer.append('\t');
                }
            }

            buffer.append('\n');

            // Only the part of rect below the header remains. For example, with a 20 px header, y
            // 5 and height 100 give height 85 at y 0.
            rect.height -= tableHeader.getHeight() - rect.y;

            rect.y = 0;
        } else {
            rect.y -= tableHeader.getHeight();
        }

        if (table.getRowCount() == 0) {
            // nothing to add, return what we already have
            return buffer.toString();
        }

        // This converts to table coordinates by adding the scroll offset, since the table's
        // visible rect starts at its scroll position.
        rect.y += table.getVisibleRect().y;

        int r1 = table.rowAtPoint(new Point(rect.x, rect.y));

        if (r1 == -1) {
            // the rectangle starts below the last row, so no rows are added
            return buffer.toString();
        }
        int r2 = table.rowAtPoint(new Point(0, rect.y + rect.height));

        // If the bottom edge lies below the last row, the copy runs to the last row.
        if (r2 == -1) {
            r2 = table.getRowCount() - 1;
        }

        for (int i = r1; i <= r2; i++) {
            for (int c = 0; c < cols; c++) {
                // A null cell is appended as the text "null".
                buffer.append(table.getValueAt(i, c));

                if (c < (cols - 1)) {
                    buffer.append('\t');
                }
            }

            // Rows are separated by '\n'. No newline follows the table's last row.
            if (i < (table.getRowCount() - 1)) {
                buffer.append('\n');
            }
        }

        return buffer.toString();
    }

    public void setMaxRows(int number) {
        table.setFitRowCount(number);
    }

    public void clearSelection() {
        table.clearSelection();
    }

    public void selectRow(int row) {
        // This adds the row to the existing selection rather than replacing it.
        table.addRowSelectionInterval(row, row);
    }

    public String getValueAt(int row, int column) {
        return (String) table.getValueAt(row, column);
    }

    public void setRowCount(int n) {
        ((DefaultTableModel) table.getModel()).setRowCount(n);
    }

    public void requestCellFocus(int row, int column) {
        table.selectCell(row, column);
    }

    public int getFirstVisibleRow() {
        // This returns -1 when no row lies at the view position, for example in an empty table.
        Point point = getViewport().getViewPosition();

        return table.rowAtPoint(point);
    }

    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
        keyStrokeHandler.setHandler(handler);
    }

    public void handleKeyPressed(KeyEvent event) {
        keyStrokeHandler.dispatchPreKeyEvent(event);
    }

    public void handleKeyReleased(KeyEvent event) {
        keyStrokeHandler.dispatchPostKeyEvent(event);
    }

    /**
     * Activates the current cell of the table when the flag is set.
     */
    public void applyFocus(Component previous, boolean temporary) {
        // The current cell is activated only when the flag is true.
        if (temporary) {
            table.activateCell();
        }
    }

    public void requestFocus() {
        // All four focus-request variants call notifyAncestors first, so keep them consistent.
        ComponentUtils.notifyAncestors(this, false);
        super.requestFocus();
    }

    public boolean requestFocus(boolean temporary) {
        ComponentUtils.notifyAncestors(this, false);
        return super.requestFocus(temporary);
    }

    public boolean requestFocusInWindow() {
        ComponentUtils.notifyAncestors(this, false);
        return super.requestFocusInWindow();
    }

    protected boolean requestFocusInWindow(boolean temporary) {
        ComponentUtils.notifyAncestors(this, false);
        return super.requestFocusInWindow(temporary);
    }

    /**
     * A negative page scrolls up. One page equals the viewport height, and y is clamped at 0 but
     * not at the bottom. For example, height 200, page -2 and y 150 give -250, clamped to 0.
     */
    public void scrollPage(int page) {
        java.awt.Point point = getViewport().getViewPosition();
        point.y += getViewport().getHeight() * page;

        if (point.y < 0) {
            point.y = 0;
        }

        super.getViewport().setViewPosition(point);
    }

    public void setRowMargin(int margin) {
        table.setRowMargin(margin);
    }

    public void setRowsPerPage(int rows) {
        table.setRowsPerViewport(rows);
    }

    public void setImageAt(Image image, int row, int column) {
        table.setCellImage(image, row, column);

        repaint();
    }

    public String toString() {
        StringBuffer string = new StringBuffer();
        string.append("SwingListBox[");
        string.append(getBounds());
        string.append("]");

        return string.toString();
    }

    public double getXCoord() {
        return scaleX;
    }

    public double getYCoord() {
        return scaleY;
    }

    public JScrollBar createHorizontalScrollBar() {
        final JScrollBar scrollBar = super.createHorizontalScrollBar();

        return syncScrollButtons(scrollBar);
    }

    public JScrollBar createVerticalScrollBar() {
        final JScrollBar scrollBar = super.createVerticalScrollBar();

        return syncScrollButtons(scrollBar);
    }

    private JScrollBar syncScrollButtons(final JScrollBar scrollBar) {
        scrollBar.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                // The arrow buttons are disabled when the extent equals the maximum, which means
                // the whole range is already visible.
                boolean enabled = (scrollBar.getModel().getExtent() != scrollBar.getModel().getMaximum());
                Component[] cs = scrollBar.getComponents();

                for (int i = 0; i < cs.length; i++) {
                    if (cs[i] instanceof JButton) {
                        cs[i].setEnabled(enabled);
                    }
                }
            }
        });

        return scrollBar;
    }

    /**
     * Sets wether the table should consume page down keyEvents meaning 
     * swallow.
     */
    public void setConsumePageDownKeys(boolean assumePageDownEvent) {
        table.setUpArrowEnabled(assumePageDownEvent);
    }

    /**
     * Sets wether the table should consume page up keyEvents meaning
     * swallow.
     */
    public void setConsumePageUpKeys(boolean assumePageUpEvent) {
        table.setDownArrowEnabled(assumePageUpEvent);
    }

    public void setUniqueId(String id) {
        // The name and accessible name are set on both the pane and the table, so either one can
        // be found by the id.
        super.setName(id);
        table.setName(id);
        super.getAccessibleContext().setAccessibleName(id);
        table.getAccessibleContext().setAccessibleName(id);
    }

    public IPanelField getCellEditor() {
        ComponentCellEditor editor = (ComponentCellEditor) table.getCellEditor();

        // This returns null when no cell is being edited. The editor is assumed to be a
        // ComponentCellEditor.
        return (editor != null) ? editor.getVisibleComponent() : null;
    }

    public void setNoEditableColumns(boolean columns) {
        table.setEditingEnabled(columns);
    }

    public void setNonEmptyRowCount(int count) {
        table.setVisibleRowLimit(count);
    }

    public void setListEndEmptyLine(boolean enabled) {
        table.setLimitVisibleRows(enabled);
    }

    public void setCursorPosition(int position) {
        table.setEditorCursor(position);
    }

    public ListBoxTable getTable() {
        return table;
    }

    /**
     * Passes the list box control id to the table.
     * @param cCtrlId
     */
    public void setListBoxConrtolId(int cCtrlId) {
        table.setIndent(cCtrlId);
    }

}
