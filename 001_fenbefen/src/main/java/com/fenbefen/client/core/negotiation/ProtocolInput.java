/*
 * Input side of a protocol: readMessage returns a ProtocolPacket or throws IOException.
 */
package com.fenbefen.client.core.negotiation;

import java.io.IOException;

public abstract interface ProtocolInput {

	public abstract ProtocolPacket readMessage() throws IOException;
}
