package com.fenbefen.system.asn1;

import java.io.IOException;
import java.io.InputStream;

import com.fenbefen.system.io.StreamUtils;

/**
 * Helper class for reading ASN1 headers.
 */
public class Asn1Reader {

    /** Reads ASN1 identifier from {@code InputStream}.
     * If the end of the stream is reached or the stream cannot be read,
     * this method returns {@code -1}.
     *
     * @param in {@code InputStream} containing ASN1 data
     * @return First ASN1 identifier byte in the stream, or {@code -1} if end of stream
     */
    public static int readTag(InputStream in) {
        int identifier = -1;
        try {
            identifier = in.read();
        } catch (IOException e) {
            // return identifier = -1 on a read error
        }
        return identifier;
    }

    /**
     * Reads length octets from an input stream, and return the bytes read.
     * If bit 8 of the first octet is clear, it is the only length octet;
     * otherwise its lower 7 bits give the number of length octets that follow.
     * @param in ASN1 stream
     * @return the length octets, as an array of bytes (not a scalar value).
     * If the stream cannot be read, this method returns {@code null}.
     */
    public static byte[] readLengthBytes(InputStream in) {
        int a = -1;     // first length octet, as an unsigned byte
        int n = -1;     // number of length octets that follow
        byte[] sl = null;   // length octets
        try {
            a = in.read();
            // check a
            if ((a & 0x80) == 0) {  // if bit 8 is zero, use a as length
                sl = new byte[1];
                sl[0] = (byte) (a & 0xFF);
            } else {
                n = a & 0x7F;
                sl = new byte[1 + n];
                sl[0] = (byte) (a & 0xFF);
                byte[] nb = null;
                try {
                    nb = StreamUtils.readFixed(in, n);
                } catch (IOException ignored) {
                    return null;
                }
                System.arraycopy(nb, 0, sl, 1, n);
            }
        } catch (IOException e) {
            // the first length octet could not be read
            return null;
        }
        return sl;
    }

    /**
     * Decodes the length octets.
     * If there is only one octet, it is the length.
     * Otherwise, the octets after the first one are taken as a big-endian
     * integer length.
     *
     * @param lenb Length octets to parse into a native integer value
     * @return The length specified by the array of length octets, or the byte value
     *      of the first byte if only one octet is specified, or {@code -1} if the
     *      length does not fit in an {@code int}.
     */
    public static int decodeLength(byte[] lenb) {
        long len = 0;
        if (lenb.length == 1) {
            len = (long) (lenb[0] & 0xFF);
        } else {
            for (int i = 1; i < lenb.length; i++) {
                len = (len << 8) + (long) (lenb[i] & 0xFF);
                if (len > Integer.MAX_VALUE)
                    return -1;
            }
        }
        return (int) len;
    }
}
