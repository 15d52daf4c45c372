/*
 * Adapts a Swing table column to carry list-box column settings. Header text and styling go to a
 * private header renderer, editing options go to a shared ComponentCellEditor, and display flags
 * and colours are kept in fields for other code to read. The preferred width comes either from an
 * explicit width or from a character count measured with a text meter, multiplied by a scale
 * factor, and the auto width is computed lazily. As a TableModelListener it re-measures the widest
 * cell text when its own model column changes and reports old and new values to registered
 * WidthListeners, as setWidth also does.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IListBoxColumn;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.swing.field.ComponentMetrics;
import com.fenbefen.client.gui.comp.swing.table.CellRenderer;
import com.fenbefen.client.gui.comp.swing.table.ComponentCellEditor;
import com.fenbefen.client.gui.comp.swing.table.ComponentSource;
import com.fenbefen.client.gui.comp.swing.table.ListBoxTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;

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
 * Swing version of ListBoxColumn
 */
public class ListBoxTableColumn extends TableColumn implements IListBoxColumn, TableModelListener
{
    /**
     * The renderers and editor are created once and installed by the constructor, so later setters
     * that mutate them affect every cell of this column.
     */
    private final HeaderRenderer headerRenderer = new HeaderRenderer();
    private final CellRenderer cellRenderer = new CellRenderer();
    private final ComponentCellEditor cellEditor = new ComponentCellEditor();
    /**
     * Raw list of WidthListener objects, notified in insertion order; add does not check for
     * duplicates, so a listener added twice is called twice.
     */
    private final LinkedList widthListeners = new LinkedList();
    private boolean embeddedButton = false;
    private boolean editable = false;
    private boolean lineBreakBefore = false;
    /**
     * Character count used for the automatic width, and only while columnWidth is still 0.
     */
    private int initialLength = 0;
    private ComponentMetrics textMeter = null;
    /**
     * Unscaled logical width; 0 means no explicit width, which lets updateAutoWidth derive one
     * from initialLength.
     */
    private int columnWidth = 0;
    private boolean columnSeparator = true;
    private boolean underlineEditable = false;
    /**
     * Multiplier applied to columnWidth whenever the Swing preferred width is set.
     */
    private double scale = 1.0D;
    private int justification = -1;
    /**
     * Widest measured cell text in pixels, as last computed by updateMaxTextWidth; 0 until then.
     */
    private int maxTextWidth = 0;
    private int displayIndex = 0;
    private Color background;
    private Color foreground;
    private boolean contentStretched = true;
    private boolean orderAlphabetical = true;
    private int linesCountInRow;


    /**
     * Sets an empty header value so getHeaderText and the header renderer's String cast see ""
     * rather than a non-String value.
     */
    ListBoxTableColumn()
    {
        super.setHeaderRenderer(headerRenderer);
        super.setCellRenderer(cellRenderer);
        super.setCellEditor(cellEditor);
        super.setHeaderValue("");
    }


    /**
     * Any header value that is not a String, including null, reads as an empty string.
     */
    public String getHeaderText()
    {
        if (super.getHeaderValue() instanceof String) {
            return (String)super.getHeaderValue();
        }
        return "";
    }


    public void setHeaderText(String value)
    {
        super.setHeaderValue(value);
    }


    public void setHeaderForeground(GuiColor col)
    {
        headerRenderer.setForeground(ComponentUtils.toAwtColor(col));
        headerRenderer.repaint();
    }


    public void setHeaderFont(Font font)
    {
        headerRenderer.setFont(font);
        headerRenderer.repaint();
    }


    /**
     * Stores the unscaled width, lowers the minimum width only for a positive width below the
     * current minimum, and sets the preferred width scaled and truncated; for example width 100 at
     * scale 1.5 gives a preferred width of 150.
     */
    public void setColumnWidth(int width)
    {
        columnWidth = width;
        if ((width < super.getMinWidth()) && (width > 0)) {
            super.setMinWidth((int)(width * scale));
        }
        super.setPreferredWidth((int)(width * scale));
    }


    public void setInitialLength(int length)
    {
        initialLength = length;
        updateAutoWidth();
    }


    /**
     * Applies only when no explicit width exists: "x" width times initialLength, plus 3. For
     * example, "x" at 7 px and length 10 gives 73. Once that value is positive, columnWidth
     * becomes non-zero and later calls do nothing; a zero result leaves it 0, so the computation
     * is retried.
     */
    private void updateAutoWidth()
    {
        if (columnWidth == 0) {
            if ((textMeter != null) && (initialLength > 0)) {
                int w = new Double(textMeter.stringWidth("x") * initialLength).intValue();
                if (w > 0) {
                    w += 3;  // small padding beyond the text width
                }
                setColumnWidth(w);
            }
        }
    }


    /**
     * Runs the lazy auto-width step first so the width is current once both the meter and the
     * length are known.
     */
    public int getWidth()
    {
        updateAutoWidth();
        return super.getWidth();
    }


    /**
     * The meter and setInitialLength may arrive in either order; whichever comes second triggers
     * the width computation.
     */
    void setTextMeter(ComponentMetrics meter)
    {
        textMeter = meter;
        updateAutoWidth();
    }


    public void setAutomaticTab(boolean value)
    {
        cellEditor.setAutomaticTab(value);
    }


    public void setNumLock(boolean numLock)
    {
        cellEditor.setNumLock(numLock);
    }


    public void setOverTypeMode(boolean overType)
    {
        cellEditor.setOverTypeMode(overType);
    }


    public void setClearNextField(boolean clearNextField)
    {
        cellEditor.setClearNextField(clearNextField);
    }


    public void setCursorPositioning(int cursorPositioning)
    {
        cellEditor.setCursorPositioning(cursorPositioning);
    }


    public void setMaxInputLength(int maxInputLength)
    {
    }


    public void setInputType(int inputType)
    {
        cellEditor.setInputType(inputType);
    }


    public void setCheckEachCharacter(boolean checkEachCharacter)
    {
        cellEditor.setCheckEachCharacter(checkEachCharacter);
    }


    public void setRequiredEntry(boolean required)
    {
        cellEditor.setRequiredEntry(required);
    }


    public void setNoScroll(boolean allowScroll)
    {
        cellEditor.setNoScroll(allowScroll);
    }


    public void setJustification(int justification)
    {
        this.justification = justification;
        cellEditor.setJustification(justification);
        cellRenderer.setMaxLength(justification);
    }


    public int getJustification()
    {
        return justification;
    }


    public void setHeaderJustification(int justification)
    {
        headerRenderer.setHorizontalAlignment(ComponentUtils.alignmentFor(justification).horizontal);
    }


    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }


    /**
     * A column accepts input either when it is editable or when its embedded control is a push
     * button.
     */
    public boolean isInputEnabled()
    {
        return editable || embeddedButton;
    }


    public void setForeground(GuiColor col)
    {
        foreground = ComponentUtils.toAwtColor(col);
    }


    public Color getForeground()
    {
        return foreground;
    }


    public void setBackground(GuiColor col)
    {
        background = ComponentUtils.toAwtColor(col);
    }


    public Color getBackground()
    {
        return background;
    }


    public void setFocusForeground(GuiColor col)
    {
        cellEditor.setFocusForeground(ComponentUtils.toAwtColor(col));
    }


    public void setFocusBackground(GuiColor col)
    {
        cellEditor.setFocusBackground(ComponentUtils.toAwtColor(col));
    }


    public void setHeaderBackground(GuiColor col)
    {
        // Opaque only when a colour is given, so a null colour leaves the header transparent.
        headerRenderer.setOpaque(col != null);
        headerRenderer.setBackground(col);
        headerRenderer.repaint();
    }


    public void setEmulatorKeySetting(int setting)
    {
        cellEditor.setEmulatorKeySetting(setting);
    }


    public void setLineBreakBeforeColumn(boolean value)
    {
        lineBreakBefore = value;
    }


    public boolean isLineBreakBeforeColumn()
    {
        return lineBreakBefore;
    }


    public void setHasColumnSeparator(boolean value)
    {
        columnSeparator = value;
    }


    public boolean hasColumnSeparator()
    {
        return columnSeparator;
    }


    /**
     * An unchanged scale returns early; otherwise only the preferred width is rescaled from the
     * stored columnWidth, and the minimum width is not adjusted as it is in setColumnWidth.
     */
    void setScale(double aScale)
    {
        if (aScale == scale) {
            return;
        }
        scale = aScale;
        setPreferredWidth((int)(columnWidth * scale));
    }


    public void setSelectable(boolean selectable)
    {
    }


    public void copy()
    {
    }


    public void paste()
    {
    }


    public void cut()
    {
    }


    public void delete()
    {
    }


    public void selectAll()
    {
    }


    public void undo()
    {
    }


    public void setUnderlineEditableCells(boolean value)
    {
        underlineEditable = value;
    }


    public boolean isUnderlineEditable()
    {
        return underlineEditable;
    }


    public int getMaxTextWidth()
    {
        return maxTextWidth;
    }


    /**
     * Captures the old width before delegating so listeners receive both values; they are notified
     * even when the width did not change.
     */
    public void setWidth(int width)
    {
        final int oldWidth = super.getWidth();
        super.setWidth(width);
        Iterator it = widthListeners.iterator();
        while (it.hasNext()) {
            ((WidthListener)it.next()).widthChanged(oldWidth, width);
        }
    }


    /**
     * Measures String.valueOf of every row's value in this model column, so a null cell is
     * measured as "null". An empty model yields 0. Listeners then receive the previous and new
     * maximum.
     */
    public void updateMaxTextWidth(TableModel model)
    {
        int maxWidth = 0;
        for (int i = 0 ; i < model.getRowCount() ; i++) {
            int stringWidth = cellRenderer.measureWidth(String.valueOf(model.getValueAt(i, getModelIndex())));
            maxWidth = Math.max(maxWidth, stringWidth);
        }
        final int oldMaxWidth = maxTextWidth;
        maxTextWidth = maxWidth;
        Iterator it = widthListeners.iterator();
        while (it.hasNext()) {
            ((WidthListener)it.next()).maxTextWidthChanged(oldMaxWidth, maxTextWidth);
        }
    }


    /**
     * Ignored unless the event names exactly this column's model index; the event source must be a
     * DefaultTableModel.
     */
    public void tableChanged(TableModelEvent e)
    {
        if (getModelIndex() == e.getColumn()) {
            updateMaxTextWidth((DefaultTableModel)e.getSource());
        }
    }


    public void addWidthListener(WidthListener listener)
    {
        widthListeners.add(listener);
    }


    public void removeWidthListener(WidthListener listener)
    {
        widthListeners.remove(listener);
    }


    public void setDisplayIndex(int index)
    {
        displayIndex = index;
    }


    public int getDisplayIndex()
    {
        return displayIndex;
    }


    public void setFieldFormatMask(String formatMask)
    {
    }


    public void setFieldFormatOnEdit(boolean state)
    {
    }


    public boolean isEmbeddedButton()
    {
        return embeddedButton;
    }


    /**
     * embeddedButton is true only for an IPushButton. A null control clears both editor and
     * renderer components. Otherwise the control must be a ComponentSource: the editor gets its
     * view component, and the renderer gets its edit component only when withEditor is true.
     */
    public void setEmbeddedControl(IPanelField control, boolean withEditor)
    {
        embeddedButton = (control instanceof IPushButton);
        if (control == null) {
            cellEditor.setEditorComponent((SwingPanelField)null);
            cellRenderer.setComponent((SwingPanelField)null);
        }
        else {
            cellEditor.setEditorComponent(((ComponentSource)control).getViewComponent());
            if (withEditor) {
                cellRenderer.setComponent(((ComponentSource)control).getEditComponent());
            }
            else {
                cellRenderer.setComponent((SwingPanelField)null);
            }
        }
    }


    public void setContentStretched(boolean stretched)
    {
        this.contentStretched = stretched;
    }


    public boolean isContentStretched()
    {
        return contentStretched;
    }


    public void addFieldCommitListener(IFieldCommitListener listener)
    {
    }


    public void removeFieldExitListener(IFieldCommitListener listener)
    {
    }


    public void addEmulatorKeyListener(IEmulatorKeyListener listener)
    {
    }


    public void removeEmulatorKeyListener(IEmulatorKeyListener listener)
    {
    }


    public void setSpaceFill(boolean value)
    {
        cellEditor.setSpaceFill(value);
    }


    public void setAutomaticTabLength(int length)
    {
        cellEditor.setAutomaticTabLength(length);
    }


    public void setDefaultPopupMenu()
    {
        cellEditor.resetPopupMenu();
    }


    public void setPopupItemTranslation(String original, String translated)
    {
        cellEditor.translatePopupItem(original, translated);
    }


    public boolean isOrderAlphabetical()
    {
        return this.orderAlphabetical;
    }


    public void setOrderAlphabetical(boolean orderAlphabetical)
    {
        this.orderAlphabetical = orderAlphabetical;
    }


    public void setLinesCountInRow(int linesCount)
    {
        this.linesCountInRow = linesCount;
    }


    public int getLinesCountInRow()
    {
        return this.linesCountInRow;
    }


    /**
     * A single instance renders every header cell of this column, so each call resets its border,
     * text and flags.
     */
    private class HeaderRenderer extends TextOutputLabel implements TableCellRenderer
    {
        private HeaderRenderer()
        {
            setOpaque(true);
        }


        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            // A left separator is drawn when the previous column has one; this cast and the next
            // require the table to be a ListBoxTable whose columns are all ListBoxTableColumns.
            boolean leftSeparator = (col > 0) && ((ListBoxTableColumn)table.getColumnModel().getColumn(col - 1)).hasColumnSeparator();
            if (((ListBoxTable)table).isCellWrapEnabled()) {
                // With cell wrap enabled, draws a one-pixel white top line and, if needed, a left
                // line, because a non-null colour overrides the black style's default.
                setBorder(new SidedBorder(SidedBorder.STYLE_BLACK, Color.WHITE, SidedBorder.SIDE_TOP | (leftSeparator ? SidedBorder.SIDE_LEFT : 0), new Insets(0, 1, 1, 2)));
            }
            else {
                setBorder(new EmptyBorder(0, 1, 0, 2));
            }
            setVerticalAlignment(SwingConstants.TOP);
            setText((String)value);
            // Header text is underlined exactly when the table auto-fits its rows.
            setUnderlined(((ListBoxTable)table).isAutoFitRows());
            setMultipleLines(true, true);

            return this;
        }
    }


    /**
     * Specifies a listener for widget width changes.
     */
    public interface WidthListener
    {
        /**
         * Called from setWidth with the previous width and the requested width.
         */
        public void widthChanged(int from, int to);
        /**
         * Called from updateMaxTextWidth with the previous and the newly measured widest text
         * width.
         */
        public void maxTextWidthChanged(int from, int to);
    }

}
