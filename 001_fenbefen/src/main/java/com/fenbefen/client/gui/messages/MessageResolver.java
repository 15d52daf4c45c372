/*
 * Contract for turning a message key into the text shown to users.
 */
package com.fenbefen.client.gui.messages;

public interface MessageResolver {
	public String translate(String key);
}
