package com.fenbefen.client.gui;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.core.CreateSessionException;
import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.gui.session.ClientDefaultSettings;
import com.fenbefen.client.gui.session.GuiSession;

/**
 * Connector that creates GUI sessions.
 */

public class GuiConnector extends Connector
{

  //------------------------------------------------------
  //          Instance/non-static methods
  //------------------------------------------------------

  /**
   * Creates a connector.
   */
  public GuiConnector()
  {
    super();
  }

 /*
  * Creates a GUI session with the given settings.
  */
  protected IHostSession doCreateSession(String sessionId, Settings settings) throws InvalidSettingsException
  {return new GuiSession(sessionId, settings).getIHostSession();}

  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  //   Session creation: creates a session from settings
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  /**
   * Creates a new session without starting it.
   *
   * @param serverAddress Server host name or address.
   * @param serverPort Server port.
   * @param settingsByObject Client settings.
   *
   * @return The new session.
   */
  protected IHostSession createSessionInternal(String serverAddress, int serverPort, Settings settingsByObject)
          throws InvalidSettingsException, CreateSessionException
  {
    return super.createSessionInternal(serverAddress, serverPort, settingsByObject);
  }

  protected Settings createDefaultClientSettings()
  {
    return new ClientDefaultSettings();
  }

}
