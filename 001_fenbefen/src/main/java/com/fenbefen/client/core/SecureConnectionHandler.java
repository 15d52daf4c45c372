/*
 * Builds the layered socket stack for a secure client connection and then runs the session
 * negotiation over it. tryConnection loads the trusted-certificate store once per instance and
 * registers it with the trust-manager factory and the security registry. It then calls
 * negotiateConnection, which chains socket factories according to the tunnel mode: SSL directly
 * over the smart factory, SSL through an HTTP proxy, or SSL combined with a redirecting HTTP
 * tunnel. openValidatedSocket opens the socket through the outermost factory. When the handshake
 * reports a certificate problem, it formats the chain, asks the session whether to go on, and then
 * either records a lasting rejection or tries once more; on success it unwraps tunnel sockets to
 * record the cipher and certificate text on the session.
 */
package com.fenbefen.client.core;

import com.fenbefen.client.core.negotiation.errors.ProtocolException;
import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.core.trust.SsfTrustManagerFactory;
import com.fenbefen.client.core.trust.TrustedKeyStore;
import com.fenbefen.client.core.trust.TrustedRootStore;
import com.fenbefen.httptunnel.HttpTunnelInputStream;
import com.fenbefen.httptunnel.ProxyAuthException;
import com.fenbefen.httptunnel.SslSocket;
import com.fenbefen.httptunnel.TunnelSocket;
import com.fenbefen.httptunnel.WrappedIOException;
import com.fenbefen.jtalk.HttpProxySocketFactory;
import com.fenbefen.jtalk.JTalkSocketFactory;
import com.fenbefen.jtalk.RedirectSocketFactory;
import com.fenbefen.jtalk.SmartSocketFactory;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.SslSocketFactory;
import com.fenbefen.jtalk.net.FixedUserName;
import com.fenbefen.jtalk.net.HostPort;
import com.fenbefen.jtalk.net.HttpProxySettings;
import com.fenbefen.jtalk.net.NameHolder;
import com.fenbefen.jtalk.protocol.AlertException;
import com.fenbefen.jtalk.protocol.SslConstants;
import com.fenbefen.jtalk.protocol.ssl.cipher.ConnectionContext;
import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.util.ResourceLoader;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.security.cert.Certificate;
import com.fenbefen.security.cert.SecurityRegistry;
import com.fenbefen.security.digest.Digest;
import com.fenbefen.security.digest.DigestFactory;
import com.fenbefen.system.io.ByteUtils;
import com.fenbefen.system.io.CertificateFormatter;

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
 * Etablishes the underlying I/O stack for Secured connections over SSL.
 */
class SecureConnectionHandler extends ConnectionHandler {

    /**
     * Set only by openValidatedSocket when the session declines a certificate chain; once true,
     * every later tryConnection fails at once with rejectionCode and does not open a socket or
     * prompt again.
     */
    private boolean certificateRejected = false;
    /**
     * Error code rethrown on every call after a rejection; it stays 0 until certificateRejected is
     * set, and then holds 327683.
     */
    private int rejectionCode = 0;

    /**
     * Created lazily in tryConnection and reused by openValidatedSocket to hash the first and last
     * certificates of a rejected chain; it is reset before each hash, so the two digests do not
     * mix. openValidatedSocket therefore depends on tryConnection having run first on this
     * instance.
     */
    private Digest securityContext = null;

    /**
     * Stays null until a load succeeds; together with trustStoreLoadAttempted it tells
     * tryConnection whether to load, fail or proceed.
     */
    private TrustedKeyStore trustStore = null;
    /**
     * Separates "never tried" from "tried and failed": once true while trustStore is still null,
     * each call throws 327681 without reading the resource again.
     */
    private boolean trustStoreLoadAttempted = false;

    // Digests of a known certificate chain that is accepted through the simplified prompt.
    private static final byte[] EXPECTED_FIRST_KEY_DIGEST = new byte[] {
        (byte)0xFF, (byte)0xD4, (byte)0x7A, (byte)0xF3, (byte)0xB0, (byte)0xCA, 
        (byte)0x09, (byte)0x86, (byte)0xF5, (byte)0x28, (byte)0x17, (byte)0x68, 
        (byte)0xDE, (byte)0xA3, (byte)0x75, (byte)0x6F,
    };
    /**
     * Matched against the digest of the last certificate in the chain, while
     * EXPECTED_FIRST_KEY_DIGEST is matched against the first (peer) certificate; both must match
     * and the chain must hold exactly two entries.
     */
    private static final byte[] EXPECTED_LAST_KEY_DIGEST = new byte[] {
        (byte)0x8E, (byte)0x80, (byte)0xA0, (byte)0xE6, (byte)0xBC, (byte)0x4E,
        (byte)0x24, (byte)0x49, (byte)0x1E, (byte)0x25, (byte)0x5C, (byte)0xA1,
        (byte)0xCC, (byte)0xA8, (byte)0x57, (byte)0xE4,
    };

    /**
     * Checks run in a fixed order: an earlier rejection, then the digest, then the trust store,
     * and only then negotiation. A failure at any step throws before any socket is opened.
     */
    @Override
    protected void tryConnection(JTalkSession session, int tunnelMode, String server, int port, Settings clientSettings, boolean socksEnabled) throws ConnectionException {
        // Rejection is sticky for the life of this handler, so a declined chain is not offered to
        // the user again on reconnect attempts.
        if (certificateRejected) {
            throw new ConnectionException(rejectionCode);
        }

        // Created on the first call only; the same Digest object serves every later certificate
        // check.
        if (securityContext == null) {
            securityContext = DigestFactory.create(1);
        }

        // The trust file is loaded only once; a failed load is not retried.
        if (trustStore == null && trustStoreLoadAttempted) {
            throw new ConnectionException(327681);
        }

        if (trustStore == null) {
            // The flag is set before the resource is read, so the missing-resource case and each
            // exception case below all count as an attempt, and none is retried.
            trustStoreLoadAttempted = true;

            String trustFile;
            // The same UseComLibSSL setting is passed to the SslSocketFactory constructor in
            // negotiateConnection; here it chooses which trust resource is read.
            if (clientSettings.getBooleanSetting("UseComLibSSL")) {
                trustFile = "/trustedCertificates.ssf";
            } else {
                trustFile = "/jsseTrustedCertificates.ssf";
            }

            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "SSF file to be used: " + trustFile);

            InputStream in = ResourceLoader.getResourceAsInputStream(trustFile);

            // A missing resource fails with the same 327681 code as a store that cannot be parsed,
            // but without a cause attached.
            if (in == null)
                throw new ConnectionException(327681);

            try {
                // The store is built from the stream, then installed as the trust-manager provider
                // and registered with SecurityRegistry; any of the three checked exceptions from
                // these calls becomes 327681 with the original as cause.
                trustStore = new TrustedKeyStore(in, new TrustedRootStore());
                SsfTrustManagerFactory.installProvider(trustStore);
                SecurityRegistry.setTrustedKeyStore(trustStore);
            } catch (IOException ioe) {
                throw new ConnectionException(327681, ioe);
            } catch (CertificateException ce) {
                throw new ConnectionException(327681, ce);
            } catch (NoSuchAlgorithmException nsae) {
                throw new ConnectionException(327681, nsae);
            } finally {
                // The stream is closed on every path once it was opened, including the exception
                // paths; an error while closing is discarded so it cannot hide the real outcome.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Runs only once the trust store is loaded and registered, so the SSL factories built next
        // can find it.
        negotiateConnection(session, tunnelMode, server, port, clientSettings, socksEnabled);
    }

    /**
     * Places an HttpProxySocketFactory between the SSL factory and the smart factory, so the SSL
     * connection is carried through the HTTP proxy. It is called again after each proxy
     * authentication failure with freshly prompted credentials, and each call replaces the SSL
     * factory's next factory with a new proxy factory.
     */
    private void attachTunnelConnection(SslSocketFactory factory, SmartSocketFactory smartFactory, String server,
                        Settings clientSettings, String username, String password) throws ConnectionException
    {
        int proxyPort = clientSettings.getIntegerSetting("TunnelPort");

        String proxyServer = clientSettings.getStringSetting("TunnelDaemon");
        // An empty TunnelDaemon means the proxy is the target server itself, reached on
        // TunnelPort.
        if ("".equals(proxyServer)) {
            proxyServer = server;
        }

        HostPort proxy = new HostPort(proxyServer, proxyPort);

        FixedUserName fixedUserName = null;
        NameHolder namePasswordHolder = null;
        // Credentials are attached only for a non-empty username; with a null or empty name both
        // holders stay null and the proxy factory is built without them, whatever the password is.
        if ((username != null) && (username.length() > 0)) {
            fixedUserName = new FixedUserName(username);
            namePasswordHolder = new NameHolder(password);
        }

        HttpProxySocketFactory proxying;
        try {
            proxying = new HttpProxySocketFactory(proxy, fixedUserName, namePasswordHolder);

            // The proxy is linked to the smart factory before the SSL factory is pointed at the
            // proxy, so the SSL layer is never linked to a proxy that has no transport below it.
            proxying.setNextFactory(smartFactory);
            factory.setNextFactory(proxying);

        } catch (SocketException ex) {
            // A SocketException from building or linking the proxy factory is reported as 65543
            // with the cause kept.
            Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Direct SSL connection failed (" + ex.getMessage() + ")");
            throw new ConnectionException(65543, ex);
        }
    }

    /**
     * Builds the factory chain for the given tunnel mode, opens the socket through
     * openValidatedSocket, stores it with setSocket and runs negotiate. Every failure leaves the
     * method as a ConnectionException. Only SOCKET and COMLIB_HTTP are handled; any other mode
     * returns without opening a socket.
     */
    private void negotiateConnection(JTalkSession session, int tunnelMode, String server, int port, Settings clientSettings, boolean socksEnabled) throws ConnectionException {

        // -- JTALK ON TOP
        SmartSocketFactory ssf = prepareSmartSocketFactory(clientSettings);

        // -- SSL ON TOP
        SslSocketFactory sslsf = new SslSocketFactory(clientSettings.getBooleanSetting("UseComLibSSL"));

        // The cipher suites are registered between beginCipherSuites and endCipherSuites; the five
        // added here are the same five that logTunnelCipher turns into readable text.
        sslsf.beginCipherSuites();
        sslsf.addCipherSuite(SslConstants.RSA_WITH_RC4_128_SHA);
        sslsf.addCipherSuite(SslConstants.RSA_WITH_RC4_128_MD5);
        sslsf.addCipherSuite(SslConstants.RSA_WITH_DES_CBC_SHA);
        sslsf.addCipherSuite(SslConstants.RSA_EXPORT_WITH_RC4_40_MD5);
        sslsf.addCipherSuite(SslConstants.RSA_EXPORT_WITH_DES40_CBC_SHA);
        sslsf.endCipherSuites();
        sslsf.setMinimumVersion((byte)0);
        sslsf.setMaximumVersion((byte)1);

        // In each chain, the factory that createSocket is called on is the outermost layer, and
        // each setNextFactory names the transport beneath it.
        switch (tunnelMode) {
            case SOCKET :
                Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Trying direct SSL connection");

                // Settings are read through session_ here, while the credentials below come from
                // the clientSettings argument.
                if (session_.getClientSettings().getBooleanSetting("ServerThroughSecureProxy")) {

                    String username = clientSettings.getStringSetting("HttpConnectUsername");
                    String password = clientSettings.getStringSetting("HttpConnectPassword");
                    attachTunnelConnection(sslsf, ssf, server, clientSettings, username, password);

                } else {
                    // Without a secure proxy, SSL runs straight over the smart factory to
                    // server:port.
                    sslsf.setNextFactory(ssf);
                }

                try {
                    Socket socket = null;

                    boolean proxyAuthSuccess = false;
                    // Each ProxyAuthException prompts for credentials, rebuilds the proxy link and
                    // tries again. The loop ends when a socket opens, when the user cancels (null
                    // from promptLogin gives 65543), or when openValidatedSocket throws a
                    // ConnectionException.
                    while (!proxyAuthSuccess) {
                        try {
                            socket = openValidatedSocket(sslsf, server, port);
                            proxyAuthSuccess = true;

                        } catch (ProxyAuthException ex) {
                            // The proxy name shown in the prompt uses the same empty-TunnelDaemon
                            // fallback as attachTunnelConnection.
                            String proxyServer = clientSettings.getStringSetting("TunnelDaemon");
                            if ("".equals(proxyServer))
                                proxyServer = server;

                            String[] loginRetries = session.promptLogin("Connect to " + proxyServer,
                                    "The Server " + proxyServer + " requires a username and password.\n\n"
                                            + "Warning: This server is requesting that your username and password be sent in an insecure manner"
                                            + " (basic authentication without a secure connection)."
                                    , clientSettings.getStringSetting("HttpConnectUsername"));

                            if (loginRetries != null) {
                                // Missing entries default to an empty string; an empty user name
                                // makes the next attempt go through a proxy factory without
                                // credentials.
                                String userName = loginRetries.length > 0 ? loginRetries[0] : "";
                                String proxyPwd = loginRetries.length > 1 ? loginRetries[1] : "";

                                attachTunnelConnection(sslsf, ssf, server, clientSettings, userName, proxyPwd);
                            } else {
                                throw new ConnectionException(65543,ex);
                            }
                        }
                    }

                    Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Direct SSL connection established");
                    Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Start negotiation");

                    try {
                        // setSocket must come before negotiate, because negotiate works on the
                        // stored socket.
                        setSocket(socket);
                        negotiate(NEGOTIATION_TIMEOUT, session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
                    } catch (IOException ex) {
                        Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Negotiation unsuccessfull: " + Errors.getErrorText(65543) + ": " + ex);
                        throw new ConnectionException(65543, ex);
                    } catch (ProtocolException ex) {
                        // The protocol error code is passed through unchanged, without the cause.
                        int errno = ex.getErrorCode();
                        Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Negotiation unsuccessfull (" + ex.getMessage() + ")");
                        throw new ConnectionException(errno);
                    }
                    Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Negotiation completed");

                } catch (ConnectionException ex) {
                    // Every ConnectionException in this branch, whether from opening the socket,
                    // prompting or negotiation, is logged once here and rethrown unchanged.
                    Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Direct SSL connection failed (" + ex.getMessage() + ")");
                    throw ex;
                }
                break;

            case COMLIB_HTTP :

                // -- SWITCH TO BACKEND-SERVER AND PORT
                switchToTunnelBackendServerAndPort();

                // -- REDIRECTION ON TOP
                String backendHost    = session_.getClientSettings().getStringSetting("Server");
                // switchToTunnelBackendServerAndPort runs first, so these reads return the backend
                // address that the RedirectSocketFactory then targets, not the address the socket
                // is opened to.
                int    backendPort    = session_.getClientSettings().getIntegerSetting("Port");
                HostPort backendHostPort = new HostPort(backendHost, backendPort);
                RedirectSocketFactory redirect = new RedirectSocketFactory(backendHostPort);

                // -- TUNNELING ON TOP
                JTalkSocketFactory jtalkSocketFactory = new JTalkSocketFactory();
                // Blocking follows ForceBrowserNetworkConnection, and the User-Agent carries the
                // client version from Version.
                jtalkSocketFactory.setBlocking(clientSettings.getBooleanSetting("ForceBrowserNetworkConnection"));
                jtalkSocketFactory.setUserAgent("JavaClient/" + Version.getInstance().getVersion());

                // -- ATTEMPT TUNNELING THROUGH PROXY FIRST ON TOP
                int proxyPort = clientSettings.getIntegerSetting("TunnelPort");

                String proxyServer = clientSettings.getStringSetting("TunnelDaemon");
                // Unlike the SOCKET branch, an empty TunnelDaemon falls back to the backend host
                // rather than the server argument.
                if ( "".equals(proxyServer) ) {
                    proxyServer = backendHost;
                }
                String servlet = "/jtalk";
                // A path after the host becomes the servlet's base directory. For example,
                // "gw/app/" gives proxyServer "gw" and servlet "/app/jtalk", while plain "gw"
                // keeps servlet "/jtalk"; only one trailing slash is removed.
                int slash = proxyServer.indexOf("/");
                if (slash != -1) { // specify base directory to servlet as part of proxyServer
                	String base = proxyServer.substring(slash);
                	proxyServer = proxyServer.substring(0, slash);
                	if (base.endsWith("/")) {
                		base = base.substring(0, base.length()-1);
                	}
                	servlet = base + servlet;
                }
                jtalkSocketFactory.setPath(servlet);
                // Secure-proxy variant: the chain is redirect over JTalk tunnel over SSL over HTTP
                // proxy over smart factory, so the tunnel traffic itself travels inside SSL
                // through the proxy. The same HttpProxySettings object feeds both the tunnel
                // address and the proxy factory.
                if (session_.getClientSettings().getBooleanSetting("ServerThroughSecureProxy")) {

                    HttpProxySettings httpProxySetting = new HttpProxySettings();

                    Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Trying HTTPS tunneling to TunnelDaemon: " + proxyServer + " on port: " + proxyPort);
                    try {
                        jtalkSocketFactory.setTunnelAddressProvider(httpProxySetting);

                        // The server name is hidden only in this secure-proxy variant; the plain
                        // tunnel below does not call setHideServerName.
                        jtalkSocketFactory.setHideServerName(true);

                        HttpProxySocketFactory proxySocketFactory = new HttpProxySocketFactory(httpProxySetting);
                        redirect.setNextFactory(jtalkSocketFactory);
                        jtalkSocketFactory.setNextFactory(sslsf);
                        sslsf.setNextFactory(proxySocketFactory);
                        proxySocketFactory.setNextFactory(ssf);
                        try {
                            // The socket is requested from the redirect factory, the outermost
                            // layer, with the tunnel daemon's address; the redirect layer carries
                            // the backend address built above.
                            Socket s = openValidatedSocket(redirect, proxyServer, proxyPort);
                            setSocket(s);
                            Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: HTTPS tunneling (through HTTP proxy) to TunnelDaemon: " + proxyServer + " on port: " + proxyPort + " established");
                            Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Start negotiation");

                            // When the stream is a tunnel stream, it is kept in socketInputStream_
                            // and switched to blocking before negotiation reads from it; other
                            // stream types are left unchanged.
                            InputStream is = getSocket().getInputStream();
                            if (is instanceof HttpTunnelInputStream) {
                            	socketInputStream_ = (HttpTunnelInputStream) is;
                                socketInputStream_.setBlocking(true);
                            }

                            try {
                                negotiate(NEGOTIATION_TIMEOUT, session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
                                Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Negotiation completed");
                            } catch (ProtocolException ex) {
                                Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Negotiation unsuccessfull: " + ex.getMessage());
                                throw new ConnectionException(ex.getErrorCode(), ex);
                            }
                        } catch (ConnectionException ex) {
                            // A ConnectionException is logged with the tunnel address and
                            // rethrown. The outer IOException handler below reports other I/O
                            // failures from this block as 65543 with the cause kept.
                            Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: HTTPS tunneling (through HTTP proxy) to TunnelDaemon: " + proxyServer + " on port: " + proxyPort + " failed (" + ex.getMessage() + ")");
                            throw (ex);
                        }
                    } catch (IOException ex) {
                        Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: HTTPS tunneling (through HTTP proxy) failed to TunnelDaemon: " + proxyServer + " on port: " + proxyPort + " (" + Errors.getErrorText(65543) + "): " + ex);
                        throw (new ConnectionException(65543, ex));
                    }
                    // The break sits inside the secure-proxy branch, so the plain-tunnel setup
                    // below runs only when ServerThroughSecureProxy is false.
                    break;
                }

                // Plain variant: SSL over redirect over JTalk tunnel over smart factory, so SSL is
                // carried inside the HTTP tunnel, reversing the layering of the secure-proxy
                // variant.
                sslsf.setNextFactory(redirect);

                redirect.setNextFactory(jtalkSocketFactory);

                jtalkSocketFactory.setNextFactory(ssf);

                Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Trying SSL over HTTP tunneling to TunnelDaemon: " + proxyServer + " on port: " + proxyPort );

                // The tunnel address provider is a fresh HttpProxySettings, set after the chain is
                // linked but before the socket is opened.
                jtalkSocketFactory.setTunnelAddressProvider( new HttpProxySettings());

                try {
                    // Here the SSL factory is the outermost layer, so createSocket is called on it
                    // rather than on the redirect factory.
                    Socket socket = openValidatedSocket(sslsf, proxyServer, proxyPort);
                    setSocket(socket);
                    Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: SSL over HTTP tunneling to TunnelDaemon: " + proxyServer + " on port: " + proxyPort + " established");

                    Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Start negotiation");

                    InputStream is = getSocket().getInputStream();
                    if (is instanceof HttpTunnelInputStream) {
                    	socketInputStream_ = (HttpTunnelInputStream) is;
                        socketInputStream_.setBlocking(true);
                    }

                    try {
                        negotiate(NEGOTIATION_TIMEOUT, session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
                        Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Negotiation completed");
                    } catch (ProtocolException ex) {
                        Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: Negotiation unsuccessfull: " + ex.getMessage());
                        throw new ConnectionException(ex.getErrorCode(), ex);
                    }
                } catch (ConnectionException ex) {
                    Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: SSL over HTTP tunneling to TunnelDaemon: " + proxyServer + " on port: " + proxyPort + " failed (" + ex.getMessage() + ")");
                    throw (ex);
                } catch (IOException ex) {
                    Log.message(Log.CONNECTION_LOG, Level.FINE, "Secure JTalk: SSL over HTTP tunneling failed to TunnelDaemon: " + proxyServer + " on port: " + proxyPort + " (" + Errors.getErrorText(65543) + "): " + ex);
                    throw (new ConnectionException(65543, ex));
                }

                break;
        }
    }

    /**
     * Formats a JSSE peer chain from last to first, so the last certificate is printed first and
     * the peer last. Index 0 is always labelled Peer; any other certificate is Root when its
     * issuer DN equals its subject DN, and Intermediate otherwise. For a three-entry chain with a
     * self-signed last entry, the output order is Root, Intermediate, Peer; an empty array yields
     * only the header and footer.
     */
    private String formatCertificateChain(X509Certificate[] chain, String host) {
        StringBuffer rc = new StringBuffer();

        rc.append("SSL Certificate chain for Client-Server connection\n");
        rc.append(" \n");
        rc.append("Server name : " + host + "\n");
        rc.append(" \n");

        for (int i=chain.length-1; i>=0; i--) {
            X509Certificate cert = chain[i];
            String type;
            if (i == 0) {
                type = "Peer";
            } else {
                if (cert.getIssuerDN().equals(cert.getSubjectDN())) {
                    type = "Root";  // self-signed, this is the CA
                } else {
                    type = "Intermediate";
                }
            }
            rc.append("--- Begin " + type + " Certificate ---\n" );
            rc.append(cert.toString());
            rc.append("--- End " + type + " Certificate ---\n" );
            rc.append(" \n");
        }

        rc.append("--- End of certificate chain ---");

        return rc.toString();
    }

    /**
     * Formats a Vector of library Certificate objects in the same reverse order and with the same
     * labels as formatCertificateChain, comparing the encoded subject and issuer bytes. It adds a
     * Validation block and the CertificateFormatter description for each certificate.
     */
    private String formatCertificateChainDetails(Vector chain, String host) {
        StringBuffer rc = new StringBuffer();

        rc.append("Ssl Certificate chain for Client-Server connection\n");
        rc.append(" \n");
        rc.append("Server name : " + host + "\n");
        rc.append(" \n");

        for (int i=chain.size()-1; i>=0; i--) {
            Certificate ci = (Certificate) chain.elementAt(i);
            byte[] subject = ci.getSubjectEncoded();
            byte[] issuer = ci.getIssuerEncoded();

            String type;
            if (i == 0) {
                type = "Peer";
            } else {
                if (ByteUtils.arraysEqual(subject, issuer)) {
                    type = "Root";  // self-signed, this is the CA
                } else {
                    type = "Intermediate";
                }
            }

            rc.append("--- Begin " + type + " Certificate ---\n");

            String[] issues = ci.getNames();
            // The first getNames() entry is printed after the "Validation" label and the rest are
            // aligned beneath it; a null or empty array prints OK.
            if (issues != null && issues.length != 0) {
                for (int j=0; j<issues.length; j++) {
                    if (j==0) {
                        rc.append("Validation                : " + issues[j] + "\n");
                    } else {
                        rc.append("                          : " + issues[j] + "\n");
                    }
                }
            } else {
                rc.append("Validation                : OK\n");
            }

            rc.append(" \n");

            rc.append(CertificateFormatter.describe(ci, 0));

            rc.append("--- End " + type + " Certificate ---\n" );

            rc.append(" \n");
        }

        rc.append("--- End of certificate chain ---");

        return rc.toString();
    }

    /**
     * Opens the socket through the given outermost factory. A certificate alert, whether raised
     * directly or as the root cause of a WrappedIOException, leads to a user decision and at most
     * one more attempt. ProxyAuthException is passed on so that negotiateConnection's loop can
     * prompt for credentials.
     */
    private Socket openValidatedSocket(SocketFactoryBase socketFactory, String server, int port) throws ConnectionException, ProxyAuthException {
        Socket socket = null;
        AlertException ae = null;

        try {
            socket = socketFactory.createSocket(server, port);
        } catch (UnknownHostException ex) {
            throw new ConnectionException(65548);
        } catch (ProxyAuthException ex) {
            // A new ProxyAuthException is thrown in place of the caught one, so its details are
            // not passed up.
            throw new ProxyAuthException();
        } catch (WrappedIOException ex) {
            // Only an AlertException root cause enters the certificate path below; any other
            // wrapped cause becomes 65543 without a cause attached.
            if ((ex.getRootCause()) instanceof AlertException) {
                ae = ((AlertException)ex.getRootCause());
            } else {
                Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Unable to make a connection, but not due to a certificate problem: " + ex.getRootCause());
                throw (new ConnectionException(65543));
            }
        } catch (SSLHandshakeException ex) {
            throw (new ConnectionException(65543, ex, "There was a problem during the SSL Handshake procedure"));
        } catch (AlertException ex) {
            ae = ex;
        } catch (IOException ex) {
            throw (new ConnectionException(65543));
        }

        // ae is set only on the certificate-alert paths; a socket created without an alert skips
        // this block.
        if (ae != null) {
            int reason = ae.getCode();
            Vector chain = ae.getItems();

            // build a descriptive string from the certificates
            String desc = formatCertificateChainDetails(chain, server).replace('\r', ' ');
            // The chain text, with carriage returns replaced by spaces, is stored on the session
            // before the decision is asked for. It is cleared again if the chain is accepted, and
            // stays stored if the chain is rejected.
            session_.setCertificateChainText(desc);

            // The first vector element is treated as the peer and the last as the root, so the
            // alert must carry at least one certificate; with a single certificate both digests
            // are taken from it.
            Certificate peerCert = (Certificate) chain.firstElement();
            Certificate rootCert = (Certificate) chain.lastElement();

            byte[] encodedPeerCert = peerCert.getEncoded();
            byte[] encodedRootCert = rootCert.getEncoded();

            // Calculating the digests of first and last certificates
            securityContext.reset();
            // reset before update keeps each digest independent of earlier input; it relies on
            // tryConnection having created securityContext.
            securityContext.update(encodedPeerCert);
            byte[] peerDigest = securityContext.digest();

            securityContext.reset();
            securityContext.update(encodedRootCert);
            byte[] rootDigest = securityContext.digest();

            // Trying to guess the name of host to validate
            String hostname = peerCert.getSubjectCommonName();
            // The peer's common name, or the placeholder when it is null or empty, is passed to
            // the session only in the reason-8 case.
            if (hostname == null || "".equals(hostname)) {
                hostname = "<not specified>";
            }

            // Three cases, checked in order: the known two-certificate chain asks isSupported(3,
            // null); alert code 8 asks isSupported(1, hostname); any other alert asks
            // isSupported(2, verification text). The answer is negated into certificateRejected.
            if (ByteUtils.arraysEqual(EXPECTED_FIRST_KEY_DIGEST, peerDigest)
                    && ByteUtils.arraysEqual(EXPECTED_LAST_KEY_DIGEST, rootDigest)
                    && chain.size() == 2)
            {
                certificateRejected = !session_.isSupported(3, null);
            
            } else if (reason == 8) {
                certificateRejected = !session_.isSupported(1, hostname);
            
            } else {
                // build a string reflecting certificate validation/verification
                desc = formatVerificationResults(chain).replace('\r', ' ');
                // This reuses desc, so the text handed to the session here is the short
                // verification summary rather than the full chain description stored above.
                certificateRejected = !session_.isSupported(2, desc);
            }

            if (certificateRejected) {
                // rejectionCode is stored so that tryConnection rethrows 327683 on later calls
                // without prompting.
                rejectionCode = 327683;
                throw (new ConnectionException(327683));
            } else {
                // Resetting the certificate states before the second attempt
                Certificate cert;
                // Certificates with non-zero getFlags() get resetStatus() before the second
                // attempt; certificates whose flags are zero are left as they are.
                for (int i=0, n=chain.size(); i<n; i++) {
                    cert = (Certificate) chain.elementAt(i);

                    if (cert.getFlags() != 0) {
                        cert.resetStatus();
                    }
                }
                session_.setCertificateChainText("");

                try {
                    // The retry does not prompt again: another alert now fails with 327684, and
                    // any other I/O error with 65543.
                    socket = socketFactory.createSocket(server, port);
                } catch (AlertException ex2) {
                    throw(new ConnectionException(327684, ex2));
                } catch (IOException ex2) {
                    throw (new ConnectionException(65543, ex2));
                }
            }
        }

        // try to extract the SSL here log the used cipher and certificates used.
        Socket sslSocket = socket;
        // Starting from the returned socket, TunnelSocket wrappers are unwrapped until a library
        // SslSocket or a JSSE SSLSocket is found, which then records the cipher and chain text.
        // The walk stops without logging at the first socket that is neither, and is skipped when
        // socket is null.
        while( sslSocket != null) {
            if (sslSocket instanceof SslSocket) {
                logTunnelCipher( (SslSocket) sslSocket, server);
                break;
            } else if (sslSocket instanceof SSLSocket) {
                logSslSession((SSLSocket)sslSocket, server);
		break;
            }
            if (sslSocket instanceof TunnelSocket) {
                sslSocket = ((TunnelSocket) sslSocket).getSocket();
            } else {
                break;
            }
        }
        return socket;
    }

    /**
     * JSSE path: the cipher suite name comes from the SSL session. If the peer is unverified, the
     * stack trace is printed and the chain text is left as it was.
     */
    private void logSslSession(SSLSocket sslSocket, String server) {
        session_.setCipherSpecText("Used SSL cipher: " + sslSocket.getSession().getCipherSuite());
        try {
            session_.setCertificateChainText(formatCertificateChain(sslSocket.getSession().getPeerCertificateChain(), server ));
        } catch (SSLPeerUnverifiedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Library path: the cipher-suite ids 3, 4, 5, 8 and 9 are turned into fixed descriptions
     * matching the five suites offered in negotiateConnection, and any other id is reported as
     * unknown. With no session, nothing is set.
     */
    private void logTunnelCipher(SslSocket sslSocket, String server) {
        ConnectionContext ctx = sslSocket.getSession();

        if (ctx != null) {
            switch (ctx.getCipherSpec().getCipherSuiteId()) {
                case 3:
                    session_.setCipherSpecText("Used SSL cipher: SSL_RSA_EXPORT_WITH_RC4_40_MD5.\nUsed key length: 40 bits.");
                    break;
                case 4:
                    session_.setCipherSpecText("Used SSL cipher: SSL_RSA_WITH_RC4_128_MD5.\nUsed key length: 128 bits.");
                    break;
                case 5:	
                    session_.setCipherSpecText("Used SSL cipher: SSL_RSA_WITH_RC4_128_SHA.\nUsed key length: 128 bits.");
                    break;
                case 8:
                    session_.setCipherSpecText("Used SSL cipher: SSL_RSA_EXPORT_WITH_DES40_CBC_SHA.\nUsed key length: 40 bits.");
                    break;
                case 9:
                    session_.setCipherSpecText("Used SSL cipher: SSL_RSA_WITH_DES_CBC_SHA.\nUsed key length: 56 bits.");
                    break;
                default:
                    session_.setCipherSpecText("Used SSL cipher: Unknown.\nUsed bit length: Unknown.");
                    break;
            }	

            // A null certificate vector leaves the chain text from earlier steps in place.
            Vector chain = sslSocket.getCertificates();
            if ( chain != null ) {
                String desc = formatCertificateChainDetails(chain, server).replace('\r', ' ');
                session_.setCertificateChainText(desc);
            }	
        }
    }

    /**
     * Builds the summary passed to isSupported(2, ...): certificates run from last to first with
     * the same Peer/Root/Intermediate labels, and each getNames() entry gets a ">>> " prefix, or
     * ">>> OK" when there is none. A blank separator line follows every entry except the peer,
     * which is printed last. For example, a two-entry chain with a self-signed last certificate
     * and no issues gives "Root certificate verification:", ">>> OK", a blank line, then the same
     * two lines for Peer.
     */
    private String formatVerificationResults(Vector chain) {
        StringBuffer rc = new StringBuffer();

        for (int i=chain.size()-1; i>=0; i--) {
            Certificate ci = (Certificate) chain.elementAt(i);
            byte[] subject = ci.getSubjectEncoded();
            byte[] issuer = ci.getIssuerEncoded();

            String type;
            if (i == 0) {
                type = "Peer";
            } else {
                if (ByteUtils.arraysEqual(subject, issuer)) {
                    type = "Root";  // self-signed, this is the CA
                } else {
                    type = "Intermediate";
                }
            }

            rc.append(type + " certificate verification:\n");
            String[] issues = ci.getNames();
            if (issues != null && issues.length != 0) {
                for (int j=0; j<issues.length; j++) {
                    rc.append(">>> " + issues[j] + "\n");
                }
            } else {
                rc.append(">>> OK\n");
            }

            if (i != 0) {rc.append(" \n");}
        }

        return rc.toString();
    }

}
