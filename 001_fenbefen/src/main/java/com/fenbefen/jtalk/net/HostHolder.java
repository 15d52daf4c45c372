/*
 * Holds one host string given at construction and returns it, possibly null.
 */
package com.fenbefen.jtalk.net;

public class HostHolder implements HostProvider {
    private String host = null;

    public HostHolder(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
