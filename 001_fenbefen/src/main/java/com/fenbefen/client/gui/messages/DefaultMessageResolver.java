/*
 * Resolves message keys to text by passing every lookup to Messages.getString.
 */
package com.fenbefen.client.gui.messages;

public class DefaultMessageResolver implements MessageResolver {

	public String translate(String key) {
		return Messages.getString(key);
	}

}
