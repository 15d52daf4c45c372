package com.fenbefen.tls.message.application;

import com.fenbefen.tls.message.Message;

/**
 * Payload bytes without any message header, so size and encodedLength are the same.
 */
public class ApplicationData extends Message
{
    /** Message payload bytes */
    private byte[] payload = null;

    /**
     * Creates new ApplicationData message without a payload
     */
    public ApplicationData() {
    }

    /**
     * Creates new ApplicationData message with the given payload
     */
    public ApplicationData(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Returns the message content type code
     */
    public int contentType() {
        return TYPE_APPLICATION_DATA;
    }
    
    /**
     * Returns the size of this message in bytes, including any header
     */ 
    public int size() {
        // The payload must be set through the one-argument constructor. The no-argument
        // constructor leaves it null, and then this throws NullPointerException.
        return payload.length;
    }

    /**
     * Returns the length of this message's encoded bytes in bytes, without any
     * byte array header bytes
     */
    public int encodedLength() {
        return payload.length;
    }

    /**
     * Encodes this message to the given byte buffer at the given offset, and
     * returns the offset just past the last byte written.
     */
    public int encode(byte[] bytes, int offset) {
        int len = payload.length;
        System.arraycopy(payload, 0, bytes, offset, len);
        return offset + len;
    }

    /**
     * Decoding application data is not supported: nothing is read and zero
     * is returned.
     */
    public int decode(byte[] bytes, int offset) {
        // Returns 0 whatever the offset, not the offset past any bytes read.
        return 0;
    }
}
