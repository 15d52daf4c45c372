/*
 * Defines the blocking contract for a session with a host terminal server, together with the
 * numeric codes and key names that go with it. Separate int families cover session start and stop
 * errors, SSL errors, server function return codes, session status, host connection status and
 * internal warnings. Several families reuse small values such as 1, 2 and 3, so an int only has
 * meaning once its family is known. Host keys are named by display strings rather than numbers.
 * The methods cover session start and stop, cursor and field access, screen reads and writes,
 * waiting for screens or events, script globals, logging, listeners, settings and disposal.
 */
package com.fenbefen.client.core.ois;

import com.fenbefen.client.core.session.events.SessionListenerHub;
import com.fenbefen.client.core.util.DecoratorManager;
import com.fenbefen.client.core.util.FontManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * Every method returns its result directly, and IHostSessionAsync adds callback variants for many
 * of them. Constants declared in an interface are implicitly public, static and final, so the
 * modifiers repeated on each line change nothing.
 */
public interface IHostSession {

	// Errors
	public static final int ERROR_NOERROR								= 0;

	/**
	 * Start errors share the high part 0x1: shifting any of them right by 16 gives 1, for example
	 * 0x1000A >> 16 is 1, while ERROR_NOERROR gives 0. The low part counts up from 0x0000 but
	 * skips 0x0006.
	 */
	public static final int ERROR_START_WRONGMAGIC						= 0x10000;
	public static final int ERROR_START_WRONGALGORITHM					= 0x10001;
	public static final int ERROR_START_PROTOCOLNOTFOUND				= 0x10002;
	public static final int ERROR_START_SERVER21						= 0x10003;
	public static final int ERROR_START_TIMEOUT							= 0x10004;
	public static final int ERROR_START_REFUSED							= 0x10005;
	public static final int ERROR_START_NOCONNECTION					= 0x10007;
	public static final int ERROR_START_OPENNOTALLOWED					= 0x10008;
	public static final int ERROR_START_NEGOTIATEINTERRUPTED			= 0x10009;
	public static final int ERROR_START_ALREADYRUNNING					= 0x1000A;
	public static final int ERROR_START_INVALIDPORT						= 0x1000B;
	public static final int ERROR_START_INVALIDHOST						= 0x1000C;
	public static final int ERROR_START_NOSOCKSPARAMETERS				= 0x1000D;
	public static final int ERROR_START_NOTUNNELPARAMETERS				= 0x1000E;
	public static final int ERROR_START_WRONGSESSION					= 0x1000F;
	/**
	 * Stop errors give 2 when shifted right by 16 and, unlike the start group, they begin at
	 * 0x20001 rather than at 0x20000.
	 */
	public static final int ERROR_STOP_NOTRUNNING						= 0x20001;
	public static final int ERROR_STOP_ALREADYSTOPPING					= 0x20002;
	public static final int ERROR_STOP_WRONGSESSION						= 0x20003;
	/**
	 * The general error gives 4 when shifted right by 16; no constant in this interface gives 3.
	 */
	public static final int ERROR_GENERAL_ERROR							= 0x40001;
	
	// SSL errors
	public static final int ERROR_SSL_NO_TRUSTEDROOT					= 0x50001;
	/**
	 * SSL errors give 5 when shifted right by 16, which keeps them apart from the start, stop and
	 * general groups and from the small SERVER_ codes below.
	 */
	public static final int ERROR_SSL_INVALID_TRUSTEDROOT				= 0x50002;
	public static final int ERROR_SSL_CERTIFICATE_REVOKED				= 0x50003;
	public static final int ERROR_SSL_WRONG_CERTIFICATE					= 0x50004;

	// Functions return codes
	public static final int SERVER_OK										= 0;
	/**
	 * Server return codes run consecutively from 1 to 29, all below 0x10000, so none collides with
	 * an ERROR_ value; the one shared value is 0, held by both SERVER_OK and ERROR_NOERROR.
	 */
	public static final int SERVER_ERROR_BAD_ARG							= 1;				// Error in function arguments
	public static final int SERVER_ERROR_BUFFER_TOO_SMALL					= 2;				// api_buffer too small
	public static final int SERVER_ERROR_COM								= 3;				// error in COM functions
	public static final int SERVER_ERROR_EVENT_INVALID						= 4;				// invalid event number passed
	public static final int SERVER_ERROR_EXIST								= 5;				// resource already exists
	public static final int SERVER_ERROR_FILE_CREATE						= 6;				// cannot create resource file
	public static final int SERVER_ERROR_FILE_OPEN							= 7;				// cannot open resource file
	public static final int SERVER_ERROR_FILE_READ							= 8;				// cannot read resource file
	public static final int SERVER_ERROR_FILE_WRITE							= 9;				// cannot write resource file
	public static final int SERVER_ERROR_GENERAL							= 10;				// unspecified general error
	public static final int SERVER_ERROR_HANDLE_INVALID						= 11;				// client handle invalid given
	public static final int SERVER_ERROR_MEMORY_UNAVAILABLE				= 12;				// cannot allocate memory block
	public static final int SERVER_ERROR_NOTFOUND							= 13;				// resource does not exist
	public static final int SERVER_ERROR_NOT_CONNECTED						= 14;				// not connected to public api
	public static final int SERVER_ERROR_NO_APPLICATION					= 15;				// unattached_allocate thread without attached application
	public static final int SERVER_ERROR_OIA_NO_MESSAGE					= 16;				// No OIA information messages đ no item available
	public static final int SERVER_ERROR_ONLY_FROM_DLL						= 17;				// function accepts only DLL application
	public static final int SERVER_ERROR_SESSION							= 18;				// cannot contact session
	public static final int SERVER_ERROR_SESSION_BUSY						= 19;				// session is in an error state
	public static final int SERVER_ERROR_SESSION_LOCKED					= 20;				// session busy locked keyboard or api_wait pattern match in wrong shape
	public static final int SERVER_ERROR_NOT_ACTIVE						= 21;				// object destroyed
	public static final int SERVER_ERROR_TIMEOUT							= 22;				// timeout occurred
	public static final int SERVER_ERROR_CANNOT_READ_DATA					= 23;				// Data cannot be read on an unformatted screen
	public static final int SERVER_ERROR_INVALID_FIELD_NAME				= 24;				// Invalid field_name previously used
	public static final int SERVER_ERROR_NAME_NOT_AVAILABLE				= 25;				// FieldExit button not defined
	public static final int SERVER_ERROR_DDE_FAILED						= 26;				// Dde failed
	public static final int SERVER_ERROR_ONLY_FROM_API						= 27;				// Function accepts only from DLL application
	public static final int SERVER_ERROR_SESSION_NOT_CREATED				= 28;				// Session not created
	public static final int SERVER_ERROR_HOST_FIELD_PROTECTED				= 29;				// Attempt to modify a protected cell	
	
	// Session status
	public static final int STATUS_BUSY					= 1;
	/**
	 * Status values run from 1 to 4 with nothing at 0. They overlap SERVER_ codes 1 to 4 and
	 * WARNING_ codes 1 to 3, so a status int cannot be told apart from those by its value alone.
	 */
	public static final int STATUS_EXTERNAL				= 2;
	public static final int STATUS_HOST_OPERATOR_ERROR	= 3;			// Input inhibited
	public static final int STATUS_INTERNAL				= 4;
	
	
	// Host Connection Status
	public static final int HOST_NOT_CONNECTED							= 0;
	/**
	 * Connection states run from 0 to 5. HOST_NOT_CONNECTED is 0, so an int still holding Java's
	 * default value reads as not connected.
	 */
	public static final int HOST_CONNECTED								= 1;
	public static final int HOST_COULD_NOT_CONNECT						= 2;
	public static final int HOST_NO_LICENSES							= 3;
	public static final int HOST_CONNECTION_BROKEN						= 4;
	public static final int HOST_SERVER_STOPPED							= 5;
	
	// Host Keys String Constants
	public final static String HOST_KEY_LEFT_TAB_STRING          = "Left Tab";
	/**
	 * Key names are display strings with mixed case, spaces and punctuation, such as "Erase EOF",
	 * "Field -" and "Print (PC)". String.equals matches only the exact spelling, so "enter" is not
	 * equal to HOST_KEY_ENTER_STRING and "Cursor  Left" with two spaces is not equal to
	 * HOST_KEY_CUR_LEFT_STRING.
	 */
	public final static String HOST_KEY_CLEAR_STRING             = "Clear";
	public final static String HOST_KEY_DELETE_STRING            = "Delete";
	public final static String HOST_KEY_ENTER_STRING             = "Enter";
	public final static String HOST_KEY_ERASE_EOF_STRING         = "Erase EOF";
	public final static String HOST_KEY_HELP_STRING              = "Help";
	public final static String HOST_KEY_INSERT_STRING            = "Insert";
	public final static String HOST_KEY_JUMP_STRING              = "Jump";
	public final static String HOST_KEY_CUR_LEFT_STRING          = "Cursor Left";
	public final static String HOST_KEY_NEW_LINE_STRING          = "New Line";
	public final static String HOST_KEY_SPACE_STRING             = "Space";
	public final static String HOST_KEY_PRINT_STRING             = "Print";
	public final static String HOST_KEY_RESET_STRING             = "Reset";
	public final static String HOST_KEY_RIGHT_TAB_STRING         = "Right Tab";
	public final static String HOST_KEY_CUR_UP_STRING            = "Cursor Up";
	public final static String HOST_KEY_CUR_DOWN_STRING          = "Cursor Down";
	public final static String HOST_KEY_DBCS_STRING              = "DBCS";
	public final static String HOST_KEY_CAPS_LOCK_STRING         = "Caps Lock";
	public final static String HOST_KEY_CUR_RIGHT_STRING         = "Cursor Right";
	public final static String HOST_KEY_HOME_STRING              = "Home";
	/**
	 * Function keys F1 to F24 use the bare key label, while most other keys are spelled out in
	 * words.
	 */
	public final static String HOST_KEY_F1_STRING                = "F1";
	public final static String HOST_KEY_F2_STRING                = "F2";
	public final static String HOST_KEY_F3_STRING                = "F3";
	public final static String HOST_KEY_F4_STRING                = "F4";
	public final static String HOST_KEY_F5_STRING                = "F5";
	public final static String HOST_KEY_F6_STRING                = "F6";
	public final static String HOST_KEY_F7_STRING                = "F7";
	public final static String HOST_KEY_F8_STRING                = "F8";
	public final static String HOST_KEY_F9_STRING                = "F9";
	public final static String HOST_KEY_F10_STRING               = "F10";
	public final static String HOST_KEY_F11_STRING               = "F11";
	public final static String HOST_KEY_F12_STRING               = "F12";
	public final static String HOST_KEY_F13_STRING               = "F13";
	public final static String HOST_KEY_F14_STRING               = "F14";
	public final static String HOST_KEY_F15_STRING               = "F15";
	public final static String HOST_KEY_F16_STRING               = "F16";
	public final static String HOST_KEY_F17_STRING               = "F17";
	public final static String HOST_KEY_F18_STRING               = "F18";
	public final static String HOST_KEY_F19_STRING               = "F19";
	public final static String HOST_KEY_F20_STRING               = "F20";
	public final static String HOST_KEY_F21_STRING               = "F21";
	public final static String HOST_KEY_F22_STRING               = "F22";
	public final static String HOST_KEY_F23_STRING               = "F23";
	public final static String HOST_KEY_F24_STRING               = "F24";
	public final static String HOST_KEY_PLUS_KEY_STRING          = "Plus Key";
	public final static String HOST_KEY_END_STRING               = "End";
	public final static String HOST_KEY_SCR_LOCK_STRING          = "Scroll Lock";
	public final static String HOST_KEY_NUM_LOCK_STRING          = "Num Lock";
	public final static String HOST_KEY_PAGE_UP_STRING           = "Page Up";
	public final static String HOST_KEY_PAGE_DOWN_STRING         = "Page Down";
	public final static String HOST_KEY_PA1_STRING               = "PA1";
	public final static String HOST_KEY_PA2_STRING               = "PA2";
	public final static String HOST_KEY_PA3_STRING               = "PA3";
	public final static String HOST_KEY_TEST_STRING              = "Test";
	public final static String HOST_KEY_WORD_DEL_STRING          = "Word Delete";
	public final static String HOST_KEY_FIELD_EXIT_STRING        = "Field Exit";
	public final static String HOST_KEY_ERASE_INPUT_STRING       = "Erase Input";
	public final static String HOST_KEY_SYS_REQUEST_STRING       = "System Request";
	public final static String HOST_KEY_INS_TOGGLE_STRING        = "Insert Toggle";
	public final static String HOST_KEY_CUR_SELECT_STRING        = "Cursor Select";
	public final static String HOST_KEY_CUR_LEFT_FAST_STRING     = "Cursor Left Fast";
	public final static String HOST_KEY_GET_CUR_STRING           = "Get Cursor";
	public final static String HOST_KEY_LOCATE_CUR_STRING        = "Locate Cursor";
	public final static String HOST_KEY_ATTENTION_STRING         = "Attention";
	public final static String HOST_KEY_DEV_CANCEL_STRING        = "Device Cancel";
	public final static String HOST_KEY_PRN_PRESENT_SPACE_STRING = "Print Presentation Space";
	public final static String HOST_KEY_CUR_UP_FAST_STRING       = "Cursor Up Fast";
	public final static String HOST_KEY_CUR_DOWN_FAST_STRING     = "Cursor Down Fast";
	public final static String HOST_KEY_HEXADECIMAL_STRING       = "Hexadecimal";
	public final static String HOST_KEY_CMD_KEY_STRING           = "Cmd Key";
	public final static String HOST_KEY_CUR_RIGHT_FAST_STRING    = "Cursor Right Fast";
	public final static String HOST_KEY_DESTR_BACKSPACE_STRING   = "Destructive Backspace";
	public final static String HOST_KEY_UNDERSCORE_STRING        = "Underscore";
	public final static String HOST_KEY_RESET_REV_VIDEO_STRING   = "Reset Reverse Video";
	public final static String HOST_KEY_RED_STRING               = "Red";
	public final static String HOST_KEY_PINK_STRING              = "Pink";
	public final static String HOST_KEY_GREEN_STRING             = "Green";
	public final static String HOST_KEY_YELLOW_STRING            = "Yellow";
	public final static String HOST_KEY_BLUE_STRING              = "Blue";
	public final static String HOST_KEY_TURQUOISE_STRING         = "Turquoise";
	public final static String HOST_KEY_WHITE_STRING             = "White";
	public final static String HOST_KEY_RES_COLORS_STRING        = "Reset Colors";
	/**
	 * There are five session-switch names, numbered 1 to 5 inside the text itself; no constant
	 * names a sixth session.
	 */
	public final static String HOST_KEY_GO_SESSION1_STRING       = "Go session 1";
	public final static String HOST_KEY_GO_SESSION2_STRING       = "Go session 2";
	public final static String HOST_KEY_GO_SESSION3_STRING       = "Go session 3";
	public final static String HOST_KEY_GO_SESSION4_STRING       = "Go session 4";
	public final static String HOST_KEY_GO_SESSION5_STRING       = "Go session 5";
	public final static String HOST_KEY_PRINT_PC_STRING          = "Print (PC)";
	public final static String HOST_KEY_FOR_WORD_TAB_STRING      = "Forward Word Tab";
	public final static String HOST_KEY_BACK_WORD_TAB_STRING     = "Backward Word Tab";
	public final static String HOST_KEY_FIELD_MIN_STRING         = "Field -";
	public final static String HOST_KEY_FIELD_PLUS_STRING        = "Field +";
	public final static String HOST_KEY_REC_BACKSPACE_STRING     = "Record Backspace";
	public final static String HOST_KEY_BACKSPACE_STRING         = "Backspace";
	public final static String HOST_KEY_ALTERNATE_CUR_STRING     = "Alternate Cursor";
	public final static String HOST_KEY_DUPLICATE_STRING         = "Duplicate";
	public final static String HOST_KEY_SO_SI_DISPLAY_STRING     = "SO/SI display";
	public final static String HOST_KEY_SO_SI_CREATION_STRING    = "SO/SI creation";
	public final static String HOST_KEY_ATTR_DISPLAY_STRING      = "Attribute display";
	public final static String HOST_KEY_CUR_TO_NEXT_WORD_STRING  = "Cursor to next word";
	public final static String HOST_KEY_VER_BROKEN_BAR_STRING    = "Vertical broken bar";
	
	// Internal Warning Codes
	public static final int WARNING_SSL_CERTIFICATE_NO_MATCH_COMMON_NAME=1;
	/**
	 * Warning codes 1 to 3 reuse the values of SERVER_ERROR_BAD_ARG, SERVER_ERROR_BUFFER_TOO_SMALL
	 * and SERVER_ERROR_COM, so a warning must be kept apart from a server return code by context,
	 * not by value.
	 */
	public static final int WARNING_SSL_CERTIFICATE_WRONG=2;
	public static final int WARNING_SSL_CERTIFICATE_SEAGULL_TEST=3;


	/**
	 * The ERROR_START_ and ERROR_STOP_ groups carry the same verbs as this method and stopSession.
	 * Which of those values each method actually returns is left to the implementation; only 0
	 * matches ERROR_NOERROR.
	 */
	public int startSession();
	public int stopSession();
	/**
	 * The names pair this call with setCacheHostFieldPutData and hostFieldPutData. The interface
	 * fixes no order among the three calls, and both cache methods report an int.
	 */
	public int flushHostFieldPutDataCache();
	/**
	 * Positions travel as java.awt.Point and sizes as Dimension, and these signatures do not say
	 * whether x is the column and y the row. By contrast, hostScreenGetColor and hostScreenGetLine
	 * take row and column as separate ints.
	 */
	public Point hostCursorGet();
	public int hostCursorPut(Point location);
	public Dimension hostDimensionsGet();
	public int hostCodePageGet();
	public int hostFieldCursorSet(String fieldName, int position);
	public String hostFieldGetData(String fieldName);
	/**
	 * This reader takes a char delimiter, while hostFieldGetLineData below takes a line number
	 * instead.
	 */
	public String hostFieldGetAllLineData(String fieldName,char delimiter);
	public String hostFieldGetLineData(String fieldName, int lineNumber);
	public int hostFieldGetProp(String fieldName, int fieldProperty);
	public String hostFieldlistGetData(String fieldListDef);
	public int hostFieldPutData(String fieldName, int offset, String data);
	public int hostFieldSendKey(String fieldName, int augmentedAttentionKey, String data);
	public int setCacheHostFieldPutData(boolean enableCache);
	/**
	 * The ticket arrives as a raw byte array, and the signature does not say whether the array is
	 * kept or copied.
	 */
	public void setKerberosServiceTicket(byte[] ticket);
	public String hostScreenGetLine(int row);
	public String hostScreenGetColor(int row, int column, int length);
	public String hostScreenGetRaw(Point dst, int length);
	public String hostScreenGetRect(Rectangle region);
	public String hostScreenGetString(Point location, int length);
	public int hostScreenPutString(String str);
	public int hostScreenSendKey(String hostKeyName);
	public String findHostStringByName(String hostStringName);
	/**
	 * This method is overloaded by hostSessionQueryStatus(boolean waitStable) further down. Only
	 * that form takes the waitStable choice, and only this no-argument form has a callback
	 * counterpart in IHostSessionAsync.
	 */
	public int hostSessionQueryStatus();
	/**
	 * Listeners are added and removed one at a time by reference. Separately,
	 * getHostSessionListenerSupport further down returns a SessionListenerHub.
	 */
	public void addHostSessionListener(IHostSessionListener sessionListener);
	public void removeHostSessionListener(IHostSessionListener sessionListener);
	public String hostNameAllFieldsGet();
	public String hostNameFieldGet();
	public String hostNameScreenGet();	
	/**
	 * The four wait variants cross two choices: a single screen name or a List<?> of screens, and
	 * a plain or an Ms-suffixed method name. Every variant takes an int timeout, whose unit the
	 * signatures do not state, and returns a String.
	 */
	public String hostWaitForScreen(String screenName, int timeout);
	public String hostWaitForScreenMs(String screenName, int timeout);
	public String hostWaitForScreen(List<?> screens,int timeout);
	public String hostWaitForScreenMs(List<?> screens, int timeout);
	/**
	 * Unlike the screen waits, this wait reports an int and takes an extra String data argument
	 * along with the event kind.
	 */
	public int hostWaitForEvent(String eventKind, int timeout, String data);
	public void scriptCall(String functionName);
	public void scriptExec(String script);
	/**
	 * The getters mirror the setters: scriptGlobalGet returns an untyped Object, while
	 * scriptGlobalGetJSon returns the value as JSON text.
	 */
	public Object scriptGlobalGet(String varName);
	public String scriptGlobalGetJSon(String varName);
	/**
	 * Overloads are picked at compile time. A char, byte or short argument widens to the int form,
	 * so scriptGlobalSet(name, 'A') goes through the int overload. A literal 1.5f selects the
	 * float form, and a null value can only match the String form.
	 */
	public void scriptGlobalSet(String varName, String value);
	public void scriptGlobalSet(String varName, int value);
	public void scriptGlobalSet(String varName, long value);
	public void scriptGlobalSet(String varName, float value);
	public void scriptGlobalSet(String varName, double value);
	public void scriptGlobalSetJSon(String varName, String jsonStr);
	public void serverEventLog(String value);
	public void serverClientLog(String value);
	public int waitII(int timeout);
	public String getCharEncoding();
	/**
	 * Every ERROR_ constant is 0x10000 or above and every nonzero SERVER_ constant is below 30, so
	 * a nonzero code that belongs to one of those two families can be placed in its family by
	 * range alone.
	 */
	public int getLastErrorCode();
	public String getId();
	public boolean isRunning();
	public int getHostConnectedStatus();
	public int hostSessionQueryStatus(boolean waitStable);
	public void dispose();
	public FontManager getFontManager();
	public DecoratorManager getDecoratorManager();
	public SessionListenerHub getHostSessionListenerSupport();
	
	/**
	 * The interval is a whole number of minutes given as an int. The signature puts no bound on
	 * it, so zero or negative values reach the implementation as passed.
	 */
	public void setKeepAliveIntervalMinutes(int minutes);
}
