/*
 * Turns a certificate into a multi-line text description, one field per line. Each line starts
 * with indent spaces, and each label is padded so the colons line up. Lines end with CRLF, and
 * binary fields are rendered through ByteUtils.hexDump at the given width. describe uses
 * describeWithWidth with width 28.
 */
package com.fenbefen.system.io;

import com.fenbefen.security.cert.Certificate;
import com.fenbefen.security.cert.CertificateExtension;
import com.fenbefen.security.cert.NameAttribute;

import java.text.DateFormat;
import java.util.Enumeration;

public class CertificateFormatter {

    public static String describe(Certificate cert, int indent) {
        return describeWithWidth(cert, indent, 28);
    }

	public static String describeWithWidth(Certificate cert, int indent, int width) {
        // The prefix is indent spaces; 0 gives an empty prefix, and a negative value throws
        // NegativeArraySizeException.
        byte[] indentBuffer = new byte[indent];
        ByteUtils.fillBytes((byte) ' ', indentBuffer);
        String indStr = new String(indentBuffer);
        StringBuffer buffer = new StringBuffer();
        // Prints getVersion() + 1, so a stored 2 appears as 3; the 1L makes the sum a long.
        buffer.append(indStr); buffer.append("Version                   : " + (cert.getVersion() + 1L));
        buffer.append("\r\n");
        // Print serial number
        buffer.append(indStr); buffer.append("Serialnumber              : " + cert.getSerialNumber());
        buffer.append("\r\n");
        buffer.append(indStr); buffer.append("Issuer                    :");
        buffer.append("\r\n");
        Enumeration names = cert.getIssuerAttributes();
        NameAttribute attr = null;
        while(names.hasMoreElements()) {
            attr = (NameAttribute) names.nextElement();
            // Each label is 26 characters before its ':'. An attribute name padded to 25 plus the
            // space before ':' puts the colon in that same column.
            buffer.append(indStr); buffer.append(ByteUtils.padString(attr.getOidName(), 25) + " : " + attr.getValue());
            buffer.append("\r\n");
        }
        byte[] data = cert.getIssuerUniqueId();
        // A null field prints N.A. on the label line. A present one puts CRLF after the label, so
        // its hex dump begins on the next line.
        buffer.append(indStr); buffer.append("Issuer unique identifier  : " +
        ((data == null) ? "N.A." : "\r\n" + ByteUtils.hexDump(data, width)));
        buffer.append("\r\n");
        buffer.append(indStr); buffer.append("Subject                   :");
        buffer.append("\r\n");
        names = cert.getSubjectAttributes();
        attr = null;
        while(names.hasMoreElements()) {
            attr = (NameAttribute) names.nextElement();
            buffer.append(indStr); buffer.append(ByteUtils.padString(attr.getOidName(), 25) + " : " + attr.getValue());
            buffer.append("\r\n");
        }
        data = cert.getSubjectUniqueId();
        buffer.append(indStr); buffer.append("Subject unique identifier : " +
                        ((data == null) ? "N.A." : "\r\n" + ByteUtils.hexDump(data, width)));
        buffer.append("\r\n");
        // OID components are joined with ", ", so {1, 2, 840, 113549} prints as 1, 2, 840, 113549
        // followed by CRLF.
        int[] publicKeyOid = cert.getPublicKeyOid();
        buffer.append(indStr); buffer.append("Subject Public Key OID    : ");
        for(int i = 0; i < publicKeyOid.length; i++) {
            buffer.append(publicKeyOid[i] + "");
            if(i != publicKeyOid.length - 1) {
                buffer.append(", ");
            } else {
                buffer.append("\r\n");
            }
        }
        // Print subject public key description
        buffer.append(indStr); buffer.append("Subject Public Key Desc.  : " + cert.getPublicKeyAlgorithm());
        buffer.append("\r\n");
        data = cert.getPublicKeyParams();
        buffer.append(indStr); buffer.append("Subject Public Key Parm.  : " +
                        ((data == null) ? "N.A." : "\r\n" + ByteUtils.hexDump(data, width)));
        buffer.append("\r\n");
        data = cert.getPublicKey();
        buffer.append(indStr); buffer.append("Subject Public Key        : " +
                        ((data == null) ? "N.A." : "\r\n" + ByteUtils.hexDump(data, width)));
        buffer.append("\r\n");
        try {
            // Uses FULL date style and MEDIUM time style in the default locale.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
                                                         DateFormat.MEDIUM);
            buffer.append(indStr); buffer.append("Validity not before       : " +
                                                    df.format(cert.getNotBefore()));
            buffer.append("\r\n");
            buffer.append(indStr); buffer.append("Validity not after        : " +
                                                    df.format(cert.getNotAfter()));
            buffer.append("\r\n");
        } catch (Throwable t) {
            buffer.append(indStr);
            buffer.append("Validity not before       : <not available in debug>");
            buffer.append("\r\n");
            buffer.append(indStr);
            buffer.append("Validity not after        : <not available in debug>");
            buffer.append("\r\n");
        }
        Enumeration list = null;
        CertificateExtension ext = null;
        // Print extensions
        list = cert.getExtensions();
        // The header shows N.A. when there are no extensions; otherwise the loop below adds one
        // entry per extension.
        if(!list.hasMoreElements()) {
            buffer.append(indStr);
            buffer.append("Extensions                : N.A.");
            buffer.append("\r\n");
        } else {
            buffer.append(indStr);
            buffer.append("Extensions                :");
            buffer.append("\r\n");
        }
        ext = null;
        while(list.hasMoreElements()) {
            ext = (CertificateExtension) list.nextElement();
            data = ext.getValue();
            buffer.append(indStr);
            // Each entry shows the padded name, the criticality as (true) or (false), CRLF, and
            // then the hex dump of the raw value.
            buffer.append(ByteUtils.padString(ext.getName(), 25) + " : " +
                    "(" + ext.isCritical() + ')' + "\r\n" +
                    ByteUtils.hexDump(data, width));
            buffer.append("\r\n");
        }
                // Print signature algorithm (in oid)
        int signatureOid[] = cert.getSignatureOid();
        buffer.append(indStr); buffer.append("Signature OID             : ");
        for(int i = 0; i < signatureOid.length; i++) {
            buffer.append(signatureOid[i] + "");
            if(i != signatureOid.length - 1) {
                buffer.append(", ");
            } else {
                buffer.append("\r\n");
            }
        }
        // Print signature algorithm description
        buffer.append(indStr); buffer.append("Signature Description     : " + cert.getSignatureAlgorithm());
        buffer.append("\r\n");
        data = cert.getSignatureParams();
        buffer.append(indStr); buffer.append("Signature Parameters      : " +
                        ((data == null) ? "N.A." : "\r\n" + ByteUtils.hexDump(data, width)));
        buffer.append("\r\n");
        data = cert.getSignatureValue();
        buffer.append(indStr); buffer.append("Signature                 : " +
                        ((data == null) ? "N.A." : "\r\n" + ByteUtils.hexDump(data, width)));
        buffer.append("\r\n");
        // Every line, including the last, ends with CRLF.
        return buffer.toString();
	}

}
