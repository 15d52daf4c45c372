/*
 * Multi-line text entry field with the same bundle of text, border, clearing, undo, tab,
 * focus-color, calendar, click-toggle and popup-menu behavior as the single-line field, but
 * without justification. It adds scrollbars, word wrap, host wrap line lengths, Enter handling and
 * the texts of a truncate prompt.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IUpdateListener;

public interface IMultiLineEntryField extends IPanelField, ITextInputCapable, IBorderedComponent,
        IClearable, IUndoable, ITabbable, IFocusColored, ICalendarReceivable,IClickReplacable,IDefaultPopupMenuInfo {
    /**
     * 0x2000 is 8192 characters, which is double the single-line default of 0x1000 (4096).
     */
    public static final int DEFAULT_MAXIMUMUM_LENGTH = 0x2000;

    void addUpdateListener(IUpdateListener updateListener);

    void removeUpdateListener(IUpdateListener updateListener);

    void setHorizontalScrollbar(boolean horizontalScrollbar);

    void setVerticalScrollbar(boolean verticalScrollbar);

    void setWordWrap(boolean wordWrap);

    void setFocusBorderColor(GuiColor focusBorderColor);

    void setBorderColor(GuiColor borderColor);

    /**
     * Takes one wrap length per line as an int array.
     */
    void setHostWrapLineLengths(int[] wrapLineLengths);

    /**
     * setCursorPos and setCursorPosition both take an int cursor position; both names are
     * declared, so implementers must supply both.
     */
    void setCursorPos(int cursorPos);

    void setEnterEnabled(boolean enterEnabled);

    /**
     * Four texts named for a truncate prompt: yes and no button labels, a warning and a remember
     * label.
     */
    void setTruncateYesButtonText(String truncateYesButtonText);

    void setTrancateNoButtonText(String trancateNoButtonText);

    void setTrancateWarningText(String trancateWarningText);

    void setTrancateRememberText(String trancateRememberText);

    void setCursorPosition(int cursorPos);

}
