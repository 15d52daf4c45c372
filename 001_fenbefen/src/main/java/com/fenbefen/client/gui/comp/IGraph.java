package com.fenbefen.client.gui.comp;

import java.awt.Image;

/**
 * This panel field shows a static image, and a lasso can be started from it.
 */
public interface IGraph extends IPanelField, ILassoStartable {
    
	/**
     * Set the image of a static graph.
     * 
     * @param image
     */
    public void setGraphImage(Image image);
    
    
    /**
     * Sets if the Graph should have a border. If a platform doesn't support this will be ignored.
     * 
     * @param border Set to true for a border on the graph.
     */
    public void setBorder(boolean border);
}
