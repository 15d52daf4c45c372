/*
 * Makes a button advance the dialog's working calendar by one month, commit that date, and redraw
 * the day buttons and the month and year display.
 */
package com.fenbefen.client.gui.session.calendar;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.util.Calendar;

public class NextMonthButtonBinder {

	private final AbstractCalendarDialog dialog;

	public NextMonthButtonBinder(AbstractCalendarDialog dialog,
			IPushButton button) {
		this.dialog = dialog;
		button.addActionListener(new IActionListener() {
			public void actionInvoked(ActionEvent event) {
				// Calendar.add clamps the day to the length of the new month, so 31 January
				// becomes the last day of February.
				NextMonthButtonBinder.this.dialog.getCalendar().add(
						Calendar.MONTH, 1);

				NextMonthButtonBinder.this.dialog.commitDate();

				// refresh date-holding components
				NextMonthButtonBinder.this.dialog.refreshDayButtons();
				NextMonthButtonBinder.this.dialog.refreshMonthAndYear();
			}
		});
	}
}
