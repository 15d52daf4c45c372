/*
 * Binds a spin field to the year of the dialog's working calendar. Its caption starts as the
 * current year, computed once at construction. Each numeric edit sets that year, commits the date,
 * and redraws the day buttons and the month selector. setCaption lets other code replace the shown
 * text.
 */
package com.fenbefen.client.gui.session.calendar;

import com.fenbefen.client.gui.comp.ISpinButton;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class YearSpinBinder {

	private final ISpinButton spinner;

	public YearSpinBinder(final AbstractCalendarDialog dialog,
			final ISpinButton spinner) {
		this.spinner = spinner;
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		final String year = format.format(Calendar.getInstance().getTime());
		dialog.getSession().getSessionPanel().getIGuiThread().runUpdateLater(new Runnable() {
			public void run() {
				spinner.setTitle(year);
				spinner.addUpdateListener(new IUpdateListener() {
					public void fieldUpdated(UpdateEvent event) {
						if (dialog.isUpdating() == true) {
							return;
						}
						int y = 0;
						try {
							// Non-numeric text returns without touching the calendar, unlike the
							// day-offset field, which falls back to 0.
							y = Integer.parseInt(event.getValue());
						} catch (NumberFormatException e) {
							// ignore non-numeric input
							return;
						}

						dialog.getCalendar().set(Calendar.YEAR, y);

						dialog.commitDate();

						// refresh date-holding components
						dialog.refreshDayButtons();
						dialog.refreshMonth();
					}
				});
			}
		});
	}

	public void setCaption(String caption) {
		spinner.setTitle(caption);
	}
}
