package com.fenbefen.client.gui.comp;

/**
 * Any component (input or label) which wants to have a calendar button must
 * implement this interface.
 */
public interface ICalendarReceivable {
    
}
