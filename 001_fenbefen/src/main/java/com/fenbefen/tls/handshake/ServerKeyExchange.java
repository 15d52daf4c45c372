/*
 * Holds the temporary modulus and exponent and the signature as three vectors, each with a 2-byte
 * length. decode reads only the body, starting at the modulus length field, while encode first
 * writes the type byte and a length field. verifySignature rebuilds the signed params from the two
 * decoded vectors, recomputes the 36 hash bytes and compares them with the block the signature
 * opens to. toPublicKeySpec turns the same two vectors into the key that encrypts the pre-master
 * secret.
 */
package com.fenbefen.tls.handshake;

import com.fenbefen.jtalk.protocol.ssl.cipher.HandshakeRandom;
import com.fenbefen.security.asymmetric.AsymmetricCipher;
import com.fenbefen.security.asymmetric.rsa.RsaPublicKey;
import com.fenbefen.system.io.ByteUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The RSA ServerKeyExchange of the export suites: a temporary RSA key (modulus and exponent, each
 * with a 2-byte length) signed with the key of the server certificate. The signature is a PKCS#1
 * block type 1 over MD5(client random + server random + params) + SHA(the same), 36 bytes.
 */
public class ServerKeyExchange extends HandshakeMessage {

    private byte[] modulus = new byte[0];
    private byte[] exponent = new byte[0];
    private byte[] signature = new byte[0];

    public ServerKeyExchange() {
    }

    public int getType() { return serverKeyExchangeType; }

    public String getName() { return "ServerKeyExchange"; }

    public byte[] getModulus() {
        return modulus;
    }

    public byte[] getExponent() {
        return exponent;
    }

    public byte[] getSignature() {
        return signature;
    }

    public int encodedLength() {
        // The 6 counts the three 2-byte length fields. The type byte and the message length field
        // are not included, so this is the body length that encode writes.
        return 6 + modulus.length + exponent.length + signature.length;
    }

    public int encode(byte[] buffer, int offset) {
        buffer[offset++] = (byte) getType();
        int off = ByteUtils.writeLong(encodedLength(), buffer, offset, lengthFieldSize);
        off = writeVector(modulus, buffer, off);
        off = writeVector(exponent, buffer, off);
        return writeVector(signature, buffer, off);
    }

    public int decode(byte[] buffer, int offset) {
        // The offset must point at the modulus length field. Each step skips the 2-byte length and
        // then the vector it has just read.
        modulus = readVector(buffer, offset);
        offset += 2 + modulus.length;
        exponent = readVector(buffer, offset);
        offset += 2 + exponent.length;
        signature = readVector(buffer, offset);
        return offset + 2 + signature.length;
    }

    /**
     * Checks the signature of the parameters with the server certificate's key.
     */
    public boolean verifySignature(HandshakeRandom clientRandom, HandshakeRandom serverRandom,
                                   AsymmetricCipher cipher, RsaPublicKey certificateKey) {
        // The params are laid out exactly as on the wire, the modulus vector and then the exponent
        // vector, each with its length, because the hashes cover these encoded bytes.
        byte[] params = new byte[4 + modulus.length + exponent.length];
        writeVector(exponent, params, writeVector(modulus, params, 0));
        byte[] expected;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            md5.update(clientRandom.toBytes());
            md5.update(serverRandom.toBytes());
            sha.update(clientRandom.toBytes());
            sha.update(serverRandom.toBytes());
            expected = new byte[36];
            System.arraycopy(md5.digest(params), 0, expected, 0, 16);
            System.arraycopy(sha.digest(params), 0, expected, 16, 20);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 or SHA-1 is unavailable, the signature cannot be checked, so it is refused.
            return false;
        }
        byte[] block = cipher.verifyWithPublicKey(signature, certificateKey);
        // block type 1: an optional leading zero, 01, at least eight FF, 00, then the hashes
        int pos = ((block.length > 0) && (block[0] == 0)) ? 1 : 0;
        if ((pos >= block.length) || (block[pos++] != 1)) {
            return false;
        }
        int start = pos;
        while ((pos < block.length) && (block[pos] == (byte) 0xFF)) {
            pos++;
        }
        // Worked example, a 64-byte block: 00 01, then 25 bytes of FF, then 00 and 36 hash bytes.
        // pos moves to 2, the FF run ends at 27 (25 is at least 8), the 00 sits at 27 and the
        // hashes start at 28.
        if ((pos - start < 8) || (pos >= block.length) || (block[pos++] != 0)) {
            return false;
        }
        // The whole rest of the block is compared with the 36 expected bytes, so it must hold
        // exactly the hashes.
        byte[] hashes = new byte[block.length - pos];
        System.arraycopy(block, pos, hashes, 0, hashes.length);
        return ByteUtils.arraysEqual(hashes, expected);
    }

    /** The temporary key that encrypts the pre-master secret */
    public RsaPublicKey toPublicKeySpec() {
        // The sign argument 1 reads the bytes as an unsigned magnitude, so a modulus whose first
        // byte is 0x80 or more stays positive.
        return new RsaPublicKey(new BigInteger(1, modulus), new BigInteger(1, exponent));
    }

    private static byte[] readVector(byte[] buffer, int offset) {
        // Reads the 2-byte length, then copies that many bytes after it. A length running past the
        // buffer end makes arraycopy throw.
        int length = (int) ByteUtils.bytesToLong(buffer, offset, 2);
        byte[] vector = new byte[length];
        System.arraycopy(buffer, offset + 2, vector, 0, length);
        return vector;
    }

    private static int writeVector(byte[] vector, byte[] buffer, int offset) {
        // Returns the offset after the data, so calls can be chained as in encode.
        offset = ByteUtils.writeLong(vector.length, buffer, offset, 2);
        System.arraycopy(vector, 0, buffer, offset, vector.length);
        return offset + vector.length;
    }
}
