/*
 * Moves the dialog calendar back one month on each press, then commits it as the base date and
 * redraws; for example, 31 March becomes the last day of February.
 */
package com.fenbefen.client.gui.session.d;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.util.GregorianCalendar;

public class PreviousMonthButton {

	public PreviousMonthButton(final CalendarDialog dialog, IPushButton button) {
		button.addActionListener(new IActionListener() {

			@Override
			public void actionInvoked(ActionEvent ae) {
				dialog.getCalendar().add(GregorianCalendar.MONTH, -1);
				dialog.commitSelection();
				dialog.refreshDays();
				dialog.refreshMonthAndYear();
			}
		});

	}

}
