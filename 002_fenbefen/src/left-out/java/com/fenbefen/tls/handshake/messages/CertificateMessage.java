/*
 * Models a handshake message that carries certificates as raw byte arrays. Its wire form is the
 * type byte, a three-byte body length, a three-byte list length and then each certificate behind
 * its own three-byte length. encode writes that whole form using getBodyLength for both length
 * fields. decode starts at the list length, so the type byte and body length must already have
 * been read, as parseMessages in HandshakeMessage does.
 */
package com.fenbefen.tls.handshake.messages;

import com.fenbefen.system.util.ByteUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 证书消息。
 */
public class CertificateMessage extends HandshakeMessage {

    private static final int CERT_LIST_LENGTH_SIZE = 3;
    private static final int CERT_LENGTH_SIZE = 3;

    private Vector<byte[]> certificates = null;

    public CertificateMessage() {
        certificates = new Vector<>();
    }

    public int getCertificateCount() {
        return certificates.size();
    }

    public byte[] getCertificate(int pos) {
        // A negative pos passes this check and makes elementAt throw.
        if (pos > certificates.size() - 1) {
            return null;
        }
        return certificates.elementAt(pos);
    }

    public void addCertificate(byte[] data) {
        certificates.addElement(data);
    }

    public Enumeration<byte[]> getCertificates() {
        return certificates.elements();
    }

    @Override
    public int getHandshakeType() {
        return HandshakeMessage.CERTIFICATE;
    }

    @Override
    public String getTypeName() {
        return "Certificate";
    }

    @Override
    public int getBodyLength() {
        int count = getCertificateCount();
        // Example: certificates of 100 and 200 bytes give 3 + (3 + 100) + (3 + 200) = 309.
        int length = CERT_LIST_LENGTH_SIZE;
        for (int i = 0; i < count; ++i) {
            length += CERT_LENGTH_SIZE;
            length += certificates.elementAt(i).length;
        }
        return length;
    }

    @Override
    public int encode(byte[] array, int pos) {
        array[pos++] = (byte) getHandshakeType();
        pos = ByteUtil.writeNumber(getBodyLength(), array, pos, LENGTH_FIELD_SIZE);

        // The list length leaves out its own three bytes: 306 in the example.
        pos = ByteUtil.writeNumber(getBodyLength() - CERT_LIST_LENGTH_SIZE, array, pos, CERT_LIST_LENGTH_SIZE);
        int count = getCertificateCount();
        for (int i = 0; i < count; ++i) {
            byte[] cert = certificates.elementAt(i);
            int length = cert.length;
            pos = ByteUtil.writeNumber(length, array, pos, CERT_LENGTH_SIZE);
            System.arraycopy(cert, 0, array, pos, length);
            pos += length;
        }

        return pos;
    }

    @Override
    public int decode(byte[] array, int pos) {
        int length = (int) ByteUtil.readNumber(array, pos, CERT_LIST_LENGTH_SIZE);
        pos += CERT_LIST_LENGTH_SIZE;
        certificates.removeAllElements();
        int i = 0;
        // i counts bytes of the list consumed, each certificate adding its length plus 3, so the
        // loop ends once i reaches the declared length; an empty list yields no certificates.
        while (i < length) {
            int lc = (int) ByteUtil.readNumber(array, pos, CERT_LENGTH_SIZE);
            pos += CERT_LENGTH_SIZE;
            // The size comes from the input; arraycopy throws if it runs past the array.
            byte[] cert = new byte[lc];
            System.arraycopy(array, pos, cert, 0, lc);
            pos += lc;
            certificates.addElement(cert);
            i = i + lc + CERT_LENGTH_SIZE;
        }
        return pos;
    }
}
