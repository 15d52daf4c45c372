/*
 * Opens the session's server connection either directly over a socket or through an HTTP tunnel,
 * then runs protocol negotiation on it. tryConnection dispatches on connectionType, with 1 for
 * direct and 2 for tunnel. connectDirect and connectTunnel return a socket, Boolean.TRUE, an
 * Integer error code or null, and throwIfError turns null and Integer results into a
 * ConnectionException. In forced mode each call runs a whole attempt at once. Otherwise the state
 * field and the socket factory persist between calls, so a direct attempt can stop while
 * negotiation is pending and resume on the next call.
 */
package com.fenbefen.client.core;

import com.fenbefen.http.tunnel.HttpTunnelInputStream;
import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.socket.HttpTunnelSocketFactory;
import com.fenbefen.socket.ProxySocketFactory;
import com.fenbefen.net.address.HostPort;
import com.fenbefen.net.address.HttpRequestFilter;
import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.e.protocol.HandshakeException;
import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.util.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.logging.Level;

/**
 * Keeps per-attempt progress in fields, so one instance serves a sequence of non-forced calls for
 * a single connection.
 */
class JTalkConnectionHandler extends ConnectionHandler {
	/**
	 * INIT_SOCKETS still needs a socket, INIT_SOCKETS_NEGOTIATE already has one and waits for
	 * negotiation, and INIT_HTTP runs the whole tunnel attempt on each call.
	 */
	enum ConnectionStage { INIT_SOCKETS, INIT_SOCKETS_NEGOTIATE, INIT_HTTP };
	
	private ConnectionStage state;
	private BaseSocketFactory socketFactory;
	/**
	 * Read from the client settings once, when the direct socket is created, so later non-forced
	 * negotiation steps reuse the same value.
	 */
	private boolean suppressNegotiationCheck;;

	@Override
	protected boolean tryConnection(boolean force, AbstractJTalkSession session, int connectionType, String serverHost, 
			int serverPort, SettingsAccessor settings, boolean noPrompt) throws ConnectionException {
		// The forced path builds a fresh factory on each call and ignores state; a connectionType
		// other than 1 or 2 leaves result null, so throwIfError throws with code 65543.
		if (force) {
			Object result = null;			
			BaseSocketFactory smartSocketFactory = prepareSmartSocketFactory(settings);
			switch (connectionType) {
				case 1:
					result = connectDirect(force, serverHost, serverPort, smartSocketFactory);
			  		if (!force && result == null) return false;
			  		break;
				case 2:
			  		result = connectTunnel(serverHost, serverPort, smartSocketFactory, settings);
			  		if (!force && result == null) return false;
			  		break;
			}
			throwIfError(result);
			return true;
		}
		// The factory stored here is reused on every later call, because state is never set back
		// to null in this class.
		if (state == null) {
			// first call: prepare the socket factory and pick the connection stage
			socketFactory = prepareSmartSocketFactory(settings);
			switch (connectionType) {
				case 1:
					state = ConnectionStage.INIT_SOCKETS;
					break;
				case 2:
					state = ConnectionStage.INIT_HTTP;
					break;
			}
		}
		// A null result means negotiation has not finished; returning false leaves the stage at
		// INIT_SOCKETS_NEGOTIATE, so the next call resumes negotiation without opening a new
		// socket.
		if (state == ConnectionStage.INIT_SOCKETS || state == ConnectionStage.INIT_SOCKETS_NEGOTIATE) {			
			Object result = connectDirect(force, serverHost, serverPort, socketFactory); 
			if (!force && result == null) return false;
	 		throwIfError(result);
		}
		else if (state == ConnectionStage.INIT_HTTP) {
			// The tunnel attempt has no intermediate stage, and it returns Boolean.TRUE or an
			// Integer code rather than null.
			Object result = connectTunnel(serverHost, serverPort, socketFactory, settings); 
			if (!force && result == null) return false;
	 		throwIfError(result);
		}
		return true;
	}
	
	/**
	 * Only null and Integer count as failures, and a Socket or Boolean passes; for example,
	 * Integer 65548 throws ConnectionException(65548), while null throws with the default 65543.
	 */
	private void throwIfError(Object result) throws ConnectionException { 
		if (result == null || result instanceof Integer) {
			int code = 65543;
			if (result != null) 
				code = ((Integer)result).intValue();
			throw new ConnectionException(code);
		}
	}
	
	/**
	 * Returns the connected socket on success or an Integer error code on failure; in non-forced
	 * mode it returns null while negotiation is pending, and Boolean.TRUE when state is in neither
	 * direct stage.
	 */
	private Object connectDirect(boolean force, String serverHost, int serverPort, BaseSocketFactory smartSocketFactory) {
		// Forced mode connects and negotiates in one call, reads SuppressNegotiationCheck afresh
		// each time and never touches state.
		if (force) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Trying direct connection");
			// attempt direct connection 
			try {
				setSocket(smartSocketFactory.createSocket(serverHost, serverPort));
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection established");
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Start negotiation");
				try 
				{
					negotiate(force, 180000/* 3 minutes */, session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
					Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Negotiation completed");
				}
				catch (HandshakeException e) {
					Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Negotiation unsuccessfull: " + Errors.getErrorText(e.getErrorCode()));
					// The handshake's own error code is passed up, so throwIfError reports it
					// unchanged.
					return new Integer(e.getErrorCode());
				}
				return getSocket();
			}
			catch (UnknownHostException e) { // host could not be resolved
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65548) + "): " + e);
				return new Integer(65548);
			}
			catch (IOException e) {
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65543) + "): " + e);
				return new Integer(65543);
			}			
			catch (Exception e) {
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65543) + "): " + e);
				return new Integer(65543);
			}			
		}
		else if (state == ConnectionStage.INIT_SOCKETS) {			
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Trying direct connection");
			try {
				setSocket(smartSocketFactory.createSocket(serverHost, serverPort));
			}
			catch (UnknownHostException e) { // host could not be resolved
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65548) + "): " + e);
				return new Integer(65548);			
			}
			catch (IOException e) {
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65543) + "): " + e);
				return new Integer(65543);
			}
			catch (Exception e) {
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65543) + "): " + e);
				return new Integer(65543);
			}
			// The stage advances only after the socket exists, so a failed creation leaves
			// INIT_SOCKETS and the next call tries creation again.
			state = ConnectionStage.INIT_SOCKETS_NEGOTIATE;
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection established");
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Start negotiation");
			suppressNegotiationCheck = session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck");
		}					
		
		if (state == ConnectionStage.INIT_SOCKETS_NEGOTIATE) {
	 		try 
	  		{
	 			// In non-forced mode a false result from negotiate means it has not finished, and
	 			// the null returned tells tryConnection to return false without throwing.
	 			if (!negotiate(force, 180000/* 3 minutes */, suppressNegotiationCheck)) return null;
	 			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Negotiation completed");
				return getSocket();
	  		}
	  		catch (HandshakeException e) {
	 			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Negotiation unsuccessfull: " + Errors.getErrorText(e.getErrorCode()));
	  			return new Integer(e.getErrorCode());
	  		}
	  		catch (IOException e) {
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65543) + "): " + e);
				return new Integer(65543);
	  		}
			catch (Exception e) {
				e.printStackTrace();
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65543) + "): " + e);
				return new Integer(65543);
			}			
		}	
		return true;
	}
	
	private Object connectTunnel(String serverHost, int serverPort, BaseSocketFactory smartSocketFactory, SettingsAccessor settings) {
		// The destination host and port are read from the Server and Port settings after
		// switchToTunnelBackendServerAndPort runs, and they become the proxy's destination.
		switchToTunnelBackendServerAndPort();
		String connectedServerHost = session_.getClientSettings().getStringSetting("Server");
		int connectedServerPort = session_.getClientSettings().getIntegerSetting("Port");
		HostPort destination = new HostPort(connectedServerHost, connectedServerPort);
		// The proxy factory wraps the tunnel factory, which in turn opens its underlying sockets
		// through smartSocketFactory.
		ProxySocketFactory proxyFactory = new ProxySocketFactory(destination);
		HttpTunnelSocketFactory tunnelSocketFactory = new HttpTunnelSocketFactory();	
		tunnelSocketFactory.setTunnelled(settings.getBooleanSetting("ForceBrowserNetworkConnection"));
		tunnelSocketFactory.setUsername("JavaClient/" + Version.getInstance().getVersion());
		proxyFactory.setTunnelSocketFactory(tunnelSocketFactory);
		tunnelSocketFactory.setSocketFactory(smartSocketFactory);
		int port = 0;
		// A missing or unreadable TunnelPort is swallowed and leaves port at 0, which ends the
		// attempt with code 65550.
		try { port = settings.getIntegerSetting("TunnelPort"); } catch (Exception e) {}
		if (port == 0) {
			Integer response = new Integer (65550);
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: HTTP tunneling not possibe: no tunnel port specified");
			return response;	
		}
		String host = settings.getStringSetting("TunnelDaemon");
		// An empty TunnelDaemon falls back to the Server host.
		if ("".equals(host))
			host = connectedServerHost;
		String path = "/jtalk";
		// Anything from the first '/' in the daemon value becomes a prefix for /jtalk: 'h/cgi/'
		// gives host 'h' and path '/cgi/jtalk' by dropping the duplicate slash, and 'h/cgi' gives
		// the same path by plain concatenation.
		int cgiIndex = host.indexOf("/");
		if (cgiIndex != -1) {
			String cgiName = host.substring(cgiIndex);
			host = host.substring(0, cgiIndex);
			if (cgiName.endsWith("/"))
			{
				path = cgiName + path.substring(1);
			}
			else
			{
				path = cgiName + path;
			}
		}
		tunnelSocketFactory.setPath(path);
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Trying HTTP tunneling to server: " + host + " on port: " + port);			
		// attempt connection with HTTP tunneling 	
		tunnelSocketFactory.setAddressProvider(new HttpRequestFilter());
		try {
			setSocket(proxyFactory.createSocket(host, port));
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: HTTP tunneling established to server: " + host + " on port: " + port);
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Start negotiation");
			InputStream base = getSocket().getInputStream();
			// When the socket's input is a tunnel stream, it is stored in socketInputStream_ and
			// activated before negotiation reads from it.
			if (base instanceof HttpTunnelInputStream) {
				socketInputStream_ = (HttpTunnelInputStream)base;
				socketInputStream_.setActive(true);	
			}
	  		try 
	  		{
	 			// Tunnel negotiation always runs with force set, and its boolean result is not
	 			// checked; failures arrive as exceptions.
	 			negotiate(true, 180000, session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
	 			getSocket();
	 			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Negotiation completed");
				return Boolean.TRUE;
	  		}
	  		catch (HandshakeException e) {
	  			Integer response = new Integer(e.getErrorCode());
	 			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Negotiation unsuccessfull: " + Errors.getErrorText(e.getErrorCode()));
				return response;
	  		}
		}
		catch (IOException e) {
			// A failure to create the tunnelled socket or to get its stream maps to code 65543,
			// and the log records the tunnel host and port.
			Integer response = new Integer(65543);
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: HTTP tunneling failed to server: " + host + " on port: " + port + " (" + Errors.getErrorText(65543) + "): " + e);
			return response;
		}
	}
}
