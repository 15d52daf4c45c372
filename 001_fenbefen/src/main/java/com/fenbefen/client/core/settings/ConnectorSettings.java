/*
 * Declares the connector's named settings with their defaults and descriptions, gives short
 * aliases to some of them, and can print the whole registry as an XHTML table. The constructor
 * does all the setup in three passes, each using inherited BaseSettings calls. First, addSetting
 * pairs each name with a default value and a description fetched by key from Messages. Next,
 * addObsoleteSetting registers the obsolete names, and last, setShortcut maps aliases onto names
 * already registered. printSettingsAsHtmlPage reads the registry back through the inherited record
 * iterator, so it prints whatever BaseSettings holds at call time, in that iterator's order.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.Version;
import com.fenbefen.client.core.messages.Messages;

import java.util.Iterator;

/**
 * Adds no fields of its own; it only fills the registry inherited from BaseSettings.
 */
public class ConnectorSettings extends BaseSettings
{
	/**
	 * Messages.getString runs once per setting here, so every description reflects what Messages
	 * returns at construction time.
	 */
	public ConnectorSettings()
	{
	    // Defaults are Java literals chosen per setting: an empty string for text with no preset,
	    // true or false for switches, and ints for counts and ports.
	    addSetting("AutoConnectPrinterClient",
                "",
                Messages.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT"));
        addSetting("AutoConnectPrinterClientEnabled",
                false,
                Messages.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT_ENABLED"));
        addSetting("AutoConnectPrinterClientRetries",
                0,
                Messages.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT_RETRIES"));
        addSetting("AutoConnectPrinterClientRetriesInterval",
                5,
                Messages.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT_RETRIES_INTERVAL"));
        addSetting("AutoLogonLibrary",
                "",
                Messages.getString("OPTION.DESCRIPTION.AUTO_LOGON_LIBRARY"));
        addSetting("AutoLogonMenu",
                "",
                Messages.getString("OPTION.DESCRIPTION.AUTO_LOGON_MENU"));
        addSetting("AutoLogonPassword",
                "",
                Messages.getString("OPTION.DESCRIPTION.AUTO_LOGON_PASSWORD"));
        addSetting("AutoLogonProgram",
                "",
                Messages.getString("OPTION.DESCRIPTION.AUTO_LOGON_PROGRAM"));
        addSetting("AutoLogonUsername",
                "",
                Messages.getString("OPTION.DESCRIPTION.AUTO_LOGON_USERNAME"));
        addSetting("ConnectedText",
                "",
                Messages.getString("OPTION.DESCRIPTION.CONNECTED_TEXT"));
        addSetting("ConnectingText",
                "",
                Messages.getString("OPTION.DESCRIPTION.CONNECTING_TEXT"));
        addSetting("ConnectionType",
                0,
                Messages.getString("OPTION.DESCRIPTION.CONNECTION_TYPE"));
        addSetting("CouldNotConnectText",
                "",
                Messages.getString("OPTION.DESCRIPTION.COULD_NOT_CONNECT_TEXT"));
        addSetting("DeviceName",
                "",
                Messages.getString("OPTION.DESCRIPTION.DEVICE_NAME"));
        addSetting("ForceBrowserNetworkConnection",
                false,
                Messages.getString("OPTION.DESCRIPTION.FORCE_BROWSER_NETWORK_CONNECTION"));
        addSetting("HideServerInfo",
                false,
                Messages.getString("OPTION.DESCRIPTION.HIDE_SERVER_INFO"));
        addSetting("IncorrectProtocolText",
                "",
                Messages.getString("OPTION.DESCRIPTION.INCORRECT_PROTOCOL_TEXT"));
        addSetting("HttpConnectUsername",
                "",
                Messages.getString("OPTION.DESCRIPTION.HTTP_CONNECT_USERNAME"));
        addSetting("HttpConnectPassword",
                "",
                Messages.getString("OPTION.DESCRIPTION.HTTP_CONNECT_PASSWORD"));
        addSetting("KerberosHost",
                "",
                Messages.getString("OPTION.DESCRIPTION.KERBEROS_HOST"));
        addSetting("KerberosKdc",
                "",
                Messages.getString("OPTION.DESCRIPTION.KERBEROS_KDC"));
        addSetting("KerberosRealm",
                "",
                Messages.getString("OPTION.DESCRIPTION.KERBEROS_REALM"));
        addSetting("KerberosUseCache",
                true,
                Messages.getString("OPTION.DESCRIPTION.KERBEROS_USE_CACHE"));
        addSetting("KerberosBase64Ticket",
                "",
                Messages.getString("OPTION.DESCRIPTION.KERBEROS_BASE64_TICKET"));
        addSetting("LuName",
                "",
                Messages.getString("OPTION.DESCRIPTION.LU_NAME"));
        addSetting("MarketLongName",
                "LegaSuite Host Connector",
                Messages.getString("OPTION.DESCRIPTION.MARKET_LONG_NAME"));
        addSetting("MarketShortName",
                "Host Connector",
                Messages.getString("OPTION.DESCRIPTION.MARKET_SHORT_NAME"));
        // Unlike the literal defaults, this one is computed when the object is built, from the
        // Version singleton, so it follows the running build.
        addSetting("MarketVersion",
                Version.getInstance().getVersion(),
                Messages.getString("OPTION.DESCRIPTION.MARKET_VERSION"));
        addSetting("NegotiationInterruptedText",
                "",
                Messages.getString("OPTION.DESCRIPTION.NEGOTIATION_INTERRUPTED_TEXT"));
        addSetting("OutdatedServerText",
                "",
                Messages.getString("OPTION.DESCRIPTION.OUTDATED_SERVER_TEXT"));
        addSetting("Port",
                1289,
                Messages.getString("OPTION.DESCRIPTION.PORT"));
        addSetting("PrinterClientPort", 
                6776,
                Messages.getString("OPTION.DESCRIPTION.PRINTERCLIENT_PORT"));
        addSetting("PrinterClientHost", 
                "localhost",
                Messages.getString("OPTION.DESCRIPTION.PRINTERCLIENT_HOST"));
        // The default is passed as the string "true" rather than a boolean literal like the other
        // switches use.
        addSetting("PopupPrinterClient",
                "true",
                Messages.getString("OPTION.DESCRIPTION.POPUP_PRINTER_CLIENT"));
        addSetting("Script",
                "",
                Messages.getString("OPTION.DESCRIPTION.SCRIPT"));
        addSetting("SecureServer",
                false,
                Messages.getString("OPTION.DESCRIPTION.SECURE_SERVER"));
        addSetting("Server",
                "",
                Messages.getString("OPTION.DESCRIPTION.SERVER"));
        addSetting("ServerThroughSecureProxy",
                false,
                Messages.getString("OPTION.DESCRIPTION.SERVER_THROUGH_SECURE_PROXY"));
        addSetting("SessionLuName",
                "",
                Messages.getString("OPTION.DESCRIPTION.SESSION_LU_NAME"));
        addSetting("SessionId",
                "",
                Messages.getString("OPTION.DESCRIPTION_SESSION_ID"));
        addSetting("ShowPrinterClient",
                false,
                Messages.getString("OPTION.DESCRIPTION.SHOW_PRINTER_CLIENT"));
        addSetting("SocksHost",
                "",
                Messages.getString("OPTION.DESCRIPTION.SOCKS_HOST"));
        addSetting("SocksPort",
                1080,
                Messages.getString("OPTION.DESCRIPTION.SOCKS_PORT"));
        addSetting("SuppressEncryption",
                false,
                Messages.getString("OPTION.DESCRIPTION.SUPPRESS_ENCRYPTION"));
        addSetting("SuppressNegotiationCheck",
                false,
                Messages.getString("OPTION.DESCRIPTION.SUPPRESS_NEGOTIATION_CHECK"));
        // The only setting whose default is negative.
        addSetting("TunnelBackendPort",
                -1,
                Messages.getString("OPTION.DESCRIPTION.TUNNEL_BACKEND_PORT"));
        addSetting("TunnelBackendServer",
                "",
                Messages.getString("OPTION.DESCRIPTION.TUNNEL_BACKEND_SERVER"));
        addSetting("TunnelDaemon",
                "",
                Messages.getString("OPTION.DESCRIPTION.TUNNEL_DAEMON"));
        addSetting("TunnelPort",
                0,
                Messages.getString("OPTION.DESCRIPTION.TUNNEL_PORT"));
        addSetting("UseComLibSSL",
                true,
                Messages.getString("OPTION.DESCRIPTION.USE_COMLIB_SSL"));
        addSetting("WrongAlgorithmText",
                "",
                Messages.getString("OPTION.DESCRIPTION.WRONG_ALGORITHM_TEXT"));
        // Obsolete names are registered with just a name and a description; no default value is
        // passed.
        addObsoleteSetting("ExtendLogAfterConnected", Messages.getString("OPTION.DESCRIPTION.EXTEND_LOG_AFTER_CONNECTED"));
        addObsoleteSetting("ShowConnectionLogOnOutput", Messages.getString("OPTION.DESCRIPTION.SHOW_CONNECTIONLOG_ON_OUTPUT"));
        addObsoleteSetting("IncludeHTTPInConnectionLog", Messages.getString("OPTION.DESCRIPTION.INCLUDE_HTTP_IN_CONNECTIONLOG"));
        addObsoleteSetting("AutoConnectPrinterClient", Messages.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT"));


        // Now we setup shortcuts
        setShortcut("AutoConnectPrinterClient",         "acpc");
        // Every alias below refers to a name registered above, and 30 of the 51 settings get one;
        // settings such as Port and Server have none.
        setShortcut("AutoLogonLibrary",                 "all");
        setShortcut("AutoLogonMenu",                    "alm");
        setShortcut("AutoLogonPassword",                "alp");
        setShortcut("AutoLogonProgram",                 "alpgm");
        setShortcut("AutoLogonUsername",                "alu");
        setShortcut("ConnectionType",                   "ct");
        setShortcut("DeviceName",                       "dn");
        setShortcut("ForceBrowserNetworkConnection",    "fbnc");
        setShortcut("HideServerInfo",                   "hsi");
        setShortcut("HttpConnectUsername",              "hcu");
        setShortcut("HttpConnectPassword",              "hcp");
        setShortcut("KerberosHost",                     "kh");
        setShortcut("KerberosKdc",                      "kk");
        setShortcut("KerberosRealm",                    "kr");
        setShortcut("KerberosUseCache",                 "kuc");
        setShortcut("KerberosBase64Ticket",             "kbt");
        setShortcut("MarketLongName",                   "mln");
        setShortcut("MarketShortName",                  "msn");
        setShortcut("MarketVersion",                    "mv");
        setShortcut("PrinterClientPort",                "pcp");
        setShortcut("PrinterClientHost",                "pch");
        setShortcut("PopupPrinterClient",               "ppc");
        setShortcut("ShowPrinterClient",                "spc");
        setShortcut("SocksHost",                        "sh");
        setShortcut("SocksPort",                        "sp");
        setShortcut("SuppressEncryption",               "se");
        setShortcut("SuppressNegotiationCheck",         "snc");
        setShortcut("TunnelDaemon",                     "td");
        setShortcut("TunnelPort",                       "tp");        
    }
	
	/**
	 * Writes the page to standard output instead of returning it. aTitle and every record field
	 * are concatenated in as-is, with no escaping, so markup characters in a description or value
	 * pass straight into the page.
	 */
	public void printSettingsAsHtmlPage(String aTitle)
    {
        Iterator it;
        
        
        // Raw Iterator, so each element needs the cast to BaseSettings.SettingRecord inside the
        // loop.
        it = getSettingRecordIterator();
        // The prologue, head and three header cells go out in one println before any row; the
        // name, description and value cells written per record must stay in that column order.
        System.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n" + 
                "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\" lang=\"en\">\n" +
                "<head>\n" +
                "<link href=\"seagull-settings-page-style.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "<title>" + aTitle + "</title>\n" +
                "</head>\n" +
                "<body>\n" +
                "<table class=\"settings\" >" +
                "<th class=\"name\">Name</th><th class=\"description\">Description</th><th class=\"default-value\">Default Value</th>");
        // With no records the loop is skipped and the table holds only the header cells.
        while(it.hasNext())
        {
            // An element of any other type would fail this cast with ClassCastException.
            BaseSettings.SettingRecord record = (BaseSettings.SettingRecord)it.next();
            
            System.out.println("<tr>");
            System.out.println("<td>");
            // Each tag and field goes on its own println line; HTML collapses that whitespace, so
            // the cell text still renders inline.
            System.out.println(record.name);
            System.out.println("</td>");
            System.out.println("<td>");
            System.out.println(record.description);
            System.out.println("</td>");
            System.out.println("<td>");
            System.out.println(record.value);
            System.out.println("</td>");
            System.out.println("</tr>");
        }
        // Closes the table, body and html elements opened by the first println, so the two must be
        // changed together.
        System.out.println("</table></body>\n" +
                           "</html>");
    }
}
