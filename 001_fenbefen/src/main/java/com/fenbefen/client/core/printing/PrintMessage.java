package com.fenbefen.client.core.printing;

import com.fenbefen.system.io.ByteUtils;
import com.fenbefen.system.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A <code>PrintMessage</code> oversees writing and reading of bytes to and from streams to create 
 * message statements that implement a TN5250E protocol.
 * 
 * The header block is comprised of 4 bytes indicating the length of the message payload,
 * followed by 2 bytes indicating the type of the message.
 * 
 * 
 */
public class PrintMessage {
    
    private static final int LENGTH_OFFSET = 0;
    /**
     * Frame header: a 4-byte little-endian payload length followed by a 2-byte little-endian type,
     * 6 bytes in all. The type is read and written at PAYLOAD_OFFSET (4).
     */
    private static final int LENGTH_SIZE = 4;
    private static final int PAYLOAD_OFFSET = LENGTH_OFFSET + LENGTH_SIZE;
    private static final int TYPE_SIZE = 2;
    private static final int TYPE_OFFSET = 0;
    private static final int HEADER_SIZE = LENGTH_SIZE + TYPE_SIZE;
    private static final int BASE_HEADER_SIZE = HEADER_SIZE;
    private static final int READ_CHUNK_SIZE = 8192;
    
    /*
     * TN5250E Message Protocol
     */
    public static final int REQUEST_BITMAP_PRINT = 0;
    /**
     * Every type must fit the 2-byte field (0 to 65535). Values are grouped by range: 0-3, 256,
     * 512-515 and 32768-33024.
     */
    public static final int REQUEST_BITMAP_GRANTED = 1;
    public static final int REQUEST_BITMAP_DENIED = 2;
    public static final int PRINTOUT_STATUS = 3;

    public static final int BITMAP_DATA = 256;

    public static final int REQUEST_TN5250E = 512;
    public static final int TERMINATE_TN5250E = 513;
    public static final int MESSAGE = 514;
    public static final int DEVICENAME = 515;

    public static final int OPEN_SOCKET = 32768;
    public static final int CLOSE_SOCKET = 32769;
    public static final int NEGOTIATION_RESULT = 32770;
    public static final int SOCKET_CLOSED = 32771;
    public static final int TN5250E_DATA = 33024;
    
    // Type of this message
    private int type = 0;
    
    // The length of the message to follow this message
    private int extraLength = 0;
    
    // The payload or null
    private byte[] payload = null;
    

    /**
     * Ctor.
     */
    public PrintMessage() {
        // -1 is no protocol type, so an unread message names itself "Unknown (-1)". readFrom
        // replaces it.
        this(-1, null);
    }

    /**
     * Ctor.
     * 
     * @param type the type of message to create.
     */
    public PrintMessage(int type) {
        this(type, null);
    }

    /**
     * Ctor
     * 
     * @param type the type of message.
     * @param payload the payload of bytes.
     */
    public PrintMessage(int type, byte[] payload) {
        this.type       = type;
        this.payload    = payload;
        this.extraLength = 0;
    }

    /**
     * Ctor.
     * 
     * @param type the type of message.
     * @param payload the payload of bytes.
     * @param extraLength the length of the data that follows this message.
     */
    public PrintMessage(int type, byte[] payload, int extraLength) {
        // extraLength counts bytes the caller sends separately after toBytes(). They appear in the
        // length field but not in the returned array.
        this.type        = type;
        this.payload     = payload;
        this.extraLength = extraLength;
    }
    
    
    /**
     * Read this message from an input stream.  The header block is comprised of 4 bytes 
     * which indicates the length of the message payload, followed by 2 bytes
     * indicating the type of the message.
     * 
     * @param inStream the input steam to read the bytes from.
     * @exception IOException if an error occurs while reading the stream.
     */
    public void readFrom(InputStream inStream) throws IOException {
        // Read the header which is comprised of the payload length followed by the message type
        byte[] header = StreamUtils.readFixed(inStream, BASE_HEADER_SIZE);
        int length = (int) ByteUtils.bytesToLongLE(header, LENGTH_OFFSET, LENGTH_SIZE);
        type       = (int) ByteUtils.bytesToLongLE(header, PAYLOAD_OFFSET, TYPE_SIZE);
        
        // Read the payload
        payload    = null;
        // A length of zero leaves payload null rather than an empty array, so callers must check
        // for null.
        if (length > 0) {
            payload = readPayload(inStream, length);
        }
    }

    /**
     * Reads the given number of payload bytes, growing the buffer as data arrives.
     */
    private static byte[] readPayload(InputStream inStream, int length) throws IOException {
        // Reads at most 8192 bytes per call and loops, because read() may return fewer bytes than
        // asked. Example: length 20000 with full reads takes 8192, 8192 and 3616.
        byte[] chunk = new byte[Math.min(length, READ_CHUNK_SIZE)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int read = inStream.read(chunk, 0, Math.min(remaining, chunk.length));
            // A stream that ends before length bytes arrive fails the whole message instead of
            // returning a short payload.
            if (read < 0) {
                throw new EOFException("End of stream while reading message payload");
            }
            out.write(chunk, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    /**
     * Convert this object to an array of bytes that can be written to a stream.
     * 
     * @return a byte array describing the message.
     */
    public byte[] toBytes() {
        // Allocate the array size
        int payloadLength = payload == null ? 0 : payload.length;
        // Example: a 10-byte payload with extraLength 1,228,800 yields a 16-byte array whose
        // length field reads 1,228,810.
        byte[] bytes = new byte[payloadLength + BASE_HEADER_SIZE];

        // Write out the length of the payload
        ByteUtils.writeLongLE(payloadLength + extraLength, bytes, LENGTH_OFFSET,  LENGTH_SIZE);

        // Write out the message type
        ByteUtils.writeLongLE(type, bytes, PAYLOAD_OFFSET, TYPE_SIZE);

        // Copy in the payload
        if (payload != null) {
            // The payload follows the 6-byte header directly.
            System.arraycopy(payload, 0, bytes, HEADER_SIZE, payloadLength);
        }

        return bytes;
    }
    
    /**
     * Set this printer message type.
     * 
     * @param type the type of message to set.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Return this printer message type.
     * 
     * @return the type for this printer message.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns a string describing the value for the type
     * byte (ie "REQUEST_BITMAP_GRANTED" instead of 1).
     * 
     * @return the string name for the type of this message.
     */
    public String getTypeName() {
        return typeNameOf(type);
    }

    /**
     * Returns a string describing the value for the type
     * byte (ie "REQUEST_BITMAP_GRANTED" instead of 1).
     * 
     * @param type the type of message to return the name for.     
     * @return the string name for the type of this message.
     */
    public static String typeNameOf(int type) {
        // Obtain a string for this type
        switch (type) {
            case REQUEST_BITMAP_PRINT:          return "REQUEST_BITMAP_PRINT";
            case REQUEST_BITMAP_GRANTED:        return "REQUEST_BITMAP_GRANTED";
            case REQUEST_BITMAP_DENIED:         return "REQUEST_BITMAP_DENIED";
            case PRINTOUT_STATUS:               return "PRINTOUT_STATUS";
    
            case BITMAP_DATA:                   return "BITMAP_DATA";
    
            case REQUEST_TN5250E:               return "REQUEST_TN5250E";
            case TERMINATE_TN5250E:             return "TERMINATE_TN5250E";
            case MESSAGE:                       return "MESSAGE";
            case DEVICENAME:                    return "DEVICENAME";
    
            case OPEN_SOCKET:                   return "OPEN_SOCKET";
            case CLOSE_SOCKET:                  return "CLOSE_SOCKET";
            case NEGOTIATION_RESULT:            return "NEGOTIATION_RESULT";
            case SOCKET_CLOSED:                 return "SOCKET_CLOSED";
            case TN5250E_DATA:                  return "TN5250E_DATA";
    
            default:                            return "Unknown (" + type + ")";
            }
    }

    /**
     * Sets this message payload.
     * 
     * @param payload the payload of bytes.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Returns the payload for this message.
     * 
     * @return the payload for this message or null.
     */
    public byte[] getPayload() {
        return payload;
    }
}
