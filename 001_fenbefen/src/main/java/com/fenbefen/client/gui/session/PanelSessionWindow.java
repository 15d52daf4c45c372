/*
 * Builds and runs one window of a session panel. The constructor creates the platform window for
 * its mode, restores or centres its geometry, and wires indicators plus settings, window and key
 * listeners. setFrame then installs or updates a HotKeyManager page from each received PanelData,
 * showing menus and focusing a field. User actions come back through sendAction and the key
 * handler, which flush deferred component values, apply the locking policy and forward packets to
 * the session panel. These paths share the content page, the lock counters and the dispatching
 * flag; most GUI changes are queued on the session's GUI thread, and closeSession and dispose tear
 * the window down.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.jtalk.PanelData;
import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.settings.SettingsListener;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IIndicator;
import com.fenbefen.client.gui.comp.IKeyConstants;
import com.fenbefen.client.gui.comp.IMainWindow;
import com.fenbefen.client.gui.comp.IMessageBox;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ITextInputCapable;
import com.fenbefen.client.gui.comp.IPopupWindow;
import com.fenbefen.client.gui.comp.IScriptIndicator;
import com.fenbefen.client.gui.comp.ISystemMenuIndicator;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;
import com.fenbefen.client.gui.comp.event.KeyStrokeEvent;
import com.fenbefen.client.gui.messages.Messages;

import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to maintain a window of jt-dataStream session.
 */
public class PanelSessionWindow {

    /**
     * Used for the popup icon warning in the constructor.
     */
    private static final Logger LOGGER = Logger.getLogger("com.fenbefen.client.gui.session.bb");
    private static final Logger RECEIVE_LOGGER = Logger.getLogger("com.fenbefen.client.gui.session.JtWindow.receive");
    private static final Logger SEND_LOGGER = Logger.getLogger("com.fenbefen.client.gui.session.JtWindow.send");
    private static final Logger LOCKING_LOGGER = Logger.getLogger("com.fenbefen.client.gui.session.JtWindow.locking");

    /**
     * Told the window id when dispose closes this window, from the GUI thread.
     */
    public interface WindowCloseListener {

        void onWindowClosed(int windowId);
    }
    /**
     * MODE_MAIN_SECONDARY has the same value as MODE_MAIN, so the constructor builds it as a main
     * window. MODE_NONE and MODE_ROOT reach the constructor's default case, which sets no window.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_MAIN = 1;
    public static final int MODE_MAIN_SECONDARY = MODE_MAIN;
    
    public static final int MODE_POPUP = 2;
    public static final int MODE_ROOT = 3;
    public static final int MODE_EMBEDDED = 4;
    public static final int MODE_INTERNAL = 5;
    private final SessionPanel sessionPanel;
    private final IWindow window;
    private final int windowId;
    private final int mode;
    private final SettingsListener settingsListener;
    private final IScriptIndicator scriptIndicator;
    private final IIndicator dataAccessIndicator;
    /**
     * 0 is the root state, in which closeSession ends the whole session. Any other value is sent
     * to the server as an action packet on close instead.
     */
    private int state = 0;
    /**
     * The page currently shown. showContent replaces it, and the key handler, sendAction and the
     * component lookups read it.
     */
    private HotKeyManager content = null;
    private WindowCloseListener closeListener;
    private boolean notLocked = true;
    /**
     * Set from the leading packet in setFrame. When the previous frame had it set, the next frame
     * recomputes the content size even if the version is unchanged.
     */
    private boolean extendedFlag = false;
    private ISystemMenuIndicator systemMenuIndicator = null;
    private GuiSize contentSize = null;
    /**
     * -1 marks that no leading packet has been seen yet. A new value that differs from the stored
     * one forces the content size to be recomputed.
     */
    private int version = -1;
    /**
     * Replaced by the menus of each menu bar built in setFrame; starts empty.
     */
    private List menus = new LinkedList();
    // Place to store most recent attribute set for caching 
    // menu atts until next packet that contains them is sent ...
    private AttributeSet lastAttributes = null;
    private boolean notHidden = true;
    /**
     * Locking policy read from the server setting in the constructor. resolveLock treats 2 and 3
     * specially and every other value as per-packet.
     */
    private int lockType = 1;
    /**
     * The window starts base-locked. Base (type 0) and additive (type 1) locks are tracked
     * separately, and the window counts as locked while either holds.
     */
    private boolean baseLocked = true;
    private int lockCount = 0;
    /**
     * True only while runDeferredComponents runs, so actions that components send during that loop
     * skip locking and a second flush.
     */
    private boolean dispatching = false;
    /**
     * Set after the first setFrame makes the window visible, so later frames neither show it again
     * nor fire the popup opening event again.
     */
    private boolean created = false;

    /**
     * previous is the window this one opens over: its system menu is deactivated and, for popups,
     * its window becomes the parent. node supplies lock, hidden, mark, child and rectangle data,
     * and container receives the window only in embedded mode.
     */
    public PanelSessionWindow(PanelSessionWindow previous,
            int windowId,
            int mode,
            int state,
            NodeState node,
            SessionPanel sessionPanel,
            IContainer container) {
        this.sessionPanel = sessionPanel;
        this.windowId = windowId;
        this.mode = mode;
        this.state = state;
        this.notLocked = node.isNotLocked();
        this.notHidden = node.isNotHidden();
        boolean maximize = false;
        // Read before the window exists; it decides how sendAction locks later.
        lockType = this.sessionPanel.getServerSettings().getIntegerSetting("LockTypeFromServer");

        // disable the previous window's system menu
        if (previous != null && previous.systemMenuIndicator != null) {
            previous.systemMenuIndicator.setActive(false);
        }

        // Create the new window

        // First create the window
        switch (this.mode) {
            case MODE_MAIN:

                // With stored settings on, a saved maximized state wins. Otherwise a stored
                // rectangle is reused when all four values differ from -1 and panel resizing is
                // off; failing that, the node's children flag is passed as in the non-stored path.
                if (isStoringSettings()) {
                    if (this.sessionPanel.getUserSettings().getBooleanSetting("panel.maximize")) {
                        window =
                                ComponentFactory.getInstance().createIMainWindow(this.sessionPanel.getUserSettings().getBooleanSetting("panel.maximize"),
                                this.sessionPanel.getClientSettings().getBooleanSetting("TitleBar"));
                    } else {
                        int x = this.sessionPanel.getUserSettings().getIntegerSetting("panel.x");
                        int y = this.sessionPanel.getUserSettings().getIntegerSetting("panel.y");
                        int width = this.sessionPanel.getUserSettings().getIntegerSetting("panel.width");
                        int height = this.sessionPanel.getUserSettings().getIntegerSetting("panel.height");
                        if (!this.sessionPanel.isPanelResizing() && x != -1 && y != -1 && width != -1 && height != -1) {
                            // Despite its name, maximize here only marks that the stored rectangle
                            // is used, which skips the centring further down.
                            maximize = true;
                            window =
                                    ComponentFactory.getInstance().createIMainWindow(new GuiRect(x, y, width, height),
                                    this.sessionPanel.getClientSettings().getBooleanSetting("TitleBar"));
                        } else {
                            window =
                                    ComponentFactory.getInstance().createIMainWindow(node.hasChildren(),
                                    this.sessionPanel.getClientSettings().getBooleanSetting("TitleBar"));
                        }
                    }
                    // Restores the saved scaling factors whenever panel resizing is on, whichever
                    // branch above created the window.
                    if (this.sessionPanel.isPanelResizing()) {
                        window.setScaling(this.sessionPanel.getUserSettings().getDoubleSetting("panel.resize.factor.width"),
                                this.sessionPanel.getUserSettings().getDoubleSetting("panel.resize.factor.height"));
                    }
                    
                } else {
                    window =
                            ComponentFactory.getInstance().createIMainWindow(node.hasChildren(),
                            this.sessionPanel.getClientSettings().getBooleanSetting("TitleBar"));
                }
                break;
            case MODE_POPUP:
                // An id above 2 means the parent is itself a popup, so the previous window is
                // cast to IPopupWindow. Otherwise the parent is the main window.
                if (windowId > 2) {
                    window =
                            ComponentFactory.getInstance().createIPopupWindow((previous != null) ? (IPopupWindow) previous.getWindow() : null,
                            notLocked,
                            node.isMarked());
                } else {
                    // the previous window is the main window on this level
                    window =
                            ComponentFactory.getInstance().createIPopupWindow((previous != null) ? (IMainWindow) previous.getWindow() : null,
                            notLocked,
                            node.isMarked());
                }

                // A missing or empty setting leaves the popup without an icon. So does a malformed
                // URL, which is logged, and so does a null image.
                String iconURL = sessionPanel.getClientSettings().getStringSetting("PopupWindowIcon");

                if (iconURL != null && iconURL.length() > 0) {
                    try {
                        URL url = new URL(iconURL);

                        Image image = ComponentFactory.getInstance().getImage(url);
                        if (image != null) {
                            ((IPopupWindow) window).setIcon(image);
                        }
                    } catch (MalformedURLException e) {
                        LOGGER.log(Level.WARNING, "Incorrect popup window icon URL", e);
                    }
                }
                break;
            case MODE_EMBEDDED:
                // The border flag is the inverse of the NoBorder setting. Only embedded windows
                // are added to the given container.
                window =
                        ComponentFactory.getInstance().createIEmbeddedWindow(!this.sessionPanel.getClientSettings().getBooleanSetting("NoBorder"));
                container.addIComponent(window);
                break;
            case MODE_INTERNAL:
                window =
                        ComponentFactory.getInstance().createIInternalFrame();
                break;
            default:

                window = null;
                break;
        }

        // Set up window level elements

        RectAttribute rect = node.getValue();

        // The node's rectangle gives the centre point in every case except a restored stored
        // rectangle.
        if (!maximize) {
            window.setCenterPosition(rect.left, rect.top);
        }
        window.setPanelResizing(this.sessionPanel.isPanelResizing());
        window.setResizable(node.isNotDisabled());

        // Keeps panel resizing in step with the client setting: values 2 and 3 turn it on, any
        // other value turns it off. dispose removes this listener again.
        settingsListener = new SettingsListener() {

            public void settingChanged(String key, Object oldValue, Object newValue) {
                if (key.equals("PanelResizing")) {
                    window.setPanelResizing(((Integer) newValue).intValue() == 2 || ((Integer) newValue).intValue() == 3);
                }
            }
        };

        this.sessionPanel.getClientSettings().addSettingsListener(settingsListener);


        // A visible window gets a system menu indicator only when the lowest bit of the SystemMenu
        // setting is set. The indicator is active while the window is locked.
        if (node.isNotHidden() && (this.sessionPanel.getClientSettings().getIntegerSetting("SystemMenu") & 1) != 0) {
            systemMenuIndicator =
                    ComponentFactory.getInstance().createSystemMenuIndicator();
            window.addIndicator(systemMenuIndicator);

            window.addLockingStateListener(new ILockingStateListener() {

                public void lockingStateChanged(IWindow source) {
                    systemMenuIndicator.setActive(source.isLocked());
                }
            });
        }

        // Every window shows the script indicator, which setStatus updates. The data access
        // indicator is created here but added or removed only through setDataAccessVisible.
        scriptIndicator =
                ComponentFactory.getInstance().createScriptIndicator();
        dataAccessIndicator =
                ComponentFactory.getInstance().createDataAccessIndicator();
        window.addIndicator(scriptIndicator);
        if (this.sessionPanel.getClientSettings().getBooleanSetting("SecureServer")) {
            window.addIndicator(createSecureIndicator());
        }
        window.addWindowListener(new IWindowListener() {

            // Goes through closeSession without forcing. In a non-root state the server is only
            // notified, and the window stays open.
            public void windowClosing() {
                closeSession(false);
            }

            public void windowOpened() {
            }

            public void windowMoved(GuiPoint location) {
                // Geometry is persisted only while isStoringSettings holds, which restricts it to
                // window 1.
                if (isStoringSettings()) {
                    PanelSessionWindow.this.sessionPanel.getUserSettings().setIntegerSettingValue("panel.x", location.x);
                    PanelSessionWindow.this.sessionPanel.getUserSettings().setIntegerSettingValue("panel.y", location.y);
                }
            }

            public void windowResized(GuiSize size) {
                // Size and both scaling factors are saved together, so the constructor can restore
                // them as a set.
                if (isStoringSettings()) {
                    PanelSessionWindow.this.sessionPanel.getUserSettings().setIntegerSettingValue("panel.width", size.width);
                    PanelSessionWindow.this.sessionPanel.getUserSettings().setIntegerSettingValue("panel.height", size.height);
                    PanelSessionWindow.this.sessionPanel.getUserSettings().setDoubleSettingValue("panel.resize.factor.height", window.getScalingFactorY());
                    PanelSessionWindow.this.sessionPanel.getUserSettings().setDoubleSettingValue("panel.resize.factor.width", window.getScalingFactorX());
                }
            }

            public void windowMaximized() {
                if (isStoringSettings()) {
                    PanelSessionWindow.this.sessionPanel.getUserSettings().setBooleanSettingValue("panel.maximize", true);
                }
            }

            public void windowRestored() {
                if (isStoringSettings()) {
                    PanelSessionWindow.this.sessionPanel.getUserSettings().setBooleanSettingValue("panel.maximize", false);
                }
            }
        });

        // Acts only while a page is shown and its hot keys are active. A key mapped in the
        // registry to a non-empty host string sends that string. Otherwise the listed function,
        // paging and Enter keys send their key label. Both paths flush deferred component values
        // first, so the server gets field contents before the key, and both consume the event.
        window.setHierarchyKeyStrokeHandler(new IHierarchyKeyStrokeHandler() {

            public void postHandleKeyStroke(KeyStrokeEvent event) {
                if (content != null) {
                    if (!content.isHotKeyActive()) {
                        return;
                    }

                    KeyMappingRegistry registry = KeyMappingRegistry.getInstance();
                    if (registry.hasMapping(event)) {
                        String name = registry.getMapping(event);
                        String hostText = sessionPanel.getIHostSession().findHostStringByName(name);
                        // A mapping with no host string, or an empty one, falls through to the
                        // fixed key list.
                        if (hostText != null && hostText.length() > 0) {
                            runDeferredComponents();
                            content.sendPacket(new Packet(Packet.MIN_SENDKEY, 0, 0, hostText));
                            event.consume();
                            return;
                        }
                    }
                    switch (event.getKeyCode()) {
                        case IKeyConstants.KEY_F1:
                        case IKeyConstants.KEY_F2:
                        case IKeyConstants.KEY_F3:
                        case IKeyConstants.KEY_F4:
                        case IKeyConstants.KEY_F5:
                        case IKeyConstants.KEY_F6:
                        case IKeyConstants.KEY_F7:
                        case IKeyConstants.KEY_F8:
                        case IKeyConstants.KEY_F9:
                        case IKeyConstants.KEY_F10:
                        case IKeyConstants.KEY_F11:
                        case IKeyConstants.KEY_F12:
                        case IKeyConstants.KEY_PAGE_DOWN:
                        case IKeyConstants.KEY_PAGE_UP:
                        case IKeyConstants.KEY_PAUSE:
                        case IKeyConstants.KEY_SCROLL_LOCK:
                        case IKeyConstants.KEY_ENTER:
                            runDeferredComponents();
                            content.sendPacket(new Packet(Packet.MIN_SENDKEY,
                                    0, 0,
                                    SessionUtils.getKeyLabel(event.getKeyCode(), event.isControlDown(),
                                    event.isShiftDown(), event.isAltDown())));
                            event.consume();
                            break;
                        default:
                            break;
                    }
                }
            }

            public void preHandleKeyStroke(KeyStrokeEvent event) {
            }
        });
    }

    /**
     * Closes the session, or notifies the server of the close when this is
     * not the root state and the close is not forced.
     * 
     * @param confirm true to close the session directly
     */
    public void closeSession(boolean confirm) {
        // Hidden windows ignore close requests entirely.
        if (!notHidden) {
            return;
        }

        // A forced close or the root state ends the session. Any other state only sends the server
        // an action carrying the state, and only when a page is shown.
        if (confirm || state == 0) {
            // When the server asks for confirmation, the dialog's button labels are translated
            // from server settings. Cancel leaves everything open.
            if (sessionPanel.getServerSettings().getBooleanSetting("CloseConfirmation")) {
                IMessageBox messageBox =
                        ComponentFactory.getInstance().createIMessageBox(sessionPanel,
                        window,
                        sessionPanel.getClientSettings().getStringSetting("MarketLongName"),
                        sessionPanel.getServerSettings().getStringSetting("CloseText"),
                        IMessageBox.OPTION_MSG_OK_MSG_CANCEL,
                        IMessageBox.ICON_QUESTION,
                        0);
                SessionUtils.applyButtonTranslations(sessionPanel.getServerSettings(), messageBox);

                int result = messageBox.show();

                if (result == IMessageBox.MSG_CANCEL) {
                    return;
                }
            }
            // The window is disposed and server communication disabled before the session is
            // stopped.
            dispose();
            sessionPanel.disableCommunicationToServer();
            if (Log.isLoggable("com.fenbefen.client.gui.GuiClient.GENERAL", Level.INFO)) {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.INFO, "Closing session ...");
            }
            sessionPanel.stopSession();
        } else {
            if (content != null) {
                // Notify server of close (if not back to root)
                content.sendPacket(new Packet(Packet.MIN_ACTION, state));
            }
        }
    }

    public IWindow getWindow() {
        return window;
    }

    /**
     * Sets the contents of the window.
     * 
     * @param frame description of the window's content
     */
    public void setFrame(PanelData frame) {
        // Same as setFrame without forced layout: the content size is kept unless the version or
        // extended flag calls for a new one.
        setFrame(frame, false);
    }
    
    /**
     * Order matters: trailing attributes are set, prepare runs, leading extra attributes are
     * applied, and then the page is shown, made visible once, laid out and focused. A frame
     * without a leading packet updates the current page instead of building a new one.
     */
    public void setFrame(PanelData frame, boolean forceLayout) {
        MenuBarBuilder menuBarBuilder = null;
        HotKeyManager hotKeyContent = null;

        boolean oldExtendedFlag = extendedFlag;
        boolean containsChildren = false;

        // A frame without extra trailing attributes reuses the last ones seen, which keeps menu
        // attributes until a packet carries new ones.
        if (frame.extraTrailing == null && lastAttributes != null) {
            frame.extraTrailing = lastAttributes;
        }

        lastAttributes = frame.extraTrailing;

        if (frame.leading != null) {
            NodeStateReader reader = new NodeStateReader(frame.leading);

            int oldVersion = version;
            version = frame.leading.getShort(8220);
            // Bit value 8 of byte attribute 4310 sets extendedFlag. The old value is kept above
            // because it, not the new one, decides the size recompute below.
            extendedFlag = (frame.leading.getByte(4310) & 8) > 0;
            containsChildren = reader.hasChildren();
            boolean versionChanged = version != oldVersion;

            // Listeners are told that the old page's named fields are gone before a new page is
            // built.
            if (content != null) {
                notifyFieldsDestroyed();
            }

            // Create the new content and its menu
            hotKeyContent = new HotKeyManager(this, sessionPanel, frame.leading, frame.extraTrailing);
            menuBarBuilder = createMenuBuilder(hotKeyContent, frame.trailing);

            RectAttribute rect = reader.getValue();

            boolean menuShowing = menuBarBuilder != null && !menuBarBuilder.isEmpty();
            // Example: a 640 by 480 rectangle in an unlocked popup without a visible menu becomes
            // a 638 by 478 content size. When none of the three conditions holds, the previous
            // contentSize is reused.
            if (forceLayout || versionChanged || oldExtendedFlag) {
                contentSize = new GuiSize(rect.width, rect.height);
                if (this.mode == PanelSessionWindow.MODE_POPUP && notLocked && !menuShowing) {
                    contentSize.width -= (2);
                    contentSize.height -= (2);
                }
            }

        } else {
            // just set content to previous if no leading packet exists ...
            hotKeyContent = content;
        }

        // Also reached for frames without a leading packet, so a trailing menu bar can update the
        // current page's menu.
        if (menuBarBuilder == null) {
            // Check for main menu in trailing packet
            menuBarBuilder = createMenuBuilder(hotKeyContent, frame.trailing);
        }

        // The menu list is replaced, and the bar set on the GUI thread, only when a menu bar was
        // built; otherwise the previous menus stay.
        if (menuBarBuilder != null) {
            menus = menuBarBuilder.getMenus();
            showMenuBar(menuBarBuilder);
        }

        if (frame.extraTrailing != null) {
            hotKeyContent.setAttributes(frame.extraTrailing);
        }

        hotKeyContent.prepare();

        if (frame.extraLeading != null) {
            hotKeyContent.applyAttributes(hotKeyContent, frame.extraLeading.attributeIterator());
        }

        showContent(hotKeyContent, contentSize, containsChildren);
        // The first frame fires the popup opening event for windows above id 1 and queues making
        // the window visible.
        if (!created) {
            if (windowId > 1) {
                sessionPanel.firePopupWindowOpening(getWindow().getTitle());
            }
            sessionPanel.getIGuiThread().runUpdateLater(new Runnable() {

                public void run() {
                    getWindow().setVisible(true);
                }
            });
            created = true;
        }

        if (frame.leading != null) {
            // only fire if session content component is actually being replaced,
            // not just updated ...
            sessionPanel.fireSessionPanelChanged();
        }

        // content is now the page that showContent just installed, so these calls act on the new
        // page.
        content.flushChangedFieldNames();

        content.layoutComponents();

        // Waits for the GUI thread, so the focus candidate is set before setFrame returns; the
        // page's focus point is passed as the offset.
        sessionPanel.getIGuiThread().runUpdateAndWait(new Runnable() {

            public void run() {
                BaseGuiComponent field = content.getFocusCandidate();
                GuiPoint offset = content.getFocusPoint();
                if (field != null) {
                    getWindow().setFocusCandidate(field.getField(), offset);
                }
            }
        });
    }

    /**
     * The bar is fetched from the builder only when the GUI thread runs the update.
     */
    private void showMenuBar(final MenuBarBuilder menuBarBuilder) {
        sessionPanel.getIGuiThread().runUpdateLater(new Runnable() {

            public void run() {
                getWindow().setIMenuBar(menuBarBuilder.getMenuBar());
            }
        });
    }

    /**
     * Returns null when the frame has no menu bar attributes. Menu actions go through a
     * SessionActionHandler bound to the given page.
     */
    private MenuBarBuilder createMenuBuilder(SessionContext context, AttributeSet menuBar) {
        if (menuBar == null) {
            return null;
        }

        return new MenuBarBuilder(context, menuBar, new SessionActionHandler(sessionPanel, context));
    }

    /**
     * Sets the close listener.
     * 
     * @param listener the listener
     */
    public void setCloseListener(WindowCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Disposes window.
     */
    public void dispose() {
        // Fires field destroyed events, releases the page and removes the settings listener before
        // the GUI thread closes the window. The call blocks until that GUI work has finished, and
        // it expects a page and a close listener to be present.
        notifyFieldsDestroyed();
        if (content != null) {
            content.release();
        }
        sessionPanel.getClientSettings().removeSettingsListener(settingsListener);
        // Windows above id 1 announce their closing with their title while the window still
        // exists.
        if (windowId > 1) {
            sessionPanel.firePopupWindowClosing(getWindow().getTitle());
        }
        sessionPanel.getIGuiThread().invokeAndWait(new Runnable() {

            public void run() {
                closeListener.onWindowClosed(windowId);
                if (systemMenuIndicator != null) {
                    systemMenuIndicator.dispose();
                }
                getWindow().setVisible(false);
                getWindow().dispose();
            }
        });
    }

    /**
     * Sets state.
     * 
     * @param state the state
     */
    public void setState(int state) {
        // Decides whether closeSession ends the session or reports the state to the server.
        this.state = state;
    }

    /**
     * Sets window lock state.
     */
    public void setLocked(final boolean locked, final int type) {
        // The counters are updated first. An unlock that the other lock type still holds back then
        // leaves the window locked and fires no state change. Example: with the base lock on,
        // setLocked(false, 1) only adjusts lockCount. Lock requests always reach the window.
        applyLock(locked, type);

        if (!locked) {
            if ((type == 1) && baseLocked) {
                return;
            } else if ((type == 0) && (lockCount > 0)) {
                return;
            }
        }

        sessionPanel.getIGuiThread().runUpdateLater(new Runnable() {

            public void run() {
                window.setLocked(locked);
            }
        });

        sessionPanel.fireSessionStateChanged(locked);
    }

    /**
     * True while the base lock holds or any additive lock remains.
     */
    boolean isLocked() {
        return baseLocked || (lockCount > 0);
    }

    /**
     * Type 0 replaces the base lock, type 1 counts additive locks without going below zero, and
     * other types change nothing.
     */
    private void applyLock(boolean locked, int type) {
        if (type == 0) {
            // set base lock
            baseLocked = locked;
        } else if (type == 1) {
            // set additive lock
            if (locked) {
                lockCount++;
            } else {
                if (lockCount > 0) {
                    lockCount--;
                }
            }
        }
    }

    /**
     * Sends an action of the current page to the server.
     */
    public void sendAction(int pageId, Packet packet) {
        // Actions from a page that is no longer shown are dropped, as are all actions when no page
        // is shown.
        if (content == null || pageId != content.getPageId()) {
            // ignore actions of other pages
            return;
        }

        // Outside a deferred flush, the window is locked according to the policy and pending
        // component values are flushed before the action. Inside one, the action is forwarded as
        // is. The same !dispatching value is passed on to the session panel.
        if (!dispatching && content != null) {
            setLocked(resolveLock(packet), 1);

            runDeferredComponents();
        }

        sessionPanel.sendAction(pageId, packet, !dispatching);
    }

    /**
     * Chooses whether the action locks and writes that choice into the packet's enabled flag
     * before it is sent. Policy 2 locks only for locking actions, policy 3 never locks, and any
     * other policy keeps the flag the packet already carries.
     */
    private boolean resolveLock(Packet packet) {
        boolean lock = false;

        switch (lockType) {
            case 2:
                lock = isLockingAction(packet);
                break;
            case 3:
                lock = false;
                break;
            default:
                // Server send for each action
                lock = packet.isEnabled();
        }

        packet.setEnabled(lock);


        return lock;
    }

    private boolean isLockingAction(Packet packet) {
        switch (packet.getElementId()) {
            case Packet.MIN_SENDKEY:
                String enterValue = packet.getText();
                if (enterValue.equals("@E")) {
                    return true;
                } else if (enterValue.equals("@u")) {
                    return true;
                } else if (enterValue.equals("@v")) {
                    return true;
                } else {
                    return false;
                }
            case Packet.MIN_ACTION:
            case Packet.MIN_LISTUP:
            case Packet.MIN_LISTDOWN:
            case Packet.MIN_LISTDBLCLICK:
                return true;
            default:
                return false;
        }
    }

    /**
     * The page swap and listener moves run later on the GUI thread, but the field is replaced and
     * the old page released right away, so lookups see the new page at once. Passing the current
     * page again does nothing.
     */
    private void showContent(final HotKeyManager newContent, final GuiSize size, final boolean maximize) {
        if (content == newContent) {
            return;
        }
        final HotKeyManager toBeRemoved = content;
        content = newContent;

        sessionPanel.getIGuiThread().runUpdateLater(new Runnable() {

            public void run() {
                IWindow wnd = getWindow();
                wnd.removeLockingStateListener(toBeRemoved);
                wnd.addLockingStateListener(newContent);

                // Reads the content field when the update runs, so it sees the page installed by
                // the newest showContent call.
                if (systemMenuIndicator != null && content.getMenuGroup() != null) {
                    systemMenuIndicator.setMenu(content.getMenuGroup().getMenu());
                }

                if (maximize) {
                    wnd.setMaximized(true);
                }

                wnd.setContentSize(size);
                wnd.setIPanelContent(newContent.getPanelContent());
            }
        });

        if (toBeRemoved != null) {
            toBeRemoved.release();
        }

        // A new page starts with no additive locks; the base lock is kept.
        lockCount = 0;
    }

    /**
     * Calls runDeferred on each component of the shown page, with dispatching set so that
     * sendAction calls they make skip locking and this flush.
     */
    private void runDeferredComponents() {
        Iterator iterator = content.getComponents();
        dispatching = true;

        while (iterator.hasNext()) {
            BaseGuiComponent component = (BaseGuiComponent) iterator.next();

            component.runDeferred();
        }

        dispatching = false;
    }

    /**
     * Returns the page ID.
     * 
     * @return the page ID
     */
    public int getContentId() {
        // Throws when no page has been shown yet rather than returning an id.
        if (content == null) {
            throw new IllegalStateException("No content set.");
        }

        return content.getPageId();
    }

    /**
     * Returns the currently focused component.
     * 
     * @return the currently focused component
     */
    public BaseGuiComponent getFocusedComponent() {
        // Maps the window's focused field back to its component on the current page, or null when
        // no component owns it.
        return findComponent(window.getFocusedPanelField());
    }

    /**
     * Delegates to the page's panel content; expects a page to be shown.
     */
    public int[] getFocusedListBoxAndColumn() {
        return content.getPanelContent().getFocusedListBoxAndColumnNumber();
    }

    /**
     * Returns the component that was focused activated last
     * 
     * @return the current focused component
     */
    public BaseGuiComponent getCurrentComponent() {
        // Unlike getFocusedComponent, asks the page which component it last recorded as focused,
        // and returns null when no page is shown.
        if (content != null) {
            return content.getFocusedComponent();
        }
        return null;
    }

    /**
     * Returns the previously focused component.
     * 
     * @return the previously focused component, null if there was none
     */
    public BaseGuiComponent getPreviousFocusedComponent() {
        return findComponent(window.getPreviousFocusedPanelField());
    }

    /**
     * Linear scan comparing fields by identity. Returns the first component whose field is the
     * given one, or null.
     */
    private BaseGuiComponent findComponent(IPanelField field) {
        Iterator iterator = content.getComponents();

        while (iterator.hasNext()) {
            BaseGuiComponent component = (BaseGuiComponent) iterator.next();

            if (component.getField() == field) {
                return component;
            }
        }

        return null;
    }

    /**
     * Finds a component by its name.
     * 
     * @param name the name
     * @return the component or null
     */
    public BaseGuiComponent getComponent(String name) {
        return content.findComponent(name);
    }

    /**
     * Finds a component by its ID.
     * 
     * @param id the ID
     * @return the component or null
     */
    public BaseGuiComponent getComponent(int id) {
        return content.getComponentById(id);
    }

    /**
     * Only components with a name produce an event.
     */
    private void notifyFieldsDestroyed() {
        Iterator iterator = content.getComponents();

        while (iterator.hasNext()) {
            BaseGuiComponent component = (BaseGuiComponent) iterator.next();

            if (component.getComponentName() != null) {
                sessionPanel.firePanelFieldDestroyed(component.getComponentName());
            }
        }
    }

    /**
     * Also requires the server setting ClientStoreSettingsEnabled. Position, size, scaling and
     * maximized state are read and written only behind this check.
     */
    private boolean isStoringSettings() {
        // Settings are stored only for window 1.
        return sessionPanel.getServerSettings().getBooleanSetting("ClientStoreSettingsEnabled") && (windowId == 1);
    }

    /**
     * Queued on the GUI thread; the value is passed to the script indicator as given.
     */
    void setStatus(final int status) {
        sessionPanel.getIGuiThread().invokeLater(new Runnable() {

            public void run() {
                scriptIndicator.setState(status);
            }
        });
    }

    /**
     * The certificate popup text is the cipher spec text, a blank line, then the certificate chain
     * text. The labels and title come from the message bundle.
     */
    private IIndicator createSecureIndicator() {
        HashMap<String, String> properties = new HashMap();

        String data = sessionPanel.getCipherSpecText();
        data += "\n\n";
        data += sessionPanel.getCertificateChainText();
        properties.put("TextCertificateChainText", data);

        String label = Messages.getString("LABEL.OK");
        properties.put("TextLabelOk", label);

        label = Messages.getString("LABEL.COPY");
        properties.put("TextLabelCopy", label);

        label = Messages.getString("LABEL.PRINT");
        properties.put("TextLabelPrint", label);

        String title = Messages.getString("TITLE.CERTIFICATE_CHAIN_POPUP");
        properties.put("Title", title);

        return ComponentFactory.getInstance().createSecureSessionIndicator(properties);
    }

    /**
     * The indicator is added or removed on the GUI thread, not at the time of this call.
     */
    public void setDataAccessVisible(final boolean visible) {
        sessionPanel.getIGuiThread().invokeLater(new Runnable() {

            public void run() {
                if (visible) {
                    window.addIndicator(dataAccessIndicator);
                } else {
                    window.removeIndicator(dataAccessIndicator);
                }
            }
        });
    }

    List getMenuList() {
        return menus;
    }

    public SessionPanel getSessionPanel() {
        return sessionPanel;
    }

    public int getWindowId() {
        return windowId;
    }

    /**
     * Switches the text inputs of the shown page between insert and overtype mode.
     */
    void setInsertMode(final boolean insertMode) {
        // Does nothing when no page is shown. Otherwise every text input of the page is switched,
        // with overtype the opposite of insertMode.
        if (content == null) {
            return;
        }
        // The iterator is taken now but walked on the GUI thread, so it belongs to the page shown
        // at this call.
        final Iterator iterator = content.getComponents();
        sessionPanel.getIGuiThread().runUpdateLater(new Runnable() {

            public void run() {
                while (iterator.hasNext()) {
                    IPanelField field = ((BaseGuiComponent) iterator.next()).getField();
                    if (field instanceof ITextInputCapable) {
                        ((ITextInputCapable) field).setOverTypeMode(!insertMode);
                    }
                }
            }
        });
    }

    /**
     * Gives the focus back to the field that had it last.
     */
    public void focusActiveField() {
        // The component is picked now; when the page recorded none, the window itself takes focus.
        final BaseGuiComponent component = getCurrentComponent();
        sessionPanel.getIGuiThread().runUpdateLater(new Runnable() {

            public void run() {
                if (component != null) {
                    getWindow().setFocusCandidate(component.getField(), null);
                } else {
                    getWindow().focus();
                }
            }
        });
    }

    /**
     * Asks the page to refresh its content; expects a page to be shown.
     */
    public void refresh() {
        content.refreshContent();
    }
}
