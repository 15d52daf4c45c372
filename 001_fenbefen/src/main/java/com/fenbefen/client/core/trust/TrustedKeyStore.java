package com.fenbefen.client.core.trust;

import com.fenbefen.jtalk.protocol.BaseException;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

/**
 * KeyStore backed by a TrustedRootStore. It keeps a typed reference so the SSF-specific calls
 * below can reach the store.
 */
public class TrustedKeyStore extends KeyStore {

    /**
     * Ctor.
     * 
     * @param in the input stream to read certificates from.
     * @param rootStore the keystore implementation backing this keystore.
     */
    public TrustedKeyStore(InputStream in, TrustedRootStore rootStore) 
    throws NoSuchAlgorithmException, CertificateException, IOException {
        // No provider is given. load() passes a null password, which the root store ignores.
        super(rootStore, null, null);
        this.rootStore = rootStore;
        
        // Loading verifies the signed file and parses its entries, and any failure escapes from
        // the constructor.
        load(in, null);
    }    

    /**
     * Find the certificates with the issuerDN
     * 
     * @param issuerDN DER encoded distinguished name of the certificate issuer   
     * @return a list of the matching certificates
     */
    public List findCertificates(byte[] issuerDN) throws BaseException {
        return rootStore.findCertificates(issuerDN);
    }
    
    /**
     * If using the JSSE truststore as a fallback, then merge here
     * 
     * @param fallback the fallback keystore.
     */
    public void mergeFallback(KeyStore fallback) {
        rootStore.mergeFallback(fallback);
    }
    
    // Reference to the actual keystore implementation 
    private final TrustedRootStore rootStore;
}
