package com.fenbefen.jtalk.protocol.ssl.cipher;

import com.fenbefen.security.random.SecureRandomSource;
import com.fenbefen.system.io.ByteUtils;

/**
 * The 32-byte random value of a hello message: 4 bytes of gmt_unix_time and 28 random bytes.
 */
public class HandshakeRandom
{
    private static final int LENGTH = 32;

    private byte[] bytes = new byte[LENGTH];

    /** An empty value, to be filled by decode */
    public HandshakeRandom()
    {
    }

    public HandshakeRandom(SecureRandomSource random)
    {
        ByteUtils.writeLong(System.currentTimeMillis() / 1000, bytes, 0, 4);
        byte[] randomBytes = new byte[LENGTH - 4];
        random.fill(randomBytes);
        System.arraycopy(randomBytes, 0, bytes, 4, randomBytes.length);
    }

    public int getEncodedLength()
    {
        return LENGTH;
    }

    public int encode(byte[] buffer, int offset)
    {
        System.arraycopy(bytes, 0, buffer, offset, LENGTH);
        return offset + LENGTH;
    }

    public int decode(byte[] buffer, int offset)
    {
        System.arraycopy(buffer, offset, bytes, 0, LENGTH);
        return offset + LENGTH;
    }

    public byte[] toBytes()
    {
        return bytes;
    }
}
