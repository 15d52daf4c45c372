/*
 * Single-block DES built on the JDK's DES/ECB/NoPadding, with init creating one JDK cipher for
 * each direction. Encrypt and decrypt work only after a successful init and only on 8-byte blocks.
 * getBlockSize reports the variant, which the key block uses as its count of key bytes, while
 * getKeySize is always 8, the only key length init accepts.
 */
package com.fenbefen.security.crypto.cipher.block;

import com.fenbefen.security.cipher.block.BlockCipher;
import com.fenbefen.security.crypto.cipher.CipherException;

import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

/**
 * DES on single 8-byte blocks; a mode such as CBC does the chaining. The variant is the number
 * of secret key bytes: 8 for DES, 5 for the 40-bit export DES, whose key is widened to 8 bytes
 * before init.
 */
public class BlockCipherImpl extends BlockCipher
{
    private static final int BLOCK_LENGTH = 8;

    private int variant = BLOCK_LENGTH;
    private byte[] key = null;
    private javax.crypto.Cipher encryptor = null;
    private javax.crypto.Cipher decryptor = null;

    public void setVariant(int keyBytes)
    {
        // The value is not checked. The key block cuts this many key bytes per side, and getName
        // builds the name from it.
        variant = keyBytes;
    }

    public int getBlockLength()
    {
        return BLOCK_LENGTH;
    }

    public int getMaxKeyLength()
    {
        return BLOCK_LENGTH;
    }

    public int getKeySize()
    {
        return BLOCK_LENGTH;
    }

    /** The number of secret key bytes */
    public int getBlockSize()
    {
        return variant;
    }

    public void init(byte[] key) throws CipherException
    {
        // Init needs all 8 bytes even for the 5-byte variant, so an export key must already be
        // widened.
        if (key.length != BLOCK_LENGTH)
            throw new CipherException("DES: key length must be " + BLOCK_LENGTH);
        try {
            SecretKeySpec spec = new SecretKeySpec(key, "DES");
            encryptor = javax.crypto.Cipher.getInstance("DES/ECB/NoPadding");
            encryptor.init(javax.crypto.Cipher.ENCRYPT_MODE, spec);
            decryptor = javax.crypto.Cipher.getInstance("DES/ECB/NoPadding");
            decryptor.init(javax.crypto.Cipher.DECRYPT_MODE, spec);
        } catch (GeneralSecurityException e) {
            throw new CipherException("DES: " + e.getMessage());
        }
        this.key = key;
    }

    public byte[] getIv()
    {
        return key;
    }

    /** Encrypts one block */
    public byte[] encrypt(byte[] block) throws CipherException
    {
        return transform(encryptor, block);
    }

    /** Decrypts one block */
    public byte[] decrypt(byte[] block) throws CipherException
    {
        return transform(decryptor, block);
    }

    public String getName()
    {
        // For example, variant 5 gives "DES40" and variant 8 gives "DES".
        return (variant == BLOCK_LENGTH) ? "DES" : "DES" + (variant * 8);
    }

    private static byte[] transform(javax.crypto.Cipher cipher, byte[] block) throws CipherException
    {
        // A null cipher means init has not yet succeeded.
        if (cipher == null)
            throw new CipherException("DES: the key is not set");
        if (block.length != BLOCK_LENGTH)
            throw new CipherException("DES: block length must be " + BLOCK_LENGTH);
        try {
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new CipherException("DES: " + e.getMessage());
        }
    }
}
