package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.FieldFormatter;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IListBoxColumn;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.swing.field.ColumnCellHelper;
import com.fenbefen.client.gui.comp.swing.table.CellRenderer;
import com.fenbefen.client.gui.comp.swing.table.ListBoxCellEditor;
import com.fenbefen.client.gui.comp.swing.table.ListBoxTable;
import com.fenbefen.client.gui.comp.swing.table.PeerPair;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Object for ListBoxTable column.
 */
@SuppressWarnings("serial")
public class ListBoxTableColumn extends TableColumn implements IListBoxColumn, TableModelListener {

    /** Cell renderers. */
    private final HeaderRenderer headerRenderer_ = new HeaderRenderer();
    private final CellRenderer cellRenderer_ = new CellRenderer();

    /** Cell editors. */
    private final ListBoxCellEditor cellEditor_ = new ListBoxCellEditor();

    /**
     * Notified in the order they were added, on every setWidth and updateContentLength call.
     * Adding the same listener twice notifies it twice.
     */
    private final List<ColumnWidthListener> widthListeners_ = new LinkedList<ColumnWidthListener>();
    private boolean embeddedButton_ = false;
    private boolean editable_ = false;
    private boolean lineBreakBefore_ = false;
    private int initialLength_ = 0;
    private ColumnCellHelper charMetrics_ = null;
    private int columnWidth_ = 0;
    private boolean separatorVisible_ = true;
    private boolean underlined_ = false;
    private double widthScale_ = 1.0;
    /**
     * Stays -1 until setJustification is called.
     */
    private int justification_ = -1;
    private int contentLength_ = 0;
    private int displayLength_ = 0;
    private Color background;
    private Color foreground;
    private boolean contentStretched_ = true;
    private boolean alphabeticalOrder_ = true;
    private boolean sendKeyToHost_ = false;
    private boolean directHostUpdate_ = false;
    private boolean retainCursor_ = false;
    private int linesPerRow_;



    //
    //++++++++++++++++++++++++++++++++++++
    //
    // CONSTRUCTORS
    //


    /**
     * Constructor.
     */
    ListBoxTableColumn() {

        super();

        // This column owns these renderer and editor instances. Most setters below only pass
        // values through to them.
        super.setHeaderRenderer(headerRenderer_);
        super.setCellRenderer(cellRenderer_);
        super.setCellEditor(cellEditor_);

        // Defer header rendering to setHeaderText()
        super.setHeaderValue("");


    }



    //
    //++++++++++++++++++++++++++++++++++++
    //
    // PUBLIC METHODS
    //

    /**
     * Returns the header text, or an empty string if the header value is not a string.
     */
    public String getHeaderText() {

        String header = "";
        if (super.getHeaderValue() instanceof String) {
            header = (String) super.getHeaderValue();
        }

        return header;
    }

    /**
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setHeaderText(String)
     */
    @Override
    public void setHeaderText(String header) {

        // When the header font lacks Basic Latin, the remapped text is stored instead of the raw
        // text.
        if (!updateHeaderFromFont(this.headerRenderer_.getFont(), header)) {
            // Header was not remapped for the font; set it as is.
            super.setHeaderValue(header);
        }
    }

    /**
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setHeaderForeground(GuiColor)
     */
    @Override
    public void setHeaderForeground(GuiColor color) {

        this.headerRenderer_.setForeground(SwingTextUtil.toAwtColor(color));
        this.headerRenderer_.repaint();
    }

    /**
     * Sets the font for the column header.
     */
    public void setHeaderFont(Font font) {

        // The font is set first so the renderer already uses it. If the new font has Basic Latin,
        // the header value is left as it is.
        this.headerRenderer_.setFont(font);
        // The header text may need remapping for the new font.
        updateHeaderFromFont(font, getHeaderText());
        this.headerRenderer_.repaint();
    }

    /**
     * Check header font has Basic Latin, set HeaderValue using header font.
     *
     * @param font
     * @param header
     *
     * @return true if the header value was updated with Symbol Font.
     */
    private boolean updateHeaderFromFont(Font font, String header) {
        boolean fontChanged = false;
        // A null font never causes a remap.
        if ((font != null) && SwingTextUtil.lacksBasicLatin(font)) {
            super.setHeaderValue(SwingTextUtil.remapToSymbolFont(font, header));
            fontChanged = true;
        }

        return fontChanged;
    }

    /**
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setColumnWidth(int)
     */
    @Override
    public void setColumnWidth(int pixelWidth) {

        int newWidth = 0;

        // The unscaled width is kept so that setWidthScale can rescale it later.
        this.columnWidth_ = pixelWidth;

        // TableColumn clamps the preferred width to at least the minimum, so a smaller positive
        // width lowers the minimum first. Zero or negative widths leave the minimum unchanged.
        if ((pixelWidth < super.getMinWidth()) && (pixelWidth > 0)) {
            newWidth = (int) Math.round(pixelWidth * this.widthScale_);
            super.setMinWidth(newWidth);
        }

        // Example: 80 px at scale 1.25 gives a preferred width of 100.
        newWidth = (int) Math.round(pixelWidth * this.widthScale_);
        super.setPreferredWidth(newWidth);
    }

    /**
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setInitialLength(int)
     */
    @Override
    public void setInitialLength(int length) {

        this.initialLength_ = length;
        updateColumnWidth();
    }

    /** Update width if necessary. If we have metrics and length, set width. */
    private void updateColumnWidth() {
        // Runs only while no width has been stored. A positive result is stored and stops later
        // recalculation; a zero result keeps it running.
        if ((this.columnWidth_ == 0) && (this.charMetrics_ != null) &&
                        (this.initialLength_ > 0)) {
            // The width of "x" times the character count, plus 3 px of margin. Example: "x" at 7
            // px with length 10 gives 73.
            int calcLength = new Double(this.charMetrics_.getStringWidth("x") *
                            (this.initialLength_)).intValue();
            if (calcLength > 0) {
                calcLength = calcLength + 3;
            }
            this.setColumnWidth(calcLength);
        }
    }

    /** We intercept getWidth() to update column size, if not set. */
    @Override
    public int getWidth() {

        // Computes the width lazily, once the metrics and the initial length are both known.
        updateColumnWidth();

        return super.getWidth();
    }

    /** Store CharMetrics for font instance. */
    void setCharMetrics(ColumnCellHelper metrics) {

        this.charMetrics_ = metrics;
        updateColumnWidth();
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setAutomaticTab(boolean)
     */
    @Override
    public void setAutomaticTab(boolean automaticTab) {
        this.cellEditor_.setAutomaticTab(automaticTab);
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setNumLock(boolean)
     */
    @Override
    public void setNumLock(boolean lock) {
        this.cellEditor_.setNumLock(lock);

    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setOverTypeMode(boolean)
     */
    @Override
    public void setOverTypeMode(boolean overtype) {

        this.cellEditor_.setOverTypeMode(overtype);
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setClearNextField(boolean)
     */
    @Override
    public void setClearNextField(boolean clear) {

        this.cellEditor_.setClearNextField(clear);
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setCursorPositioning(int)
     */
    @Override
    public void setCursorPositioning(int cursorPositioning) {
        this.cellEditor_.setCursorPositioning(cursorPositioning);
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setMaxInputLength(int)
     */
    @Override
    public void setMaxInputLength(int length) {
        // not used
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setInputType(int)
     */
    @Override
    public void setInputType(int inputType) {
        this.cellEditor_.setInputType(inputType);
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setCheckEachCharacter(boolean)
     */
    @Override
    public void setCheckEachCharacter(boolean checkEachCharacter) {
        this.cellEditor_.setCheckEachCharacter(checkEachCharacter);
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setRequiredEntry(boolean)
     */
    @Override
    public void setRequiredEntry(boolean requiredEntry) {
        this.cellEditor_.setRequiredEntry(requiredEntry);

    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setNoScroll(boolean)
     */
    @Override
    public void setNoScroll(boolean noScroll) {
        this.cellEditor_.setNoScroll(noScroll);

    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setJustification(int)
     */
    @Override
    public void setJustification(int justification) {
        this.justification_ = justification;
        this.cellEditor_.setJustification(justification);
        this.cellRenderer_.setWidth(justification);

    }

    /**
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#getJustification()
     */
    @Override
    public int getJustification() {
        return this.justification_;
    }

    /**
     * Set header justification.
     */
    @Override
    public void setHeaderJustification(int justification) {

        this.headerRenderer_.setHorizontalAlignment(SwingTextUtil
                        .getJustification(justification).horizontalAlignment);
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setRetainCursorPosition(boolean)
     */
    @Override
    public void setRetainCursorPosition(boolean retain) {
        this.retainCursor_ = retain;
    }
    /** Retain cursor position on next row? */
    public boolean isRetainCursorPosition() {
        return this.retainCursor_;
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setSendKeyToHost(boolean)
     */
    @Override
    public void setSendKeyToHost(boolean sendkeyToHost) {
        this.sendKeyToHost_ = sendkeyToHost;

    }
    /** Send key data to host on edit? */
    public boolean isSendKeyToHost() {
        return this.sendKeyToHost_;
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setDirectHostFieldUpdate(boolean)
     */
    @Override
    public void setDirectHostFieldUpdate(boolean direct_update) {
        this.directHostUpdate_ = direct_update;

    }

    /** Direct host update? */
    public boolean isDirectHostFieldUpdate() {
        return this.directHostUpdate_;
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setEditable(boolean)
     */
    @Override
    public void setEditable(boolean editable) {
        this.editable_ = editable;
    }

    /**
     * Editable if set so or if the column holds an embedded button.
     */
    public boolean isEditable() {
        // An embedded button makes the column editable whatever editable_ says.
        return this.editable_ || this.embeddedButton_; // EmbeddedButton is
        // editable
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setForeground(GuiColor)
     */
    @Override
    public void setForeground(GuiColor color) {
        this.foreground = SwingTextUtil.toAwtColor(color);
    }

    /** Column foreground color. */
    public Color getForeground() {
        return this.foreground;
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setBackground(GuiColor)
     */
    @Override
    public void setBackground(GuiColor color) {
        this.background = SwingTextUtil.toAwtColor(color);
    }

    /** Column background color. */
    public Color getBackground() {
        return this.background;
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setFocusForeground(GuiColor)
     */
    @Override
    public void setFocusForeground(GuiColor color) {
        this.cellEditor_.setBackground2(SwingTextUtil.toAwtColor(color));
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setFocusBackground(GuiColor)
     */
    @Override
    public void setFocusBackground(GuiColor color) {
        this.cellEditor_.setForeground2(SwingTextUtil.toAwtColor(color));
    }

    /** Header background color. */
    @Override
    public void setHeaderBackground(GuiColor color) {
        // If header color is 'null', it is not 'opaque' (renderer default),
        // otherwise opaque and set
        this.headerRenderer_.setOpaque(color != null);
        this.headerRenderer_.setBackground(color);
        this.headerRenderer_.repaint();
    }


    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setEmulatorKeySetting(int)
     */
    @Override
    public void setEmulatorKeySetting(int features) {
        this.cellEditor_.setEmulatorKeySetting(features);
    }

    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setLineBreakBeforeColumn(boolean)
     */
    @Override
    public void setLineBreakBeforeColumn(boolean breakBeforeColumn) {
        this.lineBreakBefore_ = breakBeforeColumn;
    }

    /** Line break this column? */
    public boolean isLineBreakBefore() {
        return this.lineBreakBefore_;
    }

    /**
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setHasColumnSeparator(boolean)
     */
    @Override
    public void setHasColumnSeparator(boolean hasRightSeparator) {
        this.separatorVisible_ = hasRightSeparator;
    }
    /** Right separator? */
    public boolean hasColumnSeparator() {
        return this.separatorVisible_;
    }


    /**
     * Set width scale factor. Adjust column so preferred with is updated.
     */
    void setWidthScale(double widthScale) {

        // Bail if same
        if (widthScale == this.widthScale_) {
            return;
        }

        this.widthScale_ = widthScale;

        int newWidth = (int) Math.round(this.columnWidth_ * widthScale);
        this.setPreferredWidth(newWidth);
    }

    /** Interactive? */
    public void setInteractive(boolean interactive) {
        // not used
    }

    /** Context editing menu actions; NOT implemented. */
    @Override
    public void copy() {
        // not used
    }

    @Override
    public void paste() {
        // not used
    }

    @Override
    public void cut() {
        // not used
    }

    @Override
    public void delete() {
        // not used
    }

    @Override
    public void selectAll() {
        // not used
    }

    @Override
    public void undo() {
        // not used
    }


    /** Underline editable fields? */
    @Override
    public void setUnderlineEditableCells(boolean underline) {
        this.underlined_ = underline;
    }

    public boolean isUnderlineEditableCells() {
        return this.underlined_;
    }

    /** Get length of widest content element; for layout. */
    public int getContentLength() {
        return this.contentLength_;
    }

    /**
     * Override setter to notify listeners.
     *
     * @param newWidth
     */
    @Override
    public void setWidth(int newWidth) {

        // Read through super so the lazy width calculation in getWidth is not triggered. Listeners
        // get the requested width even when super clamps it, and they are notified even if nothing
        // changed.
        int oldWidth = super.getWidth();
        super.setWidth(newWidth);

        // notify listeners
        for (ColumnWidthListener widthListener : this.widthListeners_) {
            widthListener.onWidthChanged(oldWidth, newWidth);
        }
    }

    /**
     * Get full width of content, measured with the cell renderer, and notify
     * listeners.
     *
     * @param model
     */
    public void updateContentLength(TableModel model) {

        // Uses the model index, not the view position. Null cells are measured as the text "null",
        // and an empty model gives 0.
        int colIndex = this.getModelIndex();
        int maxLen = 0;
        for (int rowIdx = 0; rowIdx < model.getRowCount(); rowIdx++) {
            // Use the cellRenderer natural width for row.
            maxLen = Math.max(maxLen, this.cellRenderer_
                            .getStringWidth(String.valueOf(model.getValueAt(rowIdx,
                                            colIndex))));
        }

        // Notify listeners.
        int oldLen = this.contentLength_;
        this.contentLength_ = maxLen;
        // Listeners are notified even when the length did not change.
        for (ColumnWidthListener widthListener : this.widthListeners_) {
            widthListener.onContentLengthChanged(oldLen, maxLen);
        }
    }


    /**
     * Update content length when this column changes.
     *
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    @Override
    public void tableChanged(TableModelEvent e) {

        // update
        if (this.getModelIndex() == e.getColumn()) {
            // The source must be a DefaultTableModel. Whole-table events carry column -1, which
            // never equals a model index, so they do not update the length.
            this.updateContentLength((DefaultTableModel) e.getSource());
        }
    }

    /** Add width listener. */
    public void addWidthListener(ColumnWidthListener listener) {
        this.widthListeners_.add(listener);
    }

    public void removeWidthListener(ColumnWidthListener listener) {
        this.widthListeners_.remove(listener);
    }

    /** Display length */
    public void setDisplayLength(int length) {
        this.displayLength_ = length;
    }

    public int getDisplayLength() {
        return this.displayLength_;
    }

    /**
     * Set formatter.
     *
     * @param formatter
     */
    @Override
    public void setFieldFormatter(FieldFormatter formatter) {
        // Not used
    }


    /** Field format mask. */
    @Override
    public void setFieldFormatMask(String formatMask) {
        // Not used
    }

    /** Format on edit? */
    @Override
    public void setFieldFormatOnEdit(boolean formatEdit) {
        // not used
    }


    /**
     * Is the embedded control a push button?
     */
    public boolean isEmbeddedButton() {
        return this.embeddedButton_;
    }

    /** Set embedded control. */
    @Override
    public void setEmbeddedControl(IPanelField redefine,
                    boolean forListView) {

        // set embedded button.
        this.embeddedButton_ = redefine instanceof IPushButton;

        // Handle case where we can be called to remove buttons.
        if (redefine == null) {
            cellEditor_.setEditorComponent((TabbedContent) null);
            cellRenderer_.setPeer((TabbedContent) null);
        }

        else {
            // A non-null control must be a PeerPair. Its primary component edits cells; its
            // secondary component renders them only in list view.
            cellEditor_.setEditorComponent(((PeerPair) redefine)
                            .getPrimaryComponent());
            if (forListView) {
                cellRenderer_.setPeer(((PeerPair) redefine)
                                .getSecondaryComponent());
            }
            else {
                cellRenderer_.setPeer((TabbedContent) null);
            }
        }
    }

    /** Content stretched? */
    @Override
    public void setContentStretched(boolean contentStretch) {
        this.contentStretched_ = contentStretch;
    }

    public boolean isContentStretched() {
        return this.contentStretched_;
    }

    /** Field Supervision listeners. */
    @Override
    public void addFieldCommitListener(IFieldCommitListener listener) {

    }

    /** Field Supervision listeners. */
    @Override
    public void removeFieldExitListener(IFieldCommitListener listener) {

    }

    /** Field Supervision listeners. */
    @Override
    public void addEmulatorKeyListener(IEmulatorKeyListener listener) {

    }

    /** Field Supervision listeners. */
    @Override
    public void removeEmulatorKeyListener(IEmulatorKeyListener listener) {

    }


    /*
     * @see com.fenbefen.client.gui.comp.IListBoxColumn#setSpaceFill(boolean)
     */
    @Override
    public void setSpaceFill(boolean isSpaceFill) {
        this.cellEditor_.setSpaceFill(isSpaceFill);
    }

    /** Automatic tab length. */
    @Override
    public void setAutomaticTabLength(int number) {
        this.cellEditor_.setAutomaticTabLength(number);
    }

    /** Default popup menu. */
    @Override
    public void setDefaultPopupMenu() {
        this.cellEditor_.applyDefaultPopupMenu();
    }

    /** Replace text entry item in pum. */
    @Override
    public void setPopupItemTranslation(String key, String value) {
        this.cellEditor_.setPopupItemTranslation2(key, value);
    }

    /** Alphabetical order? */
    public boolean isOrderAlphabetical() {
        return this.alphabeticalOrder_;
    }

    /** Alphabetical order? */
    @Override
    public void setOrderAlphabetical(boolean alphabetical) {
        this.alphabeticalOrder_ = alphabetical;
    }

    /**
     * Set the number of lines per row in this table column.
     *
     * @param lines number
     */
    @Override
    public void setLinesCountInRow(int lines) {
        this.linesPerRow_ = lines;
    }

    /**
     * Return number of lines a row of ListBoxTable should display.
     *
     * @return number of lines
     */
    public int getLinesPerRow() {
        return this.linesPerRow_;
    }


    //
    //++++++++++++++++++++++++++++++++++
    //
    // Header Renderer Component
    //
    private class HeaderRenderer extends SwingTextOutputField implements
                    TableCellRenderer {

        /**
         * Constructor. Paint background.
         */
        private HeaderRenderer() {
            // Opaque by default; setHeaderBackground changes this according to whether a color is
            // given.
            setOpaque(true);
        }

        /**
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable,
         *      Object, boolean, boolean, int, int)
         */
        @Override
        public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean isSelected, boolean hasFocus,
                        int rowIndex, int columnIndex) {

            // Draw header separator if the previous column has one.
            boolean drawSeparator = (columnIndex > 0) && ((ListBoxTableColumn) table
                            .getColumnModel().getColumn(columnIndex - 1))
                            .hasColumnSeparator();

            // Both the table and its columns are cast here, so the header works only in a
            // ListBoxTable made of ListBoxTableColumns.
            boolean isSorting = ((ListBoxTable) table).getSortingEnabled();
            // Set this header border only for sorting
            if (isSorting) {
                // TOP as a style equals RAISED, so no shadow is drawn, and the fixed insets
                // override the computed ones. A white line goes on top, plus one on the left when
                // the previous column has a separator.
                this.setBorder(new SideLineBorder(SideLineBorder.TOP,
                                                Color.WHITE,
                                                SideLineBorder.TOP
                                                                | (drawSeparator ? SideLineBorder.LEFT
                                                                                : 0),
                                                new Insets(0, 1, 1, 2)));
                // Highlight top, left, and yet have margins
            }
            else {
                // Uses the same left and right margins as the sorting border, so the header text
                // does not move when sorting is switched on or off.
                this.setBorder(new EmptyBorder(0, 1, 0, 2));
            }

            this.setVerticalAlignment(SwingConstants.TOP);
            // Paint text
            this.setText((String) value);

            this.setUnderlined(((ListBoxTable) table).getReadOnly());
            // Wrap the header
            this.setMultipleLines(true, true);

            // One renderer instance is shared by every call and reconfigured each time.
            return this;
        }
    }

    /**
     * Interface to be notified of width changes
     *
     */
    public interface ColumnWidthListener {

        /**
         * Method in which given column width changes should be implemented
         *
         * @param oldWidth old column width
         * @param newWidth new column width
         */
        void onWidthChanged(int oldWidth, int newWidth);

        /**
         * Notification of changed content length
         *
         * @param oldLen old length of content string
         * @param newLen new length of content string
         */
        void onContentLengthChanged(int oldLen, int newLen);
    }
}
