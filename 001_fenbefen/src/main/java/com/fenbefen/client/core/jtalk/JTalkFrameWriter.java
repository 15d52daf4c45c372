/*
 * Turns each outgoing Packet or OisRequest into one length-prefixed frame. The message is stamped
 * with the pending sequence value and encoded into an in-memory buffer. flushFrame then prefixes a
 * two-byte little-endian length and writes the frame to the output. The sequence resets to 0 after
 * each frame, so a sendCommand value applies only to the next message. Other message types are
 * ignored without error.
 */
package com.fenbefen.client.core.jtalk;

import com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest;
import com.fenbefen.client.core.negotiation.jtalk.ois.OisRequestWriter;
import com.fenbefen.client.core.negotiation.ProtocolOutput;
import com.fenbefen.client.core.negotiation.ProtocolPacket;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.packet.PacketWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffers messages to data frames on sending.
 */
class JTalkFrameWriter implements ProtocolOutput {

    /**
     * Both encoders write into this shared buffer, which is emptied after each frame.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private OutputStream output = null;
    private final PacketWriter packetWriter;
    private final OisRequestWriter requestWriter;
    /**
     * Set by sendCommand and consumed by the next frame sent.
     */
    private int sequence = 0;

    JTalkFrameWriter(OutputStream output) {
        this.output = output;
        this.packetWriter = new PacketWriter(buffer);
        this.requestWriter = new OisRequestWriter(buffer);
    }

    /**
     * Synchronized so that stamping, encoding and flushing one message are not interleaved with
     * another caller.
     */
    public synchronized void sendMessage(ProtocolPacket message) throws IOException {

        if (message instanceof Packet) {

            ((Packet)message).opcode = sequence;

            packetWriter.write((Packet) message);

            flushFrame();
        }

        else if (message instanceof OisRequest) {

            ((OisRequest)message).sequence = sequence;

            requestWriter.write((OisRequest) message);

            flushFrame();
        }
    }

    /**
     * Stores cmd as the value stamped onto the next Packet or OisRequest.
     */
    public void sendCommand(int cmd) {
        sequence = cmd;
    }

    private void flushFrame() throws IOException {
        int length = buffer.size();
        int[] frame = new int[2 + length];
        // Low byte first: a 300-byte body gives 44 and 1.
        frame[0] = length % 256;
        frame[1] = length / 256;
        byte[] bytes = buffer.toByteArray();
        // Resetting right after copying lets the next message start from an empty buffer.
        buffer.reset();
        for (int j = 0; j < length; j += 1)
            frame[2 + j] = 0xFF & bytes[j];
        byte[] data = new byte[frame.length];
        for (int x = 0; x < frame.length; x += 1)
            data[x] = (byte) (frame[x] & 0xFF);
        synchronized (output) {
            output.write(data);
            output.flush();
        }

        // The sequence goes back to 0 unless sendCommand is called again before the next message.
        sequence = 0;
    }
}
