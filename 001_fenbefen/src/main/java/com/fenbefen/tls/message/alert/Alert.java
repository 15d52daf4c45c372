package com.fenbefen.tls.message.alert;

import com.fenbefen.tls.message.Message;
import com.fenbefen.tls.message.Record;

/**
 * Two-byte message: a level byte followed by a description byte.
 */
public class Alert extends Message
{
    /** Warning level for the alert */
    private static final int DEFAULT_LEVEL_WARNING = Alert.LEVEL_WARNING;

    /** The level for the alert */
    private static final int DEFAULT_LEVEL = DEFAULT_LEVEL_WARNING;

    /** Description - Close Notify */
    public static final int DESC_CLOSE_NOTIFY = 0;

    /** Level - Warning */
    public static final int LEVEL_WARNING = 1;

    /** Level - Fatal */
    public static final int LEVEL_FATAL = 2;

    /** Unspecified */
    public static final int NO_VALUE = -1;

    /** Level - Unspecified */
    public static final int LEVEL_UNSPECIFIED = 0;

    /** Description - Unexpected Message */
    public static final int DESC_UNEXPECTED_MESSAGE = 10;

    /** Description - Bad Record MAC */
    public static final int DESC_BAD_RECORD_MAC = 20;

    /** Description - Decompression Failure */
    public static final int DESC_DECOMPRESSION_FAILURE = 30;

    /** Description - Handshake Failure */
    public static final int DESC_HANDSHAKE_FAILURE = 40;

    /** Description - No Certificate */
    public static final int DESC_NO_CERTIFICATE = 41;

    /** Description - Bad Certificate */
    public static final int DESC_BAD_CERTIFICATE = 42;

    /** Description - Unsupported Certificate */
    public static final int DESC_UNSUPPORTED_CERTIFICATE = 43;

    /** Description - Certificate Revoked */
    public static final int DESC_CERTIFICATE_REVOKED = 44;

    /** Description - Certificate Expired */
    public static final int DESC_CERTIFICATE_EXPIRED = 45;

    /** Description - Certificate Unknown */
    public static final int DESC_CERTIFICATE_UNKNOWN = 46;

    /** Description - Illegal Parameter */
    public static final int DESC_ILLEGAL_PARAMETER = 47;

    /** The level for the alert */
    private int level = LEVEL_UNSPECIFIED;

    /** The description for the alert */
    private int description = NO_VALUE;

    /**
     * Create a new Alert message from the given record of type alert
     */
    public Alert(Record alertRecord)
    {
        // A null body, or one shorter than 2 bytes, leaves the level at LEVEL_UNSPECIFIED (0) and
        // the description at NO_VALUE (-1). A null record throws NullPointerException.
        decode(alertRecord.getBody(), 0);
    }

    /**
     * Create an alert message with the given level and description
     */
    public Alert(int level, int description)
    {
        this.level = level;
        this.description = description;
    }

    /**
     * Returns the message content type code
     */
    public int contentType()
    {
        return TYPE_ALERT;
    }

    /**
     * Returns the size of this message in bytes, including any header
     */ 
    public int size()
    {
        return encodedLength();
    }

    /**
     * Returns the alert type code. Same as the content type code
     */
    public int alertType()
    {
        return TYPE_ALERT;
    }

    /**
     * Returns the length of this message's encoded bytes in bytes, without any
     * byte array header bytes
     */
    public int encodedLength()
    {
        return 2;
    }


    /**
     * Encodes this message to the given byte buffer at the given offset, and
     * returns the offset just past the last byte written.
     */
    public int encode(byte[] bytes, int offset)
    {
        // Both values are cut to one byte each. The buffer needs 2 free bytes at offset.
        bytes[offset++] = (byte) level;
        bytes[offset++] = (byte) description;
        return offset;

    }

    /**
     * Decodes the alert level and description from the given buffer at the
     * given offset, and returns the offset just past the last byte read.
     */
    public int decode(byte[] bytes, int offset)
    {
        // Needs both bytes. Otherwise the offset is returned unchanged and the fields keep their
        // values.
        if (bytes == null || offset < 0 || bytes.length - offset < 2)
        {
            return offset;
        }
        // Bytes are sign-extended, so a byte of 0xC8 is read as -56, which describe reports as
        // "Unknown".
        level = bytes[offset++];
        description = bytes[offset++];
        return offset;
    }

    /**
     * Returns the level associated with this alert
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * Returns the description associated with this alert
     */
    public int getDescription()
    {
        return description;
    }

    /**
     * Returns the description name for this alert object
     */
    public String getDescriptionName()
    {
        return describe(getDescription());
    }

    /**
     * Returns the descriptive alert name for the given description code
     */
    public String describe(int description)
    {
        // Any code not listed, including NO_VALUE, gives "Unknown".
        switch(description)
        {
            case DESC_CLOSE_NOTIFY:
                return "Close Notify";
            case DESC_UNEXPECTED_MESSAGE:
                return "Unexpected Message";
            case DESC_BAD_RECORD_MAC:
                return "Bad Record MAC";
            case DESC_DECOMPRESSION_FAILURE:
                return "Decompression Failure";
            case DESC_HANDSHAKE_FAILURE:
                return "Handshake Failure";
            case DESC_NO_CERTIFICATE:
                return "No Certificate";
            case DESC_BAD_CERTIFICATE:
                return "Bad Certificate";
            case DESC_UNSUPPORTED_CERTIFICATE:
                return "Unsupported Certificate";
            case DESC_CERTIFICATE_REVOKED:
                return "Certificate Revoked";
            case DESC_CERTIFICATE_EXPIRED:
                return "Certificate Expired";
            case DESC_CERTIFICATE_UNKNOWN:
                return "Certificate Unknown";
            case DESC_ILLEGAL_PARAMETER:
                return "Illegal Parameter";
            default:
                return "Unknown";
        }
    }
}
