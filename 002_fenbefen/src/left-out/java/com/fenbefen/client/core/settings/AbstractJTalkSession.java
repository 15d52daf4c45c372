/*
 * Manages one client session with a JTalk host. It opens and negotiates the socket connection,
 * turns incoming packets into screen, status and setting updates, and offers a host API through
 * the inner HostSessionImpl and its asynchronous subclass. Connecting is a small step machine in
 * connect: a synchronous caller finishes it in one call, while an asynchronous caller polls until
 * the result is no longer null. Threads that wait for the screen or for a reply block on
 * screenBuffer and waitLock, and setScreenText and setPendingReply wake them. Host calls travel as
 * OisRequest objects through the CommandDispatcher held in hostFieldCache.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.ConnectionException;
import com.fenbefen.client.core.ConnectionHandler;
import com.fenbefen.client.core.Connector;
import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.Version;
import com.fenbefen.client.core.printer2.PrinterClientConnectionListener;
import com.fenbefen.client.core.printer2.PrinterSession;
import com.fenbefen.client.core.e.compressed.PacketHolder;
import com.fenbefen.client.core.e.compressed.PanelReader;
import com.fenbefen.client.core.e.compressed.message.OisRequest;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.io.KeepAliveOutputStream;
import com.fenbefen.client.core.io.MessageSender;
import com.fenbefen.client.core.io.ProtocolFactory;
import com.fenbefen.client.core.io.SessionHost;
import com.fenbefen.client.core.io.crypto.EncryptingOutputStream;
import com.fenbefen.client.core.messages.Messages;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionAsync;
import com.fenbefen.client.core.ois.IHostSessionListener;
import com.fenbefen.client.core.ois.request.CommandDispatcher;
import com.fenbefen.client.core.session.events.SessionListenerHub;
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
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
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

/**
 * Base implementation for JTalk host sessions. Subclasses must provide a protocol-specific implementation
 */
public abstract class AbstractJTalkSession implements ClientSession, SessionHost {
    /** local logger */
    private static final Logger LOGGER = Logger.getLogger("com.fenbefen.client.core.DEBUGSTRING");
    
    /** ID of current JTalk <code>ClientSession</code>
     *  @see #getSessionUid() */
    private final static String sessionUid = UniqueId.createId();
    
    /** Pairs of key names and the host key strings they map to */
    private final static String[] keyNameTable = {
        "Left Tab",        "@B",
        "Clear",           "@C",
        "Delete",          "@D",
        "Enter",           "@E",
        "Erase EOF",       "@F",
        "Help",            "@H",
        "Insert",          "@I",
        "Jump",            "@J",
        "Cursor Left",     "@L",
        "New Line",        "@N",
        "Space",            " ",
        "Print",           "@S@E",
        "Reset",           "@R",
        "Right Tab",       "@T",
        "Cursor Up",       "@U",
        "Cursor Down",     "@V",
        "DBCS",            "@X",
        "Caps Lock",       "@Y",
        "Cursor Right",    "@Z",
        "Home",            "@0",
        "F1",              "@1",
        "F2",              "@2",
        "F3",              "@3",
        "F4",              "@4",
        "F5",              "@5",
        "F6",              "@6",
        "F7",              "@7",
        "F8",              "@8",
        "F9",              "@9",
        "F10",             "@a",
        "F11",             "@b",
        "F12",             "@c",
        "F13",             "@d",
        "F14",             "@e",
        "F15",             "@f",
        "F16",             "@g",
        "F17",             "@h",
        "F18",             "@i",
        "F19",             "@j",
        "F20",             "@k",
        "F21",             "@l",
        "F22",             "@m",
        "F23",             "@n",
        "F24",             "@o",
        "Plus Key",        "@p",
        "End",             "@q",
        "Scroll Lock",     "@s",
        "Num Lock",        "@t",
        "Page Up",         "@u",
        "Page Down",       "@v",
        "PA1",             "@x",
        "PA2",             "@y",
        "PA3",             "@z",
        "Test",            "@A@C",
        "Word Delete",     "@A@D",
        "Field Exit",      "@A@E",
        "Erase Input",     "@A@F",
        "System Request",  "@A@H@E",
        "Insert Toggle",   "@A@I",
        "Cursor Select",   "@A@J",
        "Cursor Left Fast","@A@L",
        "Get Cursor",      "@A@N",
        "Locate Cursor",   "@A@O",
        "Attention",       "@A@Q",
        "Device Cancel",   "@A@R",
        "Print Presentation Space", "@A@T",
        "Cursor Up Fast",  "@A@U",
        "Cursor Down Fast","@A@V",
        "Hexadecimal",     "@A@X",
        "Cmd Key",         "@A@Y",
        "Cursor Right Fast","@A@Z",
        "Destructive Backspace", "@A@9",
        "Underscore",      "@A@b",
        "Reset Reverse Video", "@A@c",
        "Red",             "@A@d",
        "Pink",            "@A@e",
        "Green",           "@A@f",
        "Yellow",          "@A@g",
        "Blue",            "@A@h",
        "Turquoise",       "@A@i",
        "White",           "@A@j",
        "Reset Colors",    "@A@l",
        "Go session 1",    "@A@n",
        "Go session 2",    "@A@o",
        "Go session 3",    "@A@p",
        "Go session 4",    "@A@q",
        "Go session 5",    "@A@r",
        "Print (PC)",      "@A@t",
        "Forward Word Tab","@A@y",
        "Backward Word Tab","@A@z",
        "Field -",         "@A@-",
        "Field +",         "@A@+",
        "Record Backspace","@A@<",
        "Backspace",       "@<",
        "Alternate Cursor","@$",
        "Duplicate",       "@S@x",
        // Extension Names
        "SO/SI display",    "@X@1",
        "SO/SI creation",   "@X@5",
        "Attribute display","@X@6",
        "Cursor to next word","@X@7",
        "Vertical broken bar","@X@c",
        // Extension Names ends
    };
    
    /**
     * Class-wide flag shared by every session and changed only through setDebugMode. The
     * constructor sends the DebugMode setting to GlobalSettings instead and never touches this
     * flag.
     */
    private static boolean debugMode2 = false;
    
    /**
     * Listener hub built around hostSession in the constructor. Screen-changed, input-inhibited,
     * connection-status and session-stopped notifications all go out through it.
     */
    protected final SessionListenerHub listenerSupport;
    
    /*
     * state for this session
     */
    private int hostStatus = 0;
    
    /**
     * Text decoded from the latest type-3 data message by onDataReceived. It is null when that
     * message carried no bytes and empty when decoding failed.
     */
    private String lastText = null;
    
    /**
     * Set at the start of connect and cleared when opening or negotiation fails or when shutdown
     * runs; a successful connect leaves it set. Together with messageReader it decides isActive,
     * so a session already counts as active before any reader exists.
     */
    private boolean connecting = false;
    
    /**
     * Set by shutdown and cleared only by resetConnection at the next connect. While it is set, a
     * further shutdown returns 131074, and waitForScreen and waitForReply stop waiting and return
     * 14.
     */
    private boolean stopping;
    
    /**
     * Set by markDisconnected and cleared by both connect and shutdown. It is read only through
     * isDisconnected.
     */
    private boolean disconnected = false;
    
    /**
     * Reader for incoming packets, created by createMessageReader once negotiation succeeds and
     * nulled by resetConnection and closeAll. While it is non-null the session counts as active
     * and receive can read from it.
     */
    private PanelReader messageReader;
    
    /**
     * Sender built over outputChannel during negotiation. handleSettingQuery answers the host
     * through it. It is null before negotiation and after resetConnection.
     */
    private MessageSender messageSender;
    
    /**
     * Socket output wrapped for keep-alive traffic, possibly on top of an EncryptingOutputStream.
     * flushOutput and startKeepAlive write through it, so both need a negotiated connection first.
     */
    private KeepAliveOutputStream outputChannel;
    
    private String certificateChainText = null;
    
    private String cipherSpecText = null;
    
    /**
     * Latest full screen text, replaced by setScreenText. The buffer is also the monitor on which
     * waitForScreen sleeps and which setScreenText and setPendingReply notify.
     */
    private StringBuffer screenBuffer = new StringBuffer();
    
    /**
     * Dispatcher for host requests and cached field writes. Every HostSessionImpl request passes
     * through it, and resetState cancels whatever is still pending on it.
     */
    private CommandDispatcher hostFieldCache = null;
    
    /**
     * Name given to the constructor with the prefix JTalk- added, so "A" becomes "JTalk-A".
     */
    private final String sessionName;
    
    /**
     * Monitor that makes connect run one step at a time, so a polling thread and a synchronous
     * start cannot advance the connect steps at the same moment.
     */
    private Object lock = null;
    
    /*
     * Protocol-specific information
     */
    protected ConnectionHandler connectionHandler = null;
    
    /**
     * Printer session created by openConnection on each successful open. onDataReceived forwards
     * printer data to it, and closeAll shuts it down.
     */
    private PrinterSession printerClient = null;
    
    /**
     * Token produced by requestKerberosTicket and stored before connecting; it stays null when no
     * ticket was obtained.
     */
    private byte[] kerberosTicket = null;
    
    private FontManager fontManager = new FontManager();
    
    private DecoratorManager decoratorManager = new DecoratorManager();
    
    /**
     * Cursor, text and status of the host screen. Each connect replaces it with a fresh instance,
     * so it is null until the first connect.
     */
    protected ScreenState screenState = null;
    
    /**
     * Monitor for waitForReply; setPendingReply notifies it after changing pendingReply.
     */
    private Object waitLock = new Object();
    
    /**
     * True while the host has not answered the last input. connect, resetState and a screen status
     * of 1 set it; any other non-zero status clears it through ScreenState.setStatus. waitForReply
     * and waitForScreen wait for it to become false.
     */
    private boolean pendingReply = true;
    
    /*
     * settings
     */
    private SettingsAccessor clientSettings = null;
    
    /**
     * Server-side settings. applySettings fills them from a host response, and describeSystem
     * reads the server version and protocol from them.
     */
    private SettingsAccessor serverSettings = null;
    
    /**
     * Character encoding name sent by the host with the latest cursor update; null until the first
     * such update.
     */
    private String charEncoding = null;
    
    /**
     * Host API object made by createSession at the very start of the constructor. shutdown
     * disposes of it, which removes its id from Connector.
     */
    private final HostSessionImpl hostSession;
    
    /**
     * Current connect step: null when idle, CREATE_HANDLERS while opening the socket, NEGOTIATE
     * while negotiating. A step still pending survives between calls, so the next call resumes it.
     */
    private NegotiationStep negotiationStep;
    
    /**
     * Flag that is only stored and returned by setSecure and isSecure in this class.
     */
    private boolean secure;
    
    public SessionListenerHub getListenerSupport(){
        return listenerSupport;
    }
    
    public AbstractJTalkSession(String sname, SettingsAccessor clSet, SettingsAccessor srvSet) {
        
        // The host session is built first because the listener hub wraps it. createSession is
        // overridable and runs before any subclass field is initialised.
        hostSession = createSession(sname);
        
        listenerSupport = new SessionListenerHub(hostSession);
        this.sessionName = "JTalk-" + sname;
        this.clientSettings = clSet;
        this.serverSettings = srvSet;
        this.lock = new Object();
        this.hostFieldCache = new CommandDispatcher(this);
        
        // Only when configuration-level connection logging is on does the DebugMode setting reach
        // GlobalSettings and do the connection settings get logged. With logging off, neither
        // happens.
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.CONFIG)) {
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.CONFIG, "Found primary parameters:");
            GlobalSettings.getInstance().setDebug(clientSettings.getBooleanSetting("DebugMode"));
            
            // logSetting skips null and empty values, so only settings that hold a value appear in
            // the log.
            logSetting("host", clientSettings.getStringSetting("Server"));
            logSetting("port", clientSettings.getStringSetting("Port"));
            
            
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.CONFIG, "Found configuration parameters:");
            logSetting("ConnectionType", clientSettings.getStringSetting("ConnectionType"));
            logSetting("SocksHost", clientSettings.getStringSetting("SocksHost"));
            logSetting("SocksPort", clientSettings.getStringSetting("SocksPort"));
            logSetting("TunnelDaemon", clientSettings.getStringSetting("TunnelDaemon"));
            logSetting("TunnelPort", clientSettings.getStringSetting("TunnelPort"));
            logSetting("SecureServer", clientSettings.getStringSetting("SecureServer"));
            logSetting("ServerThroughSecureProxy", clientSettings.getStringSetting("ServerThroughSecureProxy"));
        }
        
        
        
    } /* end constructor */
    
    public void setSecure(boolean secure) {
        this.secure = secure;
    }
    
    public boolean isSecure() {
        return secure;
    }
    
    /**
     * Writes one aligned log line: for "host" the name gets 26 spaces of padding, so name and
     * padding together fill 30 characters before the colon.
     */
    private final void logSetting(String setting, String value) {
        if (value == null || "".equals(value)) return;
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.CONFIG, "    - " + setting + pad(30 - setting.length()) + ": " + value);
    }
    
    /**
     * Returns the requested number of spaces from the literal, capped at the literal's length;
     * logSetting asks for 30 minus the name length.
     */
    private final String pad(int length) {
        String p =
                "                                               ";
        return p.substring(0, Math.min(length, p.length()));
    }
    
    /**
     * Factory hook called from the constructor. An override may return a subclass such as
     * AsyncHostSession; it runs before the subclass constructor body.
     */
    protected HostSessionImpl createSession(String hostname) {
        return new HostSessionImpl(hostname);
    }
    
    public SettingsAccessor getClientSettings() {
        return clientSettings;
    }
    
    /**
     * Advances the connect step machine under lock. It returns 0 on success, an error code on
     * failure, or null while an asynchronous step is still pending. A synchronous call runs every
     * step at once, while an asynchronous caller such as pollStartup repeats the call, and each
     * call resumes at negotiationStep.
     */
    protected final Integer connect(boolean sync) {
        
        synchronized (lock) {
            
            // A null step means a fresh start. An already active session is refused with 65546;
            // otherwise all per-connection state is reset, external fonts are loaded and the step
            // moves to opening the connection.
            if (negotiationStep == null) {
                if (isActive()) {
                    return new Integer(65546);
                }
                // Each connection starts with a reply pending, a fresh ScreenState and hostStatus
                // 0. resetConnection then drops the old reader and sender and clears the stopping
                // flag left by an earlier shutdown.
                pendingReply = true;
                screenState = new ScreenState();
                hostStatus = 0;
                disconnected = false;
                connecting = true;
                resetConnection(true);
                loadExternalFonts();
                
                negotiationStep = NegotiationStep.CREATE_HANDLERS;
                
            }
            
            
            if (negotiationStep == NegotiationStep.CREATE_HANDLERS) {
                Integer connectResult = openConnection(sync);
                // An asynchronous open still in progress keeps the step at CREATE_HANDLERS, so the
                // next call runs openConnection again.
                if (!sync && connectResult == null) return null;
                
                // A failed open ends the attempt: connecting is cleared and the step reset, so the
                // following call starts over with a full reset.
                if (connectResult.intValue() != 0) {
                    connecting = false;
                    negotiationStep = null;
                    return connectResult;
                }
                negotiationStep = NegotiationStep.NEGOTIATE;
            }
            
            if (negotiationStep == NegotiationStep.NEGOTIATE) {
                Integer negotiateResult = negotiate(sync);
                // A null result means the handshake is still pending. The step stays NEGOTIATE, so
                // the next call negotiates again.
                if (negotiateResult == null) return null;
                negotiationStep = null;
                // On a negotiation error, closeAll releases output, socket and printer client
                // before the code is returned. On success the subclass hook runs, and the printer
                // auto-connect result, always 0, becomes the result of connect.
                if (negotiateResult.intValue() != 0) {
                    closeAll();
                    connecting = false;
                    return negotiateResult;
                }
                onSessionReady();
                return autoConnectPrinter();
            }
            return null;
        }
    }//end connect
    
    /**
     * Subclass hook that connect calls, still holding its lock, once negotiation has succeeded and
     * before the printer auto-connect.
     */
    protected abstract void onSessionReady();
    
    /**
     * Applies the AutoConnectPrinterClient setting and connects the printer client if it is enabled.
     */
    public final int autoConnectPrinter() {
        // AutoConnectPrinterClient accepts a boolean value or the form NxM. For "3x10", p is 1, so
        // 3 is stored as AutoConnectPrinterClientRetries and 10 as
        // AutoConnectPrinterClientRetriesInterval.
        String autoPc = getClientSettings().getStringSetting("AutoConnectPrinterClient");
        if ("true".equals(AbstractSettings.getBooleanStringValue(autoPc))) {
            getClientSettings().setBooleanSettingValue("AutoConnectPrinterClientEnabled", true);
        } else if (autoPc.indexOf('x')!=-1) {// string has format [num_retries]x[retry_interval]
            getClientSettings().setBooleanSettingValue("AutoConnectPrinterClientEnabled", true);
            int p = autoPc.indexOf('x');
            // A non-numeric part on either side of the x leaves the retry settings unchanged.
            // Auto-connect stays enabled, because the flag was set just before.
            try {
                int i = Integer.parseInt(autoPc.substring(p+1));
                int n = Integer.parseInt(autoPc.substring(0,p));
                getClientSettings().setIntegerSettingValue("AutoConnectPrinterClientRetries", n);
                getClientSettings().setIntegerSettingValue("AutoConnectPrinterClientRetriesInterval", i);
            } catch (Exception e) {
                // ignore
            }
        }
        // The flag is read back from the settings and nothing here resets it, so a value enabled
        // earlier still connects the printer client when AutoConnectPrinterClient is now false.
        if (getClientSettings().getBooleanSetting("AutoConnectPrinterClientEnabled")) {
            connectPrinterClient();
        }
        return 0;
    } /* end autoConnectPrinter */
    
    /**
     * Stop the current session. Disconnects from the server and releases all resources.
     *
     */
    public final int stopSession() {
        // Shuts down and sends a connection-status event. It returns 131073 when the session is
        // not active, 131074 when a shutdown is already under way, and 0 otherwise.
        return shutdown(true);
    }
    
    /**
     * Return the current session's status
     *
     */
    public boolean isActive() {
        // A session is active while a reader exists or a connect is under way; shutdown clears
        // both, so it ends the activity.
        return messageReader != null || connecting;
    }
    
    public boolean isStopping() {
        return stopping;
    }
    
    public boolean isDisconnected() {
        return disconnected;
    }
    
    /**
     * Registers the fonts found in the zip archive (file or URL) named by the ExternalFonts setting.
     */
    private void loadExternalFonts() {
        try {
        	
    		
            // ExternalFonts names a zip archive, tried first as a local file and then as a URL. If
            // the URL is malformed or cannot be opened, is stays null and no font is loaded.
            String externalFontName = getClientSettings().getStringSetting("ExternalFonts");
            
            if (externalFontName.length()>0) {
                File obj = new File(externalFontName);
                
                ZipInputStream is = null;
                if (obj.exists()) {
                    is = new ZipInputStream(new FileInputStream(obj));
                } else { // try url
                    try {
                        URL url = new URL(externalFontName);
                        is = new ZipInputStream(url.openStream());	
                    } catch (MalformedURLException e) {
                    } catch (IOException e) {}
                }
                if (is != null) {
                    try {
                    // Every entry is read fully into memory and passed to Font.createFont as
                    // TrueType data, whatever its name. An entry that is not a valid font is
                    // logged and skipped, and the loop continues.
                    while (is.getNextEntry() != null) {
                        byte[] buffer = new byte[1024];
                        int read = -1;
                        ByteArrayOutputStream bArray = new ByteArrayOutputStream();
                        // Reads in 1024-byte chunks until read reports no more bytes for the
                        // current entry.
                        while ((read = is.read(buffer, 0, 1024)) > 0) {
                            bArray.write(buffer, 0, read);
                        }
                        byte[] fontData = bArray.toByteArray();
                        
                        try {
                        	
                        	FontManager.registerFont(Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(fontData)));
                        	
                        } catch (FontFormatException fe) {
                            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, fe.getMessage());
                        }
                        is.closeEntry();
                    }
                    } finally {
                        // Runs even when reading an entry throws, so the archive is always closed;
                        // the IOException then reaches the outer catch and is logged.
                        is.close();
                    }
                }
            } // end if name present
        } catch (FileNotFoundException fe) {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, fe.getMessage());
        } catch (IOException ie) {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, ie.getMessage());
        }
    }
    
    /**
     * Returns the class-wide id created once by UniqueId, so every session in this class loader
     * negotiates with the same value.
     */
    protected String getSessionUid() {
        return sessionUid;
    }
    
    /**
     * The two steps connect goes through; a null negotiationStep stands for idle.
     */
    enum NegotiationStep { CREATE_HANDLERS, NEGOTIATE }
    
    /**
     * Negotiate the connection with a remote host.
     * @return 0 on success, an error code otherwise, or null while the negotiation is pending
     */
    private Integer negotiate(boolean sync) {
        // No handler yet means the asynchronous open has not produced one. Returning null keeps
        // the caller in the negotiate step.
        if (connectionHandler == null) return null;
        
        try {
            // The handler runs the protocol handshake with the class-wide session id; a null
            // result means an asynchronous handshake is still in progress.
            Integer negotiateResult = connectionHandler.negotiateJTalkProtocol(sync, getSessionUid(), 60000);
            
            
            if (negotiateResult == null) return null;
            
            int ret = negotiateResult.intValue();
            
            String connectionInfo = getServerInfoText();
            // A non-zero handshake result is shown through reportNegotiationError and returned
            // before any stream is created.
            if (ret!=0) {
                
                // display error message and return if could not negotiate
                reportNegotiationError(connectionInfo, ret);
                return negotiateResult;
            }
            
            // set TCP no delay
            connectionHandler.getSocket().setTcpNoDelay(true);
            
            // setup streams
            boolean expectCompressedOutput = ! clientSettings.getBooleanSetting("SuppressEncryption");
            // Nagle's algorithm was just switched off on the socket so small packets go out at
            // once. The reader is created first, told to expect compressed input unless
            // SuppressEncryption is set.
            createMessageReader(connectionHandler.getSocket().getInputStream(), expectCompressedOutput);
            
            OutputStream oStream;
            if (expectCompressedOutput) {
                // The output gets the EncryptingOutputStream under the same condition as the
                // reader's compressed flag, so both directions follow one setting.
                oStream = new EncryptingOutputStream(connectionHandler.getSocket().getOutputStream());
            } else {
                oStream = connectionHandler.getSocket().getOutputStream();
            }
            
            // The sender writes through the keep-alive wrapper, so keep-alive frames and normal
            // messages share one output stream.
            outputChannel = new KeepAliveOutputStream(oStream);
            messageSender = ProtocolFactory.getInstance().createSender(outputChannel);
            
            
            onStatusMessage(getConnectedText(), false);
            
        } catch (Exception ex) {
            // Any failure while preparing the socket or streams counts as a lost connection. It is
            // reported with 65545, the code reportNegotiationError also shows with
            // NegotiationInterruptedText.
            ex.printStackTrace();
            onError(ex, 1);
            onConnectionLost();
            String interruptText = clientSettings.getStringSetting("NegotiationInterruptedText");
            String connectionInfo = getServerInfoText();
            String interruptExplainText = "";
            if (!"".equals(interruptText)) {
                connectionInfo = interruptText;
            } else {
                interruptExplainText = "connection was interrupted during negotiation.";
            }
            
            onStatusMessage(connectionInfo + "\n" + interruptExplainText, true);
            return new Integer(65545);
        }
        
        return new Integer(0);
    }
    
    
    /**
     * setup the message reader for this version 
     */
    protected void createMessageReader(InputStream in, boolean expectCompressedOutput) {
        // Overridable: wraps the protocol reader from ProtocolFactory in a PanelReader that calls
        // back into this session. The compression flag comes from supportsCompression, which is
        // false in this class.
        messageReader = new PanelReader(
                this, 
                ProtocolFactory.getInstance().createReader(in, expectCompressedOutput), 
                supportsCompression());
    }
    
    /** display negotiation error */
    private void reportNegotiationError(String connectionInfo, int result) {
        // Picks the user-defined text for 65545, 65538 or 65540 and shows it in place of the
        // server info. Without custom text the server info is kept and a fixed explanation follows
        // on the second line. Any other code shows the server info and an empty second line.
        String errorText = "";
        String moreText = "";
        switch (result) {
            case 65545:
                errorText = clientSettings.getStringSetting("NegotiationInterruptedText");
                if (!"".equals(errorText)) {
                    connectionInfo = errorText;
                } else {
                    moreText = "connection was interrupted during negotiation.";
                }
                break;
            case 65538:
                errorText = clientSettings.getStringSetting("IncorrectProtocolText");
                if (!"".equals(errorText)) {
                    connectionInfo = errorText;
                } else {
                    moreText = "does not support the correct protocol";
                }
                break;
            case 65540:
                errorText = clientSettings.getStringSetting("NegotiationTimeoutText");
                if (!"".equals(errorText)) {
                    connectionInfo = errorText;
                } else {
                    moreText = "timed out during negotiation.";
                }
                break;
            default:
                // nothing to do
        }
        onStatusMessage(connectionInfo + "\n" + moreText, true);
    }
    
    /**
     * @param doPreconnectCleanup
     * 
     */
    protected void resetConnection(boolean doPreconnectCleanup) {
        // Drops reader and sender and clears stopping so a new attempt starts clean; afterwards
        // isActive depends only on connecting.
        messageReader = null;
        messageSender = null;
        stopping = false;
    }
    
    public int getProtocolOptions() {
        return 0;
    }
    
    /**
     * Passed to PanelReader by createMessageReader; false in this class.
     */
    public boolean supportsCompression() {
        return false;
    }
    
    /** Shutdown the protocol connection */
    protected int shutdown(boolean fireConnectionStatus) {
        // Refuses with 131073 when not active and with 131074 while stopping is set. stopping
        // stays set until the next connect, so repeated shutdowns keep returning 131074.
        if (!this.isActive()) return 131073;
        if (this.stopping) return 131074;
        
        // The flags change first, so threads woken by resetState see stopping and leave their
        // waits with 14.
        stopping = true;
        connecting = false;
        negotiationStep = null;
        
        // resetState marks a reply pending, wakes waiters and cancels pending requests before
        // closeAll closes streams, socket and printer client.
        resetState();
        closeAll();
        disconnected = false;
        
        // Listeners hear of the stop before the host session is removed from Connector. The status
        // event with value 0 follows only when requested: stopSession asks for it, onStatusChange
        // does not.
        listenerSupport.notifySessionStopped();
        hostSession.dispose();
        if (fireConnectionStatus) {
            listenerSupport.notifyConnectionStatusChanged(0);
        }
        return 0;
    }
    
    /**
     * Sets pendingReply and notifies both wait monitors, so a thread waiting in waitForReply or
     * waitForScreen rechecks and leaves, then cancels the dispatcher's outstanding requests.
     */
    protected void resetState() {
        setPendingReply(1);
        hostFieldCache.cancelPending(true);
    }
    
    /**
     * retrieve information on local system, java and version
     */
    public static String describeSystem(AbstractJTalkSession session) {
        // Builds a multi-line report of OS, Java, memory and version data. With a null session the
        // two server lines read Unknown; describeSystemDefault uses that form.
        StringBuffer sb = new StringBuffer();
        sb.append("Operating System     : " + System.getProperty("os.name") + "\n");
        sb.append("OS version           : " + System.getProperty("os.version") + "\n");
        sb.append("OS architecture      : " + System.getProperty("os.arch") + "\n");
        sb.append("Java version         : " + System.getProperty("java.version") + "\n");
        sb.append("Java vendor          : " + System.getProperty("java.vendor") + "\n");
        sb.append("Total Memory         : " + Runtime.getRuntime().totalMemory() + " Bytes" + "\n");
        sb.append("Free Memory          : " + Runtime.getRuntime().freeMemory() + " Bytes" + "\n");
        sb.append("Java classes version : " + Version.getInstance().getVersion() +
                " (Build " + Version.getInstance().getBuild() + ")" + "\n");
        sb.append("Server version       : " + (session == null ? "Unknown" : session.getServerSettings().getStringSetting("ServerVersion")) + "\n");
        sb.append("Server protocol      : " + (session == null ? "Unknown" : session.getServerSettings().getStringSetting("ServerProtocol")));
        
        return new String(sb.toString());
    }
    
    public static String describeSystemDefault() {
        return describeSystem((AbstractJTalkSession) null);
    }
    
    
    /**
     * Get user-defined connection text
     * @return
     */
    protected String getConnectingText() {
        // A non-empty ConnectingText setting wins and has its escapes expanded. Otherwise the
        // default text names server and port unless HideServerInfo is set.
        String connectingText = clientSettings.getStringSetting("ConnectingText");
        if (!"".equals(connectingText)) return expandText(connectingText);
        
        if (!getClientSettings().getBooleanSetting("HideServerInfo")) {
            return "Connecting to server " +
                    getClientSettings().getStringSetting("Server") + " on port " +
                    getClientSettings().getIntegerSetting("Port") + " ...";
        } else {
            return "Connecting to server ...";
        }
    }
    
    private String getServerInfoText() {
        // With Server h1 and Port 23 this yields "Server h1 on port 23". With HideServerInfo set,
        // both values drop out and the result is "Server  on port ".
        return expandText("Server %h on port %p");
    }
    
    
    /** Replaces the escape sequences %p, %h and %n (or with a backslash) in the text. */
    private String expandText(String str) {
        // Scans right to left from the second-last character. At each % or backslash the string is
        // rebuilt as prefix, replacement and the text after the two-character escape. Working
        // backwards keeps every index below i valid after a replacement. A % or backslash in the
        // last position is never examined and stays in the text.
        StringBuffer output = new StringBuffer();
        char delim = '%';
        char delimB = '\\';
        
        if (str == null) return null;
        
        // For "Server %h on port %p" with Server h1 and Port 23: i=18 replaces %p, giving "Server
        // %h on port 23", then i=7 replaces %h, giving "Server h1 on port 23".
        for (int i=str.length()-2; i>=0; i--) {
            char c = str.charAt(i);
            if (c==delim || c==delimB) {
                char code = str.charAt(i+1);
                
                // No prefix is copied when the escape is at the very start of the string.
                if (i-1 >=0 ) {
                    output.append(str.substring(0,i));
                }
                // %p and %h are filled in only while HideServerInfo is off. With it on, and for
                // any code other than p, h or n, the escape and its code character simply vanish.
                if (!getClientSettings().getBooleanSetting("HideServerInfo")) {
                    if (code=='p') {
                        output.append(getClientSettings().getIntegerSetting("Port"));
                    } else if (code=='h') {
                        output.append(getClientSettings().getStringSetting("Server")); 
                    }
                }
                if (code=='n') {
                    output.append("\n");
                }
                if (i+2<str.length()) {
                    output.append(str.substring(i+2, str.length()));
                }
                str = output.toString();
                output.setLength(0);
            }
        }
        
        return str;
    }
    
    /**
     * Same choice as getConnectingText: a non-empty ConnectedText is expanded and used; otherwise
     * a default names server and port unless HideServerInfo is set.
     */
    private String getConnectedText() {
        String result = clientSettings.getStringSetting("ConnectedText");
        
        if (!"".equals(result)) return expandText(result);
        
        final String out;
        if (clientSettings.getBooleanSetting("HideServerInfo")) {
            out = "Connection established." ;
        } else {
            out = "Connection established with " +
                    getClientSettings().getStringSetting("Server") + " " +
                    "on port " +
                    getClientSettings().getIntegerSetting("Port") + ".";
            
        }
        return out;
    }
    
    
    /**
     * Receives every connect, negotiate and error text, with the flag true for errors. It is empty
     * here, so these texts appear only where a subclass overrides it.
     */
    public void onStatusMessage(String message, boolean error) {
    }
    
    /**
     * Listener template method for errors; does nothing here.
     * @param ex
     * @param severity
     *
     */
    public void onError(Exception ex, int severity) {
    }
    
    /**
     * Handles text and printer data received from the server.
     * @param pObj
     * @param data
     */
    public void onDataReceived(PropertyObject pObj, byte[] data) {
        // The type read with 4144 selects the handling. Type 3 carries text, which is stored in
        // lastText. Type 2 carries printer data, which goes to the printer client. Other types are
        // ignored.
        int msgType = pObj.getByte(4144);
        switch (msgType) {
            
            case 3 :
                byte[] buff = data;
                lastText = null;
                if (buff != null) {
                    // The value read with 16404 is used as the number of input bytes, and the one
                    // read with 16494 as the decoded size. A negative or oversized length, or a
                    // negative decoded size, yields empty text.
                    int len = (int)pObj.getLongValue(16404);
                    int origlen = (int)pObj.getLongValue(16494);
                    if (len < 0 || len > buff.length || origlen < 0) {
                        lastText = "";
                    } else if (len == origlen) {
                        try {
                            lastText = new String(buff, "UTF8"); // unicode conversion
                        } catch (Exception e) {
                            lastText = "";
                        }
                    } else { // inflate
                        // Otherwise the first len bytes are inflated in 1024-byte steps. For
                        // example, len 40 and origlen 120 inflate 40 input bytes into at most 120
                        // output bytes.
                        Inflater decompressor = new Inflater();
                        decompressor.setInput(buff, 0, len);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream(origlen);
                        byte[] output_buff = new byte[1024];
                        while (!decompressor.finished()) {
                            try {
                                int count = decompressor.inflate(output_buff);
                                // An inflater that produces nothing while it needs more input or a
                                // dictionary can never finish, so decoding stops with empty text
                                // instead of looping forever.
                                if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
                                    decompressor.end();
                                    lastText = "";
                                    return;
                                }
                                // Output beyond the announced decoded size stops decoding with
                                // empty text, which bounds the buffer to origlen bytes.
                                if (count > origlen - bos.size()) {
                                    decompressor.end();
                                    lastText = "";
                                    return;
                                }
                                bos.write(output_buff, 0, count);
                            } catch (DataFormatException e) {
                                decompressor.end();
                                lastText = "";
                                return;
                            }
                        }
                        // end releases the inflater's native memory; each early return above calls
                        // it as well.
                        decompressor.end();
                        try {
                            bos.close();
                        } catch (IOException e) {
                            lastText = "";
                        }
                        byte[] output = bos.toByteArray();
                        try {
                            lastText = new String(output, "UTF8");
                        } catch (Exception e) {
                            lastText = "";
                        }
                    }
                } // end if buff != null
                break;
            case 2: // printer data
                // Printer data is dropped while no printer client exists, which is the case before
                // the first successful open.
                if (printerClient != null) {
                    printerClient.sendData(data);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * @param pObj
     */
    public void onPropertyReceived(PropertyObject pObj) {
    }/* end onPropertyReceived */
    
    /**
     *
     * @param response
     */
    public void applySettings(PropertyObject response) {
        // Copies the market names from the host response into client settings, and the message
        // texts and lock type into server settings, each read under its own fixed property id.
        try {
            // The market names share their own try block: if one is rejected, a single error line
            // is printed and the server settings below are still applied.
            clientSettings.setSettingValue("MarketLongName", new String(response.getString(57453)));
            clientSettings.setSettingValue("MarketShortName", new String(response.getString(57454)));
        } catch (InvalidSettingsException e) {
            System.err.println("Error setting market names.");//NOPMD
        }
        // All server settings share one try block, so an InvalidSettingsException on one entry
        // skips every later entry, including LockTypeFromServer.
        try {
            serverSettings.setSettingValue("tn5250EDialogTitle", response.getString(57459));
            serverSettings.setSettingValue("tn5250EMessageUnableToConnect", response.getString(57460));
            serverSettings.setSettingValue("tn5250EMessageNegotiateTimeout", response.getString(57461));
            serverSettings.setSettingValue("tn5250EMessageCommunicationError", response.getString(57462));
            serverSettings.setSettingValue("tn5250EMessageBadServerMagic", response.getString(57463));
            serverSettings.setSettingValue("tn5250EMessageBadServerAuthenticate", response.getString(57464));
            serverSettings.setSettingValue("tn5250EMessageNoProtocol", response.getString(57465));
            serverSettings.setSettingValue("tn5250EMessageConnectionBroken", response.getString(57466));
            serverSettings.setSettingValue("tn5250EMessageRequestDenied", response.getString(57467));
            serverSettings.setSettingValue("tn5250EMessageCannotConnect", response.getString(57468));
            serverSettings.setSettingValue("tn5250EMessageNegotiationFailed", response.getString(57469));
            serverSettings.setSettingValue("tn5250EMessageConnectionClosed", response.getString(57470));
            serverSettings.setSettingValue("tn5250EMessagePrintDenied", response.getString(57471));
            serverSettings.setSettingValue("tn5250EMessageCancelled", response.getString(57472));
            serverSettings.setSettingValue("tn5250EMessageError", response.getString(57473));
            serverSettings.setSettingValue("tn5250EMessageInternalError", response.getString(57474));
            serverSettings.setSettingValue("tn5250EMessagePrinting", response.getString(57475));
            
            serverSettings.setIntegerSettingValue("LockTypeFromServer",
                    response.getInt(8355));
        } catch (InvalidSettingsException ivse) {
            // ignored
        }
    }
    
    /**
     * Open a connection to the host
     * @return 0 on success, an error code otherwise, or null while the connection is pending
     */
    private Integer openConnection(boolean sync) {
        
        // Port must be positive, otherwise 65547 is returned, and Server non-empty, otherwise
        // 65548. Both checks and the connecting message repeat on every poll of an asynchronous
        // open.
        SettingsAccessor settings = getClientSettings();
        
        int port = settings.getIntegerSetting("Port");
        if (port<=0) {
            onStatusMessage("Specified 'Port' parameter is incorrect", true);
            return new Integer(65547);
        }
        
        String server = settings.getStringSetting("Server");
        
        if (server == null || server.equals("")) {
            onStatusMessage("Specified 'Server' parameter is incorrect", true);
            return new Integer(65548);
        }
        
        // set to connecting
        onStatusMessage(getConnectingText(), false);
        
        try {
            // An asynchronous handler may not exist yet, and null keeps the caller in the open
            // step. A ConnectionException becomes an error text, and its own code is returned.
            this.connectionHandler = createConnectionHandler(sync, server, port);
            if (!sync && connectionHandler == null) return null;
        } catch (ConnectionException e) {
            onStatusMessage(buildErrorText(e.getErrorCode(), null, server, port), true);
            return new Integer(e.getErrorCode());
        }
        
        
        
        // The printer client is created only once a handler exists, so the printer methods do
        // nothing before this point of the first connect.
        printerClient = createPrinterClient(this);
        
        return new Integer(0);
    }
    
    /**
     * Overridable factory that openConnection calls on each attempt. The base version hands this
     * session, server and port to ConnectionHandler.create.
     */
    protected ConnectionHandler createConnectionHandler(boolean sync, String server, int port) throws ConnectionException {
        return ConnectionHandler.create(this, server, port);
    }
    
    
    /**
     * Overridable factory for the printer session attached to each newly opened connection.
     */
    protected PrinterSession createPrinterClient(AbstractJTalkSession sess) {
        return new PrinterSession(sess);
    }
    
    /**
     * Get a user-defined error text (if any, return default otherwise)
     */
    private String buildErrorText(int error, String errText, String server, int port) {
        // Chooses a text by error code. 65536 and 65537 share the wrong-algorithm text, 65539 uses
        // the outdated-server text, 65540 the timeout text, and every other code the
        // could-not-connect text. A non-empty user setting replaces the default and is expanded.
        StringBuffer completeErrorText = new StringBuffer();
        String serverText = "Server " + server + " on port " + port + " ";
        
        switch (error) {
            case 65536:
            case 65537:
                String printAlgErrorText = clientSettings.getStringSetting("WrongAlgorithmText");
                if (!"".equals(printAlgErrorText)) {
                    completeErrorText.append(expandText(printAlgErrorText));
                } else {
                    completeErrorText.append(serverText + "is not a valid " + clientSettings.getStringSetting("MarketShortName") + " server");
                }
                break;
            case 65539:
                String outdatedErrorText = clientSettings.getStringSetting("OutdatedServerText");
                if (!"".equals(outdatedErrorText)) {
                    completeErrorText.append(expandText(outdatedErrorText));
                } else {
                    completeErrorText.append(serverText + "is outdated and no longer supported");
                }
                break;
            case 65540:
                String timeoutErrorText = clientSettings.getStringSetting("NegotiationTimeoutText");
                if (!"".equals(timeoutErrorText)) {
                    completeErrorText.append(expandText(timeoutErrorText));
                } else {
                    completeErrorText.append(serverText + "timed out during negotiation");
                }
                break;
            default:
                String errorText = clientSettings.getStringSetting("CouldNotConnectText");
                if (!"".equals(errorText)) {
                    completeErrorText.append(expandText(errorText));
                } else {
                    if (getClientSettings().getBooleanSetting("HideServerInfo")) {
                        completeErrorText.append("Could not connect to server");
                    } else {
                        completeErrorText.append("Could not connect to server " + server);
                        completeErrorText.append(" on port " + port + "");
                    }
                }
        }
        // A non-empty errText follows on its own line; openConnection passes null, so its messages
        // end without it.
        if ((errText != null) && (errText.length() > 0)) completeErrorText.append("\n" + errText);
        return completeErrorText.toString();
    }
    
    
    /**
     * Subclass reaction to a dead connection. negotiate calls it on failure, and receive calls it
     * when reading fails or a blocking read returns nothing.
     */
    public abstract void onConnectionLost();
    
    /**
     * Process a reply
     * @param mf
     */
    protected void handleResponse(PacketHolder mf) {
        // A null packet, as receive returns on failure, is ignored. Otherwise the type-based
        // dispatch comes first, then the fonts and decorators carried in the packet, then the
        // onPacketProcessed hook.
        if (mf == null) return;
        
        dispatchMessage(mf);
        
        if (mf.fonts != null) {
            fontManager.update(mf.fonts);
        }
        if (mf.decorators != null) {
            decoratorManager.update(mf.decorators);
        }
        
        onPacketProcessed(mf);
    }
    
    /**
     * @param sync whether to block until a packet arrives
     * @return
     */
    protected PacketHolder receive(boolean sync) {
        // Without a reader the connection is reported lost. After a blocking read, null also means
        // the connection ended; after a non-blocking read it only means no packet is ready yet.
        if (messageReader == null) {
            onConnectionLost();
            return null;
        }
        try {
            PacketHolder mf = messageReader.read(sync);
            if (sync && mf == null) {
                onConnectionLost();
            }
            return mf;
        } catch (IOException ex) {
            // An IOException counts as a lost connection only for non-blocking reads; a blocking
            // caller just gets null. Any other exception always ends the session.
            System.err.println(Thread.currentThread().getName());
            ex.printStackTrace();
            if (!sync) {
                onConnectionLost();
            }
        } catch (Exception ex) {
            onConnectionLost(); // ends session
            ex.printStackTrace();
        }
        return null;
    }/* end receive */
    /**
     * dispatch the current message received
     */
    protected void dispatchMessage(PacketHolder mf) {
        
        // Packets without a payload carry nothing to dispatch. The byte read with 4137 selects the
        // handler: 7 goes to the dispatcher as a response, 9 sends a keep-alive, 16 answers a
        // setting query with reply type 15, 17 updates cursor and screen, 19 changes host status,
        // and 40 is logged at fine level.
        if (mf.payload == null) return;
        
        int messageType = mf.payload.getByte(4137);

        switch (messageType) {
            case 7:
                handleHostFieldAck(mf);
                break;
            case 9:
                flushOutput();
                break;
            case 16:
                handleSettingQuery(mf, 15);
                break;
            case 17:
                handleCursorUpdate(mf);
                break;
            case 19:
                handleStatusChange(mf);
                break;
            case 40:
                LOGGER.fine(mf.payload.getString(57356));
                break;
            default:
                break;
        } 
    } /* end dispatchMessage */
    
    private void handleHostFieldAck(PacketHolder mf) {
        // The index arrives as a signed byte; adding 256 maps negatives back into 0 to 255, so -1
        // becomes 255, before it goes to hostFieldCache.handleResponse with the packet.
        int idx = mf.payload.getByte(4096);
        if (idx<0) idx += 256;
        hostFieldCache.handleResponse(idx, mf);
    }
    /**
     * Answers the host by sending a keep-alive on the output channel; a write failure is swallowed
     * here.
     */
    private void flushOutput() {
        try {
            outputChannel.sendKeepAlive();
        } catch (IOException ex) {
        }
    }
    
    private void handleCursorUpdate(PacketHolder mf) {
        // Takes screen text, encoding, cursor rectangle origin and status from the packet;
        // ScreenState.update applies only the parts that changed and fires the matching events.
        String scrStr = mf.payload.getString(57366);
        String encoding = mf.payload.getString(57903);
        setCharEncoding(encoding);
        
        RectProperty cursor = mf.payload.getRect();
        Point cPos = new Point(cursor.x, cursor.y);
        
        int status = mf.payload.getInt(8300);
        
        
        screenState.update(cPos, scrStr, status);
        
        // The first cursor update after connect moves hostStatus to 1 and tells listeners once.
        // Later updates send nothing while it stays 1.
        if (hostStatus != 1) {
            hostStatus = 1;
            listenerSupport.notifyConnectionStatusChanged(hostStatus);
        }
        
        return;
        
    }/*end handleCursorUpdate */
    
    private void handleStatusChange(PacketHolder mf) {
        int status = mf.payload.getInt(8299);
        String errText = mf.payload.getString(57501);
        
        
        // Values above 65000 are read as negatives in 16-bit form: 65534 becomes -2 and 65535
        // becomes -1.
        if (status > 65000) {
            status = status - 65536;
        }
        // Mapping to hostStatus: -2 gives 5 and stops the session, -1 gives 4, 1 and 2 give 3 and
        // call onStatusChange, 3 gives 2. Any other value sets -1 and returns without telling
        // listeners.
        switch (status) {
            case -2:
                hostStatus = 5;
                // onServerStop runs stopSession, so the shutdown's own stopped and status-0 events
                // go out before the notification with 5 below.
                onServerStop();
                break;
            case -1:
                hostStatus = 4;
                break;
            case 1:
            case 2:
                hostStatus = 3;
                // The base onStatusChange shuts down without a status event, so listeners then
                // receive only the 3 sent below.
                onStatusChange(3, errText);
                break;
            case 3:
                hostStatus = 2;
                break;
            default:
                hostStatus = -1;
                return; // not displayed
        }
        
        listenerSupport.notifyConnectionStatusChanged(hostStatus);
    }
        
    private void handleSettingQuery(PacketHolder mf, int msgType) {
        // A name starting with + is local to this session: "+foo" becomes "session_<id>_foo",
        // using the host session id. A lone "+" is kept as it is.
        String name = mf.payload.getString(57344);
        
        final String value;
        
        
        if (name.length()>1 && name.charAt(0)=='+') {
            name = "session_"+getIHostSession().getId()+"_"+name.substring(1);
        }
        
        // Known client settings are answered from clientSettings; any other name goes to
        // getDefaultSetting, which returns an empty string in this class.
        if (clientSettings.isValidSetting(name)) {
            value = clientSettings.getStringSetting(name);
            
        } else {
            value = getDefaultSetting(name);
        }
        
        
        try {
            // The reply carries msgType (15 from dispatchMessage), the value read with 8238 from
            // the query, and the setting value. A send failure is printed, and the query goes
            // unanswered.
            getMessageSender().send(new OisRequest(msgType, mf.payload.getInt(8238), value));
        } catch (Exception e) {
            
            
            System.out.println(e);
        }
        
        
    }
    
    
    /**
     * Hook for names the client settings do not know; whatever it returns is sent back to the host
     * as the value.
     */
    protected String getDefaultSetting(String key) {
        return "";
    }
    
    protected void onPacketReceived(PacketHolder mf) {
        
    }
    
    /**
     * Called by handleResponse after dispatch and the font and decorator updates; empty here.
     */
    protected void onPacketProcessed(PacketHolder mf) {
        
    }
    
    
    
    /**
     * Close all streams and sockets in case of disconnect or unintentional close.
     */
    protected void closeAll() {
        
        // Closes output, socket and printer client where present and drops the reader. connecting
        // is left as it is, so callers that end a connection clear it themselves, as connect and
        // shutdown do.
        if (outputChannel != null) outputChannel.close();
        if (connectionHandler != null) this.connectionHandler.closeConnection();
        if (printerClient != null) printerClient.shutdown();
        
        messageReader = null;
        
    }/* end closeAll */
    
    /** Stops the session when the server stops */
    private void onServerStop() {
        // Goes through stopSession, so a host status of -2 triggers the full shutdown including
        // the status-0 event.
        stopSession();
    } /* end onServerStop */
    
    public void markDisconnected() {
        disconnected = true;
    }
    
    public Point getCursor() {
        // Last non-zero cursor accepted by ScreenState.update; null until the first such update.
        return screenState.cursor;
    }
    
    /**
     * return a hash code built from the local host name, host address, java version and user name
     */
    public String getClientFingerprint() {
        // Joins host name, address, Java version and user name with colons and returns the decimal
        // String.hashCode of the result, which may be negative. Returns null when the local host
        // cannot be resolved.
        InetAddress thisMachine = null;
        try {
            thisMachine = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return null;
        }
        
        String hn = thisMachine.getHostName();
        String ip = thisMachine.getHostAddress();
        String jv = System.getProperty("java.version");
        String ur = System.getProperty("user.name");
        
        String code = Integer.toString((hn + ":" + ip + ":" + jv + ":" + ur).hashCode());
        return code;
    }
    
    /**
     * Handle status change notification from the host; shuts the session down.
     * @param code
     */
    protected void onStatusChange(int code, String message) {
        // Base reaction to host status 1 or 2: a shutdown without its status-0 event, whatever the
        // code and message.
        shutdown(false);
    }
    
    protected void onSessionStatus(int status){
       // Also shuts down without the status-0 event, whatever the status passed in.
       shutdown(false);
    }
    
    private static boolean containsToken(String list, String toFind) {
        // Tells whether toFind occurs in list as one whole comma-separated entry. In "A,B,C", "B"
        // matches at index 2, with a comma before and after it, while "A,BB" holds no entry "B".
        // Each occurrence is checked until one sits on both boundaries.
        int listLen = list.length();
        int toFindLen = toFind.length();
        
        int i = list.indexOf(toFind);
        while(i >= 0) {
            boolean startsOk = (i == 0) || list.charAt(i - 1) == ',';
            if (startsOk && (listLen == i + toFindLen)) return true;
            if (startsOk && (list.charAt(i + toFindLen) == ',')) return true;
            i = list.indexOf(toFind, i + 1);
        }
        return false;
    }
    
    /**
     * wait for a position on the screen
     */
    public String waitForScreen(String position, int timeout, int returnCode[]) {
        // Waits up to timeout ms while no reply is pending, until containsToken(position,
        // testText) holds. position is the list and the screen text the token, so the whole text
        // must equal one comma-separated entry. Returns the text with code 0, or null with 14 when
        // stopped or inactive and 22 on timeout or interruption.
        long timeElapsed = 0;
        String testText;
        synchronized (screenBuffer) {
            while (timeout>0) {
                if (stopping || !isActive()) {
                    if (returnCode!=null) returnCode[0] = 14;
                    return null;
                }
                timeElapsed = System.currentTimeMillis();
                testText = screenBuffer.toString();
                if (!pendingReply && containsToken(position, testText)) {
                    if (returnCode!=null) returnCode[0] = 0;
                    return testText;
                }
                try {
                    // Woken by setScreenText or setPendingReply. The loop then subtracts the time
                    // actually waited, so a 5000 ms budget that wakes after 1200 ms continues with
                    // 3800 ms.
                    screenBuffer.wait(timeout);
                } catch (Exception e) {
                    if (returnCode!=null) returnCode[0] = 22;
                    return null;
                }
                timeout -= (System.currentTimeMillis()-timeElapsed);
            }
        }
        
        // Reached when the budget is used up; a timeout of 0 or less gets here at once with 22.
        if (returnCode!=null) returnCode[0] = 22;
        return null;
    }/* end waitForScreen */
    
    /**
     * Flag 1 marks a reply pending, and any other value clears it. notify wakes one thread on
     * waitLock and one on screenBuffer so they recheck. Locks are always taken in the order
     * waitLock, then screenBuffer.
     */
    public void setPendingReply(int flag) {
        synchronized (waitLock) {
            if (flag==1) {
                pendingReply = true;
            } else { // any other status
                pendingReply = false;
            }
            waitLock.notify();
            synchronized(screenBuffer) {
                screenBuffer.notify();
            }
        }
    } /* end setPendingReply */
    
    /**
     * Replaces the buffer contents under its monitor and wakes one waitForScreen caller;
     * ScreenState.update calls it whenever the screen text changes.
     */
    public void setScreenText(String str){
        synchronized (screenBuffer) {
            screenBuffer.setLength(0);
            screenBuffer.append(str);
            screenBuffer.notify();
        }
    }
    
    /**
     * Notification that the cursor position has changed. Does nothing here.
     */
    public void onCursorMoved(Point p) {
    }/* end onCursorMoved */
    
    /**
     * Wait until no reply is pending
     * @param timeout timeout in milliseconds; a negative value waits without limit
     */
    public int waitForReply(long timeout) {
        // Returns 0 when no reply is pending, 14 when the session stops or turns inactive while
        // waiting, and 22 when time runs out. Any timeout of -1 or below waits in 100 ms slices
        // with no limit, because remaining is then never reduced. A timeout of 0 returns at once.
        long remaining = timeout;
        long t = 0;
        synchronized (waitLock) {
            if (timeout<=-1) remaining = 100;
            while (pendingReply && remaining>0) {
                t = System.currentTimeMillis();
                if (stopping || !isActive()) return 14;
                
                try {
                    waitLock.wait(remaining);
                } catch (InterruptedException e) {
                }
                // Only a finite timeout is counted down: 1000 ms with a wake-up after 300 ms
                // leaves 700.
                if (timeout>-1) {
                    remaining -= System.currentTimeMillis() - t;
                }
            }
        }
        
        if (!pendingReply) return 0;
        
        return 22;
    }/* end waitForReply */
    
    public void setCertificateChainText(String text) {
        certificateChainText = text;
    }
    
    public String getCertificateChainText() {
        return certificateChainText;
    }
    
    /**
     * return the last text received
     * @return
     */
    
    public String getLastText() {
        return lastText;
    }
    
    public void setCipherSpecText(String text) {
        cipherSpecText = text;
    }
    
    public String getCipherSpecText() {
        return cipherSpecText;
    }
    
    
    public abstract boolean processCommand(OisRequest command);
    
    public abstract void dispatchCommand(OisRequest command);
    
    /**
     *
     * @param function
     * @param parameters
     */
    public void onScriptMessage(String function, String parameters) {
    }
    
    
    /**
     * Console fallback: prints keystore and alias, then reads user and password from standard
     * input and returns them as {user, password}. An empty user entry takes defaultUser when one
     * is given. A read error leaves the fields not yet read empty.
     */
    public String[] promptCredentials(String keystoreLocation, String alias, String defaultUser) {
        System.out.println(keystoreLocation);
        System.out.println(alias);
        if(defaultUser != null && defaultUser.length() > 0)
            System.out.print("User [" + defaultUser + "]: ");
        else
            System.out.print("User: ");
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String userid = "";
        String pw = "";
        try {
            userid = reader.readLine();
            if(defaultUser != null && defaultUser.length() > 0 && userid.length() == 0)
                userid = defaultUser;
            System.out.print("Password: ");
            
            pw = reader.readLine();
        } catch (IOException e) {
            
        }
        
        
        
        return new String[] { userid, pw };
    }
    
    public void onScriptEvent(String message) {
    
    }
    
    private void setCharEncoding(String charEncodingName) {
        charEncoding = charEncodingName;
    }
    
    public String getCharEncoding2() {
        return charEncoding;
    }
    
    public SettingsAccessor getServerSettings() {
        return serverSettings;
    }
    
    /**
     * Static, so the flag applies to every session in the class loader.
     */
    public static void setDebugMode(boolean isDebugMode) {
        debugMode2 = isDebugMode;
    }
    
    protected static boolean isDebugMode() {
        return debugMode2;
    }
    
    /**
     * Null until negotiation has built the sender.
     */
    public MessageSender getMessageSender() {
        return messageSender;
    }
    
    public CommandDispatcher getHostFieldCache() {
        return hostFieldCache;
    }
    
    /**
     *
     * @param code
     * @param message
     */
    public boolean acceptsStatus(int code, String message) {
        // Base version accepts every status code and message.
        return true;
    }
    
    
    public IHostSession getIHostSession() {
        return hostSession;
    }
    
    public String getSessionName() {
        return sessionName;
    }
    
    public void setPrinterClientName(String printerClientName) {
        // Stored on the host as the script global PRINTERCLIENTNAME through the String overload of
        // scriptGlobalSet.
        hostSession.scriptGlobalSet("PRINTERCLIENTNAME", printerClientName);
    }
    
    
    public boolean isPrinterClientConnected() {
        if (printerClient!=null) return printerClient.isConnected();
        else return false;
    }
    
    /**
     * Same path a host cursor update takes: ScreenState applies only what changed and fires the
     * matching events.
     */
    public void updateScreenState(Point cursor, String text, int status){
        screenState.update(cursor, text, status);
    }
    
    /**
     * ScreenState.setStatus ignores 0 and values equal to the current status.
     */
    public void setScreenStatus(int status){
        screenState.setStatus(status);
    }
    
    /**
     * This and the other printer methods do nothing before openConnection has created the printer
     * client.
     */
    public void connectPrinterClient() {
        if (printerClient!=null) {
            printerClient.connect();
        }
    }
    
    public void disconnectPrinterClient() {
        if (printerClient!=null) {
            printerClient.disconnect();
        }
    }
    
    public void addPrinterClientConnectionListener(PrinterClientConnectionListener l) {
        if (printerClient!=null) {
            printerClient.addListener(l);
        }
    }
    
    public void removePrinterClientConnectionListener(PrinterClientConnectionListener l) {
        if (printerClient!=null) {
            printerClient.removeListener(l);
        }
    }
    
    /**
     * Passes a null executor, leaving the choice of scheduler to KeepAliveOutputStream.
     */
    public void scheduleKeepAlive(int heartbeatInterval) {
        startKeepAlive(heartbeatInterval, (ScheduledExecutorService)null);
    }
    
    public void startKeepAlive(int heartbeatInterval, ScheduledExecutorService keepaliveExecutor) {
        // outputChannel exists only after negotiation, so keep-alive can start only on a
        // negotiated connection.
        outputChannel.enableKeepAlive(heartbeatInterval, keepaliveExecutor);
    }
    
    public void setKerberosTicket(byte[] kerberosServiceTicket) {
        this.kerberosTicket = kerberosServiceTicket;
    }
    
    public byte[] getKerberosTicket() {
        return this.kerberosTicket;
    }
    
    public FontManager getFontManager() {
        return fontManager;
    }
    
    public DecoratorManager getDecoratorManager2() {
        return decoratorManager;
    }
    
    protected void logTermination() {
        Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.INFO, "Terminating application.");
    }
    
    public abstract void sendCommand(OisRequest oisRequest);
    public abstract OisRequest createCommand(int protocol);
    public abstract OisRequest[] getPendingCommands();
    
    /** Last known cursor position, screen text and status of the host screen */
    class ScreenState {
        private Point cursor;
        private String screenText;
        /**
         * Last status from the host. notifyInputInhibited reports true exactly when it is 1. A
         * status of 0 from the host never overwrites it.
         */
        public int status = 1;
        
        /**
         * Starts with no cursor, no text and status 0, so the first non-zero status always counts
         * as a change.
         */
        public ScreenState() {
            cursor = null;
            screenText = null;
            status = 0;
        }
        
        public Point getCursor() {
            return cursor;
        }
        
        public String getScreenText() {
            return screenText;
        }
        
        /**
         * Applies each part only if it is new: a null, (0,0) or unchanged cursor is skipped, as is
         * null, empty or unchanged text. The status is applied before the screen-changed event is
         * fired.
         */
        public synchronized void update(Point newCursor, String text, int newStatus) {
            if (newCursor != null && !newCursor.equals(new Point(0, 0)) && !newCursor.equals(this.cursor)) {
                this.cursor = newCursor;
                onCursorMoved(newCursor);
            }
            boolean textChanged = false;
            if (text != null && text.length() > 0 && !text.equals(screenText)) {
                screenText = text;
                // setScreenText wakes a waitForScreen caller, which then tests the new text.
                setScreenText(text);
                textChanged = true;
            }
            setStatus(newStatus);
            if (textChanged) {
                listenerSupport.notifyScreenChanged(text);
            }
        }
        
        /**
         * A change to a non-zero status also updates pendingReply, pending for 1 and cleared
         * otherwise, and tells listeners whether input is inhibited. For example, going from 1 to
         * 2 clears the pending reply and reports false.
         */
        public synchronized void setStatus(int newStatus) {
            // a status of 0 leaves the current one unchanged
            if (newStatus != status && newStatus != 0) {
                status = newStatus;
                setPendingReply(status);
                listenerSupport.notifyInputInhibited(newStatus == 1);
            }
        }
    }
    
    /**
     * States of an AsyncHostSession start: STOPPED before startAsync, STARTING while polling, and
     * STARTED or FAILED once connect returned a result.
     */
    protected enum SessionState {
        STOPPED
        , STARTING
        , STARTED
        , FAILED
    }
    
    /**
     * Receives the outcome of an asynchronous start; pollStartup calls one of the two methods when
     * connect first returns a result.
     */
    public static interface StartCallback {
        public void onStarted();
        public void onFailed(Integer error);
    }
    
    /**
     * Synchronous host API returned by getIHostSession. Host queries go out as OisRequest objects
     * through hostFieldCache, and the handle of each answered request becomes the last error code.
     * Cursor, status and screen name are answered locally from ScreenState.
     */
    protected class HostSessionImpl implements IHostSession {
        /**
         * Comment for {@code sessionId}
         */
        private final String sessionId;
        /**
         * Result of the latest call: a request handle for host requests, a wait, flush or stop
         * code, or 0 for local queries.
         */
        private int lastErrorCode = 0;
        /**
         * When true, hostFieldPutData only records writes in hostFieldCache, and they reach the
         * host with the next flush.
         */
        private boolean cacheHostFieldPutData = false;
        
        public HostSessionImpl(String sid) {
            this.sessionId = sid;
        }
        
        protected void setLastErrorCode(int result) {
            lastErrorCode = result;
        }
        
        public int getLastErrorCode() {
            return lastErrorCode;
        }
        
        /**
         * Sets the process-wide realm, KDC and JAAS configuration properties, which affect every
         * later login in the JVM, then logs in with the JaasClient entry. jaas.conf is used when
         * useCache is set, jaaslogin.conf otherwise. Any failure is logged and gives null.
         */
        private LoginContext loginKerberos(String kdc, String domain, boolean useCache) {
            // Clearing the installed Configuration makes the next LoginContext read the file named
            // by the property set below.
            Configuration.setConfiguration(null);
            System.setProperty("java.security.krb5.realm",domain);
            System.setProperty("java.security.krb5.kdc",kdc);
            try {
                // The resource URL is decoded so escapes such as %20 in the path become plain
                // characters before it serves as the configuration location.
                System.setProperty("java.security.auth.login.config",
                        URLDecoder.decode((useCache) ? Messages.class.getResource("jaas.conf").toExternalForm() : Messages.class.getResource("jaaslogin.conf").toExternalForm(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, e1.getMessage());
            }
            LoginContext lc = null;
            try {
                lc = new LoginContext("JaasClient", getCallbackHandler());
            } catch (LoginException le) {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, le.getMessage());
            } catch (SecurityException se) {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, se.getMessage());
            }
            if (lc != null) {
                try    {
                    lc.login();
                } catch (Exception can) {
                    Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, can.getMessage());
                    lc = null;
                }
            }
            return lc;
        }
        
        /**
         * Console prompts through TextCallbackHandler; an override can supply a different handler
         * for the Kerberos login.
         */
        public CallbackHandler getCallbackHandler() {
            return new TextCallbackHandler();
        }
        
        /**
         * Start the current session
         *
         */
        public synchronized int startSession() {
            // Gets a Kerberos token first when the Kerberos settings are complete, then connects
            // synchronously and returns the code from connect.
            byte[] ks = requestKerberosTicket();
            if (ks != null) {
                setKerberosServiceTicket(ks);
            }
            return AbstractJTalkSession.this.connect(true);
        }
        
        protected byte[] requestKerberosTicket() {
            SettingsAccessor settings = AbstractJTalkSession.this.getClientSettings();
            // Kerberos is used only when KerberosHost, KerberosKdc and KerberosRealm are all
            // non-empty. Otherwise, or after any login or GSS failure, null is returned and the
            // session connects without a ticket.
            String host = settings.getStringSetting("KerberosHost");
            String kdc = settings.getStringSetting("KerberosKdc");
            String realm = settings.getStringSetting("KerberosRealm");
            String server = host;
            if (server.length() > 0 && kdc.length() > 0 && realm.length() > 0) {
                LoginContext lc = loginKerberos(kdc, realm, settings.getBooleanSetting("KerberosUseCache"));
                if (lc != null) {
                    final Subject subject = lc.getSubject();
                    // Runs as the logged-in subject so that GSS can find its credentials; the name
                    // of the subject's first principal becomes the client name.
                    return Subject.doAs(subject, new PrivilegedAction<byte[]>() {
                        public byte[] run() {
                            String principal = ((Principal)subject.getPrincipals().iterator().next()).getName();
                            GSSManager manager = GSSManager.getInstance();
                            try {
                                // Identify the user that is executing the call
                                Oid krb5Oid = new Oid("1.2.840.113554.1.2.2");
                                GSSName clientName = manager.createName(principal, GSSName.NT_USER_NAME,krb5Oid);
                                GSSCredential clientCreds = manager.createCredential(clientName,GSSCredential.DEFAULT_LIFETIME,krb5Oid,GSSCredential.INITIATE_ONLY);
                                // The target is the service krbsvr400 on the Kerberos host, given
                                // as a host-based service name and canonicalised for the Kerberos
                                // mechanism.
                                GSSName aserverName = manager.createName("krbsvr400@"+server, GSSName.NT_HOSTBASED_SERVICE);
                                GSSContext context = manager.createContext(aserverName.canonicalize(krb5Oid),krb5Oid,clientCreds,GSSContext.INDEFINITE_LIFETIME);
                                // With an empty input token, initSecContext returns the first
                                // context token, and that becomes the stored ticket.
                                return context.initSecContext(new byte[0],0,0);
                            } catch (Exception t) {
                                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, t.getMessage());
                            }
                            return null;
                        }
                    });
                }
            }
            return null; // no ticket
        }
        
        /**
         * {@inheritDoc} <code>stopSession</code>
         */
        public synchronized int stopSession() {
            // Records the shutdown result, 0, 131073 or 131074, as the last error code.
            setLastErrorCode(AbstractJTalkSession.this.stopSession());
            return getLastErrorCode();
        }
        
        /**
         * {@inheritDoc} <code>flushHostFieldPutDataCache</code>
         */
        public int flushHostFieldPutDataCache() {
            return AbstractJTalkSession.this.hostFieldCache.flushRecords();
        }
        
        /** internal send and wait for reply */
        protected Object sendAndWait(OisRequest oisRequest) {
            // Hands the request to hostFieldCache.send. Once that returns, the request's handle
            // becomes the last error code, and its attachment is the reply value, which each
            // caller casts to the type it expects.
            AbstractJTalkSession.this.hostFieldCache.send(oisRequest);
            setLastErrorCode(oisRequest.getHandle());
            return oisRequest.getAttachment();
        }
        /** internal */
        protected void sendAsync(OisRequest oisRequest, final IHostSessionAsync.IHostFunctionResultCallback<Object> attachmentFuture) {
            // Like sendAndWait, but the dispatcher calls back later. The wrapper stores the handle
            // as last error code before passing the attachment on, so the code is current when the
            // caller's callback runs.
            AbstractJTalkSession.this.hostFieldCache.sendAsync(oisRequest, new IHostSessionAsync.IHostFunctionResultCallback<OisRequest>() {
                public void callback(OisRequest respondedOisRequest) {
                    HostSessionImpl.this.setLastErrorCode(respondedOisRequest.getHandle());
                    attachmentFuture.callback(respondedOisRequest.getAttachment());
                }
            });
        }
        
        /**
         * is the current session running ?
         */
        public boolean isRunning() {
            // Local query: clears the last error code and reports isActive without asking the
            // host.
            setLastErrorCode(0);
            return AbstractJTalkSession.this.isActive();
        }
        
        /**
         * get the cursor position
         */
        public Point hostCursorGet() {
            setLastErrorCode(0);
            return AbstractJTalkSession.this.getCursor();
        }
        /** Move the cursor to a position
         *  @return Handle for the instruction.
         */
        public int hostCursorPut(Point p) {
            // Row comes before column: the request carries p.y, then p.x, then 0.
            OisRequest request = new OisRequest(2, p.y, p.x, 0);
            sendAndWait(request);
            return request.getHandle();
        }
        
        /** get the current session size
         * @return Dimension object where current width and height are set to the current screen size
         */
        public Dimension hostDimensionsGet() {
            return (Dimension)sendAndWait(new OisRequest(3));
        }
        
        /** get the code page on the host system
         * @return integer with code page number
         */
        public int hostCodePageGet() {
            Integer result = (Integer)sendAndWait(new OisRequest(23));
            // A missing reply value is reported as -1.
            if ( result != null ) {
                return result.intValue();
            } else {
                return -1;
            }
        }
        
        /** Place the cursor in the specified field.
         *  @param   name   Name of the field
         *  @param   offset Position within the field. 0 implies the beginning.
         *  @return Handle for the instruction
         *
         */
        public int hostFieldCursorSet(String name, int offset) {
            OisRequest request = new OisRequest(35, offset, name);
            sendAndWait(request);
            return request.getHandle();
        }
        
        /** get the data from a field.
         *  @param   name  Name of the field
         *  @return Contents of the field or null if an error occurred.
         */
        public String hostFieldGetData(String name) { // get data from field
            return (String)sendAndWait(new OisRequest(4,name));
        }
        
        /**
         * <code>hostFieldGetAllLineData</code>  {@inheritDoc}
         *
         * @param fieldName
         * @return
         */
        public String hostFieldGetAllLineData(String fieldName, char lineIndicator) { // get all line data from field
            return (String)sendAndWait(new OisRequest(26,lineIndicator, fieldName));
        }
        
        /**
         * <code>hostFieldGetLineData</code>  {@inheritDoc}
         *
         * @param fieldName
         * @param lineNumber
         * @return
         */
        public String hostFieldGetLineData(String fieldName, int lineNumber) {// get line data from field
            return (String)sendAndWait(new OisRequest(27, lineNumber, fieldName));
        }
        
        
        /** get field property
         * @param name  Name of the field to query
         * @param code  Property code.
         * @return  -1 if an error value occurred.
         */
        public int hostFieldGetProp(String name, int code) {
            Integer result = (Integer)sendAndWait(new OisRequest(5, code, name));
            if ( result != null ) {
                return result.intValue();
            } else {
                return -1;
            }
        }
        
        /**
         * <code>hostFieldlistGetData</code>  {@inheritDoc}
         *
         * @param fieldName
         * @return
         */
        public String hostFieldlistGetData(String fieldName) { // get data from field
            return (String)sendAndWait(new OisRequest(29, fieldName));
        }
        
        /** put data into the field
         * @param name  Name of the field
         * @param offset    Offset into the field.  0 is the first position in the field.
         * @param value Value to store in the field
         */
        public int hostFieldPutData(String name, int offset, String value) {
            
            // In caching mode the write is only recorded and 0 is returned. It reaches the host
            // with the next flush from flushHostFieldPutDataCache, setCacheHostFieldPutData(false)
            // or hostScreenPutString.
            if (cacheHostFieldPutData) {
                hostFieldCache.addRecord(name, offset, value);
                return 0;
            } else {
                // The request carries offset and offset+1, so a write at the field start sends 0
                // and 1.
                OisRequest request = new OisRequest(6,offset, offset+1 , 0 , name, value);
                sendAndWait(request);
                return request.getHandle();
            }
        }
        
        /** Send fkey to field
         * @param name Name of field
         * @param offset Offset to send key
         * @param key Key to send
         * @return  Handle of instruction
         */
        public int hostFieldSendKey(String name, int offset, String key) {
            OisRequest request = new OisRequest(22, offset, name, key);
            sendAndWait(request);
            return request.getHandle();
        }
        
        /**
         * {@inheritDoc} <code>setCacheHostFieldPutData</code>
         */
        public int setCacheHostFieldPutData(boolean value) {
            // Turning caching off first flushes the records cached so far and returns the flush
            // result. Turning it on, or off while already off, returns 0.
            setLastErrorCode(0);
            if (!value) {
                if (cacheHostFieldPutData) {
                    setLastErrorCode(hostFieldCache.flushRecords());
                }
            }
            cacheHostFieldPutData = value;
            return getLastErrorCode();
        }
        
        /** get the string at a specific line
         * @param  line to get (0 = first line in the screen)
        
         * @return  Line requested or null if an error is received.
         */
        public String hostScreenGetLine(int line) {
            return (String)sendAndWait(new OisRequest(7,line,0,0));
        }
        
        
        /**
         * <code>hostScreenGetColor</code>  {@inheritDoc}
         *
         * @param startLine
         * @param endLine
         * @param offset
         * @return
         */
        public String hostScreenGetColor(int startLine, int endLine, int offset) {
            return (String)sendAndWait(new OisRequest(37, startLine, endLine, offset));
        }
        
        
        
        /** get raw data from the screen
         * @param position  Position in the screen to start
         * @param count    number of bytes to retrieve
         * @return  Data from the screen
         */
        public String hostScreenGetRaw(Point position, int count) {
            return (String)sendAndWait(new OisRequest(8, position.y, position.x, count));
        }
        
        
        /**
         * @param rect
         */
        public String hostScreenGetRect(Rectangle rect) {
            // Width and height are packed into one value, width in the high byte: 80 by 24 gives
            // 80*256+24 = 20504. Each is masked to 8 bits, so a width of 300 wraps to 44.
            return (String)sendAndWait(new OisRequest(9, rect.y, rect.x, (rect.width & 0xFF)*256 + (rect.height & 0xFF)));
        }
        
        /** get the string at a specific position on the screen
         * @param pos  position  (0 = first line in the screen)
         * @param count number of bytes to retrieve
         * @return  String requested
         */
        public String hostScreenGetString(Point pos, int count) {
            return (String)sendAndWait(new OisRequest(10, pos.y, pos.x, count));
        }
        
        
        /** Sends a string to the host screen after flushing the cached field data.
         *  Except for Attention, Reset and System Request, it first waits until no reply is pending.
         *  @param data literal String that gets sent to the screen
         *  @return Handle of the instruction, or the error code of the flush
         */
        public synchronized int hostScreenPutString(String data) {
            // Cached field writes go out first so they reach the host before the screen input; a
            // non-zero flush result is returned without sending anything.
            setLastErrorCode(hostFieldCache.flushRecords());
            if (getLastErrorCode()!=0) return getLastErrorCode();
            // Other input waits with no time limit until the previous reply has arrived; the three
            // literal names Attention, Reset and System Request are sent even while a reply is
            // pending.
            if (!"Attention".equals(data)
                    && !"Reset".equals(data)
                    && !"System Request".equals(data)) {
                waitForReply(-1);
            }
            
            OisRequest request = new OisRequest(11, data);
            sendAndWait(request);
            return request.getHandle();
        }
        /**
         *      findHostStringByName searches returns the keystring
         *      from the internal key array
         */
        public String findHostStringByName(String key) {
            // Looks up keyNameTable, stored as pairs of name and host string, ignoring case and
            // surrounding blanks: " f5 " gives "@5". The first matching name wins, and an unknown
            // name gives null.
            key = key.trim();
            int i = 0;
            int len = keyNameTable.length/2;
            
            String retStr = null;
            
            for (i=0; i<len;i++) {
                if (keyNameTable[i*2].equalsIgnoreCase(key)) {
                    retStr = keyNameTable[i*2+1];
                    break;
                }
            }
            
            return retStr;
        }/* end findHostStringByName */
        
        /**
         * {@inheritDoc} <code>hostScreenSendKey</code> <code>hostScreenSendKey</code>
         */
        public int hostScreenSendKey(String keyName) {
            // change key name to ascii
            String keyString = findHostStringByName(keyName);
            // The mapped string goes through hostScreenPutString, with its flush and reply wait;
            // an unknown key name returns 1 without sending anything.
            if (keyString!=null) {
                return hostScreenPutString(keyString);
            }
            return 1; // error
        }/* end hostScreenSendKey */
        
        /**
         * {@inheritDoc} <code>hostSessionQueryStatus</code>
         */
        public int hostSessionQueryStatus() {
            setLastErrorCode(0);
            // Answered locally from ScreenState, which exists only after a connect.
            return AbstractJTalkSession.this.screenState.status;
        }
        
        /**
         * {@inheritDoc} <code>addHostSessionListener</code> <code>addHostSessionListener</code>
         */
        public synchronized void addHostSessionListener(IHostSessionListener hsl) {
            AbstractJTalkSession.this.listenerSupport.addListener(hsl);
        }
        
        /**
         * {@inheritDoc} <code>removeHostSessionListener</code> <code>removeHostSessionListener</code>
         */
        public synchronized void removeHostSessionListener(IHostSessionListener hsl) {
            AbstractJTalkSession.this.listenerSupport.removeListener(hsl);
        }
        
        private String queryNameText(int nameType) {
            // Type 5, used by hostNameScreenGet, is answered from the locally held screen text
            // without a host round trip. Other types go to the host as request 13.
            if (nameType==5) {
                setLastErrorCode(0);
                return AbstractJTalkSession.this.screenState.screenText;
            } else {
                return (String)sendAndWait(new OisRequest(13, nameType));
            }
        }
        
        /** get the names of all fields
         * @return names of the fields
         */
        public String hostNameAllFieldsGet() {
            return (String)queryNameText(10);
        }
        
        
        /**
         * <code>hostNameFieldGet</code>   {@inheritDoc}
         */
        public String hostNameFieldGet() {
            return (String)queryNameText(7);
        }
        
        /**
         * <code>hostNameScreenGet</code>   {@inheritDoc} Query the name of the host screen
         */
        public String hostNameScreenGet() {
            return (String)queryNameText(5);
        }
        
        
        public String hostWaitForScreen(String position, int timeout) {
            // Seconds to milliseconds, so 3 becomes 3000.
            return hostWaitForScreenMs(position, timeout*1000);
        }
        public String hostWaitForScreenMs(String position, int timeoutMs) {
            // Blocks the calling thread in waitForScreen and stores its return code, 0, 14 or 22,
            // as the last error code.
            int result[]=new int[1];
            result[0] = 0;
            String screen = waitForScreen(position, timeoutMs, result);
            
            setLastErrorCode(result[0]);
            
            return screen;
        }
        
        public String hostWaitForScreen(List<?> liste, int timeout) {
            return hostWaitForScreenMs(liste, timeout*1000);
        }
        public String hostWaitForScreenMs(List<?> liste, int timeout) {
            
            // Joins the String elements, each followed by a comma, and skips all other elements:
            // ["A", 5, "B"] gives "A,B,". That string becomes the position list for waitForScreen.
            Iterator<?> it = liste.iterator();
            StringBuffer buff = new StringBuffer();
            
            while ( it.hasNext() ) {
                Object obj = it.next();
                if ( obj instanceof String ) {
                    buff.append(obj).append(",");
                }
            }
            return hostWaitForScreenMs( buff.toString(), timeout );
        }
        
        //////////////////////////////////////////////////////////////////////
        /** Command a session driver to wait for the given event.
         *  @param ev  the event to wait for; it is sent in double quotes
         *  @param timeout  Timeout
         *  @param dialogTitle The dialog title text
         *  @return Handle of the instruction
         */
        public int hostWaitForEvent(String ev, int timeout, String dialogTitle) {
            // The event name is sent wrapped in double quotes, so ready is sent as "ready".
            OisRequest request = new OisRequest(34, timeout, "\"" + ev + "\"", dialogTitle);
            sendAndWait(request);
            return request.getHandle();
        }
        
        //////////////////////////////////////////////////////////////////////
        // SCRIPTING ENGINE COMMANDS
        //////////////////////////////////////////////////////////////////////
        
        /**
         * Call a script function.
         *
         * @param function
         */
        public void scriptCall(String function) {
            sendAndWait(new OisRequest(16, function));
        }
        
        /**
         * Execute a script function.
         * @param function
         */
        public void scriptExec(String function) {
            sendAndWait(new OisRequest(17, function));
        }
        
        /**
         * Returns the value of a named global script variable.
         *
         * @param name  name of the variable requested
         */
        public Object scriptGlobalGet(String name) {
            return sendAndWait(new OisRequest(18, name));
        }
        
        
        /**
         * Returns a named global script variable as a JSON string.
         * @param name
         */
        public String scriptGlobalGetJSon(String name) {
            return (String) sendAndWait(new OisRequest(44, name));
        }

        
        /**
         * Sets a global script variable to a string value.
         */
        public void scriptGlobalSet(String name, String value) {
            // The second value differs per overload: 258 for String, 260 for int, 291 for long,
            // 292 for float and 293 for double. The variable's value always travels as its string
            // form.
            sendAndWait(new OisRequest(19, 258, name, value));
        }
        
        /**
         * Sets a global script variable to an int value.
         * @param name
         * @param value
         */
        public void scriptGlobalSet(String name, int value) {
            sendAndWait(new OisRequest(19, 260, name, Integer.toString(value)));
        }
        
        /**
         * Sets a global script variable to a long value.
         */
        public void scriptGlobalSet(String name, long value) {
            sendAndWait(new OisRequest(19, 291, name, Long.toString(value)));
        }
        
        /**
         * Sets a global script variable to a float value.
         *
         * @param name
         * @param value
         */
        public void scriptGlobalSet(String name, float value) {
            sendAndWait(new OisRequest(19, 292, name, Float.toString(value)));
        }
        
        /**
         * Sets a global script variable to a double value.
         */
        public void scriptGlobalSet(String name, double value) {
            sendAndWait(new OisRequest(19, 293, name, Double.toString(value)));
        }
        
        /**
         * Sets a global script variable from a JSON string.
         */
        public void scriptGlobalSetJSon(String name, String value) {
            // JSON values use request 45, with 0 in the slot where the typed overloads put their
            // type value.
            sendAndWait(new OisRequest(45, 0, name, value));
        }

        
        /**
         * Log an event in the server console.
         * @param text
         */
        public void serverEventLog(String text) {
            sendAndWait(new OisRequest(21, text));
        }
        
        /**
         * Log an event in the client console.
         * @param text
         */
        public void serverClientLog(String text) {
            sendAndWait(new OisRequest(38, text));
        }
        
        /**
         * Waits until no reply is pending.
         * @param ms timeout in seconds
         */
        public int waitII(int ms) {
            // ms is multiplied by 1000 before waitForReply, so 5 waits up to 5000 ms, and -1
            // becomes -1000, which waits without limit.
            setLastErrorCode(waitForReply((long)(ms * 1000)));
            return getLastErrorCode();
        }
        
        public String getCharEncoding() {
            return AbstractJTalkSession.this.getCharEncoding2();
        }
        
        public String getId() {
            setLastErrorCode(0);
            return sessionId;
        }
        
        /**
         * Values come from connect, handleCursorUpdate and handleStatusChange: 0 after connect, 1
         * after the first cursor update, then 2 to 5 or -1 from host status messages.
         */
        public int getHostConnectedStatus() {
            return AbstractJTalkSession.this.hostStatus;
        }
        
        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[last error code: ").append(this.getLastErrorCode());
            buffer.append(", session ID: ").append(sessionId);
            buffer.append(", status: " + AbstractJTalkSession.this.hostStatus);
            buffer.append(", is running: " + AbstractJTalkSession.this.isActive());
            // Screen text is included only once a connect has created ScreenState.
            buffer.append(AbstractJTalkSession.this.screenState!= null ? (", screen: " + AbstractJTalkSession.this.screenState.screenText) : "");
            buffer.append("]");
            
            return buffer.toString();
        }
        
        /**
         * @param internal
         */
        public int hostSessionQueryStatus(boolean internal) {
            return hostSessionQueryStatus();
        }
        
        
        public void dispose() {
            // Removes this session id from Connector; shutdown calls this on every stop.
            Connector.destroySession(sessionId);
        }
        
        /**
         * @param ks
         */
        public void setKerberosServiceTicket(byte[] ks) {
            AbstractJTalkSession sess = AbstractJTalkSession.this;
            sess.setKerberosTicket(ks);
        }
        
        public FontManager getFontManager() {
            AbstractJTalkSession sess = AbstractJTalkSession.this;
            return sess.getFontManager();
        }
        
        public DecoratorManager getDecoratorManager() {
            AbstractJTalkSession sess = AbstractJTalkSession.this;
            return sess.getDecoratorManager2();
        }/* end getDecoratorManager */
        

        public SessionListenerHub getHostSessionListenerSupport() {
            return AbstractJTalkSession.this.listenerSupport;
        }
        
        public void setKeepAliveIntervalMinutes(int minutes) {
            // The value goes unchanged to startKeepAlive, with no executor.
            startKeepAlive(minutes, (ScheduledExecutorService)null);
        }
        
    }/* end HostSessionImpl */
    
    /**
     * Non-blocking variant. Startup is split into startAsync and repeated pollStartup calls, and
     * host requests deliver their results through callbacks from the dispatcher instead of return
     * values.
     */
    public class AsyncHostSession extends HostSessionImpl implements IHostSessionAsync {
        private SessionState state;
        private StartCallback startCallback;
        /**
         * Returned by pollStartup before any start and after a failure. It holds 65543 until a
         * failed connect replaces it with that connect's code.
         */
        private Integer startResult = 65543;
        
        public AsyncHostSession(String sid) {
            super(sid);
            state = SessionState.STOPPED;
        }
        
        /**
         * A null callback is rejected before any state changes. The Kerberos token comes first,
         * then the first poll runs at once and its result is returned, which is null while still
         * pending.
         */
        public synchronized Integer startAsync(StartCallback callback) {
            if ( callback == null ) {
                throw new IllegalArgumentException("callback cannot be 'null'");
            }
            
            startCallback = callback;
            
            byte[] ks = requestKerberosTicket();
            if ( ks != null ) {
                setKerberosServiceTicket(ks);
            }
            
            state = SessionState.STARTING;
            return pollStartup();
        }
        
        /**
         * Each poll in STARTING advances connect(false), and null means keep polling. The first
         * non-null result fixes the state and fires onStarted or onFailed; later polls no longer
         * call connect until startAsync runs again.
         */
        public synchronized Integer pollStartup() {
            switch (state) {
                case STARTING: {
                    Integer connectResult = connect(false);
                    if (connectResult!=null) {
                        if (connectResult.intValue()==0) {
                            state = SessionState.STARTED;
                            startCallback.onStarted();
                        } else {
                            state = SessionState.FAILED;
                            startResult = connectResult;
                            startCallback.onFailed(connectResult);
                        }
                    }
                    
                    return connectResult;
                }
                case STARTED:
                    // Already started: 0 is returned without touching the connection.
                    return 0;
                default:
                    return startResult;
            }
            
        }
        
        public void hostCursorGet(final IHostFunctionResultCallback<Point> pointFuture) {
            setLastErrorCode(0);
            // Answered at once from ScreenState on the calling thread, with no host request.
            if (pointFuture!=null) pointFuture.callback(screenState.getCursor());
        }
        
        
        public void hostCursorPut(final Point p, final IHostFunctionResultCallback<Integer> handleFuture) {
            final OisRequest request = new OisRequest(2, p.y, p.x, 0);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObj) {
                    handleFuture.callback(request.getHandle());
                }
            });
        }
        
        public void hostDimensionsGet(final IHostFunctionResultCallback<Dimension> dimFuture) {
            OisRequest request = new OisRequest(3);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    dimFuture.callback((Dimension)responseObject);
                }
            });
        }
        
        public void hostCodePageGet(final IHostFunctionResultCallback<Integer> intFuture) {
            final OisRequest request = new OisRequest(23);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    // A missing reply value is reported as -1.
                    intFuture.callback(responseObject != null ? (Integer)responseObject : Integer.valueOf(-1));
                }
            });
        }
        
        
        public void hostFieldCursorSet(String fieldName, int position, final  IHostFunctionResultCallback<Integer> intFuture) {
            final OisRequest request = new OisRequest(35, position, fieldName);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    intFuture.callback(request.getHandle());
                }
            });
        }
        
        public void hostFieldGetData(String fieldName, final IHostFunctionResultCallback<String> stringFuture) { // get data from field
            OisRequest request = new OisRequest(4, fieldName);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    stringFuture.callback((String)responseObject);
                }
            });
        }
        
        public void hostFieldGetAllLineData(String fieldName, char lineIndicator, final IHostFunctionResultCallback<String> stringFuture) {
            OisRequest request = new OisRequest(26, lineIndicator, fieldName);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    stringFuture.callback((String)responseObject);
                }
            });
        }
        
        public void hostFieldGetLineData(String fieldName, int lineNumber, final IHostFunctionResultCallback<String> stringFuture) { // get data from field
            OisRequest request = new OisRequest(27, lineNumber, fieldName);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    stringFuture.callback((String)responseObject);
                }
            });
        }
        
        public void hostFieldGetProp(String fieldName, int propType, final IHostFunctionResultCallback<Integer> intFuture) {
            OisRequest request = new OisRequest(5, propType, fieldName);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    if ( responseObject != null ) {
                        Integer result = (Integer)responseObject;
                        intFuture.callback(result.intValue());
                    } else {
                        intFuture.callback(-1);
                    }
                }
            });
        }
        
        public void hostFieldlistGetData(String fieldName, final IHostFunctionResultCallback<String> stringFuture) { // get data from field
            OisRequest request = new OisRequest(29, fieldName);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    stringFuture.callback((String)responseObject);
                }
            });
        }
        
        public void hostFieldPutData(String fieldName, int position, String data, final IHostFunctionResultCallback<Integer> intFuture) {
            // Unlike the synchronous hostFieldPutData, this always sends directly and never uses
            // the put-data cache.
            final OisRequest request = new OisRequest(6, position, position+1, 0, fieldName, data);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    intFuture.callback(request.getHandle());
                }
            });
        }
        
        public void hostFieldSendKey(String fieldName, int position, String key, final IHostFunctionResultCallback<Integer> intFuture) {
            final OisRequest request = new OisRequest(22, position, fieldName, key);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    intFuture.callback(request.getHandle());
                }
            });
        }
        
        public void hostScreenGetLine(int line, final IHostFunctionResultCallback<String> stringFuture) {
            OisRequest request = new OisRequest(7,line,0,0);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    stringFuture.callback((String)responseObject);
                }
            });
        }
        
        public void hostScreenGetColor(int startLine, int endLine, int offset, final IHostFunctionResultCallback<String> stringFuture) {
            final OisRequest request = new OisRequest(37, startLine, endLine, offset);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    stringFuture.callback((String)responseObject);
                }
            });
        }
        
        public void hostScreenGetRaw(Point pos, int count, final IHostFunctionResultCallback<String> stringFuture) {
            OisRequest request = new OisRequest(8, pos.y, pos.x, count);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    stringFuture.callback((String)responseObject);
                }
            });
        }
        
        public void hostScreenGetRect(Rectangle rect, final IHostFunctionResultCallback<String> stringFuture) {
            OisRequest request = new OisRequest(9, rect.y, rect.x, (rect.width & 0xFF)*256 + (rect.height & 0xFF));
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    
                    stringFuture.callback((String)responseObject);
                    
                }
            });
        }
        
        public void hostScreenGetString(Point pos, int count, final IHostFunctionResultCallback<String> stringFuture) {
            OisRequest request = new OisRequest(10, pos.y, pos.x, count);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    stringFuture.callback((String)responseObject);
                }
            });
        }
        
        public void hostScreenPutString(String data, final IHostFunctionResultCallback<Integer> intFuture) {
            // Unlike the synchronous version, this neither flushes cached field writes nor waits
            // for a pending reply before sending.
            final OisRequest request = new OisRequest(11, data);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    intFuture.callback(request.getHandle());
                }
            });
        }
        
        public void hostScreenSendKey(String key, final IHostFunctionResultCallback<Integer> intFuture) {
            
            String keyString = findHostStringByName(key);
            if (keyString!=null) {
                hostScreenPutString(keyString, intFuture);
            } else {
                // Unknown key names report 1 at once, without any request.
                intFuture.callback(1);
            }
            
        }
        
        public void hostSessionQueryStatus(final IHostFunctionResultCallback<Integer> intFuture) {
            setLastErrorCode(0);
            intFuture.callback(screenState.status);
        }
        
        private void queryNameAsync(int nameType, final IHostFunctionResultCallback<String> stringFuture) {
            // Type 5 is answered immediately from the locally held screen text.
            if (nameType == 5) {
                setLastErrorCode(0);
                stringFuture.callback(screenState.screenText);
                return;
            }
           sendAsync(new OisRequest(13, nameType), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    stringFuture.callback((String)responseObject);
                }
            });
        }
        
        public void hostNameAllFieldsGet(final IHostFunctionResultCallback<String> stringFuture) {
            queryNameAsync(10, stringFuture);
        }
        
        public void hostNameFieldGet(final IHostFunctionResultCallback<String> stringFuture) {
            queryNameAsync(7, stringFuture);
        }
        
        public void hostNameScreenGet(final IHostFunctionResultCallback<String> stringFuture) {
            queryNameAsync(5, stringFuture);
        }
        
        public void hostWaitForScreen(final String position, int timeout, final IHostFunctionResultCallback<String> stringFuture) {
            hostWaitForScreenMs(position, timeout*1000, stringFuture);
        }
        
        /**
         * Waits for the screen on a separate thread.
         * @param position
         */
        public void hostWaitForScreenMs(final String position, final int timeoutMs, final IHostFunctionResultCallback<String> stringFuture) {
            // Each call starts a new thread that blocks in waitForScreen and then hands over the
            // screen text or null, so the callback runs on that thread.
            Thread t = new Thread("hostWaitForScreen") {
                public void run() {
                    int result[]=new int[1];
                    result[0] = 0;
                    String screen = waitForScreen(position, timeoutMs, result);
                    setLastErrorCode(result[0]);
                    stringFuture.callback(screen);
                }
            };
            t.start();
        }
        
        public void hostWaitForScreen(List<?> liste, int timeout, final IHostFunctionResultCallback<String> stringFuture) {
            hostWaitForScreenMs(liste, timeout*1000, stringFuture);
        }
        public void hostWaitForScreenMs(List<?> liste, int timeout, final IHostFunctionResultCallback<String> stringFuture) {

            // Builds the same comma-joined position list as the synchronous version, skipping
            // elements that are not Strings.
            Iterator<?> it = liste.iterator();
            StringBuffer buff = new StringBuffer();
            
            while ( it.hasNext() ) {
                Object obj = it.next();
                if ( obj instanceof String ) {
                    buff.append(obj).append(",");
                }
            }
            
            hostWaitForScreenMs( buff.toString(), timeout, stringFuture );
        }
        
        public void hostWaitForEvent(String ev, int timeout, String dialogTitle, final IHostFunctionResultCallback<Integer> intFuture) {
            final OisRequest request = new OisRequest(34, timeout, "\"" + ev + "\"", dialogTitle);
            sendAsync(request, new IHostFunctionResultCallback<Object>() {
                public void callback(Object respondeObject) {
                    intFuture.callback(request.getHandle());
                }
            });
            
        }
        
        /**
         * Once the host has answered, the callback receives null; no result value is passed on.
         */
        public void scriptCall(String function, final IHostFunctionResultCallback<Void> asyncFuture) {
            sendAsync(new OisRequest(16, function), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    asyncFuture.callback(null);
                }
            });
        }
        
        public void scriptExec(String function, final IHostFunctionResultCallback<Void> asyncFuture) {
            sendAsync(new OisRequest(17, function), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    asyncFuture.callback(null);
                }
            });
        }
        
        public void scriptGlobalGet(String name, final IHostFunctionResultCallback<Object> objFuture) {
            sendAsync(new OisRequest(18, name), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    objFuture.callback(responseObject);
                }
            });
        }

        /**
         * @param name
         */
        public void scriptGlobalGetJSon(String name, final IHostFunctionResultCallback<String> stringFuture) {
            sendAsync(new OisRequest(44, name), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    stringFuture.callback((String) responseObject);
                }
            });
        }

        public void scriptGlobalSet(String name, String value, final IHostFunctionResultCallback<Void> asyncFuture) {
            sendAsync(new OisRequest(19, 258, name, value), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    asyncFuture.callback(null);
                }
            });
        }
        
        public void scriptGlobalSet(String name, int value, final IHostFunctionResultCallback<Void> asyncFuture) {
            sendAsync(new OisRequest(19, 260, name, Integer.toString(value)), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    asyncFuture.callback(null);
                }
            });
        }
        
        public void scriptGlobalSet(String name, long value, final IHostFunctionResultCallback<Void> asyncFuture) {
            sendAsync(new OisRequest(19, 291, name, Long.toString(value)), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    asyncFuture.callback(null);
                }
            });
        }
        
        public void scriptGlobalSet(String name, float value, final IHostFunctionResultCallback<Void> asyncFuture) {
            sendAsync(new OisRequest(19, 292, name, Float.toString(value)), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    asyncFuture.callback(null);
                }
            });
        }
        
        public void scriptGlobalSet(String name, double value, final IHostFunctionResultCallback<Void> asyncFuture) {
            sendAsync(new OisRequest(19, 293, name, Double.toString(value)), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    asyncFuture.callback(null);
                }
            });
        }
        
        public void scriptGlobalSetJSon(String name, String value, final IHostFunctionResultCallback<Void> asyncFuture) {
            sendAsync(new OisRequest(45, 0, name, value), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    asyncFuture.callback(null);
                }
            });
        }
        
        public void scriptFunctionCallJSon(String functionName, String value, final IHostFunctionResultCallback<String> stringFuture) {
            // Request 47 carries the function name and its JSON argument; the reply attachment is
            // handed on as a string.
            sendAsync(new OisRequest(47, 0, functionName, value), new IHostFunctionResultCallback<Object>() {
                public void callback(Object responseObject) {
                    
                    stringFuture.callback((String) responseObject);
                    
                }
            });
        }

    }/* end AsyncHostSession */
        
}
