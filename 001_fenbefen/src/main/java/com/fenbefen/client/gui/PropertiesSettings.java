package com.fenbefen.client.gui;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.messages.Messages;
import com.fenbefen.client.core.util.ObsoleteSettingException;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.session.ClientDefaultSettings;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Derived {@link ClientDefaultSettings} class for settings that are defined
 * inside a {@link Properties} object.
 */
class PropertiesSettings extends ClientDefaultSettings {

    /**
     * Constructor of custom {@link Properties} client settings.
     * @param startProperties the startup properties to use
     */
    PropertiesSettings(Properties startProperties) throws InvalidSettingsException {
        
        // Every property is applied with key and value trimmed. An invalid value throws out of the
        // constructor and the remaining properties are not applied.
        for (Iterator i = startProperties.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            String key = ((String)entry.getKey());
            // Keys and values must be Strings; any other type fails this cast with a
            // ClassCastException.
            String value = ((String)entry.getValue());

            try {
                this.setSettingValue(key.trim(), value.trim());
            } catch (ObsoleteSettingException e) {
                // Obsolete settings are logged as SEVERE and skipped, so the loop continues.
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
                        Level.SEVERE, Messages.getString("ERROR.OBSOLETE")+": "+e.getMessage());
            }
        }
    }
}
