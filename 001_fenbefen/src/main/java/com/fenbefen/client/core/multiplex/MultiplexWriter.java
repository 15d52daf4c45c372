/*
 * Encodes each multiplex Packet into a buffer and writes it out as one frame with a two-byte
 * little-endian length prefix. Any other message type throws NotImplementedException, and command
 * values are ignored. On a scrambling output, the flush at the end of each frame is what makes the
 * frame go out.
 */
package com.fenbefen.client.core.multiplex;

import com.fenbefen.client.core.negotiation.multiplex.codec.Packet;
import com.fenbefen.client.core.negotiation.multiplex.codec.PacketWriter;
import com.fenbefen.client.core.negotiation.ProtocolOutput;
import com.fenbefen.client.core.negotiation.ProtocolPacket;
import com.fenbefen.client.core.util.NotImplementedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffers messages to data frames on sending.
 */
public class MultiplexWriter implements ProtocolOutput {

    private final OutputStream output;
    private final PacketWriter packetWriter;
    /**
     * PacketWriter encodes into this buffer, and flushFrame emptied it after each frame.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public MultiplexWriter(OutputStream output) {
        this.output = output;
        this.packetWriter = new PacketWriter(buffer);
    }

    public void sendMessage(ProtocolPacket message) throws IOException {

        if (message instanceof Packet) {

            packetWriter.writePacket((Packet) message);
            flushFrame();
        }

        else
            throw new NotImplementedException();
    }

    public void sendCommand(int cmd) {
        
    }

    /**
     * A packet with a 4-byte payload encodes to 12 bytes, so the frame written is 12, 0 and then
     * those 12 bytes, 14 bytes in all.
     */
    private void flushFrame() throws IOException {
        int length = buffer.size();
        int[] frame = new int[2 + length];
        frame[0] = length % 256;
        frame[1] = length / 256;
        byte[] bytes = buffer.toByteArray();
        buffer.reset();
        for (int j = 0; j < length; j += 1)
            frame[2 + j] = 0xFF & bytes[j];
        byte[] data = new byte[frame.length];
        for (int x = 0; x < frame.length; x += 1)
            data[x] = (byte) (frame[x] & 0xFF);
        // Locking on the stream keeps the write and flush of one frame together against other code
        // that locks the same stream.
        synchronized (output) {
            output.write(data);
            output.flush();
        }
    }
}
