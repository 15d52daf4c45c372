package com.fenbefen.client.gui.ois;

/**
 * Listener for popup windows creation and closing events
 */
public interface IPopupWindowListener {
    /**
     * A popup is identified only by its title.
     */
    void popupOpening(IGuiHostSession s, String title);
   
    void popupClosing(IGuiHostSession s, String title);
}
