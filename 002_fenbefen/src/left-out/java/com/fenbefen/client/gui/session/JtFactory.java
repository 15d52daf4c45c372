/*
 * Lazily creates one shared factory by loading, through reflection, a class named by
 * ContextStorage, or a default class name when none is configured, and caches it in a static
 * field. Subclasses build session panels and panel fields through the two abstract methods. Any
 * load failure is logged and returns null without caching, so the next call tries again.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.gui.comp.ContextStorage;

import java.util.logging.Logger;

public abstract class JtFactory {
  private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.session.g");
  private static final String DEFAULT_FACTORY_NAME = "com.fenbefen.client.gui.session.p";
  /**
   * Stays null until a load succeeds, so every failed attempt is retried on the next getInstance
   * call.
   */
  private static JtFactory instance = null;

  /**
   * Callers must handle a null result, which each failure path below returns.
   */
  public static JtFactory getInstance() {
    if (instance == null) {
      String factoryName = ContextStorage.getJtComponentFactoryName();
      if (factoryName == null) {
        factoryName = DEFAULT_FACTORY_NAME;
      }
      Class factoryClass = null;
      try {
        factoryClass = Class.forName(factoryName);
      } catch (ClassNotFoundException cnfe) {
        LOG.severe("Cannot find jt factory '" + factoryName + "' on the classpath");
        return null;
      }
      try {
        // newInstance needs an accessible no-argument constructor; the cast throws
        // ClassCastException when the loaded class does not extend JtFactory, which the last catch
        // handles.
        instance = (JtFactory)factoryClass.newInstance();
      } catch (InstantiationException ie) {
        LOG.severe("Error instantiating jt factory class");
        ie.printStackTrace();
        return null;
      } catch (IllegalAccessException iae) {
        LOG.severe("Illegal acces error during factory class instatiation");
        iae.printStackTrace();
        return null;
      } catch (ClassCastException cce) {
        LOG.severe(factoryName + " does not extend abstract class JtFactory");
        return null;
      }
    }
    return instance;
  }

  public abstract SessionPanel createSession(SessionWindow parent,
      SessionHost host,
      PropertyObject sessionDetails,
      PropertyObject userSettings);
  public abstract AbstractPanelField createComponent(String type,
      PropertyObject model,
      SessionHost host,
      SessionPanel parent);
}
