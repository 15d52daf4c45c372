package com.fenbefen.http.tunnel;

import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;
import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.net.address.ProxyConfig;
import com.fenbefen.net.address.ProxyAddress;

import java.io.IOException;

/**
 * Provides a Socks4Socket, which is created once the socket permission
 * has been granted.
 */
public class Socks4SocketProvider implements PermissionCallback {
  private String host = null;
  private int port = 0;
  private BaseSocketFactory settings = null;
  private ProxyConfig inStream = null;
  private ProxyConfig outStream = null;
  private ProxyAddress proxyAddress = null;
  private boolean remoteDns = false;
  private Socks4Socket socks4Socket = null;

  public Socks4SocketProvider(String host, int port, BaseSocketFactory settings, ProxyConfig inStream, ProxyConfig outStream, ProxyAddress proxyAddress, boolean remoteDns) throws IOException {
    this.host = host;
    this.port = port;
    this.settings = settings;
    this.inStream = inStream;
    this.outStream = outStream;
    this.proxyAddress = proxyAddress;
    this.remoteDns = remoteDns;
    // Asks for permission with this object as callback. socks4Socket is created only in
    // permissionGranted.
    Exception e = Permission.callbackPermission(this, 8L, 0);
    if (e != null) {
      // Only the message of the failure is kept; no cause is attached.
      throw new IOException("Exception during the request of permission for Socks4Socket. Cascaded exception: " + e.getMessage());
    }
  }

  public Socks4Socket getSocks4Socket() {
    // Null if permission was denied or has not been granted yet.
    return this.socks4Socket;
  }

  public void permissionGranted(int permitted) throws Exception {
    this.socks4Socket = new Socks4Socket(this.host, this.port, this.settings, this.inStream, this.outStream, this.proxyAddress, this.remoteDns);
  }

  public void permissionDenied(int denied) throws Exception {
    this.socks4Socket = null;
  }
}
