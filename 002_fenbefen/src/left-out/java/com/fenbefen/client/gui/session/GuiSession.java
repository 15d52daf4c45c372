/*
 * Runs a graphical client session on top of the threaded session base class. Each incoming packet
 * goes to dispatchMessage, which finds or creates its target panel through the inner PanelManager.
 * It then either passes a numbered action to dispatchAction and its handlers, or remembers the
 * panel so processScreenData can update it. Replies leave through sendAction and the two
 * sendOisRequest overloads, which drop output once disableCommunicationToServer has set its flag.
 * Client settings are read in the constructor and resetConnection, and server settings in
 * applySettings. GUI work is posted to the IGuiThread with invokeLater, and scripting callers
 * reach the session through GuiHostSessionImpl and the three listener notifiers.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.Version;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionListener;
import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.settings.ThreadedSession;
import com.fenbefen.client.core.e.compressed.PacketHolder;
import com.fenbefen.client.core.e.compressed.message.OisRequest;
import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.e.e.value.Property;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.ICertificatePopup;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IFileSelectDialog;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.IHostKeyHandler;
import com.fenbefen.client.gui.comp.IKerberosLoginDialog;
import com.fenbefen.client.gui.comp.IKeyboardBuffer;
import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.IMessageBox;
import com.fenbefen.client.gui.comp.ISplashWindow;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.IconImages;
import com.fenbefen.client.gui.comp.event.FileSelectedEvent;
import com.fenbefen.client.gui.comp.event.IFileSelectedListener;
import com.fenbefen.client.gui.messages.DefaultMessageResolver;
import com.fenbefen.client.gui.messages.MessageResolver;
import com.fenbefen.client.gui.messages.Messages;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IGuiHostSessionListener;
import com.fenbefen.client.gui.ois.IPanelFieldListener;
import com.fenbefen.client.gui.ois.IPopupWindowListener;
import com.fenbefen.client.gui.ois.js.JavaScriptNotifier;
import com.fenbefen.client.gui.printing.IComponentPrinter;
import com.fenbefen.client.gui.printing.IStringPrinter;
import com.fenbefen.client.gui.printing.Spoolfile;
import com.fenbefen.client.gui.printing.SpoolfilePrinter;
import com.fenbefen.client.gui.session.c.HostSessionNotifier;
import com.fenbefen.client.gui.session.c.PanelFieldHandler;
import com.fenbefen.client.gui.session.c.PopupWindowNotifier;
import com.fenbefen.client.gui.session.cache.CacheItem;
import com.fenbefen.client.gui.session.cache.FileCache;
import com.fenbefen.client.gui.session.cache.FileName;
import com.fenbefen.client.gui.session.cache.NameListener;
import com.fenbefen.client.gui.util.CharsetInfo;
import com.fenbefen.client.gui.util.FileFilterCreator;
import com.fenbefen.client.gui.util.FontColorObjects;
import com.fenbefen.client.gui.util.FontInfo;

import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * The GUI session: it owns the panel windows, the keyboard buffer, the splash window and the
 * optional emulator view, and it answers the host's numbered actions. It also serves as the
 * SessionHost that panels call back into for sending actions, printing and firing field and popup
 * events.
 */
public class GuiSession extends ThreadedSession implements SessionHost,GuiThreadProvider {
    /**
     * Used only for the per-action trace in sendAction, and only when GlobalSettings debug is on
     * and FINE is loggable.
     */
    private static final Logger sendLogger = Logger
            .getLogger("com.fenbefen.client.gui.session.GuiSession.send");
    /**
     * Receives severe errors such as a bad splash image URL, invalid cache names and failed OIS
     * sends, plus a debug line when a local spoolfile is created.
     */
    private static final Logger sessionLogger = Logger
            .getLogger("com.fenbefen.client.gui.session.bb");
    /**
     * Traces message box traffic in showMessageBox, both on receipt and just before display, gated
     * by the debug flag and FINE.
     */
    private static final Logger msgBoxLogger = Logger
            .getLogger("com.seagullws.client.gui.session.GuiSession.msgBox");

    /**
     * The starting value of hostFlags, so new panels get display flags 0 until the host sends
     * action 26 or 27.
     */
    private static final int NOTHING_FLAG = 0;
    /**
     * showFileDialog compares the directories-only and multi-selection bytes of the packet against
     * this value; any other byte value means false.
     */
    private static final int ONE_FLAG = 1;
    /**
     * The constructor builds this and the next two notifiers against the same host session, so
     * scripting listeners added through GuiHostSessionImpl all see events from one source.
     */
    private final HostSessionHandler hostSessionHandler;
    private final PanelFieldHandler panelFieldHandler;
    /**
     * Shared by printComponent and resetConnection; resetConnection configures its title, scaling
     * message and scale-to-fit from the client settings on every connect.
     */
    private final IComponentPrinter componentPrinter = ComponentFactory
            .getInstance().createIComponentPrinter();
    private final PopupWindowNotifier popupWindowHandler;
    private final SettingsAccessor userSettings;
    private final Preferences clientPreferences;
    private final DateFormatFactory dateFormatFactory = new DateFormatFactory();
    /**
     * Handles the upload start and upload part actions, 38 and 39, which dispatchAction passes to
     * it with the packet body.
     */
    private final FileUploadHandler fileUploadHandler = new FileUploadHandler(this);
    private final IGuiThread guiThread;
    /**
     * Set through setContainer on this class or on GuiHostSessionImpl; when panel 1 is created, a
     * non-null container makes it panel type 4 instead of type 1.
     */
    private IContainer container = null;
    protected Object callbackContext = null;
    protected ISplashWindow splashWindow = null;
    /**
     * The panel named by the latest packet that carried neither an action nor a close flag;
     * processScreenData updates this panel. It is cleared after action 14 and after a close
     * packet, and it may be null when that packet had panel id 0.
     */
    private SessionWindow lastPanel;
    /**
     * Keeps every open panel window keyed by panel id; the panel with the highest id counts as the
     * top panel for replies and dialogs.
     */
    private PanelManager panelManager = new PanelManager();
    /**
     * Passed to the file cache, which calls back with a FileName when a file must be fetched from
     * the server.
     */
    private NameListener oisRequestSender = new OisRequestSender();
    /**
     * Set back to true by each resetConnection and cleared by the first successful screen update,
     * which also removes the splash window.
     */
    private boolean firstDataPending = true;
    private IKeyboardBuffer keyboardBuffer = null;
    private PropertyObject systemMenuProperties = null;
    protected EmulatorView emulator;
    private IMessageBox messageBox = null;
    private JavaScriptNotifier guiSessionListener = null;
    private String uploadStartDir = null;
    /**
     * The last display flag value set by actions 26, 27 or 28; getOrCreatePanel copies it into
     * each new panel so late panels match older ones.
     */
    private int hostFlags = NOTHING_FLAG;
    private boolean penKeyboardEnabled = false;
    private boolean panelResizing = false;
    /**
     * Starts locked and changes only through fireSessionStateChanged; GuiHostSessionImpl.isLocked
     * returns it.
     */
    private boolean sessionLocked = true;
    private boolean forceDesktopBrowse = false;
    /**
     * Built in applySettings only when the server sends calendar information; createCalendar shows
     * an embedded CalendarPanel when it is set and a CalendarDialog otherwise.
     */
    private PacketHolder calendarData = null;
    /**
     * Once true, sendAction and both sendOisRequest overloads return without sending;
     * resetConnection sets it back to false.
     */
    private boolean communicationDisabled = false;

    /**
     * Static, so one cache is shared by every session in the JVM. Only the first constructed
     * session creates it and becomes its owner, while each later constructor still reapplies the
     * enable flags.
     */
    private static FileCache fileCache = null;

    /**
     * Calls the base constructor first because the three notifiers need getIHostSession. Their
     * casts require that host session to be an IGuiHostSession, which GuiHostSessionImpl from
     * createSession is. The rest copies client settings into process-wide factory and font state,
     * so the last constructed session's values apply.
     */
    public GuiSession(String name, SettingsAccessor cs) {
        super(name, cs, new SessionDefaults());

        guiThread = ComponentFactory.getInstance().createIGuiThread();
        hostSessionHandler = new HostSessionHandler((IGuiHostSession) getIHostSession());
        panelFieldHandler = new PanelFieldHandler((IGuiHostSession) getIHostSession());
        popupWindowHandler = new PopupWindowNotifier((IGuiHostSession) getIHostSession());

        if (fileCache == null) {
            // Appends the file separator only when missing. A tmpdir of "/tmp" becomes "/tmp/"
            // plus the fixed subdirectory name, while "/tmp/" gains no second separator.
            String cacheDir = System.getProperty("java.io.tmpdir");
            String filesep = System.getProperty("file.separator");
            if (!cacheDir.endsWith(filesep)) {
                cacheDir += filesep;
            }
            cacheDir += "legasuite_client_cache";

            fileCache = new FileCache(cacheDir, this);
        }

        // The disk cache follows only the client setting here; applySettings later also requires
        // the server's ClientCacheEnabled flag.
        fileCache.setDiskCacheEnabled(!getClientSettings().getBooleanSetting(
                "DisableDiskCache"));
        fileCache.setMemoryCacheEnabled(!getClientSettings().getBooleanSetting(
                "DisableFontAndImageRequests"));

        userSettings = new PanelSettings();
        clientPreferences = Preferences
                .userRoot()
                .node("com/fenbefen/client/gui/GuiClient/clientParameterStrings");

        // A non-empty override maps its first character onto VK_H. In that case applySettings does
        // not apply the server's separator, because the override is no longer empty.
        String val = getClientSettings()
                .getStringSetting("DecimalSeparatorOverride");
        if (!"".equals(val)) {
            ComponentFactory.getInstance().setTranslationChar(
                    KeyEvent.VK_H, val.charAt(0));
        }

        ComponentFactory.getInstance().setFontScalingKeepAspectRatio(
                getClientSettings().getBooleanSetting("FontScalingKeepAspectRatio"));

        ComponentFactory.getInstance().setConvertFontSizeToSystemDpi(
                getClientSettings().getBooleanSetting("ConvertFontSizeToSystemDpi"));

        ComponentFactory.getInstance().setShowMnemonics(
                getClientSettings().getBooleanSetting("ShowMnemonics"));

        ComponentFactory.getInstance().setMacMnemonicAlternateModKey(
                getClientSettings().getStringSetting("MnemonicAlternateModKey"));

        ComponentFactory.getInstance().setAppleScriptOnPopupClose(
                getClientSettings().getStringSetting("AppleScriptActionOnPopupClose"));

        ComponentFactory.getInstance().setCustomDialogModalityType(
                getClientSettings().getStringSetting("DialogModalityType"));

        ComponentFactory.getInstance().setImageScalingEnabled(
                getClientSettings().getBooleanSetting("ImageScalingEnabled"));

        FontInfo.setSeagullToSystemFontMapping(
                getClientSettings().getStringMapSetting("SeagullToSystemFontMappings"));

        HotkeyMap.getInstance().load(
                getClientSettings().getStringMapSetting("KeyMappings"));
    }

    /**
     * Factory hook that PanelManager calls through GuiSession.this, so a subclass can supply its
     * own SessionWindow type for every new panel.
     */
    protected SessionWindow createPanel(SessionWindow parent, int id, int type,
                                        int lastFocusId, StateFlagsAdapter flags, IContainer container) {
        return new SessionWindow(parent, id, type, lastFocusId, flags, this, container);
    }

    /**
     * Supplies GuiHostSessionImpl as the host session, which gives scripting callers the panel
     * field, listener and window methods defined further down.
     */
    @Override
    protected AbstractJTalkSession.HostSessionImpl createSession(
            String communicationProtocol) {
        return new GuiHostSessionImpl(communicationProtocol);
    }

    /**
     * Runs on each connect, and with isFirstCall on the first one. It shows the optional splash,
     * then creates and starts a fresh keyboard buffer before the base reset, and only after that
     * clears the disabled and first-data flags. It finally rereads resizing, font usage, printing
     * and URL settings.
     */
    @Override
    protected void resetConnection(boolean isFirstCall) {
        String iiPath = getClientSettings().getStringSetting("IconImage");
        IconImages.PRODUCT_ICON_IMAGE_FILE.setImagePath(iiPath);

        if (!getClientSettings().getBooleanSetting("NoSplash")) {
            String title = getClientSettings().getStringSetting("MarketLongName") +
                    " version " + getClientSettings().getStringSetting("MarketVersion");
            splashWindow = ComponentFactory.getInstance().createISplashWindow(
                    callbackContext,
                    title,
                    getClientSettings().getBooleanSetting("SecureServer"));

            // A null or blank URL leaves the splash without a background. Any other value must
            // load as an image, or an IOException is logged and the default background stays. The
            // image is scaled to 600 by 395 pixels.
            String splashImageUrl = getClientSettings().getStringSetting("SplashImage");
            if ((splashImageUrl == null) || (splashImageUrl.trim().length() == 0)) {
                ;
            } else {
                try {
                    Image splashImage = ImageIO.read(new URL(splashImageUrl));
                    if (splashImage == null) {
                        throw new IOException("Splash image could not be decoded");
                    }
                    splashImage = splashImage.getScaledInstance(600, 395,
                            Image.SCALE_SMOOTH);
                    splashWindow.setBackgroundImage(splashImage);
                } catch (IOException ex) {
                    sessionLogger.log(Level.SEVERE, "Incorrect splash window background image url");
                }
            }

            // Shown on the GUI thread; the splash is removed again by destroySplash when the first
            // screen data arrives or at shutdown.
            guiThread.invokeLater(new Runnable() {
                @Override
                public void run() {
                    splashWindow.setVisible(true);
                }
            });
        }

        // Keys the buffer passes back as host keys go out through sendKey, which always targets
        // panel index 1.
        keyboardBuffer = ComponentFactory.getInstance().createKeyboardBuffer(super.getKeyboardOwner(),
                new IHostKeyHandler() {
                    @Override
                    public void handleHostKey(String key) {
                        sendKey(key);
                    }
                });

        // The buffer is stopped in resetState, so each reconnect stops the old buffer there and
        // starts a new one here.
        keyboardBuffer.start();
        super.resetConnection(isFirstCall);

        communicationDisabled = false;
        firstDataPending = true;

        // The banner is logged only on the first connect, and only when the general logger would
        // print INFO, so the lines are not built otherwise.
        if (isFirstCall) {
            if (Log.isLoggable("com.fenbefen.client.gui.GuiClient.GENERAL", Level.INFO)) {
                for (String bannerLine : getBannerLines()) {
                    Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.INFO, bannerLine);
                }
            }
        }

        // Settings 0 and 1 turn resizing off, 2 and 3 turn it on, and any other value keeps the
        // current state. setPanelResizing later refuses every change while the setting is 3.
        switch (getClientSettings().getIntegerSetting("PanelResizing")) {
            case 0:
            case 1:
                panelResizing = false;
                break;
            case 2:
            case 3:
                panelResizing = true;
                break;
        }

        CharsetInfo.getInstance().setFontUsage(getClientSettings().getIntegerSetting("FontUsage"));

        // "title" sets the print title, "scale" sets the scaling message and "both" sets both; the
        // comparison ignores case and any other value sets neither.
        String printPanel = getClientSettings().getStringSetting("PrintPanelOption");
        if ("title".equalsIgnoreCase(printPanel)
                || "both".equalsIgnoreCase(printPanel)) {
            componentPrinter.setPrintingTitle(getClientSettings()
                    .getStringSetting("PrintPanelTitle"));
        }
        if ("scale".equalsIgnoreCase(printPanel)
                || "both".equalsIgnoreCase(printPanel)) {
            componentPrinter.setScalingMessage(Messages
                    .getString("MESSAGE.PRINTING.SCALED"));
        }

        componentPrinter.setScaleToFit(getClientSettings().getBooleanSetting(
                "PrintPanelScaleToFit"));

        forceDesktopBrowse = getClientSettings().getBooleanSetting("ForceDesktopBrowseForUrlOpen");
    }

    protected String[] getBannerLines() {
        Version version = Version.getInstance();
        SettingsAccessor clientSettings = getClientSettings();
        StringBuilder versionLine = new StringBuilder();
        versionLine.append(clientSettings.getStringSetting("MarketLongName"));

        String marketVersion = clientSettings.getStringSetting("MarketVersion");
        if (!marketVersion.isEmpty()) {
            versionLine.append(" - version ").append(marketVersion).append("-").append(version.getBuild());
        }

        List<String> lines = new ArrayList<String>();
        lines.add("");
        lines.add(versionLine.toString());
        lines.add(version.getCopyrightStatement());
        lines.add("");
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Reports client type 1 to the base session.
     */
    @Override
    public int getClientType() {
        return 1;
    }

    @Override
    public boolean isGuiClient() {
        return true;
    }

    /**
     * keyboardBuffer is assigned only in resetConnection, so this expects a connect to have
     * happened before any reset of state.
     */
    @Override
    protected void resetState() {
        keyboardBuffer.stop();
        super.resetState();
    }

    /**
     * Status changes are not acted on here; splash text comes through onStatusMessage instead.
     */
    @Override
    protected void onStatusChange(int newStatus, String statusMessage) {
    }

    @Override
    protected void onSessionStatus(int newStatus) {
    }

    /**
     * Reads the action id before the base class sees the packet. A non-zero panel id fetches or
     * creates that panel and reads its close flag. An action then uses that panel, or lastPanel,
     * or the top panel, and sets the sender's lock state from the packet. A close on panel 1 also
     * reports the connection lost. Any other packet becomes lastPanel. Exceptions are printed and
     * do not reach the caller.
     */
    @Override
    protected void dispatchMessage(PacketHolder msg) {
        if (msg.body == null) {
            return;
        }

        final int actionId = msg.body.getByte(4137);
        super.dispatchMessage(msg);

        try {
            int panelId = msg.body.getInt(8312);
            SessionWindow panel = null;
            boolean closePacket = false;
            // Panel id 0 means the packet names no panel. getOrCreatePanel returns null for an
            // unknown id whose packet has no state, so panel can still be null below.
            if (panelId != 0) {
                closePacket = (msg.body.getByte(4096) == 1);
                panel = panelManager.getOrCreatePanel(panelId, msg);
            }
            if (actionId > 0) {
                if (panel == null) {
                    panel = lastPanel;
                }
                if (panel == null) {
                    panel = panelManager.getTopPanel();
                }
                byte locking = msg.body.getByte(4338);
                getMessageSender().setLockState(locking);
                dispatchAction(locking, actionId, panel, msg);
                // Action 14 brings the panel to the front in dispatchAction; lastPanel is cleared
                // afterwards so later screen data is not applied to a stale panel.
                if (actionId == 14) {
                    lastPanel = null;
                }
            } else if (closePacket) {
                if (panelId == 1) {
                    onConnectionLost();
                }
                panel.close();
                lastPanel = null;
            } else {
                lastPanel = panel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected SessionWindow getLastPanel() {
        return lastPanel;
    }

    /**
     * Acts only while the keyboard buffer is buffering; otherwise the request is dropped without a
     * reply. Buffering is turned off and pending keys discarded before the box opens, and turned
     * back on after show returns.
     */
    private void showMessageBox(PacketHolder msg) {
        if (keyboardBuffer.isBuffering()) {
            String title = msg.body.getString(57344);
            final String text = msg.body.getString(57405);
            int type = msg.body.getInt(8299);
            int style = msg.body.getInt(8300);
            int defButton = msg.body.getInt(8302);
            final int handle = msg.body.getInt(8301);

            // Replies with action 20, carrying the pressed button result and the handle from the
            // packet, so the host can match the answer to its request.
            IntCallback handler = new IntCallback() {
                @Override
                public void invoke(int result) {
                    sendAction(panelManager.getTopPanel().getPanelId(),
                            new Action2(20, result, handle));
                }
            };

            // Kept in the field so that action 32, through closeMessageBox, can close this box
            // while it is open.
            messageBox = ComponentFactory.getInstance().createIMessageBox(this,
                    panelManager.getTopPanel().getWindow(),
                    title, text, style, type, defButton, handler);

            KeyCodeMapper.setupMessageBoxButtons(getServerSettings(),
                    messageBox);

            if (GlobalSettings.getInstance().isDebug()
                    && msgBoxLogger.isLoggable(Level.FINE)) {
                msgBoxLogger.fine("Received: MIN_DISPLAY_MSGBOX, title = "
                        + title + ", message = " + text);
            }

            keyboardBuffer.setBuffering(false);
            keyboardBuffer.clearBuffer();

            guiThread.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (GlobalSettings.getInstance().isDebug()
                            && msgBoxLogger.isLoggable(Level.FINE)) {
                        msgBoxLogger.fine("About to show message box, title = "
                                + title + ", message = " + text);
                    }

                    int result = messageBox.show();
                    keyboardBuffer.setBuffering(true);

                    // A result of -1 sends nothing from here; any other result is sent to the top
                    // panel as action 20 with the handle.
                    if (result == -1) {
                        return;
                    }

                    sendAction(panelManager.getTopPanel().getPanelId(),
                            new Action2(20, result, handle));
                }
            });
        }
    }

    /**
     * Closes the most recently created box on the GUI thread. The field is not cleared afterwards,
     * so a later action 32 targets the same box again.
     */
    private void closeMessageBox() {
        if (messageBox != null) {
            guiThread.invokeLater(new Runnable() {
                @Override
                public void run() {
                    messageBox.close();
                }
            });
        }
    }

    /**
     * Reads every packet value on the calling thread, then builds and shows the dialog on the GUI
     * thread. The start directory comes from the packet if it is non-empty; otherwise the previous
     * choice is kept. With no previous choice it uses the stored user setting when
     * ClientStoreSettingsEnabled is set, and the user's home directory otherwise.
     */
    private void showFileDialog(PacketHolder msg) {
        final int handle = msg.body.getInt(8301);

        final String title = msg.body.getString(57501);

        final String startDir = msg.body
                .getString(57502);
        final String filter = msg.body.getString(57505);

        final boolean dirsOnly = (ONE_FLAG == msg.body
                .getByte(4145));
        final boolean multiSelection = (ONE_FLAG == msg.body
                .getByte(4144));

        guiThread.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (!startDir.equals("")) {
                    uploadStartDir = startDir;
                } else if (uploadStartDir == null) {
                    if (getServerSettings().getBooleanSetting(
                            "ClientStoreSettingsEnabled")) {
                        uploadStartDir = userSettings
                                .getStringSetting("fileupload.startdir");
                    } else {
                        uploadStartDir = System.getProperty("user.home"); // use user home dir
                    }
                }

                IFileSelectDialog fsd = ComponentFactory.getInstance()
                        .createIFileSelectDialog(
                                panelManager.getTopPanel().getWindow(), title,
                                uploadStartDir);
                // A null filter leaves the dialog's default filters in place; otherwise
                // FileFilterCreator parses the host's filter string.
                if (filter != null) {
                    fsd.setFileFilters(FileFilterCreator
                            .createFileFilters(filter));
                }
                if (dirsOnly) {
                    fsd.setFileSelectionMode(1);
                }
                fsd.setMultiSelectionEnabled(multiSelection);
                // Every selection event is answered with action 31, carrying the result, the
                // handle and the file name. On result 1 the parent folder becomes the next start
                // directory: choosing "/home/u/docs/a.txt" starts the next dialog in
                // "/home/u/docs", which is also stored when client settings may be stored.
                fsd.addFileSelectedListener(new IFileSelectedListener() {
                    @Override
                    public void fileSelected(FileSelectedEvent e) {
                        sendAction(
                                panelManager.getTopPanel().getPanelId(),
                                new Action2(31, e
                                        .getResult(), handle, e.getFileName()));
                        if (e.getResult() == 1) {
                            File selectedFile = new File(e.getFileName());
                            uploadStartDir = selectedFile.getParent();
                            if (getServerSettings().getBooleanSetting(
                                    "ClientStoreSettingsEnabled")) {
                                userSettings.setStringSettingValue(
                                        "fileupload.startdir", uploadStartDir);
                            }
                        }
                    }

                });

                fsd.displayDialog();
            }
        });
    }

    /**
     * Creates the emulator view lazily on the first emulator packet, then updates and displays it
     * for every packet after that.
     */
    protected void handleEmulatorData(PacketHolder msg) {
        PropertyObject emuData = msg.body;
        if (emulator == null) {
            emulator = new EmulatorView(this);
        }
        emulator.updateScreen(emuData);
        emulator.display();
    }

    /**
     * The host sends a one-based month while GregorianCalendar counts from zero, so month field 1
     * becomes 0, January. When day, month and year are all zero or less, no preset date is passed.
     * The calendar opens on the panel whose index is the packet value plus one.
     */
    private void createCalendar(PacketHolder msg) {
        int day = msg.body.getInt(8299);
        int month = msg.body.getInt(8300) - 1;
        int year = msg.body.getInt(8301);
        int panelData = msg.body.getInt(8193) + 1;
        byte type = msg.body.getByte(4408);
        Date data = null;
        if (year > 0 || month > 0 || day > 0) {
            data = new GregorianCalendar(year, month, day).getTime();
        }
        // the panel id starts with 0, but the set of all panels in the session starts with 1
        // so that means the panel ID is the panel index incremented by 1 (or panelData = panelIndex + 1)
        if (calendarData == null) {
            // Only constructed here: the dialog is not shown from this method, while the
            // CalendarPanel below is shown explicitly.
            new CalendarDialog(panelManager.getPanelByIndex(panelData), type,
                    getServerSettings(), data);
        } else {
            new CalendarPanel(panelManager.getPanelByIndex(panelData), type, data,
                    getServerSettings(), calendarData).show();
        }
    }

    /**
     * Field value 1 or 2 counts as locked, and 2 also sets forceLock to 1. For example, 2 gives
     * setLocked(false, 1) and 0 gives setLocked(true, 0). When LockTypeFromServer is 3, the first
     * argument is false whatever the value.
     */
    private void setFieldLockType(SessionWindow panel, PacketHolder msg) {
        int field = msg.body.getInt(8238);
        boolean locked = field == 1 || field == 2;
        int forceLock = field == 2 ? 1 : 0;
        if (isLockTypeFromServer()) {
            panel.setLocked(false, forceLock);
        } else {
            panel.setLocked(!locked, forceLock);
        }
    }

    private boolean isLockTypeFromServer() {
        return (getServerSettings().getIntegerSetting("LockTypeFromServer") == 3);
    }

    /**
     * Uses the top panel, the one with the highest id. The reply is action 19 with the focus field
     * id, or 0 when nothing has focus.
     */
    private void sendFirstFieldCursor() {
        SessionWindow conn = panelManager.getTopPanel();
        AbstractPanelField field = conn.getFocusField();
        int fieldId = (field == null) ? 0 : field.getFieldId();
        sendAction(conn.getPanelId(), new Action2(19, fieldId));
    }

    /**
     * Same reply as sendFirstFieldCursor, action 19 to the top panel, but with the panel's last
     * field; 0 is sent when there is none.
     */
    private void sendLastFieldCursor() {
        SessionWindow conn = panelManager.getTopPanel();
        AbstractPanelField field = conn.getLastField();
        int fieldId = (field == null) ? 0 : field
                .getFieldId();
        sendAction(conn.getPanelId(), new Action2(19, fieldId));
    }

    private void handleFieldStateQuery(SessionWindow panel, PacketHolder msg) {
        int id = msg.body.getInt(8238);
        AbstractPanelField field = panel.getField(id);
        if (field == null) {
            // in this case there's nothing to reply, because the
            // panel field does not exist
            return;
        }
        // The byte from the packet chooses which property getProperty returns; the reply is action
        // 9 with the field id and that value.
        int value = field.getProperty(msg.body.getByte(4144));
        sendAction(panel.getPanelId(), new Action2(9, id, value, null));
    }

    /**
     * Puts the base session's last text on the system clipboard, using the selection as both
     * contents and owner.
     */
    private void copyToClipboard() {
        StringSelection strSel = new StringSelection(getLastText());
        Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(strSel, strSel);
    }

    /**
     * Replies with action 28 and the clipboard text, which is null when the clipboard holds no
     * string. A null panel falls back to the top panel's id.
     */
    private void sendClipboardContent(SessionWindow panel) {
        sendAction(
                panel != null ? panel.getPanelId()
                        : panelManager.getTopPanel().getPanelId(),
                new Action2(28, 0, 0, getClipboardContent()));
    }

    /**
     * Returns null when the clipboard is empty, has no string flavor, or throws while reading; the
     * exceptions are printed rather than passed on.
     */
    @Override
    public String getClipboardContent() {
        String retVal = null;
        Transferable clipData = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
        try {
            if (clipData != null && clipData.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                retVal = clipData.getTransferData(DataFlavor.stringFlavor).toString();
            }
        } catch (UnsupportedFlavorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Replies to action 24 with state 0 only when the packet has the info child and
     * OisEventDispatcher.create returns a dispatcher whose command is fired; otherwise the state
     * stays 2. The reply goes to the top panel without locking.
     */
    private void handleInfoRequest(PacketHolder msg) {
        int state = 2;

        PropertyObject defaultPacket = null;
        if (msg.body != null) {
            Property infoProp = msg.body.getChildByTag(61475);
            if (infoProp != null) {
                defaultPacket = (PropertyObject) infoProp;
            }
        }

        if (defaultPacket != null) {
            IGuiHostSession session = (IGuiHostSession) getIHostSession();
            OisEventDispatcher eventDispatcher =
                    OisEventDispatcher.create(defaultPacket, "", session);
            if (eventDispatcher != null) {
                eventDispatcher.fireCommand();
                state = 0;
            }
        }
        sendAction(panelManager.getTopPanel().getPanelId(),
                new Action2(25, state, 0),
                false);
    }

    /**
     * Uses the target from the packet when it is non-empty and "_blank" otherwise; a packet
     * without a body is ignored.
     */
    private void handleOpenUrl(PacketHolder msg) {
        // default target
        final String target = "_blank";
        String url = null;

        if (msg.body == null) {
            return;
        }

        url = msg.body.getString(57344);
        String aTarget = msg.body.getString(57347);
        if (aTarget != null && aTarget.length() > 0) {
            // use the given target instead of default if present
            openUrl(url, aTarget);
        } else {
            openUrl(url, target);
        }
    }

    /**
     * Opens with no parent component and passes the JavaScript listener and the
     * ForceDesktopBrowseForUrlOpen flag read in resetConnection; GuiHostSessionImpl.openUrl also
     * comes here.
     */
    protected void openUrl(String url, String target) {
        ComponentFactory
                .getInstance()
                .openUrl(null, url, target,
                        guiSessionListener, forceDesktopBrowse);
    }

    /**
     * Field id 0 prints the whole panel window under its window title. Any other id prints only
     * that field's component with no name, so printComponent uses the long product name as title.
     * An unknown field id prints nothing.
     */
    private void handlePrintComponent(SessionWindow panel, PacketHolder msg) {
        if (msg.body == null) {
            return;
        }
        int fid = msg.body.getInt(8238);
        if (fid == 0) {
            printComponent(panel.getWindow(), panel.getWindow()
                    .getTitle());
        } else {
            AbstractPanelField comp = panel.getField(fid);
            if (comp != null) {
                printComponent(comp.getComponent(), null);
            }
        }
    }

    /**
     * Stores the flags so panels created later receive them in getOrCreatePanel, then pushes them
     * to every open panel. Actions 26, 27 and 28 pass 1, 2 and 0.
     */
    private void setDisplayFlags(int setOfFlags) {
        hostFlags = setOfFlags;
        Iterator iter = panelManager.getPanels();
        while (iter.hasNext()) {
            ((SessionWindow) iter.next()).setDisplayFlags(hostFlags);
        }
    }

    /**
     * Actions 12 and 13 switch this on and off; as with display flags, the stored value also
     * reaches panels created later.
     */
    private void setPenKeyboardEnabled(boolean state) {
        penKeyboardEnabled = state;
        Iterator iter = panelManager.getPanels();
        while (iter.hasNext()) {
            ((SessionWindow) iter.next()).setPenKeyboardEnabled(penKeyboardEnabled);
        }
    }

    /**
     * Looks up the field by the id in the packet and runs its action; nothing happens when no
     * panel was resolved.
     */
    private void handleFieldAction(SessionWindow panel, PacketHolder msg) {
        if (panel != null) {
            AbstractPanelField field = panel.getField(msg.body
                    .getInt(8299));
            field.performAction();
        }
    }

    /**
     * Always replies, with action 30 to the top panel. The value is the first visible line of a
     * list box field, or 0 when the panel is null or the field is not a list box.
     */
    private void handleFieldQuery(SessionWindow panel, PacketHolder msg) {
        int firstLine = 0;
        if (panel != null) {
            AbstractPanelField field = panel.getField(msg.body.getInt(8238));
            if (field instanceof ListBoxPanel) {
                ListBoxPanel listPanel = (ListBoxPanel) field;
                firstLine = listPanel.getFirstVisibleLine();
            }
        }
        sendAction(panelManager.getTopPanel().getPanelId(),
                new Action2(30, firstLine, 0), false);
    }

    private void handleFieldText(SessionWindow panel, PacketHolder msg) {

        if (panel != null) {
            AbstractPanelField field = panel.getField(msg.body.getInt(8238));
            if (field instanceof ListBoxPanel) {
                int linenr = Integer.parseInt(msg.body.getString(57501)
                        .replaceAll("\\+", ""));
                ListBoxPanel listPanel = (ListBoxPanel) field;
                listPanel.setTopLine(linenr);
            }
        }

    }

    private void handleListScroll(SessionWindow panel, PacketHolder msg) {
        if (panel != null) {
            AbstractPanelField field = panel.getField(msg.body.getInt(8238));
            if (field instanceof ListBoxPanel) {
                int lineNr = msg.body.getInt(8301);
                ListBoxPanel listPanel = (ListBoxPanel) field;
                listPanel.scrollToLine(lineNr);
            }
        }
    }

    private void handleListFocus(SessionWindow panel, PacketHolder msg) {
        if (panel != null) {
            AbstractPanelField field = panel.getField(msg.body.getInt(8238));
            if (field instanceof ListBoxPanel) {
                int lineNr = msg.body.getInt(8299);
                // Focuses column 0 of the requested line on the list component that backs the
                // field.
                IListBox list = (IListBox) field.getComponent();
                list.requestCellFocus(lineNr, 0, false);
            }
        }
    }

    /**
     * Answers with action 32, the focused line and the host's handle; no reply is sent when the
     * panel is null or the field is not a list box.
     */
    private void handleListFocusedLine(SessionWindow panel, PacketHolder msg) {
        if (panel != null) {
            final int fieldId = msg.body.getInt(8238);
            final int handle = msg.body.getInt(8301);
            AbstractPanelField field = panel.getField(fieldId);
            if (field instanceof ListBoxPanel) {
                IListBox list = (IListBox) field.getComponent();
                int line = list.getFocusedLine();
                sendAction(panelManager.getTopPanel().getPanelId(),
                        new Action2(32, line, handle), false);
            }
        }
    }

    /**
     * Same as handleListFocusedLine but reports the previously focused line, with action 33.
     */
    private void handleListPreviousLine(SessionWindow panel, PacketHolder msg) {
        if (panel != null) {
            final int fieldId = msg.body.getInt(8238);
            final int handle = msg.body.getInt(8301);
            AbstractPanelField field = panel.getField(fieldId);
            if (field instanceof ListBoxPanel) {
                IListBox list = (IListBox) field.getComponent();
                int line = list.getPreviousFocusedLine();
                sendAction(panelManager.getTopPanel().getPanelId(),
                        new Action2(33, line, handle), false);
            }
        }
    }

    /**
     * Uses the same action 19 as the first and last field replies, but sends the two values of the
     * top panel's cursor position.
     */
    private void sendFieldPosition() {
        SessionWindow conn = panelManager.getTopPanel();
        int[] cursorPosition = conn.getCursorPosition();
        sendAction(conn.getPanelId(), new Action2(19, cursorPosition[0], cursorPosition[1]));
    }

    /**
     * Reads the line number and one FontColorValue from the color child of the packet and splits
     * it into foreground and background. Note that setUserColor takes the background before the
     * foreground. Without that child nothing changes.
     */
    private void handleListUserColor(SessionWindow panel, PacketHolder msg) {
        if (panel != null) {
            AbstractPanelField field = panel.getField(msg.body.getInt(8238));
            if (field instanceof ListBoxPanel) {
                PropertyObject userColorInfo = (PropertyObject) msg.body.getChildByTag(61611);
                if (userColorInfo != null) {
                    int line = userColorInfo.getInt(8299);
                    FontColorValue color = userColorInfo.getMetrics(33296);
                    GuiColor fore = FontColorObjects.getForeground(color);
                    GuiColor back = FontColorObjects.getBackground(color);
                    IListBox list = (IListBox) field.getComponent();
                    list.setUserColor(line, back, fore);
                }
            }
        }
    }

    /**
     * Maps each host action id to its handler; ids not listed fall to the default case and are
     * ignored. Handlers that take panel receive the one resolved in dispatchMessage, which may
     * still be null when no panel exists.
     */
    protected void dispatchAction(int locking, int actionId,
                                  SessionWindow panel, PacketHolder msg) {

        switch (actionId) {
            case 2:
                handleFieldAction(panel, msg);
                break;

            case 5:
                handleEmulatorData(msg);
                break;

            case 6:
                setFieldLockType(panel, msg);
                break;

            case 8:
                handleOpenUrl(msg);
                break;

            case 10:
                handleFieldStateQuery(panel, msg);
                break;

            case 11:
                handlePrintComponent(panel, msg);
                break;

            case 12:
                setPenKeyboardEnabled(true);
                break;

            case 13:
                setPenKeyboardEnabled(false);
                break;

            // dispatchMessage clears lastPanel right after this action returns.
            case 14:
                panel.bringToFront(true);
                break;

            case 15:
                createCalendar(msg);
                break;

            case 21:
                showMessageBox(msg);
                break;

            case 32:
                closeMessageBox();
                break;

            case 31:
                sendClipboardContent(panel);
                break;

            case 25:
                copyToClipboard();
                break;

            case 24:
                handleInfoRequest(msg);
                break;

            case 26:
                setDisplayFlags(1);
                break;

            case 27:
                setDisplayFlags(2);
                break;

            case 28:
                setDisplayFlags(0);
                break;

            case 35:
                handleFieldQuery(panel, msg);
                break;

            case 34:
                handleListScroll(panel, msg);
                break;

            case 18:
                sendFirstFieldCursor();
                break;

            case 30:
                sendLastFieldCursor();
                break;

            case 36:
                handleFieldText(panel, msg);
                break;

            case 37:
                showFileDialog(msg);
                break;

            case 38:
                fileUploadHandler.handleStartUpload(msg.body);
                break;

            case 39:
                fileUploadHandler.handleUploadPart(msg.body);
                break;

            case 41:
                handleListFocusedLine(panel, msg);
                break;

            case 42:
                handleListPreviousLine(panel, msg);
                break;

            case 43:
                handleListFocus(panel, msg);
                break;

            case 45:
                sendFieldPosition();
                break;

            case 46:
                handleListUserColor(panel, msg);
                break;

            default:
                break;
        }
    }

    /**
     * Lets the base class process the data first, then applies it to lastPanel; nothing more
     * happens when no panel is current. An update failure is reported as error code 2 while the
     * session runs, and as a lost connection when the session is stopping.
     */
    @Override
    protected void processScreenData(PacketHolder msg) {
        super.processScreenData(msg);
        if (lastPanel == null) {
            return;
        }

        try {
            lastPanel.update(msg);

            // The first successful update after each connect removes the splash window; later
            // updates skip this.
            if (firstDataPending) {
                firstDataPending = false;
                destroySplash();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!isStopping()) {
                onError(e, 2);
            } else {
                onConnectionLost();
            }
        }

    }

    /**
     * Type byte 0 hands a downloaded file to the shared cache under its name and path. Type 1
     * prints the buffer as a local spoolfile using the margin, font, lines-per-page and word-wrap
     * client settings. Other types trigger an assertion only in debug mode, and only when
     * assertions are enabled.
     */
    @Override
    public void handleBlob(PropertyObject pObj, byte[] dataBuffer) {
        super.handleBlob(pObj, dataBuffer);
        switch (pObj.getByte(4144)) {
            case 0: {
                String path = pObj.getString(57413);
                String name = pObj.getString(57344);
                try {
                    FileName fn = new FileName(name, path);
                    fileCache.processResponse(fn, dataBuffer);
                } catch (FileName.InvalidNameException ex) {
                    sessionLogger.log(Level.SEVERE, "Server specfied invalid name.", ex);
                }
                break;
            }
            case 1: {
                DeltaFloat topMargin = getClientSettings().getDeltaFloatSetting("ModifySpoolfileTopMargin");
                DeltaFloat rightMargin = getClientSettings().getDeltaFloatSetting("ModifySpoolfileRightMargin");
                DeltaFloat bottomMargin = getClientSettings().getDeltaFloatSetting("ModifySpoolfileBottomMargin");
                DeltaFloat leftMargin = getClientSettings().getDeltaFloatSetting("ModifySpoolfileLeftMargin");
                DeltaFloat fontSize = getClientSettings().getDeltaFloatSetting("ModifySpoolfileFontsize");
                int linesPerPage = getClientSettings().getIntegerSetting("ModifySpoolfileLinesperpage");
                boolean wordWrap = getClientSettings().getBooleanSetting("ModifySpoolfileWordWrap");

                if (GlobalSettings.getInstance().isDebug() &&
                        sessionLogger.isLoggable(Level.FINE)) {
                    sessionLogger.fine("Creating local spoolfile");
                }
                // The title is passed only when SpoolfilePrintTitle is set. The two packet bytes
                // compared with 0 become the two boolean printer options, so each option is true
                // only when its byte is 0.
                Spoolfile sf = new Spoolfile(
                        getClientSettings().getBooleanSetting("SpoolfilePrintTitle") ? pObj.getString(57344) : null,
                        pObj.getInt(8299), dataBuffer,
                        new IStringPrinter.PrinterSettings(
                                topMargin, rightMargin, bottomMargin, leftMargin, linesPerPage,
                                0, wordWrap, fontSize, pObj.getByte(4145) == 0,
                                pObj.getByte(4176) == 0),
                        dateFormatFactory.getDateTimeLongYear());

                SpoolfilePrinter.getInstance().print(sf);
                break;
            }
            default:
                if (GlobalSettings.getInstance().isDebug()) {
                    assert false : "Unsupported blob type";
                }
                break;
        }
    }

    /**
     * Shorthand for a non-locking send.
     */
    @Override
    public void sendAction(int group, Action2 action) {
        sendAction(group, action, false);
    }

    /**
     * Despite the method name, this targets the top panel, the one with the highest id, not
     * lastPanel.
     */
    public void sendActionToLastPanel(Action2 action) {
        sendAction(panelManager.getTopPanel().getPanelId(), action, false);
    }

    /**
     * Synchronized so that actions from the GUI thread and the session thread go out one at a
     * time, and so that disableCommunicationToServer cannot change the flag in the middle of a
     * send. The group id and locking flag are written into the given action object before sending.
     * IOExceptions are printed, not rethrown.
     */
    @Override
    public synchronized void sendAction(int group, Action2 action, boolean locking) {
        if (communicationDisabled) {
            return;
        }

        if (GlobalSettings.getInstance().isDebug()
                && sendLogger.isLoggable(Level.FINE)) {
            sendLogger.fine("GuiSession send action for panel " + group
                    + " action = " + action);
        }

        try {
            action.setGroupId(group);
            action.setLocking(locking);
            getMessageSender().send(action);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only synchronous items are requested here; the cache calls oisRequestSender once the name is
     * ready.
     */
    @Override
    public void sendFileRequest(CacheItem item) {
        if (!item.isAsync()) {
            fileCache.requestFile(item, oisRequestSender);
        }
    }

    @Override
    public void sendOisRequest(int type, int cmd, int handle, int mode,
                               String key, String callback) {
        if (communicationDisabled) {
            return;
        }
        OisRequest msg = new OisRequest(type, cmd, handle, mode, key, callback);
        try {
            getMessageSender().send(msg);
        } catch (IOException ex) {
            sessionLogger.log(Level.SEVERE, "Could not send OIS request.", ex);
        }
    }

    /**
     * Unlike the other overload, this passes 0 in the third constructor position and the handle in
     * the fourth, with a byte array as callback.
     */
    @Override
    public void sendOisRequest(int type, int cmd, int handle, String key,
                               byte[] callback) {
        if (communicationDisabled) {
            return;
        }
        OisRequest msg = new OisRequest(type, cmd, 0, handle, key, callback);
        try {
            getMessageSender().send(msg);
        } catch (IOException ex) {
            sessionLogger.log(Level.SEVERE, "Could not send OIS request.", ex);
        }
    }

    @Override
    public synchronized void disableCommunicationToServer() {
        communicationDisabled = true;
    }

    /**
     * Removes the splash window, closes every panel, disposes the GUI thread and drops the
     * emulator before the base shutdown runs.
     */
    @Override
    protected int shutdown(boolean forced) {
        destroySplash();
        panelManager.closeAllPanels();
        getIGuiThread().dispose();
        if (emulator != null) {
            emulator.disposeScreen();
            emulator = null;
        }

        return super.shutdown(forced);
    }

    /**
     * The splash update runs on the GUI thread and does nothing once the splash is gone. With
     * closeOption, the close button stops the session and exits the VM with status 1 when
     * canExitVm allows it. The base class is informed either way.
     */
    @Override
    public void onStatusMessage(final String message, final boolean closeOption) {
        guiThread.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (splashWindow != null) {
                    splashWindow.setMessage(message);
                    if (closeOption) {
                        splashWindow.setCloseButtonVisible(true, new Runnable() {
                            @Override
                            public void run() {
                                stopSession();
                                if (canExitVm()) {
                                    Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.FINE,
                                            "Calling System.exit(1)");
                                    System.exit(1);
                                }
                            }
                        });
                    }
                }
            }
        });
        super.onStatusMessage(message, closeOption);
    }

    /**
     * The null check is repeated on the GUI thread because the task runs later, after another
     * destroySplash call may already have cleared the field.
     */
    private void destroySplash() {
        if (splashWindow == null) {
            return;
        }

        guiThread.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (splashWindow != null) {
                    splashWindow.destroy();
                    splashWindow = null;
                }
            }
        });
    }

    /**
     * Copies server values into the server settings: calendar names, message box and popup labels,
     * time markers, first day and week, and cache and close options. It then applies keep-alive,
     * emulator font, calendar data, field exit keys, stored client settings, the system menu, date
     * formats, keyboard macros, charset, disk cache and decimal separator. The base class applies
     * its part first.
     */
    @Override
    public void applySettings(PropertyObject pObj) {
        super.applySettings(pObj);

        scheduleKeepAlive(pObj.getInt(8369));

        getServerSettings().setStringListSettingValue("CalendarMonthNames",
                pObj.getStringList(60416));

        getServerSettings().setStringListSettingValue(
                "CalendarDayShortNames", pObj.getStringList(60417));
        getServerSettings().setStringListSettingValue("CalendarDayNames",
                pObj.getStringList(60418));

        getServerSettings().setStringListSettingValue(
                "CalendarMonthShortNames", pObj.getStringList(60419));

        getServerSettings().setStringSettingValue("CalendarTitle",
                pObj.getString(57455));

        getServerSettings().setStringSettingValue("CalendarToday",
                pObj.getString(57456));

        getServerSettings().setIntegerSettingValue("FirstDayOfWeek",
                pObj.getByte(4210));

        getServerSettings().setIntegerSettingValue("FirstWeekOfYear",
                pObj.getByte(4211));

        getServerSettings().setBooleanSettingValue("ClientCacheEnabled",
                pObj.getByte(4206) != 0);
        getServerSettings().setBooleanSettingValue("CloseConfirmation",
                pObj.getByte(4202) != 0);
        getServerSettings().setStringSettingValue("CloseText",
                pObj.getString(57449));
        getServerSettings().setStringSettingValue("CloseOK",
                pObj.getString(57450));
        getServerSettings().setStringSettingValue("CloseCancel",
                pObj.getString(57451));
        getServerSettings().setStringSettingValue("MessageBoxAbort",
                pObj.getString(57481));
        getServerSettings().setStringSettingValue("MessageBoxIgnore",
                pObj.getString(57483));
        getServerSettings().setStringSettingValue("MessageBoxNo",
                pObj.getString(57477));
        getServerSettings().setStringSettingValue("MessageBoxRetry",
                pObj.getString(57482));
        getServerSettings().setStringSettingValue("MessageBoxYes",
                pObj.getString(57476));
        getServerSettings().setStringSettingValue("MessageBoxYesToAll",
                pObj.getString(57484));
        getServerSettings().setStringSettingValue("MessageBoxNoToAll",
                pObj.getString(57485));
        getServerSettings().setStringSettingValue("SystemMenuTitle",
                pObj.getString(57487));
        getServerSettings().setStringSettingValue("MessageBoxHelp",
                pObj.getString(57492));
        getServerSettings().setStringSettingValue("MessageBoxPasteYes",
                pObj.getString(57488));
        getServerSettings().setStringSettingValue("MessageBoxPasteNo",
                pObj.getString(57489));
        getServerSettings().setStringSettingValue("MessageBoxPasteWarning",
                pObj.getString(57490));
        getServerSettings().setStringSettingValue("MessageBoxPasteWarnings",
                pObj.getString(57491));

        getServerSettings().setStringSettingValue("PopupUndo",
                pObj.getString(59344));
        getServerSettings().setStringSettingValue("PopupCut",
                pObj.getString(59345));
        getServerSettings().setStringSettingValue("PopupCopy",
                pObj.getString(59346));
        getServerSettings().setStringSettingValue("PopupPaste",
                pObj.getString(59347));
        getServerSettings().setStringSettingValue("PopupDelete",
                pObj.getString(59348));
        getServerSettings().setStringSettingValue("PopupSelectAll",
                pObj.getString(59349));

        getServerSettings().setStringSettingValue("TimeAmConstant",
                pObj.getString(59350));
        getServerSettings().setStringSettingValue("TimePmConstant",
                pObj.getString(59351));

        getClientSettings().setStringSettingValue("EmulatorDefaultFontName",
                pObj.getString(57478));
        getClientSettings().setIntegerSettingValue("EmulatorDefaultFontPointSize",
                pObj.getInt(8370));

        PropertyObject calendarInfo = (PropertyObject) pObj
                .getChildByTag(61510);
        if (calendarInfo != null) {
            // find all font objects
            int i = 0;
            PropertyObject font = null;

            // Scans the font objects of the whole settings packet, not only the calendar child,
            // and updates the font manager for each one that has the required child. The loop
            // stops at the first index with no font.
            while ((font = (PropertyObject) pObj.getChildByTagFrom(
                    61440, i++)) != null) {
                if (font.getChildByTag(61570) != null) {
                    getFontManager().update(font);
                }
            }

            // create the calendar data packet
            calendarData = new PacketHolder();

            // The calendar packet takes its state and its first font from the calendar child;
            // createCalendar passes it to CalendarPanel.
            calendarData.state = (PropertyObject) calendarInfo
                    .getChildByTag(61463);
            calendarData.font = (PropertyObject) calendarInfo
                    .getChildByTagFrom(61440, 0);
        }

        // Values 1 through 4 are copied as they are; any other value leaves the previous
        // FieldExitEmulatorKeys setting in place.
        switch (pObj.getByte(4204)) {
            case 1:
                getServerSettings().setIntegerSettingValue(
                        "FieldExitEmulatorKeys",
                        1);
                break;
            case 2:
                getServerSettings().setIntegerSettingValue(
                        "FieldExitEmulatorKeys",
                        2);
                break;
            case 3:
                getServerSettings().setIntegerSettingValue(
                        "FieldExitEmulatorKeys",
                        3);
                break;
            case 4:
                getServerSettings().setIntegerSettingValue(
                        "FieldExitEmulatorKeys",
                        4);
                break;
            default:
                break;
        }

        // Enables stored client settings and restores the user's stored resize choice;
        // setPanelResizing still ignores the choice when the PanelResizing setting is 3.
        if (pObj.getByte(4208) != 0) {
            getServerSettings().setBooleanSettingValue(
                    "ClientStoreSettingsEnabled", true);

            setPanelResizing(userSettings
                    .getBooleanSetting("panel.resize"));
        }

        // Keep client menu info from server
        systemMenuProperties = (PropertyObject) pObj
                .getChildByTag(61459);

        if (getClientSettings()
                .getBooleanSetting("UseServerDateTimeFormat")) {
            final byte dateOrder = pObj.getByte(4197);
            final byte timeStyle = pObj.getByte(4198);
            // The date and time separators arrive as single bytes and become one-character
            // strings; the AM and PM strings replace the defaults only when both are non-empty
            // after trimming.
            final char dateSeparator = (char) pObj
                    .getByte(4199);
            final char timeSeparator = (char) pObj
                    .getByte(4200);
            final String amString = pObj.getString(
                    57447).trim();
            final String pmString = pObj.getString(
                    57448).trim();

            dateFormatFactory.setDateOrder(dateOrder);
            dateFormatFactory.setTimeStyle(timeStyle);
            dateFormatFactory.setDateSeparator(new String(
                    new char[]{dateSeparator}));
            dateFormatFactory.setTimeSeparator(new String(
                    new char[]{timeSeparator}));

            if (!"".equals(amString) && !"".equals(pmString)) {
                dateFormatFactory.setAmString(amString);
                dateFormatFactory.setPmString(pmString);
            }
        }

        Property macrosData = pObj
                .getChildByTag(61491);
        // When the macro child is present, the existing macros are cleared and each child macro is
        // added with its key code, three flag bits and text; without the child the old macros
        // stay.
        if (macrosData != null) {
            keyboardBuffer.clearKeyboardMacros();
            for (Iterator iter = ((PropertyObject) macrosData)
                    .iterator(61492); iter.hasNext(); ) {
                PropertyObject macro = (PropertyObject) iter.next();
                FlagsDecoder flags = new FlagsDecoder(macro
                        .getInt(8198));
                keyboardBuffer.addKeyboardMacro(
                        flags.getCode(),
                        flags.isFlagBit13(),
                        flags.isFlagBit12(),
                        flags.isFlagBit14(),
                        ComponentFactory.getInstance().createIKeyboardMacro(
                                macro.getString(57344)));
            }
        }

        // Will be used to set the font charset
        CharsetInfo.getInstance().setCharsetIdForSession(pObj.getInt(8336));

        // client cache settings
        fileCache.setDiskCacheEnabled(!getClientSettings().getBooleanSetting("DisableDiskCache")
                && getServerSettings().getBooleanSetting("ClientCacheEnabled"));

        //Translation for decimal separator
        byte tranDecChar = pObj.getByte(4201);
        String val = getClientSettings().getStringSetting("DecimalSeparatorOverride");
        // The server's separator applies only when it is non-zero and the client override is null
        // or empty, so a client override always wins over the server value.
        if (tranDecChar != 0 && (val == null || val.equals(""))) {
            ComponentFactory.getInstance().setTranslationChar(KeyEvent.VK_H, (char) tranDecChar);
        }
    }

    /**
     * Takes effect only for panels created afterwards, since the container is read in
     * getOrCreatePanel.
     */
    @Override
    public void setContainer(IContainer con) {
        this.container = con;
    }

    @Override
    public PropertyObject getSystemMenuProperties() {
        return systemMenuProperties;
    }

    @Override
    public SettingsAccessor getUserSettings() {
        return userSettings;
    }

    /**
     * The point is one-based, with x as column and y as row; the screen takes zero-based row then
     * column. So (5, 3) becomes row 2, column 4. Nothing happens while no emulator exists.
     */
    @Override
    public void setEmulatorCursor(Point p) {
        if (emulator == null) {
            return;
        }
        emulator.getScreen().setCursorPosition(p.y - 1, p.x - 1);
    }

    /**
     * Creates or disposes the emulator view, and in both cases sends action 7 with value 1 to
     * panel index 1. A newly created view is shown only when emulator data arrives in
     * handleEmulatorData.
     */
    @Override
    public void toggleEmulator() {
        if (emulator == null) {
            emulator = new EmulatorView(this);
        } else {
            emulator.disposeScreen();
            emulator = null;
        }
        sendAction(panelManager.getPanelByIndex(1).getPanelId(), new Action2(7, 1));
    }

    /**
     * Sends action 1 with the key code string to panel index 1, whatever panel has focus.
     */
    @Override
    public void sendKey(String keyCode) {
        sendAction(panelManager.getPanelByIndex(1).getPanelId(), new Action2(1, 0, 0, keyCode));
    }

    /**
     * The cache is static, so clearing it affects every session in the JVM.
     */
    @Override
    public void clearFileCache() {
        if (fileCache != null) {
            fileCache.clear();
        }
    }

    /**
     * A hook for subclasses to supply other texts; acceptsStatus creates a new resolver on every
     * call.
     */
    protected MessageResolver createMessageBundle() {
        return new DefaultMessageResolver();
    }


    @Override
    public boolean acceptsStatus(int status, String info) {
        MessageResolver messageBundle = createMessageBundle();
        boolean warning;
        String title;
        String header;
        String content;
        String footer;
        String contentHeader;
        switch (status) {
            case 1:
                warning = true;
                title = messageBundle.translate("CERTIFICATE_WARNING.T01.TITLE");
                header = messageBundle.translate("CERTIFICATE_WARNING.T01.HEADER");
                content = messageBundle.translate("CERTIFICATE_WARNING.T01.CONTENT");
                footer = messageBundle.translate("CERTIFICATE_WARNING.T01.FOOTER");
                contentHeader = messageBundle.translate("CERTIFICATE_WARNING.T01.CONTENT_HEADER");
                header = header.replace("@1", (info == null) ? "" : info).
                        replaceAll("@2", getClientSettings().getStringSetting("Server"));
                break;
            case 2:
                warning = false;
                title = messageBundle.translate("CERTIFICATE_WARNING.T02.TITLE");
                header = messageBundle.translate("CERTIFICATE_WARNING.T02.HEADER");
                content = info;
                footer = messageBundle.translate("CERTIFICATE_WARNING.T02.FOOTER");
                contentHeader = messageBundle.translate("CERTIFICATE_WARNING.T02.CONTENT_HEADER");
                break;
            case 3:
                warning = true;
                title = messageBundle.translate("CERTIFICATE_WARNING.T03.TITLE");
                header = messageBundle.translate("CERTIFICATE_WARNING.T03.HEADER");
                content = messageBundle.translate("CERTIFICATE_WARNING.T03.CONTENT");
                footer = messageBundle.translate("CERTIFICATE_WARNING.T03.FOOTER");
                contentHeader = messageBundle.translate("CERTIFICATE_WARNING.T03.CONTENT_HEADER");
                break;
            default:
                return true;
        }

        Map<String, Object> creationInfo = new HashMap<String, Object>();
        creationInfo.put("TextContent", content);
        creationInfo.put("TextCertificateChainText", getCertificateChainText());
        creationInfo.put("TextContentHeader", contentHeader);
        creationInfo.put("TextFooter", footer);
        creationInfo.put("TextHeader", header);
        creationInfo.put("TextTitle", title);
        creationInfo.put("TextLabelOk", messageBundle.translate("LABEL.OK"));
        creationInfo.put("TextLabelMoreInfo", messageBundle.translate("LABEL.MORE_INFO"));
        creationInfo.put("TextLabelClose", messageBundle.translate("CERTIFICATE_WARNING.LABEL.CLOSE"));
        creationInfo.put("TextLabelCopy", messageBundle.translate("LABEL.COPY"));
        creationInfo.put("TextLabelPrint", messageBundle.translate("LABEL.PRINT"));
        creationInfo.put("Title", messageBundle.translate("TITLE.CERTIFICATE_T03"));

        ICertificatePopup certificatePopup = ComponentFactory.getInstance().createICertificatePopup(creationInfo, warning);

        return showCertificatePopup(certificatePopup) == 1;
    }

    /**
     * A hook so subclasses can change how the popup is shown; the return value decides
     * acceptsStatus.
     */
    protected int showCertificatePopup(ICertificatePopup certificatePopup) {
        return certificatePopup.show();
    }

    /**
     * Ignored while the session is stopping. Otherwise it shows an informational box over
     * lastPanel's window, or with no owner when there is none, and discards the result.
     */
    @Override
    public void onScriptMessage(final String title, final String message) {
        if (isStopping()) {
            return;
        }

        guiThread.invokeLater(new Runnable() {
            @Override
            public void run() {
                IMessageBox mb = ComponentFactory.getInstance().createIMessageBox(
                        GuiSession.this,
                        (lastPanel == null) ? null : lastPanel.getWindow(),
                        title,
                        message,
                        0,
                        3,
                        0,
                        new IntCallback() {
                            @Override
                            public void invoke(int returnValue) {
                                // do nothing
                            }
                        });
                KeyCodeMapper.setupMessageBoxButtons(getServerSettings(), mb);
                mb.show();
            }
        });
    }

    @Override
    public String[] promptCredentials(String userName, String userPrompt, String pwPrompt) {
        return ComponentFactory.getInstance().showLoginDialog(null,
                userName, userPrompt, pwPrompt);
    }

    /**
     * Returns the name and password only when the dialog reports OK, and null otherwise; the
     * GSSAPI callback handler below stores these values.
     */
    public LoginCredentials askKerberosLogin(String userName) {
        IKerberosLoginDialog dialog = ComponentFactory.getInstance().createIKerberosLoginDialog(null, userName);
        dialog.setVisible(true);
        if (dialog.isOk()) {
            return new LoginCredentials(dialog.getUserName(), dialog.getPassword());
        } else {
            return null;
        }
    }

    /**
     * Plain holder whose package-private fields are read directly by the callback handler in
     * GuiHostSessionImpl.
     */
    public static class LoginCredentials {
        String userName;
        char[] password;

        public LoginCredentials(String userName, char[] password) {
            this.userName = userName;
            this.password = password;
        }
    }

    /**
     * Builds a title only for the "title" and "both" print modes. With no name it uses
     * MarketLongName; otherwise the short name, a dash and the name, so "App" and "Orders" give
     * "App - Orders". Other modes print with a null title.
     */
    @Override
    public void printComponent(IComponent comp, String name) {
        String printTitle = null;
        String printMode = getClientSettings()
                .getStringSetting("PrintPanelOption");
        if ("title".equalsIgnoreCase(printMode)
                || "both".equalsIgnoreCase(printMode)) {
            printTitle = (name == null) ? getClientSettings()
                    .getStringSetting("MarketLongName")
                    : getClientSettings().getStringSetting("MarketShortName")
                    + " - " + name;
        }
        componentPrinter.printComponent(comp, printTitle);
    }

    /**
     * This and the following fire methods forward panel, popup and command events from the panels
     * to the notifiers that scripting listeners register with.
     */
    @Override
    public void firePanelFieldCreated(String handle) {
        panelFieldHandler.firePanelFieldCreated(handle);
    }

    @Override
    public void firePanelFieldDestroyed(String handle) {
        panelFieldHandler.firePanelFieldDestroyed(handle);
    }

    @Override
    public void fireFieldEnabled(String handle) {
        panelFieldHandler.fireFieldEnabled(handle);
    }

    @Override
    public void fireFieldDisabled(String handle) {
        panelFieldHandler.fireFieldDisabled(handle);
    }

    @Override
    public void firePopupWindowOpening(String handle) {
        popupWindowHandler.firePopupOpening(handle);
    }

    @Override
    public void firePopupWindowClosing(String handle) {
        popupWindowHandler.firePopupClosing(handle);
    }

    @Override
    public void fireCommand(String command) {
        panelFieldHandler.fireCommand(command);
    }

    @Override
    public void fireSessionPanelChanged() {
        hostSessionHandler.fireSessionPanelChanged2();
    }

    /**
     * Records the lock state before notifying, so isLocked returns the new value from inside the
     * listeners.
     */
    @Override
    public void fireSessionStateChanged(boolean locked) {
        sessionLocked = locked;
        hostSessionHandler.fireSessionStateChanged2(locked);
    }

    @Override
    public void firePanelFieldsChanged(List<String> changedFields) {
        hostSessionHandler.fireSessionPanelFieldsChanged(changedFields);
    }

    protected PanelManager getPanelManager() {
        return this.panelManager;
    }

    /**
     * Registers itself on the host session when constructed and passes connection, start, stop and
     * screen events on to the GUI listeners. Lock changes are ignored here, because
     * fireSessionStateChanged reports them.
     */
    private class HostSessionHandler extends HostSessionNotifier implements
            IHostSessionListener {
        public HostSessionHandler(IGuiHostSession session) {
            super(session);
            session.addHostSessionListener(this);
        }

        @Override
        public void hostConnectionStatusChanged(IHostSession session,
                                                int connecionStatus) {
            fireConnectionStatusChanged(connecionStatus);
        }

        @Override
        public void sessionStarted(IHostSession session) {
            fireSessionStarted();
        }

        @Override
        public void sessionStopped(IHostSession session) {
            fireSessionStopped();
        }

        @Override
        public void sessionStateChanged(IHostSession session, boolean locked) {
            // do nothing
        }

        @Override
        public void sessionScreenChanged(IHostSession session, String screen) {
            fireSessionScreenChanged(screen);
        }

    }

    /**
     * Searches every open panel in HashMap value order and returns the first match, so which panel
     * wins for a name that exists on several panels is not fixed.
     */
    private AbstractPanelField findField(String id) {
        for (Iterator i = panelManager.getPanels(); i.hasNext(); ) {
            AbstractPanelField field = ((SessionWindow) i.next()).getField(id);
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    @Override
    public DateFormatFactory getDateFormatFactory() {
        return dateFormatFactory;
    }

    /**
     * Defaults come from the user preferences node opened in the constructor, with an empty string
     * when the key is missing.
     */
    @Override
    protected String getDefaultSetting(String key) {
        return clientPreferences.get(key, "");
    }

    /**
     * A key longer than one character that starts with '+' is scoped to this host session. For
     * example, "+color" with session id 7 is stored as "session_7_color". Other keys, including
     * "+" alone, are stored unchanged.
     */
    @Override
    protected void storeClientParameter(PacketHolder msg) {
        if (msg.body == null) {
            return;
        }

        String key = msg.body.getString(57344);
        String value = msg.body.getString(57406);
        if (key.length() > 1 && key.charAt(0) == '+') {
            IHostSession hostSession = getIHostSession();
            key = "session_" + hostSession.getId() + "_" + key.substring(1);
        }
        clientPreferences.put(key, value);
    }

    /**
     * The scripting view of the session. It adds listener registration, panel field data access
     * through blocking OIS requests, panel name queries, URL opening, focus control and a login
     * callback handler for the outer GuiSession.
     */
    public class GuiHostSessionImpl extends
            AbstractJTalkSession.HostSessionImpl implements IGuiHostSession,IGuiHostSessionImpl {

        public GuiHostSessionImpl(String clientOpenMin_Id) {
            super(clientOpenMin_Id);
        }

        /**
         * The forced flag is not used; every stop goes to the base class's stopSession without
         * arguments.
         */
        @Override
        public synchronized int stopSession(boolean forced) {
            return super.stopSession();
        }

        @Override
        public void addGuiHostSessionListener(IGuiHostSessionListener listener) {
            GuiSession.this.hostSessionHandler.addListener(listener);
        }

        @Override
        public void removeGuiHostSessionListener(IGuiHostSessionListener listener) {
            GuiSession.this.hostSessionHandler.removeListener(listener);
        }

        @Override
        public void addPanelFieldListener(IPanelFieldListener listener) {
            GuiSession.this.panelFieldHandler.addListener(listener);
        }

        @Override
        public void removePanelFieldListener(IPanelFieldListener listener) {
            GuiSession.this.panelFieldHandler.removeListener(listener);
        }

        @Override
        public void addPopupWindowListener(IPopupWindowListener listener) {
            GuiSession.this.popupWindowHandler.addListener(listener);
        }

        @Override
        public void removePopupWindowListener(IPopupWindowListener listener) {
            GuiSession.this.popupWindowHandler.removeListener(listener);
        }

        @Override
        public synchronized String panelFieldGetData(String handle) {
            return panelFieldGetDataList(handle, -1);
        }

        /**
         * Sends OIS request 25 with the list index, -1 for a plain field, and blocks in
         * sendAndWait until the reply arrives, which is returned as a String.
         */
        @Override
        public synchronized String panelFieldGetDataList(String handle,
                                                         int listIdx) {
            OisRequest msg = new OisRequest(25,
                    listIdx, 0,
                    0, handle);
            return (String) sendAndWait(msg);
        }

        /**
         * Splits the handles on ',' and ';', queries each one and joins the values with a tab
         * after a comma and a newline after a semicolon. "a,b;c" gives value(a), tab, value(b),
         * newline, value(c). Null values add nothing, and the last error code is reset to 0 at the
         * end.
         */
        @Override
        public synchronized String panelFieldListGetData(String handles) {
            StringBuilder sb = new StringBuilder(100);

            StringBuffer buf = new StringBuffer(16);
            int len = handles.length();

            for (int i = 0; i < len; i++) {
                char c = handles.charAt(i);
                if (c == ';' || (c == ',' || i == (len - 1))) {
                    if (i == (len - 1)) {
                        buf.append(c);
                    }
                    String panelFieldValue = panelFieldGetData(buf.toString());
                    if (panelFieldValue != null) {
                        sb.append(panelFieldValue);
                    }
                    if (c == ';') {
                        sb.append('\n');
                    } else if (c == ',') {
                        sb.append('\t');
                    }

                    buf = new StringBuffer(16);
                } else {
                    buf.append(c);
                }
            }
            setLastErrorCode(0);

            return sb.toString();
        }

        /**
         * Sends OIS request 24 with the ordinal and ordinal plus one, waits for the reply, then
         * returns the handle that the request object holds afterwards.
         */
        @Override
        public synchronized int panelFieldPutData(String handle, int ordinal,
                                                  String value) {
            OisRequest msg = new OisRequest(24, ordinal,
                    ordinal + 1, 0, handle, value);
            sendAndWait(msg);
            return msg.getHandle();
        }

        public void setContainer(IContainer container) {
            GuiSession.this.container = container;
        }

        /**
         * Returns -1 with last error code 1 when no open panel has the field; otherwise sets code
         * 0 and returns the requested property.
         */
        @Override
        public int panelFieldGetProp(String handle, int mode) {
            AbstractPanelField field = findField(handle);
            if (field == null) {
                setLastErrorCode(1);
                return -1;
            }

            setLastErrorCode(0);
            return field.getProperty(mode);
        }

        /**
         * Only push buttons and sub-window fields can be clicked; any other field, or a missing
         * one, sets error code 1 and does nothing.
         */
        @Override
        public void panelButtonClick(String handle) {
            AbstractPanelField field = findField(handle);
            if (field == null
                    || !((field instanceof PushButtonHandler) || (field instanceof SubWindowField))) {
                setLastErrorCode(1);
                return;
            }

            setLastErrorCode(0);
            field.performAction();
        }

        @Override
        public String panelNameAllFieldsGet() {
            return panelNameGet(8);
        }

        @Override
        public String panelNameAllMenuItemsGet() {
            return panelNameGet(9);
        }

        @Override
        public String panelNameApplicationFileGet() {
            return panelNameGet(3);
        }

        @Override
        public String panelNameApplicationGet() {
            return panelNameGet(2);
        }

        @Override
        public String panelNameFieldGet() {
            return panelNameGet(6);
        }

        @Override
        public String panelNamePanelGet() {
            return panelNameGet(4);
        }

        @Override
        public String panelNameProducerGet() {
            return panelNameGet(1);
        }

        /**
         * Types outside 1 to 10 set error code 1 and return null. Type 6 is answered locally from
         * the top panel's focus field, giving an empty string when there is no field or name.
         * Every other type goes to the server as OIS request 13 and blocks for the reply.
         */
        @Override
        public String panelNameGet(int type) {
            if (type < 1
                    || type > 10) {
                setLastErrorCode(1);
                return null;
            }

            if (type == 6) {
                setLastErrorCode(0);
                AbstractPanelField field = panelManager.getTopPanel()
                        .getFocusField();
                if (field == null) {
                    return "";
                }
                String str = field.getName();
                if (str == null) {
                    return "";
                }
                return str;
            } else {
                OisRequest msg = new OisRequest(13, type);
                return (String) sendAndWait(msg);
            }
        }

        @Override
        public void openUrl(String url) {
            openUrl(url, "_blank");
        }

        @Override
        public void openUrl(String url, String target) {
            GuiSession.this.openUrl(url, target);
        }

        public void setCallbackContext(Object context) {
            callbackContext = context;
        }

        /**
         * Detaches the previous notifier from all three notifier lists before attaching the new
         * one, so it stops getting events. Passing null only detaches. The field is also passed to
         * openUrl.
         */
        public void setGuiSessionListener(JavaScriptNotifier notifier) {
            if (guiSessionListener != null) {
                removeGuiHostSessionListener(guiSessionListener);
                removePanelFieldListener(guiSessionListener);
                removePopupWindowListener(guiSessionListener);
            }

            guiSessionListener = notifier;

            if (guiSessionListener != null) {
                addGuiHostSessionListener(notifier);
                addPanelFieldListener(notifier);
                addPopupWindowListener(notifier);
                guiSessionListener
                        .setSession((IGuiHostSession) getIHostSession());
            }
        }

        /**
         * Panel index 1 is the base window; the result is null only if getWindow returns null, and
         * the call fails when panel 1 does not exist.
         */
        @Override
        public IWindow getBaseWindow() {
            return panelManager.getPanelByIndex(1).getWindow();
        }

        @Override
        public boolean isLocked() {
            return sessionLocked;
        }

        @Override
        public void processGuiEvents() {
            guiThread.processEvents();
        }

        @Override
        public void focus() {
            focusActivePanel();
        }

        /**
         * Prefers lastPanel and falls back to the top panel; with neither, nothing gets focus.
         */
        @Override
        public void setLastActiveFieldFocus() {
            if (lastPanel != null) {
                lastPanel.focusLastActiveField();
            } else if (panelManager.getTopPanel() != null) {
                panelManager.getTopPanel().focusLastActiveField();
            }
        }
        
        /**
         * Each call returns a new handler with its own state, so the login dialog opens at most
         * once per handler. The default name is the NameCallback's default, else the text between
         * '[' and the last ']' in its prompt: "Name [user1]:" gives "user1". Only the first
         * callback in each array is filled, with empty values after a cancel.
         */
        @Override
        public CallbackHandler getCallbackHandler() {

            return new CallbackHandler() {

                private boolean prompted = false;
                private String userName = null;
                private char[] password = null;

                @Override
                public void handle(Callback[] callbacks) throws IOException,
                        UnsupportedCallbackException {
                    if (!prompted) {
                        String defaultName = null;
                        if (callbacks.length > 0
                                && callbacks[0] instanceof NameCallback) {
                            NameCallback nc = (NameCallback) callbacks[0];
                            defaultName = (nc.getDefaultName() != null) ? nc
                                    .getDefaultName() : (nc.getPrompt() != null && nc
                                    .getPrompt().indexOf('[') != -1) ? nc
                                    .getPrompt().substring(
                                            nc.getPrompt().indexOf('[') + 1,
                                            nc.getPrompt().lastIndexOf(']'))
                                    : null;
                        }
                        LoginCredentials credentials = askKerberosLogin(defaultName);

                        if (credentials != null) {
                            userName = credentials.userName;
                            password = credentials.password;
                        }

                        prompted = true;
                    }

                    if (callbacks.length > 0) {
                        if (callbacks[0] instanceof NameCallback) {
                            ((NameCallback) callbacks[0])
                                    .setName((userName != null) ? userName : "");
                        } else if (callbacks[0] instanceof PasswordCallback) {
                            ((PasswordCallback) callbacks[0])
                                    .setPassword((password != null) ? password : "".toCharArray());
                        }
                    }
                }

            };

        }
    }

    /**
     * Requests a file from the server as OIS request 14 with the cache key; the mode is 1 when the
     * name has no extension and 0 otherwise.
     */
    private class OisRequestSender implements NameListener {

        @Override
        public void onNameReady(FileName name) {
            sendOisRequest(
                    14, 0, 0,
                    name.hasNoExtension() ? 1 : 0, name.getKey(), null);
        }
    }

    /**
     * Maps panel ids to windows and tracks the highest id as the top panel. It is also the close
     * listener of every window it creates, so a window closing removes its own entry.
     */
    protected class PanelManager implements SessionWindow.CloseListener {
        private HashMap<Integer, SessionWindow> panels = new HashMap<Integer, SessionWindow>();

        /**
         * Recomputed by a full scan after each add and remove; it is 0 when no panel exists, and
         * getTopPanel then returns null because panels are only created for non-zero ids.
         */
        private int maxIndex = 0;

        private void updateMaxIndex() {
            Iterator iter = panels.keySet().iterator();
            maxIndex = 0;
            while (iter.hasNext()) {
                int idx = ((Integer) iter.next()).intValue();
                if (idx > maxIndex) {
                    maxIndex = idx;
                }
            }
        }

        /**
         * Only looks up: with a null creator, getOrCreatePanel never creates, so a missing index
         * gives null.
         */
        private SessionWindow getPanelByIndex(int idx) {
            return getOrCreatePanel(idx, null);
        }

        public Iterator<SessionWindow> getPanels() {
            return panels.values().iterator();
        }

        /**
         * A new panel is created only when the packet has state. That state sets type 7 for value
         * 4; otherwise type 2 for ids above 1, and for id 1 type 1 without a container or 4 with
         * one. The parent is the panel with the previous id, so panel 3 hangs under panel 2. The
         * focus field id from the state is applied to new and existing panels alike.
         */
        private SessionWindow getOrCreatePanel(int id,
                                               PacketHolder creator) {
            int panelFocusId = -1;
            if (creator != null && creator.state != null) {
                panelFocusId = creator.state.getInt(8238);
            }

            if (!panels.containsKey(new Integer(id))) {
                if (creator == null || creator.state == null) {
                    return null;
                }

                boolean top = creator.state
                        .getInt(8222) == 4;
                final int panelType;
                if (top) {
                    panelType = 7;
                } else if (id > 1) {
                    panelType = 2;
                } else if (container == null) {
                    panelType = 1;
                } else {
                    panelType = 4;
                }

                SessionWindow parent = (id > 1 && panels.size() > 0) ? (SessionWindow) panels
                        .get(new Integer(id - 1)) : null;

                SessionWindow panel = GuiSession.this.createPanel(parent, id, panelType,
                        panelFocusId, new StateFlagsAdapter(creator.state), container);

                // With resizing on, a child window starts at its parent's scaling so both stay at
                // the same scale.
                if (parent != null && isPanelResizing()) {
                    panel.getWindow().setScaling(parent.getWindow().getScalingFactorX(),
                            parent.getWindow().getScalingFactorY());
                }
                panel.setCloseListener(this);
                panels.put(id, panel);

                updateMaxIndex();

                // New windows are registered with the keyboard buffer and get the current display
                // flags and pen keyboard state, so they match panels created earlier.
                keyboardBuffer.addWindow(panel.getWindow());
                panel.setDisplayFlags(hostFlags);
                panel.setPenKeyboardEnabled(penKeyboardEnabled);
            }

            SessionWindow panel = (SessionWindow) panels.get(new Integer(id));
            if (panelFocusId != -1) {
                panel.setFocusFieldId(panelFocusId);
            }
            return panel;
        }

        /**
         * Called by a window when it closes; it removes the window from the keyboard buffer and
         * the map, then recomputes the top index even when the id was unknown.
         */
        @Override
        public void panelClosed(int id) {
            Integer key = id;
            SessionWindow panel = (SessionWindow) panels
                    .get(key);
            if (panel != null) {
                keyboardBuffer.removeWindow(panel.getWindow());
                panels.remove(key);
            }
            updateMaxIndex();
        }

        /**
         * Iterates over a clone because each close calls panelClosed, which removes from the map;
         * iterating the live map would throw ConcurrentModificationException.
         */
        public void closeAllPanels() {
            for (SessionWindow panel : (Collection<SessionWindow>) ((HashMap) panels.clone())
                    .values()) {
                if (panel == null) {
                    continue;
                }

                panel.close();
            }
        }

        private SessionWindow getTopPanel() {
            return (SessionWindow) panels
                    .get(new Integer(maxIndex));
        }
    }

    /**
     * lastPanel takes priority over the top panel; with neither, nothing is focused.
     */
    public void focusActivePanel() {
        if (lastPanel != null) {
            lastPanel.getWindow().focus();
        } else if (panelManager.getTopPanel() != null) {
            panelManager.getTopPanel().getWindow().focus();
        }
    }

    /**
     * Compares by identity, so it is true only for the very object PanelManager holds under the
     * highest id.
     */
    @Override
    public boolean isTopWindow(SessionWindow window) {
        return window == panelManager.getTopPanel();
    }

    @Override
    public IWindow getTopIWindow() {
        if (panelManager.getTopPanel() != null) {
            return panelManager.getTopPanel().getWindow();
        }

        return null;
    }

    @Override
    public boolean isPanelResizing() {
        return panelResizing;
    }

    /**
     * PanelResizing 3 locks the current state and ignores the call. A setting of 1 turned on
     * becomes 2, and 2 turned off becomes 1, so later connects keep the choice; 0 stays 0. With
     * stored settings enabled, the choice and panel 1's current scaling factors are saved too.
     */
    @Override
    public void setPanelResizing(boolean panelResizing) {
        int resizeType = getClientSettings().getIntegerSetting("PanelResizing");

        if (resizeType == 3) {
            return;
        }
        this.panelResizing = panelResizing;

        if (resizeType == 1 && panelResizing) {
            getClientSettings().setIntegerSettingValue("PanelResizing",
                    2);
        } else if (resizeType == 2
                && !panelResizing) {
            getClientSettings().setIntegerSettingValue("PanelResizing",
                    1);
        }

        if (getServerSettings().getBooleanSetting("ClientStoreSettingsEnabled")) {
            getUserSettings().setBooleanSettingValue("panel.resize",
                    panelResizing);

            if (panelResizing && panelManager.panels.size() > 0) {
                IWindow window = panelManager.getPanelByIndex(1)
                        .getWindow();
                getUserSettings().setDoubleSettingValue("panel.resize.factor.height",
                        window.getScalingFactorY());
                getUserSettings().setDoubleSettingValue("panel.resize.factor.width",
                        window.getScalingFactorX());
            }
        }
    }

    /**
     * Stops the session first, then shows a console with a fixed interruption message followed by
     * the stack trace.
     */
    @Override
    protected void handleError(Exception e) {
        stopSession();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.write("*** ERROR ***\nThe connection with the Server was interrupted. Session terminated. Stack trace:\n");
        e.printStackTrace(pw);
        ComponentFactory.getInstance().showMessageConsole(sw.toString());
    }

    @Override
    public IGuiThread getIGuiThread() {
        return guiThread;
    }
}
