/*
 * Collects the update handlers that fit one panel field and passes each property change to all of
 * them. The constructor checks the field against seven component interfaces and creates a handler
 * for every one it implements, keyed by that interface's simple name. A field can therefore get
 * several handlers, or none. Handlers share the same SessionContext host.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.gui.comp.IBorderedComponent;
import com.fenbefen.client.gui.comp.IFocusColored;
import com.fenbefen.client.gui.comp.IHotkeyComponent;
import com.fenbefen.client.gui.comp.IImageComponent;
import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IMnemonicComponent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ITextInputCapable;

import java.util.HashMap;
import java.util.Map;

class FieldBehaviors {
	/**
	 * Keys are interface names; a second put under the same key replaces the earlier handler.
	 */
	private final Map<String, UpdateHandler> behaviors = new HashMap<>();
	/**
	 * Each check is independent, so a field implementing three of these interfaces ends up with
	 * three handlers.
	 */
	FieldBehaviors(final SessionContext host, final IPanelField field)
{
		if (field instanceof IBorderedComponent) {
			putBehavior("IBorderedComponent", new BorderTypeUpdater((IBorderedComponent)field, host));
		}
		if (field instanceof IHotkeyComponent) {
			putBehavior("IHotkeyComponent",
					new HotkeyUpdater((IHotkeyComponent)field, host));
		}
		if (field instanceof IJustifiable) {
			putBehavior("IJustifiable", new JustificationApplier((IJustifiable)field, host));
		}
		if (field instanceof IMnemonicComponent) {
			putBehavior("IMnemonicComponent",new MnemonicApplier((IMnemonicComponent)field, host));
		}
		if (field instanceof ITextInputCapable) {
			putBehavior("ITextInputCapable", new TextInputSettings((ITextInputCapable)field, host));
		}
		if (field instanceof IImageComponent) {
			putBehavior("IImageComponent",  new ImageStateHandler((IImageComponent)field, host));
		}
		if (field instanceof IFocusColored) {
			putBehavior("IFocusColored",new FocusColorUpdater((IFocusColored)field, host));
		}
}

	/**
	 * Iterates HashMap values, so the order in which handlers see a property is not fixed; with no
	 * handlers the call does nothing.
	 */
	void dispatchEvent(PropertyObject property) {
		if (behaviors != null && behaviors.size() > 0) {
			for (UpdateHandler handler : behaviors.values()) {
				handler.update(property);
			}
		}
	}

	/**
	 * Overwrites any handler already stored under the same name.
	 */
	void putBehavior(String string, UpdateHandler handler) {
		behaviors.put(string, handler);
	}

	/**
	 * Returns null when no handler was registered under that name, for example when the field
	 * lacks the matching interface.
	 */
	UpdateHandler getBehavior(String string) {
		return behaviors.get(string);
	}

}
