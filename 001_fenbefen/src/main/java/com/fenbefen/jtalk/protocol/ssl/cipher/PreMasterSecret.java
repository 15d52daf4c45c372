package com.fenbefen.jtalk.protocol.ssl.cipher;

import com.fenbefen.security.random.SecureRandomSource;
import com.fenbefen.system.io.ByteUtils;

/**
 * The RSA pre-master secret: the client version (2 bytes) and 46 random bytes.
 */
public class PreMasterSecret
{
    private byte[] secret = new byte[48];

    public PreMasterSecret(ProtocolVersion version, SecureRandomSource random)
    {
        byte[] randomBytes = new byte[46];
        random.fill(randomBytes);
        int offset = version.encode(secret, 0);
        System.arraycopy(randomBytes, 0, secret, offset, randomBytes.length);
    }

    /** Returns the 48 bytes of the secret */
    public byte[] encode()
    {
        return secret;
    }

    /** Overwrites the secret with zeros once it has been sent */
    public void wipe()
    {
        ByteUtils.fillBytes((byte) 0, secret);
    }
}
