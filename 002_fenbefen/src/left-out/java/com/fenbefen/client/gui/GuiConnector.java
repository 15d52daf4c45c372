/*
 * Supplies GUI sessions to the shared Connector. Session creation builds a GuiSession and hands
 * back its IHostSession, and default client settings come from DefaultSettings.
 */
package com.fenbefen.client.gui;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.core.CreateSessionException;
import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.gui.session.DefaultSettings;
import com.fenbefen.client.gui.session.GuiSession;

public class GuiConnector extends Connector
{
    @Override
    protected IHostSession doCreateSession(String type, SettingsAccessor settings) throws InvalidSettingsException
    {
        // Returns the session's IHostSession view, not the GuiSession itself.
        return new GuiSession(type, settings).getIHostSession();
    }
    
    @Override
    protected IHostSession createSessionInternal(String type, int port, SettingsAccessor settings) 
        throws InvalidSettingsException, CreateSessionException
    {
        // Redeclared in this package, so GuiClient in the same package can call it under protected
        // access.
        return super.createSessionInternal(type, port, settings);
    }
    
    @Override
    protected SettingsAccessor createDefaultClientSettings()
    {
        // Each call returns a new DefaultSettings.
        return new DefaultSettings();
    }

}
