/*
 * Abstract hook whose subclasses apply values from an attribute set.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;

abstract class SettingsApplier {
	abstract void applySettings(AttributeSet attributes);
}
