/*
 * Tabbed container whose pages are ISubWindow instances added with add. The active page can be
 * read and set, and one setActivePage overload states whether listeners are invoked. Tab height,
 * erase values, shape, wrapping, cursor and spacing color are set separately.
 */
package com.fenbefen.client.gui.comp;

public interface INotebook extends IPanelField {

    void add(ISubWindow subWindow);

    void setTabHeight(int notebookTabHeight);

    ISubWindow getActivePage();

    void setLeftTabErase(int x);

    void setRightTabErase(int x);

    void setRoundedTabs(boolean roundedTabs);

    void setActivePage(ISubWindow subWindow, boolean invokeListeners);

    void setActivePage(ISubWindow subWindow);

    void setWrapTabs(boolean wrapTabs);

    void setHandCursorOnTabs(boolean handCursorOnTabs);

    void setTabSpaceColor(GuiColor color);

}
