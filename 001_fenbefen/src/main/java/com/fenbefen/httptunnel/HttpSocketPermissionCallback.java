/*
 * Gets network-I/O permission for an HttpSocket and builds the socket only when the grant callback
 * runs. The constructor stores every connection parameter, then registers itself through
 * Permission.callbackPermission. onGranted later uses the stored fields to construct the
 * HttpSocket, onDenied clears it, and getTunnel hands out whatever is current, so callers must
 * expect null.
 */
package com.fenbefen.httptunnel;

import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.net.HostPortProvider;

import java.io.IOException;

/**
 * Provides a HttpSocket, which is created once the socket permission
 * has been granted.
 */
public class HttpSocketPermissionCallback implements PermissionCallback {
  private String host = null;
  private int port = 0;
  private String userAgent = null;
  private SocketFactoryBase factory = null;
  private HostPortProvider httpProxy = null;
  private String path = null;
  private HostPortProvider addressProvider = null;
  private boolean secure = false;
  private boolean proxied = false;
  private boolean skipHttp = false;
  private HttpSocket httpSocket = null;
  
  public HttpSocketPermissionCallback(String host, int port, SocketFactoryBase factory, HostPortProvider httpProxy, HostPortProvider addressProvider, String path, String userAgent, boolean secure, boolean proxied, boolean skipHttp) throws IOException {
    this.host = host;
    this.port = port;
    this.factory = factory;
    this.httpProxy = httpProxy;
    this.addressProvider = addressProvider;
    this.path = path;
    this.userAgent = userAgent;
    this.secure = secure;
    this.proxied = proxied;
    this.skipHttp = skipHttp;
    // Asks for permission with this object as callback. httpSocket is created only in
    // onGranted.
    Exception e = Permission.callbackPermission(this, Permission.PERMISSION_NETWORK_IO, 0);
    // A non-null result means the request itself failed. It is rethrown as an I/O error that
    // carries e as its cause, so constructor callers can handle it like any connection failure.
    if( e != null ) {
      throw new WrappedIOException("Exception during the request of permission for HttpSocket. Cascaded exception: " + e.getMessage(), e);
    }
  }
  
  /**
   * Returns null until onGranted has run, and null again after onDenied.
   */
  public HttpSocket getTunnel() {
    return this.httpSocket;
  }
  
  /**
   * The permitted value is not consulted. Any exception from the HttpSocket constructor propagates
   * out of this callback.
   */
  public void onGranted(int permitted) throws Exception {
    this.httpSocket = new HttpSocket(this.host, this.port, this.factory, this.httpProxy, this.addressProvider, this.path, this.userAgent, this.secure, this.proxied, this.skipHttp);
  }
  
  public void onDenied(int denied) throws Exception {
    this.httpSocket = null;
  }
  
}
