/*
 * Builds a menu whose children come from the nested attribute sets under attribute 61464. A child
 * that has its own 61464 list becomes a nested menu of this class, and any other child becomes a
 * leaf made by createChildItem. Each child gets its own handler built from the parent's handler.
 * Separator requests between two added items produce only one separator. Disposing the menu
 * disposes every child first.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Defines a menu item containing other menu items.
 */
public class PanelPart extends MenuItemBase {

    private final LinkedList items = new LinkedList();
    /**
     * True after a separator is added and until the next item is added, which suppresses a second
     * separator in between.
     */
    private boolean separatorPending = false;

    public PanelPart(SessionContext session, AttributeSet attributes,
                     SessionActionHandler actionHandler) {
        this(session, attributes, actionHandler, false);
    }

    public PanelPart(SessionContext session, AttributeSet attributes,
                     SessionActionHandler actionHandler, boolean isTopLevelMenu) {
        super(session, attributes, actionHandler, isTopLevelMenu);

        for (Iterator i = attributes.attributeIterator(61464); i.hasNext();) {
            AttributeSet nextItem = (AttributeSet) i.next();

            // The separator goes in even if this child is then skipped for a nonzero byte 4096,
            // and the pending state carries over. For example, a separator-flagged hidden child
            // followed by a separator-flagged visible child gives one separator.
            if (nextItem.hasExtraOptsFlag((byte) 1)) {
                if (!separatorPending) {
                    getMenu().addSeparator();
                }

                separatorPending = true;
            }

            if (nextItem.getByte(4096) != 0) {
                continue;
            }

            if (nextItem.findAttribute(61464) == null) {
                addItem(createChildItem(nextItem,
                                        new SessionActionHandler(actionHandler)));
            } else {

                addItem(new PanelPart(getSession(), nextItem,
                                      new SessionActionHandler(actionHandler)));
            }
        }

        // Top-level menus add system items when bit 1 (value 2) of the SystemMenu setting is set;
        // for example, 3 adds them and 1 does not.
        if (isTopLevelMenu
            && (getSession().getSystemSettings().getIntegerSetting("SystemMenu") &
                1 << 1) != 0) {
            addSystemItems();
        }
    }

    protected MenuItemBase createChildItem(AttributeSet attributes,
                                           SessionActionHandler actionHandler) {
        return new MenuItemBase(getSession(), attributes, actionHandler);
    }

    /**
     * Appends the session's footer item, preceded by a separator unless one is already pending.
     * Nothing is added when the session has no footer item.
     */
    protected void addSystemItems() {
        if (getSession().getFooterStyle() != null) {
            if (!separatorPending) {
                getMenu().addSeparator();
            }

            addItem(getSession().getFooterStyle());
        }
    }

    @Override
    protected IMenuItem createMenuItem(String label, boolean topLevelMenu) {
        return ComponentFactory.getInstance().createIMenu(label, topLevelMenu);
    }

    /**
     * Records the child for getAllItems and dispose, adds its widget to this menu and clears the
     * pending separator.
     */
    void addItem(MenuItemBase item) {
        separatorPending = false;
        items.add(item);
        getMenu().addIMenuItem(item.getMenuItem());
    }

    /**
     * Flattens nested menus depth-first into their leaf items, in the order they were added. The
     * nested menus themselves are left out.
     */
    List getAllItems() {
        ArrayList out = new ArrayList();

        for (Iterator i = items.iterator(); i.hasNext();) {
            MenuItemBase next = (MenuItemBase) i.next();

            if (next instanceof PanelPart) {
                out.addAll(((PanelPart) next).getAllItems());
            } else {
                out.add(next);
            }
        }

        return out;
    }

    public IMenu getMenu() {
        return (IMenu) super.getMenuItem();
    }

    /**
     * Children are disposed before this menu's own cleanup is queued, and the flag check keeps a
     * second call from disposing them again.
     */
    @Override
    public void dispose() {
        if (isDisposed()) {
            return;
        }

        for (Iterator i = items.iterator(); i.hasNext();) {
            ((MenuItemBase) i.next()).dispose();
        }

        items.clear();
        super.dispose();
    }

}
