/*
 * Negotiation failure raised when the server does not list the client's protocol; it always uses
 * the protocol-not-found code and keeps the requested name and the server's list for reporting.
 */
package com.fenbefen.client.core.negotiation.errors;

import com.fenbefen.client.core.ois.IHostSession;

public class ProtocolRejectedException extends ProtocolException {
	private final String protocolName;
	private final String[] supportedProtocols;

	public ProtocolRejectedException(String protocolName, String[] supportedProtocols) {
		super(IHostSession.ERROR_START_PROTOCOLNOTFOUND);
		this.protocolName = protocolName;
		this.supportedProtocols = supportedProtocols;
	}

	public String getProtocolName() {
		return this.protocolName;
	}

	public String[] getSupportedProtocols() {
		return this.supportedProtocols;
	}
}
