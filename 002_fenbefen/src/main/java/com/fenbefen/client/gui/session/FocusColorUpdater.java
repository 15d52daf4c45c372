package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.e.e.value.FontStyle;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.gui.comp.IFocusColored;
import com.fenbefen.client.gui.util.FontColorObjects;

/**
 * Sets the focus colors of a field from the update message.
 */
public class FocusColorUpdater extends UpdateHandler {

    private final IFocusColored focusColorTarget;
    private final GuiThreadProvider session;

    FocusColorUpdater(IFocusColored focusColorTarget, GuiThreadProvider session) {
        this.focusColorTarget = focusColorTarget;
        this.session = session;
    }

    @Override
    void update(PropertyObject properties) {
        // Values are read on the calling thread. Both colors come from the same metrics and color
        // pair.
        final FontColorValue metrics = properties.getMetricsProperty(33285);
        final FontStyle color = properties.getColor(24590);

        // Only the component calls are deferred to the GUI update queue.
        session.getIGuiThread().runUpdateLater(new Runnable() {
            @Override
            public void run() {
                focusColorTarget.setFocusForeground(FontColorObjects.getForeground(metrics, color));
                focusColorTarget.setFocusBackground(FontColorObjects.getBackground(metrics, color));
            }

        });
    }
}
