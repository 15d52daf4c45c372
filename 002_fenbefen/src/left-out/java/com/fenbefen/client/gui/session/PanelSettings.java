/*
 * Reads persistent user settings from a per-user Preferences node and registers each with
 * AbstractSettings along with a default and a description. The settings cover main window position
 * and size, maximizing, panel resizing and its scale factors, default paper size and the file
 * upload start directory. persistSetting writes one changed record back with the Preferences
 * method that matches its type code, then flushes the node.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.settings.AbstractSettings;
import com.fenbefen.client.core.util.NotImplementedException;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Class used to hold Preferences for persistent user settings. The key includes the
 * path, so no need to include an additional identifier for the client.
 */
public class PanelSettings extends AbstractSettings {
    
    /**
     * Every key below is read from and written to this one node under the user root.
     */
    private final Preferences preferences = Preferences.userRoot().node("com/fenbefen/client/gui/GuiClient/userSettings");
    
    public PanelSettings() {
        addSetting("panel.maximize", preferences.getBoolean("panel.maximize", false), "Whether to maximize on startup");
        // The four window geometry values default to -1 when nothing has been stored yet.
        addSetting("panel.x", preferences.getInt("panel.x", -1), "Stored x-coordinate of the main window's position");
        addSetting("panel.y", preferences.getInt("panel.y", -1), "Stored y-coordinate of the main window's position");
        addSetting("panel.width", preferences.getInt("panel.width", -1), "Stored width of the main window's position");
        addSetting("panel.height", preferences.getInt("panel.height", -1), "Stored height of the main window's position");
        addSetting("panel.resize", preferences.getBoolean("panel.resize", false), "Whether to turn on panel resizing");
        addSetting("panel.resize.factor.width", preferences.getDouble("panel.resize.factor.width", 1.0), "Stored horizontal scaling factor");
        addSetting("panel.resize.factor.height", preferences.getDouble("panel.resize.factor.height", 1.0), "Stored vertical scaling factor");
        addSetting("printing.mediasize.name", preferences.get("printing.mediasize.name", "A4"), "The paper size to use by default");
        // The start directory defaults to the user.home system property.
        addSetting("fileupload.startdir", preferences.get("fileupload.startdir", System.getProperty("user.home")), "The directory to start browsing when opening a File Open dialog");
    }

    @Override
    protected void persistSetting(SettingRecord record) {
        // Codes 0 to 3 map to String, int, double and boolean, so the value must have the matching
        // wrapper type or the cast throws. Codes 4 to 6 throw before the flush, and any other code
        // writes nothing but still flushes.
        switch (record.type) {
            case 0:
                preferences.put(record.name, (String) record.value);
                break;
            case 1:
                preferences.putInt(record.name, (Integer) record.value);
                break;
            case 2:
                preferences.putDouble(record.name, (Double) record.value);
                break;
            case 3:
                preferences.putBoolean(record.name, (Boolean) record.value);
                break;
            case 4:
            case 5:
            case 6:
                throw new NotImplementedException();
            default:
                break;
        }

        try {
            // Flushing pushes the change to the backing store at once; a BackingStoreException is
            // only printed, so the caller is not told of the failure.
            preferences.flush();
        } catch (BackingStoreException ex) {
            ex.printStackTrace();
        }
    }
}
