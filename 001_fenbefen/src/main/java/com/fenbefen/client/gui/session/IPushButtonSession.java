package com.fenbefen.client.gui.session;

public interface IPushButtonSession {
    void setEnabled(boolean enabled);
    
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
