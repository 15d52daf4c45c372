/*
 * Declares the names of session settings as string constants, a few int and byte codes, and the
 * operations a host session offers: two Settings stores, stopping the session, connecting and
 * disconnecting the printer client with state listeners, and reaching the IHostSession behind it.
 * The string constants are the keys passed to a Settings store. In BaseSettings those keys are
 * lowercased before both storing and lookup, so the letters of a key pick the record and its case
 * does not. DefaultSettings registers the tn5250E message keys, ServerProtocol, ServerVersion and
 * LockTypeFromServer.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.events.StateListener;
import com.fenbefen.client.core.ois.IHostSession;

public interface HostSessionSettings {

	/**
	 * Written in capitals unlike its neighbours. Because BaseSettings lowercases names,
	 * "PRINTERCLIENTNAME" and "PrinterClientName" reach the same record, and two constants that
	 * differ only in case would collide on one key.
	 */
	public static final String printerClientName = "PRINTERCLIENTNAME";
	public static final String autoConnectPrinterClient = "AutoConnectPrinterClient";
	public static final String autoConnectPrinterClientEnabled = "AutoConnectPrinterClientEnabled";
	public static final String autoConnectPrinterClientRetries = "AutoConnectPrinterClientRetries";
	public static final String autoConnectPrinterClientRetriesInterval = "AutoConnectPrinterClientRetriesInterval";


	/**
	 * The key is the string value, not the constant's Java name. Renaming a constant leaves the
	 * addressed record unchanged, while editing its text makes every caller address a different
	 * record.
	 */
	public static final String autoLogonLibrary = "AutoLogonLibrary";
	public static final String autoLogonMenu = "AutoLogonMenu";
	public static final String autoLogonPassword = "AutoLogonPassword";
	public static final String autoLogonProgram = "AutoLogonProgram";
	public static final String autoLogonUsername = "AutoLogonUsername";
	public static final String connectedText = "ConnectedText";
	public static final String connectingText = "ConnectingText";
	public static final String connectionType = "ConnectionType";
	public static final String couldNotConnectText = "CouldNotConnectText";
	public static final String deviceName = "DeviceName";
	public static final String forceBrowserNetworkConnection = "ForceBrowserNetworkConnection";
	public static final String httpConnectUsername = "HttpConnectUsername";
	public static final String httpConnectPassword = "HttpConnectPassword";
	public static final String kerberosHost = "KerberosHost";
	public static final String kerberosKdc = "KerberosKdc";
	public static final String kerberosRealm = "KerberosRealm";
	public static final String kerberosUseCache = "KerberosUseCache";
	public static final String port = "Port";
	public static final String printerClientPort = "PrinterClientPort";
	public static final String printerClientHost = "PrinterClientHost";
	public static final String popupPrinterClient = "PopupPrinterClient";
	public static final String secureServer = "SecureServer";
	public static final String serverThroughSecureProxy = "ServerThroughSecureProxy";

	public static final String server = "Server";
	public static final String sessionLuName = "SessionLuName";
	public static final String sessionId = "SessionId";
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
	 * DefaultSettings registers each of these keys as a string with an empty default, so a lookup
	 * returns "" until a value is set. The string values contain an E that the constant names
	 * lack, and only the string is matched.
	 */
	public static final String tn5250DialogTitle  = "tn5250EDialogTitle";
	public static final String tn5250MessageUnableToConnect = "tn5250EMessageUnableToConnect";
	public static final String tn5250MessageNegotiateTimeout = "tn5250EMessageNegotiateTimeout";
	public static final String tn5250MessageCommunicationError = "tn5250EMessageCommunicationError";
	public static final String tn5250MessageBadServerMagic  = "tn5250EMessageBadServerMagic";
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
	public static final String tn5250MessageInternalError  = "tn5250EMessageInternalError";
	public static final String tn5250MessagePrinting  = "tn5250EMessagePrinting";
	
	/**
	 * DefaultSettings registers both of these with the text "Unkown" as the initial value and a
	 * description taken from the message resources.
	 */
	public static final String serverVersion = "ServerVersion";
	public static final String serverProtocol = "ServerProtocol";
	
	public static final String extendLogAfterConnected= "ExtendLogAfterConnected" ;
	public static final String showConnectionLogOnOutput = "ShowConnectionLogOnOutput";
	public static final String includeHttpInConnectionLog = "IncludeHTTPInConnectionLog";
	
	/**
	 * These are plain int codes. Nothing in this interface ties a setting to them or checks that a
	 * value lies between lockTypeUnset (0) and lockTypeMax (4).
	 */
	public static final int lockTypeUnset = 0;
	public static final int lockTypeSimple  = 1;
	public static final int lockTypeMax = 4;
	
	public static final byte encryptionModeOne = 1;
	public static final byte encryptionModeTwo = 2;
	public static final byte encryptionModeThree = 3;
	
	/**
	 * DefaultSettings registers this key as an integer setting holding lockTypeFirst (1). Through
	 * setSettingValue, the text "3" is parsed by Integer.valueOf into 3, which equals
	 * lockTypeThird, while "x" raises InvalidSettingsException. lockTypeFirst and lockTypeSimple
	 * share the value 1, so an int alone cannot show which set of codes a 1 came from.
	 */
	public static final String lockTypeFromServer = "LockTypeFromServer";
	public static final int lockTypeFirst = 1;
	public static final int lockTypeSecond = 2;
	public static final int lockTypeThird = 3;
	
	/**
	 * There are two separate stores, and a key from this interface is read from whichever store
	 * registered it. In BaseSettings the typed getters cast the record's value, so reading
	 * LockTypeFromServer with getStringSetting fails with ClassCastException.
	 */
	public Settings getClientSettings();
	public Settings getServerSettings();
	
	/**
	 * Shuts down the session
	 */
	public int stopSession();

	/**
	 * Connects the printer client
	 */
	void connectPrinterClient();

	/**
	 * Disconnects the printer client
	 */
	void disconnectPrinterClient();

	/**
	 * Adds a PrinterClientConnectionListener
	 * 
	 * @param listener
	 */
	public void addPrinterClientConnectionListener(StateListener listener);

	/**
	 * Removes a PrinterClientConnectionListener
	 * 
	 * @param listener
	 */
	public void removePrinterClientConnectionListener(StateListener listener);

	/**
	 * Returns true if the printer client is connected
	 */
	public boolean isPrinterClientConnected();
	
	/**
	 * Returns the host session.
	 */
	IHostSession getIHostSession();
}
