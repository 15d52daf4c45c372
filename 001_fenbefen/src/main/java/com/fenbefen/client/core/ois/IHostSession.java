/*
 * Declares the contract for driving a host terminal session. It holds numeric result codes,
 * connection status codes, host key name strings and SSL warning codes, followed by methods that
 * start and stop the session, read and write the cursor, screen and named fields, send keys, wait
 * for screens or events, and exchange values with a script layer. Listeners of type
 * IHostSessionListener are added and removed through a pair of methods. Several constant groups
 * reuse the same small integers, so an int result means something only together with the method
 * that returned it. Errors.getErrorText turns the start, stop, general, SSL and server codes into
 * text.
 */
package com.fenbefen.client.core.ois;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * The start, stop, general and SSL codes differ in their upper 16 bits. 65536 is 0x10000, the stop
 * codes begin at 131073 (0x20001), the general error is 262145 (0x40001) and the SSL codes begin
 * at 327681 (0x50001), so code >> 16 gives 1, 2, 4 or 5. 65542 is skipped in the start range, and
 * Errors.getErrorText reports it as unknown.
 */
public interface IHostSession {
	
    // Session start, stop, general and SSL error codes
    public final static int
    	ERROR_NOERROR									= 0,
    	ERROR_START_WRONGMAGIC							= 65536,
    	ERROR_START_WRONGALGORITHM						= 65537,
    	ERROR_START_PROTOCOLNOTFOUND					= 65538,
    	ERROR_START_SERVER21							= 65539,
    	ERROR_START_TIMEOUT								= 65540,
    	ERROR_START_REFUSED								= 65541,
    	ERROR_START_NOCONNECTION						= 65543,
    	ERROR_START_OPENNOTALLOWED						= 65544,
    	ERROR_START_NEGOTIATEINTERRUPTED				= 65545,
    	ERROR_START_ALREADYRUNNING						= 65546,
    	ERROR_START_INVALIDPORT							= 65547,
    	ERROR_START_INVALIDHOST							= 65548,
    	ERROR_START_NOSOCKSPARAMETERS					= 65549,
    	ERROR_START_NOTUNNELPARAMETERS					= 65550,
    	ERROR_START_WRONGSESSION						= 65551,
    	ERROR_STOP_NOTRUNNING							= 131073,
    	ERROR_STOP_ALREADYSTOPPING						= 131074,
    	ERROR_STOP_WRONGSESSION							= 131075,
    	ERROR_GENERAL_ERROR								= 262145,
    	ERROR_SSL_NO_TRUSTEDROOT						= 327681,
    	ERROR_SSL_INVALID_TRUSTEDROOT					= 327682,
    	ERROR_SSL_CERTIFICATE_REVOKED					= 327683,
    	ERROR_SSL_WRONG_CERTIFICATE						= 327684;
    //
    // WinHLLAPI Error Constants
    //
    public final static int
        SERVER_OK                       =  0,
        SERVER_ERROR_BAD_ARG            =  1,
        SERVER_ERROR_BUFFER_TOO_SMALL   =  2,
        SERVER_ERROR_COM                =  3,
        SERVER_ERROR_EVENT_INVALID      =  4,
        SERVER_ERROR_EXIST              =  5,
        SERVER_ERROR_FILE_CREATE        =  6,
        SERVER_ERROR_FILE_OPEN          =  7,
        SERVER_ERROR_FILE_READ          =  8,
        SERVER_ERROR_FILE_WRITE         =  9,
        SERVER_ERROR_GENERAL            =  10,
        SERVER_ERROR_HANDLE_INVALID     =  11,
        SERVER_ERROR_MEMORY_UNAVAILABLE =  12,
        SERVER_ERROR_NOTFOUND           =  13,
        SERVER_ERROR_NOT_CONNECTED      =  14,
        SERVER_ERROR_NO_APPLICATION     =  15,
        SERVER_ERROR_OIA_NO_MESSAGE     =  16,
        SERVER_ERROR_ONLY_FROM_DLL      =  17,
        SERVER_ERROR_SESSION            =  18,
        SERVER_ERROR_SESSION_BUSY       =  19,
        SERVER_ERROR_SESSION_LOCKED     =  20,
        SERVER_ERROR_NOT_ACTIVE         =  21,
        SERVER_ERROR_TIMEOUT            =  22,
        SERVER_ERROR_CANNOT_READ_DATA   =  23,
        SERVER_ERROR_INVALID_FIELD_NAME =  24,
        SERVER_ERROR_NAME_NOT_AVAILABLE =  25,
        SERVER_ERROR_DDE_FAILED         =  26,
        SERVER_ERROR_ONLY_FROM_API      =  27,
        SERVER_ERROR_SESSION_NOT_CREATED = 28,
        SERVER_ERROR_HOST_FIELD_PROTECTED = 29;
     
    /**
     * These values 1 to 4 coincide with SERVER_ERROR_BAD_ARG through SERVER_ERROR_EVENT_INVALID,
     * and 1 to 3 also match the WARNING_ codes. A bare 1 therefore cannot be read without knowing
     * which group it came from.
     */
    public final static int
        // OIS internal error codes:
        
       /**
        * A HLLAPI function was called, but a modal dialog is blocking the session
        */
       STATUS_BUSY                     =  0x01,
       
       /**
        * A HLLAPI 2.00 compliant function was called on a 2.00 compliant OIS, 
        * but a host error occurred.
        * Use {@link #getLastErrorCode()} to get the user error code
        * from the host;
        * User error codes are required by 2.00 compliant HLLAPI functions
        */
       STATUS_EXTERNAL                 =  0x02,
       
       STATUS_HOST_OPERATOR_ERROR      =  0x03,
       
       /**
        * Internal OIS error
        */
       STATUS_INTERNAL                 =  0x04;
 
    // Host connection status codes
    public final static int
        HOST_NOT_CONNECTED                 	= 0,
        HOST_CONNECTED                      = 1,
        HOST_COULD_NOT_CONNECT              = 2,
        HOST_NO_LICENSES                    = 3,
        HOST_CONNECTION_BROKEN              = 4,
        HOST_SERVER_STOPPED         		= 5;
    
    // Host Keys
    public final static String
        HOST_KEY_LEFT_TAB_STRING      = "Left Tab",
        HOST_KEY_CLEAR_STRING         = "Clear",
        HOST_KEY_DELETE_STRING        = "Delete",
        HOST_KEY_ENTER_STRING           = "Enter",
        HOST_KEY_ERASE_EOF_STRING     = "Erase EOF",
        HOST_KEY_HELP_STRING          = "Help",
        HOST_KEY_INSERT_STRING          = "Insert",
        HOST_KEY_JUMP_STRING          = "Jump",
        HOST_KEY_CUR_LEFT_STRING        = "Cursor Left",
        HOST_KEY_NEW_LINE_STRING        = "New Line",
        HOST_KEY_SPACE_STRING         = "Space",
        HOST_KEY_PRINT_STRING           = "Print",
        HOST_KEY_RESET_STRING           = "Reset",
        HOST_KEY_RIGHT_TAB_STRING     = "Right Tab",
        HOST_KEY_CUR_UP_STRING          = "Cursor Up",
        HOST_KEY_CUR_DOWN_STRING        = "Cursor Down",
        HOST_KEY_DBCS_STRING            = "DBCS",
        HOST_KEY_CAPS_LOCK_STRING       = "Caps Lock",
        HOST_KEY_CUR_RIGHT_STRING       = "Cursor Right",
        HOST_KEY_HOME_STRING          = "Home",
        HOST_KEY_F1_STRING              = "F1",
        HOST_KEY_F2_STRING              = "F2",
        HOST_KEY_F3_STRING              = "F3",
        HOST_KEY_F4_STRING              = "F4",
        HOST_KEY_F5_STRING              = "F5",
        HOST_KEY_F6_STRING              = "F6",
        HOST_KEY_F7_STRING              = "F7",
        HOST_KEY_F8_STRING              = "F8",
        HOST_KEY_F9_STRING              = "F9",
        HOST_KEY_F10_STRING             = "F10",
        HOST_KEY_F11_STRING             = "F11",
        HOST_KEY_F12_STRING             = "F12",
        HOST_KEY_F13_STRING             = "F13",
        HOST_KEY_F14_STRING             = "F14",
        HOST_KEY_F15_STRING             = "F15",
        HOST_KEY_F16_STRING             = "F16",
        HOST_KEY_F17_STRING             = "F17",
        HOST_KEY_F18_STRING             = "F18",
        HOST_KEY_F19_STRING             = "F19",
        HOST_KEY_F20_STRING             = "F20",
        HOST_KEY_F21_STRING             = "F21",
        HOST_KEY_F22_STRING             = "F22",
        HOST_KEY_F23_STRING             = "F23",
        HOST_KEY_F24_STRING             = "F24",
        HOST_KEY_PLUS_KEY_STRING        = "Plus Key",
        HOST_KEY_END_STRING             = "End",
        HOST_KEY_SCR_LOCK_STRING        = "Scroll Lock",
        HOST_KEY_NUM_LOCK_STRING        = "Num Lock",
        HOST_KEY_PAGE_UP_STRING         = "Page Up",
        HOST_KEY_PAGE_DOWN_STRING       = "Page Down",
        HOST_KEY_PA1_STRING             = "PA1",
        HOST_KEY_PA2_STRING             = "PA2",
        HOST_KEY_PA3_STRING             = "PA3",
        HOST_KEY_TEST_STRING            = "Test",
        HOST_KEY_WORD_DEL_STRING      = "Word Delete",
        HOST_KEY_FIELD_EXIT_STRING      = "Field Exit",
    
    
        HOST_KEY_ERASE_INPUT_STRING   = "Erase Input",
        HOST_KEY_SYS_REQUEST_STRING     = "System Request",
        HOST_KEY_INS_TOGGLE_STRING      = "Insert Toggle",
        HOST_KEY_CUR_SELECT_STRING      = "Cursor Select",
        HOST_KEY_CUR_LEFT_FAST_STRING   = "Cursor Left Fast",
        HOST_KEY_GET_CUR_STRING       = "Get Cursor",
        HOST_KEY_LOCATE_CUR_STRING    = "Locate Cursor",
        HOST_KEY_ATTENTION_STRING     = "Attention",
        HOST_KEY_DEV_CANCEL_STRING    = "Device Cancel",
        HOST_KEY_PRN_PRESENT_SPACE_STRING= "Print Presentation Space",
        HOST_KEY_CUR_UP_FAST_STRING     = "Cursor Up Fast",
        HOST_KEY_CUR_DOWN_FAST_STRING   = "Cursor Down Fast",
        HOST_KEY_HEXADECIMAL_STRING     = "Hexadecimal",
        HOST_KEY_CMD_KEY_STRING       = "Cmd Key",
        HOST_KEY_CUR_RIGHT_FAST_STRING  = "Cursor Right Fast",
        HOST_KEY_DESTR_BACKSPACE_STRING = "Destructive Backspace",
        HOST_KEY_UNDERSCORE_STRING      = "Underscore",
        HOST_KEY_RESET_REV_VIDEO_STRING = "Reset Reverse Video",
        HOST_KEY_RED_STRING           = "Red",
        HOST_KEY_PINK_STRING          = "Pink",
        HOST_KEY_GREEN_STRING           = "Green",
        HOST_KEY_YELLOW_STRING        = "Yellow",
        HOST_KEY_BLUE_STRING          = "Blue",
        HOST_KEY_TURQUOISE_STRING       = "Turquoise",
        HOST_KEY_WHITE_STRING           = "White",
        HOST_KEY_RES_COLORS_STRING      = "Reset Colors",
        HOST_KEY_GO_SESSION1_STRING     = "Go session 1",
        HOST_KEY_GO_SESSION2_STRING     = "Go session 2",
        HOST_KEY_GO_SESSION3_STRING     = "Go session 3",
        HOST_KEY_GO_SESSION4_STRING     = "Go session 4",
        HOST_KEY_GO_SESSION5_STRING     = "Go session 5",
        HOST_KEY_PRINT_PC_STRING        = "Print (PC)",
    
        HOST_KEY_FOR_WORD_TAB_STRING      = "Forward Word Tab",
        HOST_KEY_BACK_WORD_TAB_STRING     = "Backward Word Tab",
        HOST_KEY_FIELD_MIN_STRING         = "Field -",
        HOST_KEY_FIELD_PLUS_STRING        = "Field +",
        HOST_KEY_REC_BACKSPACE_STRING     = "Record Backspace",
        HOST_KEY_BACKSPACE_STRING         = "Backspace",
        HOST_KEY_ALTERNATE_CUR_STRING     = "Alternate Cursor",
        HOST_KEY_DUPLICATE_STRING         = "Duplicate",
        HOST_KEY_SO_SI_DISPLAY_STRING     = "SO/SI display",
        HOST_KEY_SO_SI_CREATION_STRING    = "SO/SI creation",
        HOST_KEY_ATTR_DISPLAY_STRING      = "Attribute display",
        HOST_KEY_CUR_TO_NEXT_WORD_STRING  = "Cursor to next word",
        HOST_KEY_VER_BROKEN_BAR_STRING    = "Vertical broken bar";
	
    /**
     * Values 1 to 3 repeat numbers used by the STATUS_ and SERVER_ERROR_ groups. Passing one of
     * them to Errors.getErrorText yields a server error name, not a warning text.
     */
    public final static int
    	WARNING_SSL_CERTIFICATE_NO_MATCH_COMMON_NAME = 1,
    	WARNING_SSL_CERTIFICATE_WRONG = 2,
    	WARNING_SSL_CERTIFICATE_SEAGULL_TEST = 3;

	/**
	 * The int result can be passed to Errors.getErrorText, which has cases for every ERROR_START_
	 * and ERROR_STOP_ value.
	 */
	public int startSession();
	public int stopSession();
	public int flushHostFieldPutDataCache();
	/**
	 * java.awt.Point is mutable, with public int x and y fields, and hostCursorPut takes the same
	 * type.
	 */
	public Point hostCursorGet();
	public int hostCursorPut(Point cursor);
	/**
	 * java.awt.Dimension exposes public int width and height fields.
	 */
	public Dimension hostDimensionsGet();
	public int hostCodePageGet();
	/**
	 * Field methods address fields by a String name, so a misspelt name compiles and shows up only
	 * at run time.
	 */
	public int hostFieldCursorSet(String name, int col);
	public String hostFieldGetData(String name);
	/**
	 * The mode is a single char, and hostFieldGetLineData instead takes a row number for one line.
	 */
	public String hostFieldGetAllLineData(String name, char mode);
	public String hostFieldGetLineData(String name, int row);
	public int hostFieldGetProp(String name, int prop);
	public String hostFieldlistGetData(String token);
	public int hostFieldPutData(String name, int startIndex,
			String data);
	/**
	 * The key is a String name and rowColFlags is a plain int, so neither is checked by the
	 * compiler against a fixed set of values.
	 */
	public int hostFieldSendKey(String key, int rowColFlags,
			String name);
	public int setCacheHostFieldPutData(boolean enabled);
	public void setKerberosServiceTicket(byte[] token);
	public String hostScreenGetLine(int line);
	/**
	 * Colour and plain text reads take a start point and a length, while hostScreenGetRect takes
	 * an AWT Rectangle with x, y, width and height.
	 */
	public String hostScreenGetColor(int row, int column, int length);
	public String hostScreenGetRaw(Point position, int length);
	public String hostScreenGetRect(Rectangle rect);
	public String hostScreenGetString(Point position, int length);
	public int hostScreenPutString(String text);
	/**
	 * Key names are plain strings such as the HOST_KEY_ constants above, for example "Enter" or
	 * "Erase EOF". Spelling and case are not checked at compile time.
	 */
	public int hostScreenSendKey(String keyName);
	public String findHostStringByName(String keyName);
	/**
	 * Overloaded by arity with hostSessionQueryStatus(boolean). A call with no arguments and a
	 * call with true are separate methods that an implementation defines independently.
	 */
	public int hostSessionQueryStatus();
	/**
	 * Registration works on IHostSessionListener objects. Removing a listener needs the same
	 * reference that was added.
	 */
	public void addHostSessionListener(IHostSessionListener listener);
	public void removeHostSessionListener(IHostSessionListener listener);
	public String hostNameAllFieldsGet();
	public String hostNameFieldGet();
	public String hostNameScreenGet();
	/**
	 * The Ms variants take milliseconds and the others take seconds. For example, a 5 second wait
	 * is hostWaitForScreen(text, 5) or hostWaitForScreenMs(text, 5000).
	 */
	public String hostWaitForScreen(String text, int timeoutSeconds);
	public String hostWaitForScreenMs(String text, int timeoutMilliSeconds);
	/**
	 * The List is raw, so its element type is not checked. A call such as hostWaitForScreen(null,
	 * 5) does not compile, because both the String and List overloads apply and neither is more
	 * specific. Cast the null to pick one.
	 */
	public String hostWaitForScreen(List screenList, int timeoutSeconds);
	public String hostWaitForScreenMs(List screenList, int timeoutMilliSeconds);
	/**
	 * Unlike the screen waits, this returns an int, takes seconds only and carries a log message
	 * string.
	 */
	public int hostWaitForEvent(String waitEvent, int timeoutSeconds,
			String logMsg);
	public void scriptCall(String callString);
	public void scriptExec(String scriptString);
	/**
	 * Returns Object, so the caller must check the type with instanceof before casting. A wrong
	 * cast throws ClassCastException.
	 */
	public Object scriptGlobalGet(String name);
	/**
	 * The overload is chosen at compile time from the value's static type. "x", 5 picks int, 5L
	 * picks long, 5.0f picks float, and 5.0 picks double. A short or char widens to int, and a
	 * null value can only match the String version.
	 */
	public void scriptGlobalSet(String name, String value);
	public void scriptGlobalSet(String name, int value);
	public void scriptGlobalSet(String name, long value);
	public void scriptGlobalSet(String name, float value);
	public void scriptGlobalSet(String name, double value);
	public void serverEventLog(String text);
	public void serverClientLog(String text);
	public int waitII(int seconds);
	public String getCharEncoding();
	public int getLastErrorCode();
	public String getId();
	/**
	 * A boolean view, next to getHostConnectedStatus, which returns an int. The HOST_ constants
	 * name 0 to 5 for that int, and HOST_NOT_CONNECTED shares 0 with SERVER_OK.
	 */
	public boolean isRunning();
	public int getHostConnectedStatus();
	public int hostSessionQueryStatus(boolean getStatus);
	public void dispose();
}
