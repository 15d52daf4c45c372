/*
 * Opens the JTalk transport for a session, either directly through a socket connector
 * (connectionType 1) or through an HTTP tunnel via the configured proxy (connectionType 2). Both
 * paths attach the new socket to the inherited handler state and then call setTransportOptions,
 * which is where a NegotiationException can surface. Every outcome is recorded in one local: the
 * socket on success, or an Integer error code on failure. After the switch, any result that is not
 * a socket object becomes a ConnectionException, so callers see either a normal return or that
 * exception.
 */
package com.fenbefen.client.core;

import com.fenbefen.net.socket.HttpTunnelConnector;
import com.fenbefen.net.socket.SocketConnector;
import com.fenbefen.net.socket.TunnelConfig;
import com.fenbefen.net.socket.http.HttpTunnelInputStream;
import com.fenbefen.client.core.protocol.negotiation.NegotiationException;
import com.fenbefen.client.core.options.ConnectionSettings;
import com.fenbefen.client.core.options.JTalkSession;
import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.proxy.HttpProxySettings;
import com.fenbefen.net.proxy.ProxyEndpoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;

class JTalkConnectionHandler extends ConnectionHandler {
  @Override
  protected void connectWithType(JTalkSession context, int connectionType, String server, int port, ConnectionSettings settings, boolean debug) throws ConnectionException {
    // Holds either the negotiated socket or an Integer error code; it stays null when
    // connectionType matches neither case, which the final check turns into the default code
    // 65543.
    Object connectionResult = null;
    //prepare the socket connector
    SocketConnector scc = createSocksConfig(settings);

    switch (connectionType) {
      case 1:
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Trying direct connection");

        try {
          // A failure to resolve the host gets its own code 65548, separate from other I/O
          // failures, because UnknownHostException is caught before IOException.
          Socket s = scc.connect(server, port);
          attachSocket(s);
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection established");

          //start negotiation
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Start negotiation");
          try {
            // setTransportOptions runs only after attachSocket and is the call that can raise
            // NegotiationException; that exception's error code then becomes the result.
            setTransportOptions(180000, ProxyEndpoint.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
            // Storing the socket object rather than an Integer is what marks success for the check
            // after the switch.
            connectionResult = getSocket();
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Negotiation completed");
          } catch (NegotiationException e) {
            connectionResult = new Integer(e.getErrorCode());
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Negotiation unsuccessfull: " + Errors.getErrorText(e.getErrorCode()));
          }
        } catch (UnknownHostException e) {
          connectionResult = new Integer(65548);
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65548) + "): " + e);
        } catch (IOException e) {
          connectionResult = new Integer(65543);
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65543) + "): " + e);
        } catch (Exception e) {
          // Any other exception in the direct path is treated like an I/O failure with code 65543;
          // the tunnel path below catches only IOException, so other exceptions there propagate to
          // the caller.
          connectionResult = new Integer(65543);
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Direct connection failed (" + Errors.getErrorText(65543) + "): " + e);
        }
        break;

      case 2:
        configureTunnel();

        String proxyServer = ProxyEndpoint.getClientSettings().getStringSetting("Server");
        int proxyPort = ProxyEndpoint.getClientSettings().getIntegerSetting("Port");
        // The HTTP proxy host and port come from the client settings; the proxy server also
        // becomes the tunnel host when TunnelDaemon is empty.
        ProxyEndpoint pe = new ProxyEndpoint(proxyServer, proxyPort);
        HttpTunnelConnector htc = new HttpTunnelConnector(pe);
        TunnelConfig httpTunnelConfig = new TunnelConfig();
        httpTunnelConfig.setForceBrowserNetworkConnection(settings.getBooleanSetting("ForceBrowserNetworkConnection"));
        httpTunnelConfig.setUserAgent("JavaClient/" + Version.getInstance().getVersion());
        htc.setConfig(httpTunnelConfig);
        httpTunnelConfig.setSocketConnector(scc);

        // Any failure reading TunnelPort leaves the port at 0, which is handled like no port
        // configured and ends with code 65550.
        int tunnelPort = 0;
        try {
          tunnelPort = settings.getIntegerSetting("TunnelPort");
        } catch (Exception e) {
        }

        if (tunnelPort == 0) {
          connectionResult = new Integer(65550);
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: HTTP tunneling not possibe: no tunnel port specified");
          break;
        }

        String tunnelHost = settings.getStringSetting("TunnelDaemon");
        if ("".equals(tunnelHost)) {
          tunnelHost = proxyServer;
        }

        // a path given after the host is put in front of the tunnel path
        String path = "/jtalk";
        // Example: for TunnelDaemon "gw/base/" the part "/base/" ends with a slash, so path
        // becomes "/base/jtalk"; for "gw/base" it becomes "/base" + "/jtalk", also "/base/jtalk";
        // in both cases the host is cut to "gw". Without a slash the path stays "/jtalk".
        int n = tunnelHost.indexOf("/");
        if (n != -1) {
          String t = tunnelHost.substring(n);
          if (t.endsWith("/")) {
            path = t + path.substring(1);
          } else {
            path = t + path;
          }
          tunnelHost = tunnelHost.substring(0, n);
        }

        httpTunnelConfig.setPath(path);

        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Trying HTTP tunneling to server: " + tunnelHost + " on port: " + tunnelPort);

        HttpProxySettings hps = new HttpProxySettings();
        httpTunnelConfig.setProxy(hps);

        try {
          Socket s = htc.connect(tunnelHost, tunnelPort);
          attachSocket(s);
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: HTTP tunneling established to server: " + tunnelHost + " on port: " + tunnelPort);

          //start negotiation
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Start negotiation");
          InputStream in = getSocket().getInputStream();
          // When the tunnel supplies its own input stream type, that stream is kept in the
          // inherited protocol field and enabled before negotiation starts; any other stream type
          // is left untouched.
          if (in instanceof HttpTunnelInputStream) {
            protocol = (HttpTunnelInputStream) in;
            protocol.setEnabled(true);
          }

          try {
            setTransportOptions(180000, ProxyEndpoint.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
            connectionResult = getSocket();
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Negotiation completed");
          } catch (NegotiationException e) {
            connectionResult = new Integer(e.getErrorCode());
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: Negotiation unsuccessfull: " + Errors.getErrorText(e.getErrorCode()));
          }
        } catch (IOException e) {
          connectionResult = new Integer(65543);
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "JTalk: HTTP tunneling failed to server: " + tunnelHost + " on port: " + tunnelPort + " (" + Errors.getErrorText(65543) + "): " + e);
        }
        break;
    }

    // Example: a tunnel with no port leaves Integer 65550, so ConnectionException(65550) is
    // thrown, while a null result falls back to 65543.
    if (connectionResult == null || (connectionResult instanceof Integer)) {
      int errorCode = 65543;
      if (connectionResult != null) {
        errorCode = ((Integer) connectionResult).intValue();
      }
      throw new ConnectionException(errorCode);
    }
  }
}
