package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IListBoxActionListener;
import com.fenbefen.client.gui.comp.event.IListBoxUpdateListener;

import java.awt.Image;

/**
 * A list box component consisting of columns and rows of cells.
 */
public interface IListBox extends IPanelField, ITabbable, ICalendarReceivable {
   

    /**
     * The maximum row count of the list box.
     */
    public static final int MAX_ROW_COUNT = 255;
    
    /**
     * Specifies the additional space to be reserved for each underlined row.
     */
    public static final int UNDERLINED_CELLS_EXTRA_ROW_HEIGHT = 2;

    /**
     * These are values for setSelectionType. getSelectedRows returns an int[], so it also covers
     * SELECTION_TYPE_MULTIPLE.
     */
    public static final int SELECTION_TYPE_NONE     = 0;
    public static final int SELECTION_TYPE_SINGLE   = 1;
    public static final int SELECTION_TYPE_MULTIPLE = 2;

    /**
     * These are values for setDividerLines, setColumnLines and setRowLines. LINE_STYLE_SPACE is 3,
     * which lies outside the 0 to 2 range used by the other constant groups here.
     */
    public static final int LINE_STYLE_NONE   = 0;
    public static final int LINE_STYLE_SINGLE = 1;
    public static final int LINE_STYLE_DOUBLE = 2;
    public static final int LINE_STYLE_SPACE  = 3;

    /**
     * These are values for setBorder(int). They reuse the numbers of other groups, so
     * BORDER_TYPE_LINE, LINE_STYLE_SINGLE and SELECTION_TYPE_SINGLE are all 1. All parameters are
     * plain ints, so the compiler does not catch a constant taken from the wrong group.
     */
    public static final int BORDER_TYPE_NONE   = 0;
    public static final int BORDER_TYPE_LINE   = 1;
    public static final int BORDER_TYPE_3D     = 2;

    
	/**
	 * Sets the selection type of the list box.
	 * 
	 * @param selectionType a SELECTION_TYPE_* constant
	 */
    public void setSelectionType(int selectionType);
    
    
    /**
     * Sets the border of the list box.
     * 
     * @param borderType a BORDER_TYPE_* constant
     */
    public void setBorder(int borderType);
    
    /**
     * This method adds a column to this table at its right.
     * 
     * @param column specifies the table column object to add to this listbox.
     */
    public void addColumn(IListBoxColumn column);
    
    /** 
     * @param resizable allows column resizing if true.
     */
    public void setColumnsResizable(boolean resizable);
    
    
    /**
     * Sets the value at a given cell of the listbox
     * @param value
     * @param row
     * @param column
     */
    public void setValueAt(final String value, final int row, final int column);
    
    
    /**
     * This is the image counterpart of setValueAt, with the value first and then the row and
     * column, in the same order. Setting text and an image on the same cell are separate calls.
     */
    public void setImageAt(final Image image, final int row, final int column);
    
    /**
     * Enables or disables a specified cell in the list
     * @param enabled true for enabling, false for disabling the cell
     * @param row
     * @param column
     */
    public void setEnabledAt(final boolean enabled, final int row, final int column);
    
    /**
     * Sets the visibility of a specified cell in the list.
     * @param visible true for setting cells visible, false to hide them.
     * @param line
     * @param column
     */
    public void setVisibleAt(final boolean visible, final int line, final int column);
    
    /**
     * Sets the edit length of a specified cell.
     * 
     * @param editLength the edit length.
     * @param line
     * @param column
     */
    public void setEditLengthAt(int editLength, int line, int column);

    /**
     * Sets the foreground color of the header.
     * 
     * @param foreground the new contents foreground color of the header.
     */
    public void setHeaderForeground(GuiColor foreground);

    /**
     * Sets the background color of the header.
     * 
     * @param background the new contents background color of the header.
     */
    public void setHeaderBackground(GuiColor background);

    /**
     * Sets the font of the header.
     * 
     * @param headerFont the new contents font of the header.
     */
    public void setHeaderFont(IFont headerFont);

    /**
     * @return the current font of the header.
     */
    public IFont getHeaderFontIc();
    
    /**
     * Sets, whether the header should be underlined or not.
     * 
     * @param headerUnderlined Should the header be underlined or not.
     */
    public void setHeaderUnderlined(boolean headerUnderlined);

    /**
     * Sets the number of header lines.
     * 
     * @param headerLines the desired number of header lines.
     */
    public void setHeaderLines(int headerLines);

    /**
     * Sets, the header height.
     * 
     * @param headerHeight the desired header row height.
     */
    public void setHeaderHeight(int headerHeight);

    /**
     * @param headerHas3DStyle parameter determines, whether the header should
     * be rendered with 3D style or not. */
    public void set3dStyleHeader(boolean headerHas3DStyle);

    /**
     * Sets the height of the first header row.
     * 
     * @param headerFirstRowHeight The pixel height to set.
     */
    public void setFirstRowHeaderHeight(int headerFirstRowHeight);

    /**
     * Sets the style of the lines that separate the header from the rest of the table.
     * 
     * @param dividerLines the line style constant to apply. */
    public void setDividerLines(int dividerLines);

    /**
     * Sets the style of the column lines.
     * 
     * @param columnLines the desired lines style.
     */
    public void setColumnLines(int columnLines);

    /**
     * Sets the style of the row lines.
     * 
     * @param rowLines the desired lines style.
     */
    public void setRowLines(int rowLines);

    /**
     * Enables a vertical scroll bar.
     * 
     * @param withVertScrollBar Set to true 
     */
    public void setVerticalScrollBar(boolean withVertScrollBar);

    /** 
     * @param stretchListHeight If set to true, the height of the list box should be adjusted to the required height.
     */
    public void setScrollListHeight(boolean stretchListHeight);
    
    /**
     * If this flag is true, then the list should have "page up" and "page down" buttons. Pressing these buttons should do a page up/down in the list.
     */
    public void setPageButtons(boolean hasPageButtons);

    /**
     * Enables or disables the horizontal scroll bar.
     * 
     * @param horizontalScrollBar the boolean value enabling scroll or not.
     */
    public void setHorizontalScrollBar(boolean horizontalScrollBar);

    /**
     * @param scrollBarPerColumn true for a scroll bar per column.
     */
    public void setScrollBarPerColumn(boolean scrollBarPerColumn);
    
    /**
     * Sets whether to use system scroll bars or our own scroll bars.
     * 
     * @param systemScrollBars - true to use system scroll bars.
     */
    public void setSystemScrollBars(boolean systemScrollBars);
    
    /**
     * If this method is being called with parameter "true", 
     * every key event in the list box is dispatched to the IListBoxUpdateListeners.
     * When the method is being called with parameter "false", the default logic is being used.
     * @param sendAllKeysToHost - true to send all keys to the host.
     */
    public void setSendAllKeysToHost(boolean sendAllKeysToHost);
    
    /**
     * @param alignRightColumn true to align the right column.
     */
     public void setAlignRightColumn(boolean alignRightColumn);

    /**
     * Sets whether the list box resizes its rows based on content.
     * @param autoResize the boolean value enabling auto-resize or not.
     */
    public void setAutoResizeRows(boolean autoResize);
    
    /**
     * Enables or disables the focus line of the listbox.
     * 
     * @param focusLine true for a focus line else no focus line.
     */
    public void setFocusLine(boolean focusLine);
 
    /**
     * Sets whether simple selection shall be used.
     * 
     * @param simpleSelection if true simple selection is used.
     */
    public void setSimpleSelection(boolean simpleSelection);

    /**
     * Sets the foreground color for the focus.
     * 
     * @param foreground - the desired foreground focus color.
     */
    public void setFocusForeground(GuiColor foreground);

    /**
     * Sets the background color for the focus.
     * 
     * @param background - the desired background  focus color.
     */
    public void setFocusBackground(GuiColor background);

    /**
     * Sets the foreground color of selected rows.
     * 
     * @param foreground The selected foreground color.
     */
     public void setSelectedForeground(GuiColor foreground);
     
     /**
      * Sets the background color of selected rows.
      * 
      * @param background The selected background color.
      */
      public void setSelectedBackground(GuiColor background);
    
    /**
     * Sets the foreground color for alternate rows.
     * 
     * @param foreground - the desired foreground color for alternate rows.
     */
    public void setAlternateRowForeground(GuiColor foreground);
    
    /**
     * Sets the background color for alternate rows.
     * 
     * @param background - the alternate row background color.
     */
    public void setAlternateRowBackground(GuiColor background);
    
    /**
     * @param secondaryFont secondary font in addition to current font. 
     */
    public void setSecondaryFont(IFont secondaryFont);
    
    /**
     * Adds a listbox update listener to this instance of ListBox or removes a
     * listbox update listener from this instance of this class.
     * 
     * @param l the listener.
     */
    public void addListBoxUpdateListener(IListBoxUpdateListener l);
    /**
     * This removes a listener added with addListBoxUpdateListener. When setSendAllKeysToHost is
     * true, every key event goes to these update listeners.
     */
    public void removeListBoxUpdateListener(IListBoxUpdateListener l);
    
    /**
     * Action listeners are registered separately from update listeners. Adding one does not make
     * it receive the key events that setSendAllKeysToHost routes to update listeners.
     */
    public void addListBoxActionListener(IListBoxActionListener l);
    public void removeListBoxActionListener(IListBoxActionListener l);
    
    /**
     * resets the scroll position to the top.
     */
    public void resetScrollPosition();
    
    /**
     * @return the list of selected rows in that list.
     */
    public int[] getSelectedRows();
    
    /**
     * Sets the array of indexes of selectable rows.
     * @param rowIndices array of selectable row indexes.
     */
    public void setSelectableRows(int[] rowIndices);
    
    /**
     * Sets the color of the divider.
     * @param dividerColor the color of the drawing of the divider.
     */
    public void setDividerColor(GuiColor dividerColor);
    
    /**
     * Sets the maximum row count.
     * @param maxRows - maximum count of rows.
     */
    public void setMaxRows(int maxRows);
    
    /**
     * Sets the number of rows.
     * @param numRows - the number of rows.
     */
    public void setRowCount(int numRows);
    
    /**
     * Set up the maximum count of rows in one page.
     * @param rowsPerPage - rows per page.
     */
    public void setRowsPerPage(int rowsPerPage);
    
    
    /**
     * This sets the spacing between rows. Underlined rows also reserve
     * UNDERLINED_CELLS_EXTRA_ROW_HEIGHT, which is 2 pixels.
     */
    public void setRowMargin(int rowMargin);
    
    /**
     * Clears the selcted cells.
     */
    public void clearSelection();
    
    /**
     * Selects a row of the IListBox.
     * 
     * @param row the clicked row index.
     */
    public void selectRow(int row);
    
    /**
     * @param row - given row.
     * @param column - given column.
     * @return the data in the cell <code>row</code>, <code>column</code> as a string.
     */
    public String getValueAt(final int row, final int column);
    
    /**
     * Requests the focus for the given cell.
     * 
     * @param row - the row of the cell.
     * @param column - the column of the cell.
     */
    void requestCellFocus(int row, int column);
    
    /**
     *
     * @return the first visible row index.
     */
    int getFirstVisibleRow();

    /**
     * Scrolls by pages.
     * 
     * @param units - the number of pages to scroll.
     */
    public void scrollPage(int units);
    
    /**
     * Sets the foreground color of the text to be drawn in the specified row
     * and column of this {@link IListBox}.
     * @param col - the foreground color of the text to be drawn in the specified row
     * and column of this {@link IListBox}.
     * @param row - the row of the related {@link IListBox}.
     * @param column - the column of the related {@link IListBox}.
     */
    public void setForegroundAt(GuiColor col, int row, int column);

    /**
     * Sets the background color of the text to be drawn in the specified row
     * and column of this {@link IListBox}.
     * @param col - the background color of the text to be drawn in the specified row
     * and column of this {@link IListBox}.
     * @param row - the row of the related {@link IListBox}.
     * @param column - the column of the related {@link IListBox}.
     */
    public void setBackgroundAt(GuiColor col, int row, int column);

    /**
     * Sets the background color of the specified cell when focused.
     * 
     * @param col the background color to be set on focused cells. 
     * @param row - the row of the focused cells.
     * @param column - the column of the focused cells.
     */
    void setFocusBackgroundAt(GuiColor col, final int row, final int column);

    /**
     * Sets the foreground color of the specified cell when focused.
     * 
     * @param col the foreground color to be set on focused cells. 
     * @param row - the row of the focused cells.
     * @param column - the column of the focused cells.
     */
    void setFocusForegroundAt(GuiColor col, final int row, final int column);
    
    /**
     * consumes the Page up keys. See <code>setSendAllKeysToHost</code>
     * @param consume - if set to true, the keys are consumed.
     */
     public void setConsumePageUpKeys(boolean consume);
    
    /**
     * consumes the Page down keys. See <code>setSendAllKeysToHost</code>
     * @param consume - if set to true, the keys are consumed.
     */
    public void setConsumePageDownKeys(boolean consume);
    
    /**
     * Get the current editing cell field.
     */
    public IPanelField getCellEditor();
    
    /**
     * @param noEditableColumns - true if there are no editable columns.
     */
    public void setNoEditableColumns(boolean noEditableColumns);
    
    /**
     * This count is set separately from setRowCount and setMaxRows. MAX_ROW_COUNT, 255, bounds the
     * number of rows.
     */
    public void setNonEmptyRowCount(int rowCount);
    
    /**
     * This takes a boolean flag that is independent of the row counts set above.
     */
    public void setListEndEmptyLine(boolean set);
    
    /**
     * This applies to the whole list. IListBoxColumn#setOrderAlphabetical sets ordering per
     * column.
     */
    public void setSortable(boolean sortable);

	/**
	 * This takes a single line position, unlike requestCellFocus, which takes both a row and a
	 * column.
	 */
	public void setCursorPosition(int linePosition);
	
	/**
	 * Implementations must override this method with exactly the name setListBoxConrtolId, or they
	 * will not implement the interface.
	 */
	public void setListBoxConrtolId(int controlId);
}
