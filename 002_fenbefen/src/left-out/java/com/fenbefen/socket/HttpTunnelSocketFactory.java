/*
 * Creates HttpSocket connections, configured by setters for TLS, tunnelling, proxy config, path
 * and username before createSocket is called. Path starts as "/jtalk" and both flags start false.
 * Each call compares a chosen host with the code base's host to decide whether to go through
 * HttpSocketProvider or build an HttpSocket directly.
 */
package com.fenbefen.socket;

import com.fenbefen.http.tunnel.HttpSocket;
import com.fenbefen.http.tunnel.HttpSocketProvider;
import com.fenbefen.net.address.ProxyConfig;
import com.fenbefen.system.SystemContext;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

public class HttpTunnelSocketFactory extends BaseSocketFactory {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    private ProxyConfig addressProvider = null;
    private String path = null;
    private String username = null;
    private boolean useTls = false;
    private boolean tunnelled = false;

    public HttpTunnelSocketFactory() {
        path = "/jtalk";
    }

    /**
     * Set the tls mode of this socket factory.
     * 
     * @param enabled
     */
    public void setUseTls(boolean enabled) {
        useTls = enabled;
    }

    /**
     * Set the tunnelled mode of this socket.
     * 
     * @param tunneled
     */
    public void setTunnelled(boolean tunneled) {
        this.tunnelled = tunneled;
    }

    /**
     * Set the HTTP Address Port Provider to use.
     * 
     * @param provider
     */
    public void setAddressProvider(ProxyConfig provider) {
        addressProvider = provider;
    }

    /**
     * Set the path to use.
     * 
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Set the username to use.
     * 
     * @param username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(host, port, false);
    }

    @Override
    public Socket createSocket(String host, int port, boolean isSsl) throws IOException {
        URL codeBase = SystemContext.getCodeBase();
        String directHost;
        // When the config's b() is a non-empty string, it replaces host for the code-base check
        // and the error text only; host and port are still what the socket is given.
        if (addressProvider != null && addressProvider.b() != null && !"".equals(addressProvider.b())) {
            directHost = addressProvider.b();
        } else {
            directHost = host;
        }
        HttpSocket httpSocket = null;

        // If b() names a host other than the code base's, the provider path runs even without SSL.
        // If b() is empty and host equals the code base host ignoring case, an HttpSocket is built
        // directly.
        if ((codeBase != null && !directHost.equalsIgnoreCase(codeBase.getHost())) || isSsl) {
            HttpSocketProvider connector = new HttpSocketProvider(host, port, socketFactory, addressProvider, proxyProvider, path, username, isSsl, useTls,
                    tunnelled);
            httpSocket = connector.getHttpSocket();
            // A null from the provider is treated as a refusal.
            if (httpSocket == null) {
                throw new SocketException("No permission to connect to host " + directHost);
            }
        } else {
            httpSocket = new HttpSocket(host, port, socketFactory, addressProvider, proxyProvider, path, username, isSsl, useTls, tunnelled);
        }
        return httpSocket;
    }

}
