package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.settings.HostSessionSettings;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.session.resource.Resource;

import java.util.List;

/**
 * The SessionPanel interface defines a panel which displays a session
 * received from a host.  These interface methods define the runtime
 * capabilities of a SessionPanel.  <p>
 * 
 * This interface also defines a set of resource property names used by the
 * implementations.
 */
public interface SessionPanel extends HostSessionSettings {

    /* SessionPanel initialization properties */
    String decimalSeparatorOverride = "DecimalSeparatorOverride";

    /**
     * These constants are exact property keys. As interface fields they are implicitly public
     * static final, and implementers and HostSessionSettings share them.
     */
    String disableDiskCache = "DisableDiskCache";

    String disableFontAndImageRequests = "DisableFontAndImageRequests";

    String emulatorKeysClient = "EmulatorKeysClient";

    String fontScalingKeepAspectRatio = "FontScalingKeepAspectRatio";

    String fontUsage = "FontUsage";

    String imageScalingEnabled = "ImageScalingEnabled";

    String keyMappings = "KeyMappings";

    String modifySpoolfileFontsize = "ModifySpoolfileFontsize";

    String modifySpoolfileTopMargin = "ModifySpoolfileTopMargin";

    String modifySpoolfileBottomMargin = "ModifySpoolfileBottomMargin";

    String modifySpoolfileLeftMargin = "ModifySpoolfileLeftMargin";

    String modifySpoolfileRightMargin = "ModifySpoolfileRightMargin";

    String modifySpoolfileWordWrap = "ModifySpoolfileWordWrap";

    /**
     * The key is spelled "Linesperpage", which differs in case from the constant name. Lookups
     * must use this exact string.
     */
    String modifySpoolfileLinesPerPage = "ModifySpoolfileLinesperpage";

    String noBorder = "NoBorder";

    String noSplash = "NoSplash";

    String nonLockingFocusMessages = "NonLockingFocusMessages";

    String panelThemesEnabled = "PanelThemesEnabled";

    String panelResizing = "PanelResizing";

    String popupWindowIcon = "PopupWindowIcon";

    String printPanelScaleToFit = "PrintPanelScaleToFit";

    String printPanelTitle = "PrintPanelTitle";

    String printPanelOption = "PrintPanelOption";

    String seagullToSystemFontMappings = "SeagullToSystemFontMappings";

    String showMnemonics = "ShowMnemonics";

    String spoolfilePrintTitle = "SpoolfilePrintTitle";

    /**
     * SystemMenu and DisableSystemMenu further down are separate keys.
     */
    String systemMenu = "SystemMenu";

    String titleBar = "TitleBar";

    String useServerDateTimeFormat = "UseServerDateTimeFormat";

    String wrapNotebookTabs = "WrapNotebookTabs";

    String browserEmbedded = "BrowserEmbedded";

    String multiSession = "MultiSession";


    // ----------------------------------------------------------------------
    // JavaScript actions
    String jScriptActionOnCommand = "JScriptActionOnCommand";

    /**
     * The action names follow the fire methods declared below, one name per notification.
     */
    String jScriptActionOnFieldCreated = "JScriptActionOnFieldCreated";

    String jScriptActionOnFieldDestroyed = "JScriptActionOnFieldDestroyed";

    String jScriptActionOnFieldDisabled = "JScriptActionOnFieldDisabled";

    String jScriptActionOnFieldEnabled = "JScriptActionOnFieldEnabled";

    String jScriptActionOnHostConnectionStatusChanged =
        "JScriptActionOnHostConnectionStatusChanged";

    String jScriptActionOnPopupClosing = "JScriptActionOnPopupClosing";

    String jScriptActionOnPopupOpening = "JScriptActionOnPopupOpening";

    String jScriptActionOnSessionPanelChanged =
        "JScriptActionOnSessionPanelChanged";

    String jScriptActionOnSessionPanelFieldsChanged =
        "JScriptActionOnSessionPanelFieldsChanged";

    String jScriptActionOnSessionScreenChanged =
        "JScriptActionOnSessionScreenChanged";

    String jScriptActionOnSessionStarted = "JScriptActionOnSessionStarted";

    String jScriptActionOnSessionStateChanged =
        "JScriptActionOnSessionStateChanged";

    String jScriptActionOnSessionStopped = "JScriptActionOnSessionStopped";


    // ----------------------------------------------------------------------
    // Calendar control names.
    String calendarMonthNames = "CalendarMonthNames";

    /**
     * The calendar, message and popup names below must stay spelled exactly as the keys registered
     * in SessionSettings. Otherwise a lookup finds no default.
     */
    String calendarDayShortNames = "CalendarDayShortNames";

    String calendarTitle = "CalendarTitle";

    String calendarToday = "CalendarToday";

    String firstDayOfWeek = "FirstDayOfWeek";

    String firstWeekOfYear = "FirstWeekOfYear";

    // ----------------------------------------------------------------------
    // Session messages names.
    String clientCacheEnabled = "ClientCacheEnabled";

    String clientStoreSettingsEnabled = "ClientStoreSettingsEnabled";

    String closeConfirmation = "CloseConfirmation";

    String closeText = "CloseText";

    /**
     * Its default in SessionSettings is 0, the same value as exitMode0.
     */
    String fieldExitEmulatorKeys = "FieldExitEmulatorKeys";


    // ----------------------------------------------------------------------
    // Message box, expanded popup names.
    String closeOK = "CloseOK";

    /**
     * Both default to an empty string in SessionSettings.
     */
    String closeCancel = "CloseCancel";

    String messageBoxAbort = "MessageBoxAbort";

    String messageBoxIgnore = "MessageBoxIgnore";

    String messageBoxYes = "MessageBoxYes";

    String messageBoxYesToAll = "MessageBoxYesToAll";

    String messageBoxNo = "MessageBoxNo";

    String messageBoxNoToAll = "MessageBoxNoToAll";

    String messageBoxRetry = "MessageBoxRetry";

    String systemMenuTitle = "SystemMenuTitle";


    // ----------------------------------------------------------------------
    // confirm to paste names
    String messageBoxPasteYes = "MessageBoxPasteYes";

    String messageBoxPasteNo = "MessageBoxPasteNo";

    String messageBoxPasteWarning = "MessageBoxPasteWarning";

    /**
     * This is distinct from messageBoxPasteWarning. Its default is the "Remember this setting"
     * caption.
     */
    String messageBoxPasteWarnings = "MessageBoxPasteWarnings";

    String messageBoxHelp = "MessageBoxHelp";


    // ----------------------------------------------------------------------
    // Popup menu names.
    String popupUndo = "PopupUndo";

    String popupCut = "PopupCut";

    String popupCopy = "PopupCopy";

    String popupPaste = "PopupPaste";

    String popupDelete = "PopupDelete";

    String popupSelectAll = "PopupSelectAll";

    /* End SessionPanel initialization properties */


    String fontMapping = "FontMapping";

    String disableSystemMenu = "DisableSystemMenu";

    String cachedClient = "CachedClient";


    // Java 2 print API
    String java2PrintApi = "Java2PrintAPI";
    

    /**
     * Plain int constants 0 to 4. Nothing ties them to a type, so any int is accepted where they
     * are used.
     */
    int exitMode0 = 0;

    int exitMode1 = 1;

    int exitMode2 = 2;

    int exitMode3 = 3;

    int exitMode4 = 4;

    String controlAsExit = "ControlAsExit";

    String numEnterAsExit = "NumEnterAsExit";

    String controlAsEnter = "ControlAsEnter";

    String numMinAsFieldMin = "NumMinAsFieldMin";

    String numPlusAsFieldPlus = "NumPlusAsFieldPlus";

    
    /**
     * Each option group restarts at 0. Values from different groups compare equal, so a value is
     * meaningful only within its own group.
     */
    int optionA0 = 0;

    int optionA1 = 1;

    int optionA2 = 2;

    int optionA3 = 3;

    int optionA4 = 4;

    int optionA5 = 5;

    int optionA6 = 6;

    int optionA7 = 7;

    
    int optionB0 = 0;

    int optionB1 = 1;

    int optionB2 = 2;

    int optionB3 = 3;

    
    int optionC0 = 0;

    int optionC1 = 1;

    int optionC2 = 2;

    int optionC3 = 3;

    
    int optionD0 = 0;

    int optionD1 = 1;

    int optionD2 = 2;

    int optionD3 = 3;

    
    int optionE0 = 0;

    int optionE1 = 1;

    int optionE2 = 2;

    
    // Whether the panel is maximized
    String panelMaximize = "panel.maximize";

    // Initial x-coordinate of the panel
    String panelX = "panel.x";

    // Initial y-coordinate of the panel
    String panelY = "panel.y";

    // Initial width of the panel
    String panelWidth = "panel.width";

    // Initial height of the panel
    String panelHeight = "panel.height";

    // Whether the panel can be resized
    String panelResize = "panel.resize";

    // Width factor used when panel resizing is enabled
    String panelResizeFactorWidth = "panel.resize.factor.width";

    // Height factor used when panel resizing is enabled
    String panelResizeFactorHeight = "panel.resize.factor.height";

    // Name of the printer's paper size
    String printingMediaSizeName = "printing.mediasize.name";
    
    // Initial directory for file uploads
    String fileUploadStartDir = "fileupload.startdir";
    
    /**
     * Send a packet to the server.
     *
     * @param windowId the id of the window the packet belongs to.
     * @param packet the event to send the server.
     */
    void sendAction(int windowId, Packet packet);


    /** Send a packet to the server.
     *
     * @param windowId the id of the window the packet belongs to.
     * @param packet the event to send the server.
     */
    void sendAction(int windowId, Packet packet, boolean enabled);


    /** Send an Object Interface Server request to the host.
     *
     * @param type the type of this Object Interface Server request.
     */
    void sendOisRequest(int type, int first, int second, int third,
        String name, String request);


    /** Send an Object Interface Server request to the host.
     *
     * @param type the type of this Object Interface Server request.
     */
    void sendOisRequest(int type, int first, int second, String name,
        byte[] data);


    /**
     * Send a key to the host.
     *
     * @param key the key to send.
     */
    void sendKey(String key);


    /**
     * Send a file request to the server.
     *
     * @param request file request object.
     */
    void sendFileRequest(Resource request);


    /**
     * Disable communication to the host server.
     *
     */
    void disableCommunicationToServer();


    /**
     * Toggles the emulator in the SessionPanel.
     */
    void toggleEmulator();


    /**
     * Specifies the parent container of this SessionPanel.
     *
     * @param container container holding this SessionPanel.
     */
    void setContainer(IContainer container);


    /**
     * Clears the file cache of this panel.
     */
    void clearFileCache();


    /**
     * Returns the system menu properties of this panel.
     *
     * @return the system menu properties.
     */
    AttributeSet getSystemMenuProperties();


    /**
     * Returns the user-specific settings.
     *
     */
    Settings getUserSettings();


    /**
     * Prints the given component.
     *
     * @param panel GUI component to be printed.
     * @param title title of the printout.
     */
    void printComponent(IComponent panel, String title);


    /**
     * Informs the panel that a field with the specified identifier has
     * been created and will notify any objects registered to get UI-related
     * callbacks.
     *
     * @param fieldIdentifier the field identifier of the newly-created field.
     */
    void firePanelFieldCreated(String fieldIdentifier);


    /**
     * Informs the panel that a field with the specified identifier has
     * been destroyed and will notify any objects registered to get UI-related
     * callbacks.
     *
     * @param fieldIdentifier the field identifier of the destroyed field.
     */
    void firePanelFieldDestroyed(String fieldIdentifier);


    /**
     * Informs the panel that a field with the specified identifier has
     * been enabled and will notify any objects registered to get UI-related
     * callbacks.
     *
     * @param fieldIdentifier the field identifier of the enabled field.
     */
    void fireFieldEnabled(String fieldIdentifier);


    /**
     * Informs the panel that a field with the specified identifier has
     * been disabled and will notify any objects registered to get UI-related
     * callbacks.
     *
     * @param fieldIdentifier the field identifier of the disabled field.
     */
    void fireFieldDisabled(String fieldIdentifier);


    /**
     * Informs the panel that a pop-up with the specified identifier has
     * been opened and will notify any objects registered to get UI-related
     * callbacks.
     *
     * @param popupIdentifier the identifier of the opened pop-up.
     */
    void firePopupWindowOpening(String popupIdentifier);


    /**
     * Informs the panel that a pop-up with the specified identifier has
     * been closed and will notify any objects registered to get UI-related
     * callbacks.
     *
     * @param popupIdentifier the identifier of the closed pop-up.
     */
    void firePopupWindowClosing(String popupIdentifier);


    /**
     * Informs the panel that a command has been executed and will notify
     * any objects registered to get UI-related callbacks.
     *
     * @param commandIdentifier the identifier of the executed command.
     */
    void fireCommand(String commandIdentifier);


    /**
     * Informs the panel that a session panel changed and will notify
     * any objects registered to get UI-related callbacks.
     */
    void fireSessionPanelChanged();


    /**
     * Informs the panel that the states of session panel fields changed and
     * will notify any objects registered to get UI-related callbacks.
     *
     * @param changedFieldNames the names of the changed fields.
     */
    void firePanelFieldsChanged(List changedFieldNames);


    /**
     * Informs the panel that a session state changed and will notify
     * any objects registered to get UI-related callbacks.
     *
     * @param locked - indicates whether the session has now been locked
     * or unlocked.
     */
    void fireSessionStateChanged(boolean locked);


    /**
     * Returns the factory of the date formats used by this panel.
     *
     */
    DateFormatFactory getDateFormatFactory();


    /**
     * Return a reference to the "top" window that is still in scope.
     *
     */
    IWindow getTopIWindow();


    /**
     * Returns the certificate chain text of the secure connection.
     */
    String getCertificateChainText();


    /**
     * Returns the text naming the SSL cipher of the secure connection.
     */
    String getCipherSpecText();


    /**
     * Paired with isPanelResizing.
     */
    void setPanelResizing(boolean panelResizing);


    boolean isPanelResizing();


    /**
     * The component classes in this package queue their updates through runUpdateLater on an
     * IGuiThread.
     */
    IGuiThread getIGuiThread();


    boolean isTopWindow(PanelSessionWindow window);


    String getClipboardContent();

}
