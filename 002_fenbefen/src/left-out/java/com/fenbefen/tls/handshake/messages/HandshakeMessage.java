/*
 * Base type for handshake messages: it holds the type codes, reports content type 22 and a total
 * length of a four-byte header plus the body, and splits a record's data into message objects.
 * Subclasses supply the type code, name and body length, and their decode reads only the body
 * after the header that parseMessages has consumed. parseMessages walks the buffer header by
 * header, handing the position to each decoder and taking back the one it returns, so each decoder
 * must stop just past its own body for the next header to line up.
 */
package com.fenbefen.tls.handshake.messages;

import com.fenbefen.net.tls.handshake.protocol.base.HandshakeBase;
import com.fenbefen.net.tls.handshake.protocol.base.TlsRecord;
import com.fenbefen.system.util.ByteUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 定义握手协议的消息。TLS支持10种握手消息：
 *
 * <ol>
 * <li>HelloRequest
 * <li>ClientHello
 * <li>ServerHello
 * <li>Certificate
 * <li>ServerKeyExchange
 * <li>CertificateRequest
 * <li>ServerHelloDone
 * <li>CertificateVerify
 * <li>ClientKeyExchange
 * <li>Finished
 * </ol>
 */
public abstract class HandshakeMessage extends HandshakeBase {

    /**
     * CLIENT_HELLO and CLIENT_HELLO_V2 share the value 1; parseMessages tests against
     * CLIENT_HELLO.
     */
    public static final int CLIENT_HELLO = 1;
    /**
     * Size of the body length in each message header, used by subclasses when encoding.
     */
    public static final int LENGTH_FIELD_SIZE = 3;

    public static final int HELLO_REQUEST = 0;
    public static final int CLIENT_HELLO_V2 = 1;
    public static final int SERVER_HELLO = 2;
    public static final int CERTIFICATE = 11;
    public static final int SERVER_KEY_EXCHANGE = 12;
    public static final int CERTIFICATE_REQUEST = 13;
    public static final int SERVER_HELLO_DONE = 14;
    public static final int CERTIFICATE_VERIFY = 15;
    public static final int CLIENT_KEY_EXCHANGE = 16;
    public static final int FINISHED = 20;

    public abstract int getHandshakeType();

    public abstract String getTypeName();

    @Override
    public int getContentType() {
        // 22 is the TLS record content type for handshake data.
        return 22;
    }

    @Override
    public int getTotalLength() {
        // The 4 is one type byte plus the three-byte body length.
        return 4 + getBodyLength();
    }

    public static Enumeration<HandshakeMessage> parseMessages(TlsRecord rec) {
        Vector messageList = new Vector();
        int pos = 0;
        byte[] array = rec.getData();
        int len = rec.getLength();

        // 处理SSL 2.0的版本
        if (rec.getContentType() == 128) {
            ClientHello hello = new ClientHello();
            hello.decodeV2(array, pos, rec.getV2Length());
            messageList.addElement(hello);
        } else {
            // The walk stops once pos reaches the record length; a decoder returning a later
            // position also ends it.
            while (pos < len) {
                // The byte is sign-extended, so codes above 127 become negative, match no constant
                // and take the skip branch.
                int type = array[pos++];
                // Only ClientKeyExchange and the skip branch use this body length; the other
                // decoders find their end from their own fields.
                int length = (int) ByteUtil.readNumber(array, pos, 3);
                pos += 3;

                if (type == CLIENT_HELLO) {
                    ClientHello hello = new ClientHello();
                    pos = hello.decode(array, pos);
                    messageList.addElement(hello);
                } else if (type == SERVER_HELLO) {
                    ServerHello hello = new ServerHello();
                    pos = hello.decode(array, pos);
                    messageList.addElement(hello);
                } else if (type == CERTIFICATE) {
                    CertificateMessage cm = new CertificateMessage();
                    pos = cm.decode(array, pos);
                    messageList.addElement(cm);
                } else if (type == SERVER_KEY_EXCHANGE) {
                    ServerKeyExchange skx = new ServerKeyExchange();
                    pos = skx.decode(array, pos);
                    messageList.addElement(skx);
                } else if (type == CERTIFICATE_REQUEST) {
                    CertificateRequestMessage crm = new CertificateRequestMessage();
                    pos = crm.decode(array, pos);
                    messageList.addElement(crm);
                } else if (type == SERVER_HELLO_DONE) {
                    ServerHelloDone shd = new ServerHelloDone();
                    pos = shd.decode(array, pos);
                    messageList.addElement(shd);
                } else if (type == CLIENT_KEY_EXCHANGE) {
                    // ClientKeyExchange is built with the header's body length before decoding.
                    ClientKeyExchange ckx = new ClientKeyExchange(length);
                    pos = ckx.decode(array, pos);
                    messageList.addElement(ckx);
                } else if (type == FINISHED) {
                    FinishedMessage fm = new FinishedMessage();
                    pos = fm.decode(array, pos);
                    messageList.addElement(fm);
                } else {
                    // Unknown handshake message: skip its body.
                    pos += length;
                }
            }
        }

        // Messages come back in the order they appear in the record.
        return messageList.elements();
    }
}
