/*
 * Builds a Socks4Socket the same permission-gated way. The constructor records the target, next
 * socket factory, proxy and address providers, user-name provider and secure flag, then requests
 * network-I/O permission with itself as the callback. onGranted builds the socket from those
 * fields, onDenied resets it to null, and getStream returns the current value.
 */
package com.fenbefen.httptunnel;

import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.jtalk.net.UserNameProvider;

import java.io.IOException;

/**
 * Provides a Socks4Socket, which is created once the socket permission
 * has been granted.
 */
public class Socks4SocketPermissionCallback implements PermissionCallback {
  private String host = null;
  private int port = 0;
  private SocketFactoryBase nextFactory = null;
  private HostPortProvider proxyConfig = null;
  private HostPortProvider addressProvider = null;
  private UserNameProvider userNameProvider = null;
  private boolean secure = false;
  private Socks4Socket socks4Socket = null;

  public Socks4SocketPermissionCallback(String host, int port, SocketFactoryBase nextFactory, HostPortProvider proxyConfig, HostPortProvider addressProvider, UserNameProvider userNameProvider, boolean secure) throws IOException {
    this.host = host;
    this.port = port;
    this.nextFactory = nextFactory;
    this.proxyConfig = proxyConfig;
    this.addressProvider = addressProvider;
    this.userNameProvider = userNameProvider;
    this.secure = secure;
    // Asks for permission with this object as callback. socks4Socket is created only in
    // onGranted.
    Exception e = Permission.callbackPermission(this, Permission.PERMISSION_NETWORK_IO, 0);
    // A failed request becomes an IOException. Only e's message is kept; e itself is not attached
    // as the cause.
    if (e != null) {
      throw new IOException("Exception during the request of permission for Socks4Socket. Cascaded exception: " + e.getMessage());
    }
  }

  /**
   * Null before a grant and after a denial, so callers must check it before use.
   */
  public Socks4Socket getStream() {
    return this.socks4Socket;
  }

  /**
   * The permitted argument is ignored, and every stored constructor argument is passed through
   * unchanged.
   */
  public void onGranted(int permitted) throws Exception {
    this.socks4Socket = new Socks4Socket(this.host, this.port, this.nextFactory, this.proxyConfig, this.addressProvider, this.userNameProvider, this.secure);
  }

  public void onDenied(int denied) throws Exception {
    this.socks4Socket = null;
  }
}
