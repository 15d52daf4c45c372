package com.fenbefen.jtalk.protocol.ssl.cipher;

import com.fenbefen.jtalk.protocol.ssl.cipher.suite.CipherSuite;
import com.fenbefen.security.cert.Certificate;

/**
 * An SSL session: its id, cipher suite, master secret and the server certificate. It may be
 * resumed by a later connection once its connection was closed with close_notify.
 */
public class ConnectionContext
{
    private boolean resumable = false;
    private LengthPrefixedBytes sessionId = new LengthPrefixedBytes();
    private CipherSuite cipherSpec = null;
    private MasterSecret masterSecret = null;
    private Certificate peerCertificate = null;

    public boolean isResumable()
    {
        return resumable;
    }

    public void setResumable(boolean resumable)
    {
        this.resumable = resumable;
    }

    public LengthPrefixedBytes getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(LengthPrefixedBytes sessionId)
    {
        this.sessionId = sessionId;
    }

    public CipherSuite getCipherSpec()
    {
        return cipherSpec;
    }

    public void setCipherSpec(CipherSuite cipherSpec)
    {
        this.cipherSpec = cipherSpec;
    }

    public MasterSecret getMasterSecret()
    {
        return masterSecret;
    }

    public void setMasterSecret(MasterSecret masterSecret)
    {
        this.masterSecret = masterSecret;
    }

    public void setPeerCertificate(Certificate peerCertificate)
    {
        this.peerCertificate = peerCertificate;
    }
}
