/*
 * Reads one panel frame from a ProtocolInput as a run of property messages and fills a PanelData.
 * readFrame takes a main message, reports it to the listener and, only in strict mode, may read a
 * first pair and then a second pair of optional property lists. Within each pair a stopper message
 * marks an absent list. Every readMessage call consumes the next message, so the number of reads
 * must match what the peer sent, or the following frames are read out of step.
 */
package com.fenbefen.client.core.jtalk;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.negotiation.ProtocolEventListener;
import com.fenbefen.client.core.negotiation.ProtocolInput;

import java.io.IOException;

/**
 * Frame reader
 *
 */
public class JTalkFrameReader {

    /**
     * Each readMessage call on this source consumes one message.
     */
    private final ProtocolInput source;
    private final ProtocolEventListener config;
    /**
     * When false, readFrame returns after the main message and never reads either pair.
     */
    private final boolean strict;

    public JTalkFrameReader(ProtocolEventListener config, ProtocolInput input, boolean strict) {
        this.config = config;
        source = input;
        this.strict = strict;
    }

    public PanelData readFrame() throws IOException {
        
        PanelData frame = new PanelData();

        // The cast assumes every message from the source is a Property; any other type fails with
        // ClassCastException.
        Property input = (Property) source.readMessage();

        // The listener is notified before the stopper check, so it fires even for an empty frame.
        config.onConnected();

        // A stopper as the main message yields a PanelData with none of its fields set.
        if (input.getCode() == Property.PROP_OBJ_STOPPER)
            return frame;

        if (input instanceof AttributeSet)
            frame.main = ((AttributeSet) input);
        else
            throw new IOException(
                "An error in the InputStream occured."
                + " A PropList is expected, but a "
                + input.getClass().getName()
                + " is received"
            );

        // Blob lists report their payload through onDataReceived; all other lists go to
        // onMessageSent.
        if (frame.main.getCode() == Property.PROP_OBJ_BLOB)
            config.onDataReceived(frame.main, frame.main.getData());
        else
            config.onMessageSent(frame.main);

        if (!strict)
            return frame;

        // The first pair is read for non-blob lists unless their extra-options byte equals 2.
        if (frame.main.getCode() != Property.PROP_OBJ_BLOB && frame.main.getByte(Property.PROP_JW_EXTRAOPTS) != 2) {
            if (frame.main.getByte(Property.PROP_ATTRIBUTES) > 0)
                config.onMessageReceived(frame.main);

            readFirstPair(frame);
        }

        if (frame.main != null && frame.main.getShort(Property.PROP_JWALK_ID) > 0) {

            // A positive message id is one of the two conditions that suppress the second pair.
            byte conversation = frame.main.getByte(Property.PROP_MSGID);

            // True only when the byte stored under key 0x1000 equals 1.
            boolean keyAcceptResponse = frame.main.getByte(0x1000) == (byte) 1;

            // a second pair of property lists follows only when both values are unset
            if (conversation <= 0 && !keyAcceptResponse)
                readSecondPair(frame);
        }
        return frame;
    }

    /**
     * Always reads two messages in order, leading then trailing, so both must be on the wire even
     * when a side is absent. A stopper leaves that side null, and any other message is cast to
     * AttributeSet.
     */
    private void readFirstPair(PanelData frame) throws IOException {

        AttributeSet leading = null;
        AttributeSet trailing = null;

        // The fields are cleared first, so a read that throws leaves both sides null.
        frame.trailing = null;
        frame.leading = null;

        Property input1 = (Property) source.readMessage();
        Property input2 = (Property) source.readMessage();

        if (input1.getCode() != Property.PROP_OBJ_STOPPER) {
            leading = (AttributeSet) input1;
        }

        if (input2.getCode() != Property.PROP_OBJ_STOPPER) {
            trailing = (AttributeSet) input2;
        }

        frame.leading = leading;
        frame.trailing = trailing;
    }

    /**
     * Same shape as readFirstPair, but the results go into extraLeading and extraTrailing.
     */
    private void readSecondPair(PanelData frame) throws IOException {

        AttributeSet extraLeading = null;
        AttributeSet extraTrailing = null;

        Property input1 = (Property) source.readMessage();
        Property input2 = (Property) source.readMessage();

        if (input1.getCode() != Property.PROP_OBJ_STOPPER) {
            extraLeading = (AttributeSet) input1;
        }

        if (input2.getCode() != Property.PROP_OBJ_STOPPER) {
            extraTrailing = (AttributeSet) input2;
        }

        frame.extraLeading = extraLeading;
        frame.extraTrailing = extraTrailing;
    }
}
