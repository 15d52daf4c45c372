package com.fenbefen.tls.message;

/*
 * Base class of the messages carried in TLS records. Subclasses encode and
 * decode each concrete content type.
 */
public abstract class Message
{
    /** ChangeCipherSpec type code */
    public static final int TYPE_CHANGE_CIPHER_SPEC = 20;

    /** Alert type code */
    public static final int TYPE_ALERT = 21;

    /** Handshake type code */
    public static final int TYPE_HANDSHAKE = 22;

    /** ApplicationData type code */
    public static final int TYPE_APPLICATION_DATA = 23;

    /**
     * Set in the first header byte when the record uses the short header
     * format, whose length is in the low 15 bits of the first two bytes
     */
    public static final int SHORT_HEADER_FLAG = 0x80;

    /**
     * Returns the 'content type' code of a TLS record that contains this
     * message
     */
    public abstract int contentType();

    /**
     * Returns the size of this message in bytes, including any header
     */ 
    public abstract int size();

    /**
     * Returns the encoded length of this message in bytes, not including any
     * message header
     */ 
    public abstract int encodedLength();

    /**
     * Encodes this message to the given byte buffer at the given offset, and
     * returns the offset just past the last byte written.
     */
    public abstract int encode(byte[] buffer, int offset);

    /**
     * Decodes encoded message bytes from the given buffer at the given offset.
     * The encoded message must be the content bytes, not the record header or
     * content type.
     */
    public abstract int decode(byte[] buffer, int offset);
}
