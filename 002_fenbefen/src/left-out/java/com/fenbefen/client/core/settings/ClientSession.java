/*
 * Declares what a client session offers: separate client-side and server-side SettingsAccessor
 * objects, the host session, a font manager, stopping the session, and connecting, disconnecting
 * and watching a printer client through listeners. Most members are string constants naming
 * settings and message texts, plus small integer and byte codes. When these names are passed to
 * AbstractSettings, letter case does not matter, because it lower-cases every name with
 * Locale.ENGLISH before looking it up.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.printer2.PrinterClientConnectionListener;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.util.FontManager;

public interface ClientSession {

	/**
	 * Written in upper case unlike its neighbours; in AbstractSettings it still matches the same
	 * record as any other spelling of the same letters.
	 */
	public static final String printerClientName = "PRINTERCLIENTNAME";
    public static final String autoConnectPrinterClient = "AutoConnectPrinterClient";
    public static final String autoConnectPrinterClientEnabled = "AutoConnectPrinterClientEnabled";
    public static final String autoConnectPrinterClientRetries = "AutoConnectPrinterClientRetries";
    public static final String autoConnectPrinterClientRetriesInterval = "AutoConnectPrinterClientRetriesInterval";
    public static final String autoLogonLibrary = "AutoLogonLibrary";
    public static final String autoLogonMenu = "AutoLogonMenu";
    public static final String autoLogonPassword = "AutoLogonPassword";
    public static final String autoLogonProgram = "AutoLogonProgram";
    public static final String autoLogonUsername = "AutoLogonUsername";
    /**
     * Names of status texts for connecting, connected and failed connection, grouped separately
     * from the negotiation error texts further down.
     */
    public static final String connectedText = "ConnectedText";
    public static final String connectingText = "ConnectingText";
    public static final String connectionType = "ConnectionType";
    public static final String couldNotConnectText = "CouldNotConnectText";
    public static final String deviceName = "DeviceName";
    public static final String debugMode = "DebugMode";
    public static final String deviceType = "DeviceType";
    public static final String externalFonts = "ExternalFonts";
    public static final String forceBrowserNetworkConnection = "ForceBrowserNetworkConnection";
    public static final String httpConnectUsername = "HttpConnectUsername";
    public static final String httpConnectPassword = "HttpConnectPassword";
    /**
     * The Kerberos settings are separate keys for host, KDC, realm, cache use and a ticket given
     * in Base64 form.
     */
    public static final String kerberosHost = "KerberosHost";
    public static final String kerberosKdc = "KerberosKdc";
    public static final String kerberosRealm = "KerberosRealm";
    public static final String kerberosUseCache = "KerberosUseCache";
    public static final String kerberosBase64Ticket = "KerberosBase64Ticket";
    public static final String port = "Port";
    public static final String printerClientPort = "PrinterClientPort";
    public static final String printerClientHost = "PrinterClientHost";
    public static final String popupPrinterClient = "PopupPrinterClient";
    public static final String script = "Script";
    public static final String secureServer = "SecureServer";
    public static final String serverThroughSecureProxy = "ServerThroughSecureProxy";
    public static final String server = "Server";
    public static final String sessionLuName = "SessionLuName";
    public static final String sessionId = "SessionId";
    public static final String lid = "lid";
    public static final String jsConnectionType = "JSConnectionType";
    public static final String showPrinterClient = "ShowPrinterClient";
    public static final String socksHost = "SocksHost";
    public static final String socksPort = "SocksPort";
    public static final String suppressEncryption = "SuppressEncryption";
    public static final String suppressNegotiationCheck = "SuppressNegotiationCheck";
    public static final String tunnelBackendServer = "TunnelBackendServer";
    public static final String tunnelBackendPort = "TunnelBackendPort";
    public static final String tunnelDaemon = "TunnelDaemon";
    public static final String tunnelPort = "TunnelPort";
    public static final String useComLibSsl = "UseComLibSSL";
    public static final String screenWidth = "ScreenWidth";
    public static final String screenHeight = "ScreenHeight";
    
	/**
	 * Names of texts for negotiation and protocol failures, followed by server-info and market
	 * naming keys.
	 */
	public static final String negotiationInterruptedText = "NegotiationInterruptedText";
	public static final String negotiationTimeoutText = "NegotiationTimeoutText";
	public static final String outdatedServerText = "OutdatedServerText";
	public static final String wrongAlgorithmText = "WrongAlgorithmText";
	public static final String incorrectProtocolText = "IncorrectProtocolText";
	public static final String luName = "LuName";
	public static final String hideServerInfo = "HideServerInfo";
	public static final String marketLongName = "MarketLongName";
	public static final String marketShortName = "MarketShortName";
	public static final String marketVersion = "MarketVersion";

	/**
	 * The string values carry an "E" after "tn5250" that the field names do not, so a search for a
	 * key's text must use the value, not the field name.
	 */
	public static final String tn5250DialogTitle = "tn5250EDialogTitle";
	public static final String tn5250MessageUnableToConnect = "tn5250EMessageUnableToConnect";
	public static final String tn5250MessageNegotiateTimeout = "tn5250EMessageNegotiateTimeout";
	public static final String tn5250MessageCommunicationError = "tn5250EMessageCommunicationError";
	public static final String tn5250MessageBadServerMagic = "tn5250EMessageBadServerMagic";
	public static final String tn5250MessageBadServerAuthenticate = "tn5250EMessageBadServerAuthenticate";
	public static final String tn5250MessageNoProtocol = "tn5250EMessageNoProtocol";
	public static final String tn5250MessageConnectionBroken = "tn5250EMessageConnectionBroken";
	public static final String tn5250MessageRequestDenied = "tn5250EMessageRequestDenied";
	public static final String tn5250MessageCannotConnect = "tn5250EMessageCannotConnect";
	public static final String tn5250MessageNegotiationFailed = "tn5250EMessageNegotiationFailed";
	public static final String tn5250MessageConnectionClosed = "tn5250EMessageConnectionClosed";
	public static final String tn5250MessagePrintDenied = "tn5250EMessagePrintDenied";
	public static final String tn5250MessageCancelled = "tn5250EMessageCancelled";
	public static final String tn5250MessageError = "tn5250EMessageError";
	public static final String tn5250MessageInternalError = "tn5250EMessageInternalError";
	public static final String tn5250MessagePrinting = "tn5250EMessagePrinting";

	public static final String serverVersion = "ServerVersion";
	public static final String serverProtocol = "ServerProtocol";
	public static final String extendLogAfterConnected = "ExtendLogAfterConnected";
	public static final String showConnectionLogOnOutput = "ShowConnectionLogOnOutput";
	public static final String includeHttpInConnectionLog = "IncludeHTTPInConnectionLog";

	/**
	 * Same values as the matching SettingRecord codes in AbstractSettings: 0 string, 1 integer, 4
	 * string list, 6 selection set, 7 string map. There are no counterparts here for 2, 3 and 5
	 * (double, boolean, delta float).
	 */
	public static final int typeString = 0;
	public static final int typeInteger = 1;
	public static final int typeStringList = 4;
	public static final int typeSelectionSet = 6;
	public static final int typeStringMap = 7;
	
	/**
	 * Lock type codes are bytes 1 to 3; lockTypeFromServer below is a String, not a fourth code.
	 */
	public static final byte lockTypeOne = 1;
	public static final byte lockTypeTwo = 2;
	public static final byte lockTypeThree = 3;
	public static final String lockTypeFromServer = "LockTypeFromServer";

	/**
	 * Plain integer codes 1 to 3, separate from the lock type codes despite equal values.
	 */
	public static final int stateOne = 1;
	public static final int stateTwo = 2;
	public static final int stateThree = 3;

	/**
	 * Client and server settings are held in two separate accessors, so the same key may have a
	 * different value in each.
	 */
	public abstract SettingsAccessor getClientSettings();
	
	public abstract SettingsAccessor getServerSettings();

    public abstract IHostSession getIHostSession();
    
    public abstract FontManager getFontManager();

	public int stopSession();

	public boolean isPrinterClientConnected();

	/**
	 * Printer client connection changes are reported to listeners registered here and removed with
	 * the matching method.
	 */
	public void addPrinterClientConnectionListener(PrinterClientConnectionListener listener);

	public void removePrinterClientConnectionListener(PrinterClientConnectionListener listener);

	public void connectPrinterClient();

	public void disconnectPrinterClient();

}
