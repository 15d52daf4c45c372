package com.fenbefen.client.gui.session;

public interface IPushButtonSession {
    void setPressed(boolean pressed);
    
    /**
     * Returns label associated with pushbutton.
     * @return label or null
     */
    String getLabel();

    /**
     * Returns true for a justifiable pushbutton.
     */
    boolean isJustifiable();
}
