/*
 * Holds a client hello either as structured fields or as an exact copy of a raw record body, and
 * converts it to and from the handshake wire form. decode fills the fields in struct order from a
 * handshake body and clears raw mode. decodeRaw keeps copies of the header and body, sets raw mode
 * and rebuilds the fields from a record the parser reports as type 128. The hasRawMessage flag
 * then decides whether encodedLength and encode reproduce the stored bytes or serialize the
 * fields.
 */
package com.fenbefen.tls.handshake;

import com.fenbefen.jtalk.protocol.ssl.cipher.CipherSuiteList;
import com.fenbefen.jtalk.protocol.ssl.cipher.CompressionMethodList;
import com.fenbefen.jtalk.protocol.ssl.cipher.HandshakeRandom;
import com.fenbefen.jtalk.protocol.ssl.cipher.LengthPrefixedBytes;
import com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion;

/**
 * Container object for handshake protocol ClientHello message.  This object
 * will encode and decode according to the format specified in TLS/SSL.
 *
 * <pre>
 * struct {
 *     ProtocolVersion version;
 *     Random random;
 *     opaque session_id<0..32>;
 *     CipherSuite cipher_suites<2..2^16-1>;
 *     CompressionMethod compression_methods<1..2^8-1>;
 * } ClientHello;
 * </pre>
 *
 * @see HandshakeMessage
 * @see com.fenbefen.tls.message.Message
 */
public class ClientHelloMessage extends HandshakeMessage {

    private ProtocolVersion version = null;
    private HandshakeRandom random = null;
    private LengthPrefixedBytes sessionId = null;
    private CipherSuiteList cipherSuites = null;
    private CompressionMethodList compressionMethods = null;

    /**
     * Set by decodeRaw and cleared by decode; while it is true, encode and encodedLength work from
     * rawHeader and rawMessage instead of the fields.
     */
    private boolean hasRawMessage = false;
    private byte[] rawHeader = null;
    private byte[] rawMessage = null;

    private static final int versionSize = 2;
    private static final int messageLengthSize = 3;
    private static final int cipherSuitesLengthSize = 2;
    private static final int compressionLengthSize = 2;

    public ClientHelloMessage() {
    }

    public ClientHelloMessage(ProtocolVersion version,
            HandshakeRandom random, LengthPrefixedBytes sessionId,
            CipherSuiteList cipherSuites,
            CompressionMethodList compressionMethods) {

        this.version = version;
        this.random = random;
        this.sessionId = sessionId;
        this.cipherSuites = cipherSuites;
        this.compressionMethods = compressionMethods;
    }

    public ProtocolVersion getVersion() {
        return version;
    }

    public HandshakeRandom getRandom() {
        return random;
    }

    public LengthPrefixedBytes getSessionId() {
        return sessionId;
    }

    public CipherSuiteList getCipherSuites() {
        return cipherSuites;
    }

    public CompressionMethodList getCompressionMethods() {
        return compressionMethods;
    }

    public int getType() {
        return clientHelloType;
    }

    public String getName() {
        return "ClientHello";
    }

    public int encodedLength() {

        if (hasRawMessage) {
            // With lengthFieldSize at 3 this is rawMessage.length minus one, for example 99 for a
            // 100-byte body.
            return rawMessage.length + HandshakeMessage.lengthFieldSize - 4;
        }
        else {
            return version.getEncodedLength() + random.getEncodedLength() +
                    sessionId.getEncodedLength() + cipherSuites.getEncodedLength() +
                    compressionMethods.getEncodedLength();
        }
    }

    public int encode(byte[] buffer, int offset) {

        if (hasRawMessage) {
            int length = rawMessage.length;
            // In raw mode no type byte or computed length is written: the three header bytes
            // starting at index 2 are followed by the whole stored body.
            System.arraycopy(rawHeader, 2, buffer, offset, 3);
            offset += 3;
            System.arraycopy(rawMessage, 0, buffer, offset, length);
            offset += length;

            return offset;
        }
        else {

            // Set the type byte.
            buffer[offset++] = (byte) getType();

            // Set the length.
            int off = com.fenbefen.system.io.ByteUtils.writeLong(
                    encodedLength(), buffer, offset, lengthFieldSize);

            // These writes follow the struct order above and match the reads in decode.
            off = version.encode(buffer, off);
            off = random.encode(buffer, off);
            off = sessionId.writeTo(buffer, off);
            off = cipherSuites.encode(buffer, off);
            return compressionMethods.encode(buffer, off);
        }
    }

    public int decode(byte[] buffer, int offset) {

        // Clearing the flag makes a later encode serialize the freshly decoded fields rather than
        // old raw bytes.
        hasRawMessage = false;

        version = new ProtocolVersion();
        random = new HandshakeRandom();
        sessionId = new LengthPrefixedBytes();
        cipherSuites = new CipherSuiteList();
        compressionMethods = new CompressionMethodList();

        offset = version.decode(buffer, offset);
        offset = random.decode(buffer, offset);
        offset = sessionId.readFrom(buffer, offset);
        offset = cipherSuites.decode(buffer, offset);
        return compressionMethods.decode(buffer, offset);
    }

    public int decodeRaw(byte[] buffer, int offset, byte[] header) {

        hasRawMessage = true;
        rawHeader = new byte[header.length];
        System.arraycopy(header, 0, rawHeader, 0, header.length);
        // The whole buffer is copied from index 0 regardless of offset, and the version is read
        // from the header at index 3, not from the body.
        rawMessage = new byte[buffer.length];
        System.arraycopy(buffer, 0, rawMessage, 0, buffer.length);

        version = new ProtocolVersion();
        random = new HandshakeRandom();
        sessionId = new LengthPrefixedBytes();
        cipherSuites = new CipherSuiteList();
        compressionMethods = new CompressionMethodList();

        version.decode(header, 3);

        // Three 2-byte lengths open the body, in this order: cipher spec bytes, session id bytes,
        // challenge bytes.
        int templength = (int) com.fenbefen.system.io.ByteUtils.bytesToLong(
                buffer, offset, 2);
        offset += 2;

        int sessionLength = (int) com.fenbefen.system.io.ByteUtils.bytesToLong(
                buffer, offset, 2);
        offset += 2;

        int challengeLength = (int) com.fenbefen.system.io.ByteUtils.bytesToLong(
                buffer, offset, 2);
        offset += 2;

        byte[] cipherSpec;
        int cipherSpecLength = templength;
        // Cipher specs are 3-byte entries, so a length of 9 gives three entries.
        int x = cipherSpecLength / 3;

        for (int y = 0; y < x; y++) {

            cipherSpec = new byte[2];
            templength = buffer[offset++];
            cipherSpec[0] = buffer[offset++];
            cipherSpec[1] = buffer[offset++];
            // templength now holds the entry's first byte, and only entries whose first byte is
            // zero are kept, as a 2-byte suite. So {0x00, 0x00, 0x04} adds {0x00, 0x04}, while
            // {0x01, 0x00, 0x80} is skipped.
            if (templength == 0) {
                cipherSuites.add(cipherSpec);
            }
        }

        // A zero session length leaves sessionId as the object constructed above.
        if (sessionLength != 0) {
            byte[] sessionIdBytes = new byte[sessionLength];
            System.arraycopy(buffer, offset, sessionIdBytes, 0, sessionLength);
            sessionId.setData(sessionIdBytes);
            offset += sessionLength;
        }

        byte[] randomBytes = new byte[32];
        com.fenbefen.system.io.ByteUtils.fillBytes(
            (byte) 0x00, randomBytes);

        // The challenge is right-aligned in the 32-byte random value.
        if (challengeLength < 32) {
            // A 16-byte challenge lands in bytes 16 to 31, with bytes 0 to 15 left zero.
            System.arraycopy(buffer, offset, randomBytes, 32 -
                    challengeLength, challengeLength);
        }
        else {
            // A challenge longer than 32 bytes keeps only its last 32; for a 40-byte challenge
            // these are bytes 8 to 39.
            System.arraycopy(buffer, offset + (challengeLength -
                    32), randomBytes, 0,
                    32);
        }

        // offset advances by the whole challenge length even when only 32 bytes were copied.
        offset += challengeLength;

        random.decode(randomBytes, 0);

        // Compression method "NULL".
        compressionMethods.add(0);
        return offset;
    }
}
