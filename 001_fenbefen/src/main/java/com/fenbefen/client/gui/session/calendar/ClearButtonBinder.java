/*
 * Wires a push button to the calendar dialog as its cancel control: a deferred GUI-thread task
 * sets the close-cancel caption and makes each click call cancelSelection.
 */
package com.fenbefen.client.gui.session.calendar;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

public class ClearButtonBinder {

	private final AbstractCalendarDialog dialog;

	public ClearButtonBinder(AbstractCalendarDialog dialog,
			final IPushButton clearButton) {
		this.dialog = dialog;
		// Until this deferred task runs, the button has neither its caption nor its listener.
		this.dialog.getSession().getSessionPanel().getIGuiThread().runUpdateLater(new Runnable() {
			public void run() {
				clearButton.setTitle(ClearButtonBinder.this.dialog
						.getCloseCancelLabel());
				clearButton.addActionListener(new IActionListener() {
					public void actionInvoked(ActionEvent event) {
						ClearButtonBinder.this.dialog.cancelSelection();
					}
				});
			}
		});
	}
}
