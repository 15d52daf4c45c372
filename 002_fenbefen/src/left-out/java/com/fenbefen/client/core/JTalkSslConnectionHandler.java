/*
 * Opens a secure connection for a session and records what was negotiated. On first use it loads a
 * root-certificate store from a bundled resource, chosen by a setting, and registers it globally.
 * It then stacks socket factories around an SSL factory in one of two layouts: SSL directly over
 * the inner or HTTP-proxy factory, or SSL combined with an HTTP tunnel to a CGI path. openSocket
 * resolves certificate problems by asking the session user, registers the certificates the user
 * accepts and retries once, then writes cipher and certificate text to the session. The fields
 * persist across calls, so once a certificate is rejected every later tryConnection fails with the
 * stored code.
 */
package com.fenbefen.client.core;

import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.e.protocol.HandshakeException;
import com.fenbefen.client.core.truststore.TrustStoreRegistry;
import com.fenbefen.client.core.truststore.TrustStoreWrapper;
import com.fenbefen.client.core.truststore.TrustedRootKeyStore;
import com.fenbefen.http.tunnel.AuthRequiredException;
import com.fenbefen.http.tunnel.HttpTunnelInputStream;
import com.fenbefen.http.tunnel.NegotiationException;
import com.fenbefen.http.tunnel.SslSocket;
import com.fenbefen.http.tunnel.TunnelSocket;
import com.fenbefen.tls.handshake.Encodable;
import com.fenbefen.net.address.FixedValueProvider;
import com.fenbefen.net.address.HostPort;
import com.fenbefen.net.address.HttpRequestFilter;
import com.fenbefen.net.address.ProxyAuthenticator;
import com.fenbefen.security.cert.CertificateInfo;
import com.fenbefen.security.cert.TrustedCertificates;
import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.socket.CertificateCallback;
import com.fenbefen.socket.HttpProxySocketFactory;
import com.fenbefen.socket.HttpTunnelSocketFactory;
import com.fenbefen.socket.ProxySocketFactory;
import com.fenbefen.socket.SslSocketFactory;
import com.fenbefen.system.util.ByteUtil;
import com.fenbefen.tls.handshake.HandshakeParams;
import com.fenbefen.tls.handshake.lists.SecurityParameters;
import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.util.ResourceLoader;
import com.fenbefen.client.core.util.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;
import java.util.logging.Level;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

/**
 * session_, socketInputStream_, setSocket, getSocket, negotiate, prepareSmartSocketFactory and
 * switchToTunnelBackendServerAndPort are not declared in this class and are inherited from
 * ConnectionHandler.
 */
class JTalkSslConnectionHandler extends ConnectionHandler {

    /**
     * Loaded lazily by tryConnection; it stays null until a TrustStoreWrapper has been built
     * successfully.
     */
    private TrustStoreWrapper _trustStore = null;
    /**
     * Marks that a load was started, so a failed load is never retried; later calls see a null
     * store with this flag set and throw 327681 straight away.
     */
    private boolean _trustStoreLoadAttempted = false;
    /**
     * Set by openSocket from the user's answer to a certificate prompt; once true, tryConnection
     * fails before doing any work.
     */
    private boolean _certRejected = false;
    /**
     * Holds the code openSocket threw on rejection (327683), so every later tryConnection rethrows
     * the same code.
     */
    private int _certErrorCode = 0;

    /**
     * The checks run in a fixed order: a sticky rejection first, then a failed earlier load, then
     * the lazy load, then the connection. It returns true only when connectToServer returns
     * normally; every failure is reported as a ConnectionException.
     */
    @Override
    protected boolean tryConnection(boolean showError, AbstractJTalkSession session, int mode, String url, int port, SettingsAccessor settings, boolean reconnect) throws ConnectionException {
        // always fail after the certificate has been rejected once
        if (_certRejected == true) {
            throw new ConnectionException(_certErrorCode);
        }
        // Reached on calls after a load that threw or found no resource, because the flag is set
        // but the field was never assigned.
        if (_trustStore == null && _trustStoreLoadAttempted == true) {
            throw new ConnectionException(327681);
        }
        if (_trustStore == null) {
            String rootCAStorageResourceName;
            // The flag is set before the resource is even looked up, so a missing resource also
            // counts as the single attempt.
            _trustStoreLoadAttempted = true;
            // The same UseComLibSSL setting is passed to SslSocketFactory in connectToServer, so
            // the choice of store file matches the choice of SSL implementation.
            if (settings.getBooleanSetting("UseComLibSSL")) {
                rootCAStorageResourceName = "/trustedCertificates.ssf";
            } else {
                rootCAStorageResourceName = "/jsseTrustedCertificates.ssf";
            }
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "SSF file to be used: " + rootCAStorageResourceName);
            // A null stream means the resource is absent; this is mapped to the same code as a
            // store that fails to parse.
            InputStream is = ResourceLoader.getResourceAsInputStream(rootCAStorageResourceName);
            if (is == null) {
                throw new ConnectionException(327681);
            }
            try {
                // The field is assigned only if the constructor returns; if it throws, the field
                // stays null and, with the attempt flag set, later calls fail with 327681.
                _trustStore = new TrustStoreWrapper(is, new TrustedRootKeyStore());
                TrustStoreRegistry.register(_trustStore);
                TrustedCertificates.setTrustStore(_trustStore);
            } catch (IOException ex) {
                throw new ConnectionException(327681, ex);
            } catch (CertificateException ex) {
                throw new ConnectionException(327681, ex);
            } catch (NoSuchAlgorithmException ex) {
                throw new ConnectionException(327681, ex);
            } finally {
                // Runs on success and on every failure path, so the resource stream is closed
                // exactly once.
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        // connectToServer signals failure only by throwing, so reaching the return means the
        // chosen mode opened and negotiated a socket; for connectMode values other than 1 and 2 it
        // opens nothing and this still returns true.
        connectToServer(session, mode, url, port, settings, reconnect);
        return true;
    }

    // add first proxy to an existing socket factory
    private void connectViaSecureProxy(SslSocketFactory sslFactory,
            BaseSocketFactory inner, String server,
            SettingsAccessor settings,
            String proxyUsername,
            String proxyPassword)
            throws ConnectionException {
        // The proxy is TunnelDaemon:TunnelPort; an empty TunnelDaemon falls back to the target
        // server name with the same TunnelPort.
        int proxyServerPort = settings.getIntegerSetting("TunnelPort");
        String proxyServer = settings.getStringSetting("TunnelDaemon");
        if ("".equals(proxyServer)) {
            proxyServer = server;
        }
        HostPort proxyServerAddress = new HostPort(proxyServer, proxyServerPort);
        FixedValueProvider username = null;
        ProxyAuthenticator authenticator = null;
        // Credentials are attached only for a non-empty user name; a null or empty name leaves
        // both the provider and the authenticator null, so the password is ignored.
        if (proxyUsername != null && proxyUsername.length() > 0) {
            username = new FixedValueProvider(proxyUsername);
            authenticator = new ProxyAuthenticator(proxyPassword);
        }
        try {
            HttpProxySocketFactory proxySocketFactory =
                    new HttpProxySocketFactory(proxyServerAddress, username, authenticator);
            // This produces the stack ssl -> http proxy -> inner. Calling the method again
            // replaces the proxy layer under sslFactory, which is how the retry loop in
            // connectToServer installs newly prompted credentials.
            proxySocketFactory.setUnderlyingFactory(inner);
            sslFactory.setUnderlyingFactory(proxySocketFactory);
        } catch (SocketException ex) {
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Direct SSL connection failed (" + ex.getMessage() + ")");
            throw new ConnectionException(65543, ex);
        }
    }

    private void connectToServer(AbstractJTalkSession session, int connectMode, String url, int port, SettingsAccessor settings, boolean reconnect) throws ConnectionException {
        // The inner factory is the bottom of every layout built below, reached either directly or
        // through the proxy and tunnel layers.
        BaseSocketFactory inner = prepareSmartSocketFactory(settings);

        // create the SSL socket factory
        SslSocketFactory sslFactory = new SslSocketFactory(settings.getBooleanSetting("UseComLibSSL"), new CertificateCallback() {

            public boolean acceptTestCertificate(X509Certificate[] certChain) {
                // The chain text is built without a common name here; the answer comes from the
                // chain-confirmation status (3).
                session_.setCertificateChainText(SecureConnectionHelper.createCertificateChainText(certChain, null));
                return confirmCertificateChain();
            }

            public boolean acceptWrongCommonName(X509Certificate[] certChain, String commonNameInCert, String urlUsed) {
                // The certificate's common name is included in the text, while the user is asked
                // about urlUsed, the name actually dialled, through status 1.
                session_.setCertificateChainText(SecureConnectionHelper.createCertificateChainText(certChain, commonNameInCert));
                return confirmCertificateHost(urlUsed);
            }
        });
        // Between reset and commit the suite list is rebuilt to exactly these five; logCipherInfo
        // has a matching text entry for each of them.
        sslFactory.resetCipherSuites();
        sslFactory.addCipherSuite(Encodable.RSA_WITH_RC4_128_SHA);
        sslFactory.addCipherSuite(Encodable.RSA_WITH_RC4_128_MD5);
        sslFactory.addCipherSuite(Encodable.RSA_WITH_DES_CBC_SHA);
        sslFactory.addCipherSuite(Encodable.RSA_EXPORT_WITH_DES40_CBC_SHA);
        sslFactory.addCipherSuite(Encodable.RSA_EXPORT_WITH_RC4_40_MD5);
        sslFactory.commitCipherSuites();

        sslFactory.setMinimumVersion((byte) 0);
        sslFactory.setMaximumVersion((byte) 1);

        switch (connectMode) {
            case 1:
                Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Trying direct SSL connection");
                String userName;
                String password;
                // This flag is read from session_'s client settings, while the proxy name, port
                // and credentials come from the settings parameter.
                if (session_.getClientSettings().getBooleanSetting("ServerThroughSecureProxy")) {
                    userName = settings.getStringSetting("HttpConnectUsername");
                    password = settings.getStringSetting("HttpConnectPassword");
                    // prepare direct connection through secure proxy or without proxy
                    connectViaSecureProxy(sslFactory, inner, url, settings, userName, password);
                } else {
                    sslFactory.setUnderlyingFactory(inner);
                }
                try {
                    Socket nativeSocket = null;
                    // keep trying to connect through the proxy until we're
                    // successful or the user cancels the credentials prompt
                    boolean tryAgain = true;
                    // The loop ends when openSocket returns a socket, when any exception other
                    // than AuthRequiredException escapes, or when the user cancels the prompt,
                    // which throws 65543.
                    while (tryAgain) {
                        try {
                            nativeSocket = openSocket(sslFactory, url, port);
                            tryAgain = false;
                        } catch (AuthRequiredException ex) {
                            // The name shown in the prompt uses the same TunnelDaemon-or-url
                            // fallback as connectViaSecureProxy, so it matches the proxy that will
                            // receive the credentials.
                            String server = settings.getStringSetting("TunnelDaemon");
                            if ("".equals(server)) {
                                server = url;
                            }
                            // try prompting for user name and password before
                            // failing, we _are_ using basic here
                            String[] userAndPass = session.promptCredentials("Connect to " + server,
                                    "The Server "
                                    + server
                                    + " requires a user name and password.\n\n"
                                    + "Warning: This server is requesting that your username and password be sent in an insecure manner"
                                    + " (basic authentication without a secure connection).",
                                    settings.getStringSetting("HttpConnectUsername"));
                            // A missing array entry defaults to an empty string; an empty user
                            // name installs the proxy layer with no authenticator. The proxy layer
                            // is installed here even when ServerThroughSecureProxy was false, so
                            // the next attempt goes through TunnelDaemon.
                            if (userAndPass != null) {
                                userName = "";
                                if (userAndPass.length > 0) {
                                    userName = userAndPass[0];
                                }
                                password = "";
                                if (userAndPass.length > 1) {
                                    password = userAndPass[1];
                                }
                                // prepare secure proxy connection
                                connectViaSecureProxy(sslFactory, inner, url, settings, userName, password);
                                tryAgain = true;
                            } else {
                                throw new ConnectionException(65543, ex);
                            }
                        }
                    }
                    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Direct SSL connection established");
                    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Start negotiation");
                    try {
                        // The socket is stored before negotiate is called. An IOException is
                        // mapped to 65543, while a HandshakeException keeps its own error code.
                        setSocket(nativeSocket);
                        negotiate(true, 180000, session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
                    } catch (IOException ex) {
                        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation unsuccessfull: " + Errors.getErrorText(65543) + ": " + ex);
                        throw new ConnectionException(65543, ex);
                    } catch (HandshakeException ex) {
                        int code = ex.getErrorCode();
                        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation unsuccessfull (" + ex.getMessage() + ")");
                        throw new ConnectionException(code);
                    }
                    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation completed");
                } catch (ConnectionException ex) {
                    // log exception
                    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Direct SSL connection failed (" + ex.getMessage() + ")");
                    // The exception is rethrown unchanged, so this catch only adds a log line for
                    // every failure in this branch, including a cancelled prompt.
                    throw ex;
                }
                break;
            case 2:
                // The url and port parameters are discarded here and replaced with Server and Port
                // from session_'s client settings, read after switchToTunnelBackendServerAndPort
                // has run.
                switchToTunnelBackendServerAndPort();
                url = session_.getClientSettings().getStringSetting("Server");
                port = session_.getClientSettings().getIntegerSetting("Port");

                // an HTTP socket to the specified server on the specified port
                ProxySocketFactory smartHttpSocketFactory =
                        new ProxySocketFactory(new HostPort(url, port));

                // an HTTP tunnel to the specified cgi url
                HttpTunnelSocketFactory httpsSocketFactory = new HttpTunnelSocketFactory();

                boolean forceBrowserNetworkConnection = settings.getBooleanSetting("ForceBrowserNetworkConnection");
                httpsSocketFactory.setForceBrowserNetworkConnection(forceBrowserNetworkConnection);

                // let the tunnel know who we are
                String userAgentAdditional = "JavaClient/" + Version.getInstance().getVersion();
                httpsSocketFactory.setUserAgentSuffix(userAgentAdditional);

                // the SSL and HTTP proxy server settings
                int proxyServerPort = settings.getIntegerSetting("TunnelPort");
                String proxyServer = settings.getStringSetting("TunnelDaemon");
                // The same fallback as in mode 1: an empty TunnelDaemon means the tunnel endpoint
                // is the backend server itself.
                if ("".equals(proxyServer)) {
                    proxyServer = url;
                }

                String proxyServerCgi = "/jtalk";
                // check if a path is specified as part of the proxy server
                int firstSlash = proxyServer.indexOf("/");
                if (firstSlash != -1) {
                    // move the path from the proxy server to the proxy cgi
                    String proxyServerPath = proxyServer.substring(firstSlash);
                    if (proxyServerPath.endsWith("/")) {
                        proxyServerCgi = proxyServerPath + proxyServerCgi.substring(1);
                    } else {
                        proxyServerCgi = proxyServerPath + proxyServerCgi;
                    }
                    proxyServer = proxyServer.substring(0, firstSlash);
                }
                httpsSocketFactory.setCgiPath(proxyServerCgi);

                // With a secure proxy, the socket is opened on the smart HTTP factory, so the
                // tunnel's HTTP runs inside SSL, and the SSL runs through an HTTP proxy. The
                // tunnel and the proxy factory share one HttpRequestFilter.
                if (session_.getClientSettings().getBooleanSetting("ServerThroughSecureProxy")) {
                    HttpRequestFilter httpRequestFilter = new HttpRequestFilter();
                    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Trying HTTPS tunneling (through HTTP proxy) to TunnelDaemon: " + proxyServer + " on port: " + proxyServerPort);
                    try {
                        httpsSocketFactory.setRequestFilter(httpRequestFilter);

                        boolean secureTransport = true;
                        httpsSocketFactory.setSecureTransport(secureTransport);

                        HttpProxySocketFactory httpProxySocketFactory =
                                new HttpProxySocketFactory(httpRequestFilter);

                        // smart http -> https -> http proxy -> tcp socket
                        smartHttpSocketFactory.setUnderlyingFactory(httpsSocketFactory);
                        httpsSocketFactory.setUnderlyingFactory(sslFactory);
                        sslFactory.setUnderlyingFactory(httpProxySocketFactory);
                        httpProxySocketFactory.setUnderlyingFactory(inner);
                        try {
                            Socket socket = openSocket(smartHttpSocketFactory, proxyServer, proxyServerPort);
                            setSocket(socket);
                            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: HTTPS tunneling (through HTTP proxy) to TunnelDaemon: " + proxyServer + " on port: " + proxyServerPort + " established");
                            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Start negotiation");
                            // the socket is now ready to do i/o, check if the
                            // inputStream has to be flushed when read
                            InputStream inputStream = getSocket().getInputStream();
                            // Only a tunnel stream gets flush-on-read; a reference to it is kept
                            // in the inherited socketInputStream_ field.
                            if (inputStream instanceof HttpTunnelInputStream) {
                                socketInputStream_ = (HttpTunnelInputStream) inputStream;
                                socketInputStream_.setFlushOnRead(true);
                            }
                            try {
                                negotiate(true, 180000, session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
                                Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation completed");
                            } catch (HandshakeException ex) {
                                Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation unsuccessfull: " + ex.getMessage());
                                // The handshake error code is kept and the cause is attached. An
                                // IOException from getInputStream or negotiate is caught by the
                                // outer handler below and becomes 65543.
                                throw new ConnectionException(ex.getErrorCode(), ex);
                            }
                        } catch (ConnectionException ex) {
                            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: HTTPS tunneling (through HTTP proxy) to TunnelDaemon: " + proxyServer + " on port: " + proxyServerPort + " failed (" + ex.getMessage() + ")");
                            throw ex;
                        }
                    } catch (IOException ex) {
                        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: HTTPS tunneling (through HTTP proxy) failed to TunnelDaemon: " + proxyServer + " on port: " + proxyServerPort + " (" + Errors.getErrorText(65543) + "): " + ex);
                        throw new ConnectionException(65543, ex);
                    }
                } else {

                    // ssl -> smart http -> http tunnel -> tcp socket
                    sslFactory.setUnderlyingFactory(smartHttpSocketFactory);
                    smartHttpSocketFactory.setUnderlyingFactory(httpsSocketFactory);
                    httpsSocketFactory.setUnderlyingFactory(inner);

                    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Trying SSL over HTTP tunneling to TunnelDaemon: " + proxyServer + " on port: " + proxyServerPort);
                    // A fresh filter is used here, because nothing else in this layout needs to
                    // share it.
                    httpsSocketFactory.setRequestFilter(new HttpRequestFilter());
                    try {
                        Socket socket = openSocket(sslFactory, proxyServer, proxyServerPort);
                        setSocket(socket);
                        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: SSL over HTTP tunneling to TunnelDaemon: " + proxyServer + " on port: " + proxyServerPort + " established");
                        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Start negotiation");
                        // the socket is now ready to do i/o, check if the
                        // inputStream has to be flushed when read
                        InputStream inputStream = getSocket().getInputStream();
                        if (inputStream instanceof HttpTunnelInputStream) {
                            socketInputStream_ = (HttpTunnelInputStream) inputStream;
                            socketInputStream_.setFlushOnRead(true);
                        }
                        try {
                            negotiate(true, 180000, session_.getClientSettings().getBooleanSetting("SuppressNegotiationCheck"));
                            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation completed");
                        } catch (HandshakeException ex) {
                            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Negotiation unsuccessfull: " + ex.getMessage());
                            throw new ConnectionException(ex.getErrorCode(), ex);
                        }
                    } catch (ConnectionException ex) {
                        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: SSL over HTTP tunneling to TunnelDaemon: " + proxyServer + " on port: " + proxyServerPort + " failed (" + ex.getMessage() + ")");
                        throw ex;
                    } catch (IOException ex) {
                        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: SSL over HTTP tunneling failed to TunnelDaemon: " + proxyServer + " on port: " + proxyServerPort + " (" + Errors.getErrorText(65543) + "): " + ex);
                        throw new ConnectionException(65543, ex);
                    }
                }
                break;
        }
    }

    /**
     * It makes one attempt, handles a certificate problem by asking the user, then makes at most
     * one retry. A HandshakeParams problem can arrive thrown directly or wrapped in a
     * NegotiationException; both paths fill params, and every other failure becomes a
     * ConnectionException.
     */
    private Socket openSocket(BaseSocketFactory factory, String url, int port) throws ConnectionException, AuthRequiredException {
        Socket socket = null;
        HandshakeParams params = null;

        try {
            // make a connection to the specified URL and port
            socket = factory.createSocket(url, port);
        } catch (java.net.UnknownHostException unknown) {
            throw new ConnectionException(65548);
        } catch (AuthRequiredException exception) {
            // A fresh AuthRequiredException is thrown so the loop in connectToServer can prompt
            // for proxy credentials and try again.
            throw new AuthRequiredException();
        } catch (NegotiationException exception) {
            // Only a wrapped HandshakeParams counts as a certificate problem; any other wrapped
            // cause ends the attempt with 65543.
            if (!(exception.getWrappedException() instanceof HandshakeParams)) {
                Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Secure JTalk: Unable to make a connection, but not due to a certificate problem: " + params);
                throw new ConnectionException(65543);
            }
            params = (HandshakeParams) exception.getWrappedException();
        } catch (SSLHandshakeException e) {
            throw new ConnectionException(65543, e, "There was a problem during the SSL Handshake procedure");
        } catch (HandshakeParams exception) {
            params = exception;
        } catch (IOException ex) {
            throw new ConnectionException(65543);
        }

        if (params != null) {
            // handshake problem
            int handshakeType = params.getType();
            // The chain is treated as peer first and root last; an empty vector would make
            // firstElement throw NoSuchElementException.
            Vector<CertificateInfo> certVec = params.getEntries();
            // log problematic certificates, present them to the user
            session_.setCertificateChainText(SecureConnectionHelper.createCertificateChainText(certVec, url).replace('\r', ' '));
            CertificateInfo peerCert = certVec.firstElement();
            CertificateInfo trustedRootCert = certVec.lastElement();
            byte[] peerCertBytes = peerCert.getEncoded();
            byte[] trustedRootCertBytes = trustedRootCert.getEncoded();
            // Three cases follow. A test certificate asks for chain confirmation. Handshake type 8
            // asks the user to accept the peer's common name, with "<not specified>" when that
            // name is missing. Any other problem shows a verification report through status 2.
            if (SecureConnectionHelper.isTestCertificate(certVec.size(), peerCertBytes, trustedRootCertBytes)) {
                // check if the user accepts the certificate from the test server
                _certRejected = !confirmCertificateChain();
            } else if (handshakeType == 8) {
                String peerCN = peerCert.getSubjectCn();
                if (peerCN == null || "".equals(peerCN)) {
                    peerCN = "<not specified>";
                }
                // check if the user accepts the host name
                _certRejected = !confirmCertificateHost(peerCN);
            } else {// no test certificate
                // check if the user accepts the errors
                String titleText = createVerificationReport(certVec);
                // Carriage returns are replaced with spaces in the report, as in the chain text
                // above.
                _certRejected = !session_.acceptsStatus(2, titleText.replace('\r', ' '));
            }
            // A rejection is sticky: the code is stored so that tryConnection rethrows it on every
            // later call without connecting.
            if (_certRejected) {
                _certErrorCode = 327683;
                throw new ConnectionException(_certErrorCode);
            }
            // register the certificates the user accepted
            int size = certVec.size();
            // Only entries with non-zero flags are registered; entries with zero flags are left
            // unregistered.
            for (int index = 0; index < size; index++) {
                CertificateInfo info = (CertificateInfo) certVec.elementAt(index);
                if (info.getFlags() != 0) {
                    info.register();
                }
            }
            // The chain text is cleared before the retry; logCipherInfo may set it again once a
            // connection succeeds.
            session_.setCertificateChainText("");

            // and now try again
            try {
                // Only one retry is made. A certificate problem now gives 327684 without asking
                // the user, and any other I/O failure gives 65543.
                socket = factory.createSocket(url, port);
            } catch (HandshakeParams ex) {
                throw new ConnectionException(327684, ex);
            } catch (IOException ex) {
                throw new ConnectionException(65543, ex);
            }
        }

        // traverse inside to the actual native socket and log obtained parameters
        for (Socket i = socket; i != null;) {
            if (i instanceof SslSocket) {
                logCipherInfo((SslSocket) i, url);
                break;
            } else if (i instanceof SSLSocket) {
                updateSslSessionInfo((SSLSocket) i, url);
                break;
            }
            if (i instanceof TunnelSocket) {
                i = ((TunnelSocket) i).getUnderlyingSocket();
            } else {
                i = null;
            }
        }

        return socket;
    }

    private boolean confirmCertificateChain() {
        // Status 3 with no text asks the user to confirm the certificate chain text already stored
        // on the session.
        return session_.acceptsStatus(
                3, (String) null);
    }

    private boolean confirmCertificateHost(String hostName) {
        // Status 1 carries the host or common name that the user is asked to accept.
        return session_.acceptsStatus(
                1, hostName);
    }

    private void updateSslSessionInfo(SSLSocket socket, String server) {
        // For the JSSE socket, session details are written to the session by the helper instead of
        // by logCipherInfo.
        SecureConnectionHelper.updateSSLSessionInfo(session_, socket.getSession(), server);
    }

    private void logCipherInfo(SslSocket socket, String url) {
        // If the socket has no session parameters, neither the cipher text nor the chain text is
        // updated.
        SecurityParameters params = socket.getSession();
        if (params != null) {
            // Each id is mapped to one of the five suites enabled in connectToServer; any other id
            // is reported as unknown.
            switch (params.getCipherSuite().getId()) {
                case 8:
                    session_.setCipherSpecText("Used SSL cipher: SSL_RSA_EXPORT_WITH_DES40_CBC_SHA.\n" + "Used key length: 40 bits.");
                    break;
                case 3:
                    session_.setCipherSpecText("Used SSL cipher: SSL_RSA_EXPORT_WITH_RC4_40_MD5.\n" + "Used key length: 40 bits.");
                    break;
                case 9:
                    session_.setCipherSpecText("Used SSL cipher: SSL_RSA_WITH_DES_CBC_SHA.\n" + "Used key length: 56 bits.");
                    break;
                case 4:
                    session_.setCipherSpecText("Used SSL cipher: SSL_RSA_WITH_RC4_128_MD5.\n" + "Used key length: 128 bits.");
                    break;
                case 5:
                    session_.setCipherSpecText("Used SSL cipher: SSL_RSA_WITH_RC4_128_SHA.\n" + "Used key length: 128 bits.");
                    break;
                default:
                    session_.setCipherSpecText("Used SSL cipher: Unknown.\n"
                            + "Used bit length: Unknown.");
                    break;
            }

            Vector<CertificateInfo> certificateChain = socket.getCertificates();

            // The chain text is set only when the socket supplies certificates; otherwise the text
            // stays as it was, which is empty after a retry.
            if (certificateChain != null) {
                session_.setCertificateChainText(SecureConnectionHelper.createCertificateChainText(
                        certificateChain, url).replace('\r', ' '));
            }
        }
    }

    /**
     * Builds the text shown to the user for a general certificate problem, with one block per
     * certificate.
     */
    private String createVerificationReport(Vector<CertificateInfo> params) {
        StringBuffer report = new StringBuffer();
        byte[] subjectBytes;
        byte[] issuerBytes;

        int index = params.size();
        // The loop walks from the last entry to the first, so the report begins at the root end
        // and ends with the peer.
        while (index-- > 0) {
            CertificateInfo info = (CertificateInfo) params.elementAt(index);
            issuerBytes = info.getIssuerEncoded();
            subjectBytes = info.getSubjectEncoded();

            String title = "Intermediate";
            // Index 0 is always titled Peer. Any other entry whose issuer bytes equal its subject
            // bytes is Root, and the rest are Intermediate; for three certificates the order is
            // Root, Intermediate, Peer.
            if (index == 0) {
                title = "Peer";
            } else if (ByteUtil.areEqual(issuerBytes, subjectBytes)) {
                title = "Root";
            }

            report.append(title + " certificate verification:\n");
            String[] issues = info.getNames();
            // Each name returned by getNames becomes one ">>> " line; a null or empty array gives
            // a single ">>> OK" line instead.
            if ((issues != null) && (issues.length != 0)) {
                for (int i = 0; i < issues.length; ++i) {
                    report.append(">>> " + issues[i] + "\n");
                }
            } else {
                report.append(">>> OK\n");
            }
            // A " \n" separator follows every block except the peer's, so the report ends right
            // after the last peer line.
            if (index != 0) {
                report.append(" \n");
            }
        }

        return report.toString();
    }
}
