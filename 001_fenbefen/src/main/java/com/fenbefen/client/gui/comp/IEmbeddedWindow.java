package com.fenbefen.client.gui.comp;

/**
 * This is an IMainWindow that adds only a title setter.
 */
public interface IEmbeddedWindow extends IMainWindow {

    /**
     * Sets a title for this embedded window.
     * @param title
     */
    void setTitle(final String title);
}
