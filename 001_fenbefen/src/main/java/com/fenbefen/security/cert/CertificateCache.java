package com.fenbefen.security.cert;

import com.fenbefen.system.io.ByteUtils;

import java.util.Hashtable;

/**
 * A shared cache of certificates.
 * 
 */
public class CertificateCache {
    
    /**
     * One process-wide instance. Hashtable makes each single call synchronized.
     */
    private static CertificateCache INSTANCE = new CertificateCache();
    
    private Hashtable entries = new Hashtable();
    
    /** Creates a empty instance of this class */
    private CertificateCache() {}
    
    /** 
     * Adds a certificate to the store.
     *
     * @param certificate the certificate to store
     */
    public static void add(Certificate certificate) {
        // The key is the hex of the signature value. Adding the same certificate twice leaves one
        // entry.
        String certificateKey = ByteUtils.toHex(certificate.getSignatureValue());
        
        INSTANCE.entries.put(certificateKey, certificateKey);
    }
    
    /**
     * Returns true if the cache contains the certificate.
     *
     * @param certificate the reference certificate
     * @return true if contains this certificate
     */
    public static boolean contains(Certificate certificate) {
        String certificateKey = ByteUtils.toHex(certificate.getSignatureValue());

        // The key is stored as its own value, so a non-null result means it is present.
        return INSTANCE.entries.get(certificateKey) != null;
    }
    
}
