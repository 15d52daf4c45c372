/*
 * Shows host-supplied rows and columns in a GUI list box and turns what the user does there into
 * numbered Action2 messages queued on the owning SessionContext. The constructor installs key,
 * update and action listeners first and then calls loadProperties, which reads a PropertyObject
 * into flags, row bit masks, colours, columns and cell values and hands every component change to
 * runLater. Columns live in a ColumnMap that can be looked up both by host id and by position. The
 * selectedRows field remembers which rows were last reported as selected, so only changes in
 * selection are sent. Cell edits wait in pendingEvent and pendingValue until onRefresh decides
 * whether to send them.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.e.e.value.FontStyle;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.protocol.action.ActionList;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.IntIterator;
import com.fenbefen.client.core.util.IntList;
import com.fenbefen.client.core.util.NotImplementedException;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ColoredString;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiListCursorOffset;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IListBoxActionListener;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.KeyStrokeEvent;
import com.fenbefen.client.gui.comp.event.ListBoxEvent;
import com.fenbefen.client.gui.comp.event.ListBoxFocusEvent;
import com.fenbefen.client.gui.comp.event.ListBoxKeyStrokeEvent;
import com.fenbefen.client.gui.comp.event.ListBoxMouseEvent;
import com.fenbefen.client.gui.comp.event.ListBoxUpdateEvent;
import com.fenbefen.client.gui.session.cache.CancellableFileRequest;
import com.fenbefen.client.gui.session.cache.FileName;
import com.fenbefen.client.gui.session.cache.FontCache;
import com.fenbefen.client.gui.util.CharsetInfo;
import com.fenbefen.client.gui.util.FontColorObjects;
import com.fenbefen.client.gui.util.FontInfo;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Session field showing host data in a multi-column list box.
 */
@SuppressWarnings("unchecked")
public class ListBoxPanel extends AbstractPanelField {
    /**
     * Debug output goes through this logger only when GlobalSettings is in debug mode and FINE is
     * enabled; every log call in the class checks both.
     */
    private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.session.sc");
    /**
     * Bit set read from property 16388 on every load except caret-only updates; hasFlag and the
     * many is...Flag checks test it.
     */
    private long flags = 0;
    /**
     * Columns keyed by host column id, with positional access in the order they were first added.
     */
    private ColumnMap columns = new ColumnMap();
    private boolean multiSelect = false;
    /**
     * Stays -1 until a full styling load picks a ListSelectionModel constant; -1 is never pushed
     * to the list box.
     */
    private int selectionType = -1;
    /**
     * Row indices decoded from the selectable-row bit mask; a double click is reported to the host
     * only for rows in this list.
     */
    private IntList selectableRows;
    /**
     * Last edit event not yet settled; onRefresh sends or drops it and then clears it.
     */
    private ListBoxUpdateEvent pendingEvent = null;
    /**
     * Cell text seen when the current edit began, so onRefresh can tell whether the value really
     * changed.
     */
    private String pendingValue = null;
    /**
     * Font mapper for the header font; it is disposed before being replaced and again in dispose2.
     */
    private AbstractPanelField.ScaledFontMapper fontMapper2 = null;
    /**
     * Rows this class has already reported to the host as selected; selectionChanged compares it
     * with the list box's selection to find rows newly clicked or unclicked.
     */
    private IntList selectedRows = new IntList();

    public ListBoxPanel(SessionContext panel, PropertyObject properties) {
        super(panel, properties);
        // Key strokes are caught before the list box handles them, so chosen keys go to the host
        // as messages instead.
        getListBox().setHierarchyKeyStrokeHandler(new IHierarchyKeyStrokeHandler() {
            public void preHandleKeyStroke(KeyStrokeEvent e) {
                int col = ((ListBoxKeyStrokeEvent)e).getColumn();
                SessionListBoxColumn column = columns.getColumnAt(col);
                // The field itself handles keys only when the key event comes from this panel's
                // own component, not from an embedded cell editor.
                boolean handlesKeyStroke = isHandlesKeyStrokes() && e.getSource() == getPanelField();
                if (!handlesKeyStroke && column == null)
                    return;
                // Keys from a cell editor go on only when the column sends directly to the host,
                // updates directly and keeps its cursor; otherwise only page keys in editable
                // columns or keys from the field itself get through.
                boolean rowEditable = column != null && (isHandlesKeyStrokes() || column.isSendKeyToHost()) && column.isDirectUpdate() && column.isRetainCursor();
                boolean pageAllowed = isHandlesKeyStrokes() && column != null && column.isEditable();
                if (!rowEditable && e.getSource() != getPanelField() && !pageAllowed)
                    return;
                // Enter is left to the root pane's default button when one exists.
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    if(SwingUtilities.getRootPane((Component)getListBox()).getDefaultButton()!=null)
                        return;
                // translateKeyStroke returns null for keys that have no host code; those keys go
                // to the list box unchanged.
                String key = translateKeyStroke(e);
                if(key == null)
                	return;
                // Message 1 carries the translated key with cell 0, and consuming the event stops
                // the list box from also acting on it.
                getPanel().addMessage(new Action2(1, getFieldNumber(), 0, key));
                e.consume();
            }

            public void postHandleKeyStroke(KeyStrokeEvent e) {
            }
        });
        // Each cell edit is recorded as pending, and a refresh is requested when the edit is final
        // or the field auto-sizes.
        getListBox().addListBoxUpdateListener(new ListBoxUpdateListenerBase(panel) {
            public void onListBoxUpdate(ListBoxUpdateEvent e) {
                if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                    LOG.fine("Listbox field updated. " + Action2.packBytes(e.getRow(), e.getColumn()) + " (row=" + e.getRow() + ", column=" + e.getColumn() + ") with value '" + e.getValue() + "' and cursorPos=" + e.getCursorPosition());
                // Only the first event of an edit run takes a baseline: a changing edit keeps the
                // cell's current text, while a finished edit with no earlier pending event resets
                // pendingValue to "" after its refresh.
                boolean storePreviousState = false;
                if (pendingEvent == null) {
                    if (e.isChanging())
                        pendingValue = getListBox().getValueAt(e.getRow(), e.getColumn());
                    else
                        storePreviousState = true;
                    if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                        LOG.fine("Changing current cell text to:'" + pendingValue + "'");
                }
                pendingEvent = e;
                // Intermediate keystrokes trigger a refresh only for auto-size fields, but a
                // finished edit always does, so onRefresh always sees the final value.
                if (isAutoSize() || !e.isChanging())
                    refresh();
                if (storePreviousState)
                    pendingValue = "";
            }
        });
        getListBox().addListBoxActionListener(new IListBoxActionListener() {
            // Click events stored until the next selectionChanged, which merges them per row and
            // reports them; sending a mouse action empties the list.
            private final List<ListBoxEvent> pendingEvents = new LinkedList<ListBoxEvent>();

            public void focusChanged(ListBoxFocusEvent e) {
                // Intermediate focus moves are ignored; only the final cell is reported.
                if (e.isChanging())
                    return;
                int row = e.getRow();
                int column = e.getColumn();
                // The offset is clamped twice, first to the column's initial length and then to
                // this row's width, and never goes below 0. With initial length 10, row width 4
                // and cursor 8: min(8, 9) is 8, then min(8, 3) is 3. A tab move adds 0x100, so the
                // text sent is "259".
                int cursorPos = Math.min(e.getCursorPos(), columns.getColumnAt(column).getInitialLength() - 1);
                boolean byTab = e.isByTab();
                if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                    LOG.fine("Listbox focus changed. Sending MIN_LISTFOCUS for " + getFieldNumber() + ", makeIntFromTwoInts returned: " + Action2.packBytes(row, column) + " (row=" + row + ", column=" + column + ") and with inner cell position '" + cursorPos + "'");
                // Row and column are packed into one int by Action2.packBytes, the same cell
                // encoding every cell message in this class uses.
                int cell = Action2.packBytes(row, column);
                cursorPos = Math.min(cursorPos, columns.getColumnAt(column).getColumnWidth(row) - 1);
                if (cursorPos < 0)
                    cursorPos = 0;
                getPanel().removeMessage(new Action2(17, getFieldNumber(), cell, Integer.toString(cursorPos + ((byTab) ? 0x100 : 0x000))));
            }

            public void mouseDoubleClicked(ListBoxEvent e) {
                if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                    LOG.fine("Listbox double clicked. Sending MIN_LISTDBLCLICK for " + Action2.packBytes(e.getRow(), e.getColumn()) + " (row=" + e.getRow() + ", column=" + e.getColumn() + ")");
                // Double-click host actions are handled first; message 15 then follows only for
                // rows the host marked selectable.
                processListOisDoubleClicked(e);
                if (!selectableRows.contains(e.getRow()))
                    return;
                // The cursor offset is clamped to the column's initial length minus one before
                // being sent.
                int pos = Math.min(e.getCursorPos(), columns.getColumnAt(e.getColumn()).getInitialLength() - 1);
                getPanel().addMessage(new Action2(15, getFieldNumber(), Action2.packBytes(e.getRow(), e.getColumn()), Integer.toString(pos)));
            }

            // Maps a left or right double click to host mouse actions, chosen by the field flags
            // or the column's own options.
            public void processListOisDoubleClicked(ListBoxEvent e) {
                if (!(e instanceof ListBoxMouseEvent))
                    return;
                ListBoxMouseEvent evt = (ListBoxMouseEvent)e;
                SessionListBoxColumn column = columns.getColumnAt(evt.getColumn());
                if (evt.isLeftMouseButton()) {
                    // The first send of each pair happens only where the single-press handler in
                    // processListOisClicked would not have sent that id, so one gesture never
                    // sends it twice; the second id is always sent.
                    if (isDownKeyFlag() || (column != null && column.isStretch())) {
                        if (!isRightKeyFlag() && (column == null || !column.isFrozen()))
                            sendMouseAction(39, evt);
                        sendMouseAction(40, evt);
                    }
                    else if (isHomeKeyFlag() || (column != null && column.isCheckable())) {
                        if (!isEndKeyFlag() && (column == null || !column.isScrollable()))
                            sendMouseAction(35, evt);
                        sendMouseAction(36, evt);
                    }
                }
                else if (evt.isRightMouseButton()) {
                    if (isPageKeyFlag() || (column != null && column.isLocked())) {
                        if (!isUpKeyFlag() && (column == null || !column.isFillable()))
                            sendMouseAction(41, evt);
                        sendMouseAction(42, evt);
                    }
                    else if (isNextKeyFlag() || (column != null && column.isLineBreakBefore())) {
                        if (!isPrevKeyFlag() && (column == null || !column.isNumeric()))
                            sendMouseAction(37, evt);
                        sendMouseAction(38, evt);
                    }
                }
            }

            public void listPageUp() {
                if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                    LOG.fine("Listbox page up. Sending MIN_LISTUP");
                getPanel().addMessage(new Action2(10, getFieldNumber()));
            }

            public void listPageDown() {
                if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                    LOG.fine("Listbox page down. Sending MIN_LISTDOWN");
                getPanel().addMessage(new Action2(11, getFieldNumber()));
            }

            // Builds one ActionList for all selection changes, so the host receives them together
            // in a single message.
            public void selectionChanged(boolean suppressMessage) {
                int[] selectedRows = getListBox().getSelectedRows();
                // In multi-select mode the field's Selectable items follow the selection: checked
                // ones are enabled only while at least one row is selected.
                if (multiSelect) {
                    Selectable[] items = getPanel().getSelectables(getFieldId());
                    boolean hasSelection = selectedRows.length > 0;
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].isEnabledState())
                            getPanel().getWindow().focus();
                        if (items[i].isChecked())
                            items[i].setFieldEnabled(hasSelection);
                    }
                }
                // Nothing is sent while the message is suppressed or while the GUI thread is
                // applying a host update, so host-driven selection is not echoed back; pending
                // events stay queued for the next call.
                if (suppressMessage || getPanel().getIGuiThread().isRunningUpdate())
                    return;
                ActionList actionList = new ActionList(getFieldNumber());
                // Only the last event per row is kept, and merged events are then appended in cell
                // form with a cursor position.
                List<ListBoxEvent> cummulatedEvents = coalesceByRow(pendingEvents);
                pendingEvents.clear();
                if (cummulatedEvents != null && cummulatedEvents.size() > 0) {
                    for (ListBoxEvent e : cummulatedEvents) {
                        int row = e.getRow();
                        int column = e.getColumn();
                        int pos = Math.min(e.getCursorPos(), columns.getColumnAt(column).getInitialLength() - 1);
                        int message = -1;
                        // Arrays.binarySearch relies on getSelectedRows returning rows in
                        // ascending order. A row missing from the list box but remembered gives
                        // message 14, and a newly selected one gives message 13; the remembered
                        // set is updated at once so the loops below skip it.
                        if (Arrays.binarySearch(selectedRows, row) < 0 && ListBoxPanel.this.selectedRows.contains(row)) {
                            message = 14;
                            ListBoxPanel.this.selectedRows.remove(row);
                        }
                        else if (Arrays.binarySearch(selectedRows, row) >= 0 && !ListBoxPanel.this.selectedRows.contains(row)) {
                            message = 13;
                            ListBoxPanel.this.selectedRows.add(row);
                        }
                        if (message != -1) {
                            if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                                LOG.fine("Listbox clicked. Sending " + Action2.opcodeName(message) + " for " + Action2.packBytes(row, column) + " (row=" + row + ", column=" + column + ", cursorPos=" + pos + ")");
                            actionList.addAction(new Action2(message, getFieldNumber(), Action2.packBytes(row, column), Integer.toString(pos)));
                        }
                    }
                }
                // Iterates over a copy because rows are removed from the field during the loop.
                // Any remembered row no longer selected is prepended as message 14 with a
                // one-based row number.
                for (IntIterator iter = new IntList(ListBoxPanel.this.selectedRows).intIterator(); iter.hasNext();) {
                    int row = iter.next();
                    if (Arrays.binarySearch(selectedRows, row) < 0) {
                        if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                            LOG.fine("Listbox clicked. Sending MIN_LISTDECLICK for row=" + row);
                        actionList.prependAction(new Action2(14, getFieldNumber(), row + 1));
                        ListBoxPanel.this.selectedRows.remove(row);
                    }
                }
                // Newly selected rows are prepended after the deselections, so they end up first.
                // Remembered {1} and selected {3} give [13 with 4, 14 with 2] ahead of the
                // cell-based actions.
                for (int i = 0; i < selectedRows.length; i++) {
                    if (!ListBoxPanel.this.selectedRows.contains(selectedRows[i])) {
                        if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                            LOG.fine("Listbox clicked. Sending MIN_LISTCLICK for row=" + selectedRows[i]);
                        actionList.prependAction(new Action2(13, getFieldNumber(), selectedRows[i] + 1));
                        ListBoxPanel.this.selectedRows.add(selectedRows[i]);
                    }
                }
                // An empty ActionList is not sent.
                if (actionList.actionCount() > 0)
                    getPanel().addMessage(actionList);
                if (cummulatedEvents != null && cummulatedEvents.size() > 0) {
                    for (Iterator<ListBoxEvent> iter = cummulatedEvents.iterator(); iter.hasNext();) {
                        ListBoxEvent event = (ListBoxEvent)iter.next();
                        if (event instanceof ListBoxMouseEvent && ((ListBoxMouseEvent)event).isModelChangeAllowed()) {
                            // model-changing mouse events get no separate handling here
                        }
                        // Each merged event is run through the single-click handler again after
                        // the selection messages are queued.
                        processListOisClicked(event);
                    }
                }
            }

            // Every click is queued for selectionChanged; mouse clicks are also handled at once
            // for single-press host actions.
            public void listClicked(ListBoxEvent e) {
                pendingEvents.add(e);
                if (e instanceof ListBoxMouseEvent)
                    processListOisClicked(e);
            }

            public void processListOisClicked(ListBoxEvent e) {
                if (!(e instanceof ListBoxMouseEvent))
                    return;
                // Inactive fields send no mouse actions.
                if (!isActive())
                    return;
                ListBoxMouseEvent evt = (ListBoxMouseEvent)e;
                SessionListBoxColumn column = columns.getColumnAt(evt.getColumn());
                boolean remove = false;
                // Only presses with an odd click count count as single presses; left and right
                // buttons each have a first and a fallback action id.
                if (evt.getClickCount() % 2 != 0 && evt.getMouseEventId() == IMouseListener.MouseEventEnum.MOUSE_PRESSED)
                    if (evt.isLeftMouseButton()) {
                        if (isRightKeyFlag() || (column != null && column.isFrozen()))
                            remove = sendMouseAction(39, evt);
                        else if (isEndKeyFlag() || (column != null && column.isScrollable()))
                            remove = sendMouseAction(35, evt);
                    }
                    else if (evt.isRightMouseButton()) {
                        if (isUpKeyFlag() || (column != null && column.isFillable()))
                            remove = sendMouseAction(41, evt);
                        else if (isPrevKeyFlag() || (column != null && column.isNumeric()))
                            remove = sendMouseAction(37, evt);
                    }
                // Even click counts go to the double-click handler unless the event allows a model
                // change.
                if (!evt.isModelChangeAllowed() && evt.getClickCount() % 2 == 0)
                    processListOisDoubleClicked(evt);
                // After a mouse action has been sent, queued clicks are dropped so
                // selectionChanged does not report them again.
                if (remove)
                    pendingEvents.clear();
            }

            // Keeps only the last event for each row, ordered by where that last event arrived.
            // Rows 2, 5, 2 give [5, 2]. Returns null rather than an empty list when there are no
            // events.
            private List<ListBoxEvent> coalesceByRow(List<ListBoxEvent> events) {
                LinkedList<ListBoxEvent> coalesced = new LinkedList<ListBoxEvent>();
                Map<Integer, ListBoxEvent> positions = new HashMap<Integer, ListBoxEvent>();
                for (Iterator<ListBoxEvent> iter = events.iterator(); iter.hasNext();) {
                    ListBoxEvent element = iter.next();
                    Integer row = element.getRow();
                    if (positions.containsKey(row))
                        coalesced.remove(positions.get(row));
                    positions.put(row, element);
                    coalesced.addLast(element);
                }
                if (coalesced.size() == 0)
                    return null;
                return coalesced;
            }

            // Message 16 is sent with an empty value for the action's cell.
            public void actionPerformed(ListBoxEvent e) {
                if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                    LOG.fine("Sending Listbox ClientAction: MIN_LISTDATA " + Action2.packBytes(e.getRow(), e.getColumn()) + " (row=" + e.getRow() + ", column=" + e.getColumn() + ") with value ''");
                getPanel().addMessage(new Action2(16, getFieldNumber(), Action2.packBytes(e.getRow(), e.getColumn()), ""));
            }
        });
        loadProperties(properties);
    }

    /**
     * Assumes createPanelField produced an IListBox, which holds because this class's override
     * returns one.
     */
    private IListBox getListBox() {
        return (IListBox)getPanelField();
    }

    @Override
    public void loadProperties(PropertyObject properties) {
        final IListBox listBox = getListBox();
        // A property object with id 61581 that carries a caret rectangle only moves the cursor.
        // The method then returns early, leaving flags, rows and columns as they were.
        RectProperty crs = properties.getPropertyId() == 61581 ? properties.getCaretRect() : null;
        final GuiListCursorOffset caretOffset = (crs != null) ? new GuiListCursorOffset(crs.height, crs.width, crs.x) : null;
        if (caretOffset != null) {
            runLater(new Runnable() {
                public void run() {
                    if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                        LOG.fine("JtListBox.update (" + getFieldNumber() + "): caret position = '" + caretOffset + "'");
                    listBox.setCursorPosition(caretOffset);
                }
            });
            return;
        }
        // Flags are replaced before anything else, since hasFlag is used through the rest of this
        // method and by the runnables it queues.
        this.flags = properties.getLong(16388);
        // row sets arrive as bit masks, seven rows per byte
        byte[] selectableRowBits = properties.getBytes(60929);
        // When bit 524288 is clear, the full appearance block runs, missing cell text becomes "",
        // and columns are reloaded with that mode.
        boolean partialUpdate = !hasFlag(524288L);
        IntList rows = new IntList();
        if (selectableRowBits != null && selectableRowBits.length > 0) {
            int i = 0;
            for (int j = 0; j < selectableRowBits.length; j++) {
                // Bits 0 to 6 of each byte map to consecutive rows and bit 7 is skipped, so bytes
                // {0x05, 0x01} give rows 0, 2 and 7. The counter stops before 255, so rows run
                // from 0 to 254.
                for (int k = 0; k < 7 && i < 255; i++, k++) {
                    if ((selectableRowBits[j] & (1 << k)) > 0)
                        rows.add(i);
                    if (i == 255)
                        break;
                }
            }
        }
        // Host-selected rows use the same seven-bits-per-byte layout, also capped at row 254 by
        // the labelled break.
        byte[] selectedRowBits = properties.getBytes(60928);
        IntList rows2 = new IntList();
        if (selectedRowBits != null && selectedRowBits.length > 0) {
            int i = 0;
            bits:
            for (int j = 0; j < selectedRowBits.length; j++) {
                for (int k = 0; k < 7; k++) {
                    if ((selectedRowBits[j] & (1 << k)) > 0)
                        rows2.add(i);
                    if (++i == 255)
                        break bits;
                }
            }
        }
        if (partialUpdate) {
            super.loadProperties(properties);
            this.multiSelect = hasFlag(4L);
            // Style bit 32768 turns the border off (0); otherwise style 64 gives 2 and anything
            // else gives 1.
            final int border = properties.hasStyle(32768L) ? 0 : properties.hasStyle(64L) ? 2 : 1;
            FontColorValue scvClrListHeader = properties.getFontColor(33281);
            FontColorValue scvClrListFocus = properties.getFontColor(33285);
            FontColorValue scvClrListSelectValue = properties.getFontColor(33282);
            FontColorValue scvClrListDarkLineValue = properties.getFontColor(33289);
            FontColorValue scvClrListDivider = properties.getFontColor(33291);
            FontStyle scvClrListHeaderFontStyle = properties.getFontStyle(24577);
            FontStyle scvClrListFocusFontStyle = properties.getFontStyle(24590);
            FontStyle scvClrListSelectValueFontStyle = properties.getFontStyle(24587);
            FontStyle scvClrListDarkLineValueFontStyle = properties.getFontStyle(24593);
            FontStyle scvClrListDividerFontStyle = properties.getFontStyle(24597);
            // Each colour pair comes from a font colour value and its font style; some results may
            // be null, and null colours are skipped when applied below.
            final GuiColor scvClrListHeaderForeground = FontColorObjects.getForeground(scvClrListHeader, scvClrListHeaderFontStyle);
            final GuiColor scvClrListHeaderBackground = FontColorObjects.getBackground(scvClrListHeader, scvClrListHeaderFontStyle);
            final GuiColor scvClrListFocusForeground = FontColorObjects.getForeground(scvClrListFocus, scvClrListFocusFontStyle);
            final GuiColor scvClrListFocusBackground = FontColorObjects.getBackground(scvClrListFocus, scvClrListFocusFontStyle);
            final GuiColor scvClrListSelectValueForeground = FontColorObjects.getForeground(scvClrListSelectValue, scvClrListSelectValueFontStyle);
            final GuiColor scvClrListSelectValueBackground = FontColorObjects.getBackground(scvClrListSelectValue, scvClrListSelectValueFontStyle);
            final GuiColor scvClrListDarkLineValueForeground = FontColorObjects.getForeground(scvClrListDarkLineValue, scvClrListDarkLineValueFontStyle);
            final GuiColor scvClrListDarkLineValueBackground = FontColorObjects.getBackground(scvClrListDarkLineValue, scvClrListDarkLineValueFontStyle);
            final GuiColor scvClrListDividerBackground;
            // A divider style that asks for a non-default background but has no colour value falls
            // back to black.
            if (scvClrListDividerFontStyle != null && !scvClrListDividerFontStyle.isDefaultBackground() && scvClrListDivider == null) {
                scvClrListDividerBackground = GuiColor.BLACK;
            }
            else {
                scvClrListDividerBackground = FontColorObjects.getBackground(scvClrListDivider, scvClrListDividerFontStyle);
            }
            final int scviColumnHeaderHeight = properties.getInt(8208);
            final int scviColumnHeaderHeightForFirstLine = properties.getInt(8209);
            // Host line-style codes are normalised by toLineStyle before the GUI thread uses them.
            final int scviColumnStyle = toLineStyle(properties.getInt(8212));
            final int scviLineStyle = toLineStyle(properties.getInt(8210));
            final int scviHeaderStyle = toLineStyle(properties.getInt(8211));
            final int rowLines;
            // Host value 2 becomes 3 row lines, 1 stays 1, and anything else gives 0.
            if (properties.getInt(8213) == 2) {
                rowLines = 3;
            }
            else if (properties.getInt(8213) == 1) {
                rowLines = 1;
            }
            else {
                rowLines = 0;
            }
            // Flag 32 takes priority over flag 1; with neither set the list allows one contiguous
            // range.
            if (hasFlag(32L)) {
                this.selectionType = ListSelectionModel.SINGLE_SELECTION;
            }
            else if (hasFlag(1L)) {
                this.selectionType = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
            }
            else {
                this.selectionType = ListSelectionModel.SINGLE_INTERVAL_SELECTION;
            }
            FontInfo headerFontInfo = null;
            if (scvClrListHeader != null) {
                try {
                    headerFontInfo = FontColorObjects.createFontInfo(getPanel().getGuiClient().getFontManager().getFontDefinition(scvClrListHeader.fontSequence), false, true);
                    // The old mapper is disposed and cleared before a new one may be made, so a
                    // load that needs no mapper leaves none.
                    if (fontMapper2 != null) {
                        fontMapper2.dispose();
                        fontMapper2 = null;
                    }
                    if (CharsetInfo.getInstance().useProvidedSeagullFonts())
                        fontMapper2 = new ScaledFontMapper(headerFontInfo);
                    // The header font is loaded through a FontCache message; when it is applied,
                    // the current mapper is attached before the font goes to the list box.
                    getPanel().addMessage(new FontCache(headerFontInfo.getOriginalName(), headerFontInfo.getName(), headerFontInfo.getSize(), headerFontInfo.getCharHeight(), headerFontInfo.getStyle(), getPanel(), headerFontInfo.isStrikeout()) {
                        public void applyFont(IFont font) {
                            font.setFontMapper(fontMapper2);
                            listBox.setHeaderFont(font);
                        }
                    });
                }
                catch (FileName.InvalidNameException e) {
                    Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "SERVER SPECIFIED FONT NAME INVALID: '" + headerFontInfo.getName() + "'");
                    if (GlobalSettings.getInstance().isDebug())
                        e.printStackTrace();
                }
            }
            // All component changes are made in runLater so they happen on the GUI thread, using
            // the final locals captured above.
            runLater(new Runnable() {
                public void run() {
                    listBox.setBorder(border);
                    boolean horizontalScrollBar = properties.hasStyle(134217728L);
                    listBox.setHorizontalScrollBar(horizontalScrollBar);
                    boolean verticalScrollBar = properties.hasStyle(268435456L);
                    listBox.setVerticalScrollBar(verticalScrollBar);
                    boolean scrollBarPerColumn = hasFlag(8L);
                    listBox.setScrollBarPerColumn(scrollBarPerColumn);
                    listBox.setColumnsResizable(hasFlag(16L));
                    listBox.setSimpleSelection(hasFlag(33554432L));
                    listBox.setPageButtons(hasFlag(128L));
                    listBox.setAlignRightColumn(hasFlag(2097152L));
                    listBox.setFocusLine(!properties.hasExtendedStyle(134217728L));
                    listBox.setHeaderUnderlined(hasFlag(4194304L));
                    listBox.setMaxRows(properties.getInt(8249));
                    listBox.setRowsPerPage(properties.getInt(8442));
                    listBox.setRowMargin(properties.getInt(8440));
                    listBox.setConsumePageUpKeys(hasFlag(1073741824L));
                    listBox.setConsumePageDownKeys(hasFlag(-2147483648L));
                    listBox.setBackground(FontColorObjects.getBackground(properties.getMetrics(), null));
                    if (hasFlag(1048576L)) {
                        listBox.setSystemScrollBars(true);
                        // With system scroll bars, the preferred size grows by 3 on each side that
                        // shows a bar. A width of 100 with a vertical bar becomes 103.
                        listBox.setPreferredBounds(new GuiRect(getPositionInfo().x, getPositionInfo().y, getPositionInfo().width + (verticalScrollBar ? 3 : 0), getPositionInfo().height + (horizontalScrollBar ? 3 : 0)));
                    }
                    else
                        listBox.setSystemScrollBars(false);
                    listBox.setHeaderBackground(scvClrListHeaderBackground);
                    listBox.setHeaderForeground(scvClrListHeaderForeground);
                    // Focus and selection colours apply only when flags 512 and 256 ask for them,
                    // and null colours leave the list box defaults.
                    if (hasFlag(512L)) {
                        if (scvClrListFocusBackground != null)
                            listBox.setFocusBackground(scvClrListFocusBackground);
                        if (scvClrListFocusForeground != null)
                            listBox.setFocusForeground(scvClrListFocusForeground);
                    }
                    if (hasFlag(256L)) {
                        if (scvClrListSelectValueBackground != null)
                            listBox.setSelectedBackground(scvClrListSelectValueBackground);
                        if (scvClrListSelectValueForeground != null)
                            listBox.setSelectedForeground(scvClrListSelectValueForeground);
                    }
                    if (scvClrListDarkLineValueBackground != null)
                        listBox.setAlternateRowBackground(scvClrListDarkLineValueBackground);
                    if (scvClrListDarkLineValueForeground != null)
                        listBox.setAlternateRowForeground(scvClrListDarkLineValueForeground);
                    if (scvClrListDividerBackground != null)
                        listBox.setDividerColor(scvClrListDividerBackground);
                    listBox.setHeaderHeight(scviColumnHeaderHeight);
                    // A first-line header height of 0 means the normal header height is used.
                    listBox.setFirstRowHeaderHeight((scviColumnHeaderHeightForFirstLine == 0) ? scviColumnHeaderHeight : scviColumnHeaderHeightForFirstLine);
                    if (ListBoxPanel.this.selectionType != -1)
                        listBox.setSelectionType(ListBoxPanel.this.selectionType);
                    listBox.setDividerLines(scviColumnStyle);
                    listBox.setHeaderLines(scviHeaderStyle);
                    listBox.setColumnLines(scviLineStyle);
                    listBox.setRowLines(rowLines);
                    listBox.set3dStyleHeader(properties.hasStyle(64L));
                    listBox.setAutoResizeRows(properties.getInt(8249) != 0);
                    listBox.setListBoxConrtolId(getFieldNumber());
                    // The four replacement-click switches follow the same flags used by the mouse
                    // handlers above.
                    listBox.setLeftClickReplOisEnabled(isRightKeyFlag());
                    listBox.setLeftDblClickReplOisEnabled(isDownKeyFlag());
                    listBox.setRightClickReplOisEnabled(isUpKeyFlag());
                    listBox.setRightDblClickReplOisEnabled(isPageKeyFlag());
                }
            });
        }
        // First pass over the column entries: known column ids are reloaded, new ones are created
        // and registered, and the first entry in this update is flagged as such at creation.
        int columnNo = 0;
        int columnsLocked = 0;        
        int rowCount = 0;
        int nonEmptyRowCount = 0;
        for (Iterator columnIterator = properties.iterator(61457); columnIterator.hasNext();) {
            PropertyObject pcol = (PropertyObject)columnIterator.next();
            SessionListBoxColumn column = getColumn2(pcol.getInt(8312));
            if (column == null) {
                column = new SessionListBoxColumn(getPanel(), pcol, columnNo == 0);
                addColumn2(column);
            }
            else
                column.load(pcol, partialUpdate);
            // The row count is the largest count across all columns, so shorter columns leave
            // cells beyond their own rows.
            rowCount = Math.max(rowCount, column.getRowCount());
            nonEmptyRowCount = Math.max(nonEmptyRowCount, column.getNonEmptyRowCount());
            columnNo++;
            if (pcol.hasOption(1L))
                columnsLocked++;
        }
        final int rc = rowCount;
        final int nrc = nonEmptyRowCount;
        final boolean isListEndEmpty = hasFlag(2L);
        runLater(new Runnable() {
            public void run() {
                listBox.setRowCount(rc);
                listBox.setNonEmptyRowCount(nrc);
                listBox.setListEndEmptyLine(isListEndEmpty);
            }
        });
        // Second pass over every known column, including ones absent from this update, copying
        // cell data into arrays before queueing, so the GUI thread sees the values as they were at
        // this point.
        columnNo = 0;
        boolean hasRows = true;
        int writableColumn = 0;
        for (Iterator iter = columns.columnIterator(); iter.hasNext(); columnNo++) {
            final SessionListBoxColumn column = (SessionListBoxColumn)iter.next();
            final int column2 = columnNo;
            final int visibleRows = column.getRowCount();
            final boolean hasSeparator = column.isHasSeparator();
            final boolean autoSize = column.isAutoSize();
            final boolean[] visible = new boolean[rc];
            final boolean[] enabled = new boolean[rc];
            if (column.isEditable())
                writableColumn++;
            if (!column.isHasRows())
                hasRows = false;
            final String[] values = new String[rc];
            final int[] editLength = new int[rc];
            for (int i = 0; i < rc; i++) {
                values[i] = column.getRowText(i);
                editLength[i] = column.getColumnWidth(i);
                visible[i] = column.isSelectableAt(i);
                enabled[i] = column.isEditableAt(i);
            }
            runLater(new Runnable() {
                public void run() {
                    for (int i = 0; i < rc; i++)
                        listBox.setVisibleAt(i < visibleRows && visible[i], i, column2);
                    for (int i = 0; i < rc; i++) {
                        String value = values[i];
                        int row2 = i;
                        // Without bit 524288 a missing text clears the cell; with it, cells whose
                        // text is null keep their current contents.
                        if (partialUpdate && value == null)
                            value = "";
                        if (value != null) {
                            if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                                LOG.fine("ListBox: Setting value '" + value + "' at [" + row2 + ", " + column2 + "]");
                            ColoredString[] strings = ColoredString.getColoredStrings(value);
                            GuiColor bg = null, fg = null;
                            // Columns without a separator take colours from the first coloured
                            // segment and show the text with colour codes stripped; with a
                            // separator the raw text is kept and no cell colours are set.
                            if (!hasSeparator) {
                                if (strings.length > 0) {
                                    bg = strings[0].getBackground();
                                    fg = strings[0].getForeground();
                                }
                                value = ColoredString.stripColorCodes(value);
                            }
                            listBox.setBackgroundAt(bg, row2, column2);
                            listBox.setForegroundAt(fg, row2, column2);
                            // A cell can be edited only if its edit length is positive or the
                            // column auto-sizes, and the column allows editing at that row.
                            listBox.setEnabledAt((editLength[row2] > 0 || autoSize) && enabled[row2], row2, column2);
                            listBox.setEditLengthAt(editLength[row2], row2, column2);
                            listBox.setValueAt(value, row2, column2);
                        }
                    }
                }
            });
            final SessionContext thisPanel = getPanel();
            for (int i = 0; i < rc; i++) {
                final int j = i;
                // A non-null raw line is treated as an image file name and requested
                // asynchronously; otherwise the cell's image is cleared on the GUI thread.
                String imageName = column.getRawLine(i);
                if (imageName != null) {
                    try {
                        CancellableFileRequest fileRequest = thisPanel.getSettings().createFileRequest(imageName, listBox, j, column2, thisPanel);
                        if (fileRequest != null)
                            thisPanel.addFileRequest(fileRequest);
                    }
                    catch (FileName.InvalidNameException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    runLater(new Runnable() {
                        public void run() {
                            listBox.setImageAt(null, j, column2);
                        }
                    });
                }
            }
        }
        this.selectableRows = rows;
        // The scroll position resets only when every column reports having rows.
        if (hasRows)
            runLater(new Runnable() {
                public void run() {
                    listBox.resetScrollPosition();
                }
            });
        // Sorting needs option 1 on the list or no locked columns, plus no editable column and
        // flag 134217728.
        final boolean sortable = properties.hasOption(1L) || columnsLocked == 0;
        final boolean readOnly = writableColumn == 0;
        runLater(new Runnable() {
            public void run() {
                // The selection is cleared and then rebuilt from the host's selected-row mask, so
                // the remembered selection matches what the host sent. Rows at or past the row
                // count are skipped.
                listBox.setSelectableRows(rows.toArray());
                listBox.clearSelection();
                selectedRows.clear();
                listBox.setNoEditableColumns(readOnly);
                listBox.setSortable(hasFlag(134217728L) & readOnly & sortable);
                if (rows2.length() > 0)
                    for (IntIterator iter = rows2.intIterator(); iter.hasNext();) {
                        int row = iter.next();
                        if (row >= rc)
                            continue;
                        selectedRows.add(row);
                        listBox.selectRow(row);
                    }
            }
        });
        // Per-row colour overrides are applied for each row entry, with null entries skipped.
        for (Iterator rowPropertyIter = properties.iterator(61611); rowPropertyIter.hasNext();) {
            PropertyObject pRow = (PropertyObject)rowPropertyIter.next();
            if (pRow == null)
                continue;
            final int storedRowPos = pRow.getInt(8299);
            FontColorValue rowMetrics = pRow.getFontColor(33296);
            final GuiColor foreground = FontColorObjects.getForeground(rowMetrics);
            final GuiColor background = FontColorObjects.getBackground(rowMetrics);
            runLater(new Runnable() {
                public void run() {
                    if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                        LOG.fine("JtListBox.update (" + getFieldNumber() + "): applying row color = '" + storedRowPos + "'");
                    listBox.setUserColor(storedRowPos, background, foreground);
                }
            });
        }
    }

    /**
     * Codes 0 and 2 pass through and any other value becomes 1, so 5 gives 1.
     */
    private int toLineStyle(int lineStyle) {
        switch (lineStyle) {
            case 0:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    protected SubMenu getMenu(int fieldState) {
        // State 0 gives this field no menu; other states use the inherited menu.
        if (fieldState == 0)
            return null;
        return super.getMenu(fieldState);
    }

    protected boolean hasFlag(long flag) {
        return (flags & flag) != 0;
    }

    private void addColumn2(final SessionListBoxColumn column) {
        columns.putColumn(column.getColumnId(), column);
        runLater(new Runnable() {
            public void run() {
                getListBox().addColumn(column.getColumn());
            }
        });
    }

    private SessionListBoxColumn getColumn2(int i) {
        return (SessionListBoxColumn)columns.getColumnByKey(i);
    }

    /**
     * State code 3 is reported as 7; all other codes use the inherited mapping.
     */
    @Override
    public int getStateCode(int orig) {
        if (orig == 3)
            return 7;
        return super.getStateCode(orig);
    }

    @Override
    public String toString() {
        if (GlobalSettings.getInstance().isDebug())
            return "JtListBox: " + getFieldNumber();
        return super.toString();
    }

    /**
     * Set from flag 4 during a full styling load.
     */
    public boolean isMultiSelect() {
        return this.multiSelect;
    }

    /**
     * Settles a pending edit. When the panel is unlocked it is dropped; when locked, it is sent
     * here only if its column lacks direct host update (retain cursor, direct update and
     * send-key-to-host together).
     */
    @Override
    public void onRefresh() {
        if (!getPanel().isLocked())
            pendingEvent = null;
        if (pendingEvent != null
                && getPanel().isLocked()
                && (!columns.getColumnAt(pendingEvent.getColumn()).isRetainCursor() || ! columns.getColumnAt(pendingEvent.getColumn()).
                        isDirectUpdate() || ! columns.getColumnAt(pendingEvent.getColumn()).
                                isSendKeyToHost())) {
            int column = pendingEvent.getColumn();
            // The cursor position is clamped to the column's initial length minus one, as in the
            // other cell messages.
            int pos = Math.min(pendingEvent.getCursorPosition(), columns.getColumnAt(column).getInitialLength() - 1);
            // The panel's current message is saved, null is passed to removeMessage before the
            // sends, and the saved message is passed to removeMessage afterwards.
            Action2 cm = getPanel().getCurrentMessage();
            getPanel().removeMessage((Action2)null);
            if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                LOG.fine("Pending listbox update changing = " + pendingEvent.isChanging() + ", direct hostfield update = " + isAutoSize());
            // Message 16 is sent only when the text differs from the value at the start of the
            // edit, and the column's stored text is updated to match.
            if (!pendingEvent.getValue().equals(pendingValue)) {
                if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                    LOG.fine("Sending Listbox ClientAction: MIN_LISTDATA "
                            + Action2.packBytes(pendingEvent.getRow(), pendingEvent.getColumn()) + " (row="  + pendingEvent.getRow() + ", column=" + pendingEvent.getColumn()
                            + ") with value '" + pendingEvent.getValue() + "' and cursorPos=" + pendingEvent.getCursorPosition( ));
                getPanel().addMessage(
                        new Action2(16, getFieldNumber(), Action2.packBytes(pendingEvent.getRow(), pendingEvent.getColumn()), pendingEvent.getValue()));
                columns.getColumnAt(pendingEvent.getColumn()).setRowText(pendingEvent.getRow(), pendingEvent.getValue());
            }
            // The cursor position follows as message 17 only while the list box has focus.
            if (getPanelField().hasFocus())
                getPanel().addMessage(new Action2(17, getFieldNumber(), Action2.packBytes(pendingEvent.getRow(), pendingEvent.getColumn()), Integer.toString(pos)));
            getPanel().removeMessage(cm);
            pendingEvent = null;
        }
    }

    public int getFirstVisibleRow2() {
        return getListBox().getFirstVisibleRow();
    }

    /**
     * Scrolling is handed to the GUI thread; the page number goes to the list box unchanged.
     */
    public void scrollPage2(final int page) {
        getPanel().getIGuiThread().invokeLater(new Runnable() {
            public void run() {
                getListBox().scrollPage(page);
            }
        });
    }

    public void scrollToRow2(final int row) {
        getPanel().getIGuiThread().invokeLater(new Runnable() {
            public void run() {
                getListBox().scrollToRow(row);
            }
        });
    }

    /**
     * Picks a list-box variant of a cell editor handler from the property id; ids other than the
     * four handled return null.
     */
    static AbstractPanelField createListBoxItem(SessionContext panel, PropertyObject properties) {
        switch (properties.getPropertyId()) {
        case 61446:
            return new CheckBoxHandler(panel, properties) {

                protected IPanelField createPanelField(PropertyObject properties) {
                    return ComponentFactory.getInstance().createListBoxCheckBox();
                }
            };
        case 61449:
            return new EntryField(panel, properties) {
                protected IPanelField createPanelField(PropertyObject properties) {
                    return ComponentFactory.getInstance().createListBoxEntryField();
                }
            };
        case 61451:
            return new ComboBoxField(panel, properties) {
                protected IPanelField createPanelField(PropertyObject properties) {
                    return ComponentFactory.getInstance().createListBoxComboBox();
                }
            };
        case 61455:
            return new PushButtonHandler(panel, properties) {
                protected IPanelField createPanelField(PropertyObject properties) {
                    return ComponentFactory.getInstance().createListBoxPushButton();
                }
            };
        }
        return null;
    }

    @Override
    protected IPanelField createPanelField(PropertyObject properties) {
        return ComponentFactory.getInstance().createIListBox();
    }

    /**
     * Left empty, so calls that send key codes do nothing for this field; keys reach the host
     * through the hierarchy key handler instead.
     */
    @Override
    protected void sendKeyCode(int keyCode) {
    }

    /**
     * Sends a mouse action for the clicked cell with the cursor clamped to the row text. For "abc"
     * and cursor 7 the text sent is "2", or "2;1" when the caret position is 1. Empty or missing
     * text gives "0". Always returns true, which tells callers to drop queued clicks.
     */
    protected boolean sendMouseAction(int messageId, ListBoxMouseEvent e) {
        String cursorPos = Integer.toString(e.getCursorPos());
        SessionListBoxColumn column = columns.getColumnAt(e.getColumn());
        String rowText = (column != null && e.getRow() >= 0) ? column.getRowText(e.getRow()) : null;
        int rowLength = 0;
        if (rowText != null)
            rowLength = rowText.length();
        if (rowLength <= e.getCursorPos()) {
            if (rowLength == 0)
                cursorPos = Integer.toString(rowLength);
            else
                cursorPos = Integer.toString(rowLength - 1);
        }
        if (e.getCaretPosition() != -1)
            cursorPos = cursorPos + ";" + Integer.toString(e.getCaretPosition());
        getPanel().addMessage(new Action2(messageId, getFieldNumber(), Action2.packBytes(e.getRow(), e.getColumn()), cursorPos));
        return true;
    }

    @Override
    void dispose2() {
        if (fontMapper2 != null)
            fontMapper2.dispose();
        super.dispose2();
    }

    /**
     * Only multi-select lists check for selected rows; single-select lists always report true.
     */
    boolean hasSelectedRows() {
        if (multiSelect)
            return getListBox().getSelectedRows().length > 0;
        return true;
    }

    /**
     * Always reports the field as locked, whatever the inherited check does.
     */
    @Override
    protected boolean isLocked() {
        return true;
    }

    /**
     * Keep the ordering of the columns and provide access ordered by insertion sequence.
     */
    private static class ColumnMap {
        /**
         * LinkedHashMap keeps insertion order, which gives the column positions used by
         * getColumnAt.
         */
        private Map<Integer, SessionListBoxColumn> columnsByIndex = new LinkedHashMap<Integer, SessionListBoxColumn>();

        private SessionListBoxColumn getColumnByKey(int index) {
            return columnsByIndex.get(index);
        }

        /**
         * Walks the columns in insertion order, so each lookup costs time linear in the column
         * count. An index past the end returns null.
         */
        private SessionListBoxColumn getColumnAt(int index) {
            int i = 0;
            for (Iterator iter = columnIterator(); iter.hasNext(); i++) {
                SessionListBoxColumn column = (SessionListBoxColumn)iter.next();
                if (i == index)
                    return column;
            }
            return null;
        }

        /**
         * Putting an existing key replaces the column but keeps its original position.
         */
        private void putColumn(int index, SessionListBoxColumn column) {
            columnsByIndex.put(index, column);
        }

        /**
         * Wraps the entry iterator to return columns only; remove is not supported.
         */
        private Iterator<SessionListBoxColumn> columnIterator() {
            final Iterator<Map.Entry<Integer, SessionListBoxColumn>> entries = columnsByIndex.entrySet().iterator();
            return new Iterator<SessionListBoxColumn>() {

                public void remove() {
                    throw new NotImplementedException();
                }

                public boolean hasNext() {
                    return entries.hasNext();
                }

                public SessionListBoxColumn next() {
                    return entries.next().getValue();
                }
            };
        }
    }

}
