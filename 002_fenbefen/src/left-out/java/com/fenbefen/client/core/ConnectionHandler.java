/*
 * Opens and manages one client connection to a server. The static create methods pass work to a
 * DefaultConnectionHandlerInitializer. It reads the ConnectionType setting to choose which
 * protocol types to try. It builds a plain or secure handler and calls the subclass's
 * tryConnection for each type until one succeeds. setSocket must run before negotiate or
 * negotiateJTalkProtocol, because both use the HandshakeSession it builds from the socket streams
 * and the client settings. closeConnection closes the tunnel stream and the socket and notifies
 * the session, and connectionClosed reports the result through the closeRequested and closed
 * flags.
 */
package com.fenbefen.client.core;

import com.fenbefen.client.core.e.protocol.ClientInfo;
import com.fenbefen.client.core.e.protocol.HandshakeException;
import com.fenbefen.client.core.e.protocol.HandshakeSession;
import com.fenbefen.client.core.protocol.ProtocolInfo;
import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.http.tunnel.HttpTunnelInputStream;
import com.fenbefen.net.address.FixedValueProvider;
import com.fenbefen.net.address.HostPort;
import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.socket.SmartSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract public class ConnectionHandler {
  /**
   * Assigned by the initializer right after the handler is built and before any tryConnection
   * call, so closeConnection, setSocket and negotiateJTalkProtocol can rely on it.
   */
  protected AbstractJTalkSession session_;
  private static final Logger LOGGER =
      Logger.getLogger("com.fenbefen.client.core.jtalk.JTalkHandler");
  /**
   * Protocol type codes that the initializer places in protocolTypes and passes one at a time to
   * tryConnection.
   */
  protected static final int SOCKET = 1;
  protected static final int COMLIB_HTTP = 2;
  protected static final int NEGOTIATION_TIMEOUT = 180000;
  /**
   * Set only by closeConnection; connectionClosed looks at it only while closed is false.
   */
  private boolean closeRequested = false;
  /**
   * Starts true; the initializer sets it false only after tryConnection succeeds, so a handler
   * that never connected reports itself closed.
   */
  private boolean closed = true;
  protected HttpTunnelInputStream socketInputStream_ = null;
  private Socket socket = null;


  /**
   * Handshake used to negotiate the protocol with the server.
   */
  private HandshakeSession handshakeSession;
  
  /**
   * These values are compared for exact equality in the initializer's switch, not tested as bits.
   * A combined value such as 0x1|0x4 = 5 falls to the default branch and tries SOCKET and then
   * COMLIB_HTTP.
   */
  public static final int CONNECTION_TYPE_AUTOMATIC = 0;
  public static final int CONNECTION_TYPE_MASK_SOCKET = 0x1;
  public static final int CONNECTION_TYPE_MASK_SOCKS = 0x2;
  public static final int CONNECTION_TYPE_MASK_HTTP = 0x4;

  /**
   * Connects in blocking mode with a new initializer, so the protocol search always starts from
   * the first type.
   */
  public static ConnectionHandler create(AbstractJTalkSession session, String proposedHost, int proposedPort)
      throws ConnectionException {
    return create(true, session, proposedHost, proposedPort, new DefaultConnectionHandlerInitializer());
  }

  /**
   * For non-blocking use, pass the same initializer again on each call, because it keeps the
   * search state between calls.
   */
  public static ConnectionHandler create(boolean isBlocking, AbstractJTalkSession session, String proposedHost,
      int proposedPort, DefaultConnectionHandlerInitializer initializer) throws ConnectionException {
    return initializer.create(isBlocking, session, proposedHost, proposedPort);
  }

  /**
   * Becomes true once a close was requested and the socket reference was cleared. If socket.close
   * threw before the socket was set to null, closed stays false.
   */
  public boolean connectionClosed() {
    if (closeRequested && !closed) {
      closed = (this.socket == null);
    }
    return closed;
  }


  /**
   * Does nothing until setSocket has stored a socket.
   */
  public void setSoTimeoutOfSocket(int timeout) throws SocketException {
    if (socket != null) {
      socket.setSoTimeout(timeout);
    }
  }

  /**
   * Closes the tunnel stream first and then the socket. Any exception is printed and swallowed,
   * and onConnectionLost is called in every case, even if nothing was ever opened.
   */
  public void closeConnection() {
    closeRequested = true;
    try {
      if (socketInputStream_ != null) {
        socketInputStream_.close(true);
      }
      if (socket != null) {
        // With linger on, close waits up to 10 seconds for unsent data before the socket is
        // dropped.
        socket.setSoLinger(true, 10);
        socket.close();
        // Clearing the reference is what lets connectionClosed switch closed to true.
        socket = null;
      }
    } catch (Exception e) {
      System.err.println("Exception while closing connection");
      e.printStackTrace();
    }
    session_.onConnectionLost();
  }


  /**
   * negotiateMagic
   * 
   * @param isBlocking boolean
   * @return boolean
   */
  protected final boolean negotiate(boolean isBlocking, int purpose, boolean validateProtocol)
      throws IOException, HandshakeException {
    // Throws a NullPointerException if setSocket has not yet created handshakeSession.
    return handshakeSession.negotiateMagic(isBlocking, purpose, validateProtocol);
  }


  /**
   * Keeps the search state across calls. The first call, with state null, sets up the handler and
   * the protocol list. Later calls resume at protocolIndex with the same handler. After every
   * protocol has failed, each further call throws at once with the stored error code.
   */
  public static class DefaultConnectionHandlerInitializer {
    static enum ProtocolCheckState {
      CHECK_PROTOCOLS, DONE_CHECKING_PROTOCOLS
    }

    private ProtocolCheckState state;
    private ConnectionHandler handler;
    private int[] protocolTypes;
    private int lastErrorCode;
    private int protocolIndex;
    private int connectionType;

    /**
     * Hook for subclasses to supply the connection type from somewhere other than the
     * ConnectionType setting.
     */
    protected int getConnectionType(SettingsAccessor accessor) {
      return accessor.getIntegerSetting("ConnectionType");
    }

    public ConnectionHandler create(boolean isBlocking, AbstractJTalkSession session, String proposedHost,
        int proposedPort) throws ConnectionException {
      SettingsAccessor sa = session.getClientSettings();
      // Setup runs only on the first call; a non-blocking caller that got null earlier skips it
      // and goes on with the same handler.
      if (state==null) {
        if (GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINEST)) {
          LOGGER.finest("ENTERING: JTalkHandler.create");
        }
        handler = null;
        
        // List protocols to check
        connectionType = getConnectionType(sa);
        switch (connectionType) {
          case CONNECTION_TYPE_MASK_SOCKET:
          // SOCKS mode uses the same SOCKET protocol type as a direct socket.
          case CONNECTION_TYPE_MASK_SOCKS:
            protocolTypes = new int[] { SOCKET };
            break;
          case CONNECTION_TYPE_MASK_HTTP:
            protocolTypes = new int[] { COMLIB_HTTP };
            break;
          // Any value other than the three masks, including CONNECTION_TYPE_AUTOMATIC (0), tries
          // SOCKET first and then COMLIB_HTTP.
          default:
            protocolTypes = new int[] { SOCKET, COMLIB_HTTP };
        }
        
        // Create a handler for the connection
        boolean secureServer = sa.getBooleanSetting("SecureServer");
        handler = createHandler(secureServer);
        handler.session_ = session;
        // This code is thrown if no attempt records its own error code.
        lastErrorCode = 65543;
        state = ProtocolCheckState.CHECK_PROTOCOLS;
        protocolIndex = 0;
      }

      // Try each protocol for a live connection (if they didn't specify one)
      while (state==ProtocolCheckState.CHECK_PROTOCOLS) {
        // All listed protocols have been tried and failed; leaving the loop leads to the throw.
        if (protocolIndex>=protocolTypes.length) {
          state = ProtocolCheckState.DONE_CHECKING_PROTOCOLS;
          continue;
        }
        try {
          boolean fConnected = handler.tryConnection(isBlocking, session, protocolTypes[protocolIndex], proposedHost,
              proposedPort, sa, true);
          // A non-blocking attempt that is not finished returns null without advancing
          // protocolIndex, so the next call retries the same protocol. In blocking mode the
          // boolean result is ignored.
          if (!isBlocking && !fConnected) {
            return null;
          }
          handler.closed = false;
          return handler;
        } catch (ConnectionException ex) {
          // Don't overwrite the error with a connect or post failure while
          // auto-detecting the type of connection.
          if ((connectionType!=CONNECTION_TYPE_AUTOMATIC) || ((ex.getErrorCode()!=65549)
              && (ex.getErrorCode()!=65550))) {
            lastErrorCode = ex.getErrorCode();
          }
          ++protocolIndex;
        }
      }

      // We weren't able to connect -- throw via an exception
      throw new ConnectionException(lastErrorCode);
    }


    /**
     * Hook that subclasses override to supply their own handler; the secure flag comes from the
     * SecureServer setting.
     */
    protected ConnectionHandler createHandler(boolean secureServer) {
      ConnectionHandler handler;
      if (secureServer) {
        handler = new JTalkSslConnectionHandler();
      } else {
        handler = new JTalkConnectionHandler();
      }
      return handler;
    }
  }


  /**
   * Construct a handshake session to negotiate the protocol for JTalk.
   * 
   * @return an error code upon failure, 0 upon success, or null if the
   *         session was not negotiated.
   */
  public final Integer negotiateJTalkProtocol(boolean isBlocking, String magic1, int magic2)
      throws java.io.IOException {
    try {
      // A false result returns null, meaning the session is not negotiated yet. A
      // HandshakeException becomes its error code, while an IOException still propagates.
      if (!handshakeSession.negotiateSession(isBlocking, magic1, magic2)) {
        return null;
      }
    } catch (HandshakeException ex) {
      return ex.getErrorCode();
    }
    // Only after a successful negotiation are the server version, the protocol and the license id
    // copied into the settings.
    SettingsAccessor serverSettings = session_.getServerSettings();
    serverSettings.setStringSettingValue("ServerVersion", handshakeSession.getServerVersion());
    serverSettings.setStringSettingValue("ServerProtocol", handshakeSession.getClientInfo().protocol);
    SettingsAccessor clientSettings = session_.getClientSettings();
    clientSettings.setStringSettingValue("lid", handshakeSession.getLicenseId());
    return 0;
  }


  protected abstract boolean tryConnection(boolean isBlocking, AbstractJTalkSession session, int protocolType, String proposedHost,
      int proposedPort, SettingsAccessor sa,
                                           boolean doLogging) throws ConnectionException;


  /**
   * Construct a SmartSocketFactory, ready for use.
   * 
   * @return BaseSocketFactory
   */
  protected BaseSocketFactory prepareSmartSocketFactory(SettingsAccessor sa) {

    SmartSocketFactory smartSocketFactory = new SmartSocketFactory();

    // Initialize the SOCKS setup
    String socksHost = sa.getStringSetting("SocksHost");
    // The default 1080 is overwritten at once by the SocksPort setting.
    int socksPort = 1080;
    socksPort = sa.getIntegerSetting("SocksPort");
    // An empty SocksHost leaves the factory without a SOCKS address provider.
    if (!"".equals(socksHost)) {
      HostPort socksProvider = new HostPort(socksHost, socksPort);

      smartSocketFactory.setAddressProvider(socksProvider);
    }

    // The credential is MarketLongName with spaces turned into underscores; for example "My
    // Market" becomes "My_Market".
    FixedValueProvider socksAuthParams = new FixedValueProvider(
        session_.getClientSettings().getStringSetting("MarketLongName").replace(' ', '_'));
    smartSocketFactory.setCredentialProvider(socksAuthParams);

    return smartSocketFactory;
  }

  /**
   * Overwrites the Server and Port client settings in place, so any later read of them gets the
   * tunnel backend. An empty TunnelBackendServer or a TunnelBackendPort of -1 keeps the current
   * value; for example, port -1 with Port 23 stays 23.
   */
  protected void switchToTunnelBackendServerAndPort() {
    SettingsAccessor sa = session_.getClientSettings();
    String tunnelBackendServer = sa.getStringSetting("TunnelBackendServer");
    int tunnelBackendPort = sa.getIntegerSetting("TunnelBackendPort");
    // Fall back to the current server/port when no tunnel backend is specified.
    if ("".equals(tunnelBackendServer)) {
      tunnelBackendServer = sa.getStringSetting("Server");
    }
    if (tunnelBackendPort == -1) {
      tunnelBackendPort = sa.getIntegerSetting("Port");
    }
    sa.setStringSettingValue("Server", tunnelBackendServer);
    sa.setIntegerSettingValue("Port", tunnelBackendPort);
    session_.onStatusMessage("Connecting through tunnel daemon to " + tunnelBackendServer + " on port " + tunnelBackendPort + " ...", false);
  }

  public java.net.Socket getSocket() {
    return socket;
  }

  /**
   * Replaces the stored socket and builds a new HandshakeSession over its streams; it throws an
   * IOException if the streams cannot be obtained.
   */
  protected void setSocket(java.net.Socket socket) throws IOException {
    this.socket = socket;
    ClientInfo clientInfo = new ClientInfo();
    SettingsAccessor clientSettings = session_.getClientSettings();

    // Produces text of the form "<version> (<build>) - java version <java.version>".
    clientInfo.clientVersion = Version.getInstance().getVersion() + " (" + Version.getInstance().getBuild() + ") - java version " + System.getProperty("java.version");

    clientInfo.clientType = session_.getDefaultResult();
    clientInfo.machineId = session_.getClientFingerprint();
    clientInfo.protocol = ProtocolInfo.getInstance().getName();
    clientInfo.autologonUsername = clientSettings.getStringSetting("AutoLogonUsername");
    clientInfo.localLuName = clientSettings.getStringSetting("LuName");
    clientInfo.sessionLuName = clientSettings.getStringSetting("SessionLuName");
    clientInfo.deviceName = clientSettings.getStringSetting("DeviceName");
    clientInfo.autologonPassword = clientSettings.getStringSetting("AutoLogonPassword");
    clientInfo.autologonProgram = clientSettings.getStringSetting("AutoLogonProgram");
    clientInfo.autologonMenu = clientSettings.getStringSetting("AutoLogonMenu");
    clientInfo.autologonLibrary = clientSettings.getStringSetting("AutoLogonLibrary");
    clientInfo.sessionId = clientSettings.getStringSetting("SessionId");
    clientInfo.extraBytes = session_.getKerberosTicket();
    clientInfo.extraString = clientSettings.getStringSetting("KerberosBase64Ticket");
    clientInfo.script = session_.getClientSettings().getStringSetting("Script");
    // Builds a query-style list in a fixed order. A setting that is not valid gives an empty
    // value, for example "ScreenWidth=800&ScreenHeight=&DeviceType=&JSConnectionType=".
    clientInfo.extraOptions = "ScreenWidth" + "=" +
    (clientSettings.isValidSetting("ScreenWidth") ? clientSettings.getStringSetting("ScreenWidth") : "") +
    "&" + "ScreenHeight" + "=" + (clientSettings.isValidSetting("ScreenHeight") ? session_.getClientSettings().getStringSetting("ScreenHeight") : "") +
    "&" + "DeviceType" + "=" + (clientSettings.isValidSetting("DeviceType") ? session_.getClientSettings().getStringSetting("DeviceType") : "") +
    "&" + "JSConnectionType" + "=" + (clientSettings.isValidSetting("JSConnectionType") ? session_.getClientSettings().getStringSetting("JSConnectionType") : "");

    handshakeSession = new HandshakeSession(this.socket.getInputStream(), this.socket.getOutputStream(), clientInfo);
  }
}
