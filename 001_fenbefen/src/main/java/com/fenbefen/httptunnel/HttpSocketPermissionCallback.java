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
  private String hostHeader = null;
  private SocketFactoryBase settings = null;
  private HostPortProvider inStream = null;
  private String path = null;
  private HostPortProvider outStream = null;
  private boolean secure = false;
  private boolean proxied = false;
  private boolean debug = false;
  private HttpSocket httpSocket = null;
  
  public HttpSocketPermissionCallback(String host, int port, SocketFactoryBase settings, HostPortProvider inStream, HostPortProvider outStream, String path, String hostHeader, boolean secure, boolean proxied, boolean debug) throws IOException {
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
    Exception e = Permission.callbackPermission(this, Permission.PERMISSION_NETWORK_IO, 0);
    if( e != null ) {
      // A failed request is wrapped with its cause, so the constructor never returns without
      // permission having been asked.
      throw new WrappedIOException("Exception during the request of permission for HttpSocket. Cascaded exception: " + e.getMessage(), e);
    }
  }
  
  public HttpSocket getTunnel() {
    // Null if permission was denied or has not been granted yet.
    return this.httpSocket;
  }
  
  public void onGranted(int permitted) throws Exception {
    this.httpSocket = new HttpSocket(this.host, this.port, this.settings, this.inStream, this.outStream, this.path, this.hostHeader, this.secure, this.proxied, this.debug);
  }
  
  public void onDenied(int denied) throws Exception {
    this.httpSocket = null;
  }
  
}
