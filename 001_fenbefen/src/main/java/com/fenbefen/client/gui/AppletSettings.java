/*
 * Builds the client settings for an applet from the parameters of its hosting page. The
 * constructor first registers applet-only settings with defaults. It then copies the same-named
 * applet parameter onto each valid setting the page supplies, and finally logs a warning for each
 * deprecated setting the page still passes. isValidSetting widens the inherited check: an unknown
 * name is also accepted when the page carries a parameter with an '@' prefix, and that value is
 * then stored as a setting under the prefixed key.
 */
package com.fenbefen.client.gui;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.util.ObsoleteSettingException;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.messages.Messages;
import com.fenbefen.client.gui.session.ClientDefaultSettings;

import java.applet.Applet;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * Derived {@link ClientDefaultSettings} class for settings that applets have
 * to adhere to.
 */
class AppletSettings extends ClientDefaultSettings {

    /**
     * Source of every parameter value; read by both constructor loops and again by each later
     * isValidSetting call for a name the base class rejects.
     */
    private final Applet applet;

    /**
     * Constructor of custom client settings for applets.
     * @param applet the applet whose parameters supply the setting values
     */
    AppletSettings(Applet applet) throws InvalidSettingsException {
        super();
        this.applet = applet;
        
        // Applet-only settings, each registered with a default and a localized description: false
        // for the two flags, and an empty string for every JavaScript action. They are registered
        // before the parameter loop below runs.
        this.addSetting("BrowserEmbedded", false, Messages.getString("OPTION.DESCRIPTION.BROWSER_EMBEDDED"));
        this.addSetting("MultiSession", false, Messages.getString("OPTION.DESCRIPTION.MULTIPLE_SESSIONS"));
        this.addSetting("JScriptActionOnCommand", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_COMMAND"));
        this.addSetting("JScriptActionOnFieldCreated", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_FIELD_CREATED"));
        this.addSetting("JScriptActionOnFieldDestroyed", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_FIELD_DESTROYED"));
        this.addSetting("JScriptActionOnFieldDisabled", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_FIELD_DISABLED"));
        this.addSetting("JScriptActionOnFieldEnabled", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_FIELD_ENABLED"));
        this.addSetting("JScriptActionOnHostConnectionStatusChanged", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_HOST_CONNECTION_STATUS_CHANGED"));
        this.addSetting("JScriptActionOnPopupClosing", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_POPUP_CLOSING"));
        this.addSetting("JScriptActionOnPopupOpening", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_POPUP_OPENING"));
        this.addSetting("JScriptActionOnSessionPanelChanged", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_PANEL_CHANGED"));
        this.addSetting("JScriptActionOnSessionPanelFieldsChanged", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_PANEL_FIELDS_CHANGED"));
        this.addSetting("JScriptActionOnSessionScreenChanged", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_SCREEN_CHANGED"));
        this.addSetting("JScriptActionOnSessionStarted", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_STARTED"));
        this.addSetting("JScriptActionOnSessionStateChanged", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_STATE_CHANGED"));
        this.addSetting("JScriptActionOnSessionStopped", "", Messages.getString("OPTION.DESCRIPTION.JAVASCRIPT_ACTION_ON_SESSION_STOPPED"));
        
        // Initialize settings by checking all valid settings against values in applet
        for (Iterator validIterator = this.getValidSettingIterator(); validIterator.hasNext();) {
            String valid = (String) validIterator.next();
            // Applet.getParameter yields null when the page has no parameter of that name, so the
            // registered default stays in place.
            String value = this.applet.getParameter(valid);

            if (value != null) {
                try {
                    // An obsolete setting is skipped silently here, whereas an
                    // InvalidSettingsException from a bad value is not caught and aborts the
                    // constructor.
                    this.setSettingValue(valid, value);
                } catch (ObsoleteSettingException e) {
                    // Ignored
                }
            }
        }

        // Warn about deprecated settings
        for (Iterator deprecatedIterator = this.getDeprecatedSettingIterator(); deprecatedIterator.hasNext();) {
            String deprecatedKey = (String) deprecatedIterator.next();

            // Only deprecated names the page actually passes are reported; this loop does not
            // apply their values.
            if (applet.getParameter(deprecatedKey) != null) {
                String message = super.getDeprecatedSettingMessage(deprecatedKey);
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.WARNING,
                        "Deprectated setting: "+deprecatedKey+": "+message);
            }
        }
    }
    
    /**
     * Check if the setting is valid/supported
     * @param name the name of the setting
     * @return the result of the isValidSetting check
     */
    @Override
    public boolean isValidSetting(String name) {
        boolean result = super.isValidSetting(name);
        
        if (!result) {
            // For the name "Zoom", the page parameter looked up and the setting key written are
            // both "@Zoom".
            String appletKey = '@' + name;
            
            String value = applet.getParameter(appletKey);
            
            if (value == null) {
                result = false;
            } else {
                
                try {
                    // Storing the value is a side effect of the validity check; any failure to
                    // store it is ignored, and the name still counts as valid.
                    this.setSettingValue(appletKey, value);
                } catch (ObsoleteSettingException e) {
                    // Ignored
                } catch (InvalidSettingsException e) {
                    // Setting is ignored.
                }
            
                result = true;
            }
        }
        
        return result;
    }
}
