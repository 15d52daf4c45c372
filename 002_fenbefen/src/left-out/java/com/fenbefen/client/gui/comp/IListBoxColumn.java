/*
 * One column of an IListBox, added through IListBox.addColumn. It holds header text, colors and
 * alignment, width and initial length, editability, normal and focus colors, and layout flags. It
 * can also hold an embedded panel field, and it carries text input, justification and popup-menu
 * info.
 */
package com.fenbefen.client.gui.comp;

public interface IListBoxColumn extends ITextInputCapable, IJustifiable, IDefaultPopupMenuInfo {

    /**
     * A constant of 3, named as a compensation applied to column width.
     */
    static final int COLUMN_WIDTH_COMPENSATION = 3;

    void setHeaderText(String headerText);

    void setHeaderForeground(GuiColor headerForeground);

    void setHeaderBackground(GuiColor headerBackground);

    /**
     * Header alignment is set separately from the justification of the column's own cells.
     */
    void setHeaderJustification(int alignment);

    void setColumnWidth(int columnWidth);

    void setInitialLength(int initialLength);

    void setEditable(boolean editable);

    void setForeground(GuiColor colorText);

    void setBackground(GuiColor colorField);

    void setFocusForeground(GuiColor focusTextForeground);

    void setFocusBackground(GuiColor focusTextBackground);

    void setLineBreakBeforeColumn(boolean lineBreakBeforeColumn);

    void setHasColumnSeparator(boolean hasColumnSeparator);

    void setUnderlineEditableCells(boolean underlineCells);

    /**
     * Puts a panel field into the column; the flag states whether embedded controls fill their
     * cells.
     */
    void setEmbeddedControl(IPanelField panelField, boolean fillEmbeddedControls);

    void setContentStretched(boolean contentStretched);

    void setOrderAlphabetical(boolean orderAlphabetical);

    void setSendKeyToHost(boolean sendKeyToHost);

    void setDirectHostFieldUpdate(boolean directHostFieldUpdate);

    void setRetainCursorPosition(boolean retainCursorPosition);

    /**
     * Takes the number of lines one row of this column spans.
     */
    void setLinesCountInRow(int linesCountInRow);

}
