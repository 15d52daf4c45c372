package com.fenbefen.jtalk.net;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.system.SystemProperties;

import java.util.logging.Level;

/**
 * <code>HttpProxySettings</code> provides access to several system
 * properties to obtain the host and port of a HTTP proxy server.
 * <p>If the Netscape flag is set it reads the preference
 * variables of the <em>Netscape</em> deployment.</p>
 *
 */
public class HttpProxySettings implements HostPortProvider {
    /** The name of the system property which contains the host of
     * a HTTP proxy server */
    private static final String HTTP_HOST_PROPERTY = "http.proxyHost";

    /** The name of the system property which contains the port of
     * a HTTP proxy server */
    private static final String HTTP_PORT_PROPERTY = "http.proxyPort";

    /** The name of the preference variable which contains the host of
     * a HTTP proxy server when the Netscape flag is set. */
    private static final String PREFS_HTTP_HOST_KEY = "network.proxy.http";

    /** The name of the preference variable which contains the port of
     * a HTTP proxy server when the Netscape flag is set. */
    private static final String PREFS_HTTP_PORT_KEY = "network.proxy.http_port";


    /** The default port of a HTTP proxy server */
    private static final int DEFAULT_HTTP_PORT = 80;

    /** The host name or IP address of a HTTP
     * proxy server. A value of null indicates that it is not set. */
    private String host = null;

    /** The port of the HTTP proxy server. */
    private int port = DEFAULT_HTTP_PORT;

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
        // and port at 80.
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
     * Loads the HTTP proxy settings accessing the system properties.
     *
     * @see #HTTP_HOST_PROPERTY
     * @see #HTTP_PORT_PROPERTY
     * @see SystemProperties
     */
    private void loadFromSystemProperties() {
        host = System.getProperty(HTTP_HOST_PROPERTY);

        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS",
                    Level.FINE,
                    "System Property '"+ HTTP_HOST_PROPERTY + "' returns '" + host + "'");

        // With no host the port lookup is skipped and port keeps 80.
        if (host == null) {
            return;
        }

        String portS = System.getProperty(HTTP_PORT_PROPERTY);

        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS",
                    Level.FINE,
                    "System Property '"+ HTTP_PORT_PROPERTY + "' returns '" + portS + "'");

        // A missing or non-numeric port falls back to 80, e.g. "8080" gives 8080 and "80a" gives
        // 80.
        if (portS == null) {
            port = DEFAULT_HTTP_PORT;
        } else  {
            try {
                port = Integer.parseInt(portS);
            } catch (NumberFormatException nfe) {
                port = DEFAULT_HTTP_PORT;
            }
        }
    }

    /**
     * Loads the HTTP proxy settings accessing the preference variables of the Netscape
     * deployment.
     *
     * @see #PREFS_HTTP_HOST_KEY
     * @see #PREFS_HTTP_PORT_KEY
     * @see SystemProperties#getPreference
     * @see SystemProperties
     */
    private void loadFromPrefs() {
        host = SystemProperties.getPreference(PREFS_HTTP_HOST_KEY);

        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS",
                    Level.FINE,
                    "Prefs.js Property '"+ PREFS_HTTP_HOST_KEY + "' returns '" + host + "'");

        // As with system properties, no host means the port keeps 80.
        if (host == null) {
            return;
        }

        String portS = SystemProperties.getPreference(PREFS_HTTP_PORT_KEY);

        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS",
                    Level.FINE,
                    "Prefs.js Property '"+ PREFS_HTTP_PORT_KEY + "' returns '" + portS + "'");

        // Same fallback as the system properties: missing or non-numeric gives 80.
        if (portS == null) {
            port = DEFAULT_HTTP_PORT;
        } else  {
            try {
                port = Integer.parseInt(portS);
            } catch (NumberFormatException nfe) {
                port = DEFAULT_HTTP_PORT;
            }
        }
    }


}
