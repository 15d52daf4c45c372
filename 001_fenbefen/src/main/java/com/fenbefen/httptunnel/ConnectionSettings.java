/*
 * Bundles the values handed to a connection: host name, SSL cipher-suite and compression-method
 * lists, protocol version, random source, session-resume flag and timeout. The constructor stores
 * each argument once, and the getters return those same references with no further logic.
 */
package com.fenbefen.httptunnel;

import com.fenbefen.jtalk.protocol.ssl.cipher.CipherSuiteList;
import com.fenbefen.jtalk.protocol.ssl.cipher.CompressionMethodList;
import com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion;
import com.fenbefen.security.random.SecureRandomSource;

public class ConnectionSettings {

	private String host = null;
	private CipherSuiteList cipherSuites = null;
	private CompressionMethodList compressionMethods = null;
	private ProtocolVersion protocolVersion = null;
	private SecureRandomSource secureRandom = null;
	private boolean sessionResumeAllowed = false;
	/**
	 * Every field gets an initial null, false or -1, but the constructor assigns all seven, so
	 * these starting values never survive construction.
	 */
	private int timeout = -1;

	public ConnectionSettings(String host,
							  CipherSuiteList cipherSuites,
							  CompressionMethodList compressionMethods,
							  ProtocolVersion	  protocolVersion,
                              SecureRandomSource secureRandom, 
                              boolean sessionResumeAllowed,
                              int timeout) {
        // No argument is checked or copied, so null lists or a null random source pass straight
        // through to readers. The list objects stay shared with the caller, so later changes to
        // them show through the getters.
        this.host = host;
        this.cipherSuites = cipherSuites;
        this.compressionMethods = compressionMethods;
        this.protocolVersion = protocolVersion;
        this.secureRandom = secureRandom;
        this.sessionResumeAllowed = sessionResumeAllowed;
        this.timeout = timeout;
	}
    
    public String getHost() {
        return host;
    }

    public CipherSuiteList getCipherSuites() {
        return cipherSuites;
    }

    public CompressionMethodList getCompressionMethods() {
        return compressionMethods;
    }

    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }
    
    public SecureRandomSource getSecureRandom() {
        return secureRandom;
    }
    
    public boolean isSessionResumeAllowed() {
        return sessionResumeAllowed;
    }
    
    /**
     * The value comes back exactly as passed in; no unit or range is enforced, so a negative value
     * such as -1 reaches the caller unchanged.
     */
    public int getTimeout() {
        return timeout;
    }
}
