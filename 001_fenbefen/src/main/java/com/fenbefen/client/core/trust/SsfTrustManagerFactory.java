package com.fenbefen.client.core.trust;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * Trust manager factory for the "SSF" algorithm. It delegates to the default
 * trust manager factory, initialized with the trusted root store.
 * <p>
 * This class is registered by name through {@link SsfProvider}.
 */
public class SsfTrustManagerFactory extends TrustManagerFactorySpi {
 
    /**
     * Read once when this class initializes. installProvider() is a static member here, so
     * initialization happens before it sets the default to "SSF", and the delegate uses the
     * algorithm in force before that change.
     */
    private static final String DEFAULT_ALGORITHM = TrustManagerFactory.getDefaultAlgorithm();
    
    /**
     * Shared by all instances. installProvider must set it before engineInit(KeyStore) is called.
     */
    private static TrustedKeyStore trustRootStore = null;

    private TrustManagerFactory delegate = null;

    /**
     * Ctor.
     */
    public SsfTrustManagerFactory() {
        try {
            // Obtain the default factory
            delegate = TrustManagerFactory.getInstance(DEFAULT_ALGORITHM);
        } catch (NoSuchAlgorithmException exc) {
            // Not valid, so just print the error
            exc.printStackTrace();
        }
    }

    /** 
     * @see javax.net.ssl.TrustManagerFactorySpi#engineGetTrustManagers()
     */
    protected TrustManager[] engineGetTrustManagers() {
        // Obtain the trust managers from the delegate
        return delegate.getTrustManagers();
    }
    
    /**
     * @see javax.net.ssl.TrustManagerFactorySpi#engineInit(java.security.KeyStore)
     */

    protected void engineInit(KeyStore store) throws KeyStoreException {
        // Check if using the default trustmanager, if so then merge in
        // the default cacerts
        trustRootStore.mergeFallback(store);
        // The store passed in only becomes the possible fallback; the delegate always trusts
        // trustRootStore.
        delegate.init(trustRootStore);
    }

    /**
     * @see javax.net.ssl.TrustManagerFactorySpi#engineInit(javax.net.ssl.ManagerFactoryParameters)
     */
    protected void engineInit(ManagerFactoryParameters params) throws InvalidAlgorithmParameterException {
        // Parameter-based initialization goes straight to the delegate and does not use the
        // trusted root store.
        delegate.init(params);
    }

    /**
     * Installs the trust root if one was found
     * 
     * @param ts the trusted keystore.
     */
    public static void installProvider(TrustedKeyStore ts) {
        trustRootStore = ts;
        // Counted before any mergeFallback, so only the file's own certificates make the store
        // non-empty. Security.addProvider appends the provider at the lowest priority.
        try {
            // Only install the provider when the trust root store has certificates
            if (trustRootStore.size() > 0) {
                // Register our own default algorithm
                Security.setProperty("ssl.TrustManagerFactory.algorithm", "SSF");
                // Register our custom trust manager
                Security.addProvider(new SsfProvider());
            }
        } catch (KeyStoreException exc) {
            // Keystore not initialized; the default JSSE implementation stays in use
            exc.printStackTrace();
        }
    }
}
