/*
 * Exposes a selection item's text, checked and enabled state, and lets callers switch the field's
 * enabled state.
 */
package com.fenbefen.client.gui.session;

public interface Selectable {
	public void setFieldEnabled(boolean flag);
	public String getSelectionText();
	public boolean isChecked();
	public boolean isEnabledState();
}
