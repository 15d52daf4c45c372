/*
 * Reads a packed hotkey value from the attribute set and splits it with SessionUtils into a key
 * code and three modifier flags. It then sets them on the component on the GUI thread.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.IHotkeyComponent;

/** 
 * Applies the hotkey given in an attribute set to a hotkey component.  The
 * hotkey value is decoded with <code>SessionUtils</code> conversions.
 *
 */
class HotkeyBinding extends SettingsApplier {

    private final IHotkeyComponent component;

    private final GuiThreadProvider context;


    HotkeyBinding(IHotkeyComponent component,
        GuiThreadProvider context) {
        this.component = component;
        this.context = context;
    }


    @Override
    void applySettings(AttributeSet attributeSet) {
        final int value = attributeSet.getShort(8198);

        // Zero or a negative value means no hotkey; the component keeps whatever it had.
        if (value <= 0) {
            return;
        }
        // Decoded here so that the Runnable captures only final values.
        final int keyCode = SessionUtils.remapKey(value);
        final boolean flag8192 = SessionUtils.hasFlag8192(value);
        final boolean flag4096 = SessionUtils.hasFlag4096(value);
        final boolean flag16384 = SessionUtils.hasFlag16384(value);

        context.getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                component.setHotkey(keyCode,
                    flag8192,
                    flag4096,
                    flag16384);
            }
        });
    }
}
