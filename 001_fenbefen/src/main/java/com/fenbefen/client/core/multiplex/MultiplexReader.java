/*
 * Reads one multiplex packet per call. It discards the two-byte frame length and lets PacketReader
 * decode the packet from the packet's own length field. The frame length is never compared with
 * the packet length, so the two must agree for later reads to stay aligned.
 */
package com.fenbefen.client.core.multiplex;

import com.fenbefen.client.core.negotiation.multiplex.codec.PacketReader;
import com.fenbefen.client.core.negotiation.ProtocolInput;
import com.fenbefen.client.core.negotiation.ProtocolPacket;

import java.io.IOException;
import java.io.InputStream;

public class MultiplexReader implements ProtocolInput {

    final PacketReader packetReader;
    final InputStream input;

    public MultiplexReader(InputStream input) {
        packetReader = new PacketReader(input);
        this.input = input;
    }

    public ProtocolPacket readMessage() throws IOException {

        // skip the two frame length bytes
        input.read();
        input.read();

        // The packet's four-byte length field decides how many further bytes are consumed.
        return packetReader.readPacket();
    }
}
