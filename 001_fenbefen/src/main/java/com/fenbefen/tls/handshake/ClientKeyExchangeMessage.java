package com.fenbefen.tls.handshake;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Container object for handshake protocol ClientKeyExchange message.  This
 * object encrypts the pre-master secret using supplied cipher and public key.
 * If using the <code>decode</code> method to instantiate, the right length
 * must be provided.
 *
 * @see HandshakeMessage
 * @see com.fenbefen.tls.message.Message
 */

public class ClientKeyExchangeMessage extends HandshakeMessage {

    private final static int preMasterSecretLength = 48;
    private final static int minimumPaddingLength = 8;

    private byte[] encryptedPreMasterSecret = null;

    public ClientKeyExchangeMessage(int length) {
        encryptedPreMasterSecret = new byte[length];
    }

    public ClientKeyExchangeMessage(com.fenbefen.jtalk.protocol.ssl.cipher.PreMasterSecret secret,
            com.fenbefen.security.asymmetric.AsymmetricKey key,
            com.fenbefen.security.asymmetric.AsymmetricCipher cipher) {

        BigInteger bi = ((com.fenbefen.security.asymmetric.rsa.RsaPublicKey) key).getModulus();
        int fixedlen = 0;
        int bitLength = bi.bitLength();
        if (bitLength == 0) {
            fixedlen = 1;
        }
        else {
            fixedlen = (bitLength - 1) / 8 + 1;
        }

        byte[] biEncodedBytes = bi.toByteArray();
        int biByteLength = biEncodedBytes.length;
        if (biByteLength > fixedlen) {
            byte[] biBytes = new byte[fixedlen];
            System.arraycopy(biEncodedBytes, biByteLength - fixedlen, biBytes, 0, fixedlen);
            biEncodedBytes = biBytes;
            biByteLength = fixedlen;
        }

        byte[] keyData = secret.encode();

        int randomByteCount = biByteLength - 3 - keyData.length;
        byte[] randomBytes = new byte[randomByteCount];
        SecureRandom secureRandom = new SecureRandom();
        for (int x = 0; x < randomBytes.length; x++) {
            do {
                randomBytes[x] = (byte) (secureRandom.nextDouble() * 255);
            }
            while (randomBytes[x] == 0);
        }

        // Prepare encoding.
        byte[] block = new byte[biByteLength];
        int off = 0;

        // Header.
        block[off++] = (byte) 0x00;
        block[off++] = (byte) 0x02;

        // Set the random non-zero bytes generated above.
        System.arraycopy(randomBytes, 0, block, off, randomByteCount);
        off += randomByteCount;

        // Delimiter.
        block[off++] = (byte) 0x00;

        // Set the pre master secret.
        System.arraycopy(keyData, 0, block, off, keyData.length);

        encryptedPreMasterSecret =
                cipher.encryptWithPublicKey(block, key);
    }

    public byte[] decryptPreMasterSecret(com.fenbefen.security.asymmetric.AsymmetricPrivateKey key,
            com.fenbefen.security.asymmetric.AsymmetricCipher cipher) {

        byte[] block = cipher.signWithPrivateKey(encryptedPreMasterSecret, key);

        // Random value used in place of a badly formatted pre-master secret.
        byte[] randomSecret = new byte[preMasterSecretLength];
        new SecureRandom().nextBytes(randomSecret);

        // The leading zero byte of the block may have been dropped.
        int off = (block.length > 0 && block[0] == (byte) 0x00) ? 1 : 0;

        // Locate the offset of the pre-master secret.
        int keyOff = block.length - preMasterSecretLength;
        boolean valid = keyOff - off >= minimumPaddingLength + 2;
        if (valid) {
            valid &= block[off] == (byte) 0x02;
            valid &= block[keyOff - 1] == (byte) 0x00;
            for (int x = off + 1; x < keyOff - 1; x++) {
                valid &= block[x] != (byte) 0x00;
            }
        }

        // Isolate the pre-master secret from the buffer.
        byte[] returnValue = new byte[preMasterSecretLength];
        if (valid) {
            System.arraycopy(block, keyOff, returnValue, 0, returnValue.length);
        }
        else {
            System.arraycopy(randomSecret, 0, returnValue, 0, returnValue.length);
        }

        return returnValue;
    }

    public int getType() { return clientKeyExchangeType; }

    public String getName() { return "ClientKeyExchange"; }

    public int encodedLength() {
        return encryptedPreMasterSecret.length;
    }

    public int encode(byte[] buffer, int offset) {

        // Set the type byte.
        buffer[offset++] = (byte) getType();

        // Set the length.
        int off = com.fenbefen.system.io.ByteUtils.writeLong(
                encodedLength(), buffer, offset, lengthFieldSize);

        System.arraycopy(encryptedPreMasterSecret, 0, buffer, off,
                encryptedPreMasterSecret.length);
        off += encryptedPreMasterSecret.length;

        return off;
    }

    public int decode(byte[] buffer, int offset) {

        int length = encryptedPreMasterSecret.length;
        System.arraycopy(buffer, offset, encryptedPreMasterSecret, 0, length);
        offset += length;

        return offset;
    }
}
