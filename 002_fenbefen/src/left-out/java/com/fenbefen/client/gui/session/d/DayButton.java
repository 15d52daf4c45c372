/*
 * One cell of the day grid: it shows the day and month set by refreshDays and colours itself
 * against the dialog calendar. A click moves that calendar to the cell's date, and a repeated
 * click on the same cell confirms with onOk.
 */
package com.fenbefen.client.gui.session.d;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayButton {

	private final CalendarDialog dialog;
	private final IPushButton button;

	private int month;
	private int day;

	/**
	 * The day and month of this button's last click; each button keeps its own, so confirming
	 * takes two clicks on the same button.
	 */
	private int selectedDay;
	private int selectedMonth;

	public DayButton(CalendarDialog dialog, IPushButton button) {
		this.dialog = dialog;
		this.button = button;

		this.button.addActionListener(new IActionListener() {

			@Override
			public void actionInvoked(ActionEvent ae) {
				// a second click on the same day confirms the selection
				if (selectedDay == day && selectedMonth == month)
					DayButton.this.dialog.onOk();

				selectedDay = day;
				selectedMonth = month;
				// Example: in a grid for January of year Y, a cell showing December 30 sets the
				// calendar to December 30 of Y - 1.
				int m = month;
				int y = DayButton.this.dialog.getCalendar().get(Calendar.YEAR);
				// days shown from the neighbouring month may lie in another year
				if (month == GregorianCalendar.DECEMBER && DayButton.this.dialog.getCalendar().get(Calendar.MONTH) == GregorianCalendar.JANUARY)
					y--;

				else if (month == GregorianCalendar.JANUARY && DayButton.this.dialog.getCalendar().get(Calendar.MONTH) == GregorianCalendar.DECEMBER)
					y++;

				// After the date is set, the grid is rebuilt, the month and year widgets follow,
				// and the new date becomes the offset base.
				DayButton.this.dialog.getCalendar().set(y, m, day);
				DayButton.this.dialog.refreshDays();
				DayButton.this.dialog.refreshMonthAndYear();
				DayButton.this.dialog.commitSelection();
			}
		});
	}

	void setDay(int day) {
		this.day = day;
		refresh();
	}

	void setMonth(int month) {
		this.month = month;
		refresh();
	}

	/**
	 * The cell matching the calendar's day and month gets the today colours, other cells of the
	 * shown month get the day colours, and the rest get the other-month colours; the result is
	 * final only after setMonth.
	 */
	private void refresh() {
		button.setTitle(Integer.toString(day));
		if (day == DayButton.this.dialog.getCalendar().get(GregorianCalendar.DAY_OF_MONTH) && month == DayButton.this.dialog.getCalendar().get(
				GregorianCalendar.MONTH)) {
			button.setForeground(DayButton.this.dialog.getTodayForeground());
			button.setBackground(DayButton.this.dialog.getTodayBackground());
		} else if (month == DayButton.this.dialog.getCalendar().get(GregorianCalendar.MONTH)) {
			button.setForeground(DayButton.this.dialog.getDayForeground());
			button.setBackground(DayButton.this.dialog.getDayBackground());
		} else {
			button.setBackground(DayButton.this.dialog.getOtherMonthBackground());
			button.setForeground(DayButton.this.dialog.getOtherMonthForeground());
		}

	}

}
