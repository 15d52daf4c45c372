package com.fenbefen.security.cert;

import com.fenbefen.client.core.trust.TrustedKeyStore;
import com.fenbefen.jtalk.net.ContentSource;
import com.fenbefen.jtalk.protocol.BaseException;
import com.fenbefen.security.digest.Digest;
import com.fenbefen.security.digest.DigestFactory;
import com.fenbefen.system.asn1.Asn1Exception;

import java.util.List;

/**
 * SecurityRegistry contains the certificates that are trusted
 *
 */
public class SecurityRegistry {

    /** The default Digest algoritm */
    private static final Digest digest = DigestFactory.create(1);

    /** Instance of trusted key store */
    private static TrustedKeyStore trustedKeyStore = null;

    /**
     * Holds only static state and is never instantiated.
     */
    private SecurityRegistry() {}

    /**
     * Defines the instance of TrustedKeyStore to be used.
     *
     * @param keyStore the new trusted key store
     */
    public static void setTrustedKeyStore(TrustedKeyStore keyStore) {
        trustedKeyStore = keyStore;
    }

    /**
     * Returns the trusted certificates found for the hash of the given data
     *
     * @param digestValue the data to hash
     * @return array of certificates, or null if none found
     */
    public static Certificate[] getCertificates(byte[] digestValue) throws BaseException {
        // The key store is searched by the hash of the data, not by the data itself.
        byte[] hash = digest.hash(digestValue);

        // Now is when TrustedKeyStore has relevance, delegating all functions above
        // Of course if no TrustedKeyStore instanced this call fails in a NullPointerException
        List list = trustedKeyStore.findCertificates(hash);
        // A null list means no match. An empty list gives an empty array, not null.
        if (list == null) {
            return null;
        }

        // Convert each element into a Certificate object
        int size = list.size();
        Certificate[] certs = new Certificate[size];
        for (int i = 0; i < size; i++) {
            ContentSource contentSource = (ContentSource)list.get(i);
            try {
                certs[i] = new Certificate(contentSource.getBytes());
            }
            catch (Asn1Exception ex) {
                // One entry that cannot be parsed fails the whole call. Only the parser's message
                // is kept.
                throw new BaseException("Unable to import trusted certificates: " + ex.getMessage());
            }
        }

        // All imported!!
        return certs;
    }

}
