/*
 * Fills the default settings from a Properties object, trimming whitespace from each key and value
 * before storing it. Obsolete settings are logged at SEVERE and skipped.
 */
package com.fenbefen.client.gui;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.messages.Messages;
import com.fenbefen.client.core.util.ObsoleteSettingException;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.session.DefaultSettings;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

/**
 * Settings read from a set of properties.
 *
 */

class PropertiesSettings extends DefaultSettings {

	PropertiesSettings(Properties settings) throws InvalidSettingsException {
		Set<Map.Entry<Object, Object>> settingsSet=  settings.entrySet();
		for(Map.Entry<Object, Object> entry  : settingsSet) {
			try {
				// Keys and values must be Strings or the casts throw. An InvalidSettingsException
				// stops the loop and escapes the constructor, leaving the remaining entries
				// unread.
				setSettingValue(((String)entry.getKey()).trim(), ((String) entry.getValue()).trim());
			} catch(ObsoleteSettingException ose) {
				Log.message( "com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, Messages.getString("ERROR.OBSOLETE") + ": " + ose.getMessage() ); //$NON-NLS-1$
			}		
		}
   }
}
