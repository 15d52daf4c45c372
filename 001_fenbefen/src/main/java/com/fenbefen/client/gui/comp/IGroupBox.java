package com.fenbefen.client.gui.comp;

/**
 * This is a lasso-startable, justifiable panel field whose grouping border can be chiseled and
 * given a 3D header.
 */
public interface IGroupBox extends IPanelField, ILassoStartable, IJustifiable {
    
    /**
     * Set the grouping border chiseled or symmetric. See <code>javax.swing.BorderFactory.createEtchedBorder(int).</code>
     */
    public void setChisilled(boolean isChiseled);
    
    /**
     * Set the 3D backgground of the Grouping border.
     * 
     * @param is3D true for usage of 3D border background.
     */
    public void set3DHeader(boolean is3D);
}
