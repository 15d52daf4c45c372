/*
 * Spin control for the year: it starts by showing the current system year. Given a valid number,
 * it sets that year on the dialog calendar and keeps the day and month.
 */
package com.fenbefen.client.gui.session.d;

import com.fenbefen.client.gui.comp.ISpinButton;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class YearSpinner {

	private final ISpinButton spinner;

	public YearSpinner(final CalendarDialog dialog, final ISpinButton spinner) {

		this.spinner = spinner;
		SimpleDateFormat df = new SimpleDateFormat("yyyy");
		final String year = df.format(Calendar.getInstance().getTime());
		dialog.getSessionContext().getClient().getIGuiThread().runUpdateLater(new Runnable() {

			@Override
			public void run() {
				spinner.setTitle(year);
				spinner.addUpdateListener(new IUpdateListener() {

					@Override
					public void fieldUpdated(UpdateEvent uc) {
						if (dialog.isUpdating())
							return;

						int i = 0;
						try {
							i = Integer.parseInt(uc.getValue());
						} catch (NumberFormatException e1) {
							// Input that is not a whole number is ignored, leaving the calendar as
							// it was.
							return;
						}

						// With the default lenient calendar, 29 February moved to a common year
						// becomes 1 March, which is why the month box is refreshed afterwards.
						dialog.getCalendar().set(GregorianCalendar.YEAR, i);
						dialog.commitSelection();
						dialog.refreshDays();
						dialog.refreshMonth();
					}

				});
			}
		});
	}

	public void setDisplayText(String year) {
		spinner.setTitle(year);
	}

}
