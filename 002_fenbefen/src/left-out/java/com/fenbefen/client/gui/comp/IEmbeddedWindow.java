/*
 * A main window that also takes a settable title.
 */
package com.fenbefen.client.gui.comp;

public interface IEmbeddedWindow extends IMainWindow {

    void setTitle(String titleEmbedded);
}
