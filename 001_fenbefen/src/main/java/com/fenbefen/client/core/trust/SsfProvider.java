package com.fenbefen.client.core.trust;

import java.security.Provider;

/**
 * Provider that registers the "SSF" trust manager factory, backed by a
 * signed SSF file.
 * 
 */
public class SsfProvider extends Provider {

    /**
     * Ctor.
     */
    public SsfProvider() {
        super("SSF Provider", 1.0, "SSF Provider");  
        // Maps the "SSF" trust manager factory to a class name that is loaded by name when that
        // factory is requested.
        super.setProperty("TrustManagerFactory.SSF", SsfTrustManagerFactory.class.getName());
    }
}
