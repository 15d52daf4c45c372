/*
 * Registers window, resize, printing and file-upload settings, each seeded from a per-user
 * java.util.prefs node with a default for keys not yet stored. persistSetting writes a changed
 * value back to that node by its type code and flushes it at once.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.settings.BaseSettings;
import com.fenbefen.client.core.util.NotImplementedException;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class UserSettings extends BaseSettings
    {
    /**
     * A node under the user root, so values are kept per operating-system user.
     */
    private final Preferences prefs =
        Preferences.userRoot().node("com/fenbefen/client/gui/GuiClient/userSettings");

    /**
     * The position and size keys default to -1 and the scale factors to 1 when the node has no
     * stored value.
     */
    public UserSettings()
        {
        // Whether to maximize on startup
        addSetting("panel.maximize",
            prefs.getBoolean("panel.maximize", false),
            "Whether to maximize on startup");

        // Stored x-coordinate of the main window's position
        addSetting("panel.x",
            prefs.getInt("panel.x", -1),
            "Stored x-coordinate of the main window's position");

        // Stored y-coordinate of the main window's position
        addSetting("panel.y",
            prefs.getInt("panel.y", -1),
            "Stored y-coordinate of the main window's position");

        // Stored width of the main window's position
        addSetting("panel.width",
            prefs.getInt("panel.width", -1),
            "Stored width of the main window's position");

        // Stored height of the main window's position
        addSetting("panel.height",
            prefs.getInt("panel.height", -1),
            "Stored height of the main window's position");

        // Whether to turn on panel resizing
        addSetting("panel.resize",
            prefs.getBoolean("panel.resize", false),
            "Whether to turn on panel resizing");

        // Stored horizontal scaling factor
        addSetting("panel.resize.factor.width",
            prefs.getDouble("panel.resize.factor.width", 1),
            "Stored horizontal scaling factor");

        // Stored vertical scaling factor
        addSetting("panel.resize.factor.height",
            prefs.getDouble("panel.resize.factor.height", 1),
            "Stored vertical scaling factor");

        // The paper size to use by default
        addSetting("printing.mediasize.name",
            prefs.get("printing.mediasize.name", "A4"),
            "The paper size to use by default");

        // The start directory defaults to the user.home system property.
        addSetting("fileupload.startdir",
            prefs.get("fileupload.startdir", System.getProperty("user.home")),
            "The directory to start browsing when opening a File Open dialog");
        }

    @Override
    protected void persistSetting(SettingRecord rec)
        {
        // The type code picks the typed put: 0 string, 1 int, 2 double, 3 boolean. The value must
        // be of the matching wrapper type, or the cast throws ClassCastException. Types 4 to 6
        // throw before any flush. Unknown codes store nothing but still flush.
        switch (rec.type)
            {
            case 0:
                prefs.put(rec.name, (String)rec.value);
                break;
            case 1:
                prefs.putInt(rec.name, ((Integer)rec.value).intValue());
                break;
            case 2:
                prefs.putDouble(rec.name, ((Double)rec.value).doubleValue());
                break;
            case 3:
                prefs.putBoolean(rec.name, ((Boolean)rec.value).booleanValue());
                break;
            case 4:
            case 5:
            case 6:
                throw new NotImplementedException();
            default:
                break;
            }

        try
            {
            // Flushing pushes the node to its backing store now. A BackingStoreException is only
            // printed.
            prefs.flush();
            }
        catch (BackingStoreException e)
            {
            e.printStackTrace();
            }
        }
    }
