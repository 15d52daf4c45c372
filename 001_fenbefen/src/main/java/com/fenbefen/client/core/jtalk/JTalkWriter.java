/*
 * Adapts an AttributeWriter to ProtocolOutput, so each message is encoded at once with no framing
 * of its own.
 */
package com.fenbefen.client.core.jtalk;

import com.fenbefen.client.core.attribute.AttributeWriter;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.negotiation.ProtocolOutput;
import com.fenbefen.client.core.negotiation.ProtocolPacket;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends Property messages.
 */
class JTalkWriter implements ProtocolOutput {

    private final AttributeWriter encoder;

    public JTalkWriter(OutputStream stream, boolean secure) {
        encoder = new AttributeWriter(stream, secure);
    }

    public void sendMessage(ProtocolPacket message) throws IOException {
        // A message that is not a Property fails with ClassCastException.
        encoder.writeAttribute((Property) message);
    }

    /**
     * Command values are ignored here, unlike in the frame writer.
     */
    public void sendCommand(int cmd) {
    }
}
