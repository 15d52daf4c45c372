/*
 * Offers a static array-to-string helper that returns an empty string for any input.
 */
package com.fenbefen.client.core.util;

public class DebugUtil {

  public static String toStringArray(Object[] o) {
    return "";
  }

}
