/*
 * Reads one packet: an opcode byte, then shorts for the sequence, the element id with the enabled
 * flag in its high byte, and the sub id. A list header carries a child count and one unused short,
 * followed by that many packets read recursively. Any other packet carries extra, a text length
 * and UTF-8 text bytes.
 */
package com.fenbefen.client.core.packet;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class PacketReader extends AbstractLittleEndianReader {

    private static final CharsetDecoder UTF8_DECODER = Charset.forName("UTF-8").newDecoder();

    public PacketReader(InputStream in) {
        super(in);
    }

    public Packet readPacket() throws IOException {
        int opcode = input.read();
        int sequence = readShort();
        boolean enabled;
        int elementId = readShort();
        // Enabled only when the high byte is exactly 0x80. For example, 0x801a gives enabled with
        // element 0x1a, which is read as a list.
        enabled = (elementId & 0xff00) == Packet.FLAG_HIGH;
        elementId = elementId & 0xff;
        int subId = readShort();
        if (elementId == Packet.MIN_ACTION_LIST) {
            int childCount = readShort();
            // Read only to stay in step with the zero short that PacketWriter writes in the list
            // header.
            int field3 = readShort();
            PacketList pl = new PacketList(subId);
            pl.opcode = opcode;
            pl.setSequence(sequence);
            pl.setEnabled(enabled);

            for (int i = 0; i < childCount; i++) {
                Packet child = readPacket();
                pl.add(child);
            }
            return pl;
        }

        int extra = readShort();

        String text = "";
        int textSize = readShort();
        if (textSize > 0) {
            byte[] textBytes = new byte[textSize];
            int read = 0;
            // Loops because one read may return fewer bytes than asked for.
            while (read < textSize) {
                int n = input.read(textBytes, read, textSize - read);
                if (n < 0) {
                    throw new EOFException();
                }
                read += n;
            }
            try {
                // Malformed UTF-8 prints a stack trace and leaves the text empty.
                text = UTF8_DECODER.decode(ByteBuffer.wrap(textBytes, 0, textSize)).toString();
            } catch (CharacterCodingException e) {
                e.printStackTrace();
            }
        }
        Packet p = new Packet(elementId, subId, extra, text, enabled);
        p.opcode = opcode;
        p.setSequence(sequence);
        return p;
    }
}
