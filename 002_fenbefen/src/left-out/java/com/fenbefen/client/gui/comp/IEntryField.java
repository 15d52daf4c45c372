/*
 * Single-line text entry field that bundles text input, justification, borders, clearing, undo,
 * tab order, focus coloring, calendar input and click toggles. It notifies update listeners of
 * changes.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IUpdateListener;

public interface IEntryField extends IPanelField, ITextInputCapable, IJustifiable, IBorderedComponent,
        IClearable, IUndoable, ITabbable, IFocusColored, ICalendarReceivable,IClickReplacable,IDefaultPopupMenuInfo {
    /**
     * 0x1000 is 4096 characters. The multi-line field's default is twice this, at 0x2000.
     */
    public static final int DEFAULT_MAXIMUMUM_LENGTH = 0x1000;

    

    void addUpdateListener(IUpdateListener updateListener);

    void removeUpdateListener(IUpdateListener updateListener);

    void setFocusBorderColor(GuiColor focusBorderColor);

    void setBorderColor(GuiColor borderColor);

    void setUseParentBackground(boolean useParentBackground);

    void setUseNormalBackgroundWhenDisabled(boolean useNormalBackgroundWhenDisabled);

    boolean isPassword();

    void setCursorPosition(int cursorPosition);

}
