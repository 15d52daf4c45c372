/*
 * System menu whose widget is built as a top-level menu. It opens with a bold title item, taken
 * from the SystemMenuTitle setting, and a separator, both placed ahead of the server-supplied
 * items.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMenuItem;

/**
 * Defines the system menu.
 */
public class SystemMenu extends SystemMenuBase {

    public SystemMenu(SessionContext session, AttributeSet attributes,
                      SessionActionHandler actionHandler) {
        super(session, attributes, actionHandler);
    }

    @Override
    protected IMenuItem createMenuItem(String label, boolean topLevelMenu) {
        // The label argument is not used; createMenu titles the menu from the setting.
        IMenu out = (IMenu) super.createMenu(label, true);
        IMenuItem title = ComponentFactory.getInstance().createIMenuItem(
                getSystemMenuTitle(), true);
        title.setBold(true);
        out.addIMenuItem(title);
        out.addSeparator();

        return out;
    }

}
