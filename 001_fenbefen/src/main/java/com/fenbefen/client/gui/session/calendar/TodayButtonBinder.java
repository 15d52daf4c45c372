/*
 * Binds a button that resets the dialog's working calendar to the current time and redraws the day
 * buttons and the month and year display. Its caption and listener are set in a deferred
 * GUI-thread task.
 */
package com.fenbefen.client.gui.session.calendar;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.util.Calendar;

public class TodayButtonBinder {

	public TodayButtonBinder(final AbstractCalendarDialog dialog,
			final IPushButton todayButton) {
		dialog.getSession().getSessionPanel().getIGuiThread().runUpdateLater(new Runnable() {
			public void run() {
				todayButton.setTitle(dialog.getTodayLabel());
				todayButton.addActionListener(new IActionListener() {
					// Only the working calendar changes, because commitDate is not called here,
					// unlike in the month and year controls.
					public void actionInvoked(ActionEvent event) {
						// reset date to today
						dialog.getCalendar().setTime(
								Calendar.getInstance().getTime());

						// refresh date-holding components
						dialog.refreshDayButtons();
						dialog.refreshMonthAndYear();
					}
				});
			}
		});
	}
}
