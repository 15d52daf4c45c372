package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.ICalendarListener;

/**
 * The class used to show calendar.
 */
public interface ICalendarPanel extends ICalendarConstants {

    /**
     * Add the listener of action event.
     * 
     * @param listener - listener of action event.
     */
    void addCalendarListener(ICalendarListener listener);

    /**
     * Remove the listener of action event.
     * 
     * @param listener - listener of action event.
     */
    void removeCalendarListener(ICalendarListener listener);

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
     * Set the button text.
     * 
     * @param okLabel - the text of the "OK" button.
     */
    void setOkLabel(String okLabel);

    /**
     * Set the control text.
     * 
     * @param todayLabel - the text of the "Today" button.
     */
    void setTodayLabel(String todayLabel);

    /**
     * Set the control text.
     * 
     * @param cancelLabel - the text of the "Cancel" button.
     */
    void setCancelLabel(String cancelLabel);

}
