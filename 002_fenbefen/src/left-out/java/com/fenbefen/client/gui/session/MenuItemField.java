/*
 * Turns server menu item messages into a GUI menu item. The constructor fixes the item id and menu
 * type. applyMessage can be called more than once: it creates or retitles the widget, points the
 * command handler at sending the item's action, swaps in a fresh action listener, and recomputes
 * enabled state, hotkey, mnemonic and image. The enabled state combines a server flag with a user
 * flag set through setFieldEnabled, and dispose clears everything on the GUI thread once.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.IMenuItemWithChangeableTitle;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.session.cache.CancellableFileRequest;
import com.fenbefen.client.gui.session.cache.FileName;

import java.util.regex.Pattern;

/**
 * A menu item supplied by the server.
 */
public class MenuItemField implements Selectable{

    /**
     * Each newline is removed together with the rest of its line, so only the first line survives:
     * "A\nB\nC" becomes "A".
     */
    private final static Pattern trailingLinesPattern = Pattern.compile("\n.*");
    
    private final int itemId;
    private final int menuType;
    private SessionContext session;
    private IMenuItem menuItem;
    private MenuCommandHandler resources;
    private IActionListener actionListener;
    private String name = null;
    private boolean locked = false;

    // UI state.
    private boolean userEnabled = true;
    /**
     * Combined by AND with userEnabled in both applyMessage and setFieldEnabled; it starts false,
     * so the item stays disabled until the first message arrives.
     */
    private boolean serverEnabled = false;
    private boolean disposed = false;

    protected MenuItemField(SessionContext session, PropertyObject properties) {
        this.itemId = properties.getInt(8312);
        this.session = session;
        this.menuType = properties.getInt(8443);
    }

    /**
     * Initializes/updates a menu item using the properties in the given message.
     */
    protected void applyMessage(final PropertyObject properties, final MenuCommandHandler resourceHandler, final boolean localActionListener) {
        this.resources = resourceHandler;
        this.name = properties.getString(57355);
        this.locked = properties.hasByteFlags((byte) 4);
            
        final String text = properties.getName();
        // Whether the text contains a tab is passed to createTabbed; the resulting label supplies
        // the text, the mnemonic and the image name.
        final MnemonicLabel mnemomnic = MnemonicLabel.createTabbed(text, text.indexOf('\t') != -1);
        final String menuText = trailingLinesPattern.matcher(mnemomnic.getText()).replaceAll("");

        // The widget is made only on the first call; later calls update the title only when the
        // widget supports it.
        if (menuItem == null) {
            menuItem = createMenuItem(menuText, localActionListener);
        } else if (menuItem instanceof IMenuItemWithChangeableTitle) {
            ((IMenuItemWithChangeableTitle) menuItem).setTitle(menuText);
        }

        resourceHandler.setMenuType(menuType);
        resourceHandler.setLabel(properties.getString(57355));
        // Running the command sends action 7 with this item's id through the session; the listener
        // below reaches it through execute.
        resourceHandler.setCommand(new Runnable() {
            @Override
            public void run() {
                session.sendAction(new Action2(7, itemId));
            }
        });

        // The old listener is removed before the new one is added, so one activation calls execute
        // once.
        final IActionListener previousListener = actionListener;
        actionListener = new IActionListener() {
            @Override
            public void actionInvoked(ActionEvent e) {
                resourceHandler.execute();
            }
        };

        // Menu types 1, 3 and 4 require selected text; all other types do not.
        switch (menuType) {
            case 1:
            case 3:
            case 4:
                menuItem.setTextMustBeSelected(true);
                break;
            default:
                menuItem.setTextMustBeSelected(false);
        }

        serverEnabled = readEnabledFlag(properties);

        if (previousListener != null) {
            menuItem.removeActionListener(previousListener);
        }
        menuItem.addActionListener(actionListener);
        menuItem.setEnabled(serverEnabled && userEnabled);

        int menuHotkey = properties.getInt(8198);
        // A value of zero or below means no hotkey; otherwise the key and its shift, alt and ctrl
        // flags are split out of the one int.
        if (menuHotkey > 0) {
            menuItem.setHotkey(KeyCodeMapper.normalizeKeyCode(menuHotkey),
                    KeyCodeMapper.hasShiftFlag(menuHotkey),
                    KeyCodeMapper.hasAltFlag(menuHotkey),
                    KeyCodeMapper.hasCtrlFlag(menuHotkey));
        }

        if (mnemomnic.getMnemonicCode() > -1 && mnemomnic.getMnemonicIndex() > -1) {
            menuItem.setMnemonic(mnemomnic.getMnemonicCode(), mnemomnic.getMnemonicIndex());
        }

        // The label serves as the image name. A request is queued only when requestImage returns
        // one, and an invalid name is dropped, with the stack trace printed in debug mode.
        final String imageName = mnemomnic.getLabel();
        if (imageName != null) {
            try {
                final CancellableFileRequest request = session.getSettings().requestImage(imageName, menuItem);

                if (request != null) {
                    session.queueRequest(request);
                }
            } catch (FileName.InvalidNameException e) {
                if (GlobalSettings.getInstance().isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the menu item to use. Subclasses may override this method if
     * they want to use a different implementation of menu item.
     */
    protected IMenuItem createMenuItem(String title, boolean localActionListener) {
        return ComponentFactory.getInstance().createIMenuItem(title, false);
    }

    protected IMenuItem getMenuItem() {
        return menuItem;
    }

    protected SessionContext getSession() {
        return session; 
    }

    protected int getItemId() {
        return itemId;
    }

    protected int getMenuType() {
        return menuType;
    }

    @Override
    public String toString() {
        if (GlobalSettings.getInstance().isDebug() && menuItem != null) {
            return menuItem.toString();
        }

        return super.toString();
    }

    protected boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        // Repeat calls return at once; the cleanup runs later on the GUI thread, where it removes
        // the listener and releases the handler.
        if (disposed) {
            return;
        }

        disposed = true;

        getSession().getIGuiThread().invokeLater(new Runnable() {
            @Override
            public void run() {
                if (menuItem != null) {
                    menuItem.removeActionListener(actionListener);
                    menuItem = null;
                }
                if (resources != null) {
                    resources.release();
                    resources = null;
                }

                actionListener = null;
                session = null;
            }
        });
    }

    /**
     * Reads the enabled state of the item from the message.
     *
     * This method can be overriden in subclasses.
     */
    protected boolean readEnabledFlag(PropertyObject properties) {
        // Byte flag 2 set means the item is disabled.
        return !properties.hasByteFlags((byte) 2);
    }

    @Override
    public String getSelectionText() {
        return name;
    }

    @Override
    public void setFieldEnabled(boolean enabled) {
        userEnabled = enabled;
        menuItem.setEnabled(userEnabled && serverEnabled); 
    }

    @Override
    public boolean isChecked() {
        // Reports byte flag 4, as read in applyMessage.
        return locked;
    }

    @Override
    public boolean isEnabledState() {
        return false;
    }
     
    
}
