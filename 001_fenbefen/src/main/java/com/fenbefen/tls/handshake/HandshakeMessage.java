package com.fenbefen.tls.handshake;

import com.fenbefen.tls.message.Message;
import com.fenbefen.tls.message.Record;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract superclass for <em>all</em> handshake protocol messages.  This class
 * stores constants which define the handshake protocol message types and
 * provides a static method that messages received as a byte stream can be
 * parsed.
 *
 * @see ClientHelloMessage
 * @see ServerHelloMessage
 * @see CertificateMessage
 * @see CertificateRequestMessage
 * @see ServerHelloDoneMessage
 * @see ClientKeyExchangeMessage
 * @see FinishedMessage
 *
 * @see Message
 */
public abstract class HandshakeMessage extends Message {

    // This number represents the space, in bytes, used to store a handshake
    // message length.
    public final static int lengthFieldSize = 3;

    public final static int helloRequestType = 0;
    public final static int handshakeTypeOne = 1;
    public final static int clientHelloType  = 1;
    public final static int serverHelloType  = 2;
    public final static int certificateType = 11;
    public final static int serverKeyExchangeType = 12;
    public final static int certificateRequestType = 13;
    public final static int serverHelloDoneType = 14;
    public final static int certificateVerifyType = 15;
    public final static int clientKeyExchangeType = 16;
    public final static int finishedType = 20;

    /**
     * Return the size of the message.
     */
    public int size() {
        return 4 + encodedLength();
    }

    /**
     * Determine the type of handshake.
     *
     * @return Message type.
     */
    public abstract int getType();

    /**
     * Return the name of the handshake.
     *
     * @return Name.
     */
    public abstract String getName();

    /**
     * Determine the type of content held by the message.
     *
     * @return Message type.
     */
    public int contentType() {
        return TYPE_HANDSHAKE;
    }

    /**
     * Parse a record object and instantiate the appropriate
     * <code>HandshakeMessage</code>
     *
     * @param record Record handshake messages are contained in.
     *
     * @return Enumeration of HandshakeMessage objects.
     */
    public static Enumeration parseMessages(Record record) {

        Vector handshakeVector = new Vector();

        int offset = 0;
        byte[] body = record.getBody();
        int length = record.getLength();

        // Type 128 marks a record holding a raw ClientHello.
        if (record.getType() == 128) {
            ClientHelloMessage hello = new ClientHelloMessage();
            hello.decodeRaw(body, offset, record.getHeader());
            handshakeVector.addElement(hello);
            return handshakeVector.elements();
        }

        byte valueByte;
        long valueLong;
        int messageLength = -1;
        int messageType = -1;

        while (offset < length) {

            valueByte = body[offset++];

            valueLong = com.fenbefen.system.io.ByteUtils.bytesToLong(
                    body, offset, HandshakeMessage.lengthFieldSize);
            offset += HandshakeMessage.lengthFieldSize;
            messageLength = (int) valueLong;

            switch (valueByte) {
            case HandshakeMessage.clientHelloType:
                ClientHelloMessage helloMessage = new ClientHelloMessage();
                offset = helloMessage.decode(body, offset);
                handshakeVector.addElement(helloMessage);
                break;

            case HandshakeMessage.serverHelloType:
                ServerHelloMessage serverHello = new ServerHelloMessage();
                offset = serverHello.decode(body, offset);
                handshakeVector.addElement(serverHello);
                break;

            case HandshakeMessage.certificateType:
                CertificateMessage certMessage = new CertificateMessage();
                offset = certMessage.decode(body, offset);
                handshakeVector.addElement(certMessage);
                break;

            case HandshakeMessage.serverKeyExchangeType:
                ServerKeyExchange serverKeyExchange = new ServerKeyExchange();
                offset = serverKeyExchange.decode(body, offset);
                handshakeVector.addElement(serverKeyExchange);
                break;

            case HandshakeMessage.certificateRequestType:
                CertificateRequestMessage certRequestMessage =
                        new CertificateRequestMessage();
                offset = certRequestMessage.decode(body, offset);
                handshakeVector.addElement(certRequestMessage);
                break;

            case HandshakeMessage.serverHelloDoneType:
                ServerHelloDoneMessage doneMessage = new ServerHelloDoneMessage();
                offset = doneMessage.decode(body, offset);
                handshakeVector.addElement(doneMessage);
                break;

            case HandshakeMessage.clientKeyExchangeType:
                ClientKeyExchangeMessage clientKeyExchange =
                        new ClientKeyExchangeMessage(messageLength);
                offset = clientKeyExchange.decode(body, offset);
                handshakeVector.addElement(clientKeyExchange);
                break;

            case HandshakeMessage.finishedType:
                FinishedMessage finishedMessage = new FinishedMessage();
                offset = finishedMessage.decode(body, offset);
                handshakeVector.addElement(finishedMessage);
                break;

            default:
                // Unknown handshake message received; skip its body.
                offset += messageLength;
                break;
            }
        }

        return handshakeVector.elements();
    }
}
