/*
 * Two 32-bit magic constants, inherited by ProtocolConnection through implements.
 */
package com.fenbefen.client.core.negotiation.errors;

public abstract interface ProtocolConstants {
	public static final int MAGIC_REQUEST = 0xDEADF00D;
	public static final int MAGIC_RESPONSE = 0xBADDFEED;
}
