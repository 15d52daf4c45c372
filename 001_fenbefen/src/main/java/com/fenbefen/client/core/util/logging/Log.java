package com.fenbefen.client.core.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging front end used by the core package and the gui package to decide
 * whether a given message is to be printed and to actually print it.<br>
 *
 * When the property "java.util.logging.config.file" is not set, messages with
 * a level of INFO or above are printed to System.err and lower levels are
 * dropped. Otherwise the java.util.logging logger named by the key decides.
 */

public class Log
{

  public static final String GENERAL                    = "com.fenbefen.client.gui.GuiClient.GENERAL";

  // Keyboard
  public static final String KEYBOARD_FOCUS             = "com.fenbefen.client.gui.GuiClient.KEYBOARD.FOCUS";
  public static final String KEYBOARD_FOCUS_WINDOW      = KEYBOARD_FOCUS + ".WINDOW";
  public static final String KEYBOARD_FOCUS_PANELFIELD  = KEYBOARD_FOCUS + ".PANELFIELD";
  //
  public static final String KEYBOARD_BUFFER            = "com.fenbefen.client.gui.GuiClient.KEYBOARD.BUFFER";


// Connection
  public static final String CONNECTION_LOG = "com.fenbefen.client.core.jtalk.CONNECTION.LOG";

  public static final String CONNECTION_HTTP_LOG = "com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG";

// Other connection-related events
  public static final String TN5250 = "com.fenbefen.client.core.jtalk.TN5250";

// Connection security details
  public static final String PERMISSION_REQUEST = "com.fenbefen.client.core.jtalk.PERMISSION_REQUEST";
  public static final String PROPERTY_ACCESS = "com.fenbefen.client.core.jtalk.PROPERTY_ACCESS";
  public static final String SMART_SOCKET = "com.fenbefen.client.core.jtalk.SMART_SOCKET";
// SSL-related keys
  public static final String SSL                        = "com.fenbefen.client.core.jtalk.SSL";
  public static final String SSL_CERTIFICATE            = "com.fenbefen.client.core.jtalk.SSL.CERTIFICATE";
  public static final String SSL_CIPHER                 = "com.fenbefen.client.core.jtalk.SSL.CIPHER";
  public static final String SSL_DATA                   = "com.fenbefen.client.core.jtalk.SSL.DATA";


  private static final boolean loggingConfigured;
  static
  {
    loggingConfigured = (System.getProperty("java.util.logging.config.file") != null)?true:false;
  }

  public static boolean isLoggable(String key, Level level)
  {
    if(!loggingConfigured && level.intValue() >= Level.INFO.intValue()) return true;
    else
    {
      Logger log = Logger.getLogger(key);
      return ((log==null)?false:log.isLoggable(level));
    }
  }

  public static void message(String key, Level level, String message)
  {
    if(!loggingConfigured && level.intValue() >= Level.INFO.intValue()) System.err.println(message);
    else
    {
      Logger logger = Logger.getLogger(key);
      if(logger != null && logger.isLoggable(level)) logger.log(level, message);
    }
  }

  public static void message(String key, String message, Exception e)
  {
    if(!loggingConfigured)
    {
      System.err.println(message);
      e.printStackTrace();
    }
    else
    {
      Logger log = Logger.getLogger(key);
      if(log != null && log.isLoggable(Level.SEVERE)) log.log(Level.SEVERE, message, e);
    }
  }
}
