/*
 * Gives a port number, the half of HostPortProvider beside HostProvider.
 */
package com.fenbefen.jtalk.net;

public interface PortProvider {
     public int getPort();
}
