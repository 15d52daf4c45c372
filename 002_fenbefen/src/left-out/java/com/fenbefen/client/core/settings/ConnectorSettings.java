/*
 * Builds the catalogue of connector options. The constructor registers each option by name with a
 * default value and a description text fetched from Messages by key. It then marks four names as
 * obsolete and attaches short aliases, all through registration methods inherited from
 * AbstractSettings, which holds the records. printSettingsAsHtmlPage later walks those same
 * records through getSettingRecordIterator and writes them to standard output as an XHTML table.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.Version;
import com.fenbefen.client.core.messages.Messages;

import java.util.Iterator;

/**
 * A collection of settings that describe common connector parameters.
 */
public class ConnectorSettings extends AbstractSettings {

	public ConnectorSettings() {

		// Each default is a String, boolean or int literal suited to what the name holds, e.g.
		// AutoConnectPrinterClientEnabled starts as false and
		// AutoConnectPrinterClientRetriesInterval as 5.
		addSetting("AutoConnectPrinterClient", "", Messages
				.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT"));
		addSetting("AutoConnectPrinterClientEnabled", false, Messages
				.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT_ENABLED"));
		addSetting("AutoConnectPrinterClientRetries", 0, Messages
				.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT_RETRIES"));
		addSetting("AutoConnectPrinterClientRetriesInterval", 5, Messages
				.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT_RETRIES_INTERVAL"));
		addSetting("AutoLogonLibrary", "", Messages
				.getString("OPTION.DESCRIPTION.AUTO_LOGON_LIBRARY"));
		addSetting("AutoLogonMenu", "", Messages
				.getString("OPTION.DESCRIPTION.AUTO_LOGON_MENU"));
		addSetting("AutoLogonPassword", "", Messages
				.getString("OPTION.DESCRIPTION.AUTO_LOGON_PASSWORD"));
		addSetting("AutoLogonProgram", "", Messages
				.getString("OPTION.DESCRIPTION.AUTO_LOGON_PROGRAM"));
		addSetting("AutoLogonUsername", "", Messages
				.getString("OPTION.DESCRIPTION.AUTO_LOGON_USERNAME"));
		addSetting("ConnectedText", "", Messages
				.getString("OPTION.DESCRIPTION.CONNECTED_TEXT"));
		addSetting("ConnectingText", "", Messages
				.getString("OPTION.DESCRIPTION.CONNECTING_TEXT"));
		addSetting("ConnectionType", 0, Messages
				.getString("OPTION.DESCRIPTION.CONNECTION_TYPE"));
		addSetting("CouldNotConnectText", "", Messages
				.getString("OPTION.DESCRIPTION.COULD_NOT_CONNECT_TEXT"));
		addSetting("DeviceName", "", Messages
				.getString("OPTION.DESCRIPTION.DEVICE_NAME"));
		addSetting("DebugMode", false, Messages
				.getString("OPTION.DESCRIPTION.DEBUG_ENABLED"));
		addSetting("ExternalFonts", "", Messages
				.getString("OPTION.EXTERNAL.FONTS"));
		addSetting("ForceBrowserNetworkConnection", false, Messages
				.getString("OPTION.DESCRIPTION.FORCE_BROWSER_NETWORK_CONNECTION"));
		addSetting("HideServerInfo", false, Messages
				.getString("OPTION.DESCRIPTION.HIDE_SERVER_INFO"));
		addSetting("IncorrectProtocolText", "", Messages
				.getString("OPTION.DESCRIPTION.INCORRECT_PROTOCOL_TEXT"));
		addSetting("HttpConnectUsername", "", Messages
				.getString("OPTION.DESCRIPTION.HTTP_CONNECT_USERNAME"));
		addSetting("HttpConnectPassword", "", Messages
				.getString("OPTION.DESCRIPTION.HTTP_CONNECT_PASSWORD"));
		addSetting("KerberosHost", "", Messages
				.getString("OPTION.DESCRIPTION.KERBEROS_HOST"));
		addSetting("KerberosKdc", "", Messages
				.getString("OPTION.DESCRIPTION.KERBEROS_KDC"));
		addSetting("KerberosRealm", "", Messages
				.getString("OPTION.DESCRIPTION.KERBEROS_REALM"));
		addSetting("KerberosUseCache", true, Messages
				.getString("OPTION.DESCRIPTION.KERBEROS_USE_CACHE"));
		addSetting("KerberosBase64Ticket", "", Messages
				.getString("OPTION.DESCRIPTION.KERBEROS_BASE64_TICKET"));
		// This is the only entry in the constructor whose description is an empty string instead
		// of a Messages lookup, and it gets no shortcut below.
		addSetting("lid", "0123456789", "");
		addSetting("LuName", "", Messages
				.getString("OPTION.DESCRIPTION.LU_NAME"));
		addSetting("MarketLongName", "LegaSuite Host Connector", Messages
				.getString("OPTION.DESCRIPTION.MARKET_LONG_NAME"));
		addSetting("MarketShortName", "Host Connector", Messages
				.getString("OPTION.DESCRIPTION.MARKET_SHORT_NAME"));
		// The version default is read from the Version singleton when this constructor runs, so
		// each instance carries whatever getVersion returns at that moment.
		addSetting("MarketVersion", Version.getInstance().getVersion(),
				Messages.getString("OPTION.DESCRIPTION.MARKET_VERSION"));
		addSetting("NegotiationInterruptedText", "", Messages
				.getString("OPTION.DESCRIPTION.NEGOTIATION_INTERRUPTED_TEXT"));
		addSetting("OutdatedServerText", "", Messages
				.getString("OPTION.DESCRIPTION.OUTDATED_SERVER_TEXT"));
		// The numeric port defaults are 1289 here, 6776 for the printer client on localhost, and
		// 1080 for SOCKS further down.
		addSetting("Port", 1289, Messages
				.getString("OPTION.DESCRIPTION.PORT"));
		addSetting("PrinterClientPort", 6776, Messages
				.getString("OPTION.DESCRIPTION.PRINTERCLIENT_PORT"));
		addSetting("PrinterClientHost", "localhost", Messages
				.getString("OPTION.DESCRIPTION.PRINTERCLIENT_HOST"));
		addSetting("PopupPrinterClient", "true", Messages
				.getString("OPTION.DESCRIPTION.POPUP_PRINTER_CLIENT"));
		addSetting("Script", "", Messages
				.getString("OPTION.DESCRIPTION.SCRIPT"));
		addSetting("SecureServer", false, Messages
				.getString("OPTION.DESCRIPTION.SECURE_SERVER"));
		addSetting("Server", "", Messages
				.getString("OPTION.DESCRIPTION.SERVER"));
		addSetting("ServerThroughSecureProxy", false, Messages
				.getString("OPTION.DESCRIPTION.SERVER_THROUGH_SECURE_PROXY"));
		addSetting("SessionLuName", "", Messages
				.getString("OPTION.DESCRIPTION.SESSION_LU_NAME"));
		addSetting("SessionId", "", Messages
				.getString("OPTION.DESCRIPTION_SESSION_ID"));
		addSetting("ShowPrinterClient", false, Messages
				.getString("OPTION.DESCRIPTION.SHOW_PRINTER_CLIENT"));
		addSetting("SocksHost", "", Messages
				.getString("OPTION.DESCRIPTION.SOCKS_HOST"));
		addSetting("SocksPort", 1080, Messages
				.getString("OPTION.DESCRIPTION.SOCKS_PORT"));
		addSetting("SuppressEncryption", false, Messages
				.getString("OPTION.DESCRIPTION.SUPPRESS_ENCRYPTION"));
		addSetting("SuppressNegotiationCheck", false, Messages
				.getString("OPTION.DESCRIPTION.SUPPRESS_NEGOTIATION_CHECK"));
		// TunnelBackendPort is the only numeric default below zero, while TunnelPort starts at 0.
		addSetting("TunnelBackendPort", -1, Messages
				.getString("OPTION.DESCRIPTION.TUNNEL_BACKEND_PORT"));
		addSetting("TunnelBackendServer", "", Messages
				.getString("OPTION.DESCRIPTION.TUNNEL_BACKEND_SERVER"));
		addSetting("TunnelDaemon", "", Messages
				.getString("OPTION.DESCRIPTION.TUNNEL_DAEMON"));
		addSetting("TunnelPort", 0, Messages
				.getString("OPTION.DESCRIPTION.TUNNEL_PORT"));
		addSetting("UseComLibSSL", false, Messages
				.getString("OPTION.DESCRIPTION.USE_COMLIB_SSL"));
		addSetting("WrongAlgorithmText", "", Messages
				.getString("OPTION.DESCRIPTION.WRONG_ALGORITHM_TEXT"));

		// Obsolete entries take only a name and a description, with no default value.
		addObsoleteSetting("ExtendLogAfterConnected", Messages
				.getString("OPTION.DESCRIPTION.EXTEND_LOG_AFTER_CONNECTED"));
		addObsoleteSetting("ShowConnectionLogOnOutput", Messages
				.getString("OPTION.DESCRIPTION.SHOW_CONNECTIONLOG_ON_OUTPUT"));
		addObsoleteSetting("IncludeHTTPInConnectionLog", Messages
				.getString("OPTION.DESCRIPTION.INCLUDE_HTTP_IN_CONNECTIONLOG"));
		addObsoleteSetting("AutoConnectPrinterClient", Messages
				.getString("OPTION.DESCRIPTION.AUTO_CONNECT_PRINTER_CLIENT"));

		// Short aliases for the setting names
		setShortcut("AutoConnectPrinterClient", "acpc");
		// Aliases are attached only after every addSetting call. Just 31 of the 54 names get one,
		// and all the aliases are distinct, e.g. AutoLogonPassword is alp and AutoLogonProgram is
		// alpgm.
		setShortcut("AutoLogonLibrary", "all");
		setShortcut("AutoLogonMenu", "alm");
		setShortcut("AutoLogonPassword", "alp");
		setShortcut("AutoLogonProgram", "alpgm");
		setShortcut("AutoLogonUsername", "alu");
		setShortcut("ConnectionType", "ct");
		setShortcut("DeviceName", "dn");
		setShortcut("ExternalFonts", "ef");
		setShortcut("ForceBrowserNetworkConnection", "fbnc");
		setShortcut("HideServerInfo", "hsi");
		setShortcut("HttpConnectUsername", "hcu");
		setShortcut("HttpConnectPassword", "hcp");
		setShortcut("KerberosHost", "kh");
		setShortcut("KerberosKdc", "kk");
		setShortcut("KerberosRealm", "kr");
		setShortcut("KerberosUseCache", "kuc");
		setShortcut("KerberosBase64Ticket", "kbt");
		setShortcut("MarketLongName", "mln");
		setShortcut("MarketShortName", "msn");
		setShortcut("MarketVersion", "mv");
		setShortcut("PrinterClientPort", "pcp");
		setShortcut("PrinterClientHost", "pch");
		setShortcut("PopupPrinterClient", "ppc");
		setShortcut("ShowPrinterClient", "spc");
		setShortcut("SocksHost", "sh");
		setShortcut("SocksPort", "sp");
		setShortcut("SuppressEncryption", "se");
		setShortcut("SuppressNegotiationCheck", "snc");
		setShortcut("TunnelDaemon", "td");
		setShortcut("TunnelPort", "tp");

	}

	/**
	 * Writes one table row per setting record, in the order the iterator yields them. Each row
	 * prints the record's name, description and value fields, and the title is inserted into the
	 * head exactly as given.
	 */
	public void printSettingsAsHtmlPage(String title) {
		// Prints the setting records as an HTML table on standard output.

		Iterator iter = getSettingRecordIterator();

		// The XML declaration, doctype, stylesheet link and the three column headings all go out
		// in a single println before any rows.
		System.out
				.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
						+ "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n"
						+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\" lang=\"en\">"
						+ "\n"
						+ "<head>\n"
						+ "<link href=\"seagull-settings-page-style.css\" rel=\"stylesheet\" type=\"text/css\" />\n"
						+ "<title>" + title + "</title>\n" + "</head>\n"
						+ "<body>\n"
						+ "<table class=\"settings\" >"
						+ "<th class=\"name\">Name</th>"
						+ "<th class=\"description\">Description</th>"
						+ "<th class=\"default-value\">Default Value</th>"
						+ "");
		while (iter.hasNext()) {
			// The iterator is raw, so each element is cast to SettingRecord; an element of another
			// type would throw ClassCastException here.
			AbstractSettings.SettingRecord sr = (AbstractSettings.SettingRecord) iter
					.next();

			System.out.println("<tr>");

			// Every tag and every cell value is printed on a line of its own.
			System.out.println("<td>");
			System.out.println(sr.name);
			System.out.println("</td>");

			System.out.println("<td>");
			System.out.println(sr.description);
			System.out.println("</td>");

			System.out.println("<td>");
			System.out.println(sr.value);
			System.out.println("</td>");

			System.out.println("</tr>");
		}
		// The closing tags are written after the loop, so an empty record set still yields a
		// complete page with only the headings.
		System.out.println("</table></body>\n" + "</html>");
	}
}
