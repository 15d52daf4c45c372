/*
 * A menu item whose title can be set after it is created.
 */
package com.fenbefen.client.gui.comp;

public interface IMenuItemWithChangeableTitle extends IMenuItem {

    void setTitle(String title);

}
