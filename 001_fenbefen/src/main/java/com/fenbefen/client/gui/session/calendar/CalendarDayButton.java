/*
 * Wraps one push button of the calendar grid and turns clicks into date changes on the owning
 * dialog. A click moves the dialog's selected date to this button's day and month, with the year
 * corrected across the year boundary, then redraws the grid and selectors and commits the date. A
 * second click on the same cell in a row also commits the selection and closes the window. setDay
 * and setMonth restyle the button from the dialog's selected date.
 */
package com.fenbefen.client.gui.session.calendar;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.util.Calendar;

public class CalendarDayButton 
{
    private final AbstractCalendarDialog calendarDialog;
    private final IPushButton button;
    private int month;
    private int day;
    
    /**
     * Day and month of this button's last click, used to detect a repeated click on the same cell.
     */
    private int previousDay;
    private int previousMonth;

    public CalendarDayButton(final AbstractCalendarDialog calendarDialog, IPushButton button) 
    {
        this.calendarDialog = calendarDialog;
        this.button = button;   
        this.button.addActionListener(new IActionListener()
        {
    		public void actionInvoked(ActionEvent evt)
    		{
				if(previousDay == day && previousMonth == month)
					calendarDialog.commitSelection();
	
				previousDay = day;
				previousMonth = month;
	
				int monthField = month;
				int yearField = calendarDialog.getCalendar().get(Calendar.YEAR);
				// A December cell shown while January is selected lies in the previous year, e.g.
				// 30 December in a January 2025 view sets 2024; January in a December view moves
				// to the next year.
				if(month == Calendar.DECEMBER 
				        && calendarDialog.getCalendar().get(Calendar.MONTH) == Calendar.JANUARY)
					yearField--;
				else if(month == Calendar.JANUARY 
				        && calendarDialog.getCalendar().get(Calendar.MONTH) == Calendar.DECEMBER)
					yearField++;
	
				calendarDialog.getCalendar().set(yearField, monthField, day);
				calendarDialog.refreshDayButtons();
				calendarDialog.refreshMonthAndYear();
				calendarDialog.commitDate();
    		}
        });
    }
    
    void setDay(int day)
    {
        this.day = day;
        updateAppearance();
    }

    void setMonth(int month)
    {
        this.month = month;
        updateAppearance();
    }

    /**
     * The selected day is white on gray, other days of the shown month are black, and spill-over
     * days from other months are gray.
     */
    private void updateAppearance()
    {
        button.setTitle(Integer.toString(day));
        if (day == calendarDialog.getCalendar().get(Calendar.DAY_OF_MONTH) 
                && month == calendarDialog.getCalendar().get(Calendar.MONTH)) {
            button.setForeground(GuiColor.WHITE);
            button.setBackground(GuiColor.GRAY);
        } else {
            button.setBackground(null);
            if (month == calendarDialog.getCalendar().get(Calendar.MONTH))
                button.setForeground(GuiColor.BLACK);
            else
                button.setForeground(GuiColor.GRAY);
        }
    }

}
