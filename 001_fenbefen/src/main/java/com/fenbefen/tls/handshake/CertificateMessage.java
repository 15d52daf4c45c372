/*
 * Holds a list of certificates as opaque byte arrays and converts it to and from the handshake
 * wire form. encodedLength sizes the body as a 3-byte list length, then a 3-byte length and the
 * bytes of each entry. encode writes the type byte and the 3-byte message length ahead of that
 * body, while decode reads only the body and replaces the list.
 */
package com.fenbefen.tls.handshake;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Container object for handshake protocol Certificate message.  Certificates
 * are encoded as a vector using the format specified in TLS/SSL.
 *
 * @see HandshakeMessage
 * @see com.fenbefen.tls.message.Message
 */
public class CertificateMessage extends HandshakeMessage {

    private final static int certLengthSize = 3;
    private final static int listLengthSize = 3;
    private Vector certificates = null;

    public CertificateMessage() {
        certificates = new Vector();
    }

    public int getCertificateCount() {
        return certificates.size();
    }

    public byte[] getCertificate(int i) {
        // Only indexes past the end return null; a negative index goes on to elementAt, which
        // throws ArrayIndexOutOfBoundsException.
        if (i > certificates.size() - 1) {
            return null;
        }

        return (byte[]) certificates.elementAt(i);
    }

    public void addCertificate(byte[] certificate) {
        certificates.addElement(certificate);
    }

    public Enumeration getCertificates() {
        return certificates.elements();
    }

    public int getType() { return certificateType; }

    public String getName() { return "Certificate"; }

    /**
     * Body size without the 4-byte type and length header: for certificates of 100 and 200 bytes
     * it is 3 + (3 + 100) + (3 + 200) = 309.
     */
    public int encodedLength() {

        int certificateCount = getCertificateCount();
        int totalLength = CertificateMessage.listLengthSize;

        for (int x = 0; x < certificateCount; x++) {
            totalLength += CertificateMessage.certLengthSize;
            totalLength +=
                    ((byte[]) certificates.elementAt(x)).length;
        }

        return totalLength;
    }

    public int encode(byte[] buffer, int offset) {

        // Set the type byte.
        buffer[offset++] = (byte) getType();

        // Set the length.
        int off = com.fenbefen.system.io.ByteUtils.writeLong(
                encodedLength(), buffer, offset, lengthFieldSize);
        // The list length leaves out its own 3 bytes, so the example above writes 309 as the
        // message length and 306 here. The call returns a position 313 bytes past the start,
        // matching size().
        off = com.fenbefen.system.io.ByteUtils.writeLong(
                encodedLength() - CertificateMessage.listLengthSize, buffer, off,
                CertificateMessage.listLengthSize);

        int certificateCount = getCertificateCount();
        for (int x = 0; x < certificateCount; x++) {

            byte[] value = (byte[]) certificates.elementAt(x);
            int valueLength = value.length;

            off = com.fenbefen.system.io.ByteUtils.writeLong(valueLength,
                    buffer, off, CertificateMessage.certLengthSize);
            System.arraycopy(value, 0, buffer, off, valueLength);
            off += valueLength;
        }

        return off;
    }

    public int decode(byte[] buffer, int offset) {

        // Certificates list length.
        int certificateListLength = (int) com.fenbefen.system.io.ByteUtils.bytesToLong(
                buffer, offset, CertificateMessage.listLengthSize);
        offset += CertificateMessage.listLengthSize;

        // Clearing first makes decode replace, rather than append to, any earlier certificates.
        certificates.removeAllElements();
        int certificateLength = 0;
        // x counts list bytes consumed. With a list length of 306, entries of 100 and 200 bytes
        // move x to 103 and then to 306, which ends the loop.
        for (int x = 0; x < certificateListLength; x += (certificateLength + CertificateMessage.certLengthSize)) {
            certificateLength = (int) com.fenbefen.system.io.ByteUtils.bytesToLong(
                    buffer, offset, CertificateMessage.certLengthSize);
            offset += CertificateMessage.certLengthSize;

            byte[] value = new byte[certificateLength];
            System.arraycopy(buffer, offset, value, 0, certificateLength);
            offset += certificateLength;

            certificates.addElement(value);
        }

        return offset;
    }
}
