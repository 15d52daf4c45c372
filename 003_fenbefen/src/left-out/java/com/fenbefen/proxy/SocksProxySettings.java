package com.fenbefen.proxy;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.system.SystemSettings;

import java.util.logging.Level;

/**
 * Obtains settings for the SOCKS proxy such as host address and port from the Java System Properties
 * or from the preferences file.
 *
 */
public class SocksProxySettings implements ProxySettings {
    // System property names
    private static final String SOCKS_HOST_PROPERTY = "socksProxyHost";
    private static final String SOCKS_PORT_PROPERTY = "socksProxyPort";
    
    // Preference names for the host name and port respectively
    private static final String SOCKS_HOST_PREF = "network.hosts.socks_server";
    private static final String SOCKS_PORT_PREF = "network.hosts.socks_serverport";
    
    // Default SOCKS port
    private static final int DEFAULT_SOCKS_PORT = 1080;
    
    // Host and port
    private String host;
    /**
     * Keeps DEFAULT_SOCKS_PORT unless a load finds a parsable port.
     */
    private int port;
    
    // True if the properties have been loaded
    private boolean loaded;
    
    // Creates an empty instance
    public SocksProxySettings() {
        this.host = null;
        this.port = DEFAULT_SOCKS_PORT;
        // Loading is lazy: the first getHost or getPort call loads once, and later calls return
        // the cached values even if the sources change.
        this.loaded = false;
    }

    /**
     * Returns the socks proxy host address
     * @return
     */
    public String getHost() {
        if (!this.loaded) {
            load();
        }
        return this.host;
    }

    /**
     * Returns the socks proxy port number
     * @return
     */
    public int getPort() {
        if (!this.loaded) {
            load();
        }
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
            // An unknown source leaves host null and port at 1080.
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
        tmpHost = System.getProperty(SocksProxySettings.SOCKS_HOST_PROPERTY);
        // Stored before the null check, so a missing property leaves host null.
        this.host = tmpHost;
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '" + SocksProxySettings.SOCKS_HOST_PROPERTY + "' returns '" + tmpHost + "'");
        // Without a host the port property is not read and port keeps its current value.
        if (tmpHost == null) {
            // Host name not found so leave and return empty settings
            // Use the default port
            return;
        }
        
        // Get Port
        tmpPort = System.getProperty(SocksProxySettings.SOCKS_PORT_PROPERTY);
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '" + SocksProxySettings.SOCKS_PORT_PROPERTY + "' returns '" + tmpPort + "'");
        // A missing port falls back to 1080.
        if (tmpPort == null) {
            this.port = SocksProxySettings.DEFAULT_SOCKS_PORT;
            return;
        }
        
        // Convert the port to an integer
        try {
            // Non-numeric text such as "socks" falls back to 1080; parseInt checks no port range,
            // so "70000" is kept.
            this.port = Integer.parseInt(tmpPort);
        } catch (NumberFormatException e) {
            this.port = SocksProxySettings.DEFAULT_SOCKS_PORT;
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
        tmpHost = SystemSettings.getPrefValue(SocksProxySettings.SOCKS_HOST_PREF);
        // Same rules as loadFromSystemProperties, read from the preference keys instead.
        this.host = tmpHost;
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "Prefs.js Property '" + SocksProxySettings.SOCKS_HOST_PREF + "' returns '" + tmpHost + "'");
        if (tmpHost == null) {
            // Host name not found so leave and return empty settings
            // Use the default port
            return;
        }
        
        // Get Port
        tmpPort = SystemSettings.getPrefValue(SocksProxySettings.SOCKS_PORT_PREF);
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "Prefs.js Property '" + SocksProxySettings.SOCKS_PORT_PREF + "' returns '" + tmpPort + "'");
        // Missing or non-numeric port values fall back to 1080, as with system properties.
        if (tmpPort == null) {
            this.port = SocksProxySettings.DEFAULT_SOCKS_PORT;
            return;
        }
        
        // Convert the port to an integer
        try {
            this.port = Integer.parseInt(tmpPort);
        } catch (NumberFormatException e) {
            this.port = SocksProxySettings.DEFAULT_SOCKS_PORT;
        }
        
        // Do not check for success, in case we cannot obtain the host/port pair directly from system properties,
        // jtalk may be able to get it from its own settings
    }
}
