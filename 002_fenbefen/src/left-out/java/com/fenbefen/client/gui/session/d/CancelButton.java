/*
 * Wires a push button to the dialog's cancel path. On the GUI thread it sets the button title to
 * the configured cancel text and makes each press call onCancel, which sends the cancel action and
 * closes the window.
 */
package com.fenbefen.client.gui.session.d;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

public class CancelButton {

	private final CalendarDialog dialog;

	public CancelButton(final CalendarDialog dialog, final IPushButton button) {
		this.dialog = dialog;
		this.dialog.getSessionContext().getClient().getIGuiThread().runUpdateLater(new Runnable() {

			@Override
			public void run() {
				button.setTitle(CancelButton.this.dialog.getCancelText());
				button.addActionListener(new IActionListener() {

					@Override
					public void actionInvoked(ActionEvent ae) {
						CancelButton.this.dialog.onCancel();
					}
				});
			}
		});
	}

}
