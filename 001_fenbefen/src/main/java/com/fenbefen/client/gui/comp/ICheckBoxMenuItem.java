package com.fenbefen.client.gui.comp;

/**
 * This is a menu item whose checked state is set through setChecked.
 */
public interface ICheckBoxMenuItem extends IMenuItem {

    /**
     * Marks a check box item as checked or unchecked
     * @param checked a boolean value representing the checked state
     */
    void setChecked(boolean checked);

}
