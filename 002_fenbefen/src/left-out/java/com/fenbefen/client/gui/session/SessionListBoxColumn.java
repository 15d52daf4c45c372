/*
 * Wraps a list-box column widget from the component factory and configures it from a property
 * object. `load` reads the flags, header text, row lines, column widths and per-column editable
 * and selectable markers into fields, then queues the widget setter calls on the GUI thread. The
 * constructor sets the popup translations and calls `load` with row creation on. Later `load`
 * calls reconfigure the same widget. An embedded control is found by a target id, or attached when
 * a panel listener later reports that id.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.e.e.value.FontStyle;
import com.fenbefen.client.core.e.e.value.IntValue;
import com.fenbefen.client.core.e.e.value.Property;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.e.e.value.StringListValue;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.IListBoxColumn;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.util.FontColorObjects;

class SessionListBoxColumn {

    private final TextInputSettings columnBinder;

    private final IListBoxColumn column;
    private final SessionContext panel;
    private final boolean narrow;

    private int lineCount;
    private long flags = 0;
    /**
     * Row texts. A row that is a single tab is a placeholder: `getRowText` returns null for it and
     * `load` sets `hasRows` false.
     */
    private StringList lines = null;
    private StringList rawLines = null;
    private boolean hasSeparator = false;
    private int columnCount = 0;
    private int initialLength;
    private int targetId;
    private IIntListener targetListener = null;
    private boolean hasRows = false;
    private boolean autoSize = false;
    private int[] columnWidths = null;
    private boolean padded = false;
    private boolean comboAllowed = false;
    private boolean[] editableFlags = null;
    private boolean[] selectableFlags = null;
    private boolean editable = false;
    private boolean sendKeyToHost = false;
    private boolean directUpdate = false;
    private boolean retainCursor = false;
    private boolean scrollable = false;
    private boolean checkable = false;
    private boolean numeric = false;
    private boolean lineBreakBefore = false;
    private boolean frozen = false;
    private boolean stretch = false;
    private boolean fillable = false;
    private boolean locked = false;

    /**
     * The popup translations and the default menu are set before `load`. `load` runs with
     * `createRows` true, so a tab-only header is still passed to the widget.
     */
    SessionListBoxColumn(SessionContext panel, PropertyObject p, boolean narrow) {
        this.panel = panel;
        column = ComponentFactory.getInstance().createIListBoxColumn();

        column.setPopupItemTranslation(
                "PopupUndo",
                panel.getCharacterSet().getStringSetting("PopupUndo"));

        column.setPopupItemTranslation(
                "PopupCut",
                panel.getCharacterSet().getStringSetting("PopupCut"));

        column.setPopupItemTranslation(
                "PopupCopy",
                panel.getCharacterSet().getStringSetting("PopupCopy"));

        column.setPopupItemTranslation(
                "PopupPaste",
                panel.getCharacterSet().getStringSetting("PopupPaste"));

        column.setPopupItemTranslation(
                "PopupDelete",
                panel.getCharacterSet().getStringSetting("PopupDelete"));

        column.setPopupItemTranslation(
                "PopupSelectAll",
                panel.getCharacterSet().getStringSetting("PopupSelectAll"));

        column.setDefaultPopupMenu();

        columnBinder = new TextInputSettings(column, panel);

        this.narrow = narrow;
        load(p, true);
    }

    protected IListBoxColumn getColumn() {
        return column;
    }

    /**
     * Each call overwrites the stored settings from `p`, then defers the widget updates through
     * `runUpdateLater`. The runnable reads fields such as `editable` and `retainCursor` when it
     * runs, not when it is queued, so a later `load` may change them first.
     */
    void load(PropertyObject p, boolean createRows) {
        columnBinder.load(p);
        // `flags` must be stored before any `hasFlag` call below, starting with `comboAllowed`.
        flags = p.getLong(16387);

        sendKeyToHost = p.hasFlags(16413L);
        lineCount = p.getInt(8312);

        hasSeparator = p.hasVisibleFlags(65536);

        comboAllowed = hasFlag(32768);
        scrollable = p.hasMatchingFlags(8388608);
        checkable = p.hasMatchingFlags(16777216);
        numeric = p.hasMatchingFlags(33554432);
        lineBreakBefore = p.hasMatchingFlags(67108864);
        frozen = p.hasMatchingFlags(268435456);
        stretch = p.hasMatchingFlags(536870912);
        fillable = p.hasMatchingFlags(1073741824);
        locked = p.hasMatchingFlags(0x80000000);

        // Only a changed target id starts a new lookup. `targetId` starts at 0, so a first load
        // with id 0 embeds nothing.
        int oldTargetId = targetId;

        targetId = p.getInt(8439);

        // A listener waiting for the earlier id is removed first, so it cannot embed the old
        // target.
        if (oldTargetId != targetId) {
            if (targetListener != null) {
                panel.removeListener(targetListener);
                targetListener = null;
            }

            AbstractPanelField field = panel.findComponentById(
                    targetId);

            if (field != null) {
                embedControl(field.getPanelField());
            }
            else {
                // wait until the target component has been created
                targetListener = new IIntListener() {
                    @Override
                    public void onCommand(int id) {
                        // A later load that changes targetId removes this listener first.
                        if (targetId != id)
                            return;

                        // Once the reported id matches, the component is looked up again and
                        // embedded. The listener then removes itself, so the embedding happens
                        // once.
                        AbstractPanelField f = panel.findComponentById(
                                targetId);

                        embedControl(f.getPanelField());

                        panel.removeListener(this);
                        targetListener = null;
                    }
                };
                panel.addListener(targetListener);
            }
        }

        FontColorValue font = p.getMetrics();
        FontColorValue headerFont = p.getMetrics(33281);
        FontColorValue focusFont = p.getMetrics(33285);
        FontStyle color = p.getColor();
        FontStyle focusColor = p.getColor(24590);
        FontStyle headerColor = p.getColor(24577);

        // Body, focus and header colours come from each font and colour pair. The runnable skips
        // most of these setters when a colour is null.
        final GuiColor background = FontColorObjects.getForeground(font, color);
        final GuiColor foreground = FontColorObjects.getBackground(font, color);
        final GuiColor focusBG = FontColorObjects.getForeground(focusFont, focusColor);
        final GuiColor focusFG = FontColorObjects.getBackground(focusFont, focusColor);
        final GuiColor headerBG = FontColorObjects.getForeground(headerFont, headerColor);
        final GuiColor headerFG = FontColorObjects.getBackground(headerFont, headerColor);
        // Bit 2 requests a line break before the column. Bit 4 turns the separator off, so the
        // separator is on unless that bit is set.
        final boolean lineBreakBeforeColumn = hasFlag(2);
        final boolean hasColumnSeparator = !hasFlag(4);

        int rowCount = 1;
        String headerText = null;

        // A header of a single tab means no header text. It is passed on as a tab only when
        // `createRows` is true; otherwise `header` stays null and the widget's header is left
        // unchanged.
        boolean isTab = p.getString(57344).equals("\t");

        if (!isTab) {
            headerText = p.getString(57344);
            char[] chars = headerText.toCharArray();
            // Lines per row are one more than the newline count, e.g. "A\nB" gives 2. The count is
            // taken before the wrapping below.
            for (char aChar : chars)
                if (aChar == '\n')
                    rowCount++;

            int cols = p.getInt(8203);

            // wrap the header text every cols characters
            if (cols < headerText.length() && headerText.length() > 0 && cols > 0) {
                StringBuffer b = new StringBuffer();
                int i = 0;

                // Example: cols 3 and "abcdefg" gives "abc", then "def", then "g", each cut joined
                // by a newline, producing "abc\ndef\ng".
                while (i < headerText.length()) {
                    int amount = Math.min(headerText.length() - i, cols);
                    b.append(headerText.substring(i, i + amount));
                    i= i + amount;

                    // No newline is added after the last chunk, or where the text already has a
                    // newline on either side of the cut.
                    if (i < headerText.length() && headerText.charAt(i-1) != '\n' && headerText.charAt(i) != '\n')
                        b.append('\n');
                }

                headerText = b.toString();
            }
        }
        else if (createRows)
            headerText = "\t";

        final String header = headerText;
        final int linesPerRow = rowCount;

        initialLength = p.getInt(8202);
        padded = hasFlag(2048);
        editable = hasFlag(8);
        directUpdate = hasFlag(256);
        retainCursor = hasFlag(32);

        // `alignNeither` holds when neither bit 16384 nor bit 8192 is set. The four booleans are
        // combined into one justification code.
        boolean alignNeither = !hasFlag(16384) && !hasFlag(8192);

        final int justification = KeyCodeMapper.getDialogButtonCode(
                hasFlag(64),
                hasFlag(16),
                hasFlag(16384),
                alignNeither);

        columnCount = p.getInt(8249);

        // Row lines are re-read when the child is a string list, when none are loaded yet, or when
        // the header is not a tab. Otherwise a reload with a tab header keeps the earlier rows.
        if (p.getChildByTag(60416) instanceof StringListValue ||
            lines == null ||
            !isTab
        ) {
            lines = p.getStringList(60416);
        }

        // `hasRows` ends false if any row is a tab placeholder.
        hasRows = true;

        for (int i = 0; i < lines.size(); i++) {
            if ("\t".equals(lines.elementAt(i))) {
                hasRows = false;
            }
        }

        autoSize = p.hasLayoutFlags(1) || !p.hasEnabledFlags(33554432);
        Property t = p.getChildByTag(61479);

        // The array is sized from `columnCount`, so `columnCount` must be read first.
        columnWidths = new int[getColumnCount()];
        int defaultLength = columnBinder.getDefaultLength();

        if (t != null) {
            PropertyObject w = (PropertyObject) t;

            // Widths come from successive 8253 children. Reading stops at the first non-integer,
            // leaving the remaining widths at 0.
            for (int i = 0; i < getColumnCount(); i++) {
                Property property = w.getChildByTagFrom(8253, i);

                if (!(property instanceof IntValue))
                    break;

                // The stored width is the property value minus one, capped by a nonzero default
                // length. E.g. 11 with default 8 gives min(10, 8) = 8; with default 0 it gives 10.
                int width = ((IntValue) (property)).getValue() - 1;

                int clampedWidth = defaultLength == 0
                        ? width
                        : Math.min(width, defaultLength);

                columnWidths[i] = clampedWidth;
            }
        }
        else
            for (int i = 0; i < getColumnCount(); i++)
                columnWidths[i] = defaultLength == 0 ? initialLength : defaultLength;

        rawLines = p.getStringList(60444);

        // One entry per column: "2" makes the column not selectable, "1" makes it not editable,
        // and any other value enables both. An absent or empty list clears both arrays, so every
        // column counts as editable and selectable.
        StringList l = p.getStringList(60447);

        if (l != null && l.size() > 0) {
            String[] array = l.toStringArray();

            editableFlags = new boolean[array.length];
            selectableFlags = new boolean[array.length];

            for (int i = 0; i < array.length; i++) {
                if ("2".equals(array[i]))
                    selectableFlags[i] = false;
                else
                    selectableFlags[i] = true;

                if ("1".equals(array[i]))
                    editableFlags[i] = false;
                else
                    editableFlags[i] = true;
            }
        } else {
            editableFlags = null;
            selectableFlags = null;
        }

        // The widget is changed only on the GUI thread, after the fields above are set.
        panel.getIGuiThread().runUpdateLater(
                new Runnable() {
                    public void run() {
                        IListBoxColumn column = getColumn();
                        column.setEditable(editable);

                        if (linesPerRow > 0)
                            column.setLinesCountInRow(linesPerRow);

                        column.setRetainCursorPosition(retainCursor);
                        column.setSendKeyToHost(sendKeyToHost);
                        column.setDirectHostFieldUpdate(directUpdate);

                        if (header != null)
                            column.setHeaderText(header);

                        column.setLineBreakBeforeColumn(lineBreakBeforeColumn);
                        column.setHasColumnSeparator(hasColumnSeparator);
                        column.setUnderlineEditableCells(hasFlag(1024));

                        if (foreground != null)
                            column.setBackground(foreground);

                        if (background != null)
                            column.setForeground(background);

                        column.setHeaderBackground(headerFG);

                        if (headerBG != null)
                            column.setHeaderForeground(headerBG);

                        if (focusFG != null)
                            column.setFocusBackground(focusFG);

                        if (focusBG != null)
                            column.setFocusForeground(focusBG);

                        // A nonzero 8201 value sets the width to that value plus 3, minus 1 when
                        // narrow. E.g. 10 gives 13, or 12 when narrow. Otherwise the initial
                        // length is used.
                        if (p.getInt(8201) != 0) {
                            column.setColumnWidth(p.getInt(8201) + 3 - (narrow ? 1 : 0));
                        }
                        else
                            column.setInitialLength(initialLength);


                        // Enabled bit 8 selects code 1001, else bit 16 selects 1002, else 1000.
                        if (p.hasEnabledFlags(8))
                            column.setHeaderJustification(1001);
                        else if (p.hasEnabledFlags(16))
                            column.setHeaderJustification(1002);
                        else
                            column.setHeaderJustification(1000);

                        column.setJustification(justification);
                        // Stretching applies only when a target control id is set and bit 4096 is
                        // on.
                        column.setContentStretched(targetId != 0 && hasFlag(4096));
                        column.setSpaceFill(padded);
                        column.setOrderAlphabetical(p.getByte(4345) != 1);
                    }
                });
    }

    /**
     * True when any bit of `f` is set in the `flags` read by `load`.
     */
    protected boolean hasFlag(long f) {
        return (flags & f) != 0;
    }

    int getLineCount() {
        return lineCount;
    }

    int getRowCount() {
        if (lines == null) return 0;
        return lines.size();
    }

    /**
     * Returns null for a missing list, an index past the end or a tab placeholder, and turns blank
     * rows into "". When padded, the row index also picks the width from `getColumnWidth`, and the
     * text is filled with spaces up to it: "ab" with width 5 becomes "ab   ".
     */
    String getRowText(int i) {
        if (lines == null ||
                i >= lines.size() ||
                "\t".equals(lines.elementAt(i)))
            return null;

        String line = lines.elementAt(i);
        if (line.trim().length() == 0)
            line = "";

        if (padded) {
            int width = getColumnWidth(i);
            if (line.length() < width) {
                StringBuffer buffer = new StringBuffer(width);
                buffer.append(line);
                for (int j = line.length(); j < width; j++)
                    buffer.append(" ");

                line = buffer.toString();
            }
        }

        return line;
    }

    /**
     * Writes into the loaded list. A missing list or a row past its end is ignored.
     */
    void setRowText(int row, String text) {
        if (lines == null || row >= lines.size())
            return;

        lines.setElementAt(text, row);
    }

    /**
     * Uses the same placeholder and range rules as `getRowText`, on the raw list, and strips every
     * tab: "a\tb" gives "ab".
     */
    String getRawLine(int i) {
        if (rawLines == null ||
                i >= rawLines.size() ||
                "\t".equals(rawLines.elementAt(i)))
            return null;

        String line = rawLines.elementAt(i);
        line = line.replaceAll("\t", "");
        return line;
    }

    int getColumnCount() {
        return columnCount;
    }

    int getInitialLength() {
        return initialLength;
    }

    /**
     * Attaches the control on the GUI thread. The second argument is false only for a combo box
     * when `comboAllowed` is off, and `comboAllowed` is read when the runnable runs.
     */
    private void embedControl(final IPanelField control) {

        panel.getIGuiThread().invokeLater(new Runnable(){

            public void run() {
                getColumn().setEmbeddedControl(
                        control,
                        !(control instanceof IComboBox) || comboAllowed);
            }
        });
    }

    boolean isSendKeyToHost() {
        return sendKeyToHost;
    }

    boolean isDirectUpdate() {
        return directUpdate;
    }

    boolean isRetainCursor() {
        return retainCursor;
    }

    boolean isHasSeparator() {
        return hasSeparator;
    }

    boolean isHasRows() {
        return hasRows;
    }

    /**
     * Indexes past the loaded width array give 0.
     */
    int getColumnWidth(int i) {
        if (columnWidths.length <= i) return 0;
        return columnWidths[i];
    }

    boolean isAutoSize() {
        return autoSize;
    }

    /**
     * With no markers every column is editable; with markers, a column past their count is not.
     */
    boolean isEditableAt(int col) {
        if (editableFlags == null)
            return true;
        else if (col < editableFlags.length)
            return editableFlags[col];
        else
            return false;
    }

    /**
     * Same rule as `isEditableAt`, for the selectable markers.
     */
    boolean isSelectableAt(int col) {
        if (selectableFlags == null)
            return true;
        else if (col < selectableFlags.length)
            return selectableFlags[col];
        else
            return false;
    }

    boolean isEditable() {
        return editable;
    }

    protected boolean isScrollable() {
        return scrollable;
    }

    protected boolean isCheckable() {
        return checkable;
    }

    protected boolean isNumeric() {
        return numeric;
    }

    protected boolean isLineBreakBefore() {
        return lineBreakBefore;
    }

    protected boolean isFrozen() {
        return frozen;
    }

    protected boolean isStretch() {
        return stretch;
    }

    protected boolean isFillable() {
        return fillable;
    }

    protected boolean isLocked() {
        return locked;
    }
}
