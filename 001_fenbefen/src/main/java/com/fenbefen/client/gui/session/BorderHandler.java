/*
 * Turns three border option flags of an attribute set into a bit set and hands it to the bordered
 * component through the GUI thread's update queue.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.IBorderedComponent;

import java.util.BitSet;

class BorderHandler extends SettingsApplier {

    private final IBorderedComponent borderedComponent;

    private final GuiThreadProvider guiThreadProvider;

    BorderHandler(IBorderedComponent borderedComponent,
                  GuiThreadProvider guiThreadProvider) {
        this.borderedComponent = borderedComponent;
        this.guiThreadProvider = guiThreadProvider;
    }

    @Override
    void applySettings(AttributeSet attributes) {
        // A new bit set is made on each call, so each queued update carries its own three bits;
        // bits 0 and 3 stay clear.
        final BitSet borderType = new BitSet();
        borderType.set(1, !attributes.hasOpts1Flag(32768L));
        borderType.set(4, attributes.hasOpts3Flag(-2147483648L));
        borderType.set(2, attributes.hasOpts3Flag(8192L));
        guiThreadProvider.getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                borderedComponent.setBorderType(borderType);
            }
        });
    }
}
