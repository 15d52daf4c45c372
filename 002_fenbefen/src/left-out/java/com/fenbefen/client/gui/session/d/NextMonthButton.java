/*
 * Advances the dialog calendar by one month on each press, then takes it as the new base date and
 * redraws the grid, month and year. Calendar.add keeps the day in range, so 31 January becomes the
 * last day of February.
 */
package com.fenbefen.client.gui.session.d;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.util.GregorianCalendar;

public class NextMonthButton {

	private final CalendarDialog dialog;

	public NextMonthButton(CalendarDialog dialog, IPushButton button) {
		this.dialog = dialog;
		button.addActionListener(new IActionListener() {

			@Override
			public void actionInvoked(ActionEvent ae) {
				NextMonthButton.this.dialog.getCalendar().add(GregorianCalendar.MONTH, 1);
				NextMonthButton.this.dialog.commitSelection();
				NextMonthButton.this.dialog.refreshDays();
				NextMonthButton.this.dialog.refreshMonthAndYear();
			}
		});
	}

}
