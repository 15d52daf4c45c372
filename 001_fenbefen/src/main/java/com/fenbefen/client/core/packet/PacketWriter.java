/*
 * Writes packets in the layout PacketReader expects: an opcode byte, the sequence, the element id
 * ORed with the enabled flag, and the sub id. A plain packet follows with extra and
 * length-prefixed UTF-8 text. A PacketList instead gets a child count and a zero short, then each
 * child in order.
 */
package com.fenbefen.client.core.packet;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;

public class PacketWriter extends AbstractLittleEndianWriter {
    public PacketWriter(OutputStream out) {
        super(out);
    }

    public void write(Packet p) throws IOException {
        if (p instanceof PacketList) {
            writeList((PacketList) p);
            return;
        }
        int textSize = 0;
        byte[] textBytes = new byte[0];
        if (p.getText() != null) {
            textBytes = p.getText().getBytes("UTF8");
            textSize = textBytes.length;
        }

        out.write(p.opcode  % 256);
        writeShort(p.sequence);
        writeShort(p.elementId | (p.enabled ? Packet.FLAG_HIGH : 0));
        writeShort(p.subId);
        writeShort(p.getExtra());
        // Null and empty text both produce a length of 0 with no bytes.
        if (textSize > 0) {
            writeShort(textSize);
            out.write(textBytes);
        } else {
            writeShort(0);
        }
    }

    private void writeList(PacketList l) throws IOException {
        // Eleven bytes: one opcode byte plus five little-endian shorts.
        ByteBuffer bb = ByteBuffer.allocate(11);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte)(l.opcode%256));
        bb.putShort((short)l.sequence);
        bb.putShort((short)(l.elementId | (l.enabled ? Packet.FLAG_HIGH : 0)));
        bb.putShort((short)l.subId);
        bb.putShort((short)l.childCount());
        bb.putShort((short)0);
        bb.flip();
        while (bb.hasRemaining()) {
            out.write(bb.get());
        }
        for (Iterator i = l.childIterator(); i.hasNext();) {
            Packet p = (Packet) i.next();
            // Each child is changed in place to take the list's opcode and sequence, and only the
            // last child is marked enabled. With three children the flags are false, false, true.
            p.opcode = l.opcode;
            p.setEnabled(!i.hasNext());
            p.setSequence(l.sequence);
            write(p);
        }
    }
}
