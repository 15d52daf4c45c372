/*
 * Registers the server-related settings at construction. Seventeen TN 5250E message texts come
 * first, each with an empty default and an empty description. Protocol, version and lock-type
 * entries follow, with descriptions fetched from Messages by key. The records are kept by the
 * inherited AbstractSettings registration.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.messages.Messages;

/**
 * A collection of settings that describe common server parameters.
 */
public class ServerSettings extends AbstractSettings {

	public ServerSettings() {

		// TN 5250E messages
		addSetting("tn5250EDialogTitle", "", "");
		addSetting("tn5250EMessageUnableToConnect", "", "");
		addSetting("tn5250EMessageNegotiateTimeout", "", "");
		addSetting("tn5250EMessageCommunicationError", "", "");
		addSetting("tn5250EMessageBadServerMagic", "", "");
		addSetting("tn5250EMessageBadServerAuthenticate", "", "");
		addSetting("tn5250EMessageNoProtocol", "", "");
		addSetting("tn5250EMessageConnectionBroken", "", "");
		addSetting("tn5250EMessageRequestDenied", "", "");
		addSetting("tn5250EMessageCannotConnect", "", "");
		addSetting("tn5250EMessageNegotiationFailed", "", "");
		addSetting("tn5250EMessageConnectionClosed", "", "");
		addSetting("tn5250EMessagePrintDenied", "", "");
		addSetting("tn5250EMessageCancelled", "", "");
		addSetting("tn5250EMessageError", "", "");
		addSetting("tn5250EMessageInternalError", "", "");
		addSetting("tn5250EMessagePrinting", "", "");

		// Protocol and version both default to the literal "Unkown" as spelled, so any comparison
		// against that default has to use the same spelling.
		addSetting("ServerProtocol", "Unkown", Messages
				.getString("OPTION.DESCRIPTION.SERVER_PROTOCOL"));
		addSetting("ServerVersion", "Unkown", Messages
				.getString("OPTION.DESCRIPTION.SERVER_VERSION"));

		// LockTypeFromServer is the only integer setting in this class, defaulting to 1.
		addSetting("LockTypeFromServer", 1, Messages
				.getString("OPTION.DESCRIPTION.SERVER_CLIENT_LOCKING"));

	}

}
