/*
 * Joins host and port lookup into the one type HttpConnection takes for target and proxy.
 */
package com.fenbefen.jtalk.net;

public interface HostPortProvider extends HostProvider, PortProvider {
}
