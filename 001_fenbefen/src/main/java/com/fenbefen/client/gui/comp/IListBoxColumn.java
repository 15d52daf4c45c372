package com.fenbefen.client.gui.comp;

/**
 * A column of a IListBox object. 
 */
public interface IListBoxColumn extends ITextInputCapable, IJustifiable, IDefaultPopupMenuInfo {
    
    /**
     * Column width compensation in pixels.
     */
    public static final int COLUMN_WIDTH_COMPENSATION = 3;
    
    /**
     * Set the textual header of the column.
     * 
     * @param headerText
     */
    public void setHeaderText(String headerText);
    
    /**
     * Set the header foreground color of the column.
     * 
     * @param foreground
     */
    public void setHeaderForeground(GuiColor foreground);
    
    /**
     * Set the header background color of the column.
     * 
     * @param background
     */
    public void setHeaderBackground(GuiColor background);
    
    /**
     * Set the justification of the header
     * 
     * @param headerJustification - a JUSTIFICATION_* constant.
     */
    public void setHeaderJustification(int headerJustification);
    
    /**
     * Sets the width of the column in pixels.
     *
     * @param width - the width in pixels.
     */
    public void setColumnWidth(int width);
    
    /**
     * Set the initial length of the column. This will be used to calculate 
     * the initial bounds of the column for rendering.
     * 
     * @param length - initial length in characters or 0 for not set.
     */
    public void setInitialLength(int length);
    
    /**
     * Sets whether the column is editable.
     * 
     * @param editable - true if the column is editable.
     */
    public void setEditable(boolean editable);
    
    /**
     * Sets the fixed foreground color of the IListBox column.
     * 
     * @param foreground the desired foreground color to set..
     */
    public void setForeground(GuiColor foreground);
    
    /**
     * Sets the fixed background color of the IListBox column.
     * 
     * @param background the desired background color.
     */
    public void setBackground(GuiColor background);
    
    /**
     * Sets the column foreground color, when column is focused. 
     *  
     * @param foreground the foreground color for focused column.
     */
    public void setFocusForeground(GuiColor foreground);
    
    /**
     * Sets the column background color, when column is focused.
     * 
     * @param background the color to set.
     */
    public void setFocusBackground(GuiColor background);
    
    /**
     * @param lineBreak - when this column is displayed this flag should create a new line.
     */
    public void setLineBreakBeforeColumn(boolean lineBreak);
    
    /**
     * @param separator true if the column has a separator.
     */
    public void setHasColumnSeparator(boolean separator);
    
    /**
     * Each edit cell will be underlined.
     * 
     * @param underline each edit cell will be underlined if set to true.
     */
    public void setUnderlineEditableCells(boolean underline);
    
    /**
     * Sets a control embedded in the cells of this column.
     * 
     * @param embeddedControl the embedded IPanelField to use as the control.
     * @param reset true to reset any previously embedded control. 
     */
    public void setEmbeddedControl(IPanelField embeddedControl, boolean reset);
    
    /**
     * @param contentStretched - true if the content should be stretched.
     */
    public void setContentStretched(boolean contentStretched);
    
    /**
     * Specifies for the whole column that it should be ordered alphabetically.
     * 
     * @param alphabetically true if the column should be ordered alphabetically.
     */
    public void setOrderAlphabetical(boolean alphabetically);
    
    /**
     * @param lines - the count of lines.
     */
    public void setLinesCountInRow(int lines);
    
}
