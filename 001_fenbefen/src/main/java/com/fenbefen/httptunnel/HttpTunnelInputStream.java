package com.fenbefen.httptunnel;

import java.io.InputStream;

/**
 * Base stream class with a blocking flag setter that does nothing by default.
 */
public abstract class HttpTunnelInputStream extends InputStream {
  
  /**
   * Sets whether operation should be blocking or not.
   * @param value indicates whether the operation should be blocking or not
   */
  public void setBlocking(boolean value) {
    // nothing
  }
  
}
