/*
 * Wires a push button to the calendar dialog in a deferred GUI-thread task: the button gets the
 * dialog's close-OK caption, and each click calls commitSelection on the dialog.
 */
package com.fenbefen.client.gui.session.calendar;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

public class ActionButtonBinder {

	public ActionButtonBinder(final AbstractCalendarDialog dialog,
			final IPushButton actionButton) {
		dialog.getSession().getSessionPanel().getIGuiThread().runUpdateLater(new Runnable() {
			public void run() {
				actionButton.setTitle(dialog.getCloseOkLabel());
				actionButton.addActionListener(new IActionListener() {
					public void actionInvoked(ActionEvent event) {
						dialog.commitSelection();
					}
				});
			}
		});
	}
}
