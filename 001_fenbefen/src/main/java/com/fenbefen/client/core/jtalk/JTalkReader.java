/*
 * Adapts an AttributeReader to ProtocolInput. Each readMessage returns the next attribute decoded
 * from the stream, and the secure flag is passed unchanged to the AttributeReader.
 */
package com.fenbefen.client.core.jtalk;

import com.fenbefen.client.core.attribute.AttributeReader;
import com.fenbefen.client.core.negotiation.ProtocolInput;
import com.fenbefen.client.core.negotiation.ProtocolPacket;

import java.io.IOException;
import java.io.InputStream;

class JTalkReader implements ProtocolInput {

    private final AttributeReader reader;

    JTalkReader(InputStream input, boolean secure) {
        reader = new AttributeReader(input, secure);
    }

    public ProtocolPacket readMessage() throws IOException {
        return reader.readAttribute();
    }
}
