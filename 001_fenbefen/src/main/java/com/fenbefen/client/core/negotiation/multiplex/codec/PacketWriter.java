/*
 * Writes a packet in the layout PacketReader expects: the length, then type and subtype, then the
 * payload.
 */
package com.fenbefen.client.core.negotiation.multiplex.codec;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes multiplex messages.
 */
public class PacketWriter extends AbstractLittleEndianWriter {

    public PacketWriter(OutputStream out) {
        super(out);
    }

    public void writePacket(Packet packet) throws IOException {

        // The 8 counts the length field and the two shorts, matching the subtraction in
        // PacketReader.
        writeInt(8 + packet.payload.length);

        writeShort(packet.type);
        writeShort(packet.subtype);

        out.write(packet.payload);
    }
}
