/*
 * Creates SOCKS4 sockets through Socks4SocketProvider, using an address config and a username
 * provider that are both required and fixed at construction. Unlike the SOCKS5 factory, every call
 * goes through the provider, with no code-base host check.
 */
package com.fenbefen.socket;

import com.fenbefen.http.tunnel.Socks4SocketProvider;
import com.fenbefen.net.address.ProxyAddress;
import com.fenbefen.net.address.ProxyConfig;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class Socks4SocketFactory extends BaseSocketFactory {

    private ProxyConfig addressProvider = null;
    private ProxyAddress credentialProvider = null;

    public Socks4SocketFactory(ProxyConfig socks4AddressPortProvider, ProxyAddress socks4UsernameProvider) throws SocketException {
        // Either null ends construction with a SocketException naming the missing argument.
        if (socks4AddressPortProvider == null) {
            throw new SocketException("mandatory socks4AddressPortProvider is null");
        }
        if (socks4UsernameProvider == null) {
            throw new SocketException("mandatory socks4UsernameProvider is null");
        }
        addressProvider = socks4AddressPortProvider;
        credentialProvider = socks4UsernameProvider;

    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(host, port, false);
    }

    @Override
    public Socket createSocket(String host, int port, boolean isSsl) throws IOException {
        Socket socks4Socket;
        Socks4SocketProvider connector = new Socks4SocketProvider(host, port, socketFactory, addressProvider, proxyProvider, credentialProvider, isSsl);
        socks4Socket = connector.getSocks4Socket();
        // A null socket from the provider is reported as a permission refusal for that host.
        if (socks4Socket == null) {
            throw new SocketException("No permission to connect to host " + host);
        }
        return socks4Socket;
    }
}
