/*
 * Makes one connection attempt to the host, either straight over a socket or through an HTTP
 * tunnel, and leaves the connected socket in the inherited socket slot through setSocket. Both
 * modes end in negotiate(), and every outcome is folded into one result object: the socket on
 * success, or an Integer error code on failure. A final check turns any result that is not a
 * socket into a ConnectionException, so callers learn of failure only through that exception.
 */
package com.fenbefen.client.core;

import com.fenbefen.client.core.negotiation.errors.ProtocolException;
import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.jtalk.net.HostPort;
import com.fenbefen.jtalk.net.HttpProxySettings;
import com.fenbefen.jtalk.JTalkSocketFactory;
import com.fenbefen.jtalk.RedirectSocketFactory;
import com.fenbefen.jtalk.SmartSocketFactory;
import com.fenbefen.httptunnel.HttpTunnelInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.logging.Level;

/**
 * A single connection attempt.
 */
class ConnectionAttempt extends ConnectionHandler 
{

  /**
   * The socket factory is prepared first, then the mode picks the path; the socket is never
   * returned and is reachable through getSocket() when no exception is thrown.
   */
  protected void tryConnection(JTalkSession session, int connectionMode, String host, int port,
      Settings clientSettings, boolean cleanSocketFirst) throws ConnectionException
  {
    // Holds the socket on success or an Integer error code on failure; it stays null when
    // connectionMode matches neither case, which the final check treats as no connection.
    Object result = null;
    // Used directly in direct mode and as the last link of the factory chain in tunnel mode.
    SmartSocketFactory smartFactory = prepareSmartSocketFactory(clientSettings);
    
    switch( connectionMode )
    {
      case SOCKET:
        Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Trying direct connection");
        try
        {
          setSocket( smartFactory.createSocket(host,port) );
          Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Direct connection established");
          Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Start negotiation");
          try
          {
            // Negotiation runs on the socket just set; a ProtocolException carries the error code
            // that becomes the result.
            negotiate(NEGOTIATION_TIMEOUT, 
                session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
            // The socket becomes the result only after negotiation succeeds, so a socket that
            // connected but failed negotiation still ends as an error.
            result = getSocket();
            Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Negotiation completed");
          }
          catch( ProtocolException pe )
          {
            result = new Integer( pe.getErrorCode() );
            Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Negotiation unsuccessfull: " + Errors.getErrorText(pe.getErrorCode()));
          }
        }
        catch( UnknownHostException ex )
        {
          // This catch must come before the IOException one, since UnknownHostException is a
          // subclass of IOException and would otherwise be reported as no connection.
          result = new Integer(IHostSession.ERROR_START_INVALIDHOST);
          Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(IHostSession.ERROR_START_INVALIDHOST) + "): " + ex);
        }
        catch( IOException ex )
        {
          result = new Integer(IHostSession.ERROR_START_NOCONNECTION);
          Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(IHostSession.ERROR_START_NOCONNECTION) + "): " + ex);
        }
        catch( Exception ex )
        {
          // Any other exception from the attempt is reported with the same no-connection code.
          result = new Integer(IHostSession.ERROR_START_NOCONNECTION);
          Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(IHostSession.ERROR_START_NOCONNECTION) + "): " + ex);
        }
        break;
      case COMLIB_HTTP:
      {
        // The backend Server and Port settings are read only after this call.
        switchToTunnelBackendServerAndPort();
        String backendServerName = session_.getClientSettings().getStringSetting("Server");
        int backendServerPort = session_.getClientSettings().getIntegerSetting("Port");
        HostPort backendServerAndPort = new HostPort(backendServerName, backendServerPort);
        // The redirect factory is the first link of the chain and is given the backend host and
        // port read just above.
        RedirectSocketFactory redirectFactory = new RedirectSocketFactory(backendServerAndPort);
        JTalkSocketFactory httpFactory = new JTalkSocketFactory(); 
        // Whether the HTTP factory blocks comes from the ForceBrowserNetworkConnection setting.
        httpFactory.setBlocking(clientSettings.getBooleanSetting("ForceBrowserNetworkConnection"));
        httpFactory.setUserAgent( "JavaClient/"+com.fenbefen.client.core.Version.getInstance().getVersion() );
        // chain: redirect factory -> HTTP factory -> smart factory
        redirectFactory.setNextFactory( httpFactory );
        httpFactory.setNextFactory( smartFactory );
        // get tunnel port
        int tunnelPort = 0;
        try
        {
           // A missing or unreadable TunnelPort setting leaves the port at 0.
           tunnelPort = clientSettings.getIntegerSetting("TunnelPort");
        }
        catch( Exception ex ) {}
        // A zero port cannot be tunnelled, so the attempt ends with the no-tunnel-parameters code
        // and the break skips connecting.
        if( tunnelPort == 0 )
        {
      	  result = new Integer( IHostSession.ERROR_START_NOTUNNELPARAMETERS );
          Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: HTTP tunneling not possibe: no tunnel port specified");
      	   break;
        }
      	// get tunnel host
        String tunnelHost = clientSettings.getStringSetting("TunnelDaemon");
        // An empty TunnelDaemon falls back to the backend server name.
        if( "".equals(tunnelHost) )
          tunnelHost = backendServerName;
        // get tunnel path
        String path = "/jtalk";
        // Any text from the first slash on is a path prefix placed in front of /jtalk: "host/app"
        // gives path "/app/jtalk", and "host/app/" also gives "/app/jtalk", with the host cut to
        // "host" in both cases.
        int pos = tunnelHost.indexOf("/");
        if( pos != -1 )
        {
          String pathPrefix = tunnelHost.substring(pos);
          if( pathPrefix.endsWith("/") )
            path = pathPrefix+path.substring(1);
          else
            path = pathPrefix+path;
          tunnelHost = tunnelHost.substring(0,pos);
        }
        httpFactory.setPath(path);
      	// start connection
        Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Trying HTTP tunneling to server: "+tunnelHost+" on port: "+tunnelPort);
        httpFactory.setTunnelAddressProvider( new HttpProxySettings() );
        try
        {
          // The socket is requested from the redirect factory, so the request passes down the
          // chain to the HTTP and smart factories.
          setSocket( redirectFactory.createSocket(tunnelHost,tunnelPort) );
          Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: HTTP tunneling established to server: "+tunnelHost+" on port: "+tunnelPort);
          Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Start negotiation");
          // switch on blocking messaging
          InputStream is = getSocket().getInputStream();
          // Blocking is switched on only when the tunnel stream is an HttpTunnelInputStream, and before
          // negotiate() reads from it. Other streams are used as they are.
          if( is instanceof HttpTunnelInputStream )
          {
            socketInputStream_ = (HttpTunnelInputStream)is;
            socketInputStream_.setBlocking(true);
          }
          try
          {
            negotiate(NEGOTIATION_TIMEOUT, 
                session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
            result = getSocket();
            Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Negotiation completed");
          }
          catch( ProtocolException pe )
          {
            result = new Integer( pe.getErrorCode() );
            Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: Negotiation unsuccessfull: " + Errors.getErrorText(pe.getErrorCode()));
          }
        }
        catch( IOException ex ) 
        {
          // Only IOException is caught here, unlike the direct path, which also catches any other
          // exception.
          result = new Integer(IHostSession.ERROR_START_NOCONNECTION);
          Log.message(Log.CONNECTION_LOG, Level.FINE, "JTalk: HTTP tunneling failed to server: "+tunnelHost+" on port: "+tunnelPort+" (" + Errors.getErrorText(IHostSession.ERROR_START_NOCONNECTION) + "): " + ex);
        }
      }
      break;
    }
    // do we need to signal an exception? 
    if( result==null || result instanceof Integer )
    {
        int errorCode = IHostSession.ERROR_START_NOCONNECTION;
        if( result!=null )
          errorCode = ((Integer)result).intValue();
        throw new ConnectionException(errorCode);
    }
  }
}
