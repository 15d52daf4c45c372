package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.Stopwatch;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IMenuBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds menu bar components from runtime protocol properties.
 */
class MenuBarBuilder {
  /**
   * The menu bar component a frame can display.
   */
  private IMenuBar menuBar;

  /**
   * Is the menu bar from the most recent update empty?
   */
  private boolean empty;

  /**
   * All menu items (leaf nodes of the menu tree) in the menu bar.
   */
  private List<MenuItemField> menuItems;

  /**
   * The top-level menus of the menu bar, kept so that a later update with the same structure
   * can be applied to the existing menus instead of rebuilding them.
   */
  private List<SubMenu> menus = new ArrayList<>();

  /**
   * Deserializes the property object into a menu bar component, which can be plugged into a frame.
   *
   * @param context  the session context to associate with this menu bar
   * @param model    the menu bar properties needed to deserialize the menu bar
   * @param listener CAL protocol handler
   */
  MenuBarBuilder(SessionContext context, PropertyObject model, MenuCommandHandler listener) {
    // Builds the menus through the same path later updates use. An empty model matches the empty
    // menu list, so the reuse branch creates the bar.
    update(context, model, listener);
  }

  /**
   * Updates this menu according to runtime model from server.
   *
   * @param context  updated session context consumed by the menu items
   * @param model    the runtime menu model from server
   * @param listener the CAL protocol handler/listener to generate and send action messages
   */
  public void update(SessionContext context, PropertyObject model, MenuCommandHandler listener) {
    Stopwatch stopwatch = new Stopwatch("com.fenbefen.client.gui.session.fb").start("update");

    // for each sub-menus of menu bar.
    Iterator menus = model.iterator(61459);
    boolean empty = true;

    // menu items associated with this menu bar.
    List<MenuItemField> menuItems = new ArrayList<>();

    // Same structure: the existing bar and SubMenus are updated in place, so components already
    // shown stay valid.
    if (matchesMenus(model)) {
      if (menuBar == null) {
        menuBar = ComponentFactory.getInstance().createIMenuBar();
      }
      int index = 0;
      while (menus.hasNext()) {
        PropertyObject menuModel = (PropertyObject) menus.next();
        // Only entries whose byte 4096 is 0 are menus. matchesMenus applies the same filter, so
        // index stays aligned with this.menus.
        if (menuModel.getByte(4096) == 0) {
          SubMenu menu = this.menus.get(index++);
          menu.update(menuModel, listener, false);
          menuItems.addAll(menu.getLeafItems());
          empty = false;
        }
      }
    } else {
      // A different structure replaces the bar object, so callers holding the old one must fetch
      // it again from getMenuBar.
      menuBar = ComponentFactory.getInstance().createIMenuBar();
      this.menus.clear();
      while (menus.hasNext()) {
        PropertyObject menuModel = (PropertyObject) menus.next();
        if (menuModel.getByte(4096) == 0) {
          SubMenu submenu = new SubMenu(context, menuModel, listener);
          this.menus.add(submenu);
          menuItems.addAll(submenu.getLeafItems());
          menuBar.addIMenu(submenu.getIMenu());
          empty = false;
        }
      }
    }

    // Both fields are assigned only after the walk, so they always describe the same update.
    this.menuItems = menuItems;
    this.empty = empty;

    stopwatch.stop();
  }

  private boolean matchesMenus(PropertyObject model) {
    Iterator menus = model.iterator(61459);
    int index = 0;
    while (menus.hasNext()) {
      PropertyObject menuModel = (PropertyObject) menus.next();
      if (menuModel.getByte(4096) == 0) {
        if (index == this.menus.size()) {
          return false;
        }
        if (!this.menus.get(index++).matchesChildren(menuModel)) {
          return false;
        }
      }
    }
    // This also fails when the model has fewer menus than were kept before.
    return index == this.menus.size();
  }

  List<MenuItemField> getMenuItems() {
    return menuItems;
  }

  IMenuBar getMenuBar() {
    return menuBar;
  }

  boolean isEmpty() {
    return empty;
  }
}
