package com.fenbefen.client.gui.comp;

/**
 * Order matters. Call setPopupItemTranslation for each item identifier first, and then call
 * setDefaultPopupMenu, which builds the menu from the translations set so far.
 */
public interface IDefaultPopupMenuInfo {

    /**
     * Translates and sets the label to be used for the default popup menu items.
     * Expected usage: After creating the default popup menu, set the i18n'd strings of
     * the default popup menu items, e.g.: 
     * 
     * setPopupItemTranslation("CutItem", "Couper");
     * 
     * @param itemIdentifier The identifier string which corresponds to a specific default item.
     * @param itemName The text string to be used as label for the specified default item, 
     *         translated to a specific locale.
     */
    public void setPopupItemTranslation(final String itemIdentifier, final String itemName);
    
    /**
     * Creates the default popup menu for this component.
     * Expected usage: Call this method after calls to setPopupItemTranslation(), 
     * esp. if the context menu is not defined in the configuration file.
     */
    public void setDefaultPopupMenu();
    
}
