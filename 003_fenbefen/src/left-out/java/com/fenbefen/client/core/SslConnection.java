/*
 * Opens the client's SSL transport, either straight to the server (optionally through a tunnel
 * proxy) or over an HTTP tunnel, by stacking socket factories where each factory's base factory is
 * the layer beneath it. connectWithType loads the trust store resource once and creates a digest
 * engine, then connectByMode builds the factory stack for the connection type and passes the
 * opened socket to attachSocket and setTransportOptions. openSocket creates the socket; when
 * certificate chain validation fails it shows the chain to the user, records a refusal so later
 * connects fail at once, and retries once after marking unverified certificates trusted. The trust
 * store, its load flag, the refusal flag and code, and the digest engine persist across connect
 * calls on one instance.
 */
package com.fenbefen.client.core;

import com.fenbefen.net.socket.AbstractSocketFactory;
import com.fenbefen.net.socket.HttpTunnelConnector;
import com.fenbefen.net.socket.HttpTunnelSocketFactory;
import com.fenbefen.net.socket.ProxySocketFactory;
import com.fenbefen.net.socket.SecureSocketFactory;
import com.fenbefen.net.socket.SocksSocketFactory;
import com.fenbefen.net.socket.io.LayeredSocket;
import com.fenbefen.net.socket.io.NestedSocketException;
import com.fenbefen.net.socket.io.ProxyAuthenticationException;
import com.fenbefen.net.socket.io.SecureInputStream;
import com.fenbefen.net.socket.io.SecureSocket;
import com.fenbefen.net.socket.ssl.CertificateChainException;
import com.fenbefen.net.socket.ssl.SslOptions;
import com.fenbefen.net.socket.ssl.protocol.cipher.SessionCipher;
import com.fenbefen.proxy.HttpProxySettings;
import com.fenbefen.net.proxy.ProxyAddress;
import com.fenbefen.net.proxy.ProxyPassword;
import com.fenbefen.net.proxy.ProxyUsername;
import com.fenbefen.client.core.trust.DefaultTrustStore;
import com.fenbefen.client.core.trust.TrustStore;
import com.fenbefen.client.core.trust.TrustStoreListener;
import com.fenbefen.client.core.options.JTalkSession;
import com.fenbefen.client.core.options.ConnectionSettings;
import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.protocol.negotiation.NegotiationException;
import com.fenbefen.client.core.util.ResourceLoader;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.security.cert.CertificateTrust;
import com.fenbefen.security.cert.X509Certificate2;
import com.fenbefen.security.crypto.digest.DigestFactory;
import com.fenbefen.security.crypto.digest.MessageDigestEngine;
import com.fenbefen.system.util.CertificateDumper;
import com.fenbefen.system.util.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Vector;
import java.util.logging.Level;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.security.cert.X509Certificate;

/**
 * This class implements the connection over SSL (direct or by tunneling) for Java clients.
 */

class SslConnection extends ConnectionHandler{

	/** Digest of the expected root certificate. */
	private static final byte[] rootHash = new byte[]{
		(byte)-1,(byte)-44,(byte)122,(byte)-13,
		(byte)-80,(byte)-54,(byte)9,(byte)-122,
		(byte)-11,(byte)40,(byte)23,(byte)104,
		(byte)-34,(byte)-93,(byte)117,(byte)111
	};
	
	/** Digest of the expected intermediate certificate. */
	private static final byte[] intermediateHash = new byte[]{
			(byte)-114,(byte)-128,(byte)-96,(byte)-26,
			(byte)-68,(byte)78,(byte)36,(byte)73,
			(byte)30,(byte)37,(byte)92,(byte)-95,
			(byte)-52,(byte)-88,(byte)87,(byte)-28
	};
	
	/**
	 * Trust store parsed from the .ssf resource on the first connect; it stays null if that load
	 * failed.
	 */
	private TrustStore trustStore = null;
	/**
	 * Set before the load is tried, so a failed load makes every later connect throw 327681
	 * without reading the resource again.
	 */
	private boolean trustStoreLoaded = false;
	/**
	 * Set by openSocket when the user declines a certificate warning; once true, connectWithType
	 * throws rejectionCode at its first check, so this instance never reaches openSocket again.
	 */
	private boolean certificateRejected = false;
	/**
	 * Error code thrown for an earlier refusal; openSocket sets it to 327683 together with
	 * certificateRejected.
	 */
	private int rejectionCode = 0;
	/**
	 * Digest engine created lazily in connectWithType and reused by openSocket to hash certificate
	 * encodings; each use resets it first because it is shared.
	 */
	private MessageDigestEngine sslFactory = null;
	
	/**
	 * Connects using a specific connect mode: direct or through JTalkDaemon tunnel
	 */
	@Override
	protected void connectWithType(JTalkSession session, int connectionType, String server, int port, ConnectionSettings settings, boolean useHostnameForCertVerification) throws ConnectionException {
		// fail at once if a certificate rejection has been previously recorded
		if (certificateRejected) throw new ConnectionException(rejectionCode);

		
		// Created before any socket is opened because openSocket calls it without a null check
		// when a chain problem occurs.
		if (sslFactory == null) {
			sslFactory = DigestFactory.getInstance(1);
		}

		// A failed earlier load leaves trustStore null with the flag set; failing here avoids a
		// second attempt at the same resource.
		if (trustStore == null && trustStoreLoaded) {
			throw new ConnectionException (327681);
		}
		if (trustStore == null){
			// Load trustStoreFile
			trustStoreLoaded = true;
			
			// The resource name follows the UseComLibSSL setting, the same flag connectByMode
			// passes to SecureSocketFactory, so the trust store matches the SSL implementation
			// chosen there.
			String trustStoreFile;
			if (settings.getBooleanSetting("UseComLibSSL")) 
				trustStoreFile = "/trustedCertificates.ssf";
			else
				trustStoreFile = "/jsseTrustedCertificates.ssf";
			Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "SSF file to be used: " + trustStoreFile);
			
			// A missing resource throws 327681; because trustStoreLoaded is already true, later
			// connects fail at the earlier check as well.
			InputStream trustStoreStream = ResourceLoader.getResourceAsInputStream(trustStoreFile);
			
			if (trustStoreStream == null) {
				throw new ConnectionException (327681);
			}
						
			try{
				// Every parse failure (I/O, certificate or algorithm) is mapped to 327681 with its
				// cause; on success the store is also handed to DefaultTrustStore and
				// CertificateTrust through their static setters.
				trustStore = new TrustStore(trustStoreStream, new TrustStoreListener());
				
				// register the loaded trust store as the default
				DefaultTrustStore.set(trustStore);
				CertificateTrust.setTrustStore(trustStore);
				
			} catch (IOException e){
				throw new ConnectionException(327681, e);
			} catch (CertificateException e){
				throw new ConnectionException(327681, e);
			} catch (NoSuchAlgorithmException e){
				throw new ConnectionException(327681, e);
			} finally {
				// Closing in finally releases the stream whether parsing succeeded or threw; a
				// failing close is ignored so it cannot replace the ConnectionException already
				// being thrown.
				try {
					trustStoreStream.close();
				} catch (IOException ignored) {
				}
			}
		}

		// Only reached once trustStore is non-null.
		connectByMode(session, connectionType, server, port, settings, useHostnameForCertVerification);
	}	
	
	/**
	 * Puts a ProxySocketFactory between the SSL factory and the SOCKS factory, so the SSL socket
	 * is opened through TunnelDaemon:TunnelPort, with the target server used when TunnelDaemon is
	 * empty. The auth-retry loop in connectByMode calls this again with dialog credentials, which
	 * sets a new base factory on sslClient. A SocketException from the proxy factory becomes
	 * 65543.
	 */
	private void connectViaTunnel(SecureSocketFactory sslClient, SocksSocketFactory socksClientSide, String server, ConnectionSettings settings, String username, String password)
	throws ConnectionException
	{
		int tunnelPort = settings.getIntegerSetting("TunnelPort");
		String tunnelDaemon = settings.getStringSetting("TunnelDaemon");
		// Is Tunneldaemon specified?
		if ("".equals(tunnelDaemon)) {
			tunnelDaemon = server;
		}

		ProxyAddress tunnelProxy = new ProxyAddress(tunnelDaemon, tunnelPort);

		ProxyPassword microsoftAuth = null;
		ProxyUsername basicAuth = null;
		// A null or empty username leaves both auth objects null, so the proxy is contacted
		// without credentials.
		if (username != null && username.length() > 0) {
			basicAuth = new ProxyUsername(username);
			microsoftAuth = new ProxyPassword(password);
		}

		try {
			ProxySocketFactory proxySocket = new ProxySocketFactory(tunnelProxy, basicAuth, microsoftAuth);
			proxySocket.setBaseFactory(socksClientSide);
			sslClient.setBaseFactory(proxySocket);
		} catch (SocketException e) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,  "Secure JTalk: Direct SSL connection failed (" + e.getMessage() + ")");
			throw new ConnectionException (65543, e);
		}
	}

	/**
	 * Builds one SecureSocketFactory with a fixed option set and version range, then composes the
	 * factory stack for the connection type: 1 is SSL over optional proxy over SOCKS with an
	 * auth-retry loop, 2 is SSL combined with an HTTP tunnel. Any other type matches no case and
	 * the method returns without opening a socket.
	 */
	private void connectByMode(JTalkSession session, int connectionType, String server, int port, ConnectionSettings settings, boolean useHostnameForCertVerification)
		throws ConnectionException
	{
		// Retrieve socks connection details
		SocksSocketFactory socksClientSide = createSocksConfig(settings);
		SecureSocketFactory sslClient = null;
		Socket socket = null;
		sslClient = new SecureSocketFactory(settings.getBooleanSetting("UseComLibSSL")); 
		sslClient.beginOptions();
		sslClient.addOption(SslOptions.MESSAGE_DIGEST);
		sslClient.addOption(SslOptions.TRUST_STORE);
		sslClient.addOption(SslOptions.CERTIFICATE_CHECK);
		sslClient.addOption(SslOptions.SERVER_COMPATIBILITY);
		sslClient.addOption(SslOptions.CLIENT_COMPATIBILITY);
		sslClient.commitOptions();
		sslClient.setMinimumVersion((byte)0x00);
		sslClient.setMaximumVersion((byte)0x01);		

		switch (connectionType){
		///////////////////////////////////////////////////
		// Try SSL direct connection
		///////////////////////////////////////////////////
		case 1:
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Trying direct SSL connection");

			// Check if the Jtalk/SSL connection must be sent through the HTTPS tunnel proxy server
			if (clientSession.getClientSettings().getBooleanSetting("ServerThroughSecureProxy")) {
				// The proxy decision comes from the session's client settings, while the proxy
				// credentials come from the settings argument.
				connectViaTunnel(sslClient, socksClientSide, server, settings,
						settings.getStringSetting("HttpConnectUsername"),
						settings.getStringSetting("HttpConnectPassword"));
			} else { // regular SSLSocket sent direct to the server, without tunneling
				// Without the proxy, SSL sockets are created directly on the SOCKS factory
				// returned by createSocksConfig.
				sslClient.setBaseFactory(socksClientSide);
			}

			try {		
				// The loop repeats only on ProxyAuthenticationException: each pass asks the user
				// for credentials and rebuilds the proxy layer. A cancelled dialog ends it with
				// 65543, and every other failure leaves as a ConnectionException.
				boolean retry = true;
				while (retry) {
					try {
						socket = openSocket(sslClient, server, port);
						retry = false;
					} catch (ProxyAuthenticationException authException) {

						String tunnelDaemon = settings.getStringSetting("TunnelDaemon");
						// Is Tunneldaemon specified?
						if ("".equals(tunnelDaemon)) {
							tunnelDaemon = server;
						}
						// The dialog names the tunnel daemon (falling back to the server, as
						// connectViaTunnel does) and is prefilled with the configured username.
						String[] userPass = session.showLoginDialog("Connect to " + tunnelDaemon,
								"The Server " + tunnelDaemon + " requires a user name and password.\n\n" +
								"Warning: This server is requesting that your username and password be sent in an insecure manner" +
								" (basic authentication without a secure connection).",
								settings.getStringSetting("HttpConnectUsername"));
						if (userPass == null) {
							// no credentials specified, so the dialog was cancelled
							throw new ConnectionException(65543, authException);
						} else {
							// Missing entries become "": a one-element result {"bob"} gives
							// username "bob" and password "", and a zero-length result gives an
							// empty username, so connectViaTunnel then adds no credentials.
							connectViaTunnel(sslClient, socksClientSide, server, settings,
									(userPass.length > 0) ? userPass[0] : "", 
									(userPass.length > 1) ? userPass[1] : "");
						}
					}  
				}

				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Direct SSL connection established");

				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Start negotiation");
				try{
					// An IOException from attaching or negotiating becomes 65543 with its cause; a
					// NegotiationException keeps its own error code but is not attached as a
					// cause.
					attachSocket(socket);
					setTransportOptions(180000, clientSession.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));  
				} catch (IOException e1) {
					Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation unsuccessfull: " + Errors.getErrorText(65543) + ": " + e1);
					throw new ConnectionException (65543, e1);
				} catch (NegotiationException e2){
					int errno = e2.getErrorCode();
					Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation unsuccessfull (" + e2.getMessage() + ")");
					throw new ConnectionException (errno);
				}
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation completed");
			}
			catch (ConnectionException e) {
				// Every ConnectionException in this branch, including openSocket failures and a
				// cancelled dialog, is logged once here and rethrown unchanged.
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Direct SSL connection failed (" + e.getMessage() + ")");
				throw e;
			} 
			break;
		////////////////////////////////////////////////////////
		// HTTPS tunneling (CONNECT method), (SSL over HTTP)
		////////////////////////////////////////////////////////
		case 2:
			configureTunnel();

			// The gateway address comes from the client settings' Server and Port entries and is
			// used as the fallback tunnel daemon.
			String gatewayServer = clientSession.getClientSettings().getStringSetting("Server");
			int gatewayPort = clientSession.getClientSettings().getIntegerSetting("Port");
			ProxyAddress tunnel = new ProxyAddress(gatewayServer, gatewayPort);

			// Set up an tunneling server connection containing the settings
			HttpTunnelSocketFactory tunnelingServer = new HttpTunnelSocketFactory(tunnel);
			HttpTunnelConnector request = new HttpTunnelConnector();
			request.setForceBrowserConnection(settings.getBooleanSetting("ForceBrowserNetworkConnection"));
			request.setUserAgent("JavaClient/" + Version.getInstance().getVersion());
			
			// Default request path; a path carried in TunnelDaemon is joined in front of it below.
			String ssl_scheme_tunnel = "/" + "jtalk";
			
			int ssl_proxyPort = settings.getIntegerSetting("TunnelPort");
			String ssl_proxyServer = settings.getStringSetting("TunnelDaemon");
			// Is TunnelDaemon specified?
			if ("".equals(ssl_proxyServer)) {
				ssl_proxyServer = gatewayServer;
			}

			// Splits an optional path off TunnelDaemon: "host/gw/" gives path "/gw/jtalk" with the
			// slash not doubled, "host/gw" also gives "/gw/jtalk", and a plain "host" keeps
			// "/jtalk". In each case only the part before the first slash is used as the host.
			int slashPosition = ssl_proxyServer.indexOf("/");
	 		if (slashPosition != -1) {
	 			String temp = ssl_proxyServer.substring(slashPosition);
	 			if (temp.endsWith("/")) {
	 				// The path already ends with a slash, so the leading slash
	 				// of ssl_scheme_tunnel is left out.
	 				temp += ssl_scheme_tunnel.substring(1);
	 			} else { // ssl_scheme_tunnel adds the "/" character
	 				temp = temp + ssl_scheme_tunnel;
	 			}
	 			ssl_scheme_tunnel = temp;
	 			ssl_proxyServer = ssl_proxyServer.substring(0, slashPosition);
	 		}
	 		request.setPath(ssl_scheme_tunnel);
			
			// With the proxy, the socket is opened through tunnelingServer, so the layers from
			// outer to inner are tunnel, request, SSL, proxy and SOCKS, and the HTTP tunnel runs
			// inside SSL to the proxy. Without it, SSL is the outer layer over tunnel, request and
			// SOCKS.
			if (clientSession.getClientSettings().getBooleanSetting("ServerThroughSecureProxy")) {
				// Set-up proxy server, otherwise a normal default (non-proxy) socket connection is used for the SSL session and tunneling
				 
				HttpProxySettings proxySettings = new HttpProxySettings();
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Trying HTTPS tunneling to TunnelDaemon: " + ssl_proxyServer + " on port: " + ssl_proxyPort);
				try {

					request.setProxySettings(proxySettings);
					// use the HTTP proxy server
					request.setUseProxy(true);

					// The proxy factory is built from the same proxySettings object that was given
					// to request.
					ProxySocketFactory proxySocket = new ProxySocketFactory(proxySettings);

					tunnelingServer.setBaseFactory(request);
					request.setBaseFactory(sslClient);
					sslClient.setBaseFactory(proxySocket);
					proxySocket.setBaseFactory(socksClientSide);

					try {
						attachSocket(openSocket(tunnelingServer, ssl_proxyServer, ssl_proxyPort));

						Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: HTTPS tunneling (through HTTP proxy) to TunnelDaemon: " + ssl_proxyServer + " on port: " + ssl_proxyPort + " established");
						Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Start negotiation");
						// A SecureInputStream is stored in the inherited protocol field and
						// flagged as tunneled before setTransportOptions runs; other stream types
						// leave protocol as it was.
						InputStream socketInputStream = getSocket().getInputStream();

						if (socketInputStream instanceof SecureInputStream) {
							protocol = (SecureInputStream) socketInputStream;
							protocol.setTunneled(true);
						}
						try {
							setTransportOptions(180000, clientSession.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
							Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation completed");
							// Success returns at once; a negotiation failure keeps its error code
							// and cause.
							return;
						}
						catch (NegotiationException e2){
							Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation unsuccessfull: " + e2.getMessage());
							throw new ConnectionException (e2.getErrorCode(), e2);
						}

					} catch (ConnectionException e) {
						Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: HTTPS tunneling (through HTTP proxy) to TunnelDaemon: " + ssl_proxyServer + " on port: " + ssl_proxyPort + " failed (" + e.getMessage() + ")");
						throw e;
					}
				} catch (IOException e) {
					Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: HTTPS tunneling (through HTTP proxy) failed to TunnelDaemon: " + ssl_proxyServer + " on port: " + ssl_proxyPort + " (" + Errors.getErrorText(65543) + "): " + e);
					// Any other I/O failure during opening or negotiation, such as reading the
					// input stream, is reported as 65543.
					throw new ConnectionException(65543, e);
				}

			} else {
				// SSL is the outer layer here, so the TLS session runs end to end through the HTTP
				// tunnel built by request over SOCKS.
				sslClient.setBaseFactory(tunnelingServer);
				tunnelingServer.setBaseFactory(request);
				
				request.setBaseFactory(socksClientSide);
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,  "Secure JTalk: Trying SSL over HTTP tunneling to TunnelDaemon: " + ssl_proxyServer + " on port: " + ssl_proxyPort);

				// use empty proxy settings
				request.setProxySettings(new HttpProxySettings());
				try {
					// Opened to the tunnel daemon host and port; the tunneled flag is then set on
					// the stream exactly as in the proxy branch.
					attachSocket(openSocket(sslClient, ssl_proxyServer, ssl_proxyPort));

					Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: SSL over HTTP tunneling to TunnelDaemon: " + ssl_proxyServer + " on port: " + ssl_proxyPort + " established");
					Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Start negotiation");
					InputStream socketInputStream = this.getSocket().getInputStream();

					if (socketInputStream instanceof SecureInputStream) {
						protocol = (SecureInputStream) socketInputStream;
						protocol.setTunneled(true);
					}
					try {
						setTransportOptions(180000, clientSession.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
						Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,  "Secure JTalk: Negotiation completed");
						return;
					}
					catch (NegotiationException e2){
						Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,  "Secure JTalk: Negotiation unsuccessfull: " + e2.getMessage());
						throw new ConnectionException (e2.getErrorCode(), e2);
					}

				} catch (ConnectionException e) {
					Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,  "Secure JTalk: SSL over HTTP tunneling to TunnelDaemon: " + ssl_proxyServer + " on port: " + ssl_proxyPort + " failed (" + e.getMessage() + ")");
					throw e;
				} catch (IOException e) {
					Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,  "Secure JTalk: SSL over HTTP tunneling failed to TunnelDaemon: " + ssl_proxyServer + " on port: " + ssl_proxyPort + " (" + Errors.getErrorText(65543) + "): " + e);
					// Plain I/O failures map to 65543 with the cause; a ConnectionException passes
					// through unchanged.
					throw new ConnectionException(65543, e);
				}

			}
		} // switch
	}	
	
	
	/**
	 * Format the certificate chain for the user dialog
	 */
	private String formatX509Chain (X509Certificate[] clientCertificateChain, String server)
	{
		// Walks the chain from the last index down to 0, so entry 0 is printed last and labelled
		// Peer. Any other entry is Root when its issuer DN equals its subject DN, otherwise
		// Intermediate; for a three-entry self-issued chain the output is Root, Intermediate,
		// Peer.
		StringBuffer result = new StringBuffer();
		result.append ("SSL Certificate chain for Client-Server connection\n");
		result.append (" \n");

		result.append ("Server name : " + server + "\n");
		result.append (" \n");


		// Append individual certificate entries, the peer certificate is at position 0
		for (int i = clientCertificateChain.length - 1; i>=0; i--){
			X509Certificate c = clientCertificateChain[i];

			// Depict the certificate type: peer, intermediate or root.
			String type = null;
			if (i == 0) type = "Peer";
			else if (c.getIssuerDN().equals(c.getSubjectDN())) type = "Root";
			else type = "Intermediate";		

			// Begin of certificate text
			result.append ("--- Begin " + type + " Certificate ---\n");
			result.append (c.toString());
			// end of certificate
			result.append ("--- End " + type + " Certificate ---\n");
			result.append (" \n");
		}

		// Append the statement to indicate a chain break
		result.append ("--- End of certificate chain ---");

		return result.toString();
	}

	/**
	 * Format the certificate chain of a secure socket for display
	 */
	private String formatChain(Vector chain, String server)
	{
		// Same ordering and labels as formatX509Chain, but the self-issued test compares issuer
		// and subject name hashes, and each entry shows its validation errors before the
		// CertificateDumper output. The cast requires every element to be an X509Certificate2.
		StringBuffer result = new StringBuffer();
		result.append("Ssl Certificate chain for Client-Server connection\n");
		result.append(" \n");

		result.append("Server name : " + server + "\n");
		result.append(" \n");


		// Append individual certificate entries, the peer certificate is at position 0
		for (int i = chain.size() - 1; i>=0; i--){
			X509Certificate2 c2 = (X509Certificate2)chain.elementAt(i);

			byte[] subjectNameHash = c2.getSubjectNameHash();
			byte[] subjectNameHashX = c2.getIssuerNameHash();

			String type = null;
			if (i == 0) type = "Peer";
			else if (HexUtil.areEqual(subjectNameHash, subjectNameHashX))
				type = "Root";
			else type = "Intermediate";		

			// Begin of certificate text
			result.append("--- Begin " + type + " Certificate ---\n");

			// First list the validation properties
			String[] validationErrors = c2.getValidationErrors();
			// A null or empty error list prints OK; errors {"a","b"} print "a" on the Validation
			// line and "b" on an aligned continuation line.
			if (validationErrors == null || validationErrors.length == 0){
				result.append("Validation                : OK\n");
			}
			else {
				// list the reported errors.
				for (int j=0; j < validationErrors.length; j++){
					if (j == 0)
						result.append("Validation                : " + validationErrors[j] + "\n");
					else
						result.append("                          : " + validationErrors[j] + "\n");
				}
			}

			// Then give the certificate itself.
			result.append(" \n");
			result.append(CertificateDumper.dump(c2, 0));
			
			// end of certificate
			result.append("--- End " + type + " Certificate ---\n");
			result.append(" \n");
		}

		// Append the statement to indicate a chain break
		result.append("--- End of certificate chain ---");

		return result.toString();
	}

	/**
	 * Creates the socket and handles certificate chain failures with a single user prompt and one
	 * retry, then records cipher and chain details from the first secure layer found.
	 */
	private Socket openSocket(AbstractSocketFactory client, String server, int port)
	throws ConnectionException, ProxyAuthenticationException
	{
		Socket socket = null;
		CertificateChainException chainCert = null;  // we've found a problem, dig in to it, but not yet

		// First attempt: a chain failure, thrown directly or wrapped in NestedSocketException, is
		// kept in chainCert instead of being thrown. An unknown host gives 65548, and proxy auth
		// failures are rethrown as a new ProxyAuthenticationException for the retry loop in
		// connectByMode.
		try {
			socket = client.createSocket(server, port);
		} catch (UnknownHostException e) {
			throw new ConnectionException (65548);
		} catch (ProxyAuthenticationException e) {
			throw new ProxyAuthenticationException();
		} catch (NestedSocketException e) {
			Throwable cause = e.getNestedException();
			if (cause instanceof CertificateChainException) {
				chainCert = (CertificateChainException) cause;
			} else {
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,  "Secure JTalk: Unable to make a connection, but not due to a certificate problem: " + cause);
				throw new ConnectionException (65543, e);
			}
		} catch (SSLHandshakeException e) {
			throw new ConnectionException(65543, e, "There was a problem during the SSL Handshake procedure");
		} catch (CertificateChainException e) {
			chainCert = e;
		} catch (IOException e) {
			throw new ConnectionException(65543);
		}


		// The chain text is stored on the session before any dialog so it can be shown with the
		// warning; it is cleared once the user accepts.
		if (chainCert != null) {

			// figure out what error we have.
			int errno = chainCert.getErrorCode();
			//get the chain for use below
			Vector chain = chainCert.getChain();
			// certificate text for an attached error..
			clientSession.setCertificateChainText(formatChain(chain, server).replace('\r',' '));

			// first check whether the chain consists of the expected root and intermediate certificate
			X509Certificate2 rootCert = (X509Certificate2)chain.firstElement();
			// The first element's encoding is hashed and compared with rootHash, the last
			// element's with intermediateHash.
			X509Certificate2 peerCert = (X509Certificate2)chain.lastElement();
			byte[] rootCertHash = rootCert.getEncoded();
			byte[] peerCertHash = peerCert.getEncoded();

			// The shared engine is reset before each digest so bytes from an earlier update are
			// not mixed into this hash.
			sslFactory.reset();
			sslFactory.update(rootCertHash);
			byte[] actualRootHash = sslFactory.digest();

			sslFactory.reset();
			sslFactory.update(peerCertHash);
			byte[] actualPeerHash = sslFactory.digest();

			String subjectName = rootCert.getSubjectName();
			// A null or empty subject is shown as "<not specified>" in the warning.
			if (subjectName == null || "".equals(subjectName)) {
				subjectName = "<not specified>";
			}

			// if the expected root and intermediate certificates are there, dialog the user
			// we use the hash values instead of the flag.
			if (
					HexUtil.areEqual(rootHash, actualRootHash)
				&&  HexUtil.areEqual(intermediateHash, actualPeerHash)
				&&  chain.size() == 2
				) {
				// Warning kind 3 without detail is used only for an exactly two-entry chain whose
				// first and last digests both match; the dialog result is inverted, so declining
				// sets certificateRejected.
				certificateRejected = !clientSession.continueWithCertificateWarning(3, null);
			}

			else if (errno == 8) {
				// Error code 8 gets warning kind 1 with the first element's subject name.
				certificateRejected = !clientSession.continueWithCertificateWarning(1, subjectName);
			}

			// all other certificate problems are reported via the generic dialog
			else {
				// Any other chain failure gets warning kind 2 with the per-certificate
				// verification text.
				certificateRejected = !clientSession.continueWithCertificateWarning(2, formatCertificateVerification(chain).replace('\r',' '));
			}

			if (certificateRejected) {
				// Storing the code lets connectWithType refuse later attempts with the same code
				// and no further dialog.
				rejectionCode = 327683;
				throw new ConnectionException(327683);
			}

			// if we come here, the certificate has been approved by the user.
			// mark each certificate that failed verification as trusted.
			int max = chain.size();
			// Only certificates with a nonzero verification status are marked trusted, so the
			// retry below can validate the chain the user accepted.
			for (int i = 0; max > i; i++) {
				X509Certificate2 c2 = (X509Certificate2)chain.elementAt(i);
				if (c2.getVerificationStatus() != 0) {
					c2.markTrusted();
				}
			}

			// after this the certificate text is irrelevant.
			clientSession.setCertificateChainText("");

			// and try again
			// i.e. if this fails again, we consider it a configuration problem.
			try {
				// Second attempt with no dialog: another chain failure becomes 327684 and any
				// other I/O failure 65543, so each openSocket call prompts the user at most once.
				socket = client.createSocket(server, port);
			} catch (CertificateChainException e) {
				throw new ConnectionException(327684, e);
			} catch (IOException e) {
				throw new ConnectionException(65543, e);
			}

		}

		//////////////////////////////////////////////////////////////////////////////////////////////////////////
		// If we get here the connection is up, so update the info for the session
		//////////////////////////////////////////////////////////////////////////////////////////////////////////

		Socket wrappedSocket = socket;
		// Unwraps LayeredSocket layers until it reaches a SecureSocket or SSLSocket, which
		// supplies the session text; any other socket type ends the search without recording. For
		// example, Layered over Layered over SecureSocket is logged through logSessionCipher.
		while (wrappedSocket != null) {
			if (wrappedSocket instanceof SecureSocket) {
				logSessionCipher((SecureSocket) wrappedSocket, server);
				break;
			} else if (wrappedSocket instanceof SSLSocket) {
				logSslSessionInfo((SSLSocket) wrappedSocket, server);
				break;
			} else if (wrappedSocket instanceof LayeredSocket) {
				wrappedSocket = ((LayeredSocket) wrappedSocket).getInnerSocket();
			} else {
				break;
			}
		}
		// The outer socket is returned, not the unwrapped layer used for logging.
		return socket;
	}


	/**
	 * JSSE sockets provide the cipher suite name from their session; if the peer is unverified,
	 * the stack trace is printed and the chain text is left unchanged.
	 */
	private void logSslSessionInfo(SSLSocket socket, String server) {
		clientSession.setCipherSpecText("Used SSL cipher: " + socket.getSession().getCipherSuite());
		try {
			clientSession.setCertificateChainText(formatX509Chain(socket.getSession().getPeerCertificateChain(), server));
		} catch (SSLPeerUnverifiedException e) {
			e.printStackTrace();
		}
	}

	private void logSessionCipher(SecureSocket socket, String server) {
		// record the cipher of the current session for the connection information
		SessionCipher cipher = socket.getSessionCipher();
		int bitLength = 0;
		String cipherSpec = null;
		if (cipher != null) {
			switch (cipher.getCipherSuite().getCipherKind()) {
			case 3 :
				cipherSpec = "SSL_RSA_EXPORT_WITH_RC4_40_MD5";
				bitLength = 40;
				break;
			case 4 :
				cipherSpec = "SSL_RSA_WITH_RC4_128_MD5";
				bitLength = 128;
				break;
			case 5 :
				cipherSpec = "SSL_RSA_WITH_RC4_128_SHA";
				bitLength = 128;
				break;
			case 8 :
				cipherSpec = "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA";
				bitLength = 40;
				break;
			case 9 :
				cipherSpec = "SSL_RSA_WITH_DES_CBC_SHA";
				bitLength = 56;
				break;
			default : 
				cipherSpec = "Unknown";
				bitLength = 0;
			}
			
			if (bitLength == 0){
				clientSession.setCipherSpecText("Used SSL cipher: " + cipherSpec + ".\nUsed bit length: Unknown.");
			}
			else {
				clientSession.setCipherSpecText("Used SSL cipher: " + cipherSpec + ".\nUsed key length: " + bitLength + " bits.");
			}
			
			/*
			 * also store the certificate chain values here.
			 */
			Vector chain = socket.getCertificateChain(); 
			// Replaces the chain text on the session, with carriage returns turned into spaces as
			// in openSocket.
			if (chain != null) {
				clientSession.setCertificateChainText(formatChain(chain, server).replace('\r',' '));
			}
		} // null cipher

	}

	


	/**
	 * format the peer certificate verification results exclusively
	 */
	private String formatCertificateVerification(Vector chain)
	{
		// Lists only the verification results, using the same order and labels as formatChain:
		// each entry prints "<type> certificate verification:" followed by ">>> OK" or one ">>>"
		// line per error. A blank separator follows every entry except entry 0, the Peer, which is
		// printed last.
		StringBuffer result = new StringBuffer();

		// Append individual certificate entries, the peer certificate is at position 0
		for (int i = chain.size() - 1; i>=0; i--){
			X509Certificate2 c2 = (X509Certificate2)chain.elementAt(i);


			byte[] subjectNameHash = c2.getSubjectNameHash();
			byte[] subjectNameHashX = c2.getIssuerNameHash();

			String type = null;

			if (i == 0) {
				type = "Peer";
			}
			else if (HexUtil.areEqual(subjectNameHash, subjectNameHashX))
				type = "Root";
			else type = "Intermediate";		

			result.append(type + " certificate verification:\n");

			String[] validationErrors = c2.getValidationErrors();
			if (validationErrors == null || validationErrors.length == 0){
				result.append(">>> OK\n");
			}
			else {
				for (int j=0; j < validationErrors.length; j++){
					result.append(">>> " + validationErrors[j] + "\n");
				}
			}
			if (i != 0) result.append(" \n");
		}

		return result.toString();
	}

}
