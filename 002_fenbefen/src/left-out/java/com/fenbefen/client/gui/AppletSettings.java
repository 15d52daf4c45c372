/*
 * Builds the settings for a session launched as an applet. The constructor first registers the
 * applet-only settings with their defaults. It then copies each valid setting that the applet
 * supplies as a parameter, and finally logs a warning for each deprecated setting that is still
 * supplied. isValidSetting extends the inherited check so that an applet parameter named with an
 * '@' prefix is accepted as a custom setting and stored when it is first looked up.
 */
package com.fenbefen.client.gui;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.ObsoleteSettingException;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.messages.Messages;
import com.fenbefen.client.gui.session.DefaultSettings;

import java.applet.Applet;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * Settings coming from an applet.
 * "BrowserEmbedded" and "MultiSession" default to false, the JavaScript actions to an empty string.
 * The values of all valid settings are read from the parameters of the applet.
*/
class AppletSettings extends DefaultSettings {
	/**
	 * Source of all parameter values, read in the constructor and again whenever isValidSetting
	 * meets a name the base class does not know.
	 */
	private final Applet applet;

	AppletSettings(Applet a) throws InvalidSettingsException {
		super();
		applet = a;

		// Each registration pairs a key with its default value and with a localized description
		// looked up through Messages.
		addSetting("BrowserEmbedded", false, Messages.getString("OPTION.DESCRIPTION.BROWSER_EMBEDDED")); //$NON-NLS-1$
		addSetting("MultiSession", false, Messages.getString("OPTION.DESCRIPTION.MULTIPLE_SESSIONS")); //$NON-NLS-1$
		addSetting( "JScriptActionOnCommand" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_COMMAND") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnFieldCreated" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_FIELD_CREATED") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnFieldDestroyed" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_FIELD_DESTROYED") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnFieldDisabled" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_FIELD_DISABLED") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnFieldEnabled" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_FIELD_ENABLED") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnHostConnectionStatusChanged" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_HOST_CONNECTION_STATUS_CHANGED") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnPopupClosing" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_POPUP_CLOSING") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnPopupOpening" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_POPUP_OPENING") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnSessionPanelChanged" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_PANEL_CHANGED") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnSessionPanelFieldsChanged" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_PANEL_FIELDS_CHANGED") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnSessionScreenChanged" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_SCREEN_CHANGED") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnSessionStarted" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_STARTED") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnSessionStateChanged" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_STATE_CHANGED") ); //$NON-NLS-1$
		addSetting( "JScriptActionOnSessionStopped" , "" , Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_STOPPED") ); //$NON-NLS-1$
	
		// A missing parameter is skipped, so the registered default stays in place. A value the
		// base class rejects throws InvalidSettingsException out of the constructor, while an
		// obsolete one is dropped silently.
		Iterator itr = getValidSettingIterator();
      while( itr.hasNext() ) {
			String key = (String) itr.next(), value = applet.getParameter( key );
			if( value == null ) continue; // we put nothing to leave the default in place
			try {
				setSettingValue(key, value );
			} catch (ObsoleteSettingException e) {
				// ignore deprecated settings
			}
		}
		// Deprecated names are only reported, never stored. A supplied value produces one WARNING
		// log entry with the base class's message for that key, and the value itself is discarded.
		itr = getDeprecatedSettingIterator();
		while( itr.hasNext() ) {
			String deprecatedKey = (String) itr.next(), value = a.getParameter( deprecatedKey );
			if( value == null ) continue; // we put nothing to leave the default in place
			String message = super.getDeprecatedSettingMessage( deprecatedKey );
			Log.message( "com.fenbefen.client.gui.GuiClient.GENERAL", Level.WARNING, "Deprectated setting: " + deprecatedKey + ": " + message );//$NON-NLS-1$
		}
	}

	@Override
	public boolean isValidSetting(String parameter) {
		if( super.isValidSetting(parameter)) return true;

		try {
			parameter = '@' + parameter; // custom parameters are prefixed with '@'
			String value = applet.getParameter(parameter );
			if(value == null) {
				return false;
			}
			setSettingValue(parameter , value );
		} catch (ObsoleteSettingException e) {
			// Failures while storing the custom value are swallowed. With debug on and assertions
			// enabled they raise an AssertionError; otherwise the method still returns true.
			if( GlobalSettings.getInstance().isDebug() ) assert false: "Custom parameter cannot be deprecated"; //$NON-NLS-1$
		} catch (InvalidSettingsException e) {
			if( GlobalSettings.getInstance().isDebug() ) assert false: "Custom parameter cannot be invalid"; //$NON-NLS-1$
		}
		return true;
	}
	

}
