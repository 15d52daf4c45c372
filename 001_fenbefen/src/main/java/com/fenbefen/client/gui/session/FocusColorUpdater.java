/*
 * Applies the focus foreground and background colors of one field from a settings message.
 * applySettings looks up the focus font RGB color and the focus font color on the caller's thread.
 * It then queues a task through the session's GUI thread that derives both colors with
 * FontColorObjects and sets them on the target.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.gui.comp.IFocusColored;
import com.fenbefen.client.gui.util.FontColorObjects;

/**
 * Sets the focus colors of a field from the update message.
 */
public class FocusColorUpdater extends SettingsApplier {

    private final IFocusColored focusColorTarget;
    private final GuiThreadProvider session;

    FocusColorUpdater(IFocusColored focusColorTarget, GuiThreadProvider session) {
        this.focusColorTarget = focusColorTarget;
        this.session = session;
    }

    @Override
    void applySettings(AttributeSet properties) {
        final FontAttribute metrics = properties.findFontRgbColor(Property.PROP_FONTRGBCOLOR_FOCUS);
        final ColorAttribute color = properties.findFontColor(Property.PROP_FONTCOLOR_FOCUS);

        // Only the widget calls are deferred; the two attributes are captured as finals, so the
        // queued task uses the values read above.
        session.getIGuiThread().runUpdateLater(new Runnable() {
            @Override
            public void run() {
                focusColorTarget.setFocusForeground(FontColorObjects.getForeground(metrics, color));
                focusColorTarget.setFocusBackground(FontColorObjects.getBackground(metrics, color));
            }

        });
    }
}
