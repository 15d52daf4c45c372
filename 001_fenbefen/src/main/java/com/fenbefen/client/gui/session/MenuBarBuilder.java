/*
 * Builds a menu bar from each 0xf013 child of an attribute tree whose 0x1000 byte is zero. Each
 * such child becomes a PanelPart; its menu is added to the bar and its items are collected into
 * one flat list. isEmpty reports true when no child qualified.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IMenuBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MenuBarBuilder {

    private final IMenuBar menuBar = ComponentFactory.getInstance().createIMenuBar();
    /**
     * Computed once in the constructor; later changes to the tree are not reflected.
     */
    private final boolean hasNoMenus;
    private final List menus;

    MenuBarBuilder(
            SessionContext context, AttributeSet tree, final SessionActionHandler actions) {
        Iterator iterator = tree.attributeIterator(0xf013);
        boolean empty = true;
        ArrayList menus = new ArrayList();
        while (iterator.hasNext()) {
            AttributeSet node = (AttributeSet) iterator.next();
            if (node.getByte(0x1000) == 0) {
                PanelPart group = new PanelPart(context, node, actions);
                menus.addAll(group.getAllItems());
                menuBar.addIMenu(group.getMenu());
                empty = false;
            }
        }
        this.menus = menus;
        this.hasNoMenus = empty;
    }

    List getMenus() {
        return menus;
    }

    IMenuBar getMenuBar() {
        return menuBar;
    }

    boolean isEmpty() {
        return hasNoMenus;
    }
}
