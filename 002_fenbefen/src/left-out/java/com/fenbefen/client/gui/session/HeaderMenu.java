/*
 * Replaces the plain menu item with a submenu whose first entry is a bold item showing the header
 * text, followed by a separator.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMenuItem;

/**
 * A menu whose drop-down starts with a bold header item followed by a separator.
 */
public class HeaderMenu extends SystemMenuControl {

    public HeaderMenu(SessionContext session, PropertyObject properties, MenuCommandHandler resources) {
        super(session, properties, resources);
    }

    @Override
    protected IMenuItem createMenuItem(String title, boolean localActionListener) {
        // The submenu itself is returned as the item, so the caller gets an IMenu that already
        // holds the header and the separator.
        IMenu menu = (IMenu)super.createSubMenu(title, true);

        IMenuItem headerMenuItem = ComponentFactory.getInstance().createIMenuItem(getHeaderText(), true);
        headerMenuItem.setBold(true);

        menu.addIMenuItem(headerMenuItem);
        menu.addSeparator();

        return menu;
    }
}
