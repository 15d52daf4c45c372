/*
 * Shifts the picked date by a number of days counted from the dialog's base date. Typing 3 and
 * then 5 ends up 5 days after the base, not 8.
 */
package com.fenbefen.client.gui.session.d;

import com.fenbefen.client.gui.comp.ISpinButton;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;

import java.util.Calendar;

public class DayOffsetSpinner {

	private ISpinButton spinner;

	public DayOffsetSpinner(final CalendarDialog dialog, ISpinButton spinner) {
		this.spinner = spinner;
		dialog.getSessionContext().getClient().getIGuiThread().runUpdateLater(new Runnable() {

			@Override
			public void run() {
				DayOffsetSpinner.this.spinner.setTitle("0");
				DayOffsetSpinner.this.spinner.addUpdateListener(new IUpdateListener() {

					@Override
					public void fieldUpdated(UpdateEvent uc) {
						if (dialog.isUpdating())
							return;

						int i = 0;
						try {
							// Text that is not a whole number counts as 0, which returns the
							// calendar to the base date.
							i = Integer.parseInt(uc.getValue());
						} catch (NumberFormatException e) {
							;
						}
						Calendar cal = dialog.getBaseDate();
						cal.add(Calendar.DAY_OF_YEAR, i);
						dialog.getCalendar().setTime(cal.getTime());
						// Does not commit, so the base stays put while the offset changes.
						dialog.refreshMonthAndYear();
						dialog.refreshDays();
					}
				});
			}
		});
	}

	public void setDisplayText(String offset) {
		spinner.setTitle(offset);
	}

}
