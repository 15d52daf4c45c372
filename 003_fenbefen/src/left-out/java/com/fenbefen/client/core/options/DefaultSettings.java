/*
 * Registers the base settings with their defaults: seventeen string settings named by the PCLIENT_
 * constants, each empty with an empty description, two server identity strings, and the lock type
 * as an integer setting.
 */
package com.fenbefen.client.core.options;

import com.fenbefen.client.core.messages.Messages;

public class DefaultSettings extends AbstractSettings {
	/**
	 * Runs before any listener can be added, so these registrations notify nobody; a subclass
	 * constructor runs afterwards and can replace any entry by registering the same name.
	 */
	public DefaultSettings() {
		addStringSetting(SessionSettings.PCLIENT_DIALOG_TITLE, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_UNABLE_TO_CONNECT, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_NEGOTIATION_TIMEOUT, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_COMMUNICATION_ERROR, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_BAD_SERVER_MAGIC, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_BAD_SERVER_AUTHENTICATE, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_NO_PROTOCOL, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_CONNECTION_BROKEN, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_REQUEST_DENIED, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_CANNOT_CONNECT, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_NEGOTIATION_FAILED, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_CONNECTION_CLOSED, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_PRINT_DENIED, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_MESSAGE_CANCELLED, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_ERROR, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_INTERNAL_ERROR, "", "");
		addStringSetting(SessionSettings.PCLIENT_MSG_PRINTING, "", "");
		
		// Settings not from PrintClient
		addStringSetting(SessionSettings.SERVER_PROTOCOL, "Unkown", Messages.getString("OPTION.DESCRIPTION.SERVER_PROTOCOL"));
		// Both default to the text "Unkown" until a new value is set.
		addStringSetting(SessionSettings.SERVER_VERSION, "Unkown", Messages.getString("OPTION.DESCRIPTION.SERVER_VERSION"));
		
		// see SessionSettings.LOCK_
		addIntegerSetting(SessionSettings.LOCK_TYPE_FROM_SERVER, SessionSettings.LOCK_FULL, Messages.getString("OPTION.DESCRIPTION.SERVER_CLIENT_LOCKING"));
	}
}
