/*
 * Computes, stores and checks the two verification values of a finished message. The constructor
 * and verify build each value the same way. An inner digest covers the handshake messages, the
 * sender bytes, the master secret and a 0x36 pad. An outer digest then covers the master secret, a
 * 0x5c pad and the inner result. decode loads received values of 16 and 20 bytes, and verify
 * recomputes both from its inputs and compares them with the loaded values. encode writes the type
 * byte, the 3-byte length and both values.
 */
package com.fenbefen.tls.handshake;

/**
 * Container object for handshake protocol Finished message.  The data stored
 * for a Finished message is the result of applying a series of hash functions
 * to the handshake protocol messages transmitted up to that point -- it
 * is a hash of hash values.  The verification data is computed using the
 * master secret.
 *
 * <pre>
 * struct {
 *      opaque md5_hash[16];
 *      opaque sha_hash[20];
 * } Finished;
 * </pre>
 *
 * @see HandshakeMessage
 * @see com.fenbefen.tls.message.Message
 */
public class FinishedMessage extends HandshakeMessage {

    /**
     * Sizes that decode reads for the two values; their sum is the 36 returned by encodedLength.
     */
    private final static int md5Length = 16;
    private final static int sha1Length = 20;

    // Sender markers.
    public final static byte[] clientMarker = {(byte) 0x43, (byte) 0x4c,
                                               (byte) 0x4e, (byte) 0x54};
    /**
     * Like the array above, a public four-byte constant. The sender argument is hashed into both
     * inner digests, so both ends must pass the same bytes for verify to succeed.
     */
    public final static byte[] serverMarker = {(byte) 0x53, (byte) 0x52,
                                               (byte) 0x56, (byte) 0x52};

    /**
     * Null until the constructor or decode sets them; encode and verify read them.
     */
    private byte[] md5VerifyData = null;
    private byte[] sha1VerifyData = null;

    public FinishedMessage() {
    }

    public FinishedMessage(com.fenbefen.jtalk.protocol.ssl.cipher.MasterSecret secret,
            byte[] handshakeMessages, byte[] sender) {

        // Constant bytes used by hashing functions.
        byte[] pad1MD5 = new byte[48];
        byte[] pad1SHA1 = new byte[40];
        byte[] pad2MD5 = new byte[48];
        byte[] pad2SHA1 = new byte[40];
        // The first-digest pads are 48 bytes and the second-digest pads 40; the 0x36 pad goes into
        // each inner digest and the 0x5c pad into each outer one.
        com.fenbefen.system.io.ByteUtils.fillBytes((byte) 0x36, pad1MD5);
        com.fenbefen.system.io.ByteUtils.fillBytes((byte) 0x36, pad1SHA1);
        com.fenbefen.system.io.ByteUtils.fillBytes((byte) 0x5c, pad2MD5);
        com.fenbefen.system.io.ByteUtils.fillBytes((byte) 0x5c, pad2SHA1);

        byte[] masterSecret = secret.getMasterSecret();

        // Two separate digest objects from factory id 1: A computes the inner value and B the
        // outer one, so A's result can be fed into B.
        com.fenbefen.security.digest.Digest digestMD5A =
                com.fenbefen.security.digest.DigestFactory.create(1);
        com.fenbefen.security.digest.Digest digestMD5B =
                com.fenbefen.security.digest.DigestFactory.create(1);

        // Generate the MD5 verification value.

        digestMD5A.reset();
        // The update order is part of the result. verify repeats this exact order, so changing it
        // on only one side makes verification fail.
        digestMD5A.update(handshakeMessages);
        digestMD5A.update(sender);
        digestMD5A.update(masterSecret);
        digestMD5A.update(pad1MD5);

        digestMD5B.reset();
        digestMD5B.update(masterSecret);
        digestMD5B.update(pad2MD5);
        // The inner result is hashed last, after the master secret and the outer pad.
        digestMD5B.update(digestMD5A.digest());

        md5VerifyData = digestMD5B.digest();

        // Generate the SHA1 verification value.

        com.fenbefen.security.digest.Digest digestSHA1A =
                com.fenbefen.security.digest.DigestFactory.create(2);
        // The second value repeats the scheme with digests from factory id 2 and the 40-byte pads.
        com.fenbefen.security.digest.Digest digestSHA1B =
                com.fenbefen.security.digest.DigestFactory.create(2);

        digestSHA1A.reset();
        digestSHA1A.update(handshakeMessages);
        digestSHA1A.update(sender);
        digestSHA1A.update(masterSecret);
        digestSHA1A.update(pad1SHA1);

        digestSHA1B.reset();
        digestSHA1B.update(masterSecret);
        digestSHA1B.update(pad2SHA1);
        digestSHA1B.update(digestSHA1A.digest());

        sha1VerifyData = digestSHA1B.digest();
    }

    /**
     * Recomputes both values from the given inputs and compares them with those set by decode or
     * the constructor, returning true only when both match. The first value is checked first, and
     * a mismatch there returns false without checking the second.
     */
    public boolean verify(com.fenbefen.jtalk.protocol.ssl.cipher.MasterSecret secret,
            byte[] handshakeMessages, byte[] sender) {

        // Constant bytes used by hashing functions.
        byte[] pad1MD5 = new byte[48];
        byte[] pad1SHA1 = new byte[40];
        byte[] pad2MD5 = new byte[48];
        byte[] pad2SHA1 = new byte[40];
        com.fenbefen.system.io.ByteUtils.fillBytes((byte) 0x36, pad1MD5);
        com.fenbefen.system.io.ByteUtils.fillBytes((byte) 0x36, pad1SHA1);
        com.fenbefen.system.io.ByteUtils.fillBytes((byte) 0x5c, pad2MD5);
        com.fenbefen.system.io.ByteUtils.fillBytes((byte) 0x5c, pad2SHA1);

        byte[] masterSecret = secret.getMasterSecret();

        com.fenbefen.security.digest.Digest digestMD5A =
                com.fenbefen.security.digest.DigestFactory.create(1);
        com.fenbefen.security.digest.Digest digestMD5B =
                com.fenbefen.security.digest.DigestFactory.create(1);

        // Generate the MD5 verification value.
        digestMD5A.reset();
        digestMD5A.update(handshakeMessages);
        digestMD5A.update(sender);
        digestMD5A.update(masterSecret);
        digestMD5A.update(pad1MD5);
        digestMD5B.reset();
        digestMD5B.update(masterSecret);
        digestMD5B.update(pad2MD5);
        digestMD5B.update(digestMD5A.digest());

        byte[] md5Verify = digestMD5B.digest();

        // Generate the SHA1 verification value.
        com.fenbefen.security.digest.Digest digestSHA1A =
                com.fenbefen.security.digest.DigestFactory.create(2);
        com.fenbefen.security.digest.Digest digestSHA1B =
                com.fenbefen.security.digest.DigestFactory.create(2);
        digestSHA1A.reset();
        digestSHA1A.update(handshakeMessages);
        digestSHA1A.update(sender);
        digestSHA1A.update(masterSecret);
        digestSHA1A.update(pad1SHA1);
        digestSHA1B.reset();
        digestSHA1B.update(masterSecret);
        digestSHA1B.update(pad2SHA1);
        digestSHA1B.update(digestSHA1A.digest());

        byte[] sha1Verify = digestSHA1B.digest();
        if (!com.fenbefen.system.io.ByteUtils.arraysEqual(
                md5Verify, md5VerifyData)) {
            return false;
        }
        else if (!com.fenbefen.system.io.ByteUtils.arraysEqual(
                sha1Verify, sha1VerifyData)) {
            return false;
        }

        return true;
    }

    public int getType() {
        return HandshakeMessage.finishedType;
    }

    public String getName() {
        return "Finished";
    }

    public int encodedLength() {

        // 36 is for the sum of the md5Value and sha1Value sizes.
        return 36;
    }

    /**
     * The length field always says 36, so the two stored arrays must total 36 bytes for the
     * written body to match it.
     */
    public int encode(byte[] buffer, int offset) {

        // Set the type byte.
        buffer[offset++] = (byte) getType();

        // Set the length.
        int off = com.fenbefen.system.io.ByteUtils.writeLong(
                encodedLength(), buffer, offset, lengthFieldSize);

        System.arraycopy(md5VerifyData, 0, buffer, off, md5VerifyData.length);
        off += md5VerifyData.length;
        System.arraycopy(sha1VerifyData, 0, buffer, off, sha1VerifyData.length);
        off += sha1VerifyData.length;

        return off;
    }

    /**
     * Reads exactly 16 and then 20 bytes and returns offset plus 36.
     */
    public int decode(byte[] buffer, int offset) {
        md5VerifyData = new byte[FinishedMessage.md5Length];
        System.arraycopy(buffer, offset, md5VerifyData, 0, FinishedMessage.md5Length);
        offset += FinishedMessage.md5Length;
        sha1VerifyData = new byte[FinishedMessage.sha1Length];
        System.arraycopy(buffer, offset, sha1VerifyData, 0, FinishedMessage.sha1Length);
        offset += FinishedMessage.sha1Length;
        return offset;
    }
}
