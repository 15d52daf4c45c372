package com.fenbefen.client.gui.comp;

import java.awt.Graphics;

/**
 * Base interface for all Components which can be used by datasources. Directly derived from this interface are only components, which will be offered by the GuiComponentFactory only and not being allocated as a child of the parent panel. 
 */
public interface IComponent {
    /**
     * Set the background of the component.
     * 
     * @param background
     */
    void setBackground(GuiColor background);

    /**
     * Returns a GuiRect describing the current dimensions and position of the  
     * IComponent
     * @return GuiRect describing the current bounds of the IComponent
     */
    GuiRect getCurrentBounds();
    

    /**
     * Set the foreground (text) color of the component.
     * 
     * @param foreground
     */
    void setForeground(GuiColor foreground);
    
    /**
     * Shows or hides the IComponent depending on parameter "visible".
     * @param visible if true, shows the IComponent, otherwise it hides it
     */
    void setVisible(boolean visible);
    
    /**
     * Sets the Font for displaying text
     * @param font the Font to use
     */
    void setPreferredFont(IFont font);
    
    /**
     * This is the getter that pairs with setPreferredFont. IFont#createFont can derive a styled
     * and sized variant from the returned font, and a platform-specific IFontMapper can scale it.
     */
    public IFont getPreferredFont();
    
    /**
     * paints the IComponent on the graphics object 
     * @param g the graphics object to paint on
     */
    void paint(final Graphics g);
    
}
