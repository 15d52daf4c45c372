/*
 * Presents a scrollable, column-based list box by wrapping a ListBoxTable with a
 * SortableTableHeader inside this scroll pane, and translates each IListBox setting into calls on
 * the table, its header, its columns or the pane. Mouse events that reach the viewport are
 * forwarded to the table, and focus arriving on the pane is redispatched to the table, which then
 * starts editing the cursor cell. The focused flag is shared by the focus listeners, setValueAt
 * and the click handler, so focus-gained and focus-lost notifications fire once per transition.
 * Selection, clicks and page requests reach callers through actionSupport, focus changes through
 * focusSupport, and raw mouse events through mouseSupport. setPopupMenu, setHeaderFont and
 * setScale only reach columns that already exist, so columns should be added first.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ColoredString;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiListCursorOffset;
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
import com.fenbefen.client.gui.comp.event.ListBoxMouseEvent;
import com.fenbefen.client.gui.comp.swing.field.ColumnCellHelper;
import com.fenbefen.client.gui.comp.swing.table.BorderLine;
import com.fenbefen.client.gui.comp.swing.table.ColumnHeader;
import com.fenbefen.client.gui.comp.swing.table.EditableCell;
import com.fenbefen.client.gui.comp.swing.table.ListBoxCellEditor;
import com.fenbefen.client.gui.comp.swing.table.ListBoxTable;
import com.fenbefen.client.gui.comp.swing.table.RowSelectionModel;
import com.fenbefen.client.gui.comp.swing.table.SortableTableHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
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
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.ScrollPaneConstants;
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

import sun.awt.CausedFocusEvent;

/**
 * Implementation of IListBox.
 */
public class SwingListBox extends ColumnFooterScrollPane
        implements IListBox, HierarchyKeyStrokeListener, ComponentLockable, TabStopAware, IScalable {

    public static final int DEFAULT_ROW_HEIGHT = 13;

    private final ListBoxActionListenerSupport actionSupport = new ListBoxActionListenerSupport();
    private final FocusListenerSupport focusSupport = new FocusListenerSupport();
    private final MouseListenerSupport mouseSupport = new MouseListenerSupport();
    private final ListBoxKeyHandler keyStrokeHandler = new ListBoxKeyHandler();
    private final PopupMenuHandler popupMenuHandler = new PopupMenuHandler(this);

    /**
     * Set when the table or one of its cell editors gains focus, and cleared only when focus moves
     * to a component outside the table, so transitions between the table and its editors fire no
     * notifications.
     */
    private boolean focused = false;
    private boolean tabStop = false;

    /**
     * Kept so that columns added later get the header font, and so that setScale can derive a
     * scaled font from it.
     */
    private SwingFont headerFont = null;

    /**
     * Mirrored into the compact flag of the per-column scroll-bar footer, whether that footer
     * exists now or is created later by setScrollBarPerColumn.
     */
    private boolean systemScrollBars = false;
    private GuiRect preferredBounds;
    private IFont preferredFont;
    /**
     * Stored so that applyBorder can rebuild the border when the divider colour changes; a type of
     * 0 gives an empty border.
     */
    private int borderType;

    /**
     * Starts as the look-and-feel grid colour and is used both for the table grid and for the line
     * border of border type 1.
     */
    private Color dividerColor = UIManager.getLookAndFeelDefaults().getColor("Table.gridColor");

    /**
     * Both scales are 1.0 until setScale is called; setHeaderFont compares against exactly 1.0 to
     * decide whether to derive a scaled font.
     */
    private double widthScale = 1.0;
    private double heightScale = 1.0;

    /**
     * The list box table.
     */
    private ListBoxTable table = new ListBoxTable() {

        // Tab traversal inside the table is sent to the list box itself, so focus moves on from
        // the whole component instead of from a cell.
        @Override
        public void transferFocus() {
            SwingListBox.this.transferFocus();
        }

        @Override
        public void transferFocusBackward() {
            SwingListBox.this.transferFocusBackward();
        }

        @Override
        public void repaint(long tm, int x, int y, int width, int height) {
            // Registers the dirty region on the viewport, replacing the requested width with the
            // value of getViewportWidth, so any repaint covers the full visible width of the rows
            // it touches.
            RepaintManager.currentManager(this).addDirtyRegion(getViewport(), x, y, getViewportWidth(), height);
        }

        // Resolves the row and column under the pointer; the offset within the cell is only
        // computed when both are valid, and stays 0 otherwise, for example when the pointer is
        // below the last row.
        private ListBoxMouseEvent createListBoxMouseEvent(MouseEvent e) {
            int column = table.columnAtPoint(e.getPoint());
            int row = table.rowAtPoint(e.getPoint());

            int offset = 0;
            if (column > -1 && row > -1) {
                offset = table.getCellOffset(row, column, e.getPoint());
            }
            return new ListBoxMouseEvent(row, column, offset, false, e);
        }

        @Override
        public void processMouseMotionEvent(MouseEvent e) {

            // listMouseReplacer is initialised after this table, but it is only read when events
            // arrive after construction; a true result means the click handler consumed the motion
            // and the table's own handling is skipped.
            if (listMouseReplacer.handleMouse(createListBoxMouseEvent(e))) {
                return;
            }

            super.processMouseMotionEvent(e);

        }
    };

    /**
     * Built on the table's column model, so columns added to the table also appear in this header.
     */
    private SortableTableHeader header = new SortableTableHeader(table.getColumnModel());
    /**
     * Receives actionSupport so that replaced clicks are reported to the same listeners as
     * selection and page events.
     */
    private final ListBoxClickHandler listMouseReplacer = new ListBoxClickHandler(actionSupport);

    /**
     * Creates a new ListBox.
     */
    SwingListBox() {

        // scroll pane stuff
        setLayout(new SwingScrollPaneLayout());
        // The viewport also covers the empty area below the last row, and forwarding keeps clicks
        // and drags there handled by the table.
        setViewport(new JViewport() {

            /** Forwards mouse events to the table */
            @Override
            protected void processMouseEvent(MouseEvent e) {
                table.processMouseEvent(e);
            }

            /** Forwards mouse motion events to the table */
            @Override
            protected void processMouseMotionEvent(MouseEvent e) {
                table.processMouseMotionEvent(e);
            }
        });

        // AWT only delivers mouse events to processMouseEvent when mouse events are enabled on the
        // component, so these empty adapters make the forwarding overrides above run.
        getViewport().addMouseListener(new MouseAdapter() {});

        getViewport().addMouseMotionListener(new MouseMotionAdapter() {});

        // The RowSelectionModel is installed before the listeners, because installListeners
        // attaches its selection listener to whatever model the table holds at that moment.
        table.setSelectionModel(new RowSelectionModel());

        // table stuff
        installListeners();

        table.setTableHeader(header);

        // Columns come only from addColumn, which assigns each column its model index, so the
        // table must not build its own columns from the model.
        table.setAutoCreateColumnsFromModel(false);
        table.setFocusCycleRoot(true);

        // Every query returns null, so traversal finds no component inside the table; the
        // transferFocus overrides send traversal on from the list box instead.
        table.setFocusTraversalPolicy(new FocusTraversalPolicy() {

            @Override
            public Component getComponentAfter(Container aContainer, Component aComponent) {

                return null;
            }

            @Override
            public Component getComponentBefore(Container aContainer, Component aComponent) {

                return null;
            }

            @Override
            public Component getDefaultComponent(Container aContainer) {

                return null;
            }

            @Override
            public Component getFirstComponent(Container aContainer) {

                return null;
            }

            @Override
            public Component getLastComponent(Container aContainer) {

                return null;
            }
        });

        // Columns keep the widths they are given, and wider content is reached through the
        // horizontal scroll bar.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        table.getTableHeader().setReorderingAllowed(false);

        // When a keystroke starts editing, the editor component receives focus, which the editor
        // focus listener then reports as table focus.
        table.setSurrendersFocusOnKeystroke(true);

        table.setGridColor(dividerColor);

        setViewportView(table);

        setAutoscrolls(false);
        setWheelScrollingEnabled(true);
    }

    /**
     * Wires the support objects into the pane, header and table; it runs from the constructor
     * after the selection model is replaced, and the pane registrations go through super so the
     * IMouseListener overloads of this class are not involved.
     */
    private void installListeners() {

        table.setActionSupport(actionSupport);

        table.setEditorFactory(listMouseReplacer);

        // popup menu handler
        super.addMouseListener(popupMenuHandler);
        super.addMouseListener(mouseSupport);

        header.addMouseListener(popupMenuHandler);
        header.addMouseListener(mouseSupport);

        table.addMouseListener(popupMenuHandler);
        table.addMouseListener(mouseSupport);

        // Keyboard popup handling is only registered when the handler reports support for it.
        if (PopupMenuHandler.isKeyboardSupported()) {
            table.addKeyListener(popupMenuHandler);
        }

        // propagate focus from the container to the table
        super.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent event) {

                // A focus event for a component that is not on screen is ignored, so no table
                // focus or editing starts while the list box is hidden.
                if (!isShowing()) {
                    return;
                }

                // If the focus is rolled back from the table to the scroll pane, just
                // ignore the event.
                if (event.getOppositeComponent() == table && event.getSource() == SwingListBox.this
                        && event instanceof CausedFocusEvent && ((CausedFocusEvent) event).getCause() == CausedFocusEvent.Cause.ROLLBACK) {

                    return;
                }

                // Redispatches the gain as a FOCUS_GAINED event on the table with the pane as
                // opposite component, so table listeners such as tableFocusListener react as if
                // the table had been focused directly.
                KeyboardFocusManager.getCurrentKeyboardFocusManager()
                        .dispatchEvent(new FocusEvent(table, FocusEvent.FOCUS_GAINED, event.isTemporary(), SwingListBox.this));

                // start editing the cursor cell unless its editor is button-like
                int row = table.getCursorModel().getRow();
                int col = table.getCursorModel().getColumn();

                // A row or column of -1 means the cursor has no cell; a button-like editor is left
                // alone so that focusing the list box does not start it.
                if (row != -1 && col != -1 && !((ListBoxCellEditor) table.getCellEditor(row, col)).isButtonLike()) {

                    table.editCellAt(row, col);
                }
            }

        });

        // requests focus on the table on mouse click in the scroll
        MouseAdapter focusRequestMouseAdapter = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {

                // Looks up the component under the pointer inside the table; a press on an
                // EditableCell is left to that cell.
                Component startIn = SwingUtilities.getDeepestComponentAt(table, e.getX(), e.getY());

                if (!focused && !(startIn instanceof EditableCell)) {
                    table.requestFocus();
                }
            }
        };

        // tracks focus
        FocusListener tableFocusListener = new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {

                // Notifies only on the first gain, so moving focus from the table into an editor
                // and back fires nothing more.
                if (!focused) {
                    focusSupport.fireFocusGained();
                }
                focused = true;
            }

            @Override
            public void focusLost(FocusEvent e) {

                // focus moved to a component outside the table
                if (e.getOppositeComponent() != null

                        && !SwingUtilities.isDescendingFrom(e.getOppositeComponent(), table)) {

                    if (focused) {
                        focusSupport.fireFocusLost();
                    }
                    focused = false;
                }
            }
        };

        table.addMouseListener(focusRequestMouseAdapter);

        header.addMouseListener(focusRequestMouseAdapter);

        table.addFocusListener(tableFocusListener);

        // The same listener is attached to the cell editors, so focus inside an editor counts as
        // focus in the list box.
        table.addEditorFocusListener(tableFocusListener);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent anEvent) {

                // The adjusting flag is passed on, so listeners can tell drag updates from the
                // final selection.
                actionSupport.fireSelectionChanged(table.getSelectionModel().getValueIsAdjusting());
            }
        });

        // header click event support
        header.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {

                // A header click carries row -1 and an offset of 0; the column is -1 when the
                // point is not over any column.
                int column = -1;

                if (table != null) {
                    column = table.columnAtPoint(e.getPoint());
                }

                // pass to all clicks...
                ListBoxMouseEvent event = new ListBoxMouseEvent(-1, column, 0, true, e);

                actionSupport.fireListOisClicked(event);

                // ...and dbl clicks, independently
                if (e.getClickCount() % 2 == 0) {

                    actionSupport.fireListOisDblClicked(event);
                }
            }
        });
    }

    @Override
    public void setHelpText(String aHelpText) {

        // The tooltip is converted to mnemonic HTML while the accessible description keeps the
        // plain text; both the pane and the table get them because either can be under the pointer
        // or hold focus.
        super.setToolTipText(SwingTextUtil.toMnemonicHtml(aHelpText));
        super.getAccessibleContext().setAccessibleDescription(aHelpText);
        table.setToolTipText(SwingTextUtil.toMnemonicHtml(aHelpText));
        table.getAccessibleContext().setAccessibleDescription(aHelpText);
    }

    @Override
    public void setSelectionType(int aSelectionType) {

        // Type 0 disables selection, 1 allows one row and 2 allows several ranges; any other value
        // throws IllegalArgumentException without changing the selection setup.
        switch (aSelectionType) {
        case 0:
            ((RowSelectionModel) table.getSelectionModel()).setSelectionEnabled(false);
            table.setRowSelectionAllowed(false);
            break;

        case 1:
            ((RowSelectionModel) table.getSelectionModel()).setSelectionEnabled(true);
            table.setRowSelectionAllowed(true);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            break;

        case 2:

            ((RowSelectionModel) table.getSelectionModel()).setSelectionEnabled(true);
            table.setRowSelectionAllowed(true);
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            break;

        default:
            throw new IllegalArgumentException("Selection type has invalid value");
        }
    }

    @Override
    public void setBorder(int aBorderType) {

        borderType = aBorderType;

        applyBorder();
    }

    /**
     * Rebuilds the border from borderType and the current dividerColor, so it is called both when
     * the type changes and when the divider colour changes.
     */
    private void applyBorder() {

        switch (borderType) {
        case 0:
            super.setBorder(new EmptyBorder(0, 0, 0, 0));
            break;

        case 1:
            super.setBorder(new LineBorder(dividerColor));
            break;

        case 2:

            // A lowered bevel whose outer highlight is darkened, when one is defined, so the
            // raised edge contrasts less.
            super.setBorder(new BevelBorder(BevelBorder.LOWERED) {

                @Override
                public Color getHighlightOuterColor(Component c) {

                    Color toRet = super.getHighlightOuterColor(c);

                    if (toRet != null) {
                        toRet = toRet.darker();
                    }

                    return toRet;
                }
            });

            break;

        default:
            // An unknown type throws, but borderType already holds the rejected value, so a later
            // setDividerColor throws again.
            throw new IllegalArgumentException("Border type has invalid value");
        }
    }

    @Override
    public void addColumn(IListBoxColumn aColumn) {

        if (table != null) {

            // Only ListBoxTableColumn instances are accepted; any other IListBoxColumn fails with
            // a ClassCastException here.
            ListBoxTableColumn col = (ListBoxTableColumn) aColumn;

            // Any property change on the column repaints the whole list box.
            col.addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    repaint();
                }
            });

            // The model index is the column count before adding, so columns receive indexes 0, 1,
            // 2 in the order they are added and must match the model's column order.
            col.setModelIndex(table.getColumnCount());

            // Only the unscaled AWT font of the header font is applied here.
            if (headerFont != null) {
                col.setHeaderFont(headerFont.getAwtFont());
            }

            if (GlobalSettings.getInstance().isDebug()) {

                // The check only runs in debug mode and with assertions enabled; without it a
                // wrong editor type fails on the cast below instead.
                assert col.getCellEditor() instanceof ListBoxCellEditor : "Cell editor must be a ListBoxCellEditor";
            }

            col.setCharMetrics(new ColumnCellHelper(table));

            ((ListBoxCellEditor) col.getCellEditor()).setEditorValue(popupMenuHandler.getEditorHandler());

            // The column goes into the table last, after its model index, font, metrics and editor
            // value are set.
            table.addColumn(col);
        }
    }

    @Override
    public void setHeaderLines(int aHeaderLines) {

        header.setVerticalLineStyle(aHeaderLines);
    }

    @Override
    public void setDividerLines(int aDividerLines) {

        header.setHorizontalLineStyle(aDividerLines);
    }

    @Override
    public void setDividerColor(GuiColor aDividerColor) {

        // The new colour reaches the grid immediately and the border through applyBorder, which
        // only uses it for border type 1.
        this.dividerColor = SwingTextUtil.toAwtColor(aDividerColor);

        table.setGridColor(dividerColor);

        applyBorder();
    }

    @Override
    public void setVerticalScrollBar(boolean aVerticalScrollBar) {

        super.setVerticalScrollBarPolicy(
                aVerticalScrollBar ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    }

    @Override
    public void setScrollListHeight(boolean aScrollListHeight) {

        // not supported
    }

    @Override
    public void setPageButtons(boolean aPageButtons) {

        // The two buttons occupy the right-hand corners of the scroll pane; switching the buttons
        // off removes both corners.
        if (aPageButtons) {

            PageButton up = new PageButton(1);
            up.setOpaque(true);

            PageButton down = new PageButton(5);
            down.setOpaque(true);

            up.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent aE) {

                    // In single-selection mode the selection is cleared before paging, so the
                    // previously selected row does not stay highlighted on the new page; multiple
                    // selections are kept.
                    if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {

                        table.clearSelection();
                    }

                    actionSupport.firePageUp();
                }
            });

            down.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent aE) {

                    if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {

                        table.clearSelection();
                    }

                    actionSupport.firePageDown();
                }
            });

            super.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, up);

            super.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, down);

        } else {
            super.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, null);
            super.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, null);
        }
    }

    @Override
    public void setHorizontalScrollBar(boolean aHorizontalScrollBar) {

        super.setHorizontalScrollBarPolicy(aHorizontalScrollBar ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS
                : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    }

    @Override
    public void setScrollBarPerColumn(boolean scrollBarPerColumn) {

        // A new ColumnHeader is made on each call and placed in the column footer, taking the
        // current systemScrollBars value as its compact flag.
        if (scrollBarPerColumn) {

            ColumnHeader header = new ColumnHeader(table);
            header.setCompact(systemScrollBars);

            setColumnFooterView(header);
        } else {
            setColumnFooterView((Component) null);
        }
    }

    @Override
    public void setSystemScrollBars(boolean systemScrollBars) {

        this.systemScrollBars = systemScrollBars;

        if (getColumnFooter() != null) {

            if (getColumnFooter().getView() instanceof ColumnHeader) {
                ((ColumnHeader) getColumnFooter().getView()).setCompact(systemScrollBars);
            }
        }

        doLayout();
        getVerticalScrollBar().doLayout();
        getHorizontalScrollBar().doLayout();
    }

    public boolean isSystemScrollBars() {
        return systemScrollBars;
    }

    @Override
    public void setAlignRightColumn(boolean aAlignRightColumn) {

        table.setAutoResizeFill(aAlignRightColumn);
    }

    @Override
    public void setTitle(String aTitle) {
        // not supported!
    }

    @Override
    public void setHeaderBackground(GuiColor aHeaderBackground) {

        if (table != null) {

            // A null colour restores the look-and-feel table background; the same rule applies to
            // the foreground below.
            Color col = aHeaderBackground == null ? UIManager.getColor("Table.background")

                    : SwingTextUtil.toAwtColor(aHeaderBackground);

            table.getTableHeader().setBackground(col);
        }
    }

    @Override
    public void setHeaderForeground(GuiColor aHeaderForeground) {

        if (table != null) {

            Color col = aHeaderForeground == null ? UIManager.getColor("Table.foreground")

                    : SwingTextUtil.toAwtColor(aHeaderForeground);

            table.getTableHeader().setForeground(col);
        }
    }

    @Override
    public void setBackground(GuiColor aBackground) {

        // The viewport gets the same colour as the table so the empty area below the last row
        // matches the rows.
        Color bg = aBackground == null ? UIManager.getColor("Table.background")

                : SwingTextUtil.toAwtColor(aBackground);

        if (super.getViewport() != null) {
            super.getViewport().setBackground(bg);
        }

        if (table != null) {
            table.setBackground(bg);
        }
    }

    @Override
    public void setForeground(GuiColor aForeground) {

        if (table != null) {
            table.setForeground(SwingTextUtil.toAwtColor(aForeground));
        }
    }

    @Override
    public void setColumnsResizable(boolean aColumnsResizable) {

        if (table != null) {
            table.getTableHeader().setResizingAllowed(aColumnsResizable);
        }
    }

    @Override
    public void setForegroundAt(GuiColor aForeground, int aRow, int aColumn) {

        table.getCellStyles().setForeground(SwingTextUtil.toAwtColor(aForeground), aRow, aColumn);
    }

    @Override
    public void setBackgroundAt(GuiColor aBackground, int aRow, int aColumn) {

        table.getCellStyles().setBackground(SwingTextUtil.toAwtColor(aBackground), aRow, aColumn);
    }

    /**
     * Splits the coloured text into segments and records, for each one, its character span within
     * the stripped text together with its colours; for segments "ab" and "cde" the spans are 0 to
     * 2 and 2 to 5.
     */
    @Override
    public void setValueAt(String aValue, int aRow, int aColumn) {

        ColoredString[] segments = ColoredString.getColoredStrings(aValue);
        BorderLine[] lines = new BorderLine[segments.length];
        int offset = 0;

        for (int i = 0; i < segments.length; ++i) {

            Color bg = null;
            Color fg = SwingTextUtil.toAwtColor(segments[i].getForeground());

            // A segment background equal to the table background is recorded as null, so the
            // cell's own background rendering applies there.
            if (!table.getBackground().equals(SwingTextUtil.toAwtColor(segments[i].getBackground()))) {
                bg = SwingTextUtil.toAwtColor(segments[i].getBackground());
            }

            lines[i] = new BorderLine(offset, offset + segments[i].getDisplayValue().length(), bg, fg);
            offset += segments[i].getDisplayValue().length();
        }

        // The cell stores the plain text, and the colour information lives only in the border
        // lines set on the cell styles.
        aValue = ColoredString.stripColorCodes(aValue);

        // select the cursor cell manually while focused and the cursor model is inactive
        if (!table.getCursorModel().isActive() && focused) {

            table.ensureCellSelected();
        }

        table.setValueAt(aValue, aRow, aColumn);
        table.getCellStyles().setBorderLines(lines, aRow, aColumn);
    }

    @Override
    public void setHeaderFont(IFont aHeaderFont) {

        // Accepts only SwingFont instances; null clears the stored font but leaves the font
        // already set on the columns unchanged.
        headerFont = (SwingFont) aHeaderFont;

        // apply to column model if column already exist

        if (headerFont != null) {

            // At a scale of exactly 1.0 in both directions the AWT font is used directly;
            // otherwise a font scaled by the stored factors is derived.
            if (widthScale == 1.0 && heightScale == 1.0) {

                applyColumnFont(headerFont.getAwtFont());
            } else {

                applyColumnFont(headerFont.deriveScaledFont(widthScale, heightScale));
            }
        }
    }

    @Override
    public IFont getHeaderFontIc() {
        return headerFont;
    }

    /**
     * Applies the font to every column currently in the column model; columns added later get
     * their header font in addColumn.
     */
    private void applyColumnFont(Font f) {
        Enumeration columns = table.getColumnModel().getColumns();

        while (columns.hasMoreElements()) {
            ((ListBoxTableColumn) columns.nextElement()).setHeaderFont(f);
        }
    }

    @Override
    public void setColumnLines(int aColumnLines) {

        table.setVerticalLineStyle(aColumnLines);
    }

    @Override
    public void setRowLines(int aRowLines) {

        table.setHorizontalLineStyle(aRowLines);
    }

    @Override
    public void setFocusLine(boolean aFocusLine) {

        table.setFixedHeader(aFocusLine);
    }

    @Override
    public void setSimpleSelection(boolean aSimpleSelection) {

        table.setSelectionEnabled(aSimpleSelection);
    }

    @Override
    public void setSortable(boolean aSortable) {

        table.setHeaderHighlight(aSortable);
    }

    @Override
    public void setFocusForeground(GuiColor aFocusForeground) {

        table.setFocusedForeground(SwingTextUtil.toAwtColor(aFocusForeground));
    }

    @Override
    public void setFocusBackground(GuiColor aBackground) {

        table.setFocusedBackground(SwingTextUtil.toAwtColor(aBackground));
    }

    @Override
    public void setSelectedForeground(GuiColor aSelectedForeground) {

        table.setSelectionForeground(SwingTextUtil.toAwtColor(aSelectedForeground));
    }

    @Override
    public void setSelectedBackground(GuiColor aBackground) {

        table.setSelectionBackground(SwingTextUtil.toAwtColor(aBackground));
    }

    @Override
    public void setAlternateRowForeground(GuiColor aAlternateRowForeground) {

        table.setAlternateForeground(SwingTextUtil.toAwtColor(aAlternateRowForeground));
    }

    @Override
    public void setAlternateRowBackground(GuiColor aAlternateRowBackground) {

        table.setAlternateBackground(SwingTextUtil.toAwtColor(aAlternateRowBackground));
    }

    @Override
    public void setSecondaryFont(IFont aSecondaryFont) {

        // there is no secondary font functionality in the listbox
    }

    /**
     * Only the list box itself counts, so its table, header and editors are not reported as
     * contained components.
     */
    @Override
    public boolean containsComponent(Component aComp) {
        return aComp == this;
    }

    @Override
    public void setTabStop(boolean aTabStop) {

        tabStop = aTabStop;
    }

    @Override
    public boolean hasTabStop() {
        return tabStop;
    }

    @Override
    public void setHeaderHeight(int aHeaderHeight) {

        // The header is resized and repainted after each height change so the new height takes
        // effect at once.
        header.setHeaderHeight(aHeaderHeight);

        table.getTableHeader().resizeAndRepaint();
    }

    @Override
    public void setFirstRowHeaderHeight(int aFirstRowHeaderHeight) {

        header.setTopOffset(aFirstRowHeaderHeight);

        table.getTableHeader().resizeAndRepaint();
    }

    @Override
    public void setFont(Font aFont) {

        // The table is still null while the superclass constructor runs, so font calls made then
        // go nowhere; getFont falls back to the pane's own font in that case.
        if (table != null) {
            table.setFont(aFont);
        }
    }

    @Override
    public Font getFont() {

        if (table == null) {
            return super.getFont();
        }

        return table.getFont();
    }

    @Override
    public void setAutoResizeRows(boolean aAutoResizeRows) {

        table.setUniformRowHeight(aAutoResizeRows);
    }

    @Override
    public void addListBoxUpdateListener(IListBoxUpdateListener aListener) {

        table.addUpdateListener(aListener);
    }

    @Override
    public void removeListBoxUpdateListener(IListBoxUpdateListener aListener) {

        table.removeUpdateListener(aListener);
    }

    @Override
    public void setTransparentBackground(boolean aTransparentBackground) {
        // not supported - silently ignored!
    }

    @Override
    public void addListBoxActionListener(IListBoxActionListener listener) {

        actionSupport.addListBoxActionListener(listener);
    }

    @Override
    public void removeListBoxActionListener(IListBoxActionListener listener) {

        actionSupport.removeListBoxActionListener(listener);
    }

    /**
     * With no selected rows the view returns to the top; otherwise the view scrolls to the
     * uppermost selected row.
     */
    @Override
    public void resetScrollPosition() {

        if (table.getSelectedRowCount() == 0) {

            // no selection: just scroll to top
            getViewport().setViewPosition(new Point(0, 0));

        } else {

            if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {

                // In single-selection mode the selection is cleared and the anchor moved to row 0
                // before the selected rows are read.
                table.getSelectionModel().clearSelection();
                table.getSelectionModel().setAnchorSelectionIndex(0);

            }

            // if we have selections we set viewport to the most upper one!
            int[] s = table.getSelectedRows();
            // The selected rows are sorted so the first entry is the topmost, for example rows 7,
            // 2 and 5 give row 2.
            Arrays.sort(s);

            if (s.length > 0) {
                table.scrollRectToVisible(table.getCellRect(s[0], 0, false));
            }
        }
    }

    @Override
    public void addFocusListener(IFocusListener listener) {

        focusSupport.addFocusListener(listener);
    }

    @Override
    public void removeFocusListener(IFocusListener listener) {

        focusSupport.removeFocusListener(listener);
    }

    @Override
    public void setPopupMenu(IMenu aPopupMenu) {

        popupMenuHandler.setPopupMenu(aPopupMenu);

        // the cell editors get the popup menu too
        Enumeration columns = table.getColumnModel().getColumns();

        while (columns.hasMoreElements()) {
            ListBoxTableColumn col = (ListBoxTableColumn) columns.nextElement();

            ((ListBoxCellEditor) col.getCellEditor()).setPopupMenu(aPopupMenu);
        }
    }

    @Override
    public void addMouseListener(IMouseListener listener) {

        mouseSupport.addMouseListener(listener);
    }

    @Override
    public void removeMouseListener(IMouseListener listener) {

        mouseSupport.removeMouseListener(listener);
    }

    @Override
    public void set3dStyleHeader(boolean threeDStyleHeader) {

        table.setSortingEnabled(threeDStyleHeader);
    }

    @Override
    public void showPopupMenu() {

        // shows the popup menu
        popupMenuHandler.showPopupMenu();
    }

    @Override
    public void setEnabledAt(boolean enabled, int row, int col) {

        table.getCellStyles().setEnabled(enabled, row, col);
    }

    @Override
    public void setVisibleAt(boolean visible, int row, int col) {

        table.getCellStyles().setVisible(visible, row, col);
    }

    @Override
    public void setEditLengthAt(int anEditLength, int aRow, int aColumn) {

        table.getCellStyles().setEditLength(anEditLength, aRow, aColumn);
    }

    @Override
    public int[] getSelectedRows() {

        return table.getSelectedRows();
    }

    @Override
    public void setSendAllKeysToHost(boolean aSendAllKeysToHost) {
        // not supported - silently ignore
    }

    @Override
    public void setPreferredBounds(GuiRect aBounds) {

        // The bounds are stored for layout to read, and revalidate schedules a new layout so they
        // take effect.
        preferredBounds = aBounds;

        revalidate();
    }

    @Override
    public GuiRect getPreferredBounds() {
        return preferredBounds;
    }

    @Override
    public void setPreferredFont(IFont aFont) {

        preferredFont = aFont;

        // The font must be a SwingFont; its AWT font goes to the table through setFont.
        setFont(((SwingFont) aFont).getAwtFont());

        revalidate();
    }

    @Override
    public IFont getPreferredFont() {
        return preferredFont;
    }

    @Override
    public void setScale(double aXScale, double aYScale) {

        this.widthScale = aXScale;
        this.heightScale = aYScale;

        // apply to column model if column already exist
        if (headerFont != null && aXScale == 1.0 && aYScale == 1.0) {

            applyColumnFont(headerFont.getAwtFont());
            table.getTableHeader().resizeAndRepaint();

        } else {

            if (headerFont != null) {
                applyColumnFont(headerFont.deriveScaledFont(aXScale, aYScale));
            }

            table.getTableHeader().resizeAndRepaint();
        }

        // The header only takes the vertical factor, and each column only the horizontal one.
        header.setScale(aYScale);

        Enumeration e = table.getColumnModel().getColumns();

        while (e.hasMoreElements()) {

            ListBoxTableColumn col = (ListBoxTableColumn) e.nextElement();

            col.setWidthScale(aXScale);
        }
    }

    @Override
    public void setSelectableRows(int[] aRowsToEnable) {

        ((RowSelectionModel) table.getSelectionModel()).setSelectableRows(aRowsToEnable);
    }

    @Override
    public GuiRect getCurrentBounds() {

        // Builds a new GuiRect from the pane's current bounds in its parent's coordinates.
        return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
    }

    @Override
    public void setUnderlined(boolean underlined) {
        table.setMouseEditing(underlined);
    }

    @Override
    public void setHeaderUnderlined(boolean underlined) {

        table.setReadOnly(underlined);
    }

    /**
     * Returns the text under the given area as tab-separated columns and newline-separated rows,
     * with header titles first when the area reaches into the header; the area is given in list
     * box coordinates and is changed in place by this method.
     */
    @Override
    public String getContentAsString(GuiRect area) {

        StringBuffer b = new StringBuffer();
        int columns = table.getColumnCount();

        // With no columns there is no content, and null is returned instead of an empty string.
        if (columns == 0) {
            return null;
        }

        // the area covers part of the table header, so the header values are included
        if (area.y < header.getHeight()) {

            // we include all columns from 0 to last column!
            for (int i = 0; i < columns; ++i) {

                b.append(table.getColumnModel().getColumn(i).getHeaderValue().toString());

                // add column-dividing tabs only to first columns so the pasting
                // application will know what to do!
                if (i < columns - 1) {
                    b.append('\t');
                }
            }

            b.append('\n');

            // here the part of the header is cut!
            area.height -= header.getHeight() - area.y;
            area.y = 0;

        } else {

            // we make the area definition "table local" again...
            area.y -= header.getHeight();
        }

        // Without rows only the header line, or an empty string, is returned.
        if (table.getRowCount() == 0) {
            return b.toString();
        }

        // now we include all rows from the area from minRow to maxRow
        area.y = area.y + table.getVisibleRect().y;

        int minRow = table.rowAtPoint(new Point(area.x, area.y));
        if (minRow == -1) {
            // the area starts below the last row, so no rows are added
            return b.toString();
        }
        // An end point past the last row gives -1, and the copy then runs to the last row.
        int maxRow = table.rowAtPoint(new Point(0, area.y + area.height));

        if (maxRow == -1) {
            maxRow = table.getRowCount() - 1;
        }

        // we include all columns from 0 to last column!
        for (int i = minRow; i <= maxRow; ++i) {

            for (int k = 0; k < columns; ++k) {

                b.append(table.getValueAt(i, k));

                // add column-dividing tabs only to first columns so the pasting
                // application will know what to do!
                if (k < columns - 1) {
                    b.append('\t');
                }
            }

            // only append newline if not the last row!
            if (i < table.getRowCount() - 1) {
                b.append('\n');
            }
        }

        return b.toString();
    }

    @Override
    public void setMaxRows(int aMaxRows) {

        table.setFixedRowCount(aMaxRows);
    }

    @Override
    public void clearSelection() {

        table.clearSelection();
    }

    @Override
    public void selectRow(int aRow) {

        table.addRowSelectionInterval(aRow, aRow);
    }

    @Override
    public String getValueAt(int aRow, int aColumn) {

        // The table value is cast to String, so a cell holding any other object type fails here.
        return (String) table.getValueAt(aRow, aColumn);
    }

    @Override
    public void setRowCount(int aRowCount) {
        ((DefaultTableModel) table.getModel()).setRowCount(aRowCount);
    }

    @Override
    public void requestCellFocus(int aRow, int aColumn, boolean aStartCursor) {

        table.setCellSelection(aRow, aColumn, aStartCursor);
    }

    @Override
    public int getFirstVisibleRow() {

        // Returns the row at the top of the visible area, or -1 when that point is not on a row,
        // for example when the table is empty.
        return table.rowAtPoint(getViewport().getViewPosition());
    }

    @Override
    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler aKeyStrokeHandler) {

        keyStrokeHandler.setKeyStrokeHandler(aKeyStrokeHandler);
    }

    @Override
    public void handleKeyPress(KeyEvent e) {

        // The column being edited, or -1 when no cell is being edited, tells the key handler which
        // column the keystroke belongs to.
        int column = table.getEditingColumn();

        keyStrokeHandler.dispatchKeyStroke(e, column);
    }

    @Override
    public void handleKeyRelease(KeyEvent e) {

        keyStrokeHandler.handleKeyRelease(e);
    }

    @Override
    public void setComponentLocked(Component aComponent, boolean aLocked) {

        // Locking makes sure a cell is selected; unlocking does nothing.
        if (aLocked) {

            table.ensureCellSelected();
        }
    }

    /**
     * All four focus entry points call propagateToAncestors on this component before the normal
     * request, so the same preparation runs whichever one a caller uses.
     */
    @Override
    public void requestFocus() {

        SwingTextUtil.propagateToAncestors(this, false);
        super.requestFocus();
    }

    @Override
    public boolean requestFocus(boolean aTemporary) {

        SwingTextUtil.propagateToAncestors(this, false);
        return super.requestFocus(aTemporary);
    }

    @Override
    public boolean requestFocusInWindow() {

        SwingTextUtil.propagateToAncestors(this, false);
        return super.requestFocusInWindow();
    }

    @Override
    protected boolean requestFocusInWindow(boolean aTemporary) {

        SwingTextUtil.propagateToAncestors(this, false);
        return super.requestFocusInWindow(aTemporary);
    }

    @Override
    public void scrollPage(int aPagesToScroll) {

        // Moves the view by whole viewport heights, negative counts scrolling up; with a viewport
        // of 130 pixels, a position of 100 and -2 pages the result of -160 is raised to 0.
        Point pos = getViewport().getViewPosition();

        pos.y += (getViewport().getHeight() * aPagesToScroll);

        if (pos.y < 0) {
            pos.y = 0;
        }

        super.getViewport().setViewPosition(pos);
    }

    @Override
    public void scrollToRow(int aRowNumber) {

        // Shifts the row rectangle down so its bottom sits one viewport height below the row's
        // top; for 13-pixel rows and a 130-pixel viewport, row 10 at y 130 gives a rectangle from
        // 247 to 260.
        Rectangle r = table.getCellRect(aRowNumber, 0, true);
        r.y += getViewport().getHeight() - r.height;

        // scroll to the top first, then to the row
        table.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
        table.scrollRectToVisible(r);
    }

    @Override
    public void setRowMargin(int aRowMargin) {

        table.setRowMargin(aRowMargin);
    }

    @Override
    public void setRowsPerPage(int rowsPerPage) {

        table.setRowsPerPage(rowsPerPage);
    }

    @Override
    public void setImageAt(Image anImage, int aRow, int aColumn) {

        table.setCellImage(anImage, aRow, aColumn);
        // The whole list box is repainted after the image is stored on the cell.
        repaint();
    }

    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("SwingListBox[");
        buf.append(getBounds());
        buf.append("]");

        return buf.toString();
    }

    @Override
    public double getScaleX() {
        return widthScale;
    }

    @Override
    public double getScaleY() {
        return heightScale;
    }

    @Override
    public JScrollBar createHorizontalScrollBar() {

        final JScrollBar b = super.createHorizontalScrollBar();

        attachButtonStateListener(b);

        return b;
    }

    @Override
    public JScrollBar createVerticalScrollBar() {

        final JScrollBar b = super.createVerticalScrollBar();

        attachButtonStateListener(b);

        return b;
    }

    /**
     * Keeps the arrow buttons of a scroll bar disabled while its model extent equals its maximum
     * and enabled otherwise; it returns the same bar so it can be used inline.
     */
    private JScrollBar attachButtonStateListener(final JScrollBar b) {

        b.getModel().addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent aE) {

                boolean enableButtons = b.getModel().getExtent() != b.getModel().getMaximum();

                // Only direct JButton children of the scroll bar are changed; other children are
                // left alone.
                Component[] children = b.getComponents();

                for (Component child : children) {

                    if (child instanceof JButton) {

                        child.setEnabled(enableButtons);
                    }
                }
            }
        });

        return b;
    }

    @Override
    public void setConsumePageDownKeys(boolean aConsumePageDownKeys) {

        table.setCanMoveDown(aConsumePageDownKeys);
    }

    @Override
    public void setConsumePageUpKeys(boolean aConsumePageUpKeys) {

        table.setCanMoveUp(aConsumePageUpKeys);
    }

    @Override
    public void setUniqueId(String aId) {

        // The same identifier becomes the component name and accessible name of both the pane and
        // the table, so either can be found by it.
        super.setName(aId);
        table.setName(aId);

        super.getAccessibleContext().setAccessibleName(aId);
        table.getAccessibleContext().setAccessibleName(aId);
    }

    @Override
    public IPanelField getCellEditor() {

        // The editor of the cell being edited is asked for its visible component; when no cell is
        // being edited the result is null.
        ListBoxCellEditor columnEditor = (ListBoxCellEditor) table.getCellEditor();

        return columnEditor != null ? columnEditor.getVisibleComponent() : null;
    }

    @Override
    public void setNoEditableColumns(boolean aNoEditableColumns) {

        table.setHoverActive(aNoEditableColumns);
    }

    @Override
    public void setNonEmptyRowCount(int aNonEmptyRowCount) {

        table.setVisibleRowLimit(aNonEmptyRowCount);
    }

    @Override
    public void setListEndEmptyLine(boolean aListEndEmptyLine) {

        table.setLimitRows(aListEndEmptyLine);
    }

    @Override
    public void setLeftClickReplOisEnabled(boolean aLeftClickReplOisEnabled) {

        listMouseReplacer.setLeftClickEnabled(aLeftClickReplOisEnabled);
    }

    @Override
    public void setLeftDblClickReplOisEnabled(boolean aLeftDblClickReplOisEnabled) {

        listMouseReplacer.setLeftDoubleClickEnabled(aLeftDblClickReplOisEnabled);
    }

    @Override
    public void setRightClickReplOisEnabled(boolean aRightClickReplOisEnabled) {

        listMouseReplacer.setRightClickEnabled(aRightClickReplOisEnabled);
    }

    @Override
    public void setRightDblClickReplOisEnabled(boolean aRightDblClickReplOisEnabled) {

        listMouseReplacer.setRightDoubleClickEnabled(aRightDblClickReplOisEnabled);
    }

    @Override
    public void setCursorPosition(GuiListCursorOffset aOffset) {

        table.applyCursorOffset(aOffset);
    }

    @Override
    public int getFocusedLine() {
        return table.getCursorModel().getRow();
    }

    @Override
    public int getPreviousFocusedLine() {

        return table.getCursorModel().getPreviousRow();
    }

    public ListBoxTable getTable() {

        return table;
    }

    @Override
    public void setListBoxConrtolId(int anAnchorOffset) {
        table.setAnchorOffset(anAnchorOffset);
    }

    @Override
    public void setUserColor(int aLine, GuiColor aBackground, GuiColor aForeground) {

        // The table is null only while the superclass is still being constructed; after that each
        // column of the given line gets both colours through the per-cell setters.
        if (table == null) {
            return;
        }

        // apply the colours to every cell of the line
        for (int i = 0, j = table.getColumnCount(); i < j; i++) {

            setBackgroundAt(aBackground, aLine, i);
            setForegroundAt(aForeground, aLine, i);
        }
    }
}
