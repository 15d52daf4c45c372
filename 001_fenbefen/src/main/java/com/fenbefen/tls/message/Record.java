package com.fenbefen.tls.message;

import com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion;
import com.fenbefen.system.io.ByteUtils;

/**
 * Parsed view of one record. When built from bytes, the type and version are read once in the
 * constructor; later changes to the header array do not update them.
 */
public class Record
{
    /** Record type code */
    private int type = 0;

    /** Protocol version of the record */
    private ProtocolVersion version = null;

    /** The length of the message following the record header */
    private int length = 0;

    /** The header for the entire record */
    private byte[] header = null;

    /** The body following the record header */
    private byte[] body = null;

    /**
     * True when the first header byte has the short header flag set
     */
    private boolean shortHeader = false;

    /**
     * Creates new empty record without a body
     */
    public Record() {
        // No header, a null body, type 0 and length 0.
        this(0, null, null);
    }

    /**
     * Creates a record from the given record header and body bytes
     */
    public Record(byte[] header, byte[] body) {
        this.header = header;

        // Parse the type code from the header
        this.type = (int) ByteUtils.bytesToLong(header, 0, 1);

        // Determine which header length is present, using the bit flag
        shortHeader = ((type & Message.SHORT_HEADER_FLAG) == Message.SHORT_HEADER_FLAG);

        // Parse the protocol version with components skipping past the record type
        // and accounting for short or long headers
        version = new ProtocolVersion();
        if (shortHeader) {
            // With a short header, the version starts after the 2 length bytes and byte 2. With
            // the long header, it starts right after the type byte.
            version.decode(header, 3);
        } else {
            version.decode(header, 1);
        }

        // Finally, set the body and length
        setBody(body);
    }

    /**
     * Creates record with the given initial values
     */
    public Record(int type, ProtocolVersion version, byte[] body) {
        // The header stays null and shortHeader stays false for records built this way.
        this.type = type;
        this.version = version;
        this.length = (body != null) ? body.length : 0;
        this.body = body;
    }

    /**
     * Set record type code
     */
    public void setType(int type) {
        this.type = type; 
    }

    /**
     * Set protocol version for the record
     */
    public void setVersion(ProtocolVersion version) {
        this.version = version;
    }

    /**
     * Sets the record body buffer
     */
    public void setBody(byte[] body) {
        // A null body gives length 0.
        this.body = body;
        this.length = (body != null) ? body.length : 0;
    }

    /**
     * Returns the record type
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the record protocol version
     */
    public ProtocolVersion getVersion() {
        return version;
    }

    /**
     * Returns the record header
     */
    public byte[] getHeader() {
        return header;
    }

    /**
     * Returns the record body buffer
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * Returns the length of the record body
     */
    public int getLength() {
        return length;
    }
}
