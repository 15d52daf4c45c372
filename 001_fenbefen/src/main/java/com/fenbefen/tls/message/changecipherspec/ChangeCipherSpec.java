package com.fenbefen.tls.message.changecipherspec;

import com.fenbefen.tls.message.Message;

/**
 * One-byte message whose value defaults to 1.
 */
public class ChangeCipherSpec extends Message
{
    /** ChangeCipherSpec value code */
    private static final int CHANGE_CIPHER_VALUE = 1;

    /** Default value code */
    private static final int DEFAULT_VALUE = CHANGE_CIPHER_VALUE;

    /** Value code for the message */
    private int value = DEFAULT_VALUE;

    /**
     * Returns the content type code
     */
    public int contentType() {
        return TYPE_CHANGE_CIPHER_SPEC;
    }
    
    /**
     * Returns the size of this message in bytes, including any header
     */ 
    public int size() {
        return encodedLength();
    }

    /**
     * Returns the message type code
     */
    public int messageType() {
        return TYPE_CHANGE_CIPHER_SPEC;
    }

    /**
     * Returns the length of this message's encoded bytes in bytes, without any
     * byte array header bytes
     */
    public int encodedLength() {
        return 1;
    }

    /**
     * Encodes this message to the given byte buffer at the given offset, and
     * returns the offset just past the last byte written.
     */
    public int encode(byte[] bytes, int offset) {
        // The buffer needs one free byte at offset.
        bytes[offset++] = (byte) value;
        return offset;
    }

    /**
     * Decodes the message value from the given buffer at the given offset,
     * and returns the offset just past the last byte read.
     */
    public int decode(byte[] bytes, int offset) {
        // With no byte at offset, the offset is returned unchanged and value keeps its old value,
        // so an equal offset means nothing was read.
        if (bytes == null || offset < 0 || offset >= bytes.length) {
            return offset;
        }
        // The byte is sign-extended, but encode casts back to a byte, so the byte value survives a
        // round trip.
        value = bytes[offset++];

        // Return the offset after the decoded byte
        return offset;
    }
}
