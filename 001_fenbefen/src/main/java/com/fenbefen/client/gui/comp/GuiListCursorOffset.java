/*
 * Immutable value holding a row, a column and a cursor offset. IListBox.setCursorPosition takes
 * one of these to place its cursor.
 */
package com.fenbefen.client.gui.comp;

public class GuiListCursorOffset {
    public final int row;
    public final int column;
    public final int cursorOffset;

    public GuiListCursorOffset(int row, int column, int cursorOffset) {
        this.row = row;
        this.column = column;
        this.cursorOffset = cursorOffset;
    }
}
