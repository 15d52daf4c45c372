/*
 * On the GUI thread, titles a push button with the configured today text. Each press sets the
 * dialog calendar to the current system time, redraws the grid, month and year, and commits that
 * date as the new base.
 */
package com.fenbefen.client.gui.session.d;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.util.Calendar;

public class TodayButton {

	public TodayButton(final CalendarDialog dialog, final IPushButton button) {
		dialog.getSessionContext().getClient().getIGuiThread().runUpdateLater(new Runnable() {

			@Override
			public void run() {
				button.setTitle(dialog.getTodayText());
				button.addActionListener(new IActionListener() {

					@Override
					public void actionInvoked(ActionEvent ae) {
						dialog.getCalendar().setTime(Calendar.getInstance().getTime());
						dialog.refreshDays();
						dialog.refreshMonthAndYear();
						dialog.commitSelection();
					}
				});
			}
		});
	}
}
