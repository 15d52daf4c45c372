/*
 * Uses MnemonicText to find a mnemonic in the attribute text, then sets its character and index on
 * the component on the GUI thread.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.IMnemonicComponent;

/** 
 * Applies the mnemonic found in the text of an attribute set to a mnemonic
 * component.
 * 
 */
class MnemonicBinding extends SettingsApplier {

    private final IMnemonicComponent component;

    private final GuiThreadProvider context;


    MnemonicBinding(IMnemonicComponent component, GuiThreadProvider context) {
        this.component = component;
        this.context = context;
    }


    @Override
    void applySettings(AttributeSet attrset) {
        // Opts1 flag 4096 is passed to MnemonicText and affects how the text is parsed.
        boolean flag4096 = attrset.hasOpts1Flag(4096L);
        final MnemonicText mnemonic = new MnemonicText(
                attrset.getText(), flag4096);

        // A negative index means no mnemonic was found, and the component is left unchanged.
        if (mnemonic.getMnemonicIndex() < 0) {
            return;
        }
        context.getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                component.setMnemonic(mnemonic.getMnemonicChar(),
                    mnemonic.getMnemonicIndex());
            }
        });
    }
}
