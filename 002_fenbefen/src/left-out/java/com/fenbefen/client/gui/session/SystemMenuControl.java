/*
 * Builds the system-menu variant of SubMenu. The menu itself is a bold IMenu titled from the
 * character set's "SystemMenuTitle" setting, and no further system menu is added to it. Each child
 * item is an anonymous MenuItemField whose enabled state, check mark and visibility track the
 * "PanelResizing" font setting and the printer client connection. Listeners registered while an
 * item is created are removed in its dispose, and addChild keeps some menu types out of the menu.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.printer2.PrinterClientConnectionListener;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.settings.SettingsListener;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.ICheckBoxMenuItem;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMenuItem;

public class SystemMenuControl
	extends SubMenu
{
	public SystemMenuControl(
		final SessionContext panelContent,
		final PropertyObject assoc,
		final MenuCommandHandler parent
	) {
		super(panelContent, assoc, parent, true);
	}
	@Override
	protected IMenuItem createMenuItem(String title, boolean isEnabled) {
		// The title argument is not used; createMenu takes the title from the SystemMenuTitle
		// setting.
		return createMenu(title, false);
	}
	protected IMenuItem createMenu(String systemMenuTitle, boolean isEnabled) {
		IMenu menu=ComponentFactory.getInstance().
				createIMenu(getSystemMenuTitle(), isEnabled);
		menu.setBold(true);
		return menu;
	}
	protected String getSystemMenuTitle() {
		return getSession().getCharacterSet().
			getStringSetting("SystemMenuTitle");
	}
	@Override
	protected void addSystemMenu() {
	}
	@Override
	protected MenuItemField createChildItem(
		final PropertyObject assoc, final MenuCommandHandler parent
	) {
		MenuItemField menuField=new MenuItemField(getSession(), assoc) {
			private PrinterClientConnectionListener connectionListener;
			private SettingsListener settingsListener;
			@Override
			protected boolean readEnabledFlag(PropertyObject assoc) {
				// Menu type 13 is enabled unless PanelResizing is 3; other types use the inherited
				// rule.
				if (getMenuType()==13) {
					return getSession().getFontInfo().
						getIntegerSetting("PanelResizing")!=3;
				} else {
					return super.readEnabledFlag(assoc);
				}
			}
			@Override
			protected IMenuItem createMenuItem(String title, boolean isEnabled) {
				IMenuItem iMI;
				if (getMenuType()==13) {
					iMI=ComponentFactory.getInstance().
						createICheckBoxMenuItem(title);
					// A PanelResizing value of 2 or 3 starts the item checked; any other value
					// starts it unchecked.
					switch (getSession().getFontInfo().
						getIntegerSetting("PanelResizing")
					) {
						case 2:
						case 3:
							((ICheckBoxMenuItem)iMI).setChecked(true);
							break;
						default:
							((ICheckBoxMenuItem)iMI).setChecked(false);
							break;
					}
					// Keeps the check mark in step with later PanelResizing changes using the same
					// 2-or-3 rule; newValue must be an Integer.
					settingsListener = new SettingsListener() {
						@Override
						public void onSettingChanged(
							String property, Object oldValue, Object newValue)
						{
							if ("PanelResizing".equals(property)) {
								((ICheckBoxMenuItem)iMI).setChecked(
									((Integer)newValue).intValue()==2 ||
									((Integer)newValue).intValue()==3
								);
							}
						}
					};
					getSession().getFontInfo().
						addSettingsListener(settingsListener);
				} else {
					iMI=ComponentFactory.getInstance().
						createIMenuItem(title, false);
				}
				// Type 15 is visible only while the printer client is disconnected, and type 16
				// only while it is connected. Both listeners follow later changes; other types
				// register none.
				if (getMenuType()==15) {
					iMI.setVisible(!getSession().isConnected());
					connectionListener = new PrinterClientConnectionListener() {
						@Override
						public void onConnectionChanged(boolean isConnected) {
							iMI.setVisible(!isConnected);
						}
					};
				} else if (getMenuType()==16) {
					iMI.setVisible(getSession().isConnected());
					connectionListener = new PrinterClientConnectionListener() {
						@Override
						public void onConnectionChanged(boolean isConnected) {
							iMI.setVisible(isConnected);
						}
					};
				}
				else {
					connectionListener = null;
				}
				if (connectionListener!=null) {
					getSession().addPrinterClientConnectionListener(connectionListener);
				}
				return iMI;
			}
			@Override
			public void dispose() {
				// Removes exactly the listeners that createMenuItem registered; either field may
				// be null.
				if (connectionListener!=null) {
					getSession().removePrinterClientConnectionListener(connectionListener);
				}
				if (settingsListener!=null) {
					getSession().getFontInfo().removeSettingsListener(settingsListener);
				}
			}
		};
		menuField.applyMessage(assoc, parent, false);
		return menuField;
	}
	@Override
	void addChild(MenuItemField menuItemField) {
		// Types 9, 14 and 17 never appear in this menu, and type 13 is left out while
		// PanelResizing is 0.
		switch (menuItemField.getMenuType()) {
			case 9:
			case 14:
			case 17:
				return; //not shown in the system menu
			case 13:
				if (getSession().getFontInfo().
					getIntegerSetting("PanelResizing")==0
				) return;
				break;
		}
		super.addChild(menuItemField);
	}
}
