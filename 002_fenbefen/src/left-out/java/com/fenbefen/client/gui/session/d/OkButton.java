/*
 * On the GUI thread, titles a push button with the configured OK text and makes each press call
 * onOk, which sends the picked date to the session and closes the window.
 */
package com.fenbefen.client.gui.session.d;

import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;

public class OkButton {

	public OkButton(final CalendarDialog dialog, final IPushButton button) {
		dialog.getSessionContext().getClient().getIGuiThread().runUpdateLater(new Runnable() {

			@Override
			public void run() {
				button.setTitle(dialog.getOkText());
				button.addActionListener(new IActionListener() {

					@Override
					public void actionInvoked(ActionEvent ae) {
						dialog.onOk();
					}
				});
			}
		});
	}

}
