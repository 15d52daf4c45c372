package com.fenbefen.httptunnel;

import com.fenbefen.jtalk.protocol.ssl.cipher.CipherSuiteList;
import com.fenbefen.jtalk.protocol.ssl.cipher.CompressionMethodList;
import com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion;
import com.fenbefen.security.random.SecureRandomSource;

/**
 * Holds the values passed to the constructor. There are no setters, so each field is fixed once
 * built. Arguments are stored as given, without null or range checks.
 */
public class ConnectionSettings {

	private String host = null;
	private CipherSuiteList options = null;
	private CompressionMethodList proxy = null;
	private ProtocolVersion listener = null;
	private SecureRandomSource credentials = null;
	private boolean secure = false;
	/**
	 * The constructor always overwrites this, so it is -1 only if the caller passes -1.
	 */
	private int timeout = -1;

	public ConnectionSettings(String host,
							  CipherSuiteList options,
							  CompressionMethodList proxy,
							  ProtocolVersion	  listener,
                              SecureRandomSource credentials, 
                              boolean secure,
                              int timeout) {
        this.host = host;
        this.options = options;
        this.proxy = proxy;
        this.listener = listener;
        this.credentials = credentials;
        this.secure = secure;
        this.timeout = timeout;
	}
    
    public String getHost() {
        return host;
    }

    public CipherSuiteList getOptions() {
        return options;
    }

    public CompressionMethodList getProxy() {
        return proxy;
    }

    public ProtocolVersion getListener() {
        return listener;
    }
    
    public SecureRandomSource getCredentials() {
        return credentials;
    }
    
    public boolean isSecure() {
        return secure;
    }
    
    public int getTimeout() {
        return timeout;
    }
}
