package com.fenbefen.client.core.jtalk;

import com.fenbefen.client.core.negotiation.jtalk.ois.OisRequestReader;
import com.fenbefen.client.core.negotiation.ProtocolInput;
import com.fenbefen.client.core.negotiation.ProtocolPacket;
import com.fenbefen.client.core.packet.PacketReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Chooses between the request reader and the packet reader for each incoming frame.
 */
class JTalkAutoReader implements ProtocolInput {

    final PacketReader packetReader;
    final OisRequestReader requestReader;
    final PushbackInputStream input;

    JTalkAutoReader(InputStream input) {
        this.input = new PushbackInputStream(input, 3);
        this.packetReader = new PacketReader(this.input);
        this.requestReader = new OisRequestReader(this.input);
    }

    public ProtocolPacket readMessage() throws IOException {

        int length = input.read();
        length += (input.read() << 8);

        if (length == 1) { // a one-byte frame carries no message
            input.read(); // skip its byte
            return null;
        }

        // peek at the next three bytes to pick the reader
        byte[] firstBytes = new byte[3];
        int count = 0;
        int n;
        while (count < 3 && (n = input.read(firstBytes, count, 3 - count)) > 0) {
            count += n;
        }
        if (count > 0) {
            input.unread(firstBytes, 0, count);
        }

        return firstBytes[2] != 0 ? requestReader.readRequest() : packetReader.readPacket();
    }
}
