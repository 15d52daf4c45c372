/*
 * Fills a combo box with the month names from the server settings. When the user picks a name, it
 * moves the dialog calendar to that month in the same year, keeping the day where it fits.
 */
package com.fenbefen.client.gui.session.d;

import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.ListItem;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.session.KeyCodeMapper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MonthComboBox {

	private final IComboBox monthComboBox;

	public MonthComboBox(final CalendarDialog dialog, IComboBox monthComboBox) {
		this.monthComboBox = monthComboBox;

		dialog.getSessionContext().getClient().getIGuiThread().runUpdateLater(new Runnable() {

			@Override
			public void run() {
				ListItem[] items = KeyCodeMapper.toListItems(dialog.getMonthNames(), false);
				// Selections are matched by text, so a name's position in this array is its month
				// index.
				final String[] names = new String[items.length];
				for (int i=0; i<items.length; i++)
					names[i] = items[i].text;

				monthComboBox.setItems(items);
				monthComboBox.setSelectedIndex(dialog.getCalendar().get(GregorianCalendar.MONTH));

				monthComboBox.addUpdateListener(new IUpdateListener() {

					@Override
					public void fieldUpdated(UpdateEvent uc) {
						if (dialog.isUpdating())
							return;

						String value = uc.getValue();
						for (int i = 0; i < names.length; i++) {

							if (value.equals(names[i])) {
								Calendar cal = dialog.getCalendar();
								int day = cal.get(GregorianCalendar.DAY_OF_MONTH);
								// Setting day 1 first keeps the month change from spilling over;
								// for example, 31 January moved to February is clamped to 28 in a
								// common year instead of rolling into March.
								cal.set(GregorianCalendar.DAY_OF_MONTH, 1);
								cal.set(GregorianCalendar.MONTH, i);
								cal.set(GregorianCalendar.DAY_OF_MONTH, Math.min(day,
										cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)));
								break;
							}
						}
						// An unmatched name leaves the calendar unchanged, but the grid is still
						// redrawn and the date committed.
						dialog.refreshDays();
						dialog.refreshMonthAndYear();
						dialog.commitSelection();
					}
				});
			}
		});
	}

	public void selectMonth(int month) {
		monthComboBox.setSelectedIndex(month);
	}

}
