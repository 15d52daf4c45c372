package com.fenbefen.client.gui.comp;

/**
 * The class used to show calendar.
 */
public interface ICalendar extends ICalendarConstants {

    /**
     * Show the calendar.
     */
    void show();

    /**
     * Set the title of window.
     * 
     * @param title - the title of window.
     */
    void setTitle(String title);

    /**
     * Set the size of window.
     * 
     * @param wsize - the size of window.
     */
    void setContentSize(GuiSize wsize);

    /**
     * Set the position of window.
     * 
     * @param x - the x-coordinate of the position of window.
     * @param y - the y-coordinate of the position of window.
     */
    void setCenterPosition(int x, int y);

    /**
     * Set the panel (contains all of containers) of window.
     * 
     * @param panelContent - the panel of window.
     */
    void setIPanelContent(IPanelContent panelContent);

    /**
     * Destroy the window.
     */
    void destroy();

    /**
     * Set a handler which will be called if the window closes.
     * 
     * @param closer a runnable handle.
     */
    void setWindowCloseHandler(Runnable closer);

}
