/*
 * Holds the parsed state of one list box column and the IListBoxColumn it drives. The constructor
 * creates the column, installs popup menu translations from the session settings, wraps the column
 * in a ListBoxColumnBinder and runs update once with styleChanged true. Each update reads the
 * attribute tree into fields (flags, texts, widths, per-cell editable and enabled arrays) on the
 * calling thread. It then queues one runnable on the GUI thread that pushes colors, header text,
 * widths and justification into the column. The getters serve cell text, hints and widths from
 * those fields. An embedded page control is attached either at once or through an IntCallback when
 * the page with the style index becomes known.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.attribute.IntAttribute;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.attribute.StringListAttribute;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IListBoxColumn;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.util.StringTokenizer;

class ListBoxColumnState {

    private final ListBoxColumnBinder binder;
    private final IListBoxColumn column;
    private final boolean editable;
    private final SessionContext context;
    /**
     * Flag word read from attribute 0x4003 on each update; hasFlag tests its bits.
     */
    private long flags = 0;
    /**
     * Cell texts, one element per cell; a tab element hides the column and yields null text.
     */
    private StringList texts = null;
    private StringList rawTexts = null;
    private StringList hints = null;
    private boolean lineBreak = false;
    private int columnCount = 0;
    private int defaultWidth;
    private int styleIndex;
    private boolean visible = false;
    private boolean flagged = false;
    /**
     * Per-cell width limits, sized to columnCount and rebuilt on every update.
     */
    private int cellWidths[] = null;
    private int level;
    private boolean spaceFill = false;
    private boolean embedded = false;
    /**
     * Both arrays are null when no cell flag list was sent, which makes every cell editable and
     * enabled.
     */
    private boolean cellEditable[] = null;
    private boolean cellEnabled[] = null;
    private boolean underlined = false;
    /**
     * Pending wait for the page named by styleIndex; non-null only while that page is not yet
     * known.
     */
    private IntCallback pageCallback = null;

    ListBoxColumnState(SessionContext context, AttributeSet tree, boolean editable) {
        this.context = context;
        column = ComponentFactory.getInstance().createIListBoxColumn();
        column.setPopupItemTranslation("PopupUndo", context.getSettings().getStringSetting("PopupUndo"));
        column.setPopupItemTranslation("PopupCut", context.getSettings().getStringSetting("PopupCut"));
        column.setPopupItemTranslation("PopupCopy", context.getSettings().getStringSetting("PopupCopy"));
        column.setPopupItemTranslation("PopupPaste", context.getSettings().getStringSetting("PopupPaste"));
        column.setPopupItemTranslation("PopupDelete", context.getSettings().getStringSetting("PopupDelete"));
        column.setPopupItemTranslation("PopupSelectAll", context.getSettings().getStringSetting("PopupSelectAll"));
        column.setDefaultPopupMenu();
        // The binder must exist before update, which calls binder.applySettings first.
        binder = new ListBoxColumnBinder(column, context);
        this.editable = editable;
        update(tree, true);
    }

    protected IListBoxColumn getColumn() {
        return column;
    }

    void update(AttributeSet tree, boolean styleChanged) {
        // Binder settings come first; the binder's max length is read further down to cap cell
        // widths.
        binder.applySettings(tree);

        // flags must be read before any hasFlag call below, since every one of them tests this
        // value.
        flags = tree.getLong(0x4003);
        level = tree.getShort(0x2078);
        lineBreak = tree.hasOpts2Flag(0x10000);
        embedded = hasFlag(0x8000);
        // styleIndex is used as a page id, and the embedded control is re-resolved only when it
        // changes; on the first update the previous value is the field default 0, so an index of 0
        // embeds nothing.
        int lastStyleIndex = this.styleIndex;
        styleIndex = tree.getShort(0x20f7);
        if (lastStyleIndex != styleIndex) {
            // Drop any callback still waiting for the old page so it cannot embed a control for a
            // page that no longer applies.
            if (pageCallback != null) {
                context.removeIntCallback(pageCallback);
                pageCallback = null;
            }
            BaseGuiComponent page = context.getPageById(styleIndex);
            if (page != null) {
                embedControl(page.getField());
            } else {
                // The page is not known yet: wait for an int notification carrying its id and
                // ignore ids of other pages.
                pageCallback = new IntCallback() {
                    public void accept(int targetPageId) {
                        if (styleIndex != targetPageId) {
                            return;
                        }
                        BaseGuiComponent page = context.getPageById(styleIndex);
                        embedControl(page.getField());
                        // One-shot: the callback unregisters itself once the page is embedded.
                        context.removeIntCallback(this);
                        pageCallback = null;
                    }
                };
                context.addIntCallback(pageCallback);
            }
        }

        final AttributeSet attributes = tree;
        FontAttribute header = attributes.getFontRgbColor();
        FontAttribute headerColor = attributes.findFontRgbColor(0x8205);
        FontAttribute headerFontColor = attributes.findFontRgbColor(0x8201);
        ColorAttribute normalColor = attributes.getFontColor();
        ColorAttribute normalFontColor = attributes.findFontColor(0x600e);
        ColorAttribute selectedColor = attributes.findFontColor(0x6001);
        // Three color pairs are resolved, normal, focus and header, each from a font attribute and
        // a color attribute; a null result leaves that column color as it is, except header
        // background, which is set even when null.
        final GuiColor foreground = FontColorObjects.getForeground(header, normalColor);
        final GuiColor background = FontColorObjects.getBackground(header, normalColor);
        final GuiColor focusForeground = FontColorObjects.getForeground(headerColor, normalFontColor);
        final GuiColor focusBackground = FontColorObjects.getBackground(headerColor, normalFontColor);
        final GuiColor headerForeground = FontColorObjects.getForeground(headerFontColor, selectedColor);
        final GuiColor headerBackground = FontColorObjects.getBackground(headerFontColor, selectedColor);
        final boolean lineBreakBefore = hasFlag(0x2);
        final boolean hasColumnSeparator = !hasFlag(0x4);
        String text = null;
        int lineCount = 0;
        // A header of a single tab is not shown as text; it is passed on as a tab only on a style
        // change and is otherwise left untouched.
        boolean headerIsTab = attributes.getString(0xe000).equals("\t");
        if (!headerIsTab) {
            String txt = attributes.getString(0xe000);
            int shortLineWidth = attributes.getShort(0x200b);
            // The line count comes from the newline-separated pieces of the text before wrapping.
            lineCount = new StringTokenizer(txt, "\n").countTokens();
            // Kopftext auf die eingestellte Breite umbrechen
            if (shortLineWidth < txt.length() && txt.length() > 0 && shortLineWidth > 0) {
                StringBuffer sb = new StringBuffer();
                // Cut the text into chunks of shortLineWidth characters and put a newline between
                // chunks unless one already sits at the cut; "ABCDEFG" with width 3 becomes
                // "ABC\nDEF\nG".
                for (int i = 0; i < txt.length();) {
                    int chunkLength = Math.min(txt.length() - i, shortLineWidth);
                    sb.append(txt.substring(i, i + chunkLength));
                    i += chunkLength;
                    {
                        if (i < txt.length()) {
                            if (txt.charAt(i - 1) != '\n' && txt.charAt(i) != '\n') {
                                sb.append('\n');
                            }
                        }
                    }
                }
                txt = sb.toString();
            }
            text = txt;
        } else {
            if (styleChanged) {
                text = "\t";
            } else {
                text = null;
            }
        }
        final int linesInRow = lineCount;
        final String headerText = text;
        defaultWidth = attributes.getShort(0x200a);
        spaceFill = hasFlag(0x800);
        underlined = hasFlag(0x8);
        final boolean variousLines = !hasFlag(0x4000) && !hasFlag(0x2000);
        final int justification = SessionUtils.toJustification(hasFlag(0x40), hasFlag(0x10),
                hasFlag(0x4000), variousLines);
        columnCount = attributes.getShort(0x2039);
        // texts is replaced when a real string list was sent, when there is none yet, or when the
        // header is not a tab; otherwise the earlier texts are kept.
        if (attributes.findAttribute(0xec00) instanceof StringListAttribute || texts == null || headerIsTab == false) {
            texts = attributes.getStringList(0xec00);
        }
        hints = attributes.getStringList(0xec22);
        // A single tab element anywhere in the texts hides the whole column.
        visible = true;
        for (int i = 0; i < texts.size(); i++) {
            if ("\t".equals(texts.elementAt(i))) {
                visible = false;
            }
        }
        flagged = attributes.hasJavaClientOptsFlag(0x1) || !attributes.hasOpts1Flag(0x2000000);
        Property prop = attributes.findAttribute(0xf027);
        cellWidths = new int[getColumnCount()];
        final int lineLimit = binder.getMaxLength();
        if (prop != null) {
            AttributeSet widths = (AttributeSet) prop;
            for (int i = 0; i < getColumnCount(); i++) {
                Property lineWidth = widths.findAttribute(0x203d, i);
                if (!(lineWidth instanceof IntAttribute)) {
                    // The first missing or non-int width ends the loop, leaving the remaining
                    // cells at width 0.
                    break;
                }
                // Sent widths are one larger than used: a value of 11 with max length 8 gives
                // min(10, 8) = 8, and with max length 0 it gives 10.
                int lw = ((IntAttribute) lineWidth).getValue() - 1;
                cellWidths[i] = lineLimit == 0 ? lw : Math.min(lw, lineLimit);
            }
        } else {
            for (int i = 0; i < getColumnCount(); i++) {
                // Without width attributes every cell gets the max length, or the default width
                // when the max length is 0.
                cellWidths[i] = lineLimit == 0 ? defaultWidth : lineLimit;
            }
        }
        rawTexts = attributes.getStringList(0xec1c);

        StringList cellFlagList = attributes.getStringList(0xec1f);
        if (cellFlagList != null && cellFlagList.size() > 0) {
            // Cell flag "1" makes a cell read-only and "2" disables it; any other value leaves the
            // cell editable and enabled.
            String cellFlags[] = cellFlagList.toStringArray();
            cellEditable = new boolean[cellFlags.length];
            cellEnabled = new boolean[cellFlags.length];
            for (int i = 0; i < cellFlags.length; i++) {
                if ("2".equals(cellFlags[i])) {
                    cellEnabled[i] = false;
                } else {
                    cellEnabled[i] = true;
                }

                if ("1".equals(cellFlags[i])) {
                    cellEditable[i] = false;

                } else {
                    cellEditable[i] = true;
                }
            }
        } else {
            cellEditable = null;
            cellEnabled = null;
        }

        // Runs later on the GUI thread; the final locals hold values captured now, but fields such
        // as underlined, styleIndex and spaceFill are read when the runnable runs.
        context.getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                IListBoxColumn column = getColumn();
                column.setEditable(underlined);
                if (linesInRow >= 1) {
                    column.setLinesCountInRow(linesInRow);
                }
                if (headerText != null) {
                    column.setHeaderText(headerText);
                }
                column.setLineBreakBeforeColumn(lineBreakBefore);
                column.setHasColumnSeparator(hasColumnSeparator);
                column.setUnderlineEditableCells(hasFlag(0x400));
                if (background != null) {
                    column.setBackground(background);
                }
                if (foreground != null) {
                    column.setForeground(foreground);
                }
                column.setHeaderBackground(headerBackground);
                if (headerForeground != null) {
                    column.setHeaderForeground(headerForeground);
                }
                if (focusBackground != null) {
                    column.setFocusBackground(focusBackground);
                }
                if (focusForeground != null) {
                    column.setFocusForeground(focusForeground);
                }
                // A fixed width from 0x2009 wins and gets the widget's width compensation, minus
                // one for an editable column; otherwise only an initial length is set.
                if (attributes.getShort(0x2009) != 0) {
                    column.setColumnWidth(attributes.getShort(0x2009) + IListBoxColumn.COLUMN_WIDTH_COMPENSATION
                            - (editable ? 1 : 0));
                } else {
                    column.setInitialLength(defaultWidth);
                }
                // opts1 flag 0x8 takes precedence over 0x10 for the header alignment.
                if (attributes.hasOpts1Flag(0x8)) {
                    column.setHeaderJustification(IJustifiable.JUSTIFICATION_EAST);
                } else {
                    if (attributes.hasOpts1Flag(0x10)) {
                        column.setHeaderJustification(IJustifiable.JUSTIFICATION_CENTER);
                    } else {
                        column.setHeaderJustification(IJustifiable.JUSTIFICATION_WEST);
                    }
                }
                column.setJustification(justification);
                // Content stretching needs both a nonzero style index and flag 0x1000.
                column.setContentStretched(styleIndex != 0 && hasFlag(0x1000));
                column.setSpaceFill(spaceFill);
                column.setOrderAlphabetical(attributes.getByte(0x10f9) != 1);
            }
        });
    }

    protected boolean hasFlag(long flag) {
        return (flags & flag) != 0;
    }

    int getLevel() {
        return this.level;
    }

    /**
     * Number of cell texts, or 0 before any texts were read.
     */
    int getLineCount() {
        if (this.texts == null) {
            return 0;
        } else {
            return this.texts.size();
        }
    }

    /**
     * Null for a hidden tab cell; blank text becomes empty, and with spaceFill the text is padded
     * with spaces to the cell width, so "ab" with width 5 becomes "ab   ".
     */
    String getCellText(int column) {
        if (this.texts == null || "\t".equals(this.texts.elementAt(column)) || column >= texts.size()) {
            return null;
        }

        String text = this.texts.elementAt(column);
        if (text.trim().length() == 0) {
            text = "";
        }

        if (spaceFill) {
            int maxLength = getCellWidth(column);
            if (text.length() < maxLength) {
                StringBuffer sb = new StringBuffer(maxLength);
                sb.append(text);
                for (int i = text.length(); i < maxLength; i++) {
                    sb.append(" ");
                }
                text = sb.toString();
            }
        }
        return text;
    }

    /**
     * Writes into the stored texts; indexes past the end are ignored, so the list never grows.
     */
    void setCellText(int index, String value) {
        if (this.texts == null || index >= texts.size()) {
            return;
        }
        this.texts.setElementAt(value, index);
    }

    /**
     * An index past the end of the hint list gives null.
     */
    String getCellHint(int column) {
        if (column < hints.size()) {
            return hints.elementAt(column);
        } else {
            return null;
        }
    }

    /**
     * Raw text has every tab removed, and a cell that is exactly a tab gives null.
     */
    String getCellRawText(int column) {
        if (this.rawTexts == null || "\t".equals(this.rawTexts.elementAt(column)) || column >= rawTexts.size()) {
            return null;
        }

        String text = this.rawTexts.elementAt(column);
        text = text.replaceAll("\t", "");
        return text;
    }

    int getColumnCount() {
        return columnCount;
    }

    int getDefaultWidth() {
        return defaultWidth;
    }

    /**
     * The control is attached on the GUI thread; the flag is true for any control that is not a
     * combo box, and for a combo box only when the embedded flag is set at run time.
     */
    private void embedControl(final IPanelField control) {
        context.getIGuiThread().invokeLater(new Runnable() {
            public void run() {
                getColumn().setEmbeddedControl(control,
                        !(control instanceof IComboBox) || embedded);
            }
        });
    }

    boolean isAutoHeight() {
        return lineBreak;
    }

    boolean isVisible() {
        return visible;
    }

    /**
     * Cells beyond the width array report width 0.
     */
    int getCellWidth(int column) {
        if (cellWidths.length <= column) {
            return 0;
        }
        return cellWidths[column];
    }

    boolean isFlagged() {
        return flagged;
    }

    /**
     * Without a flag list every index is editable; with a list, indexes past its end are not.
     */
    boolean isCellEditable(int index) {
        if (cellEditable == null) {
            return true;
        }

        if (index < cellEditable.length) {
            return cellEditable[index];
        }

        return false;
    }

    /**
     * Same rule as isCellEditable, applied to the enabled array.
     */
    boolean isCellEnabled(int index) {
        if (cellEnabled == null) {
            return true;
        }

        if (index < cellEnabled.length) {
            return cellEnabled[index];
        }

        return false;
    }

    /**
     * Column editability comes from flag 0x8, the same value the GUI runnable passes to
     * setEditable.
     */
    boolean isEditable() {
        return underlined;
    }
}
