/*
 * Panel field backed by an IUserWindow from ComponentFactory. Each load of properties reads the
 * predefined style from property 8196 and queues a task that applies it, together with the
 * session's date format factory, to the window.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IUserWindow;

public class UserWindowField extends AbstractPanelField {
	public UserWindowField(SessionContext p, PropertyObject assoc) {
		super(p, assoc);
		loadProperties(assoc);
	}
	private IUserWindow getUserWindow() {
		return (IUserWindow)getPanelField();
	}
	@Override
	public void loadProperties(final PropertyObject assoc) {
		super.loadProperties(assoc);
		final int style = assoc.getInt(8196);
		runLater(new Runnable() {
			public void run() {
				getUserWindow().setPredefinedStyle(style);
				getUserWindow().setDateFormatFactory(
					getPanel().getDateFormatFactory2());
			}
		});
	}
	@Override
	protected IPanelField createPanelField(PropertyObject assoc) {
		return ComponentFactory.getInstance().createIUserWindow();
	}
}
