/*
 * Runs one client session against a remote host over a socket. connect checks the settings, opens
 * the socket through ConnectionHandler, negotiates the protocol, wraps the socket streams in a
 * frame reader and writer, and starts a worker thread that runs the receive loop. The loop reads
 * one PanelData frame at a time, and dispatchPacket routes it by message id to the key,
 * keep-alive, setting-query, cursor, status or custom handlers. Cursor, screen and status values
 * flow into the inner ScreenState, which wakes threads blocked in waitForScreen or waitForResponse
 * and notifies listeners through the HostSessionNotifier. The inner HostSessionImpl is the
 * scripting API: most calls become an OisRequest run by the HostSession field cache, and
 * startSession can fetch a Kerberos token before connecting. Stop requests from the user, the host
 * or the loop itself all go through disconnect, which the stopping flag lets run only once per
 * connection.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.ConnectionException;
import com.fenbefen.client.core.ConnectionHandler;
import com.fenbefen.client.core.Connector;
import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.Version;
import com.fenbefen.client.core.session.events.HostSessionNotifier;
import com.fenbefen.client.core.negotiation.KeepAliveOutputStream;
import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.jtalk.PanelData;
import com.fenbefen.client.core.negotiation.ProtocolEventListener;
import com.fenbefen.client.core.ois.IHostFunctionConstants;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionListener;
import com.fenbefen.client.core.util.BlockingInputStream;
import com.fenbefen.client.core.util.UniqueId;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.core.events.PrinterController;
import com.fenbefen.client.core.events.StateListener;
import com.fenbefen.client.core.messages.Messages;
import com.fenbefen.client.core.jtalk.JTalkFrameReader;
import com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest;
import com.fenbefen.client.core.ois.request.HostSession;
import com.fenbefen.client.core.negotiation.ProtocolOutput;
import com.fenbefen.client.core.negotiation.ProtocolSupportFactory;
import com.fenbefen.client.core.scramble.ScrambleOutputStream;
import com.sun.security.auth.callback.TextCallbackHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.SocketException;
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

public class JTalkSession implements Runnable, HostSessionSettings, ProtocolEventListener {
    /**
     * Only message-id 40 frames are written here, at FINE level. It is a java.util.logging logger
     * under its own name, so that output can be switched on apart from the Log channels used
     * elsewhere in the class.
     */
    private static final Logger debugLogger = Logger.getLogger("com.fenbefen.client.core.DEBUGSTRING");

    /**
     * Static, so it is created once per class load and every session in the JVM hands the same id
     * to negotiateJTalkProtocol.
     */
    private static final String uniqueId = UniqueId.createId();

    /**
     * A flat array of pairs: each even index holds a key name and the next odd index holds the
     * string sent to the host for that key. findHostStringByName walks length / 2 pairs and
     * compares names case-insensitively, so each new entry must add both elements or every later
     * pair shifts out of step.
     */
    private static final String hostKeyTable[] = { "Left Tab", "@B", "Clear", "@C", "Delete", "@D", "Enter", "@E",
            "Erase EOF", "@F", "Help", "@H", "Insert", "@I", "Jump", "@J", "Cursor Left", "@L", "New Line", "@N",
            "Space", " ", "Print", "@S@E", "Reset", "@R", "Right Tab", "@T", "Cursor Up", "@U", "Cursor Down", "@V",
            "DBCS", "@X", "Caps Lock", "@Y", "Cursor Right", "@Z", "Home", "@0", "F1", "@1", "F2", "@2", "F3", "@3",
            "F4", "@4", "F5", "@5", "F6", "@6", "F7", "@7", "F8", "@8", "F9", "@9", "F10", "@a", "F11", "@b", "F12",
            "@c", "F13", "@d", "F14", "@e", "F15", "@f", "F16", "@g", "F17", "@h", "F18", "@i", "F19", "@j", "F20",
            "@k", "F21", "@l", "F22", "@m", "F23", "@n", "F24", "@o", "Plus Key", "@p", "End", "@q", "Scroll Lock",
            "@s", "Num Lock", "@t", "Page Up", "@u", "Page Down", "@v", "PA1", "@x", "PA2", "@y", "PA3", "@z", "Test",
            "@A@C", "Word Delete", "@A@D", "Field Exit", "@A@E", "Erase Input", "@A@F", "System Request", "@A@H@E",
            "Insert Toggle", "@A@I", "Cursor Select", "@A@J", "Cursor Left Fast", "@A@L", "Get Cursor", "@A@N",
            "Locate Cursor", "@A@O", "Attention", "@A@Q", "Device Cancel", "@A@R", "Print Presentation Space", "@A@T",
            "Cursor Up Fast", "@A@U", "Cursor Down Fast", "@A@V", "Hexadecimal", "@A@X", "Cmd Key", "@A@Y",
            "Cursor Right Fast", "@A@Z", "Destructive Backspace", "@A@9", "Underscore", "@A@b", "Reset Reverse Video",
            "@A@c", "Red", "@A@d", "Pink", "@A@e", "Green", "@A@f", "Yellow", "@A@g", "Blue", "@A@h", "Turquoise",
            "@A@i", "White", "@A@j", "Reset Colors", "@A@l", "Go session 1", "@A@n", "Go session 2", "@A@o",
            "Go session 3", "@A@p", "Go session 4", "@A@q", "Go session 5", "@A@r", "Print (PC)", "@A@t",
            "Forward Word Tab", "@A@y", "Backward Word Tab", "@A@z", "Field -", "@A@-", "Field +", "@A@+",
            "Record Backspace", "@A@<", "Backspace", "@<", "Alternate Cursor", "@$", "Duplicate", "@S@x",
            "SO/SI display", "@X@1", "SO/SI creation", "@X@5", "Attribute display", "@X@6", "Cursor to next word",
            "@X@7", "Vertical broken bar", "@X@c" };

    /**
     * Static, so setDebug affects every session in the JVM. When true, run prints AssertionError
     * stack traces, and the top-level loop calls System.exit(0) when it ends without an exception.
     */
    private static boolean debugEnabled = false;

    /**
     * Built from hostSession in the constructor, so every started, stopped, screen-changed,
     * state-changed and connection-status event it fires refers to this session's IHostSession.
     */
    private final HostSessionNotifier dispatcher;

    /**
     * Values assigned in this class: 0 on connect and on a GUI-updating disconnect, 1 after a
     * cursor frame, 2 to 5 from status frames, and -1 for an unknown status code.
     * getHostConnectedStatus and toString report it.
     */
    private int hostStatus = 0;

    /**
     * Holds the text decoded from the last data frame in onDataReceived. It stays null until a
     * data frame arrives and becomes the empty string when a frame cannot be decoded.
     */
    private String screenText = null;

    /** True from the start of a connection attempt until it fails or the session is disconnected. */
    private boolean connecting = false;

    /** The <code>Session</code> is in the middle of the disconnect procedure */
    private boolean stopping;

    /**
     * Only onConnected sets this to true; connect and disconnect clear it.
     */
    private boolean ready = false;

    /** The object used for reading the data from the server */
    private JTalkFrameReader packetReader;

    /**
     * A BlockingInputStream over the socket input. waitForInput polls its available count, and the
     * frame reader reads from the checked stream wrapped around it. resetConnection and disconnect
     * set it to null.
     */
    private InputStream socketInput;

    /** The object used for writing the data to the server. */
    private ProtocolOutput packetWriter;

    /**
     * Wraps the socket output, which is scrambled unless SuppressEncryption is set. packetWriter
     * writes frames through it, flushOutput and sendControl use it directly, and closeResources
     * closes it.
     */
    private KeepAliveOutputStream outputChannel;

    private String certificateChainText = null;

    private String cipherSpecText = null;

    /** Stores the current session screen */
    private StringBuffer screenBuffer = new StringBuffer();

    /**
     * Created once per session with this session as owner. It runs every OisRequest for
     * HostSessionImpl, buffers cached put-data, receives key frames (message id 7), and is aborted
     * by onDisconnect.
     */
    private HostSession fieldCache = null;

    /** Name of the thread running this object. */
    private final String threadName;

    /**
     * connect holds this lock from the isConnected check until the worker has started, so two
     * concurrent callers cannot both start a connection.
     */
    private Object startLock = null;

    /**
     * Replaced on each connectSocket that gets as far as ConnectionHandler.create. disconnect does
     * not clear it; closeResources closes its connection instead. waitForInput relies on it for
     * the closed check and the socket timeout.
     */
    private ConnectionHandler connectionHandler = null;

    /**
     * Created by connectSocket only after the socket opens. The printer methods (connect,
     * disconnect, listeners, isPrinterClientConnected) and print frames dereference it directly,
     * so they need at least one successful connectSocket first.
     */
    private PrinterController printerClient = null;

    /**
     * Volatile because markClosed can set it from another thread. The receive loop checks it
     * before each wait. readPacket, waitForInput and a failed negotiate set it, and connect clears
     * it before starting the worker.
     */
    private volatile boolean connectionLost = false;

    /**
     * Holds the Kerberos token that startSession obtains through setKerberosServiceTicket;
     * getServerData hands it on unchanged.
     */
    private byte[] serverData = null;

    /** Current nested run() level. Top-level invocation will have a value of 0. */
    private int runDepth = 0;

    /**
     * Volatile so that pauseInput from another thread is seen by the loop. Once set, the current
     * run level exits at its next loop check. runNested clears it afterwards, so the outer loop
     * carries on.
     */
    private volatile boolean inputPaused = false;

    /** Set by connect; the worker runs autoConnectPrinter once the host's first frame is handled. */
    private boolean printerAutoConnectPending = false;

    /**
     * connect replaces it with a fresh instance, so it is null before the first connect.
     * getCursorPosition, updateScreen, setStatusCode, hostSessionQueryStatus and getScreenValue
     * all read through it and need connect to have run.
     */
    private ScreenState screenState = null;

    /**
     * The monitor used by waitForResponse. setWaiting takes it first, then screenBuffer, to wake
     * both kinds of waiter.
     */
    private Object waitLock = new Object();

    /** Session is waiting for server response. */
    private boolean waiting = true;

    private Settings clientSettings = null;

    private Settings serverSettings = null;

    /**
     * Taken from the PROP_HTML_ENCODING property of each cursor frame, so it reflects the last
     * cursor frame received; null before the first one.
     */
    private String charEncoding = null;

    private final HostSessionImpl hostSession;

    /** Thread used to read data from the server. */
    private Thread workerThread = null;

    public JTalkSession(String sessionName, Settings clientSetting,
            Settings serverSettings) {

        // createHostSession is overridable and is called from the constructor. An override
        // therefore runs before the subclass's own field initializers and must not depend on them.
        this.hostSession = createHostSession(sessionName);
        this.dispatcher = new HostSessionNotifier(hostSession);

        // The worker thread gets this name, which lets log output and isWorkerThread tell sessions
        // apart.
        this.threadName = "JTalk-" + sessionName;

        this.clientSettings = clientSetting;
        this.serverSettings = serverSettings;

        startLock = new Object();
        // The field cache gets this session as owner, so it must be built after the settings are
        // assigned above.
        fieldCache = new HostSession(this);

        // Logging runs only when CONFIG is enabled for the connection log. An
        // InvalidSettingsException from any lookup silently stops the remaining settings from
        // being logged.
        if (Log.isLoggable(Log.CONNECTION_LOG, Level.CONFIG)) {
            Log.message(Log.CONNECTION_LOG, Level.CONFIG,
                    "Found primary parameters:");
            try {
                logSetting("host", clientSettings
                        .getSettingAsString("Server"));
                logSetting("port", clientSettings.getSettingAsString("Port"));

                Log.message(Log.CONNECTION_LOG, Level.CONFIG,
                        "Found configuration parameters:");
                logSetting("ConnectionType", clientSettings.getSettingAsString("ConnectionType"));
                logSetting("SocksHost", clientSettings.getSettingAsString("SocksHost"));
                logSetting("SocksPort", clientSettings.getSettingAsString("SocksPort"));
                logSetting("TunnelDaemon", clientSettings.getSettingAsString("TunnelDaemon"));
                logSetting("TunnelPort", clientSettings.getSettingAsString("TunnelPort"));
                logSetting("SecureServer", clientSettings.getSettingAsString("SecureServer"));
                logSetting("ServerThroughSecureProxy", clientSettings.getSettingAsString("ServerThroughSecureProxy"));
            } catch (InvalidSettingsException e) {
            }
        }
    }

    /**
     * Skips null or empty values and pads the name to 30 columns so the colons line up. For
     * example, "port" (4 characters) is followed by 26 spaces, then ": " and the value.
     */
    private final void logSetting(String name, String value) {
        if (value != null && !"".equals(value))
            Log.message(Log.CONNECTION_LOG, Level.CONFIG, "    - "
                    + name + padding(30 - name.length()) + ": " + value);
    }

    /**
     * Math.min caps the result at the literal's length. length must not be negative or substring
     * throws; this holds for every name the constructor logs, since the longest,
     * ServerThroughSecureProxy, has 24 characters.
     */
    private final String padding(int length) {
        String pad = "                                               ";
        return pad.substring(0, Math.min(length, pad.length()));
    }

    /**
     * Factory hook so a subclass can supply its own HostSessionImpl; the constructor calls it once
     * per session.
     */
    protected HostSessionImpl createHostSession(String sessionName) {
        return new HostSessionImpl(sessionName);
    }

    public Settings getClientSettings() {
        return clientSettings;
    }

    /**
     * Connects to the server and starts the worker thread.
     */
    public final int connect() {
        // Returns 65546 when already connected or connecting. On success, connecting stays true
        // and the result is 0; the printer client is auto connected later by the worker.
        int result;
        // All state changes for a new attempt happen under startLock, so a second caller waits
        // here and then sees isConnected true.
        synchronized (startLock) {
            if (isConnected()) {
                // isConnected is also true while a previous attempt is still connecting, so an
                // overlapping start is refused with the same code.
                result = IHostSession.ERROR_START_ALREADYRUNNING;
            }
            else {
                // Starting in the waiting state makes waitForResponse and waitForScreen block
                // until the first nonzero status arrives through ScreenState.setStatus.
                waiting = true;
                // A fresh ScreenState begins with null cursor and screen and status 0, so the
                // host's first values always count as changes and trigger notifications.
                screenState = new ScreenState();
                hostStatus = 0;
                ready = false;
                connecting = true; // We're connecting.
                resetConnection(true); // New connection - reset connection info
                // Checks Port and Server, opens the socket and creates the printer client. A
                // nonzero result skips negotiation, and the error text has already been shown.
                result = connectSocket();
                if (result == 0) {
                    result = negotiate();
                    if (result == 0) {
                        // These flags may be left over from a previous session's loop. They are
                        // cleared before the worker starts, or the new loop would exit at its
                        // first check.
                        connectionLost = false;
                        inputPaused = false;
                        runDepth = 0;
                        // The printer link reports with the host's texts, which come with the
                        // host's first panel, so it starts after that frame.
                        printerAutoConnectPending = true;
                        // The worker runs run() at depth 0. isWorkerThread compares the current
                        // thread with this reference.
                        workerThread = new Thread(this, threadName);
                        workerThread.start();
                    }
                    else {
                        // Negotiation failed after the socket was open, so the streams, connection
                        // and printer client are closed. Clearing connecting lets a later connect
                        // call retry.
                        closeResources();
                        connecting = false;
                    }
                }
                else
                    connecting = false;
            }
            // Returned while still holding startLock, so the worker may already be reading frames
            // by the time the caller gets 0.
            return result;
        }
    }

    /**
     * Enables the printer client from the "AutoConnectPrinterClient" setting
     * and connects it when enabled.
     */
    public final int autoConnectPrinter() {
        // The setting is either a boolean string or the form "NxM": N retries, M seconds apart.
        // With "30x5", retries holds the 30 retries and interval the 5 seconds. A parse failure is
        // ignored, and the enabled flag set above stays set.
        String autoConnectPC = getClientSettings().getStringSetting(
                "AutoConnectPrinterClient");
        // getBooleanStringValue normalises the setting; only its "true" form takes this branch,
        // and any other value falls through to the "NxM" check.
        if ("true"
                .equals(BaseSettings.getBooleanStringValue(autoConnectPC))) {
            getClientSettings().setBooleanSettingValue(
                    "AutoConnectPrinterClientEnabled", true);
        } else if (autoConnectPC.indexOf('x') != -1) {
            getClientSettings().setBooleanSettingValue(
                    "AutoConnectPrinterClientEnabled", true);
            int interval = 0;
            int retries = 0;
            // The single 'x' splits the setting: the text before it is the retry count and the
            // text after it is the interval in seconds.
            int x = autoConnectPC.indexOf('x');
            try {
                // Both numbers are parsed before either is stored. If either part fails to parse,
                // neither retry setting changes, while the enabled flag set above stays set.
                interval = Integer.parseInt(autoConnectPC.substring(x + 1));
                retries = Integer.parseInt(autoConnectPC.substring(0, x));
                getClientSettings().setIntegerSettingValue(
                        "AutoConnectPrinterClientRetries", retries);
                getClientSettings().setIntegerSettingValue(
                        "AutoConnectPrinterClientRetriesInterval", interval);
            } catch (Exception e) {
            }
        }
        // The flag is read back from the settings rather than from this call's result, so an
        // enabled flag set by configuration or by an earlier call also connects the printer
        // client.
        if (getClientSettings().getBooleanSetting(
                "AutoConnectPrinterClientEnabled")) {
            connectPrinterClient();
        }
        // Always 0; the printer client's own connect result is not passed back.
        return 0;
    }

    /**
     * Disconnects from the server and notifies the listeners of the status
     * change.
     */
    public final int stopSession() {
        // Passes true so listeners also get host connection status 0. The result is 0,
        // ERROR_STOP_NOTRUNNING or ERROR_STOP_ALREADYSTOPPING.
        return disconnect(true);
    }

    public boolean isConnected() {
        // True from connect until disconnect: connecting covers the attempt, and packetReader, set
        // by negotiate, covers the live connection. disconnect clears both.
        return packetReader != null || connecting;
    }

    public boolean isStopping() {
        return stopping;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Negotiates with the server after the connection is established.
     */
    private int negotiate() {
        int result;
        // Get the server message ("Server %h on port %p")
        String serverMessage = getServerMessage();
        try {
            // Waits up to 60000 ms for the protocol handshake, sending the class-wide uniqueId. A
            // nonzero result is one of the IHostSession start error codes.
            result = connectionHandler.negotiateJTalkProtocol(uniqueId,
                    60000);
            // For the three known codes, a configured text replaces the server line and no default
            // error is added; otherwise the default error is added under it. For example, a
            // timeout with an empty NegotiationTimeoutText shows "Server <host> on port <port>"
            // followed by "timed out during negotiation." on a new line.
            if (result != 0) {
                String errorMessage = "";
                String message = "";
                switch (result) {
                case IHostSession.ERROR_START_PROTOCOLNOTFOUND:
                    message = clientSettings
                            .getStringSetting("IncorrectProtocolText");
                    if (!"".equals(message))
                        serverMessage = message;
                    else
                        errorMessage = "does not support the correct protocol";
                    break;
                case IHostSession.ERROR_START_TIMEOUT:
                    message = clientSettings
                            .getStringSetting("NegotiationTimeoutText");
                    if (!"".equals(message))
                        serverMessage = message;
                    else
                        errorMessage = "timed out during negotiation.";
                    break;
                case IHostSession.ERROR_START_NEGOTIATEINTERRUPTED:
                    message = clientSettings
                            .getStringSetting("NegotiationInterruptedText");
                    if (!"".equals(message))
                        serverMessage = message;
                    else
                        errorMessage = "connection was interrupted during negotiation.";
                    break;
                }
                showMessage(serverMessage + "\n" + errorMessage, true);
                // Returning here leaves packetReader null, so isConnected depends only on
                // connecting, which connect then clears.
                return result;
            }

            // Turns off Nagle's algorithm so small frames such as key presses and keep-alives are
            // sent at once instead of being held back.
            connectionHandler.getSocket().setTcpNoDelay(true);

            // The same flag sets the output wrapper and the input check below, so both directions
            // agree on whether the stream is scrambled.
            boolean suppressEncryption = clientSettings
                    .getBooleanSetting("SuppressEncryption");

            socketInput = new BlockingInputStream(connectionHandler.getSocket()
                    .getInputStream());

            OutputStream outputStream = suppressEncryption ? connectionHandler
                    .getSocket().getOutputStream()
                    : new ScrambleOutputStream(connectionHandler.getSocket()
                            .getOutputStream());

            outputChannel = new KeepAliveOutputStream(outputStream);

            // The reader reports frames back to this session as its ProtocolEventListener. Its
            // last argument is true only when getProtocol returns 1, and the base class returns 0.
            packetReader = new JTalkFrameReader(
                    this,
                    ProtocolSupportFactory
                            .createDefault()
                            .createCheckedInput(socketInput, !suppressEncryption),
                    getProtocol() == 1);

            packetWriter = ProtocolSupportFactory.createDefault()
                    .createOutput(outputChannel);

            // Before connect message has been already displayed.
            // All in all there will be two messages. One of them actually
            // is before negotiation - to let the user know
            // that we're connecting.

            StringBuffer connectMessage = new StringBuffer();
            // This is the second of the two messages; getConnectingMessage supplied the first in
            // connectSocket before the socket opened.
            appendConnectedMessage(connectMessage);
            showMessage(connectMessage.toString(), false);
        } catch (Exception e) {
            // handleError is a no-op hook here; the 1 tells a subclass the failure happened during
            // negotiation.
            handleError(e, 1);

            // Marks the loop as finished in advance, though connect does not start the worker
            // after a failure.
            connectionLost = true;

            // Negotiate error
            String message = "";
            String errorMessage = "";
            message = clientSettings
                    .getStringSetting("NegotiationInterruptedText");
            if (!"".equals(message))
                serverMessage = message;
            else
                errorMessage = "connection was interrupted during negotiation.";
            showMessage(serverMessage + "\n" + errorMessage, true);
            // Any exception while building the streams, including a socket error, is reported with
            // the interrupted-negotiation code and text.
            result = IHostSession.ERROR_START_NEGOTIATEINTERRUPTED;
        }

        return result;
    }

    /**
     * Reset various connection-related fields. This method doesn't/shouldn't
     * acquire any locks.
     */
    protected void resetConnection(boolean updateGUI) {
        // Reset various fields
        packetReader = null;
        // Clears only the stream fields and the stopping flag. connectionHandler, outputChannel
        // and printerClient keep their old objects until connectSocket and negotiate replace them.
        socketInput = null;
        packetWriter = null;
        stopping = false;
    }

    public int getProtocol() {
        // Subclasses override this. The frame reader takes the alternate protocol mode only when
        // the value is 1.
        return 0;
    }

    /**
     * Disconnects the Session from the server by closing the socket connection
     * and the stream objects.
     *
     * @param updateGUI
     *            <code>true</code> to notify the listeners of the status change.
     */
    protected int disconnect(boolean updateGUI) {
        // Guards make teardown run once: a session that is not connected, or is already stopping,
        // returns a code and changes nothing.
        if (!isConnected()) {
            return IHostSession.ERROR_STOP_NOTRUNNING;
        }

        if (stopping) {
            return IHostSession.ERROR_STOP_ALREADYSTOPPING;
        }

        // Start disconnecting.
        stopping = true;
        connecting = false;

        // Reset various fields
        packetReader = null;
        socketInput = null;

        onDisconnect();

        // close all the resources
        closeResources();

        ready = false;

        // Notify all listeners that the session is stopped
        dispatcher.notifySessionStopped();

        // Dispose of the host session
        hostSession.dispose();

        // onReset passes false here; handleStatus then reports its own status code instead of 0.
        if (updateGUI) {
            // Notify all listeners that status has changed.
            hostStatus = 0;
            dispatcher.notifyHostConnectionStatusChanged(0);
        }
        return 0;
    }

    /**
     * Called by disconnect() after the reader has been dropped; releases the
     * waiters and aborts the field cache.
     */
    protected void onDisconnect() {
        // Waking every waiter makes each one recheck stopping and isConnected, and both now signal
        // not-connected, so none stays blocked after teardown.
        setWaiting(1);
        // Aborts pending field-cache work so callers blocked in HostSession requests are released.
        fieldCache.abort(true);
    }

    /**
     * Obtains the system info.
     *
     * @return the string containing the system info.
     */
    public static String buildSystemInfo(JTalkSession session) {
        StringBuffer systemInfo = new StringBuffer();
        systemInfo.append("Operating System     : "
                + System.getProperty("os.name") + "\n");
        systemInfo.append("OS version           : "
                + System.getProperty("os.version") + "\n");
        systemInfo.append("OS architecture      : "
                + System.getProperty("os.arch") + "\n");
        systemInfo.append("Java version         : "
                + System.getProperty("java.version") + "\n");
        systemInfo.append("Java vendor          : "
                + System.getProperty("java.vendor") + "\n");
        systemInfo.append("Total Memory         : "
                + Runtime.getRuntime().totalMemory() + " Bytes" + "\n");
        systemInfo.append("Free Memory          : "
                + Runtime.getRuntime().freeMemory() + " Bytes" + "\n");
        systemInfo.append("Java classes version : "
                + Version.getInstance().getVersion() + " (Build "
                + Version.getInstance().getBuild() + ")" + "\n");
        // With a null session, as passed by getSystemInfo, both server lines read "Unknown"
        // instead of the server settings.
        systemInfo
                .append("Server version       : "
                        + (session == null ? "Unknown" : session
                                .getServerSettings().getStringSetting(
                                        "ServerVersion")) + "\n");
        systemInfo
                .append("Server protocol      : "
                        + (session == null ? "Unknown" : session
                                .getServerSettings().getStringSetting(
                                "ServerProtocol")));

        // Returns a separate copy of the built text.
        return new String(systemInfo.toString());
    }

    public static String getSystemInfo() {
        return buildSystemInfo(null);
    }

    /**
     * Generates the connecting message string based on customer settings.
     */
    protected String getConnectingMessage() {
        // Precedence: a configured ConnectingText (placeholders expanded), then host and port
        // unless HideServerInfo is set, then a generic text.
        String message = "";
        message = clientSettings.getStringSetting("ConnectingText");
        if (!"".equals(message))
            return expandMessage(message);
        else if (!getClientSettings().getBooleanSetting("HideServerInfo"))
            return "Connecting to server "
                    + getClientSettings().getStringSetting("Server")
                    + " on port "
                    + getClientSettings().getIntegerSetting("Port") + " ...";
        else
            return "Connecting to server ...";
    }

    /**
     * Generates the server message string based on customer settings.
     */
    private String getServerMessage() {
        // The same template the negotiation errors start with. With HideServerInfo set, both
        // placeholders become empty and the line reads "Server  on port ".
        return expandMessage("Server %h on port %p");
    }

    /**
     * Expands '%p' to integer value of "Port", '%h' to the value of "Server",
     * '%n' to '\n'.
     *
     * @param message
     *            the message template.
     */
    private String expandMessage(String message) {
        // Scans backward from the second-to-last character. Each '%' or backslash and the
        // character after it are replaced: 'p' by the port and 'h' by the server (only when
        // HideServerInfo is off), 'n' by a newline. Any other pair, or a hidden 'p' or 'h', is
        // simply dropped.
        StringBuffer sb = new StringBuffer();
        if (message == null)
            return null;
        // Because the scan moves backward, text inserted at pos lies at or after the scan point,
        // so a '%' inside an inserted server name is never expanded again. For example, "Server %h
        // on port %p" with port 23 becomes "Server %h on port 23", and the 'h' is replaced next.
        for (int pos = message.length() - 2; pos >= 0; pos--) {
            if (message.charAt(pos) == '%' || message.charAt(pos) == '\\') {
                char toReplace = message.charAt(pos + 1);
                // When pos is 0 the prefix is empty, so nothing is appended before the
                // replacement.
                if (pos - 1 >= 0)
                    sb.append(message.substring(0, pos));
                if (!getClientSettings().getBooleanSetting("HideServerInfo")) {
                    if (toReplace == 'p')
                        sb.append(getClientSettings().getIntegerSetting("Port"));
                    else if (toReplace == 'h')
                        sb.append(getClientSettings()
                                .getStringSetting("Server"));
                }
                if (toReplace == 'n')
                    sb.append("\n");
                if (pos + 2 < message.length())
                    sb.append(message.substring(pos + 2, message.length()));
                // The rebuilt string becomes the working message, and the builder is emptied for
                // the next match.
                message = sb.toString();
                sb.setLength(0);
            }
        }
        return message;
    }

    private void appendConnectedMessage(StringBuffer connectMessage) {
        // Same precedence as the connecting message: a configured ConnectedText first, then a
        // generic text when HideServerInfo is set, otherwise host and port.
        String message = clientSettings.getStringSetting("ConnectedText");
        if (!"".equals(message))
            connectMessage.append(expandMessage(message));
        else if (clientSettings.getBooleanSetting("HideServerInfo"))
            connectMessage.append("Connection established.");
        else
            connectMessage.append("Connection established with "
                    + getClientSettings().getStringSetting("Server") + " "
                    + "on port "
                    + getClientSettings().getIntegerSetting("Port") + ".");
    }

    /**
     * A no-op hook in this class: every connection and negotiation message, error or not, goes
     * through it, and a subclass decides how to show it.
     */
    public void showMessage(String msg, boolean isError) {
    }

    public void handleError(Exception e, int type) {
    }

    public void onDataReceived(AttributeSet node, byte[] rawdata) {
        // PROP_GENERAL_BYTE1 gives the payload kind: 2 forwards the raw bytes to the printer
        // client, and 3 is screen data decoded into screenText. Other values are ignored.
        switch (node.getByte(Property.PROP_GENERAL_BYTE1)) {
        // Print
        case 2:
            printerClient.sendData(rawdata);
            break;
        // Data
        case 3:
            if (rawdata != null) {
                // ULONG1 is the number of compressed bytes to inflate, and ULONG2 is the size the
                // output must reach. They are cast to int, so values over Integer.MAX_VALUE come
                // out negative.
                int compressedSize = (int) node
                        .getLong(Property.PROP_GENERAL_ULONG1);
                int decompressedSize = (int) node
                        .getLong(Property.PROP_GENERAL_ULONG2);
                // The compressed size is the same with decompressed one if in
                // this packet server sends uncompressed data
                if (compressedSize != decompressedSize) {
                    // A negative size, or a compressed length beyond the received bytes, cannot be
                    // inflated. For example, 500 compressed bytes claimed with 400 received blanks
                    // screenText, and the break leaves the switch.
                    if (compressedSize < 0 || compressedSize > rawdata.length
                            || decompressedSize < 0) {
                        screenText = "";
                        break;
                    }
                    Inflater decompresser = new Inflater();
                    decompresser.setInput(rawdata, 0, compressedSize);
                    ByteArrayOutputStream data = new ByteArrayOutputStream(
                            Math.min(decompressedSize, 1024));
                    byte[] buf = new byte[1024];
                    int total = 0;
                    try {
                        // Never writes more than the declared size. For example, 2500 bytes are
                        // read as 1024, 1024 and 452, after which total equals the declared size
                        // and the loop stops.
                        while (!decompresser.finished() && total < decompressedSize) {
                            int count = decompresser.inflate(buf, 0,
                                    Math.min(buf.length, decompressedSize - total));
                            // Zero bytes while the inflater needs more input or a dictionary means
                            // the compressed data ran out early. Breaking keeps the loop from
                            // spinning, and the partial output is kept.
                            if (count == 0 && (decompresser.needsInput()
                                    || decompresser.needsDictionary()))
                                break;
                            data.write(buf, 0, count);
                            total += count;
                        }
                    } catch (DataFormatException de) {
                        screenText = "";
                        break;
                    } finally {
                        // end releases the inflater's native memory on every path, including the
                        // break inside the catch block, since finally runs first.
                        decompresser.end();
                    }
                    try {
                        data.close();
                    } catch (IOException e) {
                        screenText = "";
                    }
                    // From here on the inflated bytes replace the payload, and the shared UTF-8
                    // decode below handles both the compressed and the plain case.
                    rawdata = data.toByteArray();
                }
                try {
                    // "UTF8" is a standard alias for UTF-8. The catch keeps any decoding failure
                    // from escaping into the frame reader.
                    screenText = new String(rawdata, "UTF8");
                }
                // We don't want to throw anything from here
                catch (Exception e) {
                    screenText = "";
                }
            }
            break;
        }
    }

    public void onMessageSent(AttributeSet node) {
    }

    /**
     * Copies texts from the node into settings by fixed property ids: the two market names go into
     * the client settings, and the message texts and lock type go into the server settings.
     * MarketShortName is later used by buildConnectError.
     */
    public void onMessageReceived(AttributeSet node) {
        try {
            clientSettings.setSettingValue("MarketLongName", new String(node
                    .getString(57453)));
            clientSettings.setSettingValue("MarketShortName", new String(node
                    .getString(57454)));
        } catch (InvalidSettingsException e) {
            System.err.println("Error setting market names.");
        }

        // The first InvalidSettingsException here silently skips every setting after it in this
        // block.
        try {
            serverSettings.setSettingValue("tn5250EDialogTitle", node
                    .getString(57459));
            serverSettings.setSettingValue("tn5250EMessageUnableToConnect",
                    node.getString(57460));
            serverSettings
                    .setSettingValue("tn5250EMessageNegotiateTimeout", node
                            .getString(57461));
            serverSettings.setSettingValue("tn5250EMessageCommunicationError",
                    node.getString(57462));
            serverSettings.setSettingValue("tn5250EMessageBadServerMagic", node
                    .getString(57463));
            serverSettings
                    .setSettingValue("tn5250EMessageBadServerAuthenticate",
                            node.getString(57464));
            serverSettings.setSettingValue("tn5250EMessageNoProtocol", node
                    .getString(57465));
            serverSettings.setSettingValue("tn5250EMessageConnectionBroken",
                    node.getString(57466));
            serverSettings.setSettingValue("tn5250EMessageRequestDenied", node
                    .getString(57467));
            serverSettings.setSettingValue("tn5250EMessageCannotConnect", node
                    .getString(57468));
            serverSettings.setSettingValue("tn5250EMessageNegotiationFailed",
                    node.getString(57469));
            serverSettings.setSettingValue("tn5250EMessageConnectionClosed",
                    node.getString(57470));
            serverSettings.setSettingValue("tn5250EMessagePrintDenied", node
                    .getString(57471));
            serverSettings.setSettingValue("tn5250EMessageCancelled", node
                    .getString(57472));
            serverSettings.setSettingValue("tn5250EMessageError", node
                    .getString(57473));
            serverSettings.setSettingValue("tn5250EMessageInternalError",
                    node.getString(57474));
            serverSettings.setSettingValue("tn5250EMessagePrinting", node
                    .getString(57475));
            // The lock type arrives as a short under PROP_SERVER_CLIENT_LOCKING and is stored as
            // an integer setting.
            serverSettings
                    .setIntegerSettingValue(
                            "LockTypeFromServer",
                            node.getShort(Property.PROP_SERVER_CLIENT_LOCKING));
        } catch (InvalidSettingsException e) {

        }
    }

    /**
     * Creates a socket and connect to the server.
     */
    private int connectSocket() {
        int result = 0;
        String errorMessage = "";

        // The settings are checked before any network work: a port of zero or less, or a null or
        // empty server, returns its own error code without opening a socket.
        if (getClientSettings().getIntegerSetting("Port") <= 0) {
            showMessage("Specified 'Port' parameter is incorrect",
                    true);
            result = IHostSession.ERROR_START_INVALIDPORT;
        } else if (getClientSettings().getStringSetting("Server") == null
                || getClientSettings().getStringSetting("Server").equals("")) {
            showMessage("Specified 'Server' parameter is incorrect",
                    true);
            result = IHostSession.ERROR_START_INVALIDHOST;
        } else {
            // Shown before the blocking create call, so the user sees the attempt while it is in
            // progress.
            showMessage(getConnectingMessage(), false);
            try {
                connectionHandler = ConnectionHandler
                        .create(this,
                                getClientSettings().getStringSetting("Server"),
                                getClientSettings().getIntegerSetting("Port"));
            } catch (ConnectionException e) {
                // ConnectionException carries the IHostSession error code, which both becomes the
                // result and selects the text in buildConnectError.
                result = e.getErrorCode();
                errorMessage = buildConnectError(result, null,
                        getClientSettings().getStringSetting("Server"),
                        getClientSettings().getIntegerSetting("Port"));
                showMessage(errorMessage, true);
                return result;
            }

            // Each successful socket gets a new printer client, replacing the one from any earlier
            // connection.
            printerClient = new PrinterController(this);
        }
        return result;
    }

    private String buildConnectError(int errorCode, String message,
            String serverName, int serverPort) {
        StringBuffer errorMessage = new StringBuffer();
        // The prefix is used by the magic/algorithm, outdated-server and timeout defaults; the
        // default-case text builds its own wording.
        String host = "Server " + serverName + " on port " + serverPort + " ";

        switch (errorCode) {
        // A wrong magic value and a wrong algorithm share one text; the default names the server
        // with the MarketShortName setting taken from the host's messages.
        case IHostSession.ERROR_START_WRONGMAGIC:
        case IHostSession.ERROR_START_WRONGALGORITHM:
            String wrongAlgorithmText = clientSettings
                    .getStringSetting("WrongAlgorithmText");
            if (!"".equals(wrongAlgorithmText))
                errorMessage.append(expandMessage(wrongAlgorithmText));
            else
                errorMessage.append(host + "is not a valid "
                        + clientSettings.getStringSetting("MarketShortName")
                        + " server");
            break;
        case IHostSession.ERROR_START_SERVER21:
            String outdatedServerText = clientSettings
                    .getStringSetting("OutdatedServerText");
            if (!"".equals(outdatedServerText))
                errorMessage.append(expandMessage(outdatedServerText));
            else
                errorMessage.append(host
                        + "is outdated and no longer supported");
            break;
        case IHostSession.ERROR_START_TIMEOUT:
            String messageText = clientSettings
                    .getStringSetting("NegotiationTimeoutText");
            // Unlike the other cases, this one also checks for null before using the configured
            // text.
            if (messageText != null && !"".equals(messageText))
                errorMessage.append(expandMessage(messageText));
            else
                errorMessage.append(host + "timed out during negotiation");
            break;
        default:
            String couldNotConnectText = clientSettings
                    .getStringSetting("CouldNotConnectText");
            if (!"".equals(couldNotConnectText))
                errorMessage.append(expandMessage(couldNotConnectText));
            else if (getClientSettings().getBooleanSetting("HideServerInfo"))
                errorMessage.append("Could not connect to server");
            else {
                errorMessage.append("Could not connect to server " + serverName);
                errorMessage.append(" on port " + serverPort + "");
            }
        }
        // Extra detail goes on a new line. connectSocket, the one caller, passes null, so nothing
        // is added there.
        if (message != null && message.length() > 0)
            errorMessage.append("\n" + message);
        return errorMessage.toString();
    }

    /**
     * @return true if the current thread is the worker thread for this client.
     */
    public boolean isWorkerThread() {
        // True only on the thread started by connect; a nested run on that thread also counts.
        return Thread.currentThread().equals(workerThread);
    }

    /**
     * Runs the receive loop nested inside the current one.
     */
    public void runNested() {
        // Re-enters the receive loop on the calling thread with runDepth above 0, which suppresses
        // the started notification, stopSession and the exit in run. It returns once pauseInput
        // sets inputPaused or the connection is lost; clearing the flag then lets the outer loop
        // continue. For example, a handler at depth 0 calls this, the loop runs at depth 1 until
        // pauseInput, and control returns to the handler at depth 0.
        runDepth++;
        run();
        inputPaused = false;
        runDepth--;
    }

    /**
     * Pauses the receive loop.
     */
    public void pauseInput() {
        inputPaused = true;
    }

    /**
     * Marks the connection as lost so the receive loop stops.
     */
    public void markClosed() {
        connectionLost = true;
    }

    /**
     * Receives frames from the server and dispatches them until the
     * connection ends.
     */
    public void run() {
        boolean errorThrown = false;
        try {
            // Only the top-level loop sends the started notification, so nested calls through
            // runNested do not repeat it.
            if (runDepth == 0) // Only top-level run will notify dispatcher
                dispatcher.notifySessionStarted();
            while (true) {
                // Checked before each wait, so pauseInput or markClosed takes effect after the
                // frame in progress has been handled.
                if (connectionLost || inputPaused)
                    break;
                if (waitForInput()) {
                    PanelData packet = readPacket();
                    if (packet == null)
                        break;
                    // The built-in handlers run first, then the afterPacket hook, then the
                    // one-time printer connect; all of them run on the worker thread.
                    dispatchPacket(packet);
                    afterPacket(packet);
                    if (printerAutoConnectPending) {
                        // The flag is cleared before the call, so the printer connect runs once
                        // per connection even if it throws, in which case the catch below stops
                        // the session.
                        printerAutoConnectPending = false;
                        autoConnectPrinter();
                    }
                } else
                    break;
            }
            // Whatever ended the loop (closed socket, null frame, pause or lost flag), the
            // top-level loop always tears the session down.
            if (runDepth == 0)
                stopSession(); // normal or error
        } catch (Exception e) {
            errorThrown = true;
            printError(e);
            if (runDepth == 0)
                stopSession();
        } catch (ThreadDeath t) {
            // The thread is being stopped externally; close the connection.
            System.out
                    .println("JTalk thread was killed. "
                            + "Closing connection ...");

            stopSession();
        } catch (AssertionError e) {
            if (isDebug())
                e.printStackTrace();
        } finally {
            // Do not call exit in nested call
            if (runDepth == 0) {
                // Logged each time the top-level loop ends. System.exit(0) follows only in debug
                // mode and only when no exception reached the catch above.
                Log.message(Log.GENERAL, Level.INFO,
                        "Terminating application.");
                if (isDebug() && !errorThrown) {
                    Log.message(Log.GENERAL, Level.FINE,
                            "Calling System.exit(0)");
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Overridable so a subclass can route loop exceptions elsewhere; the loop calls it before
     * stopping the session.
     */
    protected void printError(Exception e) {
        e.printStackTrace();
    }

    private boolean waitForInput() throws Exception {
        try {
            // A one-second SO_TIMEOUT is set while the loop polls available() without pausing,
            // until bytes arrive or the handler reports the connection closed.
            connectionHandler.setSoTimeoutOfSocket(1000);
            while (!connectionHandler.connectionClosed() && socketInput.available() == 0) {}
            // Resetting the timeout to 0 makes the next read block without limit, so readFrame
            // cannot time out partway through a frame.
            connectionHandler.setSoTimeoutOfSocket(0);
            if (!connectionHandler.connectionClosed())
                return true;
            // A closed connection ends the loop through the lost flag, without an exception.
            connectionLost = true;
            return false;
        } catch (java.net.SocketException e) {
            // A SocketException is expected only while stopping, because disconnect closed the
            // socket. Otherwise it is rethrown, and run's catch stops the session.
            if (stopping == false)
                throw e;
            connectionLost = true;
            return false;
        }
        catch (Exception e) {
            // Expected while disconnecting; otherwise rethrown.
            if (stopping == false)
                throw e;
            System.err.println("Connection interrupted");
            e.printStackTrace();
            connectionLost = true;
            return false;
        }
    }

    private PanelData readPacket() {
        try {
            // A null frame means the stream ended, and the lost flag stops the loop.
            PanelData packet = packetReader.readFrame();
            if (packet == null)
                connectionLost = true;
            return packet;

        } catch (java.io.IOException ie) {
            // An IOException is printed with the thread name and returns null. run then breaks on
            // the null frame, even though the lost flag is not set here.
            System.err.println(Thread.currentThread().getName());
            ie.printStackTrace();
        } catch (Exception e) {
            connectionLost = true;
            e.printStackTrace();
        }
        return null;
    }

    protected void dispatchPacket(PanelData frame) {
        // A frame without a main attribute set carries no message id and is ignored.
        if (frame.main == null)
            return;
        // Routes by PROP_MSGID: 7 key events, 9 keep-alive, 16 and 22 setting queries with
        // different reply commands, 17 cursor and screen, 19 host status, 23 the custom hook, 40
        // debug text. Any other id is dropped.
        switch (frame.main.getByte(Property.PROP_MSGID)) {
        case 7:
            handleKeyPacket(frame);
            break;
        case 9:
            flushOutput();
            break;
        case 16:
            handleSetting(frame, OisRequest.READ_PARAMETER_STRING_ANSWER);
            break;
        case 17:
            handleCursor(frame);
            break;
        case 19:
            handleStatus(frame);
            break;
        case 22:
            handleSetting(frame, OisRequest.CLIENT_PARAMETER_DATA_ANSWER);
            break;
        case 23:
            onCustomPacket(frame);
            break;
        case 40:
            debugLogger.fine(frame.main.getString(Property.PROP_STRING_SEND));
            break;
        default:
        }
    }

    private void handleKeyPacket(PanelData frame) {
        // The byte is signed in Java, so adding 256 maps it to 0..255; for example -2 becomes 254
        // before it reaches the field cache.
        int b = frame.main.getByte(4096);
        if (b < 0)
            b += 256;
        fieldCache.handleEvent(b, frame);
    }

    private void flushOutput() {
        try {
            // Sends a keep-alive in answer to message id 9. An IOException is ignored; a broken
            // socket shows up on the read side instead.
            outputChannel.sendKeepAlive();
        } catch (IOException e) {
            // Do nothing
        }
    }

    private void handleCursor(PanelData frame) {
        // One frame carries the screen name, the character encoding, the cursor (the rect's left
        // and top) and a status code. All of them except the encoding go to ScreenState, which
        // ignores values that have not changed.
        String screen = frame.main.getString(Property.PROP_SCREEN_NAME);
        setCharEncoding(frame.main
                .getString(Property.PROP_HTML_ENCODING));
        RectAttribute rect = frame.main.getRect();
        Point cursor = new Point(rect.left, rect.top);
        int status = frame.main.getShort(Property.PROP_GENERAL_USHORT2);
        screenState.update(cursor, screen, status);
        // The first cursor frame of a connection moves hostStatus to 1 and notifies. Later frames
        // notify again only if a status frame has changed it in between.
        if (hostStatus != 1) {
            hostStatus = 1;
            dispatcher.notifyHostConnectionStatusChanged(1);
        }
    }

    private void handleStatus(PanelData frame) {
        // The status arrives as an unsigned short; values above 65000 are shifted down by 65536,
        // so 65535 becomes -1 and 65534 becomes -2.
        int s = frame.main.getShort(8299);
        if (s > 65000)
            s -= 65536;
        switch (s) {
        case -1:
            hostStatus = 4;
            break;
        case 1:
        case 2:
            hostStatus = 3;
            // In this class onReset disconnects without the status-0 notification, so listeners
            // then get 3 from the notification at the end of this method.
            onReset(hostStatus);
            break;
        case 3:
            hostStatus = 2;
            break;
        case -2:
            // stopFromHost goes through stopSession, which sets and notifies status 0. Status 5 is
            // set after it, and the notification at the end of this method reports 5, so
            // listeners see 0 followed by 5.
            stopFromHost();
            hostStatus = 5;
            break;
        default:
            // Unknown codes set -1 and return without notifying listeners.
            hostStatus = -1;
            return;
        }
        dispatcher.notifyHostConnectionStatusChanged(hostStatus);
    }

    private void handleSetting(PanelData frame, int replyCommand) {
        // A leading '+' with at least one more character scopes the name to this session; for
        // example "+Printer" on session "S1" looks up "session_S1_Printer".
        String settingName = frame.main.getString(Property.PROP_TITLE);
        String settingValue = null;
        if (settingName.length() > 1 && settingName.charAt(0) == '+') {
            settingName = "session_" + getIHostSession().getId() + "_"
                    + settingName.substring(1);
        }
        // Names the client settings do not know fall back to getDefaultSetting, which returns ""
        // here, so the server always gets some answer.
        if (clientSettings.isValidSetting(settingName)) {
            settingValue = clientSettings.getStringSetting(settingName);
        } else {
            settingValue = getDefaultSetting(settingName);
        }
        try {
            // The reply echoes PROP_CONTROL_ID so the server can match it to its query. Send
            // failures are swallowed, and the server gets no answer.
            getPacketWriter().sendMessage(
                    new OisRequest(replyCommand, frame.main
                            .getShort(Property.PROP_CONTROL_ID),
                            settingValue));
        } catch (Exception e) {
        }
    }

    /**
     * Hook for answering server queries about settings the client settings do not define; the base
     * class answers with an empty string.
     */
    protected String getDefaultSetting(String name) {
        return "";
    }

    protected void onCustomPacket(PanelData frame) {
    }

    protected void afterPacket(PanelData frame) {
    }

    /**
     * Closes all resources.
     */
    private void closeResources() {
        // Each resource is null-checked because connectSocket can fail before some were ever
        // created. Closing the handler's connection also ends any blocked read on the worker.
        if (outputChannel != null) {
            outputChannel.close();
        }
        if (connectionHandler != null) {
            connectionHandler.closeConnection();
        }
        if (printerClient != null) {
            printerClient.close();
        }
    }

    /**
     * Called when the host reports that the session has stopped.
     */
    private void stopFromHost() {
        // Routes a host-side stop through stopSession, so the stopped and status-0 notifications
        // fire exactly as for a local stop.
        stopSession();
    }

    public void onConnected() {
        // The only place ready becomes true.
        ready = true;
    }

    public Point getCursorPosition() {
        // Null until a cursor other than (0,0) has been reported, since ScreenState ignores the
        // origin.
        return screenState.cursor;
    }

    /**
     * Joins local host name, IP address, Java version and user name with ':' and returns the
     * decimal text of that string's hashCode. The same machine, user and Java version always give
     * the same id. The result is null when the local host cannot be resolved.
     */
    public String getClientId() {
      String ip;
      try {
          InetAddress server = InetAddress.getLocalHost();
          String hostname = server.getHostName();
          ip = server.getHostAddress();

          // get jvm id
          String jvmId = System.getProperty("java.version");
          
          String loginID = System.getProperty("user.name");
          
          StringBuffer clientId = new StringBuffer();
          clientId.append(hostname).append(":");
          clientId.append(ip).append(":");
          clientId.append(jvmId).append(":");
          clientId.append(loginID);
          
          return Integer.toString(clientId.toString().hashCode());
          
      } catch (UnknownHostException e) {
      }
      return null;
    }

    /**
     * When a reset arrives, all we can do is close the connection.
     */
    protected void onReset(int status) {
        // Passes false, so the status-0 notification is skipped; handleStatus reports status 3
        // after this returns.
        disconnect(false);
    }

    /**
     * <code>containsToken(String tokenList, String keyword)</code> finds whether
     * <code>keyword</code> fully matches one of the strings in
     * <code>tokenList</code>, where the strings are separated with comma.
     */
    private static boolean containsToken(String tokenList, String keyword) {
        // Tries each occurrence of keyword in turn. An occurrence counts when it starts the list
        // or follows a comma, and it either ends the list or is followed by a comma. For
        // "MAIN,MENU" with keyword "MENU", the hit at 5 follows a comma and ends the list, so the
        // result is true; "MEN" at 5 is followed by 'U', and no later hit exists, so the result is
        // false.
        int tlen = tokenList.length();
        int len = keyword.length();
        for (int index = tokenList.indexOf(keyword); index >= 0; index = tokenList
                .indexOf(keyword, index + 1)) {
            boolean match = (index == 0 || tokenList.charAt(index - 1) == ',');
            // charAt(index + len) is evaluated only when the first test fails, that is when the
            // match does not reach the end, so it never reads past the string.
            if ((match && tlen == (len + index))
                    || (match && tokenList.charAt(index + len) == ',')) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits until the current screen matches one of the comma separated names
     * in <code>keywordList</code>, or the timeout expires.
     *
     * Note that an interrupt will NOT loop properly - it will always pop an
     * error.
     */
    public String waitForScreen(String keywordList, int timeoutMillis,
            int[] retcode) {
        // Holding screenBuffer's monitor makes the check and the wait atomic against setScreen,
        // which notifies on the same monitor, so no screen update between them is lost.
        synchronized (screenBuffer) {
            long timeout, start;
            // Each pass subtracts the time just spent waiting, so wake-ups from screen changes or
            // setWaiting shorten the remaining budget. For example, 5000 ms with a wake-up after
            // 1200 ms leaves 3800. A timeout of zero or less skips the loop and reports a timeout.
            for (timeout = timeoutMillis; timeout > 0; timeout -= System
                    .currentTimeMillis()
                    - start) {
                // Checked on every pass, so the disconnect wake-up from onDisconnect turns into a
                // not-connected return.
                if (this.stopping || !this.isConnected()) {
                    if (retcode != null)
                        retcode[0] = IHostSession.SERVER_ERROR_NOT_CONNECTED;
                    return null;
                }
                start = System.currentTimeMillis();
                String screen = screenBuffer.toString();
                // A screen counts only after the host has left the waiting state, and the call
                // site passes the list first and the screen name second, so the screen name must
                // equal one whole entry.
                if (this.waiting == false
                        && containsToken(keywordList, screen)) {
                    if (retcode != null) {
                        retcode[0] = 0;
                    }
                    return screen;
                }
                try {
                    screenBuffer.wait(timeout);
                } catch (Exception e) {
                    if (retcode != null)
                        retcode[0] = IHostSession.SERVER_ERROR_TIMEOUT;
                    return null;
                }
            } // while (timeout > 0)
        } // synchronized
        if (retcode != null)
            retcode[0] = IHostSession.SERVER_ERROR_TIMEOUT;
        return null; // timeout.
    }

    /**
     * Tells the session to start or stop waiting for the server. A flag of 1
     * means waiting; any other value ends the wait.
     */
    public void setWaiting(int flag) {
        // Lock order is waitLock, then screenBuffer. waitForScreen holds only screenBuffer and
        // waitForResponse holds only waitLock, so both kinds of waiter are woken, every waiter of
        // each kind.
        synchronized (waitLock) {
            // ScreenState.setStatus passes the new status here, so status 1 means waiting and any
            // other nonzero status ends the wait.
            if (flag == 1)
                this.waiting = true;
            else
                this.waiting = false;
            waitLock.notifyAll();
            synchronized (screenBuffer) {
                screenBuffer.notifyAll();
            }
        }
    }

    /**
     * Stores the current screen and wakes up the waiting threads.
     */
    public void setScreen(String screen) {
        // Called from ScreenState.update only when the screen name changes. Waking all waiters
        // lets each waitForScreen caller recheck its list.
        synchronized (screenBuffer) {
            screenBuffer.setLength(0);
            screenBuffer.append(screen);
            screenBuffer.notifyAll();
        }
    }

    /**
     * Subclass hook for all your custom cursor needs.
     *
     * @param cursor
     *            current cursor position.
     */
    public void onCursorMoved(Point cursor) {
    }

    /**
     * Waits until the session no longer waits for the server, or the timeout
     * expires. A negative timeout waits without limit.
     */
    public int waitForResponse(long millis) {
        // A negative timeout waits in 100 ms slices that are never used up, so it loops until the
        // wait ends, the session stops or it disconnects; for example, -1 rechecks every 100 ms.
        // Zero skips the loop and just reports the current state.
        long timeout = millis;
        synchronized (waitLock) {
            if (millis <= -1)
                timeout = 100;
            while (this.waiting && timeout > 0) {
                long start = System.currentTimeMillis();
                if (this.stopping)
                    return IHostSession.SERVER_ERROR_NOT_CONNECTED;
                if (!this.isConnected())
                    return IHostSession.SERVER_ERROR_NOT_CONNECTED;
                try {
                    // An interrupt is ignored: the loop recomputes the remaining time and waits
                    // again.
                    waitLock.wait(timeout);
                } catch (InterruptedException e) {
                }
                if (millis > -1)
                    timeout -= System.currentTimeMillis() - start;
            }
        }
        // The result depends on waiting after the loop, not on why the loop ended: 0 when the host
        // has answered, otherwise the timeout code.
        if (!this.waiting)
            return 0;
        else
            return IHostSession.SERVER_ERROR_TIMEOUT;
    }

    public void setCertificateChainText(String certificateChainText) {
        this.certificateChainText = certificateChainText;
    }

    public String getCertificateChainText() {
        return certificateChainText;
    }

    public String getScreenText() {
        return screenText;
    }

    public void setCipherSpecText(String cipherSpecText) {
        this.cipherSpecText = cipherSpecText;
    }

    public String getCipherSpecText() {
        return cipherSpecText;
    }

    public void onMessage(String title, String message) {
    }

    /**
     * Console fallback for login prompts. An empty user entry takes defaultUser when one is given,
     * and the password is read as a plain line from standard input. On an IOException the values
     * read so far are returned.
     */
    public String[] promptLogin(String title, String message,
            String defaultUser) {
        System.out.println(title);
        System.out.println(message);
        if (defaultUser != null && defaultUser.length() > 0)
            System.out.print("User [" + defaultUser + "]: ");
        else
            System.out.print("User: ");
        BufferedReader r = new BufferedReader(new InputStreamReader(System.in));

        String user = "";
        String password = "";
        try {
            user = r.readLine();
            if (defaultUser != null && defaultUser.length() > 0
                    && user.length() == 0)
                user = defaultUser;
            System.out.print("Password: ");
            password = r.readLine();
        } catch (IOException e) {
        }
        return new String[] { user, password };
    }

    public void onLogMessage(String message) {
    }

    private void setCharEncoding(String charEncoding) {
        this.charEncoding = charEncoding;
    }

    public String getCharEncoding() {
        return charEncoding;
    }

    public Settings getServerSettings() {
        return serverSettings;
    }

    public static void setDebug(boolean debug) {
        // Static, so it switches debug behaviour for every session at once.
        debugEnabled = debug;
    }

    protected static boolean isDebug() {
        return debugEnabled;
    }

    public ProtocolOutput getPacketWriter() {
        return packetWriter;
    }

    public HostSession getFieldCache() {
        return fieldCache;
    }

    public boolean isSupported(int feature, String description) {
        return true;
    }

    public IHostSession getIHostSession() {
        return hostSession;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setPrinterClientName(String printerClientName) {
        // Stored on the host as the script variable PRINTERCLIENTNAME through an ordinary
        // SCRIPT_GLOBAL_SET request.
        hostSession.scriptGlobalSet("PRINTERCLIENTNAME", printerClientName);
    }

    public boolean isPrinterClientConnected() {
        return printerClient.isConnected();
    }

    public void updateScreen(Point point, String screen, int status) {
        screenState.update(point, screen, status);
    }

    public void setStatusCode(int status) {
        screenState.setStatus(status);
    }

    public void connectPrinterClient() {
        printerClient.connect();
    }

    public void disconnectPrinterClient() {
        printerClient.disconnect();
    }

    public void addPrinterClientConnectionListener(StateListener listener) {
        printerClient.addListener(listener);
    }

    public void removePrinterClientConnectionListener(StateListener listener) {
        printerClient.removeListener(listener);
    }

    /**
     * Sends the control packet to the server.
     */
    protected void sendControl(int cp) {
        // Hands the control value to the keep-alive stream; outputChannel exists only after a
        // successful negotiate.
        outputChannel.startKeepAlive(cp);
    }

    /**
     * Kerberos specific method
     */
    public void setServerData(byte[] serverData) {
        this.serverData = serverData;
    }

    /**
     * Kerberos specific method
     */
    public byte[] getServerData() {
        return this.serverData;
    }

    /**
     * <code>ScreenState</code> reports changes in the screen of this host
     * session, notifying all registered listeners.
     */
    private class ScreenState {
        /**
         * Last cursor reported other than (0,0); null until then.
         */
        private Point cursor;

        /**
         * Last nonempty screen name. getScreenValue answers the screen-name query from it without
         * asking the host.
         */
        private String screen;

        public int status = 1;

        public ScreenState() {
            this.cursor = null;
            this.screen = null;
            // The constructor overrides the field's initial 1, so each new state starts at 0, and
            // the host's first nonzero status always counts as a change.
            this.status = 0;
        }

        /**
         * Synchronized on the ScreenState, so updates from the worker and from updateScreen or
         * setStatusCode are applied one at a time. Each part changes only on a new, meaningful
         * value; the screen-changed notification goes out after the status has been applied.
         */
        public synchronized void update(Point cursor, String screen, int status) {
            boolean screenChanged = false;
            // A null cursor, the origin, or the current position causes no change and no
            // onCursorMoved call.
            if (cursor != null && !cursor.equals(new Point(0, 0))
                    && !cursor.equals(this.cursor)) {
                this.cursor = cursor;
                onCursorMoved(cursor);

            }
            // Null, empty or unchanged names leave the screen and its waiters alone.
            if (screen != null && screen.length() > 0
                    && !screen.equals(this.screen)) {
                this.screen = screen;
                setScreen(screen); // called first, so any listeners of the
                screenChanged = true;
                // event will get the current screen.
            }
            // If the status has not changed, do nothing, otherwise popup
            // an event
            setStatus(status);
            if (screenChanged) {
                dispatcher.notifySessionScreenChanged(screen);
            }
        }

        public synchronized void setStatus(int status) {
            // Status 0 and repeats are ignored. Otherwise setWaiting gets the new value, and
            // listeners learn whether it is 1. For example, going from 0 to 2 releases every
            // waiter and reports false; going back to 1 makes them wait again and reports true.
            if (status != this.status && status != 0) {
                this.status = status;
                setWaiting(this.status);
                dispatcher
                        .notifySessionStateChanged(status == 1);
            }
        }
    } // ScreenState

    /**
     * The IHostSession view of this connection. Most methods build an OisRequest, run it through
     * the field cache and record the request's tag as the last error code; the rest answer from
     * local state and reset the code to 0.
     */
    protected class HostSessionImpl implements IHostSession {
        /** Unique identifier for this session. Read only. */
        private final String sessionId;

        /**
         * Read by callers after any API call. Local answers set it to 0, and request-based calls
         * set it to the request's tag.
         */
        private int lastErrorCode = 0;

        /**
         * While true, hostFieldPutData appends to the field cache instead of sending. Turning it
         * off flushes the cache in one send.
         */
        private boolean cachingPutData = false;

        public HostSessionImpl(String sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * Sets last error code.
         */
        protected void setLastErrorCode(int lastErrorCode) {
            this.lastErrorCode = lastErrorCode;
        }

        public int getLastErrorCode() {
            return lastErrorCode;
        }

        private LoginContext loginKerberos(String kdc, String realm,
                boolean useCache) {
            LoginContext lc = null;
            // Clearing the installed JAAS configuration makes the next lookup rebuild it from the
            // system properties set below. The realm and KDC properties are JVM-wide, so they also
            // affect other sessions.
            Configuration.setConfiguration(null);
            System.setProperty("java.security.krb5.realm", realm);
            System.setProperty("java.security.krb5.kdc", kdc);
            try {
                // useCache picks between two configuration resources stored next to the Messages
                // class. URL-decoding turns escaped characters in the resource URL, such as %20,
                // back into plain characters.
                System.setProperty("java.security.auth.login.config",
                        URLDecoder.decode(useCache ? Messages.class.getResource("jaas.conf")
                                .toExternalForm()
                                : Messages.class.getResource("jaaslogin.conf")
                                        .toExternalForm(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                Log.message(Log.GENERAL, Level.SEVERE,
                        ex.getMessage());
            }
            try {
                // "JaasClient" must name an entry in the chosen configuration file, or the
                // LoginContext cannot be created and null is returned.
                lc = new LoginContext("JaasClient", createCallbackHandler());
            } catch (LoginException le) {
                Log.message(Log.GENERAL, Level.SEVERE, le
                        .getMessage());
            } catch (SecurityException se) {
                Log.message(Log.GENERAL, Level.SEVERE, se
                        .getMessage());
            }
            // attempt authentication
            if (lc != null) {
                try {
                    // Any login failure is logged and turns the result into null. startSession
                    // then connects without a Kerberos token.
                    lc.login();
                } catch (Exception e) {
                    Log.message(Log.GENERAL, Level.SEVERE, e
                            .getMessage());
                    lc = null;
                }
            }
            return lc;
        }

        public CallbackHandler createCallbackHandler() {
            // Prompts on the console for the name and password the login module asks for. A
            // subclass can return another handler.
            return new TextCallbackHandler();
        }

        public synchronized int startSession() {
            int ret = IHostSession.ERROR_GENERAL_ERROR;
            String kerberosHost = null;
            String kerberosKdc = null;
            String kerberosRealm = null;
            boolean useCache = true;

            // If any lookup throws, the remaining values stay null, so the missing-settings test
            // below falls back to a plain connect.
            try {
                kerberosHost = getClientSettings().getSettingAsString(
                        "KerberosHost");
                kerberosKdc = getClientSettings().getSettingAsString(
                        "KerberosKdc");
                kerberosRealm = getClientSettings().getSettingAsString(
                        "KerberosRealm");
                useCache = getClientSettings().getBooleanSetting(
                        "KerberosUseCache");
            } catch (InvalidSettingsException e) {
                Log.message(Log.GENERAL, Level.SEVERE, e
                        .getMessage());
            }

            final String krbHost = kerberosHost;
            final String krbKdc = kerberosKdc;
            final String krbRealm = kerberosRealm;

            // Kerberos is tried only when host, KDC and realm are all present and non-empty.
            if (krbHost == null || krbHost.length() <= 0 || krbKdc == null
                    || krbKdc.length() <= 0 || krbRealm == null
                    || krbRealm.length() <= 0) {
                ret = connect();
            } else {
                LoginContext lc = loginKerberos(krbKdc, krbRealm, useCache);
                if (lc != null) {
                    final Subject subject = lc.getSubject();
                    // Runs the token exchange and the connect as the logged-in subject, so the GSS
                    // calls find its credentials. The connect result comes back boxed as an
                    // Integer.
                    ret = ((Integer) Subject.doAs(subject, new PrivilegedAction() {
                        public Object run() {
                            // The name of the first principal in the subject becomes the GSS user
                            // name.
                            String userName = ((Principal) subject
                                    .getPrincipals().iterator().next())
                                    .getName();
                            GSSManager manager = GSSManager.getInstance();
                            GSSName serverName = null;
                            GSSContext secContext = null;

                            try {
                                Oid krb5Oid = new Oid(
                                        "1.2.840.113554.1.2.2");
                                GSSName gssUserName = manager.createName(
                                        userName, GSSName.NT_USER_NAME, krb5Oid);
                                GSSCredential creds = manager
                                        .createCredential(gssUserName,
                                                GSSCredential.DEFAULT_LIFETIME,
                                                krb5Oid, GSSCredential.INITIATE_ONLY);
                                // The target is a host-based service name built from the
                                // KerberosHost setting; it is canonicalized with the Kerberos
                                // mechanism when the context is created.
                                serverName = manager.createName("krbsvr400@"
                                        + krbHost,
                                        GSSName.NT_HOSTBASED_SERVICE);
                                secContext = manager.createContext(serverName
                                        .canonicalize(krb5Oid), krb5Oid, creds,
                                        GSSContext.INDEFINITE_LIFETIME);

                                // Called with an empty input token, initSecContext produces the
                                // initiator's first token. That token is stored as serverData
                                // before the connect runs.
                                byte[] token = new byte[0];
                                token = secContext.initSecContext(token, 0, 0);
                                setKerberosServiceTicket(token);
                            } catch (Exception gsse) {
                                // A GSS failure is only logged; the connect below still runs,
                                // without a new token.
                                Log.message(Log.GENERAL,
                                        Level.SEVERE, gsse.getMessage());
                            }
                            return new Integer(connect());
                        }
                    }));
                } else {
                    ret = connect();
                }
            }
            return ret;
        }

        public synchronized int stopSession() {
            // Records the disconnect code (0, not running, or already stopping) as the last error
            // code.
            setLastErrorCode(JTalkSession.this.stopSession());
            return getLastErrorCode();
        }

        public int flushHostFieldPutDataCache() {
            return fieldCache.send();
        }

        /**
         * Sends request and returns associated attachment object.
         */
        protected Object sendRequest(OisRequest request) {
            // The field cache runs the request and fills in its tag and attachment. The
            // attachment's type depends on the request (Dimension, Integer or String) and may be
            // null.
            fieldCache.execute(request);
            setLastErrorCode(request.getTag());
            return request.getAttachment();
        }

        public boolean isRunning() {
            setLastErrorCode(0);
            return isConnected();
        }

        public Point hostCursorGet() {
            setLastErrorCode(0);
            return getCursorPosition();
        }

        public int hostCursorPut(Point cursor) {
            // The request takes the row (y) before the column (x).
            OisRequest request = new OisRequest(OisRequest.HOST_CURSOR_PUT,
                    cursor.y, cursor.x, 0);
            sendRequest(request);
            return request.getTag();
        }

        public java.awt.Dimension hostDimensionsGet() {
            OisRequest request = new OisRequest(OisRequest.HOST_DIMENSIONS_GET);
            return (Dimension) sendRequest(request);
        }

        public int hostCodePageGet() {
            OisRequest request = new OisRequest(OisRequest.HOST_CODEPAGE_GET);
            Integer result = (Integer) sendRequest(request);
            // A missing answer is reported as -1, which the caller cannot tell apart from a real
            // -1.
            if (result != null)
                return result.intValue();
            else
                return -1;
        }

        public int hostFieldCursorSet(String name, int col) {
            OisRequest request = new OisRequest(OisRequest.HOST_FIELD_CURSOR_SET, col,
                    name);
            sendRequest(request);
            return request.getTag();
        }

        public String hostFieldGetData(String name) {
            OisRequest request = new OisRequest(OisRequest.HOST_FIELD_GET_DATA,
                    name);
            return (String) sendRequest(request);
        }

        public String hostFieldGetAllLineData(String name, char mode) {
            OisRequest request = new OisRequest(OisRequest.HOST_FIELD_GET_ALL_LINE_DATA,
                    mode, name);
            return (String) sendRequest(request);
        }

        public String hostFieldGetLineData(String name, int row) {
            OisRequest request = new OisRequest(OisRequest.HOST_FIELD_GET_LINE_DATA,
                    row, name);
            return (String) sendRequest(request);
        }

        public int hostFieldGetProp(String name, int prop) {
            OisRequest request = new OisRequest(OisRequest.HOST_FIELD_GET_PROP,
                    prop, name);
            Integer result = (Integer) sendRequest(request);
            if (result != null)
                return result.intValue();
            else
                return -1;
        }

        public String hostFieldlistGetData(String token) {
            OisRequest request = new OisRequest(OisRequest.HOST_FIELD_LIST_GET_DATA,
                    token);
            return (String) sendRequest(request);
        }

        public int hostFieldPutData(String name, int startIndex, String data) {
            if (cachingPutData) {
                fieldCache.append(name, startIndex, data);
                return 0;
            }

            // The start index and the index after it are sent as the range.
            OisRequest request = new OisRequest(OisRequest.HOST_FIELD_PUT_DATA,
                    startIndex, startIndex + 1, 0, name, data);
            sendRequest(request);
            return request.getTag();
        }

        public int hostFieldSendKey(String key, int rowColFlags, String name) {
            OisRequest request = new OisRequest(OisRequest.HOST_FIELD_SEND_KEY,
                    rowColFlags, key, name);
            sendRequest(request);
            return request.getTag();
        }

        /**
         * Switching off while caching sends the buffered data and returns that send's code; any
         * other switch just sets the flag and returns 0. For example, enable, put three fields
         * (each returns 0 at once), then disable, and the single send's code is returned.
         */
        public int setCacheHostFieldPutData(boolean enabled) {
            setLastErrorCode(0);
            if (!enabled && cachingPutData)
                setLastErrorCode(fieldCache.send());
            cachingPutData = enabled;
            return getLastErrorCode();
        }

        public String hostScreenGetLine(int row) {
            OisRequest request = new OisRequest(OisRequest.HOST_SCREEN_GET_LINE, row,
                    0, 0);
            return (String) sendRequest(request);
        }

        public String hostScreenGetColor(int row, int column, int length) {
            OisRequest request = new OisRequest(OisRequest.HOST_SCREEN_GET_COLOR,
                    row, column, length);
            return (String) sendRequest(request);
        }

        public String hostScreenGetRaw(Point position, int length) {
            OisRequest request = new OisRequest(OisRequest.HOST_SCREEN_GET_RAW,
                    position.y, position.x, length);
            return (String) sendRequest(request);
        }

        public String hostScreenGetRect(Rectangle rect) {
            OisRequest request = new OisRequest(OisRequest.HOST_SCREEN_GET_RECT,
                    rect.y, rect.x, (rect.width & 0xff) * 256 + (rect.height & 0xff));
            return (String) sendRequest(request);
        }

        public String hostScreenGetString(Point position, int length) {
            OisRequest request = new OisRequest(OisRequest.HOST_SCREEN_GET_STRING,
                    position.y, position.x, length);
            return (String) sendRequest(request);
        }

        public synchronized int hostScreenPutString(String text) {
            // Cached field data is flushed before any key, so the host sees field values before
            // the key that submits them. A failed flush returns its code, and the text is not
            // sent.
            setLastErrorCode(fieldCache.send());
            if (getLastErrorCode() != 0) {
                return getLastErrorCode();
            }
            // Any text other than these three exact strings first blocks without limit until the
            // host leaves the waiting state; waitForResponse's result is not checked.
            if (!"Attention".equals(text)
                    && !"Reset".equals(text)
                    && !"System Request".equals(text)) {
                JTalkSession.this.waitForResponse(-1);
            }
            OisRequest request = new OisRequest(OisRequest.HOST_SCREEN_PUT_STRING,
                    text);
            sendRequest(request);
            return request.getTag();
        }

        public int hostScreenSendKey(String keyName) {
            int result = 0;
            // Turns a key name into its host string through the key table. An unknown name returns
            // 1, and nothing is sent.
            String keyStr = findHostStringByName(keyName);
            if (keyStr != null) {
                result = hostScreenPutString(keyStr);
            } else {
                result = 1;
            }
            return result;
        }

        /**
         * Finds the string correspondent to a key name.
         */
        public String findHostStringByName(String literal) {
            StringBuffer asciiCode = null;
            // The name is trimmed and upper-cased, and each table name is upper-cased before the
            // comparison; for example " page up " matches "Page Up". The first match wins, and no
            // match returns null.
            String keyName = literal.toUpperCase().trim();

            // Do a lookup in the list of Keys that we already have stored
            for (int i = 0, n = hostKeyTable.length / 2; i < n; ++i)
                if (hostKeyTable[2 * i].toUpperCase().equals(keyName)) {
                    asciiCode = new StringBuffer();
                    asciiCode.append(hostKeyTable[2 * i + 1]);
                    break;
                }

            if (asciiCode == null) {
                return null;
            }
            return asciiCode.toString();
        }

        public int hostSessionQueryStatus() {
            setLastErrorCode(0);
            // Answered from ScreenState: 0 before the host has sent a nonzero status, then the
            // last nonzero status.
            return screenState.status;
        }

        /**
         * Adds a listener to be notified when this session state changes.
         */
        public synchronized void addHostSessionListener(
                IHostSessionListener l) {
            dispatcher.addListener(l);
        }

        /**
         * Removes the specified listener from this session.
         */
        public synchronized void removeHostSessionListener(
                IHostSessionListener l) {
            dispatcher.removeListener(l);
        }

        /**
         * Returns the requested screen value; 5 is answered from the local
         * screen state.
         */
        private String getScreenValue(int name) {
            if (name == IHostFunctionConstants.GF_HOST_NAME_SCREEN) {
                setLastErrorCode(0);

                // The screen name comes from the last nonempty name the host sent, with no
                // request; it is null before the first one.
                return screenState.screen;
            }

            OisRequest request = new OisRequest(OisRequest.PANEL_NAME_GET,
                    name);

            return (String) sendRequest(request);
        }

        /**
         * Returns list of all input fields on the screen.
         */
        public String hostNameAllFieldsGet() {
            return getScreenValue(IHostFunctionConstants.GF_HOST_NAME_ALL_HOSTFIELDS);
        }

        /** Returns name of the current input field. */
        public String hostNameFieldGet() {
            return getScreenValue(IHostFunctionConstants.GF_HOST_NAME_FOCUS_HOSTFIELD);
        }

        /**
         * Returns screen's current text contents of host screen.
         */
        public String hostNameScreenGet() {
            return getScreenValue(IHostFunctionConstants.GF_HOST_NAME_SCREEN);
        }

        /**
         * Waits until the specified text appears on the screen for the specified
         * timeout period.
         */
        public String hostWaitForScreen(String text, int timeoutSeconds) {
            // Converts seconds to milliseconds; for example 30 waits up to 30000 ms.
            return hostWaitForScreenMs(text, timeoutSeconds * 1000);
        }

        /**
         * Waits until any of the specified strings appears on the screen for the
         * specified timeout period.
         */
        public String hostWaitForScreenMs(String text, int timeoutMilliSeconds) {
            int[] errCode = { 0 };
            String screen = waitForScreen(text, timeoutMilliSeconds, errCode);
            setLastErrorCode(errCode[0]);
            return screen;
        }

        /**
         * Waits until any of the specified strings appears on the screen for the
         * specified timeout period.
         */
        public String hostWaitForScreen(List screenList, int timeoutSeconds) {
            return hostWaitForScreenMs(screenList, timeoutSeconds * 1000);
        }

        /**
         * Waits until any of the specified strings appears on the screen for the
         * specified timeout period.
         */
        public String hostWaitForScreenMs(List screenList,
                int timeoutMilliSeconds) {
            // Joins only the String entries, each followed by a comma; for example ["A", "B", 7]
            // becomes "A,B,". The result is used as the comma-separated list for waitForScreen.
            StringBuffer strings = new StringBuffer();
            for (Iterator it = screenList.iterator(); it.hasNext();) {
                Object next = it.next();
                if (next instanceof String) {
                    strings.append(next);
                    strings.append(",");
                }
            }
            return hostWaitForScreenMs(strings.toString(), timeoutMilliSeconds);
        }

        /**
         * Waits for a server event to fire.
         */
        public int hostWaitForEvent(String waitEvent, int timeoutSeconds,
                String logMsg) {
            // The event name is wrapped in double quotes before it is sent, together with the
            // timeout in seconds and the log text.
            OisRequest request = new OisRequest(OisRequest.HOST_WAIT_FOR_EVENT,
                    timeoutSeconds, "\"" + waitEvent + "\"", logMsg);
            sendRequest(request);
            return request.getTag();
        }

        /**
         * Calls a script in the host.
         */
        public void scriptCall(String callString) {
           sendRequest(new OisRequest(OisRequest.SCRIPT_CALL,
                    callString));
        }

        /**
         * Executes a script command in the host.
         */
        public void scriptExec(String scriptString) {
            sendRequest(new OisRequest(OisRequest.SCRIPT_EXEC,
                    scriptString));
        }

        /**
         * Obtains a variable from the host.
         */
        public Object scriptGlobalGet(String name) {
            return sendRequest(new OisRequest(OisRequest.SCRIPT_GLOBAL_GET,
                    name));
        }

        /**
         * Changes the value of a global script variable in the host.
         */
        public void scriptGlobalSet(String name, String value) {
            // Each overload sends the value as text together with a type constant, so the host can
            // rebuild the right type; this one uses the string type.
            sendRequest(new OisRequest(OisRequest.SCRIPT_GLOBAL_SET, IHostFunctionConstants.GF_VAR_STRING, name,
                    value));
        }

        /**
         * Changes the value of a global script variable in the host.
         */
        public void scriptGlobalSet(String name, int value) {
            sendRequest(new OisRequest(OisRequest.SCRIPT_GLOBAL_SET, IHostFunctionConstants.GF_VAR_INTEGER, name,
                    Integer.toString(value)));
        }

        /**
         * Changes the value of a global script variable in the host.
         */
        public void scriptGlobalSet(String name, long value) {
            sendRequest(new OisRequest(OisRequest.SCRIPT_GLOBAL_SET, IHostFunctionConstants.GF_VAR_LONG, name,
                    Long.toString(value)));
        }

        /**
         * Changes the value of a global script variable in the host.
         */
        public void scriptGlobalSet(String name, float value) {
            sendRequest(new OisRequest(OisRequest.SCRIPT_GLOBAL_SET, IHostFunctionConstants.GF_VAR_SINGLE, name,
                    Float.toString(value)));
        }

        /**
         * Changes the value of a global script variable in the host.
         */
        public void scriptGlobalSet(String name, double value) {
            sendRequest(new OisRequest(OisRequest.SCRIPT_GLOBAL_SET, IHostFunctionConstants.GF_VAR_DOUBLE, name,
                    Double.toString(value)));
        }

        /**
         * Server event log.
         */
        public void serverEventLog(String text) {
            sendRequest(new OisRequest(OisRequest.SERVER_EVENT_LOG, text));
        }

        /**
         * Log a message on server.
         */
        public void serverClientLog(String text) {
            sendRequest(new OisRequest(OisRequest.SERVER_CLIENT_LOG, text));
        }

        /**
         * Waits up to the given number of seconds for the server to respond.
         */
        public int waitII(int seconds) {
            // Seconds become milliseconds, so any negative count is passed on as a negative value
            // and waits without limit.
            setLastErrorCode(waitForResponse(seconds * 1000));
            return getLastErrorCode();
        }

        /**
         * Returns the character encoding reported by the server.
         */
        public String getCharEncoding() {
            return JTalkSession.this.getCharEncoding();
        }

        /**
         * Returns the identifier of this session.
         */
        public String getId() {
            // Resets the last error code, as the other locally answered getters do.
            setLastErrorCode(0);
            return sessionId;
        }

        public int getHostConnectedStatus() {
            // Unlike most getters here, this does not reset the last error code.
            return hostStatus;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            sb.append("last error code: ");
            sb.append(getLastErrorCode());
            sb.append(", session ID: ");
            sb.append(sessionId);
            sb.append(", status: ");
            sb.append(hostStatus);
            sb.append(", is running: ");
            sb.append(isConnected());
            // The screen part is left out before the first connect, when no ScreenState exists
            // yet.
            sb.append(screenState != null ? ", screen: "
                    + screenState.screen : "");
            sb.append("]");
            return sb.toString();
        }

        public int hostSessionQueryStatus(boolean getStatus) {
            return hostSessionQueryStatus();
        }

        /**
         * Destroys this session in the connector.
         */
        public void dispose() {
            // Removes this session from the Connector by id; disconnect calls this on every
            // teardown.
            Connector.destroySession(sessionId);
        }

        public void setKerberosServiceTicket(byte[] token) {
            // Stores the token in the outer session's serverData, where getServerData returns it.
            setServerData(token);
        }
    } // HostSessionImpl

}
