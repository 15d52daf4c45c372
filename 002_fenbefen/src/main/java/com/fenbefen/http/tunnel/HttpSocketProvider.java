package com.fenbefen.http.tunnel;

import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;
import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.net.address.ProxyConfig;

import java.io.IOException;

/**
 * Provides a HttpSocket, which is created once the socket permission
 * has been granted.
 */
public class HttpSocketProvider implements PermissionCallback {
  private String host = null;
  private int port = 0;
  private String hostHeader = null;
  private BaseSocketFactory settings = null;
  private ProxyConfig inStream = null;
  private String path = null;
  private ProxyConfig outStream = null;
  private boolean secure = false;
  private boolean proxied = false;
  private boolean debug = false;
  private HttpSocket httpSocket = null;
  
  public HttpSocketProvider(String host, int port, BaseSocketFactory settings, ProxyConfig inStream, ProxyConfig outStream, String path, String hostHeader, boolean secure, boolean proxied, boolean debug) throws IOException {
    this.host = host;
    this.port = port;
    this.settings = settings;
    this.inStream = inStream;
    this.outStream = outStream;
    this.path = path;
    this.hostHeader = hostHeader;
    this.secure = secure;
    this.proxied = proxied;
    this.debug = debug;
    // Asks for permission with this object as callback. httpSocket is created only in
    // permissionGranted.
    Exception e = Permission.callbackPermission(this, 8L, 0);
    if( e != null ) {
      // A failed request is wrapped with its cause, so the constructor never returns without
      // permission having been asked.
      throw new NegotiationException("Exception during the request of permission for HttpSocket. Cascaded exception: " + e.getMessage(), e);
    }
  }
  
  public HttpSocket getHttpSocket() {
    // Null if permission was denied or has not been granted yet.
    return this.httpSocket;
  }
  
  public void permissionGranted(int permitted) throws Exception {
    this.httpSocket = new HttpSocket(this.host, this.port, this.settings, this.inStream, this.outStream, this.path, this.hostHeader, this.secure, this.proxied, this.debug);
  }
  
  public void permissionDenied(int denied) throws Exception {
    this.httpSocket = null;
  }
  
}
