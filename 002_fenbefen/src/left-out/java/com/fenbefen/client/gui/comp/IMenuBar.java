/*
 * Menu bar that takes menus one at a time and can be cleared.
 */
package com.fenbefen.client.gui.comp;

public interface IMenuBar extends IComponent {

    void addIMenu(IMenu menu);

    void clear();
}
