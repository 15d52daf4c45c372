/*
 * Reads JVM system properties and a per-user preference file, and exposes the results through
 * static getters. The single instance is created during class initialization. Its constructor logs
 * the Java vendor, OS name and Java version, and sets the Netscape flag when the vendor contains
 * "Netscape" or "Chapman". The first getPreference call asks Permission.callbackPermission for
 * access, passing that instance as the callback. onGranted parses prefs.js from the user's home
 * directory into a Properties table, and onDenied sets the table to null.
 */
package com.fenbefen.system;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;
import com.fenbefen.system.information.ModuleInformation;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;

public class SystemProperties implements PermissionCallback {

    public static final int FLAG_CLEAR = 0x00;
    public static final int FLAG_SET = 0x01;
    private static final int DEFAULT_FLAG = FLAG_CLEAR;
    private static final String PROP_USER_HOME = "user.home";
    private static final String PROP_JAVA_VENDOR = "java.vendor";
    private static final String PROP_OS_NAME = "os.name";
    private static final String PROP_JAVA_VERSION = "java.version";
    // Some special flags
    public static final int SPECIAL_CLEAR = 0x00;
    /**
     * SPECIAL_SET is bit 0x02 and FLAG_SET is bit 0x01, so the results of getNetscapeFlag and
     * getSpecialFlag combined with | do not overlap; both clear values are 0.
     */
    public static final int SPECIAL_SET = 0x02;
    private static boolean netscape = false;
    private static boolean special = false;

    private void logEnvironment() {
        String vendor = System.getProperty(PROP_JAVA_VENDOR);
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE,
                (new StringBuffer()).append("System Property '").append(PROP_JAVA_VENDOR).
                append("' returns '").append(vendor).append("'").toString());
        // The uppercased OS name is only written to the log.
        String os = System.getProperty(PROP_OS_NAME).toUpperCase();
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE,
                (new StringBuffer()).append("System Property '").append(PROP_OS_NAME).
                    append("' returns '").append(os).append("'").toString());
        String version = System.getProperty(PROP_JAVA_VERSION);
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE,
                (new StringBuffer()).append("System Property '").append(PROP_JAVA_VERSION).
                append("' returns '").append(version).append("'").toString());
        // Netscape and Chapman VMs both count as Netscape
        if(vendor.indexOf("Netscape") >= 0 || vendor.indexOf("Chapman") >= 0) {
            // A match anywhere in the vendor string counts, so "Netscape Communications
            // Corporation" sets the flag.
            netscape = true;
        }
    }

    public static int getNetscapeFlag() {
        return (netscape ? FLAG_SET : FLAG_CLEAR);
    }

    public static int getSpecialFlag() {
        return (special ? SPECIAL_SET : SPECIAL_CLEAR);
    }

    private static URL sourceUrl = null;
    public static void setSourceUrl(URL url) { sourceUrl = url; }
    public static URL getSourceUrl() { return sourceUrl; }

    private SystemProperties() { logEnvironment(); }

    /**
     * The name is resolved inside com.fenbefen.system.information. Returns null when the class is
     * missing, cannot be built through a public no-argument constructor, or is not a
     * ModuleInformation.
     */
    public static ModuleInformation createModuleInformation(String name) {
        // For example, "Foo" is looked up as com.fenbefen.system.information.Foo.
        name = "com.fenbefen.system.information." + name;
        Class cls = null;
        try { cls = Class.forName(name); } catch (ClassNotFoundException e) { }
        if(cls == null) { return null; }
        Object obj = null;
        // Class.newInstance rethrows any exception raised inside the constructor, including
        // checked ones, and those are not caught here.
        try { obj = cls.newInstance(); } catch (InstantiationException e) { }
        catch (IllegalAccessException e) { }
        if(obj == null) { return null; }
        if(!(obj instanceof ModuleInformation)) { return null; }
        return (ModuleInformation) obj;
    }

    private static boolean propertiesLoaded = false;
    private static Properties preferences = null;
    /**
     * Static initializers run in text order, so netscape, sourceUrl, propertiesLoaded and
     * preferences already hold their initial values when this constructor runs. The netscape=true
     * set inside it therefore survives; placing this line above those fields would let their
     * initializers overwrite it.
     */
    private static SystemProperties instance = new SystemProperties();

    public static String getPreference(String name) {
        // The request is made at most once, because requestPreferenceAccess sets propertiesLoaded
        // after callbackPermission returns, whatever the answer was.
        if(!propertiesLoaded) {
            requestPreferenceAccess();
        }
        // Null here covers denied access, an unreadable file, a missing user.home, or a callback
        // that has not run yet. In each case every name yields null.
        if(preferences == null) {
            return null;
        }
        return preferences.getProperty(name);
    }

    // Asks for preference access; the callback then loads or clears the preferences
    private static void requestPreferenceAccess() {
        // DEFAULT_FLAG is the request id that onGranted and onDenied match on.
        Permission.callbackPermission(instance, 5L, DEFAULT_FLAG);
        propertiesLoaded = true;
    }

    /**
     * Only id DEFAULT_FLAG (0) loads preferences; any other id reaches the empty default and is
     * ignored.
     */
    public void onGranted(int id) throws Exception {
        switch(id) {
            case DEFAULT_FLAG:
                loadPreferences();
            default:
        }
    }

    public void onDenied(int id) throws Exception {
        switch(id) {
            case DEFAULT_FLAG:
                clearPreferences();
            default:
        }
    }

    private void loadPreferences() {
        String home = System.getProperty(PROP_USER_HOME);
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE,
                (new StringBuffer()).append("System Property '").append(PROP_USER_HOME).
                    append("' returns '").append(home).append("'").toString());
        // Without a home directory no table is created, so preferences keeps its earlier value.
        if(home == null) {
            return;
        }
        String filename = null;
        // Prevents a doubled separator: with '/' as separator, "/home/u/" and "/home/u" both give
        // "/home/u/prefs.js".
        if(home.charAt(home.length() - 1) == File.separatorChar) {
            filename = (new StringBuffer()).append(home).append("prefs.js").toString();
        } else {
            filename = (new StringBuffer()).append(home).append(File.separatorChar).
                append("prefs.js").toString();
        }
        // The table exists before reading, so entries accumulate line by line. On an IOException
        // it is discarded and preferences becomes null rather than partly filled.
        preferences = new Properties();
        LineNumberReader reader = null;
        String line = null;
        boolean eof = false;
        int begIndex = 0;
        int endIndex = 0;
        int commaIndex = 0;
        int closeIndex = 0;
        String name = null;
        String value = null;
        try {
            reader = new LineNumberReader(new FileReader(filename));
            while(!eof) {
                line = reader.readLine();
                if(line == null) {
                    eof = true;
                    break;
                }
                if(line.indexOf("user_pref") < 0) {
                    continue;
                }
                // We have pref line, let's split it
                begIndex = line.indexOf("\"");
                // The name lies between the first two double quotes. The value runs from the first
                // comma after the name to the first ')' after that comma.
                endIndex = line.indexOf("\"", begIndex + 1);
                commaIndex = line.indexOf(",", endIndex + 1);
                closeIndex = line.indexOf(")", commaIndex + 1);
                // Lines with no quoted name or no ')' after the comma are skipped.
                if(endIndex == -1 || closeIndex == -1) {
                    continue;
                }
                name = line.substring(begIndex + 1, endIndex).trim();
                value = line.substring(commaIndex + 1, closeIndex).trim();
                // Example: user_pref("a.b", "x y"); gives name a.b and trimmed value "x y", and
                // this step strips the outer characters to leave x y. Unquoted values such as true
                // or 3 are stored as written.
                if(value.startsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                preferences.put(name, value);
            }
            reader.close();
        } catch (IOException e) { preferences = null; }
        finally { if(reader != null) { try { reader.close(); } catch (IOException e) { } } }
    }

    /**
     * After a denial, getPreference returns null for every name.
     */
    private void clearPreferences() {
        preferences = null;
    }
}
