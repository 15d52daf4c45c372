package com.fenbefen.proxy;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.system.SystemSettings;

import java.util.logging.Level;

/**
 * Obtains settings for the Http proxy such as host address and port from the Java System Properties
 * or from the preferences file.
 *
 */
public class HttpProxySettings implements ProxySettings {
    // System property names
    private static final String HTTP_HOST_PROPERTY = "http.proxyHost";
    private static final String HTTP_PORT_PROPERTY = "http.proxyPort";
    
    // Preference names for the host and port respectively
    private static final String HTTP_HOST_PREF = "network.proxy.http";
    private static final String HTTP_PORT_PREF = "network.proxy.http_port";
    
    // Default port
    private static final int DEFAULT_HTTP_PORT = 80;

    // Host and port
    private String host;
    /**
     * Keeps DEFAULT_HTTP_PORT unless a load finds a parsable port.
     */
    private int port;
    
    // True if the properties have been loaded
    private boolean loaded;
    
    
    // Creates an empty instance
    public HttpProxySettings() {
        this.host = null;
        this.port = DEFAULT_HTTP_PORT;
        // Loading is lazy: the first getHost or getPort call loads once, and later calls return
        // the cached values.
        this.loaded = false;
    }

    /**
     * Returns the HTTP proxy host address
     * @return
     */
    public String getHost() {
        if (!this.loaded)
            load();
        return this.host;
    }

    /**
     * Returns the HTTP proxy port number
     * @return
     */
    public int getPort() {
        if (!this.loaded)
            load();
        return this.port;
    }
    
    /**
     * if the properties have not already been loaded, loads them
     */
    private void load() {
        // 0: system properties, 1: preferences file
        switch (SystemSettings.getSettingsSource()) {
        case 0:
            loadFromSystemProperties();
            break;
        case 1:
            loadFromPrefs();
            break;
        // An unknown source leaves host null and port at 80.
        default:
        }
        // Set whatever the outcome, so a missing host is never looked up again.
        this.loaded = true;
    }
    
    /**
     * Loads the Host and Port properties from the system properties
     */
    private void loadFromSystemProperties() {
        String tmpHost, tmpPort;
        
        // Get host
        tmpHost = System.getProperty(HttpProxySettings.HTTP_HOST_PROPERTY);
        // Stored before the null check, so a missing property leaves host null.
        this.host = tmpHost;
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '" + HTTP_HOST_PROPERTY + "' returns '" + tmpHost + "'");
        // Without a host the port property is not read and port keeps its current value.
        if (tmpHost == null) {
            // Host name not found so leave and return empty settings
            // Use the default port
            return;
        }
        
        // Get Port
        tmpPort = System.getProperty(HttpProxySettings.HTTP_PORT_PROPERTY);
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '" + HTTP_PORT_PROPERTY + "' returns '" + tmpPort + "'");
        if (tmpPort == null) {
            this.port = HttpProxySettings.DEFAULT_HTTP_PORT;
            return;
        }
        
        // Convert the port to an integer
        try {
            // Non-numeric text falls back to 80; parseInt checks no port range, so "70000" is
            // kept.
            this.port = Integer.parseInt(tmpPort);
        } catch (NumberFormatException e) {
            this.port = HttpProxySettings.DEFAULT_HTTP_PORT;
        }
        
        // Do not check for success, in case we cannot obtain the host/port pair directly from system properties,
        // jtalk may be able to get it from its own settings
    }
    
    /**
     * Loads the host and port number from the preferences file
     */
    private void loadFromPrefs() {
        String tmpHost, tmpPort;
        
        // Get the host from the pref string
        tmpHost = SystemSettings.getPrefValue(HttpProxySettings.HTTP_HOST_PREF);
        // Same rules as loadFromSystemProperties, read from the preference keys instead.
        this.host = tmpHost;
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "Prefs.js Property '" + HTTP_HOST_PREF + "' returns '" + tmpHost + "'");
        if (tmpHost == null) {
            // Host name not found so leave and return empty settings
            // Use the default port
            return;
        }
        
        // Get Port
        tmpPort = SystemSettings.getPrefValue(HttpProxySettings.HTTP_PORT_PREF);
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "Prefs.js Property '" + HTTP_PORT_PREF + "' returns '" + tmpPort + "'");
        // Missing or non-numeric port values fall back to 80, as with system properties.
        if (tmpPort == null) {
            this.port = HttpProxySettings.DEFAULT_HTTP_PORT;
            return;
        }
        
        // Convert the port to an integer
        try {
            this.port = Integer.parseInt(tmpPort);
        } catch (NumberFormatException e) {
            this.port = HttpProxySettings.DEFAULT_HTTP_PORT;
        }
        
        // Do not check for success, in case we cannot obtain the host/port pair directly from system properties,
        // jtalk may be able to get it from its own settings
    }
}
