/*
 * Top-level menu for system items: its title comes from the SystemMenuTitle setting,
 * addSystemItems adds nothing, and some item types are filtered out. Leaf items are anonymous
 * subclasses that treat three types specially. Type 13 is a checkbox that follows the
 * PanelResizing setting and is disabled when that setting is 3. Type 15 is visible only while
 * disconnected, and type 16 only while connected. These leaves register their settings and state
 * listeners while they are constructed and remove them in dispose.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.events.StateListener;
import com.fenbefen.client.core.settings.SettingsListener;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.ICheckBoxMenuItem;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMenuItem;

public class SystemMenuBase extends PanelPart {

    public SystemMenuBase(SessionContext session, AttributeSet attributes,
                          SessionActionHandler actionHandler) {
        super(session, attributes, actionHandler, true);
    }

    @Override
    protected IMenuItem createMenuItem(String label, boolean topLevelMenu) {
        // Not top-level by default; SystemMenu passes true instead.
        return createMenu(label, false);
    }

    protected IMenuItem createMenu(String menuText, boolean topLevelMenu) {
        // The menuText argument is not used; the title always comes from the setting.
        IMenu out = ComponentFactory.getInstance().createIMenu(getSystemMenuTitle(),
                                                               topLevelMenu);
        out.setBold(true);

        return out;
    }

    protected String getSystemMenuTitle() {
        return getSession().getSettings().getStringSetting("SystemMenuTitle");
    }

    @Override
    protected void addSystemItems() {
    }

    @Override
    protected MenuItemBase createChildItem(AttributeSet attributes,
                                           SessionActionHandler actionHandler) {
        // The overrides below run inside MenuItemBase's constructor, where getItemType and
        // getSession already return their values.
        return new MenuItemBase(getSession(), attributes, actionHandler) {
            private StateListener stateListener;

            private SettingsListener settingsListener;

            @Override
            protected boolean isPermitted(AttributeSet attributes) {
                // For type 13, a PanelResizing value of 3 forbids the item. For example, 2 gives a
                // checked, enabled item and 3 a checked but disabled one.
                if (getItemType() == 13) {
                    return getSession().getSystemSettings()
                            .getIntegerSetting("PanelResizing") != 3;
                } else {
                    return super.isPermitted(attributes);
                }
            }

            @Override
            protected IMenuItem createMenuItem(String label,
                                               boolean topLevelMenu) {
                final IMenuItem item;

                if (getItemType() == 13) {
                    item = ComponentFactory.getInstance().createICheckBoxMenuItem(label);

                    // Checked when PanelResizing is 2 or 3. The listener below keeps the check
                    // mark in step whenever that setting changes, reading the new value as an
                    // Integer.
                    switch (getSession().getSystemSettings()
                            .getIntegerSetting("PanelResizing")) {
                        case 2 :
                        case 3 :
                            ((ICheckBoxMenuItem) item).setChecked(true);
                            break;
                        default :
                            ((ICheckBoxMenuItem) item).setChecked(false);
                            break;
                    }

                    settingsListener = new SettingsListener() {
                        public void settingChanged(String key, Object oldValue,
                                                    Object newValue) {
                            if ("PanelResizing".equals(key)) {
                                ((ICheckBoxMenuItem) item).setChecked(
                                   (((Integer) newValue).intValue() == 2)
                                           || (((Integer) newValue)
                                                   .intValue() == 3));
                            }
                        }
                    };

                    getSession().getSystemSettings()
                            .addSettingsListener(settingsListener);
                } else {
                    item = ComponentFactory.getInstance().createIMenuItem(label,
                                                                          false);
                }

                // Visibility is set now from the current connection state, then follows each state
                // change through the listener registered below.
                if (getItemType() == 15) {
                    item.setVisible(!getSession().isConnected());
                    stateListener = new StateListener() {
                        public void stateChanged(boolean connected) {
                            item.setVisible(!connected);
                        }
                    };
                } else if (getItemType() == 16) {
                    item.setVisible(getSession().isConnected());
                    stateListener = new StateListener() {
                        public void stateChanged(boolean connected) {
                            item.setVisible(connected);
                        }
                    };
                } else {
                    stateListener = null;
                }

                if (stateListener != null) {
                    getSession().addStateListener(stateListener);
                }

                return item;
            }

            @Override
            public void dispose() {
                // Removes only the listeners this item registered; a null field means none was
                // registered.
                if (stateListener != null) {
                    getSession().removeStateListener(stateListener);
                }

                if (settingsListener != null) {
                    getSession().getSystemSettings()
                            .removeSettingsListener(settingsListener);
                }
            }
        };
    }

    @Override
    void addItem(MenuItemBase item) {
        // Types 9, 14 and 17 are never added, and type 13 is left out when PanelResizing is 0. For
        // example, with PanelResizing 1 a type 13 item is added unchecked and enabled.
        switch (item.getItemType()) {
            case 9 :
            case 14 :
            case 17 :
                return;
            case 13 :
                if (getSession().getSystemSettings()
                        .getIntegerSetting("PanelResizing") == 0) {
                    return;
                }
        }

        super.addItem(item);
    }

}
