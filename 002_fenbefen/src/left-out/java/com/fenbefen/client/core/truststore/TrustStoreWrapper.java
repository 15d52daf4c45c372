/*
 * Exposes a TrustedRootKeyStore as a standard KeyStore. The constructor gives the SPI to KeyStore
 * with no provider or type and loads it from the stream with a null password, which runs
 * engineLoad. matchingEntries and mergeDelegate forward to that same SPI instance, so they act on
 * the loaded data.
 */
package com.fenbefen.client.core.truststore;

import com.fenbefen.tls.cert.ClientSession;
import com.fenbefen.tls.handshake.CertificateChainException;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

public class TrustStoreWrapper extends KeyStore
{
    private final TrustedRootKeyStore roots;

    public TrustStoreWrapper(InputStream resource,TrustedRootKeyStore inner) throws NoSuchAlgorithmException, CertificateException, IOException
    {
        super(inner,null,null);

        roots=inner;

        load(resource,null);
    }

    public List<ClientSession> matchingEntries(byte[] rootFingerprint) throws CertificateChainException
    {
        return roots.matchingEntries(rootFingerprint);
    }

    public void mergeDelegate(KeyStore delegate)
    {
        roots.mergeDelegate(delegate);
    }
}
