/*
 * Checked negotiation failure carrying an integer error code; its message is looked up through
 * Errors.getErrorText.
 */
package com.fenbefen.client.core.negotiation.errors;

import com.fenbefen.client.core.ois.Errors;

public class ProtocolException extends Exception {
	private final int errorCode;

	public ProtocolException(int ec) {
		super(Errors.getErrorText(ec));
		this.errorCode = ec;
	}

	public int getErrorCode() {
		return this.errorCode;
	}
}
