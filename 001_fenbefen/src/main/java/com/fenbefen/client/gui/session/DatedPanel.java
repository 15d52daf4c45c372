/*
 * Calendar dialog variant that passes the window, transaction date and settings to the calendar
 * superclass together with a fixed rectangle attribute built from constants, and supplies panel
 * content made by the component factory.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.session.calendar.AbstractCalendarDialog;

import java.util.Date;

public class DatedPanel extends AbstractCalendarDialog {
	/**
	 * Built once per dialog, so every call to createPanelContent returns this same instance.
	 */
	private final IPanelContent panelContent=ComponentFactory.getInstance().createIPanelContent();

	public DatedPanel(final PanelSessionWindow panelSessionWindow, final Date transactionDate,
					  final Settings settings) {
		super(panelSessionWindow,0,transactionDate,settings,new RectAttribute(0x8100,0,0,198,179));
	}

	@Override
	protected IPanelContent createPanelContent() {
		return panelContent;
	}
}
