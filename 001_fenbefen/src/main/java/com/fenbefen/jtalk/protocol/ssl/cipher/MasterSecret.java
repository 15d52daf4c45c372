package com.fenbefen.jtalk.protocol.ssl.cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SSL 3.0 master secret:
 * MD5(pre + SHA("A" + pre + client random + server random)) + the same with "BB" and "CCC".
 */
public class MasterSecret
{
    private byte[] masterSecret;

    public MasterSecret(PreMasterSecret preMasterSecret, HandshakeRandom clientRandom, HandshakeRandom serverRandom)
    {
        masterSecret = expand(preMasterSecret.encode(), clientRandom.toBytes(), serverRandom.toBytes(), 48);
    }

    public byte[] getMasterSecret()
    {
        return masterSecret;
    }

    /**
     * The SSL 3.0 expansion: blocks of MD5(secret + SHA(label + secret + first + second)) with
     * the labels "A", "BB", "CCC" ..., cut to the given length.
     */
    static byte[] expand(byte[] secret, byte[] first, byte[] second, int length)
    {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] result = new byte[length];
            for (int i = 0, offset = 0; offset < length; i++) {
                byte[] label = new byte[i + 1];
                java.util.Arrays.fill(label, (byte) ('A' + i));
                sha.update(label);
                sha.update(secret);
                sha.update(first);
                sha.update(second);
                md5.update(secret);
                byte[] block = md5.digest(sha.digest());
                int count = Math.min(block.length, length - offset);
                System.arraycopy(block, 0, result, offset, count);
                offset += count;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
