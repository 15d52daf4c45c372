/*
 * Supports an SSL client connection in four ways. It recognises particular certificates by their
 * SHA-256 digests, turns a certificate chain into readable text, copies the cipher suite and chain
 * text of a live SSLSession into an AbstractJTalkSession, and checks a server name against the
 * peer certificate's common name. One MessageDigest is built in the static initializer and reused
 * by every caller, which is why isTestCertificate is synchronized and resets it before each use.
 * Both chain formatters walk from the last index down to index 0, so the peer certificate is
 * printed last.
 */
package com.fenbefen.client.core;

import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.client.core.ssl.EncodedCertificate;
import com.fenbefen.client.core.util.LocaleUtil;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.security.cert.CertificateInfo;
import com.fenbefen.system.asn1.oid.Asn1Exception;
import com.fenbefen.system.asn1.CertificateFormatter;
import com.fenbefen.system.asn1.ByteUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;
import java.util.logging.Level;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public class SecureConnectionHelper {
    /**
     * Compared against the SHA-256 digest of the full certificate bytes passed to
     * isTestCertificate.
     */
    private static final byte[] testCertificateHash = { 
        (byte) 0x96, (byte) 0xdb, (byte) 0x23, (byte) 0x2b, (byte) 0x22, (byte) 0x88, (byte) 0xd7, (byte) 0x51,
        (byte) 0xe9, (byte) 0x18, (byte) 0x19, (byte) 0x66, (byte) 0xcf, (byte) 0x1a, (byte) 0xe5, (byte) 0xf7,
        (byte) 0x72, (byte) 0x13, (byte) 0xbf, (byte) 0x67, (byte) 0xcf, (byte) 0x9b, (byte) 0xc8, (byte) 0xfa,
        (byte) 0x1f, (byte) 0xeb, (byte) 0x68, (byte) 0x1a, (byte) 0xdf, (byte) 0x3a, (byte) 0x24, (byte) 0x35
    };
    
    /**
     * Compared against the SHA-256 digest of chainBytes, which happens only when which is 2.
     */
    private static final byte[] testChainHash = { 
        (byte) 0x8e, (byte) 0x80, (byte) 0xa0, (byte) 0xe6, (byte) 0xbc, (byte) 0x4e, (byte) 0x24, (byte) 0x49,
        (byte) 0x1e, (byte) 0x25, (byte) 0x5c, (byte) 0xa1, (byte) 0xcc, (byte) 0xa8, (byte) 0x57, (byte) 0xe4
    };
    
    /**
     * A MessageDigest keeps internal state between update and digest, so this shared instance is
     * used only inside the synchronized isTestCertificate.
     */
    private static final MessageDigest sha256Digest;
    static {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        }
        catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        finally {
            // Assigning in finally gives the static final field its single assignment whether or
            // not getInstance threw; after a NoSuchAlgorithmException it holds null.
            sha256Digest = digest;
        }
    }
    
    
    /**
     * Checks the SHA-256 hashes against the known test values. With which == 1
     * only the certificate is checked, with which == 2 the chain as well.
     */
    public static synchronized boolean isTestCertificate(int which, byte[] certificateBytes, byte[] chainBytes) {
        
        // Any selector other than 1 or 2 returns false before anything is hashed.
        if (which < 1 || which > 2) {
            return false;
        }
        
        // Reset discards any input left over from an earlier call that did not finish, so the
        // digest covers only certificateBytes.
        sha256Digest.reset();
        sha256Digest.update(certificateBytes);
        byte[] hash = sha256Digest.digest();
        
        // The certificate must match first; a mismatch returns false without reading chainBytes.
        if ( !ByteUtil.areEqual(testCertificateHash, hash) ) {
            return false;
        }
        
        if (which == 2) {
            // also verify chain
            sha256Digest.reset();
            sha256Digest.update(chainBytes);
            hash = sha256Digest.digest();
            if ( !ByteUtil.areEqual(testChainHash, hash) ) {
                return false;
            }
        }
        
        return true;
    }
    
    public static String bytesToString(byte[] parameterBytes, int offset, int numberOfBytes) {
        if (parameterBytes == null) {
            return "";
        }
        
        // Each byte is written as ", (byte)0x" followed by ByteUtil.toHexString of that byte, so
        // every entry, including the first, starts with a comma. Offset plus numberOfBytes must
        // stay within the array, and a count of zero gives an empty string.
        StringBuffer text = new StringBuffer(numberOfBytes * 2);
        
        for(int i = 0; i < numberOfBytes; i++) {
            text.append(", (byte)0x");
            text.append(ByteUtil.toHexString( parameterBytes[offset + i]));
        }
        
        return text.toString();
    }

    public static String createCertificateChainText(
            Vector<CertificateInfo> certificates, String serverName) {
        StringBuilder out = new StringBuilder();
        
        out.append("Ssl Certificate chain for Client-Server connection\n");
        out.append(" \n");
        out.append("Server name : " + serverName + "\n");
        out.append(" \n");
        
        final int length = certificates.size();
        // The loop counts down, so for a chain of three the order is index 2, then 1, then the
        // peer at 0.
        for (int n = length - 1; n >= 0; n--) {
            String type;
            final CertificateInfo cert = certificates.elementAt(n);
            final byte[] issuer = cert.getIssuerEncoded();
            final byte[] subject = cert.getSubjectEncoded();
            // Position decides the label before any self-issue test, so a lone self-signed
            // certificate at index 0 is labelled Peer rather than Root.
            if (n == 0) {
                type = "Peer";
            }
            else {
                // Any other entry whose encoded issuer equals its encoded subject counts as
                // self-issued and is labelled Root.
                if (ByteUtil.areEqual(issuer, subject)) {
                    type = "Root";
                }
                else {
                    type = "Intermediate";
                }
            }
            
            out.append("--- Begin " + type + " Certificate ---\n");
            final String[] names = cert.getNames();
            // The first name goes on the Validation line and later names on aligned continuation
            // lines; a null or empty array prints OK instead.
            if (names != null && names.length != 0) {
                for (int j = 0; j < names.length; ++j) {
                    if (j == 0) {
                        out.append("Validation                : " + names[j] + "\n");
                    }
                    else {
                        out.append("                          : " + names[j] + "\n");
                    }
                }
            }
            else {
                out.append("Validation                : OK\n");
            }
            out.append(" \n");
            final String certificateDetails = CertificateFormatter.format(cert, 0);
            out.append(certificateDetails);
            out.append("--- End " + type + " Certificate ---\n");
            out.append(" \n");
        }
        
        out.append("--- End of certificate chain ---");
        
        return out.toString();
    }
    
    public static String createCertificateChainText(
            Certificate[] certificates, String serverName) {
        StringBuffer out = new StringBuffer();
        out.append("SSL Certificate chain for Client-Server connection\n");
        out.append(" \n");
        out.append("Server name : " + serverName + "\n");
        out.append(" \n");
        final int length = certificates.length;
        for (int i = length - 1; i >= 0; i--) {
            final Certificate cert = certificates[i];
            // An entry that is not an X509Certificate keeps the label Unknown even at index 0, and
            // in every case its body is the certificate's own toString output.
            String type = "Unknown";
            if(cert instanceof X509Certificate) {
                final X509Certificate x509Cert = (X509Certificate)cert;
                if (i == 0) {
                    type = "Peer";
                }
                else {
                    if (x509Cert.getIssuerDN().equals(x509Cert.getSubjectDN())) {
                        type = "Root";
                    }
                    else {
                        type = "Intermediate";
                    }
                }
            }
            
            out.append("--- Begin " + type + " Certificate ---\n");
            out.append(cert.toString());
            out.append("--- End " + type + " Certificate ---\n");
            out.append(" \n");            
            
        } 
        
        out.append("--- End of certificate chain ---");
        
        return new String(out);
    }
    
    public static void updateSSLSessionInfo(AbstractJTalkSession jtalk, SSLSession session, String serverName) {
        // The cipher text is set before the peer certificates are requested, so it is recorded
        // even when the peer is unverified.
        jtalk.setCipherSpecText("Used SSL cipher: " + session.getCipherSuite());
        try {
            jtalk.setCertificateChainText(
                    createCertificateChainText(session.getPeerCertificates(), serverName));
        }
        catch (SSLPeerUnverifiedException ex) {
            // When the peer is unverified, the chain text on jtalk is left as it was.
            ex.printStackTrace();
        }    
    }

    /**
     * Returns true if the specified server name matches what is
     * on the certificate or no server name is given, and false otherwise.
     */
    public static boolean validateCommonName(X509Certificate[] certificates, String serverName, String[] certificateNames) throws CertificateException {
        // A null or blank server name is accepted without looking at the certificates.
        if (serverName == null || serverName.trim().length() == 0) {
            return true;
        }
        
        try {
            // Only the first certificate, taken as the peer, is checked; an empty array throws
            // ArrayIndexOutOfBoundsException.
            final X509Certificate cert = certificates[0];
            final EncodedCertificate ec = new EncodedCertificate(cert);
            String name = ec.getCommonName();
            if (name == null || "".equals(name)) {
                name = "<not specified>";
            }
            boolean isOk = false;
            if (certificateNames != null && certificateNames.length > 0) {
                // certificateNames acts as an output slot: index 0 receives the name that was
                // compared, including the placeholder.
                certificateNames[0] = name;
            }
            if (name.startsWith("*.")) {
                final String host = serverName.trim();
                final String suffix = name.substring(1);
                // Requiring the host to be longer than the suffix keeps the label non-empty, so a
                // host of ".example.com" gets no wildcard match.
                if (host.length() > suffix.length()
                        && LocaleUtil.endsWithIgnoreCase(host, suffix)) {
                    final String label = host.substring(0, host.length() - suffix.length());
                    isOk = label.indexOf('.') < 0;
                }
                isOk = isOk
                        || host.equalsIgnoreCase(name.substring(2))
                        || host.equalsIgnoreCase(name);
            }
            else {
                isOk = serverName.trim().equalsIgnoreCase(name);
            }
            return isOk;
        }
        catch (Asn1Exception e) {
            // The ASN.1 failure is logged and then wrapped as a CertificateEncodingException, a
            // subclass of CertificateException, which fits the declared throws clause.
            Log.message("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE",
                    Level.SEVERE, "Unable to check certificate for CommonName mismatch");
            throw new CertificateEncodingException(
                    "Unable to check certificate for CommonName mismatch", e);
        }
    }


}
