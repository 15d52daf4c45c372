package com.fenbefen.client.gui.comp;

/**
 * To mark IPanelField to have id for secure communication. 
 */
public interface IPanelFieldWithId {
    
    /**
     * Set the <FRONTID> which specified in the <DEVICE> element in the SCML
     *  
     * @param frontId front id in <DEVICE> element
     */
    public void setFieldId(String frontId);

}
