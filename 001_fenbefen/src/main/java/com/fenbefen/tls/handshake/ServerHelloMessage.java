/*
 * Holds a server hello's version, random, session id, cipher suite and compression method, and
 * converts them to and from the handshake wire form. The suite and method fields reuse the client
 * hello's list types but are written through encodeFirst and read through decodeSingle, in line
 * with the fixed sizes encodedLength allows for them. encode puts the type byte and the 3-byte
 * length in front, while decode reads only the body.
 */
package com.fenbefen.tls.handshake;

/**
 * Container object for handshake protocol ServerHello message.
 *
 * @see HandshakeMessage
 * @see com.fenbefen.tls.message.Message
 */
public class ServerHelloMessage extends HandshakeMessage {

    /**
     * Null after the no-argument constructor until decode runs; encodedLength and encode
     * dereference them, so they must be set first.
     */
    private com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion version = null;
    private com.fenbefen.jtalk.protocol.ssl.cipher.HandshakeRandom random = null;
    private com.fenbefen.jtalk.protocol.ssl.cipher.LengthPrefixedBytes sessionId = null;
    private com.fenbefen.jtalk.protocol.ssl.cipher.CipherSuiteList cipherSuites = null;
    private com.fenbefen.jtalk.protocol.ssl.cipher.CompressionMethodList compressionMethods = null;

    public ServerHelloMessage() {
    }

    public ServerHelloMessage(com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion version,
            com.fenbefen.jtalk.protocol.ssl.cipher.HandshakeRandom random,
            com.fenbefen.jtalk.protocol.ssl.cipher.LengthPrefixedBytes sessionId,
            com.fenbefen.jtalk.protocol.ssl.cipher.CipherSuiteList cipherSuites,
            com.fenbefen.jtalk.protocol.ssl.cipher.CompressionMethodList compressionMethods) {
        this.version = version;
        this.random = random;
        this.sessionId = sessionId;
        this.cipherSuites = cipherSuites;
        this.compressionMethods = compressionMethods;
    }

    public com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion getVersion() {
        return version;
    }

    public com.fenbefen.jtalk.protocol.ssl.cipher.HandshakeRandom getRandom() {
        return random;
    }

    public com.fenbefen.jtalk.protocol.ssl.cipher.LengthPrefixedBytes getSessionId() {
        return sessionId;
    }

    public com.fenbefen.jtalk.protocol.ssl.cipher.CipherSuiteList getCipherSuites() {
        return cipherSuites;
    }

    public com.fenbefen.jtalk.protocol.ssl.cipher.CompressionMethodList getCompressionMethods() {
        return compressionMethods;
    }

    public int getType() { return serverHelloType; }

    public String getName() { return "ServerHello"; }

    /**
     * The suite and method add a fixed 2 and 1 bytes rather than their lists' encoded lengths.
     * This total stays correct only while encodeFirst writes exactly those sizes.
     */
    public int encodedLength() {
        return version.getEncodedLength() + random.getEncodedLength() +
                sessionId.getEncodedLength() +
                2 +
                1;
    }

    public int encode(byte[] buffer, int offset) {

        // Set the type byte.
        buffer[offset++] = (byte) getType();

        // Set the length.
        int off = com.fenbefen.system.io.ByteUtils.writeLong(
                encodedLength(), buffer, offset, lengthFieldSize);

        // Write order is version, random, session id, suite, compression method; decode reads in
        // the same order.
        off = version.encode(buffer, off);
        off = random.encode(buffer, off);
        off = sessionId.writeTo(buffer, off);
        off = cipherSuites.encodeFirst(buffer, off);
        off = compressionMethods.encodeFirst(buffer, off);

        return off;
    }

    public int decode(byte[] buffer, int offset) {

        // Fresh objects are made on each call, so decoding never mixes with values from an earlier
        // message or from the constructor.
        version = new com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion();
        random = new com.fenbefen.jtalk.protocol.ssl.cipher.HandshakeRandom();
        sessionId = new com.fenbefen.jtalk.protocol.ssl.cipher.LengthPrefixedBytes();
        cipherSuites = new com.fenbefen.jtalk.protocol.ssl.cipher.CipherSuiteList();
        compressionMethods = new com.fenbefen.jtalk.protocol.ssl.cipher.CompressionMethodList();

        offset = version.decode(buffer, offset);
        offset = random.decode(buffer, offset);

        offset = sessionId.readFrom(buffer, offset);

        offset = cipherSuites.decodeSingle(buffer, offset);

        // The returned offset points just past the compression method.
        return compressionMethods.decodeSingle(buffer, offset);
    }
}
