package com.fenbefen.client.gui.comp;

/**
 * A IGroup is used to add a set of components together, that are not generated
 * by the datasource.
 */
public interface IGroup { 
    /**
     * Adds a panel field to the group. 
     * 
     * @param panelField The panel field to add.
     */
    public void addPanelField(IPanelField panelField);
}
