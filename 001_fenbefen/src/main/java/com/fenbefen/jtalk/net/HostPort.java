/*
 * Pairs a host and port fixed at construction as a plain HostPortProvider; the port gets no range
 * check.
 */
package com.fenbefen.jtalk.net;

public class HostPort implements HostPortProvider {
    private String host = null;
    private int port = 0;

    public HostPort (String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
