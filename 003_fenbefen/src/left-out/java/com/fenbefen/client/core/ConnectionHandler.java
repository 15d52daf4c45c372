package com.fenbefen.client.core;

import com.fenbefen.client.core.options.ConnectionSettings;
import com.fenbefen.client.core.options.JTalkSession;
import com.fenbefen.client.core.protocol.ProtocolSupportFactory;
import com.fenbefen.client.core.protocol.jtalk.ClientInfo;
import com.fenbefen.client.core.protocol.jtalk.JTalkClient;
import com.fenbefen.client.core.protocol.jtalk.NegotiationException;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.net.proxy.ClientIdentity;
import com.fenbefen.net.proxy.ProxyEndpoint;
import com.fenbefen.net.transport.SocksConfig;
import com.fenbefen.net.transport.protocol.Protocol;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class which holds the socket for a jTalk connection and negotiates the
 * jTalk protocol over it. The class is abstract, it delegates to sub-classes
 * the implementation of connectWithType().
 *
 */
public abstract class ConnectionHandler {

    /**
     * Jtalk Connection Logger
     */
    private final static Logger LOGGER = Logger.getLogger("com.fenbefen.client.core.jtalk.JTalkHandler");

    protected static final int     PROTOCOL_SOCKET                         = 1;

    protected static final int     PROTOCOL_SOCKS                          = 2;

    /**
     * Connection type flag for AutoDetect
     */
    public static final int	       CONNECTION_TYPE_AUTOMATIC 	= 0;
    /**
     * Connection type flag for TcpConnection
     */
    public static final int	       CONNECTION_TYPE_MASK_SOCKET 	= 1;
    /**
     * Connection type flag for SocksConnection
     */
    public static final int	       CONNECTION_TYPE_MASK_SOCKS 	   = 2;
    /**
     * Connection type flag for HTTP Connection
     */
    public static final int	       CONNECTION_TYPE_MASK_HTTP 		= 4;

    /**
     * Timeout in milliseconds
     */
    protected static final int     TIMEOUT_MILLIS                         = 3 * 60 * 1000;                  // 180000ms

    private boolean                closing                                = false;

    /**
     * Starts true and is cleared only in create after a successful connectWithType.
     */
    private boolean                closed                                 = true;
    private JTalkClient	jtalkClient  	= null;
    /**
     * Client session
     */
    protected JTalkSession     clientSession;
    /**
     * Connection protocol
     */
    protected Protocol	   protocol  = null;

    private Socket socket = null;
    
    /**
     * This method is invoked to create connection object
     * It loops through an array of connection types defined by the user and uses the first one that succeeds.
     * If all fail then connection attempt is considered to have failed and ConnectionException is thrown.
     * @param clientSession the client session
     * @return 	Connection object of type based on clientSessions type and settings
     */
    public static ConnectionHandler create(JTalkSession clientSession,
    										String server,
    										int port)
    throws ConnectionException {

        if (GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest("ENTERING: JTalkHandler.create");
        }

        // To cancel connection type AutoDetect
        int connectType = clientSession.getClientSettings().getIntegerSetting(
                "ConnectionType");
        // HTTP tries only SOCKS, SOCKET or SOCKS tries only the plain socket, and any other value,
        // including AUTOMATIC, tries socket then SOCKS.
        int[] orderedList = null;
        if(connectType ==  CONNECTION_TYPE_MASK_HTTP){
            orderedList = new int[]{CONNECTION_TYPE_MASK_SOCKS};
        } else if(connectType ==  CONNECTION_TYPE_MASK_SOCKET ||
	               connectType ==  CONNECTION_TYPE_MASK_SOCKS){
            orderedList = new int[]{CONNECTION_TYPE_MASK_SOCKET};
        } else {
            orderedList = new int[]{CONNECTION_TYPE_MASK_SOCKET,
                                    CONNECTION_TYPE_MASK_SOCKS};
        }

        ConnectionHandler ch = null;

        // SecureServer picks the handler class; the same instance is reused for every attempt in
        // the list.
        if(clientSession.getClientSettings().
                getBooleanSetting("SecureServer")){
        	ch = new SslConnection();
        } else{
	        ch = new JTalkConnectionHandler();
        }

        ch.clientSession = clientSession;
        // Thrown as is when no attempt replaces it, which in automatic mode happens when every
        // failure carries 65549 or 65550.
        int errCode = 65543;
        for (int i = 0; i < orderedList.length; i++) {
        	/*			on failure (an exception thrown) goes to next connection type,
        	 * 				on success the close flag is cleared and the connection returned
        	 */
        	try {
	        		// The last argument is always true, whatever type is being tried.
	        		ch.connectWithType(clientSession, orderedList[i], server, port,
	        							clientSession.getClientSettings(),
	        							true);
	                ch.closed = false;
                return ch;
	    		} catch (ConnectionException ex) {
				/*			save the last failure code, except that in automatic mode
				 * 				an authentication-required failure does not replace it
				 */
	        	if (	(connectType != ConnectionHandler.CONNECTION_TYPE_AUTOMATIC) ||
	        			(ex.getErrorCode() != 65549 &&
	        			ex.getErrorCode() != 65550)) {
	        			errCode = ex.getErrorCode();
	        	}
	        }
        }
        
        // Reached only when every attempt threw ConnectionException; any other exception leaves
        // the loop at once.
        throw new ConnectionException(errCode);
    }

    /**
     * Tell whether the connection is closing or has been closed
     * @return true if connection is closed
     */
    public boolean connectionClosed() {
        // Recomputed only while closing; once closeConnection has nulled the socket this turns
        // true and stays true.
        if(closing && !closed) {
           closed = socket == null;
        }
        return closed;

    }

    /**
     * Set so timeout of socket
     * @param soTimeOut the timeout value in milliseconds
     * @throws SocketException
     */
    public void setSoTimeoutOfSocket(int soTimeOut) throws SocketException {
        // Does nothing before a socket is attached or after closeConnection.
        if(socket != null){
            socket.setSoTimeout(soTimeOut);
        }
    }

    /**
     * Close this connection if this connection is active.
     */
    public void closeConnection() {
        // Set first so connectionClosed sees the close even if the steps below throw.
        closing = true;
        try {
             if (protocol != null) {
                 try {
                     protocol.close(true);
                 } catch(Exception pe) {
                     System.err.println("Exception while closing connection");
                     pe.printStackTrace();
                 }
             }
            // With linger on, close blocks up to 10 seconds while unsent data drains.
            socket.setSoLinger(true, 10);
            socket.close();
        } catch(Exception uhe) {
            System.err.println("Exception while closing connection");
            uhe.printStackTrace();
        }
        socket = null;
        clientSession.quitRun();
    }

    /**
     * @param connectType
     * @param isSecure
     */
    protected void setTransportOptions(int connectType,
                                       boolean isSecure) throws IOException,
            NegotiationException {
        // jtalkClient exists only after attachSocket has run.
        jtalkClient.setTransportOptions(connectType,
                isSecure);
    }

    /**
     * Negotiates the jTalk protocol with the server of the particular address
     * and stores the server version and protocol in the server settings.
     * @param address
     * @param port
     * @return 0 on success, otherwise the negotiation error code
     * @throws IOException
     */
    public final int negotiateJTalkProtocol(String address,
            int port)
            throws IOException {
        // Negotiation failures come back as error codes; IOException still propagates, and server
        // settings are updated only on success.
        try {
            // Initialize the connection with the server
            jtalkClient.connect(address,  port);
        } catch(NegotiationException uhe) {
            return uhe.getErrorCode();
        }
        clientSession.getServerSettings().setStringSettingValue(
                "ServerVersion",
                jtalkClient.getServerVersion());
        clientSession.getServerSettings().setStringSettingValue(
                "ServerProtocol",
                jtalkClient.getServerInfo().protocolName);

        return 0;
    }

    /**
     * Connects using the given connection type.
     * @param address
     * @param port
     * @param settings
     * @param isSocks
     * @throws ConnectionException
     */
    protected abstract void connectWithType(JTalkSession clientSession,
    										int connectionType,
                                            String address,
                                            int port,
                                            ConnectionSettings settings,
                                            boolean isSocks)
            throws ConnectionException;

    /**
     * This function is called if connection is by Socks. The function loads the
     * SOCKS settings from the given settings into an Object used in socks.
     * @return
     */
    protected SocksConfig createSocksConfig(
            ConnectionSettings settings) {
        SocksConfig socksNcsaConfig = new SocksConfig();
        final String socksServer = settings.getStringSetting("SocksHost");
        final int socksPort = settings.getIntegerSetting(
                "SocksPort");

        // An empty SocksHost leaves the SOCKS endpoint unset.
        if (!"".equals(socksServer)) { //$NON-NLS-1$
            socksNcsaConfig.setSocksEndpoint(new ProxyEndpoint(socksServer, socksPort));
        }
        // Spaces in the market name become underscores, e.g. "My Client" gives "My_Client".
        socksNcsaConfig.setClientIdentity(new ClientIdentity(clientSession.getClientSettings().getStringSetting("MarketLongName").replace(' ', '_')));

        return socksNcsaConfig;
    }

    /**
     * Sets the JTalk Connection parameter of IP Address and Port to that of
     * tunnel daemon.
     */
    protected void configureTunnel() {

        String backEndServer = clientSession.getClientSettings().getStringSetting(
                "TunnelBackendServer");
        int backEndPort = clientSession.getClientSettings().getIntegerSetting(
                "TunnelBackendPort");

        // An empty backend server or a backend port of -1 falls back to the current Server or
        // Port; the result then overwrites Server and Port.
        if ("".equals(backEndServer)) {
            backEndServer = clientSession.getClientSettings().getStringSetting(
                    "Server");
        }
        if (backEndPort == -1) {
            backEndPort = clientSession.getClientSettings().getIntegerSetting(
                    "Port");
        }
        clientSession.getClientSettings().setStringSettingValue(
                "Server",
                backEndServer);
        clientSession.getClientSettings().setIntegerSettingValue(
                "Port",
                backEndPort);
        clientSession.setAboutboxStrings(
                "Connecting through tunnel daemon to " //$NON-NLS-1$
                        + backEndServer + " on port " //$NON-NLS-1$
                        + backEndPort + " ...", //$NON-NLS-1$
                        false);
    }

    /**
     * 
     * @return
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * 
     * @param socket
     * @throws IOException
     */
    protected void attachSocket(Socket socket) throws IOException{
        // Stored first; the JTalkClient built below wraps this socket's streams, so this must run
        // before setTransportOptions or negotiateJTalkProtocol.
        this.socket = socket;
        ClientInfo clientInfo = new ClientInfo();
        // The client version reads as "4.1 (E000) - java version " followed by the runtime
        // version.
        final ConnectionSettings settings =
            clientSession.getClientSettings();

        // Prepare Client information for the negotiation with server
        clientInfo.clientVersion = Version.getInstance().getVersion() + " (" + Version.getInstance().getBuild()
            + ") - java version " + System.getProperty("java.version");

           clientInfo.sessionType = clientSession.getSessionType();
           clientInfo.machineId = clientSession.getUniqueMachineId();
           clientInfo.protocolName = ProtocolSupportFactory.createDefault().getName();
           clientInfo.autoLogonUser =
             settings.getStringSetting(
                 "AutoLogonUsername");
         clientInfo.luName =
             settings.getStringSetting(
                 "LuName");
         clientInfo.sessionLuName =
            settings.getStringSetting(
                "SessionLuName");
         clientInfo.deviceName =
            settings.getStringSetting(
                "DeviceName");
           clientInfo.autoLogonPassword =
               settings.
               getStringSetting(
                   "AutoLogonPassword");
           clientInfo.autoLogonProgram =
               settings.
               getStringSetting(
                   "AutoLogonProgram");
           clientInfo.autoLogonMenu =
               settings.
               getStringSetting(
                   "AutoLogonMenu");
           clientInfo.autoLogonLibrary =
               settings.getStringSetting(
                   "AutoLogonLibrary");
           clientInfo.sessionId
               = settings.getStringSetting(
                   "SessionId");
           clientInfo.kerberosTicket =
             clientSession.getKerberosServiceTicket();
           clientInfo.script =
         	  clientSession.getClientSettings().getStringSetting("Script");

           // Builds "ScreenWidth=<w>&ScreenHeight=<h>&DeviceType=<t>" with an empty value for any
           // setting that is not valid, e.g. "ScreenWidth=80&ScreenHeight=24&DeviceType=".
           StringBuilder queryString = new StringBuilder()
            			.append("ScreenWidth").append("=") //$NON-NLS-1$
						.append(settings.isValidSetting("ScreenWidth") ?
								settings.getStringSetting("ScreenWidth")
									: "")              						//$NON-NLS-1$
						.append("&").append("ScreenHeight")  //$NON-NLS-1$
						.append("=")    										//$NON-NLS-1$
						.append(settings.isValidSetting("ScreenHeight") ?
											clientSession.getClientSettings().getStringSetting("ScreenHeight")
												: "")							//$NON-NLS-1$
						.append("&").append("DeviceType")	//$NON-NLS-1$
						.append("=")											//$NON-NLS-1$
						.append(settings.isValidSetting("DeviceType") ?
									clientSession.getClientSettings().getStringSetting("DeviceType")
											: "");								//$NON-NLS-1$

          clientInfo.queryString = queryString.toString();
          // Created last, once clientInfo is complete.
          this.jtalkClient =
               new JTalkClient(
                   this.socket.getInputStream(),
                   this.socket.getOutputStream(),
                   clientInfo);
    }
}
