/*
 * Builds one menu entry from a server attribute set and wires it to a session action handler.
 * Choosing the item runs the handler, whose default action sends a menu-action packet carrying the
 * item's command id. Subclasses pick the widget through createMenuItem and the permission rule
 * through isPermitted, and the constructor calls both. The widget shows as enabled only while the
 * item is both permitted and enabled by request. dispose marks the item at once, but releases the
 * widget, listener, handler and session later on the GUI thread.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.session.resource.ImageLoader;
import com.fenbefen.client.gui.session.resource.ResourcePath;

import java.awt.Image;
import java.util.regex.Pattern;

public class MenuItemBase implements IPushButtonSession {

    /**
     * Matches a newline plus the rest of that line. Replacing every match keeps only the first
     * line; for example, "Open\nFile\nNow" becomes "Open".
     */
    private final static Pattern firstLinePattern = Pattern.compile("\n.*");

    private final int commandId;

    private final int itemType;

    private SessionContext session;

    private IMenuItem menuItem;

    private SessionActionHandler actionHandler;

    private IActionListener listener;

    private String identifier = null;

    private boolean toggleable = false;

    private boolean enabled = true;/* enabled by request */

    private boolean permitted = false;

    /**
     * Set synchronously by dispose, so a second call returns at once even before the queued
     * cleanup has run.
     */
    private boolean disposed = false;

    protected MenuItemBase(SessionContext session, AttributeSet attributes,
                           SessionActionHandler actionHandler) {
        this(session, attributes, actionHandler, false);
    }

    protected MenuItemBase(SessionContext session, AttributeSet attributes,
                           SessionActionHandler actionHandler, boolean topLevelMenu) {
        this.actionHandler = actionHandler;
        commandId = attributes.getShort(8312);
        this.session = session;
        identifier = attributes.getString(57355);
        toggleable = attributes.hasExtraOptsFlag((byte) 4);

        String menuText = attributes.getText();
        // The second argument is true when the raw text contains a tab, and only the first line of
        // the parsed text becomes the label.
        MnemonicText mnemonic = new MnemonicText(menuText,
                                                 menuText.indexOf('\t') != -1);
        menuText = firstLinePattern.matcher(mnemonic.getText()).replaceAll("");
        itemType = attributes.getShort(8443);
        // This is a virtual call: subclass overrides run here, before the subclass constructor
        // bodies, but after session and itemType are set above.
        menuItem = createMenuItem(menuText, topLevelMenu);
        actionHandler.setAction(itemType);
        actionHandler.setKey(attributes.getString(57355));

        // commandId is final, so the packet always carries the id read during construction.
        actionHandler.setDefaultAction(new Runnable() {
            public void run() {
                MenuItemBase.this.session.dispatchEvent(new Packet(Packet.MIN_MENUACTION,
                                                                commandId));
            }
        });

        listener = new IActionListener() {
            public void actionInvoked(ActionEvent e) {
                actionHandler.execute();
            }
        };

        switch (itemType) {
            case 1 :
            case 3 :
            case 4 :
                menuItem.setTextMustBeSelected(true);
                break;
            default :
                menuItem.setTextMustBeSelected(false);
        }

        // permitted is fixed here; later setEnabled() calls change only enabled.
        permitted = isPermitted(attributes);
        menuItem.addActionListener(listener);
        menuItem.setEnabled(permitted && enabled);

        // Zero or negative means no hotkey. A positive value is split by SessionUtils into a
        // remapped key and three modifier bits, tested at 8192, 4096 and 16384.
        int hotkey = attributes.getShort(8198);

        if (hotkey > 0) {
            menuItem.setHotkey(SessionUtils.remapKey(hotkey),
                          SessionUtils.hasFlag8192(hotkey),
                          SessionUtils.hasFlag4096(hotkey),
                          SessionUtils.hasFlag16384(hotkey));
        }

        if (mnemonic.getMnemonicIndex() > -1) {
            menuItem.setMnemonic(mnemonic.getMnemonicChar(),
                            mnemonic.getMnemonicIndex());
        }

        // A label in the mnemonic text names an image loaded through the session. An invalid name
        // is only reported on standard error, and the item then gets no image.
        if (mnemonic.getLabel() != null) {
            try {
                this.session.addResource(new ImageLoader(mnemonic.getLabel()) {
                    @Override
                    public void display(Image image, boolean valid) {
                        // The image can arrive after the queued cleanup of dispose() has set
                        // menuItem to null.
                        if (menuItem != null) {
                            if (valid) {
                                menuItem.setImage(image);
                            } else {
                                menuItem.setImageInvalid();
                            }
                        }
                    }
                });
            } catch (ResourcePath.InvalidPathException ex) {
                System.err
                        .println("WARNING SERVER SPECIFIED IMAGE NAME INVALID: '"
                                 + mnemonic.getLabel() + "'");
            }
        }
    }

    /**
     * The default widget is a plain item; the top-level flag is ignored here and only menu
     * subclasses use it.
     */
    protected IMenuItem createMenuItem(String label, boolean topLevelMenu) {
        return ComponentFactory.getInstance().createIMenuItem(label, false);
    }

    protected IMenuItem getMenuItem() {
        return menuItem;
    }

    protected SessionContext getSession() {
        return session;
    }

    protected int getCommandId() {
        return commandId;
    }

    protected int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    protected boolean isDisposed() {
        return disposed;
    }

    /**
     * The cleanup is queued on the GUI thread, but isDisposed reports true from the moment this
     * method is called.
     */
    public void dispose() {
        if (disposed) {
            return;
        }

        disposed = true;

        session.getIGuiThread().invokeLater(new Runnable() {
            public void run() {
                if (menuItem != null) {
                    menuItem.removeActionListener(listener);
                    menuItem = null;
                }

                if (actionHandler != null) {
                    actionHandler.release();
                    actionHandler = null;
                }

                listener = null;
                session = null;
            }
        });
    }

    /**
     * An item is permitted unless extra-opts flag 2 is set. The result is read once, during
     * construction.
     */
    protected boolean isPermitted(AttributeSet attributes) {
        return !attributes.hasExtraOptsFlag((byte) 2);
    }

    /**
     * Returns the identifier from attribute 57355, the same string passed to the handler as its
     * key.
     */
    public String getLabel() {
        return identifier;
    }

    /**
     * Changes only the requested state; the widget is enabled when both this and the fixed
     * permission are true.
     */
    public void setEnabled(boolean requested) {
        enabled = requested;
        menuItem.setEnabled(enabled && permitted);
    }

    /**
     * Reports the toggleable flag, read from extra-opts flag 4.
     */
    public boolean isJustifiable() {
        return toggleable;
    }

}
