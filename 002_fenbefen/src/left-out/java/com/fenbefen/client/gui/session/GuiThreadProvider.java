package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.IGuiThread;

/**
 * Provides access to the GUI thread.
 */
public interface GuiThreadProvider {

    /**
     * Lets handlers queue component work while depending only on this interface.
     */
    IGuiThread getIGuiThread();
}
