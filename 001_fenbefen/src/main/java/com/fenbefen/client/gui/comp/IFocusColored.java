package com.fenbefen.client.gui.comp;

/**
 * These colors apply while the component holds focus.
 */
public interface IFocusColored {
    
    public static final String KEY = "IFocusColored";

    /**
     * Sets the background color when the components has focus. 
     * @param color
     */
    public void setFocusBackground(GuiColor color);
    
    /**
     * Sets the foreground color when the components has focus.
     * @param color
     */
    public void setFocusForeground(GuiColor color);
}
