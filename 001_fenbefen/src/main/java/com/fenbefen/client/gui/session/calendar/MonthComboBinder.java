/*
 * Binds a combo box to the month of the dialog's working calendar. A deferred GUI-thread task
 * fills the box with the month names and selects the current month. Each edit that matches a name
 * moves the calendar to that month, redraws and commits.
 */
package com.fenbefen.client.gui.session.calendar;

import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.ListItem;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.session.SessionUtils;

import java.util.Calendar;

public class MonthComboBinder {

	private final IComboBox combo;

	public MonthComboBinder(final AbstractCalendarDialog dialog,
			final IComboBox field) {
		this.combo = field;
		dialog.getSession().getSessionPanel().getIGuiThread().runUpdateLater(new Runnable() {
			public void run() {

				ListItem[] items = SessionUtils.toListItems(
						dialog.getMonthNames(), false);

				final String[] monthNames = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					// The item texts are kept so that the event's string value can be mapped back
					// to a month index. An unmatched value leaves the calendar unchanged but still
					// redraws and commits.
					monthNames[i] = items[i].text;
				}

				combo.setItems(items);
				combo.setSelectedIndex(dialog.getCalendar()
						.get(Calendar.MONTH));
				combo.addUpdateListener(new IUpdateListener() {
					public void fieldUpdated(UpdateEvent event) {
						if (dialog.isUpdating() == true) {
							return;
						}
						String month = event.getValue();
						for (int i = 0; i < monthNames.length; i++) {
							if (month.equals(monthNames[i])) {
								Calendar cal = dialog.getCalendar();
								int day = cal.get(Calendar.DAY_OF_MONTH);
								// Setting day 1 first stops a lenient rollover into the following
								// month, and the clamp below keeps the day valid; for example, 31
								// March moved to April gives 30 April.
								cal.set(Calendar.DAY_OF_MONTH, 1);
								cal.set(Calendar.MONTH, i);
								cal.set(Calendar.DAY_OF_MONTH, Math.min(day,
										cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
								break;
							}
						}
						// refresh date-holding components
						dialog.refreshDayButtons();
						dialog.refreshMonthAndYear();
						dialog.commitDate();
					}
				});
			}
		});
	}

	public void selectIndex(int idx) {
		combo.setSelectedIndex(idx);
	}
}
