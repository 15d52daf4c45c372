/*
 * Models the certificate request handshake message: a list of one-byte certificate types and a
 * list of authority names held as raw bytes without their length prefixes. On the wire it is the
 * type byte, a three-byte body length, a one-byte type count with the types, then a two-byte byte
 * length of the authority section followed by each name behind a two-byte length. encode writes
 * the header itself, while decode starts at the type count and expects the caller to have read the
 * header. getBodyLength and the section total in encode sum the same fields, so both length fields
 * describe the same names.
 */
package com.fenbefen.tls.handshake.messages;

import com.fenbefen.system.util.ByteUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 证书请求消息(CertificateRequest)。
 */
public class CertificateRequestMessage extends HandshakeMessage {

    /* Length of certificate_types field */
    private static final int CERT_TYPES_LENGTH_SIZE = 1;
    /* Length of each certificate_types field */
    private static final int CERT_TYPE_SIZE = 1;
    /* Length of certificate_authorities field */
    private static final int CA_LIST_LENGTH_SIZE = 2;
    /* Length of distinguished_name field */
    private static final int CA_NAME_LENGTH_SIZE = 2;

    /**
     * Types are boxed Integers here, but encode writes each in a single byte.
     */
    private Vector<Integer> certificateTypes = new Vector<Integer>();
    /**
     * 每个元素为一个证书颁发机构的名字，不含长度字段。
     */
    private Vector<byte[]> certificateAuthorities = new Vector<byte[]>();

    public CertificateRequestMessage() {
    }

    public int getCertificateAuthorityCount() {
        return certificateAuthorities.size();
    }

    public int getCertificateTypeCount() {
        return certificateTypes.size();
    }

    /**
     * @param pos 第几个证书颁发机构
     * @return 以 DER 编码的可分辨的名字，如果pos值越界，则返回null
     */
    public byte[] getCertificateAuthority(int pos) {
        // Only the upper bound is checked; a negative pos makes elementAt throw.
        if (pos > certificateAuthorities.size() - 1) {
            return null;
        }
        return certificateAuthorities.elementAt(pos);
    }

    /**
     * 取出证书类型。
     * 
     * @param pos 第几种证书类型
     * @return 查阅 ClientCertificateType定义, 如果pos值越界，则返回-1
     */
    public int getCertificateType(int pos) {
        // As above, a negative pos throws rather than returning -1.
        if (pos > certificateTypes.size() - 1) {
            return -1;
        }
        return certificateTypes.elementAt(pos).intValue();
    }

    public void addCertificateAuthority(byte[] data) {
        certificateAuthorities.addElement(data);
    }

    public void addCertificateType(int type) {
        certificateTypes.addElement(new Integer(type));
    }

    public Enumeration<byte[]> getCertificateAuthorities() {
        return certificateAuthorities.elements();
    }

    public Enumeration<Integer> getCertificateTypes() {
        return certificateTypes.elements();
    }

    @Override
    public int getHandshakeType() {
        return HandshakeMessage.CERTIFICATE_REQUEST;
    }

    @Override
    public String getTypeName() {
        return "CertificateRequest";
    }

    @Override
    public int getBodyLength() {
        // Example: two types and names of 10 and 20 bytes give 1 + 2 + 2 + (2 + 10) + (2 + 20) =
        // 39.
        int length = CERT_TYPES_LENGTH_SIZE + certificateTypes.size() * CERT_TYPE_SIZE;
        length += CA_LIST_LENGTH_SIZE;
        int count = certificateAuthorities.size();
        for (int i = 0; i < count; i++) {
            byte[] ma = certificateAuthorities.elementAt(i);
            length += CA_NAME_LENGTH_SIZE;
            length += ma.length;
        }

        return length;
    }

    @Override
    public int encode(byte[] array, int pos) {
        array[pos++] = (byte) getHandshakeType();
        pos = ByteUtil.writeNumber(getBodyLength(), array, pos, LENGTH_FIELD_SIZE);

        // 计算证书类型段的长度
        int length = certificateTypes.size();
        // Since each type takes one byte, the type count is also the byte length of the types
        // written next.
        pos = ByteUtil.writeNumber(length, array, pos, CERT_TYPES_LENGTH_SIZE);
        for (int i = 0; i < length; i++) {
            pos = ByteUtil.writeNumber(certificateTypes.elementAt(i).intValue(), array, pos, CERT_TYPE_SIZE);
        }

        // 累计证书颁发机构段总长度
        int count = certificateAuthorities.size();
        // length is reused for the authority section's byte total, which leaves out its own
        // two-byte field: 34 in the example.
        length = 0;
        for (int i = 0; i < count; i++) {
            byte[] ma = certificateAuthorities.elementAt(i);
            length += CA_NAME_LENGTH_SIZE;
            length += ma.length;
        }
        pos = ByteUtil.writeNumber(length, array, pos, CA_LIST_LENGTH_SIZE);

        // 对证书颁发机构段编码
        for (int i = 0; i < count; i++) {
            byte[] ma = certificateAuthorities.elementAt(i);
            length = ma.length;
            // Each name gets its own two-byte length ahead of its bytes, matching the sum above.
            pos = ByteUtil.writeNumber(length, array, pos, CA_NAME_LENGTH_SIZE);
            System.arraycopy(ma, 0, array, pos, length);
            pos += length;
        }

        return pos;
    }

    @Override
    public int decode(byte[] array, int pos) {
        // The count byte gives both the number of types and the bytes they take, since each type
        // is one byte.
        int length = (int) ByteUtil.readNumber(array, pos, CERT_TYPES_LENGTH_SIZE);
        pos += CERT_TYPES_LENGTH_SIZE;

        // Both lists are cleared before filling, so after decode the message holds only what was
        // read.
        certificateTypes.removeAllElements();
        Object type = null;
        for (int i = 0; i < length; i++) {
            type = new Integer((int) ByteUtil.readNumber(array, pos, CERT_TYPE_SIZE));
            pos += CERT_TYPE_SIZE;
            certificateTypes.addElement((Integer) type);
        }

        int all = (int) ByteUtil.readNumber(array, pos, CA_LIST_LENGTH_SIZE);
        pos += CA_LIST_LENGTH_SIZE;

        certificateAuthorities.removeAllElements();
        int i0 = 0;
        // i0 counts bytes of the authority section consumed, a name plus its two-byte length each
        // time; with 34 it reaches 12, then 34, and stops after two names.
        while (i0 < all) {
            int lea = (int) ByteUtil.readNumber(array, pos, CA_NAME_LENGTH_SIZE);
            pos += CA_NAME_LENGTH_SIZE;

            // lea comes from the input; arraycopy throws if the name runs past the array.
            byte[] ca = new byte[lea];
            System.arraycopy(array, pos, ca, 0, lea);
            pos += lea;
            certificateAuthorities.addElement(ca);
            i0 = i0 + lea + CA_NAME_LENGTH_SIZE;
        }

        return pos;
    }
}
