/*
 * Decodes one multiplex packet from a little-endian stream. The layout is a four-byte total
 * length, two shorts for type and subtype, and then the payload. The total counts the 8 header
 * bytes as well as the payload.
 */
package com.fenbefen.client.core.negotiation.multiplex.codec;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianReader;

import java.io.IOException;
import java.io.InputStream;

public class PacketReader extends AbstractLittleEndianReader {

    public PacketReader(InputStream in) {
        super(in);
    }

    public Packet readPacket() throws IOException {

        Packet packet = new Packet();

        long total = readInt();

        // a packet travels inside a frame whose length field is two bytes wide
        if (total < 8 || total > 0xFFFF)
            throw new IOException("Invalid packet length: " + total);

        // For example, a total of 20 leaves a 12-byte payload.
        int length = (int) total - 8;

        packet.type = readShort();
        packet.subtype = readShort();

        packet.payload = new byte[length];
        int offset = 0;
        // A single read may return fewer bytes than asked, so the loop repeats until the payload
        // is full.
        while (offset < length) {
            int count = input.read(packet.payload, offset, length - offset);
            if (count < 0)
                throw new IOException("Unexpected end of stream while reading packet payload");
            offset += count;
        }

        return packet;
    }
}
