package com.fenbefen.client.core.negotiation.errors;

public class ProtocolRejectedException extends ProtocolException {
	private final String protocolName;
	private final String[] supportedProtocols;

	public ProtocolRejectedException(String protocolName, String[] supportedProtocols) {
		super(65538);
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
