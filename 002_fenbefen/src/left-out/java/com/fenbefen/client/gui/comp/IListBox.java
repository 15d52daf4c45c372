/*
 * Grid-style list field of rows and columns. Columns are added as IListBoxColumn, and cells are
 * filled one at a time with a value, image, color, enabled or visible state, or edit length. The
 * interface holds constants for selection, line and border styles, and setters for headers, lines,
 * scrolling, colors and fonts. Separate update and action listeners report changes and actions.
 * Selection, focus and scrolling can be both queried and driven through row indices.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IListBoxActionListener;
import com.fenbefen.client.gui.comp.event.IListBoxUpdateListener;

import java.awt.Image;

public interface IListBox extends IPanelField, ITabbable, ICalendarReceivable,IClickReplacable {
    /**
     * A constant of 255, named as the maximum row count. setMaxRows and setRowCount themselves
     * take plain ints with no bound declared here.
     */
    static final int MAX_ROW_COUNT = 255;
    /**
     * Two extra units of row height, named for rows whose cells are underlined, which ties in with
     * IListBoxColumn.setUnderlineEditableCells.
     */
    static final int UNDERLINED_CELLS_EXTRA_ROW_HEIGHT = 2;
    /**
     * Values for setSelectionType: 0 is none, 1 is single and 2 is multiple. getSelectedRows
     * returns an int array, which can hold more than one row index.
     */
    static final int SELECTION_TYPE_NONE = 0;
    static final int SELECTION_TYPE_SINGLE = 1;
    static final int SELECTION_TYPE_MULTIPLE = 2;
    /**
     * Four line styles numbered 0 to 3, with NONE as 0.
     */
    static final int LINE_STYLE_NONE = 0;
    static final int LINE_STYLE_SINGLE = 1;
    static final int LINE_STYLE_DOUBLE = 2;
    static final int LINE_STYLE_SPACE = 3;

    /**
     * Values for setBorder: 0 is none, 1 is a line and 2 is 3D.
     */
    static final int BORDER_TYPE_NONE = 0;
    static final int BORDER_TYPE_LINE = 1;
    static final int BORDER_TYPE_3D = 2;

    void setSelectionType(int selectionType);

    void setBorder(int borderType);

    void addColumn(IListBoxColumn column);

    void setColumnsResizable(boolean columnsResizable);

    /**
     * Each per-cell setter takes the value first and then row and column, in that order.
     * getValueAt takes only row and column.
     */
    void setValueAt(String value, int row, int col);

    void setImageAt(Image image, int row, int col);

    void setEnabledAt(boolean enabled, int row, int col);

    void setVisibleAt(boolean visible, int row, int col);

    void setEditLengthAt(int length, int row, int col);

    void setHeaderForeground(GuiColor color);

    void setHeaderBackground(GuiColor color);

    void setHeaderFont(IFont font);

    IFont getHeaderFontIc();

    void setHeaderUnderlined(boolean unlerlined);

    void setHeaderLines(int headerLines);

    void setHeaderHeight(int headerHeight);

    void set3dStyleHeader(boolean domSelHeaderStyle);

    void setFirstRowHeaderHeight(int firstRowHeaderHeight);

    void setDividerLines(int dividerLines);

    void setColumnLines(int columnLines);

    void setRowLines(int rowLines);

    void setVerticalScrollBar(boolean visibleScrollbar);

    void setScrollListHeight(boolean scrollListHeight);

    void setPageButtons(boolean pageButtons);

    void setHorizontalScrollBar(boolean horizontalScrollbar);

    void setScrollBarPerColumn(boolean scrollBarPerColumn);

    void setSystemScrollBars(boolean systemScollBars);

    void setSendAllKeysToHost(boolean sendAllKeysToHost);

    void setAlignRightColumn(boolean alignRightColumn);

    void setAutoResizeRows(boolean autoResizeRows);

    void setFocusLine(boolean focusline);

    void setSimpleSelection(boolean simpleSelection);

    void setFocusForeground(GuiColor focusForeground);

    void setFocusBackground(GuiColor focusBackground);

    void setSelectedForeground(GuiColor selectedForeground);

    void setSelectedBackground(GuiColor selectedBackground);

    void setAlternateRowForeground(GuiColor alternateRowForeground);

    void setAlternateRowBackground(GuiColor alternateRowBackground);

    void setSecondaryFont(IFont secondaryFont);

    /**
     * Update and action listeners are kept as two separate kinds, each with its own add and remove
     * pair.
     */
    void addListBoxUpdateListener(IListBoxUpdateListener updateListener);

    void removeListBoxUpdateListener(IListBoxUpdateListener updateListener);

    void addListBoxActionListener(IListBoxActionListener actionListener);

    void removeListBoxActionListener(IListBoxActionListener actionListener);

    void resetScrollPosition();

    /**
     * Returns row indices, while setSelectableRows takes row indices that limit which rows may be
     * selected.
     */
    int[] getSelectedRows();

    void setSelectableRows(int[] selectable);

    void setDividerColor(GuiColor dividerColor);

    void setMaxRows(int maxRows);

    void setRowCount(int rowCount);

    void setRowsPerPage(int noOfRows);

    void setRowMargin(int rowMargin);

    void clearSelection();

    void selectRow(int row);

    String getValueAt(int row, int c);

    void requestCellFocus(int row, int col, boolean selectRow);

    int getFirstVisibleRow();

    void scrollPage(int pages);

    void scrollToRow(int row);

    /**
     * Follows the same value, row, column order as the other per-cell setters.
     */
    void setForegroundAt(GuiColor row0col2Foreground, int row, int c);

    void setBackgroundAt(GuiColor row0col2Background, int row, int c);

    void setConsumePageUpKeys(boolean consumePageUpKeys);

    void setConsumePageDownKeys(boolean consumePageDownKeys);

    IPanelField getCellEditor();

    void setNoEditableColumns(boolean noEditableColumns);

    void setNonEmptyRowCount(int nonEmptyRowCount);

    void setListEndEmptyLine(boolean listEndEmptyLine);

    void setSortable(boolean sortable);

    /**
     * Takes a row, a column and a cursor offset bundled in one GuiListCursorOffset, rather than a
     * single int.
     */
    void setCursorPosition(GuiListCursorOffset offset);

    /**
     * Paired with getPreviousFocusedLine, so the current and the prior focused line can both be
     * read.
     */
    int getFocusedLine();

    int getPreviousFocusedLine();

    void setListBoxConrtolId(int listBoxControlID);

    void setUserColor(int charIndex, GuiColor cPrimaryFctCol, GuiColor cSecondaryFctCol);
}
