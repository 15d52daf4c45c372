/*
 * Holds the server version and the protocols it offered, in arrival order with duplicates kept.
 * supportsProtocol compares upper-cased names, so a request for "ABC" matches an offered "abc";
 * getSupportedProtocolArray returns a new String array on each call.
 */
package com.fenbefen.client.core.negotiation.errors;

import com.fenbefen.client.core.negotiation.ProtocolPacket;

import java.util.Iterator;
import java.util.LinkedList;

public class ServerInfo implements ProtocolPacket {

	public String serverVersion;
	private final LinkedList supportedProtocols = new LinkedList();

	public void addProtocol(String protocol) {
		this.supportedProtocols.add(protocol);
	}

	public boolean supportsProtocol(String protocol) {
		Iterator i = this.supportedProtocols.iterator();
		while (i.hasNext()) {
			String cp = ((String) i.next()).toUpperCase();
			if (cp.equals(protocol.toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Server version: " + this.serverVersion);
		sb.append("\nSupported protocols: ");
		Iterator i = this.supportedProtocols.iterator();
		while (i.hasNext()) {
			sb.append(i.next());
			if (i.hasNext()) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	public String[] getSupportedProtocolArray() {
		return (String[]) this.supportedProtocols.toArray(new String[0]);
	}
}
