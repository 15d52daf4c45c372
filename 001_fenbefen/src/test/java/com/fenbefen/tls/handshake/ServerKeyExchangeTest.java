/*
 * Builds an SSL 3.0 ServerKeyExchange body by hand with JDK crypto: a temporary 512-bit RSA key as
 * two length-prefixed vectors, then a signature made with the 1024-bit certificate key.
 * ServerKeyExchange must decode the whole body and verify the signature against both handshake
 * randoms with the certificate's public key. It must also expose the temporary modulus. Once a
 * single bit of the parameters is flipped, verification must fail.
 */
package com.fenbefen.tls.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbefen.jtalk.protocol.ssl.cipher.HandshakeRandom;
import com.fenbefen.security.asymmetric.rsa.RsaCipher;
import com.fenbefen.security.asymmetric.rsa.RsaPublicKey;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.Test;

public class ServerKeyExchangeTest {

    @Test
    public void temporaryKeyIsAcceptedOnlyWithTheServersSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair certificateKey = generator.generateKeyPair();
        generator.initialize(512);
        RSAPublicKey temporary = (RSAPublicKey) generator.generateKeyPair().getPublic();
        HandshakeRandom client = random(1);
        HandshakeRandom server = random(2);

        ByteArrayOutputStream params = new ByteArrayOutputStream();
        // A modulus with its top bit set gets a leading zero byte from toByteArray, so the 512-bit
        // modulus takes 65 bytes.
        vector(params, temporary.getModulus().toByteArray());
        vector(params, temporary.getPublicExponent().toByteArray());
        ByteArrayOutputStream hashes = new ByteArrayOutputStream();
        // MD5 (16 bytes) and SHA-1 (20 bytes), each over client random, server random and params,
        // are concatenated into 36 bytes.
        for (String algorithm : new String[] {"MD5", "SHA-1"}) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(client.toBytes());
            digest.update(server.toBytes());
            hashes.write(digest.digest(params.toByteArray()));
        }
        Cipher signer = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Encrypting with the private key under PKCS#1 padding signs the 36 bytes raw, with no
        // digest identifier.
        signer.init(Cipher.ENCRYPT_MODE, certificateKey.getPrivate());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(params.toByteArray());
        vector(body, signer.doFinal(hashes.toByteArray()));

        RSAPublicKey signing = (RSAPublicKey) certificateKey.getPublic();
        RsaPublicKey signingKey = new RsaPublicKey(signing.getModulus(), signing.getPublicExponent());
        ServerKeyExchange message = new ServerKeyExchange();
        assertEquals(body.size(), message.decode(body.toByteArray(), 0));
        assertTrue(message.verifySignature(client, server, new RsaCipher(), signingKey));
        assertEquals(temporary.getModulus(), message.toPublicKeySpec().getModulus());

        byte[] tampered = body.toByteArray();
        // Byte 10 lies inside the modulus bytes (2 to 66), so the signed parameters change while
        // the signature stays the same.
        tampered[10] ^= 1;
        message.decode(tampered, 0);
        assertFalse(message.verifySignature(client, server, new RsaCipher(), signingKey));
    }

    private static HandshakeRandom random(int fill) {
        byte[] bytes = new byte[32];
        // Distinct fills make the two randoms differ, so swapping them in verifySignature would
        // change both hashes.
        java.util.Arrays.fill(bytes, (byte) fill);
        HandshakeRandom random = new HandshakeRandom();
        random.decode(bytes, 0);
        return random;
    }

    private static void vector(ByteArrayOutputStream out, byte[] data) {
        // Two-byte big-endian length; for 65 bytes it writes 0x00 0x41, and a length above 65535
        // keeps only its low 16 bits.
        out.write(data.length >> 8);
        out.write(data.length);
        out.write(data, 0, data.length);
    }
}
