package com.fenbefen.jtalk.protocol.ssl.cipher;

import com.fenbefen.security.cipher.block.BlockCipher;
import com.fenbefen.security.crypto.cipher.Cipher;
import com.fenbefen.security.digest.Digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SSL 3.0 key block, expanded from the master secret with the server random first, and cut
 * into the client and server MAC secrets, keys and IVs. The cipher gives the sizes: its block size
 * is the number of key bytes taken from the key block (5 for the export ciphers) and its key size
 * the size of the key it uses; a block cipher also takes an IV of its block length. Exportable
 * keys are widened with MD5 and their IVs come from MD5 of the randoms.
 */
public class KeyBlock
{
    private byte[] clientWriteMacKey;
    private byte[] serverWriteMacKey;
    private byte[] clientWriteKey;
    private byte[] serverWriteKey;
    private byte[] clientIv;
    private byte[] serverIv;

    public KeyBlock(MasterSecret masterSecret, HandshakeRandom clientRandom, HandshakeRandom serverRandom,
                    boolean exportable, Cipher cipher, Digest digest)
    {
        byte[] cr = clientRandom.toBytes();
        byte[] sr = serverRandom.toBytes();
        int macLength = digest.getDigestLength();
        int keyMaterial = cipher.getBlockSize();
        int keyLength = cipher.getKeySize();
        int ivLength = (cipher instanceof BlockCipher) ? ((BlockCipher) cipher).getBlockLength() : 0;

        int total = 2 * macLength + 2 * keyMaterial + (exportable ? 0 : 2 * ivLength);
        byte[] block = MasterSecret.expand(masterSecret.getMasterSecret(), sr, cr, total);

        int offset = 0;
        clientWriteMacKey = slice(block, offset, macLength);
        offset += macLength;
        serverWriteMacKey = slice(block, offset, macLength);
        offset += macLength;
        clientWriteKey = slice(block, offset, keyMaterial);
        offset += keyMaterial;
        serverWriteKey = slice(block, offset, keyMaterial);
        offset += keyMaterial;

        if (exportable) {
            clientWriteKey = slice(md5(clientWriteKey, cr, sr), 0, keyLength);
            serverWriteKey = slice(md5(serverWriteKey, sr, cr), 0, keyLength);
            clientIv = slice(md5(new byte[0], cr, sr), 0, ivLength);
            serverIv = slice(md5(new byte[0], sr, cr), 0, ivLength);
        } else {
            clientIv = slice(block, offset, ivLength);
            offset += ivLength;
            serverIv = slice(block, offset, ivLength);
        }
    }

    public byte[] getClientWriteMacKey()
    {
        return clientWriteMacKey;
    }

    public byte[] getServerWriteMacKey()
    {
        return serverWriteMacKey;
    }

    public byte[] getClientWriteKey()
    {
        return clientWriteKey;
    }

    public byte[] getServerWriteKey()
    {
        return serverWriteKey;
    }

    public byte[] getClientIv()
    {
        return clientIv;
    }

    public byte[] getServerIv()
    {
        return serverIv;
    }

    private static byte[] slice(byte[] source, int offset, int length)
    {
        byte[] result = new byte[length];
        System.arraycopy(source, offset, result, 0, length);
        return result;
    }

    private static byte[] md5(byte[] a, byte[] b, byte[] c)
    {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(a);
            md5.update(b);
            return md5.digest(c);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
