/*
 * Declares what a session offers to the rest of the client: stopping it, its client and server
 * ConnectionSettings, its host session and font manager, and connecting, disconnecting and
 * watching a printer client. It also holds shared constants: session type codes, error codes, lock
 * modes and the names under which settings are registered and looked up. Setting names are matched
 * case-insensitively by AbstractSettings, so the letter case of these strings affects only how
 * they appear to listeners and in messages.
 */
package com.fenbefen.client.core.options;

import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.printer.PrinterClientConnectionListener;
import com.fenbefen.client.core.util.FontManager;

public interface SessionSettings {
	public abstract int stopSession();
	/**
	 * ConnectionSettings is the interface AbstractSettings implements, so both are read and
	 * changed through the same name-based calls.
	 */
	public abstract ConnectionSettings getClientSettings();
	public abstract ConnectionSettings getServerSettings();
	public abstract boolean isPrinterClientConnected();
	public abstract void addPrinterClientConnectionListener(PrinterClientConnectionListener l);
	public abstract void removePrinterClientConnectionListener(PrinterClientConnectionListener l);
	public abstract void connectPrinterClient();
	public abstract void disconnectPrinterClient();
	public abstract IHostSession getIHostSession();
	
	/**
	 * @return the font manager of this session.
	 */
	public abstract FontManager getFontManager();
	
	// Session types
	public static final int SESSION_HOST_SESSION = 0;
	/**
	 * Session type codes are not contiguous (0, 1, 4, 6, 7), so they cannot serve as array indexes
	 * or loop bounds.
	 */
	public static final int SESSION_VISIBLE_SESSION = 1;
	public static final int SESSION_XML_SESSION  = 4;
	public static final int SESSION_WEB_UI_SESSION = 6;
	public static final int SESSION_MOBILE_SESSION = 7;
	
	// Error types
	public static final byte ERROR_UNKNOWN = 0x01;
	/**
	 * Error codes are byte values 1 to 3; 0 is not one of them.
	 */
	public static final byte ERROR_INTERNAL = 0x02;
	public static final byte ERROR_CRITICAL = 0x03;
	
	// Client/Server lock options.
	static final String LOCK_TYPE_FROM_SERVER = "LockTypeFromServer";
	/**
	 * Lock codes are 1 to 3; with no 0 code, an unset int field does not read as a lock mode.
	 */
	public static final int LOCK_FULL = 0x01;
	public static final int LOCK_OPPORTUNISTIC = 0x02;
	public static final int LOCK_NONE = 0x03;
	
	
	// Setting names
	static final String SCRIPT_GLOBAL_PRINTER_DEVICE_NAME = "PRINTERCLIENTNAME";
	static final String AUTO_CONNECT_PRINTER_CLIENT = "AutoConnectPrinterClient";
	static final String AUTO_CONNECT_PRINTER_CLIENT_ENABLED = "AutoConnectPrinterClientEnabled";
	static final String AUTO_CONNECT_PRINTER_CLIENT_RETRIES = "AutoConnectPrinterClientRetries";
	static final String AUTO_CONNECT_PRINTER_CLIENT_RETRIES_INTERVAL = "AutoConnectPrinterClientRetriesInterval";
	static final String AUTO_LOGON_LIBRARY = "AutoLogonLibrary";
	static final String AUTO_LOGON_MENU = "AutoLogonMenu";
	static final String AUTO_LOGON_PASSWORD = "AutoLogonPassword";
	static final String AUTO_LOGON_PROGRAM = "AutoLogonProgram";
	static final String AUTO_LOGON_USERNAME = "AutoLogonUsername";
	static final String CONNECTED_TEXT = "ConnectedText";
	static final String CONNECTING_TEXT = "ConnectingText";
	static final String CONNECTION_TYPE = "ConnectionType";
	static final String COULD_NOT_CONNECT_TEXT = "CouldNotConnectText";
	static final String DEVICE_NAME = "DeviceName";
	static final String DEBUG_ENABLED = "DebugMode";
	static final String DEVICE_TYPE = "DeviceType";
	public static final String EXTERNAL_FONTS = "ExternalFonts";
	static final String FORCE_BROWSER_NETWORK_CONNECTION = "ForceBrowserNetworkConnection";
	static final String HTTP_CONNECT_USERNAME = "HttpConnectUsername";
	static final String HTTP_CONNECT_PASSWORD = "HttpConnectPassword";
	static final String KERBEROS_HOST = "KerberosHost";
	static final String KERBEROS_KDC = "KerberosKdc";
	static final String KERBEROS_REALM = "KerberosRealm";
	static final String KERBEROS_USE_CACHE = "KerberosUseCache";
	static final String PORT = "Port";
	static final String PCLIENT_PORT = "PrinterClientPort";
	static final String PCLIENT_HOST = "PrinterClientHost";
	static final String POPUP_PRINTER_CLIENT = "PopupPrinterClient";
	static final String SCRIPT = "Script";
	static final String SECURE_SERVER = "SecureServer";
	static final String SERVER_THROUGH_SECURE_PROXY = "ServerThroughSecureProxy";
	static final String SERVER = "Server";
	static final String SESSION_LU_NAME = "SessionLuName";
	static final String SESSION_ID = "SessionId";
	static final String SHOW_PRINTER_CLIENT = "ShowPrinterClient";
	static final String SOCKS_HOST = "SocksHost";
	static final String SOCKS_PORT = "SocksPort";
	static final String SUPPRESS_ENCRYPTION = "SuppressEncryption";
	static final String SUPPRESS_NEGOTIATION_CHECK = "SuppressNegotiationCheck";
	static final String TUNNEL_BACKEND_SERVER = "TunnelBackendServer";
	static final String TUNNEL_BACKEND_PORT = "TunnelBackendPort";
	static final String TUNNEL_DAEMON = "TunnelDaemon";
	static final String TUNNEL_PORT = "TunnelPort";
	static final String USE_COMLIB_SSL = "UseComLibSSL";
	public static final String CLIENT_SCREEN_WIDTH = "ScreenWidth";
	public static final String CLIENT_SCREEN_HEIGHT = "ScreenHeight";
	static final String NEGOTIATION_INTERRUPTED_TEXT = "NegotiationInterruptedText";
	static final String NEGOTIATION_TIMEOUT_TEXT = "NegotiationTimeoutText";
	static final String OUTDATED_SERVER_TEXT = "OutdatedServerText";
	static final String WRONG_ALGORITHM_TEXT = "WrongAlgorithmText";
	static final String INCORRECT_PROTOCOL_TEXT = "IncorrectProtocolText";
	static final String LU_NAME = "LuName";
	static final String HIDE_SERVER_INFO = "HideServerInfo";
	static final String MARKET_LONG_NAME = "MarketLongName";
	static final String MARKET_SHORT_NAME = "MarketShortName";
	static final String MARKET_VERSION = "MarketVersion";
	/**
	 * The PCLIENT_ names are registered by DefaultSettings as empty string settings.
	 */
	static final String PCLIENT_DIALOG_TITLE = "tn5250EDialogTitle";
	static final String PCLIENT_MSG_UNABLE_TO_CONNECT = "tn5250EMessageUnableToConnect";
	static final String PCLIENT_MSG_NEGOTIATION_TIMEOUT = "tn5250EMessageNegotiateTimeout";
	static final String PCLIENT_MSG_COMMUNICATION_ERROR = "tn5250EMessageCommunicationError";
	static final String PCLIENT_MSG_BAD_SERVER_MAGIC = "tn5250EMessageBadServerMagic";
	static final String PCLIENT_MSG_BAD_SERVER_AUTHENTICATE = "tn5250EMessageBadServerAuthenticate";
	static final String PCLIENT_MSG_NO_PROTOCOL = "tn5250EMessageNoProtocol";
	static final String PCLIENT_MSG_CONNECTION_BROKEN = "tn5250EMessageConnectionBroken";
	static final String PCLIENT_MSG_REQUEST_DENIED = "tn5250EMessageRequestDenied";
	static final String PCLIENT_MSG_CANNOT_CONNECT = "tn5250EMessageCannotConnect";
	static final String PCLIENT_MSG_NEGOTIATION_FAILED = "tn5250EMessageNegotiationFailed";
	static final String PCLIENT_MSG_CONNECTION_CLOSED = "tn5250EMessageConnectionClosed";
	static final String PCLIENT_MSG_PRINT_DENIED = "tn5250EMessagePrintDenied";
	static final String PCLIENT_MSG_MESSAGE_CANCELLED = "tn5250EMessageCancelled";
	static final String PCLIENT_MSG_ERROR = "tn5250EMessageError";
	static final String PCLIENT_MSG_INTERNAL_ERROR = "tn5250EMessageInternalError";
	static final String PCLIENT_MSG_PRINTING = "tn5250EMessagePrinting";
	/**
	 * Registered by DefaultSettings as string settings.
	 */
	static final String SERVER_VERSION = "ServerVersion";
	static final String SERVER_PROTOCOL = "ServerProtocol";
	
	/**
	 * The type and default of a name come from where it is registered, through the
	 * AbstractSettings add methods; reading a name that was never registered gives null from
	 * findSetting.
	 */
	static final String EXTEND_LOG_AFTER_CONNECTED = "ExtendLogAfterConnected";
	
	static final String SHOW_CONNECTIONLOG_ON_OUTPUT = "ShowConnectionLogOnOutput";
	
	static final String INCLUDE_HTTP_IN_CONNECTIONLOG = "IncludeHTTPInConnectionLog";
}
