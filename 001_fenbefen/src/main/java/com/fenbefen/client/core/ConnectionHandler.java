package com.fenbefen.client.core;

import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.core.negotiation.ProtocolSupportFactory;
import com.fenbefen.client.core.negotiation.errors.HostInfo;
import com.fenbefen.client.core.negotiation.errors.ProtocolConnection;
import com.fenbefen.client.core.negotiation.errors.ProtocolException;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.httptunnel.HttpTunnelInputStream;
import com.fenbefen.jtalk.SmartSocketFactory;
import com.fenbefen.jtalk.net.FixedUserName;
import com.fenbefen.jtalk.net.HostPort;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Logger;

/**
 * Base for connection strategies; create picks the subclass and the transport order from client
 * settings, and subclasses implement tryConnection.
 */
public abstract class ConnectionHandler {
  private static final Logger logger = Logger.getLogger("com.fenbefen.client.core.jtalk.JTalkHandler");  
  
  protected static final int SOCKET      = 1; //Connect from socket
  protected static final int COMLIB_HTTP = 2; //Connect from library through http    
  
  public static final int CONNECTION_TYPE_AUTOMATIC=0;
  public static final int CONNECTION_TYPE_MASK_SOCKET=1;
  public static final int CONNECTION_TYPE_MASK_SOCKS=2;
  public static final int CONNECTION_TYPE_MASK_HTTP=4;
    
  
   //Timeout for JTalk protocol negotiation
  protected final static int NEGOTIATION_TIMEOUT = 3 * 60 * 1000;  

  private boolean closeRequested = false;
  private boolean closed = true; //by default closed, until properly opened.  
  
  private ProtocolConnection jtalkProtocol = null;
 
  /**
   * Tries each allowed transport in order and returns the first handler that connects; it throws
   * only after every attempt has failed.
   */
  public static ConnectionHandler create(JTalkSession mySession, String host, int port) throws ConnectionException {

    Settings settings = mySession.getClientSettings();
    final int connectionType = settings.getIntegerSetting("ConnectionType");
    final int[] types;
    // HTTP mask alone means tunnel only, and socket or SOCKS means direct socket only. Any other
    // value, automatic included, tries socket first and then HTTP.
    if( connectionType == CONNECTION_TYPE_MASK_HTTP) {
      types = new int[] { COMLIB_HTTP } ;
    } else if(connectionType == CONNECTION_TYPE_MASK_SOCKET || connectionType == CONNECTION_TYPE_MASK_SOCKS) {
        types = new int[] { SOCKET } ;
    } else { 
      types = new int[] {SOCKET,  COMLIB_HTTP};
    }; 

    ConnectionHandler connectionHandler;
    if (mySession.getClientSettings().getBooleanSetting("SecureServer")) {
        connectionHandler = new SecureConnectionHandler();
    } else {
        connectionHandler = new ConnectionAttempt();
    }
    connectionHandler.session_ = mySession;    
    // This code is thrown when no attempt records its own error, e.g. when automatic mode
    // suppresses every failure.
    int error = IHostSession.ERROR_START_NOCONNECTION;    
    
    for(int i=0; i < types.length; i++) {     
      try {    
        connectionHandler.tryConnection(mySession,types[i],host,port, mySession.getClientSettings(),true);
        // A handler starts closed and is marked open only after an attempt succeeds.
        connectionHandler.closed = false;
        return connectionHandler;
      } catch(ConnectionException e) {
        //in automatic mode, a failed or refused direct connection is not reported while other types are still tried
        if(!(connectionType == CONNECTION_TYPE_AUTOMATIC && 
              (e.getErrorCode() == IHostSession.ERROR_START_NOSOCKSPARAMETERS || 
               e.getErrorCode() == IHostSession.ERROR_START_NOTUNNELPARAMETERS))) {
          // The last reported failure wins, so a later transport's error replaces an earlier one.
          error = e.getErrorCode();
        }
      }    
    }   
    
    throw new ConnectionException(error);    

  }
  
  /**
   * Throwing ConnectionException makes create move on to the next transport. Returning normally
   * makes create treat the handler as connected.
   */
  protected abstract void tryConnection(JTalkSession mySession, int type, String host, int port, Settings settings, boolean usePreviousSettings) throws ConnectionException;

  protected HttpTunnelInputStream socketInputStream_ = null;
  
  private Socket socket = null;
    
  /**
   * Once a close has been requested, this reports closed only after closeConnection has cleared
   * the socket.
   */
  public boolean connectionClosed() {
    if(closeRequested && !closed) {
      closed = (socket == null);
    }
    return closed;
  }    
  
  /**
   * Does nothing before a socket is set or after closeConnection has cleared it.
   */
  public void setSoTimeoutOfSocket(int milliSeconds) throws SocketException {
    if (socket != null){
        socket.setSoTimeout(milliSeconds);
    }
  }
  
  /**
   * Closes open connection.
   */
  public void closeConnection() {
    closeRequested = true;
    try {
      if (socketInputStream_ != null) {
        socketInputStream_.setBlocking(true);
      }
      //Linger up to 10 seconds so the close can finish properly
      socket.setSoLinger(true,10);
      socket.close();
    } catch (Exception e) {
      System.err.println("Exception while closing connection");
      e.printStackTrace();
    }      
        
    // Cleared even when closing threw, so connectionClosed then reports closed and the session is
    // always notified.
    this.socket = null;  //No longer any socket leftwards.
    this.session_.markClosed();
  }
  
  /**
   * Negotiates the connection with the server.
   *
   * @throws IOException
   * @throws ProtocolException
   */
  protected void negotiate(int negotiationTimeout, boolean bypassResponse) throws IOException,ProtocolException {
    jtalkProtocol.handshake(negotiationTimeout,bypassResponse); 
  }
   
  /**
   * Returns 0 on success, otherwise the protocol error code. Protocol failures come back as a
   * code, and only I/O errors propagate.
   */
  public final int negotiateJTalkProtocol(String hostSpec, int timeoutMillis) throws IOException {  
    try { 
      jtalkProtocol.requestConnection(hostSpec, timeoutMillis); 
      
    } catch(ProtocolException pe) {
      return pe.getErrorCode();
    };
    // Server version and protocol are stored only after a successful request.
    session_.getServerSettings().setStringSettingValue("ServerVersion",jtalkProtocol.getServerVersion());
    session_.getServerSettings().setStringSettingValue("ServerProtocol",jtalkProtocol.getHostInfo().protocol);
    return 0; //no error (succeeded);                  
  }  
    
  protected JTalkSession session_;    
    
  /**
   * Prepares smart socket factory according to connection settings in provided setting object.
   *
   * @param settings Settings, which assumed to know own way where to look for appropriate settings
   * @return Smart socket factory ready to connect.
   */
  protected SmartSocketFactory prepareSmartSocketFactory(Settings settings) {
    SmartSocketFactory smartSocketFactory = new SmartSocketFactory();

    //Proxy connection if applicable
    String proxyHost = settings.getStringSetting("SocksHost");
    int proxyPort = 1080; //default socks proxy port, replaced by the setting below
    proxyPort = settings.getIntegerSetting("SocksPort");
    // An empty SocksHost means no proxy, and the SocksPort value is then unused.
    if (!"".equals(proxyHost)) {
      smartSocketFactory.setProxyProvider(new HostPort(proxyHost, proxyPort));
    }
    
    //user name from the market long name
    smartSocketFactory.setUserNameProvider(new FixedUserName(session_.getClientSettings().getStringSetting("MarketLongName").replace(' ', '_')));
    
    return smartSocketFactory;
  
  }  
  
  /**
   * Switches to use server name/tunnel backend server and port for connection.
   * Depending on tunnel backend settings, it will use either it or server settings as actual 
   * server (which machine client will connect to it)
   *
   */
  protected void switchToTunnelBackendServerAndPort() {    
    //Replace server name with tunnel backend server address and port.    
    String tunnelServerAddress = session_.getClientSettings().getStringSetting("TunnelBackendServer");
    int tunnelServerPort = session_.getClientSettings().getIntegerSetting("TunnelBackendPort");
    // An empty backend host, or a backend port of -1, falls back to the direct Server or Port
    // value.
    if ("".equals(tunnelServerAddress)) {
        tunnelServerAddress = session_.getClientSettings().getStringSetting("Server");
    }
    if (tunnelServerPort == -1) {
        tunnelServerPort = session_.getClientSettings().getIntegerSetting("Port");
    }
    //Override server name and port with tunnel one
    session_.getClientSettings().setStringSettingValue("Server", tunnelServerAddress);
    // Server and Port are overwritten in the shared client settings, so any later reader sees the
    // tunnel endpoint.
    session_.getClientSettings().setIntegerSettingValue("Port", tunnelServerPort);
    session_.showMessage("Connecting through tunnel daemon to " + tunnelServerAddress + " on port " + tunnelServerPort + " ...", false);
   
  }

  /**
   * Gets socket that was open to make connection.
   *
   * @return internal socket, if it is open.
   */
  public Socket getSocket() {
    // Null before setSocket and after closeConnection.
    return this.socket;
  }  

  /**
   * Must run before negotiate or negotiateJTalkProtocol, since it builds the protocol connection
   * they use. That connection runs over this socket's streams and carries the client version and
   * logon settings.
   */
  protected void setSocket(Socket mySocket) throws IOException {
    this.socket = mySocket;
    HostInfo hi = new HostInfo();
    // Built in the form "version (build) - java version x".
    hi.clientVersion = Version.getInstance().getVersion() + " (" + Version.getInstance().getBuild() + ")" +
            " - java version " +  System.getProperty("java.version");
    hi.clientType = session_.getProtocol();
    hi.machineId = session_.getClientId();    
    hi.protocol = ProtocolSupportFactory.createDefault().getName();
    
    //Stuff below is required for logon    
    hi.autologonUsername = session_.getClientSettings().getStringSetting("AutoLogonUsername");
    hi.localLuName = session_.getClientSettings().getStringSetting("LuName");
    hi.sessionLuName = session_.getClientSettings().getStringSetting("SessionLuName");
    hi.deviceName = session_.getClientSettings().getStringSetting("DeviceName");
    hi.autologonPassword = session_.getClientSettings().getStringSetting("AutoLogonPassword");
    hi.autologonProgram = session_.getClientSettings().getStringSetting("AutoLogonProgram");
    hi.autologonMenu = session_.getClientSettings().getStringSetting("AutoLogonMenu");
    hi.autologonLibrary = session_.getClientSettings().getStringSetting("AutoLogonLibrary");    
    hi.sessionId = session_.getClientSettings().getStringSetting("SessionId");
    hi.script = session_.getClientSettings().getStringSetting("Script");
    hi.extraData = session_.getServerData();
    // A ticket given as the KerberosBase64Ticket setting goes to the host instead.
    String ticket = session_.getClientSettings().getStringSetting("KerberosBase64Ticket");
    if (ticket != null && ticket.length() > 0) hi.extraData = java.util.Base64.getMimeDecoder().decode(ticket);

    // Replaces any earlier protocol connection. Socket stream getters throw IOException if the
    // socket is closed or not connected.
    jtalkProtocol = new ProtocolConnection(this.socket.getInputStream(), this.socket.getOutputStream(),hi);    
  }
  
 

}
