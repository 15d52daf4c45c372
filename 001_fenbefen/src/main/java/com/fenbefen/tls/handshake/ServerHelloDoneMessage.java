package com.fenbefen.tls.handshake;

/**
 * Container object for handshake protocol ServerHelloDone message.
 *
 * @see HandshakeMessage
 * @see com.fenbefen.tls.message.Message
 */
public class ServerHelloDoneMessage extends HandshakeMessage {

    public ServerHelloDoneMessage() {
    }

    public int getType() { return serverHelloDoneType; }

    public String getName() { return "ServerHelloDone"; }

    public int encodedLength() {
        return 0;
    }

    public int encode(byte[] buffer, int offset) {

        // Set the type byte.
        buffer[offset++] = (byte) getType();

        // Set the length.
        return com.fenbefen.system.io.ByteUtils.writeLong(
                encodedLength(), buffer, offset, lengthFieldSize);
    }

    public int decode(byte[] buffer, int offset) {
        return offset;
    }
}
