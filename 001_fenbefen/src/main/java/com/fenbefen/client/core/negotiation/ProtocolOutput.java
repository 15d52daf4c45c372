/*
 * Output side of a protocol: sends packets, or a command given as an int.
 */
package com.fenbefen.client.core.negotiation;

import java.io.IOException;

public abstract interface ProtocolOutput {

	public void sendMessage(ProtocolPacket packet) throws IOException;

	public void sendCommand(int command);
}
