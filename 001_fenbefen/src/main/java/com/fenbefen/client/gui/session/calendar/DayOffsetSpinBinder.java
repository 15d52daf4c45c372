/*
 * Binds a spin field to a day offset from the dialog's committed date. Each edit, handled by a
 * listener added on the GUI thread, sets the working calendar to the committed date plus the
 * offset and then redraws the month, year and day buttons.
 */
package com.fenbefen.client.gui.session.calendar;

import com.fenbefen.client.gui.comp.ISpinButton;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;

import java.util.Calendar;

public class DayOffsetSpinBinder {

	private ISpinButton spinner;

	public DayOffsetSpinBinder(final AbstractCalendarDialog dialog,
			final ISpinButton spinButton) {
		spinner = spinButton;
		dialog.getSession().getSessionPanel().getIGuiThread().runUpdateLater(new Runnable() {
			public void run() {
				spinner.setTitle("0");
				spinner.addUpdateListener(new IUpdateListener() {
					public void fieldUpdated(UpdateEvent event) {
						// Events that arrive while the dialog reports it is updating are dropped,
						// so the dialog's own refreshes do not re-enter this handler.
						if (dialog.isUpdating() == true) {
							return;
						}
						int offset = 0;
						// Text that is not an integer keeps the offset at 0, so the view returns
						// to the committed date; "-3" gives three days earlier.
						try {
							offset = Integer.parseInt(event.getValue());
						} catch (NumberFormatException e) {
							// keep an offset of 0
						}

						Calendar cal = dialog.getCommittedDate();
						cal.add(Calendar.DAY_OF_YEAR, offset);

						dialog.getCalendar().setTime(cal.getTime());

						dialog.refreshMonthAndYear();
						dialog.refreshDayButtons();
					}
				});
			}
		});
	}

	public void setCaption(String caption) {
		spinner.setTitle(caption);
	}
}
