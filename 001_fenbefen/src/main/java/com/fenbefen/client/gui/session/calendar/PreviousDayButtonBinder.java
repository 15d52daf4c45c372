/*
 * Makes a button move the dialog's working calendar back one month, commit it, and redraw the day
 * buttons and the month and year display. Calendar.add clamps the day, so 31 March gives the last
 * day of February.
 */
package com.fenbefen.client.gui.session.calendar;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.util.Calendar;

public class PreviousDayButtonBinder {

	public PreviousDayButtonBinder(final AbstractCalendarDialog dialog,
			IPushButton prevMonthButton) {
		prevMonthButton.addActionListener(new IActionListener() {
			public void actionInvoked(ActionEvent event) {
				dialog.getCalendar().add(Calendar.MONTH, -1);

				dialog.commitDate();

				// refresh date-holding components
				dialog.refreshDayButtons();
				dialog.refreshMonthAndYear();
			}
		});
	}
}
