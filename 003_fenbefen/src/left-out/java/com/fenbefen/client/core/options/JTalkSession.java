/*
 * Runs one client connection to a host server. startSession checks the settings, opens the socket,
 * negotiates the protocol and layers the input and output streams, then starts a worker thread.
 * That thread's run loop reads panels and routes each one by a control byte to the screen, status,
 * setting-query, keep-alive and host-function handlers. Screen text, cursor and input-inhibited
 * state pass from those handlers into the inner ScreenState, which forwards real changes to the
 * session and its listener dispatcher; callers block on the iiLock and screenText monitors in
 * waitII and hostWaitForScreenMs until that state changes. The inner HostSessionImpl is the
 * scripting side: most of its calls wrap an OisRequest for the HostFunctionDispatcher and record
 * the request flags as the last error code, and its startSession can first obtain a Kerberos
 * token. stopConnection marks the session terminating before it tears anything down, so the worker
 * and any waiting callers exit.
 */
package com.fenbefen.client.core.options;

import com.fenbefen.client.core.ConnectionException;
import com.fenbefen.client.core.ConnectionHandler;
import com.fenbefen.client.core.Connector;
import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.Version;
import com.fenbefen.client.core.options.session.SessionListenerDispatcher;
import com.fenbefen.client.core.protocol.KeepAliveOutputStream;
import com.fenbefen.client.core.property.CursorSize;
import com.fenbefen.client.core.property.MessagePacket;
import com.fenbefen.client.core.protocol.jtalk.PanelData;
import com.fenbefen.client.core.protocol.ProtocolListener;
import com.fenbefen.client.core.messages.Messages;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionListener;
import com.fenbefen.client.core.util.BlockingInputStream;
import com.fenbefen.client.core.util.DecoratorManager;
import com.fenbefen.client.core.util.FontManager;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.UniqueId;
import com.fenbefen.client.core.util.logging.Log;
import com.sun.security.auth.callback.TextCallbackHandler;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipInputStream;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

import com.fenbefen.client.core.protocol.block.BlockOutputStream;
import com.fenbefen.client.core.protocol.jtalk.PanelReader;
import com.fenbefen.client.core.protocol.jtalk.ois.OisRequest;
import com.fenbefen.client.core.ois.hostcall.HostFunctionDispatcher;
import com.fenbefen.client.core.printer.PrinterClientConnectionListener;
import com.fenbefen.client.core.printer.PrinterSessionManager;
import com.fenbefen.client.core.protocol.HostOutput;
import com.fenbefen.client.core.protocol.ProtocolSupportFactory;

public class JTalkSession implements Runnable, SessionSettings,
		ProtocolListener {
	private static final Logger logger = Logger
			.getLogger("com.fenbefen.client.core.DEBUGSTRING");
	/**
	 * Created once when the class loads, so every session in the same JVM passes the same id to
	 * negotiateJTalkProtocol.
	 */
	private static final String uniqueId = UniqueId.createId();
	private final SessionListenerDispatcher listenerSupport;
	/**
	 * 0 after a start or stop, 1 once the first screen update arrives, and 2, 3, 4, 5 or -1 as set
	 * by handleStatus; HostSessionImpl.getHostConnectedStatus reads it directly.
	 */
	private int connectionStatus = 0;
	/**
	 * Null until a type 3 blob with data arrives; set to the empty string when that blob cannot be
	 * decoded.
	 */
	private String blobString = null;
	/**
	 * Set at the start of startSession, so isRunning reports true while connecting, before
	 * messageReader exists; a failed start and stopConnection clear it.
	 */
	private boolean starting = false;
	/**
	 * Set by stopConnection before resources close, so an exception from the closing socket in
	 * waitForData ends the loop instead of propagating; resetConnection clears it.
	 */
	private boolean terminating;
	/**
	 * Set by dataReceived and cleared at each start and stop.
	 */
	private boolean connectionEstablished = false;
	/**
	 * Non-null from a successful negotiateProtocol until stop; together with starting it decides
	 * isRunning.
	 */
	private PanelReader messageReader;
	private InputStream inputStream;
	private HostOutput output;
	private KeepAliveOutputStream keepAliveWriter;
	private String certificateChainText = null;
	private String cipherSpecText = null;
	/**
	 * Holds the latest screen text and also serves as the monitor for hostWaitForScreenMs;
	 * screenChanged and iiChanged notify on it.
	 */
	private StringBuffer screenText = new StringBuffer();
	private HostFunctionDispatcher hostFunctions = null;
	/**
	 * JTalk- followed by the session id; used as the name of the worker thread.
	 */
	private final String threadName;
	/**
	 * Serializes startSession so two starts cannot both pass the isRunning check.
	 */
	private Object sessionLock = null;
	private ConnectionHandler connectionHandler = null;
	private PrinterSessionManager printerClient = null;
	/**
	 * Volatile because other threads request the stop while the worker thread polls this flag at
	 * the top of each loop pass.
	 */
	private volatile boolean quitRequested = false;
	private byte[] kerberosTicket = null;
	private FontManager fontManager = new FontManager();
	private DecoratorManager decoratorManager = new DecoratorManager();
	/**
	 * Nesting level of run: 0 for the worker thread's own loop and one more for each spawn in
	 * progress. Only level 0 fires the start event, stops the session and may exit the JVM.
	 */
	private int spawnDepth = 0;
	/**
	 * Ends the current run loop at its next check; spawn clears it again once the nested loop
	 * returns.
	 */
	private volatile boolean spawnStopped = false;
	/**
	 * Replaced by a fresh instance on every startSession, so cursor, text and ii state never carry
	 * over between connections; null before the first start.
	 */
	private ScreenState screenState = null;
	/**
	 * Guards inputInhibited; waitII waits on it and iiChanged notifies it.
	 */
	private Object iiLock = new Object();
	/**
	 * Starts true, so waits block until the host first reports that input is allowed; startSession
	 * and prepareTermination set it true again.
	 */
	private boolean inputInhibited = true;
	private ConnectionSettings clientSettings = null;
	private ConnectionSettings serverSettings = null;
	/**
	 * Taken from each screen update; null before the first one.
	 */
	private String charEncoding = null;
	private final HostSessionImpl hostSession;
	/**
	 * The worker thread started by startSession; isRunningInJTalkThread compares the current
	 * thread with it.
	 */
	private Thread jtalkThread = null;
	// Pairs of key name and the host key sequence sent for it.
	private static final String[] keyMappings = { "Left Tab", "@B", "Clear",
			"@C", "Delete", "@D", "Enter", "@E", "Erase EOF", "@F", "Help",
			"@H", "Insert", "@I", "Jump", "@J", "Cursor Left", "@L", "New Line",
			"@N", "Space", " ", "Print", "@S@E", "Reset", "@R", "Right Tab",
			"@T", "Cursor Up", "@U", "Cursor Down", "@V", "DBCS", "@X",
			"Caps Lock", "@Y", "Cursor Right", "@Z", "Home", "@0", "F1", "@1",
			"F2", "@2", "F3", "@3", "F4", "@4", "F5", "@5", "F6", "@6", "F7",
			"@7", "F8", "@8", "F9", "@9", "F10", "@a", "F11", "@b", "F12", "@c",
			"F13", "@d", "F14", "@e", "F15", "@f", "F16", "@g", "F17", "@h",
			"F18", "@i", "F19", "@j", "F20", "@k", "F21", "@l", "F22", "@m",
			"F23", "@n", "F24", "@o", "Plus Key", "@p", "End", "@q",
			"Scroll Lock", "@s", "Num Lock", "@t", "Page Up", "@u", "Page Down",
			"@v", "PA1", "@x", "PA2", "@y", "PA3", "@z", "Test", "@A@C",
			"Word Delete", "@A@D", "Field Exit", "@A@E", "Erase Input", "@A@F",
			"System Request", "@A@H@E", "Insert Toggle", "@A@I",
			"Cursor Select", "@A@J", "Cursor Left Fast", "@A@L", "Get Cursor",
			"@A@N", "Locate Cursor", "@A@O", "Attention", "@A@Q",
			"Device Cancel", "@A@R", "Print Presentation Space", "@A@T",
			"Cursor Up Fast", "@A@U", "Cursor Down Fast", "@A@V", "Hexadecimal",
			"@A@X", "Cmd Key", "@A@Y", "Cursor Right Fast", "@A@Z",
			"Destructive Backspace", "@A@9", "Underscore", "@A@b",
			"Reset Reverse Video", "@A@c", "Red", "@A@d", "Pink", "@A@e",
			"Green", "@A@f", "Yellow", "@A@g", "Blue", "@A@h", "Turquoise",
			"@A@i", "White", "@A@j", "Reset Colors", "@A@l", "Go session 1",
			"@A@n", "Go session 2", "@A@o", "Go session 3", "@A@p",
			"Go session 4", "@A@q", "Go session 5", "@A@r", "Print (PC)",
			"@A@t", "Forward Word Tab", "@A@y", "Backward Word Tab", "@A@z",
			"Field -", "@A@-", "Field +", "@A@+", "Record Backspace", "@A@<",
			"Backspace", "@<", "Alternate Cursor", "@$", "Duplicate", "@S@x",
			"SO/SI display", "@X@1", "SO/SI creation", "@X@5",
			"Attribute display", "@X@6", "Cursor to next word", "@X@7",
			"Vertical broken bar", "@X@c" };
	/**
	 * Static, so one setting governs every session: when true, the outermost run loop calls
	 * System.exit(0) after a finish without exception.
	 */
	private static boolean exitOnClose = false;

	public SessionListenerDispatcher getHostSessionListenerSupport() {
		return this.listenerSupport;
	}

	/**
	 * The settings dump runs only when the connection log accepts CONFIG level, and DebugMode
	 * reaches GlobalSettings only on that path.
	 */
	public JTalkSession(String sessionId, ConnectionSettings clientSettings,
			ConnectionSettings serverSettings) {
		// Runs first because the listener dispatcher takes the host session as its argument; an
		// override runs before the other fields are set, so it must not use this session's
		// instance state.
		this.hostSession = createHostSession(sessionId);
		this.listenerSupport = new SessionListenerDispatcher(this.hostSession);

		this.threadName = ("JTalk-" + sessionId);
		this.clientSettings = clientSettings;
		this.serverSettings = serverSettings;
		this.sessionLock = new Object();

		// The dispatcher receives this session before any connection exists; the stream fields are
		// still null at this point.
		this.hostFunctions = new HostFunctionDispatcher(this);

		if (Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.LOG",
				Level.CONFIG)) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG",
					Level.CONFIG, "Found primary parameters:");
			try {
				GlobalSettings.getInstance().setDebug(
						this.clientSettings.getBooleanSetting("DebugMode"));

				logSetting("host",
						this.clientSettings.getSettingAsString("Server"));
				logSetting("port",
						this.clientSettings.getSettingAsString("Port"));

				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG",
						Level.CONFIG, "Found configuration parameters:");

				logSetting("ConnectionType",
						this.clientSettings.getSettingAsString("ConnectionType"));

				logSetting("SocksHost",
						this.clientSettings.getSettingAsString("SocksHost"));
				logSetting("SocksPort",
						this.clientSettings.getSettingAsString("SocksPort"));

				logSetting("TunnelDaemon",
						this.clientSettings.getSettingAsString("TunnelDaemon"));
				logSetting("TunnelPort",
						this.clientSettings.getSettingAsString("TunnelPort"));

				logSetting("SecureServer",
						this.clientSettings.getSettingAsString("SecureServer"));

				logSetting("ServerThroughSecureProxy",
						this.clientSettings
								.getSettingAsString("ServerThroughSecureProxy"));
			} catch (InvalidSettingsException e) {
				// With assertions enabled this throws AssertionError when debug mode is on;
				// otherwise a bad setting only skips the remaining log lines.
				assert !GlobalSettings.getInstance().isDebug() : "Session tries to retrieve invalid settings";
			}
		}
	}

	/**
	 * Skips null or empty values and lines values up in a column. For key host, padding(26) adds
	 * 26 spaces. A key longer than 30 characters gives a negative length, which substring rejects
	 * with an exception.
	 */
	private final void logSetting(String key, String stringSetting) {
		if ((stringSetting == null) || ("".equals(stringSetting)))
			return;
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG",
				Level.CONFIG, "    - " + key + padding(30 - key.length())
						+ ": " + stringSetting);
	}

	/**
	 * Returns x spaces, capped at the length of the PADDING literal; x must not be negative.
	 */
	private final String padding(int x) {
		String PADDING = "                                               ";
		return PADDING.substring(0, Math.min(x, PADDING.length()));
	}

	protected HostSessionImpl createHostSession(String sessionId) {
		return new HostSessionImpl(sessionId);
	}

	public ConnectionSettings getClientSettings() {
		return this.clientSettings;
	}

	/**
	 * Returns 65546 when a session is already running or starting. The steps keep a fixed order:
	 * reset state and streams, load fonts, connect, negotiate, then start the worker thread, so
	 * the thread only runs once messageReader and output exist. A connect failure returns its code
	 * with nothing to close; a negotiation failure first closes the keep-alive writer, the socket
	 * and the printer manager. On success the result is that of startPrinterClient.
	 */
	public final int startSession() {
		synchronized (this.sessionLock) {
			if (isRunning()) {
				return 65546;
			}

			this.inputInhibited = true;
			this.screenState = new ScreenState();
			this.connectionStatus = 0;
			this.connectionEstablished = false;
			this.starting = true;
			resetConnection(true);

			// Fonts load before the connection opens; a slow download delays it, and a failure is
			// only logged.
			loadExternalFonts();

			int rc = connectToServer();
			if (rc != 0) {
				this.starting = false;
				return rc;
			}

			rc = negotiateProtocol();
			if (rc != 0) {
				closeResources();
				this.starting = false;
				return rc;
			}

			// Cleared only here, after negotiation succeeded, so a quit flag left by a failed
			// negotiation or an earlier run does not end the new loop at once.
			this.quitRequested = false;
			this.spawnStopped = false;
			this.spawnDepth = 0;
			this.jtalkThread = new Thread(this, this.threadName);

			this.jtalkThread.start();

			return startPrinterClient();
		}
	}

	/**
	 * AutoConnectPrinterClient either reads as boolean true or has the form retries x interval:
	 * 3x10 stores 3 retries and an interval of 10. Any value containing x sets the enabled flag
	 * even when the numbers fail to parse, and in that case the stored counts keep their earlier
	 * values. Returns 0 whatever the printer connection does.
	 */
	public final int startPrinterClient() {
		String autoConnectPC = getClientSettings().getStringSetting(
				"AutoConnectPrinterClient");

		if ("true".equals(AbstractSettings
				.getBooleanStringValue(autoConnectPC))) {
			getClientSettings().setBooleanSettingValue(
					"AutoConnectPrinterClientEnabled", true);
		} else if (autoConnectPC.indexOf('x') != -1) {
			// Format "<retries>x<interval>"
			getClientSettings().setBooleanSettingValue(
					"AutoConnectPrinterClientEnabled", true);

			int index = autoConnectPC.indexOf('x');
			try {
				int interval = Integer.parseInt(autoConnectPC
						.substring(index + 1));
				int retries = Integer.parseInt(autoConnectPC
						.substring(0, index));

				getClientSettings().setIntegerSettingValue(
						"AutoConnectPrinterClientRetries", retries);
				getClientSettings().setIntegerSettingValue(
						"AutoConnectPrinterClientRetriesInterval", interval);
			} catch (Exception e) {
			}
		}

		if (getClientSettings().getBooleanSetting(
				"AutoConnectPrinterClientEnabled")) {
			connectPrinterClient();
		}
		return 0;
	}

	public final int stopSession() {
		return stopConnection(true);
	}

	/**
	 * True while starting, or once negotiation has built the reader; stopConnection clears both.
	 */
	public boolean isRunning() {
		return ((this.messageReader != null) || (this.starting));
	}

	public boolean isTerminating() {
		return this.terminating;
	}

	public boolean isCompleteConnectionEstablished() {
		return this.connectionEstablished;
	}

	/**
	 * ExternalFonts names a local file if one exists at that path, otherwise a URL; a malformed
	 * URL or a failed open returns quietly. Each zip entry is read fully into memory and
	 * registered with format 0, Font.TRUETYPE_FONT. An entry that is not a valid font is logged
	 * and skipped, and the finally block closes the zip even when reading fails.
	 */
	private void loadExternalFonts() {
		try {
			String externalFonts = getClientSettings().getSettingAsString(
					"ExternalFonts");
			if ((externalFonts == null) || (externalFonts.length() <= 0)) {
				return;
			}

			// The setting is either a local zip file or a URL of one
			File f = new File(externalFonts);
			ZipInputStream zis = null;
			if (f.exists()) {
				zis = new ZipInputStream(new FileInputStream(f));
			} else {
				try {
					URL url = new URL(externalFonts);
					zis = new ZipInputStream(url.openStream());
				} catch (MalformedURLException e) {
				} catch (IOException e) {
				}
			}

			if (zis == null) {
				return;
			}

			try {
			while (zis.getNextEntry() != null) {
				int count = -1;
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while ((count = zis.read(buffer, 0, 1024)) > 0) {
					baos.write(buffer, 0, count);
				}
				byte[] data = baos.toByteArray();

				ByteArrayInputStream bais = null;
				try {
					Font font = Font.createFont(0, bais = new ByteArrayInputStream(
							data));
					FontManager.registerFont(font);
				} catch (FontFormatException e) {
					Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
							Level.SEVERE, e.getMessage());
				}
				zis.closeEntry();
			}
			} finally {
				zis.close();
			}
		} catch (InvalidSettingsException e) {
			Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
					Level.SEVERE, e.getMessage());
		} catch (FileNotFoundException e) {
			Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
					Level.SEVERE, e.getMessage());
		} catch (IOException e) {
			Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
					Level.SEVERE, e.getMessage());
		}
	}

	/**
	 * Returns 0 on success, the handler's code when negotiation fails, or 65545 when anything
	 * throws. For codes 65538, 65540 and 65545 a non-empty custom text from the client settings
	 * replaces the server-and-port line; otherwise a fixed detail goes below it. Any other code
	 * shows the server line with an empty detail.
	 */
	private int negotiateProtocol() {
		String messageText = getServerPortFormat();
		try {
			int res = this.connectionHandler.negotiateJTalkProtocol(uniqueId,
					60000);

			String detailText = "";
			if (res != 0) {
				String alternativeMessageText;
				switch (res) {
				case 65538:
					alternativeMessageText = this.clientSettings
							.getStringSetting("IncorrectProtocolText");
					if (!("".equals(alternativeMessageText))) {
						messageText = alternativeMessageText;
					} else {
						detailText = "does not support the correct protocol";
					}

					break;
				case 65540:
					alternativeMessageText = this.clientSettings
							.getStringSetting("NegotiationTimeoutText");
					if (!("".equals(alternativeMessageText))) {
						messageText = alternativeMessageText;
					} else {
						detailText = "timed out during negotiation.";
					}

					break;
				case 65545:
					alternativeMessageText = this.clientSettings
							.getStringSetting("NegotiationInterruptedText");
					if (!("".equals(alternativeMessageText))) {
						messageText = alternativeMessageText;
					} else {
						detailText = "connection was interrupted during negotiation.";
					}

					break;
				}

				setAboutboxStrings(messageText + "\n" + detailText, true);

				return res;
			}

			// From here the streams are layered. Socket input goes through BlockingInputStream
			// into the factory decoder that PanelReader reads. Socket output goes, optionally
			// through BlockOutputStream, into KeepAliveOutputStream and then the factory writer.
			this.connectionHandler.getSocket().setTcpNoDelay(true);

			// Encryption is on unless SuppressEncryption is set. The same flag chooses the block
			// stream for output and goes to the decoder, so both directions agree.
			boolean TLSEnabled = this.clientSettings.getBooleanSetting(
					"SuppressEncryption") ? false : true;

			this.inputStream = new BlockingInputStream(this.connectionHandler
					.getSocket().getInputStream());
			OutputStream os;
			if (TLSEnabled)
				os = new BlockOutputStream(this.connectionHandler.getSocket()
						.getOutputStream());
			else {
				os = this.connectionHandler.getSocket().getOutputStream();
			}

			this.keepAliveWriter = new KeepAliveOutputStream(os);
			this.messageReader = new PanelReader(this, ProtocolSupportFactory
					.createDefault().createDecoder(this.inputStream,
							TLSEnabled), isVisibleSession());

			this.output = ProtocolSupportFactory.createDefault().createWriter(
					this.keepAliveWriter);

			StringBuffer sb = new StringBuffer();
			appendConnectedText(sb);
			setAboutboxStrings(sb.toString(), false);

			return 0;
		} catch (Exception e) {
			printSystemError(e, 1);

			// Marks the session as quitting; startSession clears this again only after a later
			// negotiation succeeds.
			this.quitRequested = true;

			String alternativeMessageText = this.clientSettings
					.getStringSetting("NegotiationInterruptedText");
			String detailText = "";
			if (!("".equals(alternativeMessageText))) {
				messageText = alternativeMessageText;
			} else {
				detailText = "connection was interrupted during negotiation.";
			}

			setAboutboxStrings(messageText + "\n" + detailText, true);
		}

		return 65545;
	}

	/**
	 * Called at each start to drop the previous connection's reader and streams and to clear
	 * terminating, so isRunning and stopConnection start fresh.
	 */
	protected void resetConnection(boolean resetRefresh) {
		this.messageReader = null;
		this.inputStream = null;
		this.output = null;
		this.terminating = false;
	}

	public int getSessionType() {
		return 0;
	}

	public boolean isVisibleSession() {
		return false;
	}

	/**
	 * Returns 131073 if nothing is running and 131074 if a stop is already under way, so a
	 * repeated stop returns early. terminating is set before prepareTermination and closeResources
	 * so that waiters and the worker see it when the socket goes away. force adds a final status
	 * event with 0; onDisconnect passes false so that handleStatus can report its own status.
	 */
	protected int stopConnection(boolean force) {
		if (!isRunning()) {
			return 131073;
		}

		if (this.terminating) {
			return 131074;
		}

		this.terminating = true;
		this.starting = false;

		prepareTermination();

		closeResources();

		this.messageReader = null;
		this.inputStream = null;
		this.connectionEstablished = false;
		this.connectionStatus = 0;
		// The stopped event fires before the host session is disposed, and dispose hands the id to
		// Connector.destroySession.
		this.listenerSupport.fireSessionStopped();
		this.hostSession.dispose();

		if (force) {
			this.listenerSupport.fireConnectionStatusChanged(0);
		}
		return 0;
	}

	/**
	 * Forces input-inhibited on, which wakes the threads in waitII and hostWaitForScreenMs; they
	 * then see terminating and return 14. Pending host functions are aborted after that.
	 */
	protected void prepareTermination() {
		iiChanged(1);
		this.hostFunctions.abort(true);
	}

	/**
	 * Builds a multi-line report of OS, JVM, memory and client version; the two server lines read
	 * Unknown when session is null, which is what getAppletInfo passes.
	 */
	public static String getSystemInfo(JTalkSession session) {
		StringBuffer sb = new StringBuffer();

		sb.append("Operating System     : " + System.getProperty("os.name")
				+ "\n");
		sb.append("OS version           : " + System.getProperty("os.version")
				+ "\n");
		sb.append("OS architecture      : " + System.getProperty("os.arch")
				+ "\n");
		sb.append("Java version         : " + System.getProperty("java.version")
				+ "\n");
		sb.append("Java vendor          : " + System.getProperty("java.vendor")
				+ "\n");
		sb.append("Total Memory         : "
				+ Runtime.getRuntime().totalMemory() + " Bytes" + "\n");
		sb.append("Free Memory          : " + Runtime.getRuntime().freeMemory()
				+ " Bytes" + "\n");

		sb.append("Java classes version : "
				+ Version.getInstance().getVersion() + " (Build "
				+ Version.getInstance().getBuild() + ")\n");

		sb.append("Server version       : "
				+ ((session == null) ? "Unknown" : session
						.getServerSettings().getStringSetting("ServerVersion"))
				+ "\n");
		sb.append("Server protocol      : "
				+ ((session == null) ? "Unknown" : session
						.getServerSettings().getStringSetting("ServerProtocol")));

		return new String(sb.toString());
	}

	public static String getAppletInfo() {
		return getSystemInfo(null);
	}

	/**
	 * A non-empty ConnectingText wins and has its placeholders expanded; otherwise server and port
	 * are shown unless HideServerInfo is set.
	 */
	protected String getConnectingText() {
		String connectingText = this.clientSettings
				.getStringSetting("ConnectingText");
		if (!("".equals(connectingText))) {
			return expandPlaceholders(connectingText);
		}
		if (!(getClientSettings().getBooleanSetting("HideServerInfo"))) {
			return "Connecting to server "
					+ getClientSettings().getStringSetting("Server")
					+ " on port "
					+ getClientSettings().getIntegerSetting("Port") + " ...";
		}
		return "Connecting to server ...";
	}

	private String getServerPortFormat() {
		return expandPlaceholders("Server %h on port %p");
	}

	// Replaces %h / \h with the server, %p / \p with the port (unless server
	// info is hidden) and %n / \n with a line break.
	private String expandPlaceholders(String input) {
		char placeholder = ' ';
		StringBuffer returnString = new StringBuffer();

		// Null input returns null.
		if (input == null) {
			return null;
		}

		// Scans from the second-to-last character towards the start and rebuilds the string at
		// each marker, so indexes left of the current one stay valid after every replacement.
		// Example with server h1 and port 23: Server %h on port %p becomes Server %h on port 23 at
		// index 18, then Server h1 on port 23 at index 7. A marker followed by any other
		// character, or %h and %p when server info is hidden, is removed together with that
		// character.
		for (int i = input.length() - 2; i >= 0; --i) {
			if ((input.charAt(i) != '%') && (input.charAt(i) != '\\'))
				continue;
			placeholder = input.charAt(i + 1);

			if (i - 1 >= 0)
				returnString.append(input.substring(0, i));
			if (!(getClientSettings().getBooleanSetting("HideServerInfo"))) {
				if (placeholder == 'p')
					returnString.append(getClientSettings().getIntegerSetting(
							"Port"));
				else if (placeholder == 'h') {
					returnString.append(getClientSettings().getStringSetting(
							"Server"));
				}
			}

			if (placeholder == 'n')
				returnString.append("\n");
			if (i + 2 < input.length()) {
				returnString.append(input.substring(i + 2, input.length()));
			}
			input = returnString.toString();
			returnString.setLength(0);
		}

		return input;
	}

	/**
	 * Same precedence as getConnectingText: a custom ConnectedText, then a short message when
	 * server info is hidden, then one that names server and port.
	 */
	private void appendConnectedText(StringBuffer sb) {
		String connectedText = this.clientSettings.getStringSetting(
				"ConnectedText");

		if (!("".equals(connectedText)))
			sb.append(expandPlaceholders(connectedText));
		else if (this.clientSettings.getBooleanSetting("HideServerInfo")) {
			sb.append("Connection established.");
		} else
			sb.append("Connection established with "
					+ getClientSettings().getStringSetting("Server") + " "
					+ "on port "
					+ getClientSettings().getIntegerSetting("Port") + ".");
	}

	/**
	 * Hook for status and error text, empty here; an override supplies the display.
	 */
	public void setAboutboxStrings(String mainErrorMessage, boolean allowClose) {
	}

	public void printSystemError(Exception e, int level) {
	}

	/**
	 * The byte at 4144 selects the blob kind: 3 becomes blobString, 2 is forwarded unchanged to
	 * the printer client, and other values are ignored. For kind 3 the longs at 16404 and 16494
	 * give the received and uncompressed sizes; equal sizes mean the bytes are decoded directly as
	 * UTF-8.
	 */
	public void processBlob(MessagePacket responsePacket, byte[] receivedBytes) {
		switch (responsePacket.getByte(4144)) {
		case 3:
			byte[] bytes = receivedBytes;
			this.blobString = null;
			if (bytes != null) {
				int nBlobSize = (int) responsePacket.getLong(16404);
				int nUncompressedBlobSize = (int) responsePacket.getLong(16494);

				// Differing sizes mean the blob is compressed
				if (nBlobSize != nUncompressedBlobSize) {
					// Rejects a negative size, a size past the end of the received array, or a
					// negative target before inflating; each of these leaves blobString empty.
					if ((nBlobSize < 0) || (nBlobSize > bytes.length)
							|| (nUncompressedBlobSize < 0)) {
						this.blobString = "";
						break;
					}
					// Example: 300 compressed bytes announced as 1200 inflate in 1024-byte chunks.
					// If the inflater makes no output while it needs input or a dictionary, or if
					// the output passes 1200 bytes, decoding stops and blobString is empty. end()
					// in the finally block frees the inflater's native memory on every path.
					Inflater decompresser = new Inflater();
					decompresser.setInput(bytes, 0, nBlobSize);
					byte[] buf = new byte[1024];
					// The initial capacity is capped at the chunk size, so a large announced size
					// is not preallocated.
					ByteArrayOutputStream bos = new ByteArrayOutputStream(
							Math.min(nUncompressedBlobSize, buf.length));

					try {
						while (!(decompresser.finished())) {
							int count = decompresser.inflate(buf);
							if ((count == 0)
									&& ((decompresser.needsInput()) || (decompresser
											.needsDictionary()))) {
								throw new DataFormatException(
										"Incomplete compressed blob");
							}
							if (count > nUncompressedBlobSize - bos.size()) {
								throw new DataFormatException(
										"Blob larger than announced size");
							}
							bos.write(buf, 0, count);
						}
						bos.close();
					} catch (DataFormatException e) {
						this.blobString = "";
						break;
					} catch (IOException e) {
						this.blobString = "";
						break;
					} finally {
						decompresser.end();
					}

					bytes = bos.toByteArray();
				}
				try {
					this.blobString = new String(bytes, "UTF8");
				} catch (Exception e) {
					this.blobString = "";
				}
			}
			break;
		case 2:
			// Needs the printer manager, which exists only after connectToServer has succeeded.
			this.printerClient.sendData(receivedBytes);
			break;
		}
	}

	public void processPanelData(MessagePacket packet) {
	}

	/**
	 * The two market names go into the client settings, and each string from 57459 to 57475 goes
	 * into a server setting. In the second block a failed setting skips every later assignment,
	 * including LockTypeFromServer, without a message.
	 */
	public void setServerInfo(MessagePacket packet) {
		try {
			this.clientSettings.setSettingValue("MarketLongName", new String(
					packet.getString(57453)));
			this.clientSettings.setSettingValue("MarketShortName", new String(
					packet.getString(57454)));
		} catch (InvalidSettingsException ex) {
			System.err.println("Error setting market names.");
		}
		try {
			this.serverSettings.setSettingValue("tn5250EDialogTitle",
					packet.getString(57459));
			this.serverSettings.setSettingValue(
					"tn5250EMessageUnableToConnect", packet.getString(57460));
			this.serverSettings.setSettingValue(
					"tn5250EMessageNegotiateTimeout", packet.getString(57461));
			this.serverSettings.setSettingValue(
					"tn5250EMessageCommunicationError", packet.getString(57462));
			this.serverSettings.setSettingValue("tn5250EMessageBadServerMagic",
					packet.getString(57463));
			this.serverSettings.setSettingValue(
					"tn5250EMessageBadServerAuthenticate", packet.getString(57464));
			this.serverSettings.setSettingValue("tn5250EMessageNoProtocol",
					packet.getString(57465));
			this.serverSettings.setSettingValue(
					"tn5250EMessageConnectionBroken", packet.getString(57466));
			this.serverSettings.setSettingValue("tn5250EMessageRequestDenied",
					packet.getString(57467));
			this.serverSettings.setSettingValue("tn5250EMessageCannotConnect",
					packet.getString(57468));
			this.serverSettings.setSettingValue(
					"tn5250EMessageNegotiationFailed", packet.getString(57469));
			this.serverSettings.setSettingValue(
					"tn5250EMessageConnectionClosed", packet.getString(57470));
			this.serverSettings
					.setSettingValue("tn5250EMessagePrintDenied",
							packet.getString(57471));
			this.serverSettings.setSettingValue("tn5250EMessageCancelled",
					packet.getString(57472));
			this.serverSettings.setSettingValue("tn5250EMessageError",
					packet.getString(57473));
			this.serverSettings.setSettingValue("tn5250EMessageInternalError",
					packet.getString(57474));
			this.serverSettings
					.setSettingValue("tn5250EMessagePrinting", packet.getString(57475));

			this.serverSettings.setIntegerSettingValue("LockTypeFromServer",
					packet.getShort(8355));
		} catch (InvalidSettingsException e) {
		}
	}

	/**
	 * Checks Port (must be positive, else 65547) and Server (non-empty, else 65548) before opening
	 * anything. On a ConnectionException it returns that exception's own code and shows the text
	 * built by buildConnectionError. The printer manager is created only after the handler exists,
	 * so printer calls made before a successful connect find none.
	 */
	private int connectToServer() {
		if (getClientSettings().getIntegerSetting("Port") <= 0) {
			setAboutboxStrings("Specified 'Port' parameter is incorrect", true);

			return 65547;
		}
		if ((getClientSettings().getStringSetting("Server") == null)
				|| (getClientSettings().getStringSetting("Server")
						.equals(""))) {
			setAboutboxStrings("Specified 'Server' parameter is incorrect",
					true);

			return 65548;
		}

		setAboutboxStrings(getConnectingText(), false);
		try {
			this.connectionHandler = ConnectionHandler.create(this,
					getClientSettings().getStringSetting("Server"),
					getClientSettings().getIntegerSetting("Port"));
		} catch (ConnectionException ce) {
			setAboutboxStrings(
					buildConnectionError(ce.getErrorCode(), null,
							getClientSettings().getStringSetting("Server"),
							getClientSettings().getIntegerSetting("Port")),
					true);

			return ce.getErrorCode();
		}

		this.printerClient = new PrinterSessionManager(this);

		return 0;
	}

	/**
	 * Each case prefers a custom text from the settings, with placeholders expanded. 65536 and
	 * 65537 share the wrong-algorithm text, 65539 and 65540 each have their own, and any other
	 * code falls through to the could-not-connect text. text, when non-empty, goes on its own line
	 * below.
	 */
	private String buildConnectionError(int errorCode, String text,
			String serverName, int port) {
		StringBuffer sb = new StringBuffer();
		String serverAddress = "Server " + serverName + " on port " + port
				+ " ";
		String message;
		switch (errorCode) {
		case 65537:
		case 65536:
			message = this.clientSettings.getStringSetting(
					"WrongAlgorithmText");
			if (!("".equals(message)))
				sb.append(expandPlaceholders(message));
			else
				sb.append(serverAddress
						+ "is not a valid "
						+ this.clientSettings.getStringSetting(
								"MarketShortName") + " server");
			break;
		case 65539:
			message = this.clientSettings.getStringSetting(
					"OutdatedServerText");
			if (!("".equals(message)))
				sb.append(expandPlaceholders(message));
			else
				sb.append(serverAddress + "is outdated and no longer supported");
			break;
		case 65540:
			message = this.clientSettings.getStringSetting(
					"NegotiationTimeoutText");
			if (!("".equals(message)))
				sb.append(expandPlaceholders(message));
			else
				sb.append(serverAddress + "timed out during negotiation");
			break;
		default:
			message = this.clientSettings.getStringSetting(
					"CouldNotConnectText");
			if (!("".equals(message)))
				sb.append(expandPlaceholders(message));
			else {
				if (getClientSettings().getBooleanSetting("HideServerInfo")) {
					sb.append("Could not connect to server");
				} else {
					sb.append("Could not connect to server " + serverName);
					sb.append(" on port " + port + "");
				}
			}
		}

		if ((text != null) && (text.length() > 0)) {
			sb.append("\n" + text);
		}

		return sb.toString();
	}

	public boolean isRunningInJTalkThread() {
		return Thread.currentThread().equals(this.jtalkThread);
	}

	/**
	 * Runs a nested receive loop on the calling thread, one level deeper. The nested loop neither
	 * fires the start event nor stops the session. It ends on stopSpawning, quitRun, a closed
	 * connection or a null panel, after which the stop flag is cleared so the outer loop carries
	 * on.
	 */
	public void spawn() {
		this.spawnDepth += 1;
		run();
		this.spawnStopped = false;
		this.spawnDepth -= 1;
	}

	public void stopSpawning() {
		this.spawnStopped = true;
	}

	public void quitRun() {
		this.quitRequested = true;
	}

	/**
	 * Loops until quit, stop-spawning, a closed connection or a null panel. Each panel is
	 * dispatched first, then its fonts and decorators update the managers, then
	 * onMessageDispatched runs. Only the outermost level stops the session and may exit. An
	 * exception sets startupError, which skips System.exit; ThreadDeath stops the session at any
	 * depth; an AssertionError is swallowed and printed only when exitOnClose is set.
	 */
	public void run() {
		int startupError = 0;
		try {
			if (this.spawnDepth == 0) {
				this.listenerSupport.fireSessionStarted();
			}

			while (true) {
				if ((this.quitRequested) || (this.spawnStopped)
						|| (!(waitForData()))) {
					break;
				}
				PanelData panelData = receiveMessage();
				if (panelData == null)
					break;
				dispatchMessage(panelData);
				if (panelData.fonts != null) {
					this.fontManager.update(panelData.fonts);
				}

				if (panelData.decorators != null) {
					this.decoratorManager.update(panelData.decorators);
				}

				onMessageDispatched(panelData);
			}

			if (this.spawnDepth == 0) {
				stopSession();
			}
		} catch (Exception e) {
			startupError = 1;
			handleException(e);
			if (this.spawnDepth == 0) {
				stopSession();
			}
		} catch (ThreadDeath e) {
			System.out.println("JTalk thread was killed. Closing connection ...");
			stopSession();
		} catch (AssertionError e) {
			if (isExitOnClose())
				e.printStackTrace();
		} finally {
			if (this.spawnDepth == 0) {
				Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
						Level.INFO, "Terminating application.");
				setAboutboxStrings("Terminating application.", true);

				if ((isExitOnClose()) && (startupError == 0)) {
					Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
							Level.FINE, "Calling System.exit(0)");

					System.exit(0);
				}
			}
		}
	}

	protected void handleException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Polls with a 1000 ms socket timeout until bytes are available or the handler reports the
	 * connection closed, then sets the timeout back to 0, no limit, for the blocking read that
	 * follows. true means data is waiting. A closed connection, or any exception while
	 * terminating, sets quitRequested and returns false. An exception while not terminating
	 * propagates to run, which stops the session.
	 */
	private boolean waitForData() throws Exception {
		try {
			this.connectionHandler.setSoTimeoutOfSocket(1000);
			while ((!(this.connectionHandler.connectionClosed()))
					&& (this.inputStream.available() == 0)) {
			}
			this.connectionHandler.setSoTimeoutOfSocket(0);

			if (!(this.connectionHandler.connectionClosed())) {
				return true;
			}
			this.quitRequested = true;
		} catch (SocketException e) {
			if (!(this.terminating)) {
				throw e;
			}

			this.quitRequested = true;
		} catch (Exception e) {
			if (!(this.terminating))
				throw e;
			System.err.println("Connection interrupted");
			e.printStackTrace();
			this.quitRequested = true;
		}

		return false;
	}

	/**
	 * readPanel returning null, or any exception other than IOException, sets quitRequested. An
	 * IOException is only printed, but the null result still ends the loop in run.
	 */
	private PanelData receiveMessage() {
		try {
			PanelData panelData = this.messageReader.readPanel();
			if (panelData == null)
				this.quitRequested = true;
			return panelData;
		} catch (IOException e) {
			System.err.println(Thread.currentThread().getName());
			e.printStackTrace();
		} catch (Exception e) {
			this.quitRequested = true;
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Panels without control messages are skipped here, though run still applies their fonts and
	 * decorators. The byte at 4137 selects the handler; 16 and 22 are answered with commands 15
	 * and 30, and values not listed are ignored.
	 */
	protected void dispatchMessage(PanelData panelData) {
		if (panelData.controlMessages == null)
			return;
		switch (panelData.controlMessages.getByte(4137)) {
		case 7:
			dispatchHostFunction(panelData);
			break;
		case 17:
			handleScreenUpdate(panelData);
			break;
		case 19:
			handleStatus(panelData);
			break;
		case 16:
			sendSettingResponse(panelData, 15);
			break;
		case 22:
			sendSettingResponse(panelData, 30);
			break;
		case 40:
			logger.fine(panelData.controlMessages.getString(57356));
			break;
		case 9:
			sendKeepAlive();
			break;
		case 23:
			onUnhandledMessage(panelData);
			break;
		}
	}

	private void dispatchHostFunction(PanelData panelData) {
		// The command arrives as a signed byte
		int nCmd = panelData.controlMessages.getByte(4096);
		// Example: a byte of -1 becomes 255, so commands 128 to 255 reach the dispatcher as
		// positive numbers.
		if (nCmd < 0) {
			nCmd += 256;
		}
		this.hostFunctions.handleResponse(nCmd, panelData);
	}

	/**
	 * Answers the host's keep-alive request; an IOException while sending is dropped.
	 */
	private void sendKeepAlive() {
		try {
			this.keepAliveWriter.sendKeepAlive();
		} catch (IOException e) {
		}
	}

	/**
	 * Also records the encoding at 57903 and passes the cursor (column as x, row as y), the text
	 * and the ii short at 8300 to ScreenState. The first update after a start moves
	 * connectionStatus to 1 and fires that change; later updates do not fire it again.
	 */
	private void handleScreenUpdate(PanelData panelData) {
		String screenText = panelData.controlMessages.getString(57366);

		setCharEncoding(panelData.controlMessages.getString(57903));

		CursorSize cursorSize = panelData.controlMessages.getCursorSize();

		Point point = new Point(cursorSize.column, cursorSize.row);

		int ii = panelData.controlMessages.getShort(8300);

		this.screenState.update(point, screenText, ii);

		if (this.connectionStatus != 1) {
			this.connectionStatus = 1;
			this.listenerSupport.fireConnectionStatusChanged(1);
		}
	}

	private void handleStatus(PanelData panelData) {
		int status = panelData.controlMessages.getShort(8299);

		String logMsg = panelData.controlMessages.getString(57501);
		// Unsigned short from the server, negative values wrap around
		if (status > 65000) {
			status -= 65536;
		}
		// Example: a raw 65534 becomes -2, which stops the session and records 5; stopSession has
		// already fired 0, so listeners see 0 and then 5. 65535 becomes -1 and records 4. Statuses
		// 1 and 2 disconnect and record 3. A value not listed sets -1 without firing a change.
		switch (status) {
		case 1:
		case 2:
			onDisconnect(3, logMsg);
			this.connectionStatus = 3;
			break;
		case 3:
			this.connectionStatus = 2;
			break;
		case -2:
			stopFromHost();
			this.connectionStatus = 5;
			break;
		case -1:
			this.connectionStatus = 4;
			break;
		default:
			this.connectionStatus = -1;
			return;
		}
		this.listenerSupport.fireConnectionStatusChanged(this.connectionStatus);
	}

	/**
	 * The reply carries the short at 8238 from the request along with the value. Example: +Theme
	 * in session S1 looks up session_S1_Theme. Names the client settings do not know go to
	 * getFallbackSetting, which returns an empty string here; a failed write is only printed.
	 */
	private void sendSettingResponse(PanelData panelData, int cmd) {
		String name = panelData.controlMessages.getString(57344);
		String value = null;
		// A leading '+' refers to a session specific setting
		if ((name.length() > 1) && (name.charAt(0) == '+'))
			name = "session_" + getIHostSession().getId() + "_"
					+ name.substring(1);
		if (this.clientSettings.isValidSetting(name))
			value = this.clientSettings.getStringSetting(name);
		else {
			value = getFallbackSetting(name);
		}
		try {
			OisRequest req = new OisRequest(cmd,
					panelData.controlMessages.getShort(8238), value);
			getOutput().write(req);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Hook for settings outside clientSettings; an override can serve them to the host.
	 */
	protected String getFallbackSetting(String name) {
		return "";
	}

	/**
	 * Called for control type 23; does nothing here.
	 */
	protected void onUnhandledMessage(PanelData panelData) {
	}

	/**
	 * Called after each panel has been dispatched and its fonts and decorators applied.
	 */
	protected void onMessageDispatched(PanelData panelData) {
	}

	/**
	 * Closes the keep-alive writer, then the connection, then the printer manager, skipping any
	 * that was never created, so it also works after a start that stopped partway.
	 */
	private void closeResources() {
		if (this.keepAliveWriter != null) {
			this.keepAliveWriter.close();
		}

		if (this.connectionHandler != null) {
			this.connectionHandler.closeConnection();
		}

		if (this.printerClient != null)
			this.printerClient.shutdown();
	}

	/**
	 * Reached from status -2; runs the full forced stop.
	 */
	private void stopFromHost() {
		stopSession();
	}

	public void dataReceived() {
		this.connectionEstablished = true;
	}

	/**
	 * Null until ScreenState receives a position other than (0,0); screenState itself is created
	 * by startSession.
	 */
	public Point hostCursorGet() {
		return this.screenState.cursorPosition;
	}

	/**
	 * Joins host name, host address, Java version and user name with colons and returns the hash
	 * as a decimal string, which can be negative; returns null when the local host cannot be
	 * resolved.
	 */
	public String getUniqueMachineId() {
		InetAddress address = null;
		try {
			address = InetAddress.getLocalHost();
		} catch (UnknownHostException uhe) {
			return null;
		}

		String hostName = address.getHostName();
		String hostAddress = address.getHostAddress();
		String javaVersion = System.getProperty("java.version");
		String userName = System.getProperty("user.name");
		String machineID = hostName + ":" + hostAddress + ":" + javaVersion
				+ ":" + userName;

		return Integer.toString(machineID.hashCode());
	}

	/**
	 * Both overloads stop without the forced status event, which leaves the caller to report the
	 * status.
	 */
	protected void onDisconnect(int connectionStatus, String err) {
		stopConnection(false);
	}

	protected void onDisconnect(int connectionStatus) {
		stopConnection(false);
	}

	// Checks whether fragment occurs as a complete entry of the
	// comma-separated list whole.
	private static boolean containsListItem(String whole, String fragment) {
		int wlen = whole.length();
		int flen = fragment.length();
		boolean doesBeginComma = true;

		// Example: whole MAIN,SIGNON with fragment SIGNON matches at 5, after a comma and at the
		// end of the string. Fragment SIGN also starts at 5, but the O after it sends the search
		// on, and the method returns false. A fragment at index 0 counts as preceded by a comma.
		for (int current = whole.indexOf(fragment); current >= 0; current = whole
				.indexOf(fragment, current + 1)) {
			if (current != 0)
				doesBeginComma = whole.charAt(current - 1) == ',';
			if ((doesBeginComma) && (wlen == current + flen)) {
				return true;
			}
			if ((doesBeginComma) && (whole.charAt(current + flen) == ',')) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the current screen text, with rcPtr[0] set to 0, once input is not inhibited and
	 * that text is a complete entry of the comma-separated screenPattern. Returns null with 14
	 * when the session stops or is terminating, and with 22 on timeout or an interrupted wait; a
	 * timeout of 0 or less returns 22 at once. Each wake-up from screenChanged or iiChanged
	 * re-checks, and the elapsed time is subtracted so that early wake-ups do not lengthen the
	 * wait.
	 */
	public String hostWaitForScreenMs(String screenPattern, int timeout,
			int[] rcPtr) {
		synchronized (this.screenText) {
			for (long remainingTime = timeout; remainingTime > 0L;) {
				if ((this.terminating) || (!(isRunning()))) {
					if (rcPtr != null) {
						rcPtr[0] = 14;
					}

					return null;
				}

				long startTime = System.currentTimeMillis();

				String screenContent = this.screenText.toString();
				if ((!(this.inputInhibited))
						&& (containsListItem(screenPattern, screenContent))) {
					if (rcPtr != null) {
						rcPtr[0] = 0;
					}

					return screenContent;
				}
				try {
					this.screenText.wait(remainingTime);
				} catch (Exception e) {
					if (rcPtr != null) {
						rcPtr[0] = 22;
					}

					return null;
				}
				remainingTime -= System.currentTimeMillis() - startTime;
			}
		}

		if (rcPtr != null) {
			rcPtr[0] = 22;
		}

		return null;
	}

	/**
	 * Only 1 inhibits input; every other value allows it.
	 */
	public void iiChanged(int newII) {
		synchronized (this.iiLock) {
			if (newII == 1)
				this.inputInhibited = true;
			else {
				this.inputInhibited = false;
			}
			this.iiLock.notifyAll();
			// The lock order is always iiLock, then screenText. ScreenState.update adds its own
			// monitor in front of these. Taking them in another order risks deadlock. notifyAll
			// wakes every waiter on each monitor.
			synchronized (this.screenText) {
				this.screenText.notifyAll();
			}
		}
	}

	/**
	 * Rewrites the buffer in place because that same object is the monitor the waiters hold, then
	 * wakes them to check the pattern again.
	 */
	public void screenChanged(String newText) {
		synchronized (this.screenText) {
			this.screenText.setLength(0);
			this.screenText.append(newText);
			this.screenText.notifyAll();
		}
	}

	/**
	 * Hook called by ScreenState when the cursor moves; empty here.
	 */
	public void cursorPositionChanged(Point newPosition) {
	}

	/**
	 * Returns 0 once input is not inhibited, 14 if the session stops or is terminating during the
	 * wait, and 22 on timeout. A negative timeout waits without limit: tr is set to 100 and never
	 * reduced, so the loop only ends on a state change. A timeout of 0 does not wait and reports
	 * the current state. An interrupt is ignored and the wait goes on.
	 */
	public int waitII(long timeoutMs) {
		long tr = timeoutMs;
		synchronized (this.iiLock) {
			if (timeoutMs <= -1L) {
				tr = 100L;
			}

			while ((this.inputInhibited) && (tr > 0L)) {
				long startTime = System.currentTimeMillis();
				if ((this.terminating) || (!(isRunning()))) {
					return 14;
				}
				try {
					this.iiLock.wait(tr);
				} catch (InterruptedException e) {
				}
				if (timeoutMs > -1L)
					tr -= System.currentTimeMillis() - startTime;
			}
		}
		if (!(this.inputInhibited)) {
			return 0;
		}
		return 22;
	}

	public void setCertificateChainText(String certificateText) {
		this.certificateChainText = certificateText;
	}

	public String getCertificateChainText() {
		return this.certificateChainText;
	}

	public String getBlobString() {
		return this.blobString;
	}

	public void setCipherSpecText(String cipherSpecText) {
		this.cipherSpecText = cipherSpecText;
	}

	public String getCipherSpecText() {
		return this.cipherSpecText;
	}

	public void showWarning(String title, String text) {
	}

	/**
	 * Console prompt: an empty user entry falls back to the offered name, and an IOException
	 * leaves the fields not yet read empty. Returns the user name first, then the password.
	 */
	public String[] showLoginDialog(String title, String text, String user) {
		System.out.println(title);
		System.out.println(text);

		if ((user != null) && (user.length() > 0)) {
			System.out.print("User [" + user + "]: ");
		} else
			System.out.print("User: ");
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

		String userName = "";
		String password = "";
		try {
			userName = br.readLine();

			if ((user != null) && (user.length() > 0)
					&& (userName.length() == 0))
				userName = user;

			System.out.print("Password: ");

			password = br.readLine();
		} catch (IOException e) {
		}
		return new String[] { userName, password };
	}

	public void showMoreInfo(String details) {
	}

	private void setCharEncoding(String encoding) {
		this.charEncoding = encoding;
	}

	public String getCharEncoding() {
		return this.charEncoding;
	}

	public ConnectionSettings getServerSettings() {
		return this.serverSettings;
	}

	public static void setDoSystemExitOnClose(boolean doit) {
		exitOnClose = doit;
	}

	protected static boolean isExitOnClose() {
		return exitOnClose;
	}

	public HostOutput getOutput() {
		return this.output;
	}

	public HostFunctionDispatcher getHostFunctions() {
		return this.hostFunctions;
	}

	public boolean continueWithCertificateWarning(int rc, String text) {
		return true;
	}

	public IHostSession getIHostSession() {
		return this.hostSession;
	}

	public String getThreadName() {
		return this.threadName;
	}

	public void setPrinterDeviceName(String deviceName) {
		this.hostSession.scriptGlobalSet("PRINTERCLIENTNAME", deviceName);
	}

	/**
	 * Needs the printer manager from a successful connectToServer.
	 */
	public boolean isPrinterClientConnected() {
		return this.printerClient.isConnected();
	}

	/**
	 * Feeds screen data through the same ScreenState path as host updates, so the same callbacks
	 * and listeners fire.
	 */
	public void setScreenInfo(Point position, String screenText, int iiValue) {
		this.screenState.update(position, screenText, iiValue);
	}

	public void setNewII(int iiValue) {
		this.screenState.setIIState(iiValue);
	}

	public void connectPrinterClient() {
		this.printerClient.startConnection();
	}

	public void disconnectPrinterClient() {
		this.printerClient.stopConnection();
	}

	public void addPrinterClientConnectionListener(
			PrinterClientConnectionListener l) {
		this.printerClient.addListener(l);
	}

	public void removePrinterClientConnectionListener(
			PrinterClientConnectionListener l) {
		this.printerClient.removeListener(l);
	}

	/**
	 * keepAliveWriter exists only after negotiateProtocol has succeeded.
	 */
	public void setKeepAliveIntervalMinutes(int minutes) {
		this.keepAliveWriter.startKeepAlive(minutes);
	}

	public void setKerberosServiceTicket(byte[] kerberosTicket) {
		this.kerberosTicket = kerberosTicket;
	}

	public byte[] getKerberosServiceTicket() {
		return this.kerberosTicket;
	}

	public FontManager getFontManager() {
		return this.fontManager;
	}

	public DecoratorManager getDecoratorManager() {
		return this.decoratorManager;
	}

	/**
	 * Holds the last cursor, screen text and ii value and reports only real changes: each
	 * synchronized method compares the new value before it calls back into the session and the
	 * listener dispatcher. Its own monitor is taken before iiLock and screenText.
	 */
	private class ScreenState {
		private Point cursorPosition;
		private String screenText;
		/**
		 * The constructor replaces this initial 1 with 0, so a new state treats the first non-zero
		 * ii value as a change.
		 */
		public int iiState = 1;

		public ScreenState() {
			this.cursorPosition = null;
			this.screenText = null;
			this.iiState = 0;
		}

		/**
		 * A null or (0,0) position is ignored, and so is null or empty text. The screen-changed
		 * event fires only after the ii state has been applied, so listeners see the new inhibit
		 * state. Example: a second update with the same text and ii value but a new cursor only
		 * calls cursorPositionChanged.
		 */
		public synchronized void update(Point position, String text,
				int iiValue) {
			boolean textChanged = false;

			if ((position != null) && (!(position.equals(new Point(0, 0))))
					&& (!(position.equals(this.cursorPosition)))) {
				this.cursorPosition = position;
				JTalkSession.this.cursorPositionChanged(position);
			}

			if ((text != null) && (text.length() > 0)
					&& (!(text.equals(this.screenText)))) {
				this.screenText = text;
				JTalkSession.this.screenChanged(text);
				textChanged = true;
			}

			setIIState(iiValue);

			if (textChanged)
				JTalkSession.this.listenerSupport
						.fireSessionScreenChanged(text);
		}

		/**
		 * 0 never changes the state, and an unchanged value fires nothing. Otherwise the session
		 * is told, and listeners get true for value 1 and false for any other value.
		 */
		public synchronized void setIIState(int iiValue) {
			if ((iiValue != this.iiState) && (iiValue != 0)) {
				this.iiState = iiValue;
				JTalkSession.this.iiChanged(this.iiState);
				JTalkSession.this.listenerSupport
						.fireSessionStateChanged(iiValue == 1);
			}
		}
	}

	/**
	 * Most methods wrap an OisRequest command and go through executeCommand. A few, such as
	 * hostCursorGet, isRunning, hostNameScreenGet and the wait calls, answer from local state and
	 * set the last error code themselves. The last error code belongs to this host session and is
	 * overwritten by the next call that records one.
	 */
	protected class HostSessionImpl implements IHostSession {
		private final String sessionId;
		private int lastErrorCode = 0;
		private boolean cacheHostFieldPutData = false;

		public HostSessionImpl(String sessionId) {
			this.sessionId = sessionId;
		}

		protected void setLastErrorCode(int lastErrorCode) {
			this.lastErrorCode = lastErrorCode;
		}

		public int getLastErrorCode() {
			return this.lastErrorCode;
		}

		/**
		 * Sets the realm and KDC as process-wide system properties and clears the installed JAAS
		 * Configuration, so the next LoginContext reads the file named by
		 * java.security.auth.login.config. That file is jaas.conf or jaaslogin.conf next to
		 * Messages, chosen by authentication. Any failure is logged and gives null.
		 */
		private LoginContext loginKerberos(String krbHost, String krbRealm,
				boolean authentication) {
			Configuration.setConfiguration(null);
			System.setProperty("java.security.krb5.realm", krbRealm);
			System.setProperty("java.security.krb5.kdc", krbHost);
			try {
				System.setProperty("java.security.auth.login.config",
						URLDecoder
								.decode(authentication ? Messages.class
										.getResource("jaas.conf")
										.toExternalForm() : Messages.class
										.getResource("jaaslogin.conf")
										.toExternalForm(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
						Level.SEVERE, e.getMessage());
			}
			LoginContext lc = null;
			try {
				lc = new LoginContext("JaasClient", createCallbackHandler());
			} catch (LoginException e) {
				Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
						Level.SEVERE, e.getMessage());
			} catch (SecurityException e) {
				Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
						Level.SEVERE, e.getMessage());
			}

			if (lc != null) {
				try {
					lc.login();
				} catch (Exception e) {
					Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
							Level.SEVERE, e.getMessage());

					lc = null;
				}
			}

			return lc;
		}

		public CallbackHandler createCallbackHandler() {
			return new TextCallbackHandler();
		}

		/**
		 * Reads KerberosHost, KerberosKdc, KerberosRealm and KerberosUseCache, and logs in only
		 * when the first three are all non-empty; KerberosUseCache chooses which JAAS file
		 * loginKerberos uses. With a login subject it obtains a token inside Subject.doAs and
		 * starts the session there, so the token is stored before the connection opens. A failed
		 * login, missing settings or a token error still start the session, without a token.
		 */
		public synchronized int startSession() {
			String krbHost = null;
			String krbKdc = null;
			String krbRealm = null;
			boolean krbUseCache = true;
			try {
				krbHost = JTalkSession.this.getClientSettings()
						.getSettingAsString("KerberosHost");
				krbKdc = JTalkSession.this.getClientSettings()
						.getSettingAsString("KerberosKdc");
				krbRealm = JTalkSession.this.getClientSettings()
						.getSettingAsString("KerberosRealm");
				krbUseCache = JTalkSession.this.getClientSettings()
						.getBooleanSetting("KerberosUseCache");
			} catch (InvalidSettingsException e) {
				Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
						Level.SEVERE, e.getMessage());
			}

			final String serviceHost = krbHost;
			if ((serviceHost != null) && (serviceHost.length() > 0) && (krbKdc != null)
					&& (krbKdc.length() > 0) && (krbRealm != null)
					&& (krbRealm.length() > 0)) {
				LoginContext lc = loginKerberos(krbKdc, krbRealm, krbUseCache);
				if (lc != null) {
					final Subject subject = lc.getSubject();
					// Obtain a service ticket for the host before starting
					return ((Integer) Subject.doAs(subject,
							new PrivilegedAction() {
								public Object run() {
									// Uses the first principal of the logged-in subject as the
									// client name.
									String userName = ((Principal) subject
											.getPrincipals().iterator().next())
											.getName();
									GSSManager manager = GSSManager
											.getInstance();

									try {
										Oid krb5Mech = new Oid(
												"1.2.840.113554.1.2.2");

										GSSName clientName = manager
												.createName(userName,
														GSSName.NT_USER_NAME,
														krb5Mech);
										GSSCredential clientCreds = manager
												.createCredential(clientName, 0,
														krb5Mech, 1);
										// The service name is krbsvr400@ followed by KerberosHost,
										// canonicalized for the Kerberos mechanism.
										GSSName serverName = manager
												.createName("krbsvr400@"
														+ serviceHost,
														GSSName.NT_HOSTBASED_SERVICE)
												.canonicalize(krb5Mech);

										GSSContext context = manager
												.createContext(serverName,
														krb5Mech, clientCreds,
														2147483647);

										// initSecContext with empty input returns the first
										// context token, which is stored as the session's service
										// ticket.
										byte[] token = context.initSecContext(
												new byte[0], 0, 0);

										JTalkSession.HostSessionImpl.this
												.setKerberosServiceTicket(token);
									} catch (Exception e) {
										Log.message(
												"com.fenbefen.client.gui.GuiClient.GENERAL",
												Level.SEVERE, e.getMessage());
									}

									int rc = JTalkSession.this.startSession();

									return new Integer(rc);
								}
							})).intValue();
				}

				return JTalkSession.this.startSession();
			}

			return JTalkSession.this.startSession();
		}

		/**
		 * Stores the stop result as the last error code: 0, or 131073 or 131074 when nothing was
		 * running or a stop was already under way.
		 */
		public synchronized int stopSession() {
			setLastErrorCode(JTalkSession.this.stopSession());
			return getLastErrorCode();
		}

		/**
		 * Sends the field puts queued while caching is on.
		 */
		public int flushHostFieldPutDataCache() {
			return JTalkSession.this.hostFunctions.execute();
		}

		/**
		 * Sends the request through the host function dispatcher, then records its flags as the
		 * last error code and returns its attachment. The typed wrappers cast that attachment; a
		 * null attachment gives null, or -1 in hostCodePageGet and hostFieldGetProp.
		 */
		protected Object executeCommand(OisRequest request) {
			JTalkSession.this.hostFunctions.sendRequest(request);
			setLastErrorCode(request.getFlags());
			return request.getAttachment();
		}

		public boolean isRunning() {
			setLastErrorCode(0);
			return JTalkSession.this.isRunning();
		}

		public Point hostCursorGet() {
			setLastErrorCode(0);
			return JTalkSession.this.hostCursorGet();
		}

		/**
		 * The row (y) goes before the column (x), as in hostScreenGetRaw and hostScreenGetString.
		 */
		public int hostCursorPut(Point position) {
			OisRequest request = new OisRequest(2, position.y, position.x, 0);

			executeCommand(request);
			return request.getFlags();
		}

		public Dimension hostDimensionsGet() {
			return ((Dimension) executeCommand(new OisRequest(3)));
		}

		public int hostCodePageGet() {
			Integer codepage = (Integer) executeCommand(new OisRequest(23));

			return ((codepage != null) ? codepage.intValue() : -1);
		}

		public int hostFieldCursorSet(String fieldName, int offset) {
			OisRequest request = new OisRequest(35, offset, fieldName);

			executeCommand(request);
			return request.getFlags();
		}

		public String hostFieldGetData(String fieldName) {
			return ((String) executeCommand(new OisRequest(4, fieldName)));
		}

		public String hostFieldGetAllLineData(String fieldName,
				char delimiterChar) {
			return ((String) executeCommand(new OisRequest(26, delimiterChar,
					fieldName)));
		}

		public String hostFieldGetLineData(String fieldName, int lineNumber) {
			return ((String) executeCommand(new OisRequest(27, lineNumber,
					fieldName)));
		}

		public int hostFieldGetProp(String fieldNameOrNumber, int propNumber) {
			Integer prop = (Integer) executeCommand(new OisRequest(5,
					propNumber, fieldNameOrNumber));

			return ((prop != null) ? prop.intValue() : -1);
		}

		public String hostFieldlistGetData(String filedListNameOrNumber) {
			return ((String) executeCommand(new OisRequest(29,
					filedListNameOrNumber)));
		}

		/**
		 * While caching is on, the put is queued in the dispatcher and 0 is returned without
		 * sending; otherwise it goes out at once with dataPosition and dataPosition + 1.
		 */
		public int hostFieldPutData(String fieldNameOrNumber, int dataPosition,
				String value) {
			if (this.cacheHostFieldPutData) {
				JTalkSession.this.hostFunctions.addParameter(
						fieldNameOrNumber, dataPosition, value);
				return 0;
			}
			OisRequest request = new OisRequest(6, dataPosition,
					dataPosition + 1, 0, fieldNameOrNumber, value);

			executeCommand(request);
			return request.getFlags();
		}

		public int hostFieldSendKey(String fieldNameOrNumber, int key,
				String secpass) {
			OisRequest request = new OisRequest(22, key, fieldNameOrNumber,
					secpass);

			executeCommand(request);
			return request.getFlags();
		}

		/**
		 * Switching from on to off flushes the queue first and returns the flush result; other
		 * transitions return 0.
		 */
		public int setCacheHostFieldPutData(boolean flag) {
			setLastErrorCode(0);
			if ((!(flag)) && (this.cacheHostFieldPutData)) {
				setLastErrorCode(JTalkSession.this.hostFunctions.execute());
			}
			this.cacheHostFieldPutData = flag;
			return getLastErrorCode();
		}

		public String hostScreenGetLine(int lineNumber) {
			return ((String) executeCommand(new OisRequest(7, lineNumber, 0, 0)));
		}

		public String hostScreenGetColor(int startColumn, int length, int line) {
			return ((String) executeCommand(new OisRequest(37, startColumn,
					length, line)));
		}

		public String hostScreenGetRaw(Point startingPosition, int length) {
			return ((String) executeCommand(new OisRequest(8,
					startingPosition.y, startingPosition.x, length)));
		}

		/**
		 * Example: width 80 and height 24 pack to 80 * 256 + 24 = 20504. Each value is masked to
		 * its low 8 bits, so values above 255 wrap.
		 */
		public String hostScreenGetRect(Rectangle rect) {
			// Width and height are packed into one value
			return ((String) executeCommand(new OisRequest(9, rect.y, rect.x,
					(rect.width & 0xFF) * 256 + (rect.height & 0xFF))));
		}

		public String hostScreenGetString(Point position, int length) {
			return ((String) executeCommand(new OisRequest(10, position.y,
					position.x, length)));
		}

		/**
		 * Flushes queued field puts first and returns that error code if the flush fails, so field
		 * data reaches the host before the string. It then waits without limit for input to be
		 * allowed, except for the literal strings Attention, Reset and System Request.
		 */
		public synchronized int hostScreenPutString(String str) {
			setLastErrorCode(JTalkSession.this.hostFunctions.execute());

			if (getLastErrorCode() != 0) {
				return getLastErrorCode();
			}

			if ((!("Attention".equals(str)))
					&& (!("Reset".equals(str)))
					&& (!("System Request".equals(str)))) {
				JTalkSession.this.waitII(-1L);
			}

			OisRequest request = new OisRequest(11, str);

			executeCommand(request);
			return request.getFlags();
		}

		/**
		 * Maps a key name to its host sequence and sends it; an unknown name returns 1 without
		 * sending anything.
		 */
		public int hostScreenSendKey(String key) {
			String secpass = findHostStringByName(key);

			if (secpass != null) {
				return hostScreenPutString(secpass);
			}

			return 1;
		}

		public String findHostStringByName(String name) {
			String keyName = name.trim();
			String result = null;

			int length = JTalkSession.keyMappings.length / 2;

			for (int i = 0; i < length; ++i) {
				if (JTalkSession.keyMappings[(i * 2)].equalsIgnoreCase(keyName)) {
					result = JTalkSession.keyMappings[(i * 2 + 1)];
					break;
				}
			}

			return result;
		}

		/**
		 * Returns the cached ii value: 0 until the host first reports one, then the last non-zero
		 * value, with 1 meaning input is inhibited.
		 */
		public int hostSessionQueryStatus() {
			setLastErrorCode(0);
			return JTalkSession.this.screenState.iiState;
		}

		public synchronized void addHostSessionListener(
				IHostSessionListener l) {
			JTalkSession.this.listenerSupport.addListener(l);
		}

		public synchronized void removeHostSessionListener(
				IHostSessionListener l) {
			JTalkSession.this.listenerSupport.removeListener(l);
		}

		/**
		 * Type 5, the screen name, is served from the cached screen text without a host round
		 * trip; every other type goes out as command 13.
		 */
		private String fetchHostName(int type) {
			if (type == 5) {
				setLastErrorCode(0);
				return JTalkSession.this.screenState.screenText;
			}
			return ((String) executeCommand(new OisRequest(13, type)));
		}

		public String hostNameAllFieldsGet() {
			return fetchHostName(10);
		}

		public String hostNameFieldGet() {
			return fetchHostName(7);
		}

		public String hostNameScreenGet() {
			return fetchHostName(5);
		}

		public String hostWaitForScreen(String screen, int seconds) {
			return hostWaitForScreenMs(screen, seconds * 1000);
		}

		public String hostWaitForScreenMs(String screen, int milliseconds) {
			int[] rcPtr = new int[1];
			rcPtr[0] = 0;
			String res = JTalkSession.this.hostWaitForScreenMs(screen,
					milliseconds, rcPtr);
			setLastErrorCode(rcPtr[0]);
			return res;
		}

		public String hostWaitForScreen(List screens, int seconds) {
			return hostWaitForScreenMs(screens, seconds * 1000);
		}

		/**
		 * Joins the String entries with a trailing comma and skips other objects, so screens A and
		 * B become A,B, which containsListItem still matches entry by entry.
		 */
		public String hostWaitForScreenMs(List screens, int milliseconds) {
			StringBuffer sb = new StringBuffer();
			Iterator i = screens.iterator();
			while (i.hasNext()) {
				Object obj = i.next();
				if (obj instanceof String) {
					sb.append((String) obj);
					sb.append(",");
				}
			}
			return hostWaitForScreenMs(sb.toString(), milliseconds);
		}

		/**
		 * The screen name is sent wrapped in double quotes.
		 */
		public int hostWaitForEvent(String screenName, int timeout,
				String events) {
			OisRequest request = new OisRequest(34, timeout, "\""
					+ screenName + "\"", events);

			executeCommand(request);
			return request.getFlags();
		}

		public void scriptCall(String macroName) {
			executeCommand(new OisRequest(16, macroName));
		}

		public void scriptExec(String expression) {
			executeCommand(new OisRequest(17, expression));
		}

		public Object scriptGlobalGet(String name) {
			return executeCommand(new OisRequest(18, name));
		}

		public String scriptGlobalGetJSon(String name) {
			return ((String) executeCommand(new OisRequest(44, name)));
		}

		/**
		 * Each overload passes its own second argument (258 here; 260, 291, 292 and 293 in the
		 * others) and sends the value as a string.
		 */
		public void scriptGlobalSet(String name, String stringValue) {
			executeCommand(new OisRequest(19, 258, name, stringValue));
		}

		public void scriptGlobalSet(String name, int nValue) {
			executeCommand(new OisRequest(19, 260, name, Integer
					.toString(nValue)));
		}

		public void scriptGlobalSet(String name, long lValue) {
			executeCommand(new OisRequest(19, 291, name, Long
					.toString(lValue)));
		}

		public void scriptGlobalSet(String name, float fValue) {
			executeCommand(new OisRequest(19, 292, name, Float
					.toString(fValue)));
		}

		public void scriptGlobalSet(String name, double dValue) {
			executeCommand(new OisRequest(19, 293, name, Double
					.toString(dValue)));
		}

		public void scriptGlobalSetJSon(String name, String value) {
			executeCommand(new OisRequest(45, 0, name, value));
		}

		public void serverEventLog(String message) {
			executeCommand(new OisRequest(21, message));
		}

		public void serverClientLog(String message) {
			executeCommand(new OisRequest(38, message));
		}

		/**
		 * Seconds become milliseconds: 0 returns at once with the current state, and a negative
		 * value waits without limit.
		 */
		public int waitII(int seconds) {
			setLastErrorCode(JTalkSession.this.waitII(seconds * 1000));
			return getLastErrorCode();
		}

		public String getCharEncoding() {
			return JTalkSession.this.getCharEncoding();
		}

		public String getId() {
			setLastErrorCode(0);
			return this.sessionId;
		}

		/**
		 * Reads the session's connectionStatus directly; handleScreenUpdate, handleStatus and the
		 * stop path set its values.
		 */
		public int getHostConnectedStatus() {
			return JTalkSession.this.connectionStatus;
		}

		/**
		 * Works for a session that was never started: the screen part is left out while
		 * screenState is null.
		 */
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("[last error code: ").append(getLastErrorCode());
			sb.append(", session ID: ").append(this.sessionId);
			sb.append(", status: " + JTalkSession.this.connectionStatus);
			sb
					.append(", is running: "
							+ JTalkSession.this.isRunning());
			sb
					.append((JTalkSession.this.screenState != null) ? ", screen: "
							+ JTalkSession.this.screenState.screenText
							: "");
			sb.append("]");

			return sb.toString();
		}

		public int hostSessionQueryStatus(boolean isPolling) {
			return hostSessionQueryStatus();
		}

		/**
		 * Called from stopConnection after the stopped event; hands the id to
		 * Connector.destroySession.
		 */
		public void dispose() {
			Connector.destroySession(this.sessionId);
		}

		public void setKerberosServiceTicket(byte[] kerberosTicket) {
			JTalkSession.this.setKerberosServiceTicket(kerberosTicket);
		}

		public FontManager getFontManager() {
			return JTalkSession.this.getFontManager();
		}

		public DecoratorManager getDecoratorManager() {
			return JTalkSession.this.getDecoratorManager();
		}

		public SessionListenerDispatcher getHostSessionListenerSupport() {
			return JTalkSession.this.listenerSupport;
		}

		public void setKeepAliveIntervalMinutes(int minutes) {
			JTalkSession.this.setKeepAliveIntervalMinutes(minutes);
		}
	}
}
