package com.fenbefen.security.cert;

import com.fenbefen.system.asn1.ByteUtil;

import java.util.Hashtable;

/**
 * Process-wide record of the certificates marked as validated, keyed by their full encoding.
 * Entries are never removed.
 */
public class CertificateRegistry {

    /** Instance Member */
    private static CertificateRegistry INSTANCE = new CertificateRegistry();

    /** Store Fingerprint of registered certificates */
    private Hashtable<String, String> fingerprints = new Hashtable<String, String>();

    /**
     * Private constructor of the single registry instance.
     */
    private CertificateRegistry() {
    }

    /**
     * Registers the certificate as stored
     * 
     * @param cert certificate to register
     */
    public static void register(final CertificateInfo cert) {
        final String fingerprint = ByteUtil.bytesToString(cert.getEncoded());
        INSTANCE.fingerprints.put(fingerprint, fingerprint);
    }

    /**
     * Tests the registry for a given certificate
     * 
     * @param cert certificate registered
     * @return registration confirmed
     */
    public static boolean isRegistered(final CertificateInfo cert) {
        final String fingerprint = ByteUtil.bytesToString(cert.getEncoded());
        // The key and value are the same string, so a non-null lookup means the certificate was
        // registered.
        return (String) INSTANCE.fingerprints.get(fingerprint) != null;
    }

}
