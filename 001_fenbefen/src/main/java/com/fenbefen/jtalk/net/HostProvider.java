/*
 * Gives a host name; the proxy settings classes return null when none is set.
 */
package com.fenbefen.jtalk.net;

public interface HostProvider {
    public String getHost();
}
