/*
 * Callbacks for a calendar: cancelling, choosing a date, and being closed.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.Date;
import java.util.EventListener;

public interface ICalendarListener extends EventListener {

    void cancel();
    
    void dateSelected(Date date);
    
    void closed();
}
