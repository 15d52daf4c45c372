/*
 * Carries the certificate types and certificate authority names of a certificate request and
 * converts them to and from the handshake wire form. Types are kept as Integer objects and written
 * as a 1-byte count followed by one byte each. Authorities are opaque byte arrays written as a
 * 2-byte list length followed by a 2-byte length and the bytes of each. encode writes the type
 * byte and the 3-byte message length before this body, while decode reads only the body and
 * replaces both lists.
 */
package com.fenbefen.tls.handshake;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Container object for handshake protocol CertificateRequest message.
 *
 * @see HandshakeMessage
 * @see com.fenbefen.tls.message.Message
 */

public class CertificateRequestMessage extends HandshakeMessage {

    private Vector certificateTypes = new Vector();
    private Vector certificateAuthorities = new Vector();

    /**
     * Field widths in bytes shared by encodedLength, encode and decode; any change must keep all
     * three in step.
     */
    private final static int typeCountSize = 1;
    private final static int typeEntrySize = 1;
    private final static int authorityLengthSize = 2;
    private final static int authorityEntryLengthSize = 2;

    public CertificateRequestMessage() {
    }

    public int getCertificateAuthorityCount() {
        return certificateAuthorities.size();
    }

    public int getCertificateTypeCount() {
        return certificateTypes.size();
    }

    public byte[] getCertificateAuthority(int i) {

        if (i > certificateAuthorities.size() - 1) {
            return null;
        }

        return (byte[]) certificateAuthorities.elementAt(i);
    }

    public int getCertificateType(int i) {

        // Past-the-end indexes return -1 instead of a type; a negative index goes on to elementAt
        // and throws.
        if (i > certificateTypes.size() - 1) {
            return -1;
        }

        return ((Integer) certificateTypes.elementAt(i)).intValue();
    }

    public void addCertificateAuthority(byte[] authority) {
        certificateAuthorities.addElement(authority);
    }

    public void addCertificateType(int type) {
        certificateTypes.addElement(new Integer(type));
    }

    public Enumeration getCertificateAuthorities() {
        return certificateAuthorities.elements();
    }

    public Enumeration getCertificateTypes() {
        return certificateTypes.elements();
    }

    public int getType() { return certificateRequestType; }

    public String getName() { return "CertificateRequest"; }

    /**
     * Body size without the 4-byte header: two types and one 50-byte authority give 1 + 2 + 2 + (2
     * + 50) = 57.
     */
    public int encodedLength() {

        int totalLength = CertificateRequestMessage.typeCountSize +
                certificateTypes.size() * typeEntrySize;

        totalLength += CertificateRequestMessage.authorityLengthSize;

        int authorityCount = certificateAuthorities.size();
        for (int x = 0; x < authorityCount; x++) {
            byte[] value =
                    (byte[]) certificateAuthorities.elementAt(x);
            int valueLength = value.length;
            totalLength += authorityEntryLengthSize;
            totalLength += valueLength;
        }

        return totalLength;
    }

    public int encode(byte[] buffer, int offset) {

        // Set the type byte.
        buffer[offset++] = (byte) getType();

        // Set the length.
        offset = com.fenbefen.system.io.ByteUtils.writeLong(
                encodedLength(), buffer, offset, lengthFieldSize);

        // Write certificate type count.
        int typeCount = certificateTypes.size();
        offset = com.fenbefen.system.io.ByteUtils.writeLong(typeCount, buffer, offset,
                CertificateRequestMessage.typeCountSize);

        for (int x = 0; x < typeCount; x++) {
            offset = com.fenbefen.system.io.ByteUtils.writeLong(
                    ((Integer) certificateTypes.elementAt(x)).intValue(),
                    buffer, offset, typeEntrySize);
        }

        // Write the certificate authorities.
        int off = 0;
        // The authority list length is summed again here, the same way encodedLength does it,
        // because it must be written before the entries. For one 50-byte authority it is 52.
        int authorityCount = certificateAuthorities.size();
        for (int x = 0; x < authorityCount; x++) {
            byte[] value =
                    (byte[]) certificateAuthorities.elementAt(x);
            int valueLength = value.length;
            off += authorityEntryLengthSize;
            off += valueLength;
        }

        // off is reused: it held the list length and now becomes the write position just after
        // that 2-byte field, continuing from offset.
        off = com.fenbefen.system.io.ByteUtils.writeLong(
                off, buffer, offset, authorityLengthSize);

        for (int x = 0; x < authorityCount; x++) {

            byte[] value =
                    (byte[]) certificateAuthorities.elementAt(x);
            int valueLength = value.length;

            off = com.fenbefen.system.io.ByteUtils.writeLong(valueLength,
                    buffer, off, authorityEntryLengthSize);
            System.arraycopy(value, 0, buffer, off, valueLength);
            off += valueLength;
        }

        // The returned position lies just past the last authority. For the example above it is 61
        // bytes after the start, equal to size().
        return off;
    }

    public int decode(byte[] buffer, int offset) {

        // Certificate types.
        int typeCount = (int) com.fenbefen.system.io.ByteUtils.bytesToLong(
                buffer, offset, CertificateRequestMessage.typeCountSize);
        offset += CertificateRequestMessage.typeCountSize;

        // Both lists are cleared before refilling, so a decode replaces the previous contents.
        certificateTypes.removeAllElements();
        for (int x = 0; x < typeCount; x++) {
            int value = (int) com.fenbefen.system.io.ByteUtils.bytesToLong(
                    buffer, offset, CertificateRequestMessage.typeEntrySize);
            offset += CertificateRequestMessage.typeEntrySize;
            certificateTypes.addElement(new Integer(value));
        }

        // Certificate authorities list length.
        int authorityListLength = (int) com.fenbefen.system.io.ByteUtils.bytesToLong(
                buffer, offset, CertificateRequestMessage.authorityLengthSize);
        offset += CertificateRequestMessage.authorityLengthSize;

        certificateAuthorities.removeAllElements();
        int authorityLength = 0;
        // x counts list bytes consumed and advances by each entry's length plus its 2-byte prefix.
        // An authority list length of 0 adds no authorities.
        for (int x = 0; x < authorityListLength; x += authorityLength + CertificateRequestMessage.authorityEntryLengthSize) {
            authorityLength = (int) com.fenbefen.system.io.ByteUtils.bytesToLong(
                    buffer, offset, CertificateRequestMessage.authorityEntryLengthSize);
            offset += CertificateRequestMessage.authorityEntryLengthSize;

            byte[] value = new byte[authorityLength];
            System.arraycopy(buffer, offset, value, 0, authorityLength);
            offset += authorityLength;

            certificateAuthorities.addElement(value);
        }

        return offset;
    }
}
