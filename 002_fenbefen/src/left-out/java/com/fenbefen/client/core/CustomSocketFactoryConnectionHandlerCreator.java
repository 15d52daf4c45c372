/*
 * Creates handlers that use factories supplied by the caller. createHandler always returns a
 * JTalkConnectionHandler, even when secure is true, and its prepareSmartSocketFactory returns the
 * secure or plain factory from the constructor instead of building one from settings.
 */
package com.fenbefen.client.core;

import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.socket.BaseSocketFactory;

public class CustomSocketFactoryConnectionHandlerCreator extends ConnectionHandler.DefaultConnectionHandlerInitializer {

  private final BaseSocketFactory plainSocketFactory;
  private final BaseSocketFactory secureSocketFactory;
  
  public CustomSocketFactoryConnectionHandlerCreator(BaseSocketFactory plainSocketFactory,
      BaseSocketFactory secureSocketFactory) {
    this.plainSocketFactory = plainSocketFactory;
    this.secureSocketFactory = secureSocketFactory;
  }

  @Override
  public ConnectionHandler createHandler(final boolean secure) {

    return new JTalkConnectionHandler() {
      @Override
      protected BaseSocketFactory prepareSmartSocketFactory(SettingsAccessor sa) {
        // The secure flag captured here comes from the SecureServer setting passed to
        // createHandler.
        if (secure) {
          return secureSocketFactory;
        }
        return plainSocketFactory;
      }
    }; 
  }

}
