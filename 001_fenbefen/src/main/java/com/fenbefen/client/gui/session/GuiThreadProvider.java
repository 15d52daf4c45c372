/*
 * Supplies the GUI thread object that handlers and adapters queue their work on.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.IGuiThread;

public interface GuiThreadProvider {

    public IGuiThread getIGuiThread();

}
