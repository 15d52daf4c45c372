/*
 * Combo box field filled from an array of ListItem. It reports changes to update listeners and
 * returns its current value as a string through getData. It also carries text input, tab order,
 * calendar, focus-color, popup-menu and click-toggle behavior.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IUpdateListener;

public interface IComboBox extends IPanelField, ITextInputCapable, ITabbable, ICalendarReceivable,
        IFocusColored,IDefaultPopupMenuInfo,IClickReplacable {

    /**
     * The three values declared for setComboStyle, numbered 0 to 2 with NORMAL as 0.
     */
    public final int COMBO_STYLE_NORMAL = 0;
    public final int COMBO_STYLE_READ_ONLY = 1;
    public final int COMBO_STYLE_ALWAYS_OPEN = 2;

    void setItems(ListItem[] items);

    void setTitle(String title);

    void setComboStyle(int style);

    void setPreferredBounds(GuiRect prefBounds);

    String getData();

    void addUpdateListener(IUpdateListener lUpd);

    void removeUpdateListener(IUpdateListener lUpd);

    void setScrollbarsWhenNeeded(boolean setScrollbarsWhenNeeded);

    void setCaseSensitiveLookup(boolean caseSensitiveLookup);

    void setSelectedIndex(int index);

}
