package com.fenbefen.client.gui.messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Implementation of the Messages class.
 */
public class Messages {

  private static final String BUNDLE_NAME =
        Messages.class.getPackage().getName() + ".messages"; //$NON-NLS-1$
  
  /**
   * The bundle is loaded once, when the class loads, and always in English whatever the default
   * locale is. If the bundle cannot be found, class initialisation fails.
   */
  private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH);

  /**
   * Creates a new Messages object.
   */
  private Messages() {
  }

  /**
   * Get a string with a given key.
   * Result:
   *   string value from resource bundle in case of success 
   * '!' + key + '!' in case of failure 
   */
  public static String getString(String key) {
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      // A missing key does not throw. It comes back marked, so "title" gives "!title!". A null key
      // still throws, because only MissingResourceException is caught.
      return '!' + key + '!';
    }
  }
}
