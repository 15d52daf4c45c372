/*
 * Wraps one window of a server-driven session and keeps it in step with the packets and actions
 * that flow through its host. The constructor picks a concrete window from the type code and stack
 * level, then attaches indicators, a settings listener, window listeners and post-key handling.
 * updateContent turns each PacketHolder into a panel, menu, child and field state, swaps the panel
 * in on the GUI thread and shows the window once. sendAction flushes field values before handing
 * an action to the host, and setLocked combines a server lock flag with a client lock counter.
 * Closing runs requestClose, then closeSession, then disposeWindow, and most GUI changes are
 * queued onto the host's GUI thread.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.compressed.PacketHolder;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.settings.SettingsListener;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.Stopwatch;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.ICollapsibleWindow;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IIndicator;
import com.fenbefen.client.gui.comp.IMainWindow;
import com.fenbefen.client.gui.comp.IMessageBox;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IPopupWindow;
import com.fenbefen.client.gui.comp.IScriptIndicator;
import com.fenbefen.client.gui.comp.ISystemMenuIndicator;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.ICollapsiblePaneListener;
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
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionWindow {

    /**
     * All debug output from these loggers is guarded by both GlobalSettings debug mode and the
     * level check, so messages are only built when both hold.
     */
    private static final Logger logger = Logger.getLogger("com.fenbefen.client.gui.session.eb");

    private static final Logger receiveLogger = Logger.getLogger("com.fenbefen.client.gui.session.JtWindow.receive");

    private static final Logger sendLogger = Logger.getLogger("com.fenbefen.client.gui.session.JtWindow.send");

    private static final Logger lockingLogger = Logger.getLogger("com.fenbefen.client.gui.session.JtWindow.locking");

    /**
     * TYPE_NONE, TYPE_DIALOG and any code without a constructor case, such as 6, reach the default
     * branch, which leaves the window null and ends in a RuntimeException.
     */
    public static final int TYPE_NONE = 0;

    public static final int TYPE_MAIN = 1;

    /**
     * Shares the value 1 with TYPE_MAIN, so the constructor handles it in the main-window branch.
     */
    public static final int TYPE_MAIN_CLASSIC = 1;

    public static final int TYPE_POPUP = 2;

    public static final int TYPE_DIALOG = 3;

    public static final int TYPE_EMBEDDED = 4;

    public static final int TYPE_INTERNAL = 5;

    public static final int TYPE_COLLAPSIBLE = 7;

    private final SessionHost host;

    private final IWindow window;

    /**
     * Level 1 is the main window, the only one whose bounds are stored. Above 1, popup opening and
     * closing events are fired. Above 2, a popup is owned by another popup rather than by the main
     * window.
     */
    private final int stackLevel;

    private final int windowType;

    private final SettingsListener settingsListener;

    private final IScriptIndicator scriptIndicator;

    private final IIndicator dataAccessIndicator;

    /**
     * When non-zero, a non-forced close request is sent to the server as an action carrying this
     * code instead of ending the session.
     */
    private int closeCode = 0;

    private SessionPanel currentPanel = null;

    private WindowCloseListener windowCloseCallback;

    private boolean decorated = true;

    private boolean displayFlagSet = false;

    private ISystemMenuIndicator systemMenuIndicator = null;

    /**
     * Recomputed in updateContent only when new content arrives and one of its size conditions
     * holds; otherwise the previous size is passed on to setCurrentPanel.
     */
    private GuiSize contentSize = null;

    /**
     * Starts at -1 and is compared with the id of each new content packet to tell whether the
     * content changed.
     */
    private int containerId = -1;

    private List<MenuItemField> menuItems = new LinkedList<MenuItemField>();

    /**
     * Remembered so a later packet without a property reuses the last one received.
     */
    private PropertyObject lastProperty = null;

    private boolean closable = true;

    /**
     * Read from the server settings in the constructor. In resolveLocking, 2 locks only on the
     * opcodes isImmediateLock lists, 3 never locks, and any other value uses the action's own
     * locking flag.
     */
    private int lockTypeFromServer = 1;

    private MenuBarBuilder menuBuilder = null;

    /**
     * Starts true, so a client-side unlock cannot unlock the window until the server has sent its
     * own unlock.
     */
    private boolean serverLocked = true;

    /**
     * Counts nested client locks. It never goes below zero and is reset when the panel changes.
     */
    private int clientLockCount = 0;

    /**
     * True only while sendFieldActions refreshes the fields. sendAction calls made during that
     * time skip the lock-and-flush step and pass false to the host.
     */
    private boolean sendingFieldActions = false;

    /**
     * Makes sure updateContent queues setVisible and fires the popup opening event only on the
     * first update.
     */
    private boolean windowShown = false;

    public SessionWindow(final SessionWindow parent, final int stackLevel, final int windowType, final int closeCode,
            final SessionState sessionState, final SessionHost host, IContainer parentContainer) {
        if (GlobalSettings.getInstance().isDebug()) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Creating new JtWindow, stacklevel = " + stackLevel);
            }
        }

        this.host = host;
        this.stackLevel = stackLevel;
        this.windowType = windowType;
        this.closeCode = closeCode;
        decorated = sessionState.isDecorated();
        closable = sessionState.isClosable();

        // Set only when the main window is created from stored user bounds; in that case the later
        // centering step is skipped so the stored position is kept.
        boolean panelResized = false;
        lockTypeFromServer = host.getServerSettings().getIntegerSetting("LockTypeFromServer");
        if (GlobalSettings.getInstance().isDebug()) {
            if (lockingLogger.isLoggable(Level.FINE)) {
                lockingLogger.fine("The server has sent for locking type: " + lockTypeFromServer);
            }
        }

        // Deactivates the parent's system-menu indicator while this window is opened on top of it.
        if (parent != null && parent.systemMenuIndicator != null) {
            parent.systemMenuIndicator.setActive(false);
        }

        switch (this.windowType) {
        case TYPE_MAIN: {

            if (isStoreSettingsEnabled()) {
                // A stored maximized state wins over stored bounds.
                if (host.getUserSettings().getBooleanSetting("panel.maximize")) {
                    window = ComponentFactory.getInstance().createIMainWindow(host.getUserSettings().getBooleanSetting("panel.maximize"), host.getClientSettings().getBooleanSetting("TitleBar"));
                }
                else {
                    int x = host.getUserSettings().getIntegerSetting("panel.x");
                    int y = host.getUserSettings().getIntegerSetting("panel.y");
                    int width = host.getUserSettings().getIntegerSetting("panel.width");
                    int height = host.getUserSettings().getIntegerSetting("panel.height");

                    // Example: stored x=10, y=20, width=800, height=600 with panel resizing off
                    // gives a window at those bounds. If any value is -1, or resizing is on, the
                    // session state rectangle is used instead.
                    if (!host.isPanelResizing() && x != -1 && y != -1 && width != -1 && height != -1) {
                        panelResized = true;
                        window = ComponentFactory.getInstance().createIMainWindow(new GuiRect(x, y, width, height), host.getClientSettings().getBooleanSetting("TitleBar"));
                    }
                    else {
                        window = ComponentFactory.getInstance().createIMainWindow(sessionState.getRect(), host.getClientSettings().getBooleanSetting("TitleBar"));
                    }
                }

                // With panel resizing on, the stored scale factors are applied on top of whichever
                // rectangle was used.
                if (host.isPanelResizing()) {
                    window.setScaling(host.getUserSettings().getDoubleSetting("panel.resize.factor.width"), host.getUserSettings().getDoubleSetting("panel.resize.factor.height"));
                }
            }
            else {
                window = ComponentFactory.getInstance().createIMainWindow(sessionState.getRect(), host.getClientSettings().getBooleanSetting("TitleBar"));
            }
            break;
        }
        case TYPE_POPUP: {
            /*
             * Above stack level 2 the parent is another popup window,
             * otherwise it is the main window.
             */
            if (stackLevel > 2) {
                // The parent's window is cast to the kind that matches the stack level. A null
                // parent gives the popup no owner.
                window = ComponentFactory.getInstance().createIPopupWindow(parent != null ? (IPopupWindow) parent.getWindow() : null, decorated, sessionState.isModal());
            }
            else {
                window = ComponentFactory.getInstance().createIPopupWindow(parent != null ? (IMainWindow) parent.getWindow() : null, decorated, sessionState.isModal());
            }

            // A non-empty icon setting is parsed as a URL. A malformed value is logged as a
            // warning and the popup keeps its default icon, and the icon is also skipped when no
            // image is returned.
            String popupIconName = host.getClientSettings().getStringSetting("PopupWindowIcon");

            if (popupIconName != null && popupIconName.length() > 0) {
                try {
                    URL popupIconUrl = new URL(popupIconName);
                    Image icon = ComponentFactory.getInstance().getImage(popupIconUrl);
                    if (icon != null) {
                        ((IPopupWindow) window).setIcon(icon);
                    }
                }
                catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "Incorrect popup window icon URL", e);
                }
            }

            break;
        }
        case TYPE_EMBEDDED: {
            // The window gets a border unless the client setting NoBorder is true. This type needs
            // a non-null parentContainer, since the window is added to it right away.
            window = ComponentFactory.getInstance().createIEmbeddedWindow(!host.getClientSettings().getBooleanSetting("NoBorder"));
            parentContainer.addIComponent(window);
            break;
        }
        case TYPE_INTERNAL: {
            window = ComponentFactory.getInstance().createIInternalFrame();
            break;
        }
        // Needs a parent whose window is a main window; with no parent the window stays null and
        // construction fails below.
        case TYPE_COLLAPSIBLE: {
            RectProperty rectProperty = sessionState.getSavedBounds();

            if (parent != null) {
                ICollapsibleWindow collapsibleWindow = ComponentFactory.getInstance().createICollapsibleWindow((IMainWindow) parent.getWindow(), rectProperty);

                collapsibleWindow.addCollapsiblePaneListener(new ICollapsiblePaneListener() {

                    @Override
                    public void paneOpen(int index) {
                        // Ignore
                    }

                    @Override
                    public void paneClose() {
                        // Closing the pane sends an action built with 46 for the current panel's
                        // container id through sendAction, so it relies on a panel having been set
                        // by then.
                        sendAction(currentPanel.getContainerId(), new Action2(46, 0, currentPanel.getContainerId()));
                    }
                });
                window = collapsibleWindow;
            }
            else {
                window = null;
            }
            break;
        }
        default:
            window = null;
            if (GlobalSettings.getInstance().isDebug()) {
                // The assert only fires in debug mode with Java assertions enabled; in every case
                // the null window leads to the exception below.
                assert (false) : "Unknown window type";
            }
        }

        RectProperty rectProperty = sessionState.getSavedBounds();

        if (window != null) {
            if (!panelResized) {
                // The saved bounds' x and y are used as the center position unless stored
                // main-window bounds were applied.
                window.setCenterPosition(rectProperty.x, rectProperty.y);
            }
            window.setPanelResizing(host.isPanelResizing());
            window.setResizable(sessionState.isResizable());
        }
        else {
            throw new RuntimeException("Window is not initialized");
        }

        // Keeps the window's resizing mode in step with the client setting: the values 2 and 3
        // turn it on, and any other integer turns it off.
        settingsListener = new SettingsListener() {
            @Override
            public void onSettingChanged(String propertyName, Object oldValue, Object newValue) {
                if (propertyName.equals("PanelResizing")) {
                    window.setPanelResizing(((Integer) newValue).intValue() == 2 || ((Integer) newValue).intValue() == 3);
                }
            }
        };

        // Removed again in disposeWindow, so the settings object does not keep notifying a
        // disposed window.
        this.host.getClientSettings().addSettingsListener(settingsListener);

        // Example: with a closable session, SystemMenu=3 gives 3&1=1 and a system-menu indicator,
        // while SystemMenu=2 gives 0 and a busy indicator.
        if (sessionState.isClosable() && (host.getClientSettings().getIntegerSetting("SystemMenu") & 1) != 0) {
            systemMenuIndicator = ComponentFactory.getInstance().createSystemMenuIndicator();
        }
        else {
            systemMenuIndicator = ComponentFactory.getInstance().createBusyIndicator();
        }

        // The indicator follows the window's locked state through the locking-state listener.
        if (systemMenuIndicator != null) {
            window.addIndicator(systemMenuIndicator);
            window.addLockingStateListener(new ILockingStateListener() {
                @Override
                public void lockingStateChanged(IWindow window) {
                    systemMenuIndicator.setActive(window.isLocked());
                }
            });
        }

        scriptIndicator = ComponentFactory.getInstance().createScriptIndicator();
        // The data-access indicator is created here but only added or removed by
        // setDataAccessIndicator.
        dataAccessIndicator = ComponentFactory.getInstance().createDataAccessIndicator();
        window.addIndicator(scriptIndicator);

        if (host.getClientSettings().getBooleanSetting("SecureServer")) {
            window.addIndicator(createCertificateIndicator());
        }

        /* Window level properties updated */
        window.addWindowListener(new IWindowListener() {
            @Override
            public void windowClosing() {
                requestClose(false);
            }

            @Override
            public void windowClosed() {
                // Ignore
            }

            @Override
            public void windowOpened() {
                // Ignore
            }

            @Override
            public void windowMoved(GuiPoint point) {
                if (isStoreSettingsEnabled()) {
                    host.getUserSettings().setIntegerSettingValue("panel.x", point.x);
                    host.getUserSettings().setIntegerSettingValue("panel.y", point.y);
                }
            }

            @Override
            public void windowResized(GuiSize size) {
                if (isStoreSettingsEnabled()) {
                    host.getUserSettings().setIntegerSettingValue("panel.width", size.width);
                    host.getUserSettings().setIntegerSettingValue("panel.height", size.height);
                    host.getUserSettings().setDoubleSettingValue("panel.resize.factor.height", window.getScalingFactorY());
                    host.getUserSettings().setDoubleSettingValue("panel.resize.factor.width", window.getScalingFactorX());
                }
            }

            @Override
            public void windowMaximized() {
                if (isStoreSettingsEnabled()) {
                    host.getUserSettings().setBooleanSettingValue("panel.maximize", true);
                }
            }

            @Override
            public void windowRestored() {
                if (isStoreSettingsEnabled()) {
                    host.getUserSettings().setBooleanSettingValue("panel.maximize", false);
                }
            }
        });

        // Keys are handled only after the component hierarchy has seen them, and nothing happens
        // while there is no panel or the panel is disabled.
        window.setHierarchyKeyStrokeHandler(new IHierarchyKeyStrokeHandler() {

            @Override
            public void preHandleKeyStroke(KeyStrokeEvent event) {
            }

            @Override
            public void postHandleKeyStroke(KeyStrokeEvent event) {
                if (currentPanel == null || !currentPanel.isEnabled()) {
                    return;
                }

                switch (event.getId()) {
                // Only events with id 401 are handled; other ids fall through without effect.
                case 401: {

                    HotkeyMap hotkeys = HotkeyMap.getInstance();

                    // A hotkey whose action name resolves to a non-empty host string wins over the
                    // key-code table below. Field values are flushed first so the server sees them
                    // before the key action.
                    if (hotkeys.matches(event)) {
                        String keyMapName = hotkeys.getAction(event);
                        String keyHostName = host.getIHostSession().findHostStringByName(keyMapName);

                        if (keyHostName != null && keyHostName.length() > 0) {
                            sendFieldActions();
                            currentPanel.addMessage(new Action2(1, 0, 0, keyHostName));

                            event.consume();
                            return;
                        }
                    }

                    // Mapped key codes are sent to the host as general
                    // actions and consumed
                    boolean specialKey = false;
                    // Only the key codes listed here are turned into general actions; any other
                    // key is left to the component that has it.
                    switch (event.getKeyCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 61:
                    case 62:
                    case 66:
                    case 80:
                    case 81: {
                        specialKey = true;
                        break;
                    }
                    default:
                        break;
                    }

                    if (specialKey) {
                        sendFieldActions();
                        // The key code and the Ctrl, Shift and Alt state are mapped to the string
                        // the host expects, and the event is consumed so no component handles it
                        // again.
                        currentPanel.addMessage(new Action2(1, 0, 0, KeyCodeMapper.getKeyCodeString(event.getKeyCode(), event.isControlDown(), event.isShiftDown(), event.isAltDown())));

                        event.consume();
                    }
                    break;
                }
                }
            }
        });
    }

    /**
     * Decides whether a close only notifies the server or ends the session. force skips the
     * close-code path.
     */
    public void requestClose(boolean force) {
        if (!closable) {
            // Windows that are not closable ignore close requests.
            return;
        }

        // Example: with closeCode=5 and force false, an action built with opcode 2 and code 5 is
        // queued on the current panel and the window stays open. With no current panel nothing
        // happens.
        if (!force && closeCode != 0) {
            if (currentPanel != null) {
                currentPanel.addMessage(new Action2(2, closeCode));
            }
        }
        else {
            // Reached when force is true or closeCode is 0. Whether to ask first is a server
            // setting.
            boolean confirmationEnabled = host.getServerSettings().getBooleanSetting("CloseConfirmation");

            if (confirmationEnabled) {
                // Show the confirmation dialog
                IMessageBox messageBox = ComponentFactory.getInstance().createIMessageBox(host, window, host.getClientSettings().getStringSetting("MarketLongName"), host.getServerSettings().getStringSetting("CloseText"), 1, 2, 0, new IntCallback() {

                    @Override
                    public void invoke(int result) {
                        // A result of 2 keeps the session open; any other result closes it.
                        if (result == 2) {
                            // Do nothing
                        }
                        else {
                            // User has confirmed that it is ok to
                            // close this session.
                            closeSession();

                        }
                    }
                });
                // Button labels and keys are set from the server settings before the box is shown.
                KeyCodeMapper.setupMessageBoxButtons(host.getServerSettings(), messageBox);
                messageBox.show();
            }
            else {
                // No confirmation needed, just shut down the session.
                closeSession();
            }
        }
    }

    /**
     * Disposes the window before disabling server communication and stopping the session; a null
     * host makes this a no-op.
     */
    public void closeSession(){
        if (host != null) {
            disposeWindow();
            
            host.disableCommunicationToServer();
            if (Log.isLoggable("com.fenbefen.client.gui.GuiClient.GENERAL", Level.INFO)) {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.INFO, "Closing session ...");
            }
            host.stopSession();
        }
    }
    
    public IWindow getWindow() {
        return window;
    }

    /**
     * Same as the two-argument form with handleFields true.
     */
    public void updateContent(PacketHolder container) {
        updateContent(container, true);
    }

    /**
     * Applies one server packet: optional new content, menu, child properties and field updates,
     * then installs the panel and moves focus. The steps are timed under the logger name used by
     * the stopwatch.
     */
    public void updateContent(PacketHolder container, boolean handleFields) {
        if (GlobalSettings.getInstance().isDebug()) {
            if (receiveLogger.isLoggable(Level.FINE)) {
                receiveLogger.fine("PANEL UPDATE: (stack level = " + stackLevel + ") " + container);
            }
        }

        boolean contentChanged = false;
        boolean displayFlagSetBefore = displayFlagSet;
        boolean readOnlyBefore = false;

        MenuBarBuilder newMenuBarBuilder = null;

        // A packet without a property reuses the last one received, so child windows are reloaded
        // from it.
        if (container.property == null && lastProperty != null) {
            container.property = lastProperty;
        }

        lastProperty = container.property;

        SessionPanel panel;

        if (container.content != null) {
            StateFlagsAdapter fl = new StateFlagsAdapter(container.content);

            int oldContainerId = containerId;
            // The container id is the int at key 8220 of the content, and the display flag is bit
            // 8 of the byte at key 4310. Example: a byte of 0x0C gives 0x0C&8=8, so the flag is
            // set.
            containerId = container.content.getInt(8220);
            displayFlagSet = (container.content.getByte(4310) & 8) > 0 ? true : false;
            readOnlyBefore = fl.isReadOnly();

            contentChanged = containerId != oldContainerId ? true : false;

            // Destroyed-field events for the old panel are fired before the new panel's fields
            // exist.
            if (currentPanel != null) {
                notifyFieldsDestroyed();
            }

            // Cleared so buildMenu creates a fresh builder for the new panel instead of updating
            // the old one.
            menuBuilder = null;

            Stopwatch sw = new Stopwatch("com.fenbefen.client.gui.session.eb").start("new panel content");

            panel = JtFactory.getInstance().createSession(this, host, container.content, container.property);
            sw.stop();
            sw.start("new menu");
            newMenuBarBuilder = buildMenu(panel, container.menu);

            RectProperty rc = fl.getBounds();
            boolean hasWindowMenu = newMenuBarBuilder != null && !newMenuBarBuilder.isEmpty();

            // The content size is recomputed when fields are handled, when the container id
            // changed, or when the previous content had the display flag set; otherwise the last
            // size is kept.
            if (handleFields || contentChanged || displayFlagSetBefore) {
                contentSize = new GuiSize(rc.width, rc.height);
                adjustContentSize(contentSize, windowType, decorated, hasWindowMenu);
            }

            sw.stop();
        }
        else {
            // Precondition: an earlier packet must have carried content, since the steps below
            // call methods on panel.
            panel = currentPanel;
        }

        Stopwatch sw = new Stopwatch("com.fenbefen.client.gui.session.eb").start("update menu");

        // With new content the menu is already built above; otherwise an existing builder is
        // updated with this packet's menu property.
        if (newMenuBarBuilder == null) {
            newMenuBarBuilder = buildMenu(panel, container.menu);
        }

        // A null builder means the packet had no menu property, so the current menu bar and menu
        // items stay as they are.
        if (newMenuBarBuilder != null) {
            menuItems = newMenuBarBuilder.getMenuItems();
            setMenuBar(newMenuBarBuilder);
        }

        sw.stop();
        sw.start("update popups");

        if (container.property != null) {
            panel.loadChildren(container.property);
        }

        sw.stop();
        sw.start("update fields");
        // Focus candidates are cleared before field updates are applied, so the candidate read at
        // the end comes from this update.
        panel.clearFocusCandidates();

        if (container.fieldUpdates != null) {
            panel.applyFieldUpdates(panel, container.fieldUpdates.getFieldValues());
        }

        sw.stop();
        sw.start("update content");

        // When the panel was reused this is a no-op, because setCurrentPanel returns early for the
        // same panel.
        setCurrentPanel(panel, contentSize, readOnlyBefore);

        sw.stop();
        // The window is made visible once, after the first panel has been queued, and popups
        // announce their title first.
        if (!windowShown) {
            if (this.stackLevel > 1) {
                host.firePopupWindowOpening(getWindow().getTitle());
            }

            host.getIGuiThread().runUpdateLater(new Runnable() {

                @Override
                public void run() {
                    getWindow().setVisible(true);
                }
            });
            windowShown = true;
        }

        if (container.content != null) {
            host.fireSessionPanelChanged();
        }

        currentPanel.flushChangedFieldNames();

        // Blocks until focus has been moved on the GUI thread; nothing happens when the panel has
        // no focus candidate.
        host.getIGuiThread().runUpdateAndWait(new Runnable() {

            @Override
            public void run() {
                IPanelField focusCandidate = currentPanel.getFocusCandidateField();
                GuiPoint focusCandidatePoint = currentPanel.getFocusCandidatePoint();
                IPanelField cursorField = currentPanel.getCursorField();
                GuiPoint cursorPoint = currentPanel.getCursorPoint();

                if (focusCandidate != null) {
                    getWindow().setFocusCandidate(focusCandidate, focusCandidatePoint, cursorField, cursorPoint);
                }
            }
        });

    }

    /**
     * Changes size in place. Example: a decorated popup without a window menu and content 400x300
     * becomes 398x298; every other case keeps the size unchanged.
     */
    protected void adjustContentSize(GuiSize size, int windowType, boolean isDecorated, boolean hasWindowMenu) {
        if (windowType == TYPE_POPUP && isDecorated && !hasWindowMenu) {
            size.width -= 2;
            size.height -= 2;
        }

    }

    /**
     * Stores the builder so the next buildMenu call updates it, and installs its menu bar later on
     * the GUI thread.
     */
    private void setMenuBar(final MenuBarBuilder menuBarBuilder) {
        this.menuBuilder = menuBarBuilder;
        host.getIGuiThread().runUpdateLater(new Runnable() {

            @Override
            public void run() {
                window.setIMenuBar(menuBarBuilder.getMenuBar());
            }
        });
    }

    /**
     * Returns null with no menu property. Otherwise the current builder is updated in place and
     * returned, or a new one is built; each call gets a new command handler bound to the context.
     */
    private MenuBarBuilder buildMenu(final SessionContext context, final PropertyObject property) {
        if (property == null) {
            // No menu property
            return null;
        }

        if (menuBuilder != null) {
            menuBuilder.update(context, property, new MenuCommandHandler(host, context));
            return menuBuilder;
        }
        else {
            return new MenuBarBuilder(context, property, new MenuCommandHandler(host, context));
        }
    }

    /**
     * disposeWindow calls this listener on the GUI thread with the stack level, so it is expected
     * to be set before the window is disposed.
     */
    public void setCloseCallback(WindowCloseListener listener) {
        this.windowCloseCallback = listener;
    }

    /**
     * Order: field-destroyed events, disposal of the current panel, removal of the settings
     * listener, the popup closing event, then on the GUI thread, waiting for it, the close
     * callback, indicator disposal, hiding and disposing the window.
     */
    public void disposeWindow() {
        notifyFieldsDestroyed();

        if(currentPanel!=null) {
            currentPanel.dispose3();
        }
        
        host.getClientSettings().removeSettingsListener(settingsListener);

        if (stackLevel > 1) {
            host.firePopupWindowClosing(getWindow().getTitle());
        }

        host.getIGuiThread().invokeAndWait(new Runnable() {

            @Override
            public void run() {
                windowCloseCallback.onClosed(stackLevel);
                if (systemMenuIndicator != null) {
                    systemMenuIndicator.dispose();
                }
                getWindow().setVisible(false);
                getWindow().dispose();
            }
        });
    }

    /**
     * Takes effect on the next requestClose; 0 makes a user close end the session.
     */
    public void setCloseCode(int code) {
        closeCode = code;
    }

    /**
     * flag 1 is a client lock and flag 0 a server lock. Locking is always applied, but an unlock
     * only reaches the window when the other side holds no lock. Example: a server unlock while
     * clientLockCount is 1 updates serverLocked and returns, so the window stays locked.
     */
    public void setLocked(boolean locked, int flag) {
        updateLockState(locked, flag);

        if (GlobalSettings.getInstance().isDebug()) {
            if (lockingLogger.isLoggable(Level.FINE)) {
                StringBuffer sb = new StringBuffer();
                // The arrow shows the combined state, which is locked when the server lock is set
                // or any client lock is counted.
                sb.append("JtWindow[" + getWindow() + "].setLocked(" + locked + ", " + (flag == 1 ? "Client" : "Server") + ") -> " + (serverLocked || clientLockCount > 0)).append(" (Server: ").append(serverLocked ? "locked" : "unlocked").append(", Client lock count = ").append(clientLockCount).append(")");
                lockingLogger.fine(sb.toString());
            }
        }

        if (!locked) {
            if (flag == 1 && serverLocked) {
                return;
            }
            else if (flag == 0 && clientLockCount > 0) {
                return;
            }
        }

        host.getIGuiThread().runUpdateLater(new Runnable() {

            @Override
            public void run() {
                getWindow().setLocked(locked);

                if (GlobalSettings.getInstance().isDebug()) {
                    if (lockingLogger.isLoggable(Level.FINE)) {
                        lockingLogger.fine("JtWindow[" + getWindow() + "].setLocked(" + locked + ")");
                    }
                }
            }
        });

        // Fired only when the lock change was actually queued for the window.
        host.fireSessionStateChanged(locked);
    }

    /**
     * Other flag values change no state. An unlock with a zero client count leaves the count at
     * zero.
     */
    private void updateLockState(boolean locked, int flag) {
        if (flag == 0) {
            serverLocked = locked;
        }
        else if (flag == 1) {
            if (locked) {
                clientLockCount++;
            }
            else if (clientLockCount > 0) {
                clientLockCount--;
            }
        }
    }

    /**
     * Actions for a container other than the current panel's are dropped. Outside a field flush,
     * the locking decision is applied as a client lock and field values are flushed before the
     * action itself is sent.
     */
    public void sendAction(int containerId, final Action2 action) {
        if (currentPanel == null || containerId != currentPanel.getContainerId()) {
            return;
        }

        if (sendingFieldActions == false) {
            boolean locking = resolveLocking(action);
            setLocked(locking, 1);
            sendFieldActions();
        }

        // The last argument is true for a top-level action and false for actions sent while fields
        // are being flushed.
        host.sendAction(containerId, action, !sendingFieldActions);
    }

    /**
     * Writes the decision back into the action, so the host sees the same locking flag that was
     * applied to the window.
     */
    private boolean resolveLocking(Action2 action) {
        boolean lockAction = false;
        switch (lockTypeFromServer) {
        case 2:
            lockAction = isImmediateLock(action);
            break;
        case 3:
            lockAction = false;
            break;
        default:
            lockAction = action.isLocking();
            break;
        }

        action.setLocking(lockAction);
        return lockAction;
    }

    private boolean isImmediateLock(Action2 action) {
        switch (action.getOpcode()) {
        case 2:
        case 10:
        case 11:
        case 15:
            return true;
        case 1: {
            if (action.getGeneralString().equals("@E") || action.getGeneralString().equals("@u") || action.getGeneralString().equals("@v")) {
                return true;
            }
            break;
        }
        default:
            break;
        }
        return false;
    }

    /**
     * Passing the current panel again is a no-op and keeps the client lock count. Otherwise the
     * window changes are queued for the GUI thread while the previous panel is disposed right away
     * on the calling thread.
     */
    private void setCurrentPanel(final SessionPanel panel, final GuiSize size, final boolean maximized) {
        if (currentPanel == panel) {
            return;
        }

        final SessionPanel previousPanel = currentPanel;
        currentPanel = panel;

        host.getIGuiThread().runUpdateLater(new Runnable() {

            @Override
            public void run() {
                IWindow _window = getWindow();
                // The locking-state listener moves from the old panel to the new one, so only the
                // shown panel follows lock changes.
                _window.removeLockingStateListener(previousPanel);
                _window.addLockingStateListener(panel);

                // Reads the currentPanel field when the runnable runs, not the panel argument.
                if (systemMenuIndicator != null && currentPanel.getRootPanel() != null) {
                    systemMenuIndicator.setMenu(currentPanel.getRootPanel().getIMenu());
                }

                // The flag passed as maximized comes from updateContent's isReadOnly result; true
                // maximizes the window before the content is set.
                if (maximized) {
                    _window.setMaximized(true);
                }

                _window.setContentSize(size);
                _window.setIPanelContent(panel.createPanelContent());
            }
        });

        if (previousPanel != null) {
            previousPanel.dispose3();
        }

        // Client locks are reset to zero
        clientLockCount = 0;
    }

    /**
     * Calls refresh on each field of the current panel with sendingFieldActions set. Any
     * sendAction made meanwhile skips its own lock-and-flush step, which prevents a nested flush.
     */
    private void sendFieldActions() {
        if (GlobalSettings.getInstance().isDebug()) {
            if (sendLogger.isLoggable(Level.FINE)) {
                sendLogger.fine(">>> Start sending panel field client actions ...");
            }
        }

        Iterator<AbstractPanelField> iterator = currentPanel.getFieldEntries();
        sendingFieldActions = true;
        while (iterator.hasNext()) {
            AbstractPanelField clijitFiledEntry = iterator.next();
            clijitFiledEntry.refresh();
        }
        sendingFieldActions = false;
        if (GlobalSettings.getInstance().isDebug()) {
            if (sendLogger.isLoggable(Level.FINE)) {
                sendLogger.fine("<<< Done sending panel field client actions ...");
            }
        }
    }

    /**
     * Throws when no content has been set yet instead of returning a placeholder id.
     */
    public int getContainerId() {
        if (currentPanel == null) {
            throw new IllegalStateException("No content set.");
        }

        return currentPanel.getContainerId();
    }

    /**
     * Maps the window's focused GUI field back to its panel entry; returns null when no entry
     * matches.
     */
    public AbstractPanelField getFocusedField() {
        return findPanelField(window.getFocusedPanelField());
    }

    public int[] getFocusedListBoxAndColumn() {
        return currentPanel.createPanelContent().getFocusedListBoxAndColumnNumber();
    }

    public AbstractPanelField getCalendarField() {
        if (currentPanel != null) {
            return currentPanel.getCalendarEntry();
        }
        return null;
    }

    public AbstractPanelField getPreviousFocusedField() {
        return findPanelField(window.getPreviousFocusedPanelField());
    }

    /**
     * Linear search by identity of the GUI field over the current panel's entries.
     */
    private AbstractPanelField findPanelField(IPanelField componentToFind) {
        Iterator<AbstractPanelField> iterator = currentPanel.getFieldEntries();
        while (iterator.hasNext()) {
            AbstractPanelField clijitFiledEntry = iterator.next();
            if (clijitFiledEntry.getPanelField() == componentToFind) {
                return clijitFiledEntry;
            }
        }
        return null;
    }

    public AbstractPanelField findFieldByName(String name) {
        return currentPanel.findComponentByName(name);
    }

    public AbstractPanelField findFieldById(int id) {
        return currentPanel.findComponentById(id);
    }

    /**
     * Entries that are null or have no field id are skipped; every other field is reported to the
     * host as destroyed.
     */
    private void notifyFieldsDestroyed() {
        Iterator<AbstractPanelField> iterator = currentPanel.getFieldEntries();
        while (iterator.hasNext()) {
            AbstractPanelField clijitFiledEntry = iterator.next();
            if (clijitFiledEntry != null && clijitFiledEntry.getFieldId() != null) {
                host.firePanelFieldDestroyed(clijitFiledEntry.getFieldId());
            }
        }
    }

    /**
     * True only for stack level 1 and when the server enables stored settings.
     */
    private boolean isStoreSettingsEnabled() {
        // Store postion for main window only
        return host.getServerSettings().getBooleanSetting("ClientStoreSettingsEnabled") && this.stackLevel == 1;
    }

    public interface WindowCloseListener {
        void onClosed(int stackLevel);
    }

    /**
     * Queued for the GUI thread so callers on other threads can update the script indicator.
     */
    void setIndicatorState(final int state) {
        host.getIGuiThread().invokeLater(new Runnable() {

            @Override
            public void run() {
                scriptIndicator.setState(state);
            }
        });
    }

    /**
     * Builds the texts for the secure-session indicator under the keys the factory reads; the
     * chain text is the cipher spec, a blank line, then the certificate chain.
     */
    private IIndicator createCertificateIndicator() {
        Map<String, String> titles = new HashMap<String, String>();
        titles.put("TextCertificateChainText", host.getCipherSpecText() + "\n\n" + host.getCertificateChainText());
        titles.put("TextLabelOk", Messages.getString("LABEL.OK"));
        titles.put("TextLabelCopy", Messages.getString("LABEL.COPY"));
        titles.put("TextLabelPrint", Messages.getString("LABEL.PRINT"));
        titles.put("Title", Messages.getString("TITLE.CERTIFICATE_CHAIN_POPUP"));

        return ComponentFactory.getInstance().createSecureSessionIndicator(titles);
    }

    /**
     * Adds or removes the data-access indicator later on the GUI thread.
     */
    public void setDataAccessIndicator(final boolean display) {
        host.getIGuiThread().invokeLater(new Runnable() {

            @Override
            public void run() {
                if (display) {
                    window.addIndicator(dataAccessIndicator);
                }
                else {
                    window.removeIndicator(dataAccessIndicator);
                }
            }

        });
    }

    /**
     * @return Window menu items
     */
    List<MenuItemField> getMenuItems() {
        return this.menuItems;
    }

    /**
     * @return the host object.
     */
    public SessionHost getHost() {
        return host;
    }

    /**
     * Requires a current panel, since the call is made on it directly.
     */
    public void restoreFocus() {
        currentPanel.restoreFocus();
    }

    public final boolean isEmbedded() {
        return this.windowType == TYPE_EMBEDDED;
    }
}
