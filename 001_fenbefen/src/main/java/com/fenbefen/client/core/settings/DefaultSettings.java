/*
 * Fills a BaseSettings store at construction with the records a session starts from: seventeen
 * tn5250E message strings with empty value and empty description, the server protocol and version
 * strings, and the server locking type as an integer.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.messages.Messages;

/**
 * It is the default implementation for BaseSettings
 */
public class DefaultSettings extends BaseSettings {

	/**
	 * Constructor
	 */
	public DefaultSettings() {
		// string message resources
		addSetting(HostSessionSettings.tn5250DialogTitle, "", "");
		// An empty default stays readable, but setSettingValue rejects "" for every non-boolean
		// type, so setting one of these back to empty has to go through setStringSettingValue.
		addSetting(HostSessionSettings.tn5250MessageUnableToConnect, "", "");
		addSetting(HostSessionSettings.tn5250MessageNegotiateTimeout, "", "");
		addSetting(HostSessionSettings.tn5250MessageCommunicationError, "", "");
		addSetting(HostSessionSettings.tn5250MessageBadServerMagic, "", "");
		addSetting(HostSessionSettings.tn5250MessageBadServerAuthenticate, "", "");
		addSetting(HostSessionSettings.tn5250MessageNoProtocol, "", "");
		addSetting(HostSessionSettings.tn5250MessageConnectionBroken, "", "");
		addSetting(HostSessionSettings.tn5250MessageRequestDenied, "", "");
		addSetting(HostSessionSettings.tn5250MessageCannotConnect, "", "");
		addSetting(HostSessionSettings.tn5250MessageNegotiationFailed, "", "");
		addSetting(HostSessionSettings.tn5250MessageConnectionClosed, "", "");
		addSetting(HostSessionSettings.tn5250MessagePrintDenied, "", "");
		addSetting(HostSessionSettings.tn5250MessageCancelled, "", "");
		addSetting(HostSessionSettings.tn5250MessageError, "", "");
		addSetting(HostSessionSettings.tn5250MessageInternalError, "", "");
		addSetting(HostSessionSettings.tn5250MessagePrinting, "", "");

		addSetting(HostSessionSettings.serverProtocol, "Unkown", Messages.getString("OPTION.DESCRIPTION.SERVER_PROTOCOL"));
		addSetting(HostSessionSettings.serverVersion, "Unkown", Messages.getString("OPTION.DESCRIPTION.SERVER_VERSION"));
		// Because lockTypeFirst is an int, this overload stores an Integer record. No listener is
		// told, since the listener list is still empty while this constructor runs.
		addSetting(HostSessionSettings.lockTypeFromServer, HostSessionSettings.lockTypeFirst, Messages.getString("OPTION.DESCRIPTION.SERVER_CLIENT_LOCKING"));
	}
}
