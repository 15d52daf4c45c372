package com.fenbefen.jtalk.net;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.system.SystemProperties;

import java.util.logging.Level;

/**
 * <code>SocksProxySettings</code> provides access to several system
 * properties to obtain the host and port of a SOCKS proxy server.
 * <p>If the Netscape flag is set it reads the preference
 * variables of the <em>Netscape</em> deployment.</p>
 *
 */
public class SocksProxySettings implements HostPortProvider {
    /** The name of the system property which contains the host of
     * a SOCKS proxy server */
    private static final String SOCKS_HOST_PROPERTY = "socksProxyHost";

    /** The name of the system property which contains the port of
     * a SOCKS proxy server */
    private static final String SOCKS_PORT_PROPERTY = "socksProxyPort";

    /** The name of the preference variable which contains the host of
     * a SOCKS proxy server when the Netscape flag is set. */
    private static final String PREFS_SOCKS_HOST_KEY = "network.hosts.socks_server";

    /** The name of the preference variable which contains the port of
     * a SOCKS proxy server when the Netscape flag is set. */
    private static final String PREFS_SOCKS_PORT_KEY = "network.hosts.socks_serverport";

    /** The default port of a SOCKS proxy server */
    private static final int DEFAULT_SOCKS_PORT = 1080;

    /** The host name or IP address of a SOCKS
     * proxy server. A value of null indicates that it is not set. */
    private String host = null;

    /** The port of the SOCKS proxy server. */
    private int port = DEFAULT_SOCKS_PORT;

    /** Becomes true when settings are loaded */
    private boolean loaded = false;


    /**
     * Settings load on the first host or port read and are then kept for the life of the object,
     * so later property changes are not seen.
     */
    public String getHost() {
        if (!loaded) loadSettings();
        return host;
    }

    public int getPort() {
        if (!loaded) loadSettings();
        return port;
    }

    /**
     * Loads the settings based on the deployment.
     * @see SystemProperties#getNetscapeFlag
     * @see #loadFromSystemProperties
     * @see #loadFromPrefs
     */
    private void loadSettings() {
        // Flag 0 reads system properties and 1 reads preferences. Any other value leaves host null
        // and port at 1080.
        switch (SystemProperties.getNetscapeFlag()) {
            case SystemProperties.FLAG_CLEAR: {
                loadFromSystemProperties();
                break;
            }
            case SystemProperties.FLAG_SET: {
                loadFromPrefs();
                break;
            }
            default: {
                //cannot load the settings
                break;
            }
        }
        // Marked loaded even when nothing was found, so a failed lookup is not repeated.
        loaded = true;
    }

    /**
     * Loads the proxy settings accessing the system properties.
     *
     * @see #SOCKS_HOST_PROPERTY
     * @see #SOCKS_PORT_PROPERTY
     * @see SystemProperties
     */
    private void loadFromSystemProperties() {
        host = System.getProperty(SOCKS_HOST_PROPERTY);

        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS",
                    Level.FINE,
                    "System Property '"+ SOCKS_HOST_PROPERTY + "' returns '" + host + "'");

        // With no host the port lookup is skipped and port keeps 1080.
        if (host == null) {
            return;
        }

        String portS = System.getProperty(SOCKS_PORT_PROPERTY);

        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS",
                    Level.FINE,
                    "System Property '"+ SOCKS_PORT_PROPERTY + "' returns '" + portS + "'");

        // A missing or non-numeric port falls back to 1080, e.g. "1081" gives 1081 and "10x" gives
        // 1080.
        if (portS == null) {
            port = DEFAULT_SOCKS_PORT;
        } else  {
            try {
                port = Integer.parseInt(portS);
            } catch (NumberFormatException nfe) {
                port = DEFAULT_SOCKS_PORT;
            }
        }
    }

    /**
     * Loads the proxy settings accessing the preference variables of Netscape
     * deployment.
     *
     * @see #PREFS_SOCKS_HOST_KEY
     * @see #PREFS_SOCKS_PORT_KEY
     * @see SystemProperties#getPreference
     * @see SystemProperties
     */
    private void loadFromPrefs() {
        host = SystemProperties.getPreference(PREFS_SOCKS_HOST_KEY);

        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS",
                    Level.FINE,
                    "Prefs.js Property '"+ PREFS_SOCKS_HOST_KEY + "' returns '" + host + "'");

        // As with system properties, no host means the port keeps 1080.
        if (host == null) {
            return;
        }

        String portS = SystemProperties.getPreference(PREFS_SOCKS_PORT_KEY);

        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS",
                    Level.FINE,
                    "Prefs.js Property '"+ PREFS_SOCKS_PORT_KEY + "' returns '" + portS + "'");

        // Same fallback as the system properties: missing or non-numeric gives 1080.
        if (portS == null) {
            port = DEFAULT_SOCKS_PORT;
        } else  {
            try {
                port = Integer.parseInt(portS);
            } catch (NumberFormatException nfe) {
                port = DEFAULT_SOCKS_PORT;
            }
        }
    }

}
