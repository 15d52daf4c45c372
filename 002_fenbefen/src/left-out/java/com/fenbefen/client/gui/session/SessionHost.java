/*
 * Defines what a client session host offers on top of ClientSession. It holds String names for
 * settings and localized texts, several groups of small int constants, and the operations that
 * panels and fields call on their host. Outbound traffic goes through sendAction, sendOisRequest,
 * sendKey and sendFileRequest. The fire methods pass field, popup, command, panel and
 * session-state events on by name or as a flag. The remaining members expose the GUI thread, the
 * top window, the user settings, the date format factory, the clipboard and the text of the SSL
 * session.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.settings.ClientSession;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.session.cache.CacheItem;

import java.util.List;

public interface SessionHost extends ClientSession
{
	/**
	 * Any field declared in an interface is implicitly public, static and final, so each key here
	 * is one shared constant that can be reached through SessionHost or through any class that
	 * implements it.
	 */
	public static final String CARET_COLOR = "CaretColor";
	public static final String CARET_WIDTH = "CaretWidth";
	public static final String DECIMAL_SEPARATOR_OVERRIDE = "DecimalSeparatorOverride";
	public static final String DISABLE_DISK_CACHE = "DisableDiskCache";
	public static final String DISABLE_FONT_AND_IMAGE_REQUESTS = "DisableFontAndImageRequests";
	public static final String EMULATOR_KEYS_CLIENT = "EmulatorKeysClient";
	public static final String FONT_SCALING_KEEP_ASPECT_RATIO = "FontScalingKeepAspectRatio";
	public static final String FONT_USAGE = "FontUsage";
	public static final String IMAGE_SCALING_ENABLED = "ImageScalingEnabled";
	public static final String KEY_MAPPINGS = "KeyMappings";
	public static final String MODIFY_SPOOLFILE_FONTSIZE = "ModifySpoolfileFontsize";
	public static final String MODIFY_SPOOLFILE_TOP_MARGIN = "ModifySpoolfileTopMargin";
	public static final String MODIFY_SPOOLFILE_BOTTOM_MARGIN = "ModifySpoolfileBottomMargin";
	public static final String MODIFY_SPOOLFILE_LEFT_MARGIN = "ModifySpoolfileLeftMargin";
	public static final String MODIFY_SPOOLFILE_RIGHT_MARGIN = "ModifySpoolfileRightMargin";
	public static final String MODIFY_SPOOLFILE_WORD_WRAP = "ModifySpoolfileWordWrap";
	public static final String MODIFY_SPOOLFILE_LINESPERPAGE = "ModifySpoolfileLinesperpage";
	public static final String NO_BORDER = "NoBorder";
	public static final String NO_SPLASH = "NoSplash";
	public static final String ICON_IMAGE = "IconImage";
	public static final String SPLASH_IMAGE = "SplashImage";
	public static final String NON_LOCKING_FOCUS_MESSAGES = "NonLockingFocusMessages";
	public static final String PANEL_THEMES_ENABLED = "PanelThemesEnabled";
	public static final String PANEL_RESIZING = "PanelResizing";
	public static final String POPUP_WINDOW_ICON = "PopupWindowIcon";
	public static final String PRINT_PANEL_SCALE_TO_FIT = "PrintPanelScaleToFit";
	public static final String PRINT_PANEL_TITLE = "PrintPanelTitle";
	public static final String PRINT_PANEL_OPTION = "PrintPanelOption";
	public static final String SEAGULL_TO_SYSTEM_FONT_MAPPINGS = "SeagullToSystemFontMappings";
	public static final String SHOW_MNEMONICS = "ShowMnemonics";
	public static final String SPOOLFILE_PRINT_TITLE = "SpoolfilePrintTitle";
	public static final String SYSTEM_MENU = "SystemMenu";
	public static final String TITLE_BAR = "TitleBar";
	public static final String USE_SERVER_DATE_TIME_FORMAT = "UseServerDateTimeFormat";
	public static final String WRAP_NOTEBOOK_TABS = "WrapNotebookTabs";
	public static final String CONVERT_FONT_SIZE_TO_SYSTEM_DPI = "ConvertFontSizeToSystemDpi";
	public static final String MNEMONIC_ALTERNATE_MOD_KEY = "MnemonicAlternateModKey";
	public static final String FORCE_DESKTOP_BROWSE_FOR_URL_OPEN = "ForceDesktopBrowseForUrlOpen";
	public static final String DIALOG_MODALITY_TYPE = "DialogModalityType";
	public static final String DISABLE_SUBWINDOW_CONTENTS = "DisableSubwindowContents";
	public static final String BROWSER_EMBEDDED = "BrowserEmbedded";
	public static final String MULTI_SESSION = "MultiSession";
	// JavaScript Scripting
	public static final String JSCRIPT_ACTION_ON_COMMAND = "JScriptActionOnCommand";
	/**
	 * Most of these event names match a fire method declared further down, for example
	 * FIELD_CREATED with firePanelFieldCreated and POPUP_OPENING with firePopupWindowOpening. Host
	 * connection status, screen changes and session start and stop have no fire method with the
	 * same name.
	 */
	public static final String JSCRIPT_ACTION_ON_FIELD_CREATED = "JScriptActionOnFieldCreated";
	public static final String JSCRIPT_ACTION_ON_FIELD_DESTROYED = "JScriptActionOnFieldDestroyed";
	public static final String JSCRIPT_ACTION_ON_FIELD_DISABLED = "JScriptActionOnFieldDisabled";
	public static final String JSCRIPT_ACTION_ON_FIELD_ENABLED = "JScriptActionOnFieldEnabled";
	public static final String JSCRIPT_ACTION_ON_HOST_CONNECTION_STATUS_CHANGED = "JScriptActionOnHostConnectionStatusChanged";
	public static final String JSCRIPT_ACTION_ON_POPUP_CLOSING = "JScriptActionOnPopupClosing";
	public static final String JSCRIPT_ACTION_ON_POPUP_OPENING = "JScriptActionOnPopupOpening";
	public static final String JSCRIPT_ACTION_ON_SESSION_PANEL_CHANGED = "JScriptActionOnSessionPanelChanged";
	public static final String JSCRIPT_ACTION_ON_SESSION_PANEL_FIELDS_CHANGED = "JScriptActionOnSessionPanelFieldsChanged";
	public static final String JSCRIPT_ACTION_ON_SESSION_SCREEN_CHANGED = "JScriptActionOnSessionScreenChanged";
	public static final String JSCRIPT_ACTION_ON_SESSION_STARTED = "JScriptActionOnSessionStarted";
	public static final String JSCRIPT_ACTION_ON_SESSION_STATE_CHANGED = "JScriptActionOnSessionStateChanged";
	public static final String JSCRIPT_ACTION_ON_SESSION_STOPPED = "JScriptActionOnSessionStopped";
	// AppleScript Scripting (Mac OS)
	public static final String APPLESCRIPT_ACTION_ON_POPUP_CLOSE = "AppleScriptActionOnPopupClose";
	// Calendars
	public static final String CALENDAR_MONTH_NAMES = "CalendarMonthNames";
	public static final String CALENDAR_DAY_SHORT_NAMES = "CalendarDayShortNames";
	public static final String CALENDAR_MONTH_SHORT_NAMES = "CalendarMonthShortNames";
	public static final String CALENDAR_DAY_NAMES = "CalendarDayNames";
	public static final String CALENDAR_TITLE = "CalendarTitle";
	public static final String CALENDAR_TODAY = "CalendarToday";
	public static final String FIRST_DAY_OF_WEEK = "FirstDayOfWeek";
	public static final String FIRST_WEEK_OF_YEAR = "FirstWeekOfYear";
	/**
	 * These two names come under the Calendars heading, but their values name client cache and
	 * store-settings options, not calendar texts.
	 */
	public static final String CLIENT_CACHE_ENABLED = "ClientCacheEnabled";
	public static final String CLIENT_STORE_SETTINGS_ENABLED = "ClientStoreSettingsEnabled";
	// Dialogs
	public static final String CLOSE_CONFIRMATION = "CloseConfirmation";
	public static final String CLOSE_TEXT = "CloseText";
	public static final String FIELD_EXIT_EMULATOR_KEYS = "FieldExitEmulatorKeys";
	public static final String CLOSE_OK = "CloseOK";
	public static final String CLOSE_CANCEL = "CloseCancel";
	public static final String MESSAGE_BOX_ABORT = "MessageBoxAbort";
	public static final String MESSAGE_BOX_IGNORE = "MessageBoxIgnore";
	public static final String MESSAGE_BOX_YES = "MessageBoxYes";
	public static final String MESSAGE_BOX_YES_TO_ALL = "MessageBoxYesToAll";
	public static final String MESSAGE_BOX_NO = "MessageBoxNo";
	public static final String MESSAGE_BOX_NO_TO_ALL = "MessageBoxNoToAll";
	public static final String MESSAGE_BOX_RETRY = "MessageBoxRetry";
	public static final String SYSTEM_MENU_TITLE = "SystemMenuTitle";

	public static final String MESSAGE_BOX_HELP = "MessageBoxHelp";

	// System Menu clipboard features
	public static final String MESSAGE_BOX_PASTE_YES = "MessageBoxPasteYes";
	public static final String MESSAGE_BOX_PASTE_NO = "MessageBoxPasteNo";
	public static final String MESSAGE_BOX_PASTE_WARNING = "MessageBoxPasteWarning";
	public static final String MESSAGE_BOX_PASTE_WARNINGS = "MessageBoxPasteWarnings";

	// Popup menu texts
	public static final String POPUP_UNDO = "PopupUndo";
	/**
	 * ComboBoxField passes the same six literal strings to getStringSetting and
	 * setPopupItemTranslation rather than these constants, so a change to one of these values must
	 * also be made there.
	 */
	public static final String POPUP_CUT = "PopupCut";
	public static final String POPUP_COPY = "PopupCopy";
	public static final String POPUP_PASTE = "PopupPaste";
	public static final String POPUP_DELETE = "PopupDelete";
	public static final String POPUP_SELECT_ALL = "PopupSelectAll";

	public static final String TIME_AM_CONSTANT = "TimeAmConstant";
	public static final String TIME_PM_CONSTANT = "TimePmConstant";

	public static final String EMULATOR_DEFAULT_FONT_NAME = "EmulatorDefaultFontName";
	public static final String EMULATOR_DEFAULT_FONT_POINT_SIZE = "EmulatorDefaultFontPointSize";

	public static final String FONT_MAPPING = "FontMapping";

	public static final String DISABLE_SYSTEM_MENU = "DisableSystemMenu";

	// Option for Cached Clients
	public static final String CACHED_CLIENT = "CachedClient";
	// Enables the Java2 printing API
	public static final String JAVA2PRINT_API = "Java2PrintAPI";

	/**
	 * These have no static modifier, but as interface fields they are still static constants. Each
	 * value equals its numeric suffix, here 0 through 4.
	 */
	public final int OPTION_0 = 0;
	public final int OPTION_1 = 1;
	public final int OPTION_2 = 2;
	public final int OPTION_3 = 3;
	public final int OPTION_4 = 4;

	public static final String CONTROL_AS_EXIT = "ControlAsExit";
	public static final String NUM_ENTER_AS_EXIT = "NumEnterAsExit";
	public static final String CONTROL_AS_ENTER = "ControlAsEnter";
	public static final String NUM_MIN_AS_FIELD_MIN = "NumMinAsFieldMin";
	public static final String NUM_PLUS_AS_FIELD_PLUS = "NumPlusAsFieldPlus";

	/**
	 * Eight values, 0 through 7. As with the OPTION group, each equals its suffix and is
	 * implicitly static and final.
	 */
	public final int VALUE_0 = 0;
	public final int VALUE_1 = 1;
	public final int VALUE_2 = 2;
	public final int VALUE_3 = 3;
	public final int VALUE_4 = 4;
	public final int VALUE_5 = 5;
	public final int VALUE_6 = 6;
	public final int VALUE_7 = 7;

	/**
	 * Four constants, 0 through 3, each equal to its suffix.
	 */
	public final int MODE_0 = 0;
	public final int MODE_1 = 1;
	public final int MODE_2 = 2;
	public final int MODE_3 = 3;

	/**
	 * Four constants, 0 through 3. They repeat the numbers of the MODE group, so the type alone
	 * cannot tell a LEVEL value from a MODE value.
	 */
	public final int LEVEL_0 = 0;
	public final int LEVEL_1 = 1;
	public final int LEVEL_2 = 2;
	public final int LEVEL_3 = 3;

	/**
	 * Four constants, 0 through 3, following the same suffix-equals-value pattern as the groups
	 * above.
	 */
	public final int SIZE_0 = 0;
	public final int SIZE_1 = 1;
	public final int SIZE_2 = 2;
	public final int SIZE_3 = 3;

	/**
	 * Three constants, 0 through 2, each equal to its suffix.
	 */
	public final int POLICY_0 = 0;
	public final int POLICY_1 = 1;
	public final int POLICY_2 = 2;

	/**
	 * These keys are dotted lower-case names, a different form from the CamelCase keys above, so
	 * the two sets never hold the same string even where the words overlap. For example,
	 * "panel.resize" is not "PanelResizing".
	 */
	public static final String PANEL_MAXIMIZE = "panel.maximize";
	public static final String PANEL_X = "panel.x";
	public static final String PANEL_Y = "panel.y";
	public static final String PANEL_WIDTH = "panel.width";
	public static final String PANEL_HEIGHT = "panel.height";
	public static final String PANEL_RESIZE = "panel.resize";
	public static final String PANEL_RESIZE_FACTOR_WIDTH = "panel.resize.factor.width";
	public static final String PANEL_RESIZE_FACTOR_HEIGHT = "panel.resize.factor.height";
	public static final String PRINTING_MEDIASIZE_NAME = "printing.mediasize.name";
	public static final String FILEUPLOAD_STARTDIR = "fileupload.startdir";

	/**
	 * Two overloads each take an id and an Action2. The second adds a force flag that the first
	 * has no way to pass. ComboBoxField does not call these; it queues its Action2 messages
	 * through its panel's addMessage.
	 */
	void sendAction(int id, Action2 action);
	void sendAction(int id, Action2 action, boolean force);
	/**
	 * The first overload describes a request by request code, length, position, file name and text
	 * content. The second carries a qualifier, a String value and a raw byte array, so binary data
	 * can be sent without turning it into text.
	 */
	void sendOisRequest(int id, int request, int length, int position, String fileName, String content);
	void sendOisRequest(int id, int length, int qualifier, String value, byte[] buffer);
	void sendKey(String key);
	/**
	 * Takes a whole CacheItem rather than a file name, so the host receives what the cache layer
	 * built for the request.
	 */
	void sendFileRequest(CacheItem item);
	void disableCommunicationToServer();
	void toggleEmulator();
	void setContainer(IContainer container);
	void clearFileCache();
	PropertyObject getSystemMenuProperties();
	SettingsAccessor getUserSettings();
	/**
	 * Prints the specified component to the printer
	 * 
	 * @param component_ the component that has to be printed
	 * @param title_ The title that has to be given to the printer
	 */
	void printComponent(IComponent component_, String title_);
	/**
	 * Notifies that a panel field is created.
	 * @param vectorName - the name of the new field.
	 */
	void firePanelFieldCreated(String vectorName);
	/**
	 * Counterpart of firePanelFieldCreated. It is also keyed only by the field's name string, so
	 * the caller must pass the same name it used at creation.
	 */
	void firePanelFieldDestroyed(String vectorName);
	/**
	 * Enable and disable are reported separately, each with just the field name and no other
	 * state.
	 */
	void fireFieldEnabled(String name);	
	void fireFieldDisabled(String name);	
	/**
	 * Popup opening and closing are reported separately, each by the popup's name.
	 */
	void firePopupWindowOpening(String name);
	void firePopupWindowClosing(String name);
	void fireCommand(String command);
	/**
	 * Takes no arguments, so it reports only that the panel changed, not which panel.
	 */
	void fireSessionPanelChanged();
	/**
	 * The new session state arrives as a single boolean.
	 */
	void fireSessionStateChanged(boolean started);
	/**
	 * Reports a batch of field changes in one call as a list of names, rather than one call per
	 * field.
	 */
	void firePanelFieldsChanged(List<String> names);
	DateFormatFactory getDateFormatFactory();
	/**
	 * @return the top-most window.
	 */
	IWindow getTopIWindow();
	/**
	 * Returns the Client X.509 certificate chain of the secure sockets layer
	 * (SSL) session in text format.
	 * 
	 * @return Client X.509 certificate chain of the SSL session in text format
	 */
	String getCertificateChainText();
	/**
	 * @return the SSL session's cipher spec.
	 */
	String getCipherSpecText();
	void setPanelResizing(boolean resize_);
	boolean isPanelResizing();
	/**
	 * ImageTaskFactory gets an IGuiThread through SessionContext and hands list-box image updates
	 * to its runUpdateLater from inside an image-load callback. The same object type is returned
	 * here.
	 */
	IGuiThread getIGuiThread();
	/**
	 * Compares a given SessionWindow against the top window, without the caller having to fetch
	 * the IWindow from getTopIWindow and compare it.
	 */
	boolean isTopWindow(SessionWindow sessionWindow_);
	String getClipboardContent();
	
}
