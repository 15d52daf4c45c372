/*
 * Builds the client's default option table: the constructor registers options with the inherited
 * settings store as string, boolean or integer settings, each with a default value and a
 * description fetched from Messages, then registers a few names as deprecated and gives many
 * options a short alias. Descriptions are looked up each time an instance is constructed.
 * printSettingsAsHtmlPage then walks the registered values through valueIterator and writes them
 * to standard output as an XHTML table of name, description and value.
 */
package com.fenbefen.client.core.options;

import com.fenbefen.client.core.Version;
import com.fenbefen.client.core.messages.Messages;

import java.util.Iterator;

/**
 * A settings object pre-filled with the product's default options and their short aliases.
 */
public class DefaultOptions extends AbstractSettings {

    /**
     * Registration runs in three passes: typed settings with their defaults, then deprecated
     * names, then aliases. Every alias below names a setting that was registered earlier in this
     * constructor.
     */
    public DefaultOptions() {
        super();

        addStringSetting("AutoConnectPrinterClient", "",
            Messages.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT"));

        // The companion retry settings default to 0 retries and an interval of 5. The unit of that
        // interval is left to the code that reads it.
        addBooleanSetting("AutoConnectPrinterClientEnabled", false,
            Messages.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT_ENABLED"));

        addIntegerSetting("AutoConnectPrinterClientRetries", 0,
            Messages.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT_RETRIES"));

        addIntegerSetting("AutoConnectPrinterClientRetriesInterval", 5,
            Messages.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT_RETRIES_INTERVAL"));

        addStringSetting("AutoLogonLibrary", "",
            Messages.getString("OPTION.DESCRIPTION.AUTO_LOGON_LIBRARY"));

        addStringSetting("AutoLogonMenu", "",
            Messages.getString("OPTION.DESCRIPTION.AUTO_LOGON_MENU"));

        addStringSetting("AutoLogonPassword", "",
            Messages.getString("OPTION.DESCRIPTION.AUTO_LOGON_PASSWORD"));

        addStringSetting("AutoLogonProgram", "",
            Messages.getString("OPTION.DESCRIPTION.AUTO_LOGON_PROGRAM"));

        addStringSetting("AutoLogonUsername", "",
            Messages.getString("OPTION.DESCRIPTION.AUTO_LOGON_USERNAME"));

        addStringSetting("ConnectedText", "",
            Messages.getString("OPTION.DESCRIPTION.CONNECTED_TEXT"));

        addStringSetting("ConnectingText", "",
            Messages.getString("OPTION.DESCRIPTION.CONNECTING_TEXT"));

        addIntegerSetting("ConnectionType", 0,
            Messages.getString("OPTION.DESCRIPTION.CONNECTION_TYPE"));

        addStringSetting("CouldNotConnectText", "",
            Messages.getString("OPTION.DESCRIPTION.COULD_NOT_CONNECT_TEXT"));

        addStringSetting("DeviceName", "",
            Messages.getString("OPTION.DESCRIPTION.DEVICE_NAME"));

        addBooleanSetting("DebugMode", false,
            Messages.getString("OPTION.DESCRIPTION.DEBUG_ENABLED"));

        addStringSetting("ExternalFonts", "",
            Messages.getString("OPTION.EXTERNAL.FONTS"));

        addBooleanSetting("ForceBrowserNetworkConnection", false,
            Messages.getString("OPTION.DESCRIPTION.FORCE_BROWSER_NETWORK_CONNECTION"));

        addBooleanSetting("HideServerInfo", false,
            Messages.getString("OPTION.DESCRIPTION.HIDE_SERVER_INFO"));

        addStringSetting("IncorrectProtocolText", "",
            Messages.getString("OPTION.DESCRIPTION.INCORRECT_PROTOCOL_TEXT"));

        addStringSetting("HttpConnectUsername", "",
            Messages.getString("OPTION.DESCRIPTION.HTTP_CONNECT_USERNAME"));

        addStringSetting("HttpConnectPassword", "",
            Messages.getString("OPTION.DESCRIPTION.HTTP_CONNECT_PASSWORD"));


        addStringSetting("KerberosHost", "",
            Messages.getString("OPTION.DESCRIPTION.KERBEROS_HOST"));

        addStringSetting("KerberosKdc", "",
            Messages.getString("OPTION.DESCRIPTION.KERBEROS_KDC"));

        addStringSetting("KerberosRealm", "",
            Messages.getString("OPTION.DESCRIPTION.KERBEROS_REALM"));

        // KerberosUseCache and UseComLibSSL are the only boolean settings here that default to
        // true; every other boolean starts false.
        addBooleanSetting("KerberosUseCache", true,
            Messages.getString("OPTION.DESCRIPTION.KERBEROS_USE_CACHE"));

        addStringSetting("LuName", "",
            Messages.getString("OPTION.DESCRIPTION.LU_NAME"));

        // The two name settings carry non-empty literal defaults, unlike most text options here,
        // which default to empty text.
        addStringSetting("MarketLongName", "LegaSuite Host Connector",
            Messages.getString("OPTION.DESCRIPTION.MARKET_LONG_NAME"));

        addStringSetting("MarketShortName", "Host Connector",
            Messages.getString("OPTION.DESCRIPTION.MARKET_SHORT_NAME"));

        // The version default is not a literal; it is read from the Version singleton when the
        // constructor runs, so it follows whatever that object reports.
        addStringSetting("MarketVersion", Version.getInstance().getVersion(),
            Messages.getString("OPTION.DESCRIPTION.MARKET_VERSION"));

        addStringSetting("NegotiationInterruptedText", "",
            Messages.getString("OPTION.DESCRIPTION.NEGOTIATION_INTERRUPTED_TEXT"));

        addStringSetting("OutdatedServerText", "",
            Messages.getString("OPTION.DESCRIPTION.OUTDATED_SERVER_TEXT"));

        // Integer port defaults are plain numbers: Port 1289, PrinterClientPort 6776 and SocksPort
        // 1080, while TunnelPort defaults to 0.
        addIntegerSetting("Port", 1289,
            Messages.getString("OPTION.DESCRIPTION.PORT"));

        addIntegerSetting("PrinterClientPort", 6776,
            Messages.getString("OPTION.DESCRIPTION.PRINTERCLIENT_PORT"));

        addStringSetting("PrinterClientHost", "localhost",
            Messages.getString("OPTION.DESCRIPTION.PRINTERCLIENT_HOST"));

        // PopupPrinterClient is registered as a string holding the text "true" rather than as a
        // boolean; ShowPrinterClient below is registered as a real boolean.
        addStringSetting("PopupPrinterClient", "true",
            Messages.getString("OPTION.DESCRIPTION.POPUP_PRINTER_CLIENT"));

        addStringSetting("Script", "",
            Messages.getString("OPTION.DESCRIPTION.SCRIPT"));

        addBooleanSetting("SecureServer", false,
            Messages.getString("OPTION.DESCRIPTION.SECURE_SERVER"));

        addStringSetting("Server", "",
            Messages.getString("OPTION.DESCRIPTION.SERVER"));

        addBooleanSetting("ServerThroughSecureProxy", false,
            Messages.getString("OPTION.DESCRIPTION.SERVER_THROUGH_SECURE_PROXY"));

        addStringSetting("SessionLuName", "",
            Messages.getString("OPTION.DESCRIPTION.SESSION_LU_NAME"));

        addStringSetting("SessionId", "",
            Messages.getString("OPTION.DESCRIPTION_SESSION_ID"));

        addBooleanSetting("ShowPrinterClient", false,
            Messages.getString("OPTION.DESCRIPTION.SHOW_PRINTER_CLIENT"));

        addStringSetting("SocksHost", "",
            Messages.getString("OPTION.DESCRIPTION.SOCKS_HOST"));

        addIntegerSetting("SocksPort", 1080,
            Messages.getString("OPTION.DESCRIPTION.SOCKS_PORT"));

        addBooleanSetting("SuppressEncryption", false,
            Messages.getString("OPTION.DESCRIPTION.SUPPRESS_ENCRYPTION"));

        addBooleanSetting("SuppressNegotiationCheck", false,
            Messages.getString("OPTION.DESCRIPTION.SUPPRESS_NEGOTIATION_CHECK"));

        // -1 is the only negative default registered in this constructor.
        addIntegerSetting("TunnelBackendPort", -1,
            Messages.getString("OPTION.DESCRIPTION.TUNNEL_BACKEND_PORT"));

        addStringSetting("TunnelBackendServer", "",
            Messages.getString("OPTION.DESCRIPTION.TUNNEL_BACKEND_SERVER"));

        addStringSetting("TunnelDaemon", "",
            Messages.getString("OPTION.DESCRIPTION.TUNNEL_DAEMON"));

        addIntegerSetting("TunnelPort", 0,
            Messages.getString("OPTION.DESCRIPTION.TUNNEL_PORT"));

        addBooleanSetting("UseComLibSSL", true,
            Messages.getString("OPTION.DESCRIPTION.USE_COMLIB_SSL"));

        addStringSetting("WrongAlgorithmText", "",
            Messages.getString("OPTION.DESCRIPTION.WRONG_ALGORITHM_TEXT"));

        //deprecated:
        addDeprecatedSetting("ExtendLogAfterConnected",
            Messages.getString("OPTION.DESCRIPTION.EXTEND_LOG_AFTER_CONNECTED"));

        // Deprecated names are registered with a description only, with no type and no default
        // value.
        addDeprecatedSetting("ShowConnectionLogOnOutput",
            Messages.getString("OPTION.DESCRIPTION.SHOW_CONNECTIONLOG_ON_OUTPUT"));

        addDeprecatedSetting("IncludeHTTPInConnectionLog",
            Messages.getString("OPTION.DESCRIPTION.INCLUDE_HTTP_IN_CONNECTIONLOG"));

        addDeprecatedSetting("AutoConnectPrinterClient",
            Messages.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT"));


        // Add aliases
        addAlias("AutoConnectPrinterClient", "acpc");
        // Only some options get an alias; Port, Server, DebugMode and the tunnel backend settings,
        // among others, receive none here.
        addAlias("AutoLogonLibrary", "all");
        addAlias("AutoLogonMenu", "alm");
        addAlias("AutoLogonPassword", "alp");
        addAlias("AutoLogonProgram", "alpgm");
        addAlias("AutoLogonUsername", "alu");
        addAlias("ConnectionType", "ct");
        addAlias("DeviceName", "dn");
        addAlias("ExternalFonts", "ef");
        addAlias("ForceBrowserNetworkConnection", "fbnc");
        addAlias("HideServerInfo", "hsi");
        addAlias("HttpConnectUsername", "hcu");
        addAlias("HttpConnectPassword", "hcp");
        addAlias("KerberosHost", "kh");
        addAlias("KerberosKdc", "kk");
        addAlias("KerberosRealm", "kr");
        addAlias("KerberosUseCache", "kuc");
        addAlias("MarketLongName", "mln");
        addAlias("MarketShortName", "msn");
        addAlias("MarketVersion", "mv");
        addAlias("PrinterClientPort", "pcp");
        addAlias("PrinterClientHost", "pch");
        addAlias("PopupPrinterClient", "ppc");
        addAlias("ShowPrinterClient", "spc");
        addAlias("SocksHost", "sh");
        addAlias("SocksPort", "sp");
        addAlias("SuppressEncryption", "se");
        addAlias("SuppressNegotiationCheck", "snc");
        addAlias("TunnelDaemon", "td");
        addAlias("TunnelPort", "tp");
    }

    /**
     * A utility method for printing an HTML page showing the settings to standard output.
     *
     * @param title the title for the HTML page
     */
    public void printSettingsAsHtmlPage(String title) {
        // valueIterator returns a raw Iterator. Each element is cast to Setting in the loop, so
        // any other kind of element would throw ClassCastException.
        Iterator it = valueIterator();
        // The title is concatenated into the markup exactly as given. The document head is built
        // as one String and printed with a single println.
        String buf = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
            "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n" +
            "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\" lang=\"en\">\n" +
            "<head>\n" +
            "<link href=\"seagull-settings-page-style.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
            "<title>" + title + "</title>\n" +
            "</head>\n" +
            "<body>\n";
        // The header cells are appended directly to the table markup. The rows are not added to
        // this String; they follow as separate println calls.
        buf += "<table class=\"settings\" >";
        buf += "<th class=\"name\">Name</th>";
        buf += "<th class=\"description\">Description</th>";
        buf += "<th class=\"default-value\">Default Value</th>";
        System.out.println(buf);
        // Each setting yields one table row, in the order valueIterator supplies them. Its name,
        // description and value are each printed on their own line between the cell tags.
        while (it.hasNext()) {
            Setting s = (Setting) it.next();
            System.out.println("<tr>");
            System.out.println("<td>");
            System.out.println(s.name);
            System.out.println("</td>");
            System.out.println("<td>");
            System.out.println(s.description);
            System.out.println("</td>");
            System.out.println("<td>");
            // The value is printed through its string form, so a null value shows up as the text
            // null.
            System.out.println(s.value);
            System.out.println("</td>");
            System.out.println("</tr>");
        }
        // The closing tags for the table, body and document are printed in one call after the
        // loop, even when the iterator yielded no settings.
        System.out.println("</table>" +
            "</body>\n" +
            "</html>");
    }
}
