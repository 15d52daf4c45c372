package com.fenbefen.security.digest;

import com.fenbefen.system.io.ByteUtils;
import java.io.ByteArrayOutputStream;

/**
 * 安全哈希算法（Secure Hash Algorithm）
 *
 */
public class Sha1Digest extends Digest {
    private static final int HASH_LENGTH = 20;
    private ByteArrayOutputStream stream = null;

    public Sha1Digest() {
        super();
        this.buffer = new byte[HASH_LENGTH];
        stream = new ByteArrayOutputStream();
    }

    /**
     * 计算哈希值
     * @param data byte[]
     * @return byte[]
     */
    public byte[] hash(byte[] data) {
        int length;
        int remLength;     // the remaining length to pad after padding 64-bit long
        int paddedLength;  // the total length of the padded data in bits
        int fillLength;    // the length to fill
        length = data.length;

        // Same 448 mod 512 padding as MD5; 56 bytes pad to 128 bytes, two blocks.
        remLength   = 448 - (length * 8) % 512;
        remLength   = (remLength > 0) ? remLength : (remLength + 512);
        fillLength  = (remLength / 8) + 8;
        paddedLength = (length + fillLength) * 8;

        // padding to 512-bit blocks
        byte[] paddedData = new byte[length + fillLength];
        System.arraycopy(data, 0, paddedData, 0, length);
        paddedData[length] = (byte)0x80;                                                // padding to 0x80
        ByteUtils.fillBytes((byte) 0x00, paddedData, length + 1, (remLength / 8) - 1);
        // Unlike MD4 and MD5, SHA-1 stores the bit length most significant byte first, so this
        // uses writeLong rather than writeLongLE.
        ByteUtils.writeLong(length * 8, paddedData, length + remLength / 8, 8); // padding with [INT64])

        int A, B, C, D, E;
        A = 0x67452301;
        B = 0xefcdab89;
        C = 0x98badcfe;
        D = 0x10325476;
        E = 0xc3d2e1f0;

        int blockCount = paddedLength / 512;
        int[] words = new int[16 * blockCount];
        for (int i = 0; i < 16 * blockCount; i ++) {
            // Words are read most significant byte first, matching the length field.
            words[i] = (int) ByteUtils.bytesToLong(paddedData, i * 4, 4);
        }

        int AA, BB, CC, DD, EE;
        AA = BB = CC = DD = EE = 0;
        for (int i = 0; i < blockCount; i ++) {
            // A fresh 80-word schedule for each block; its first 16 words come from the block.
            int[] w = new int[80];

            // wi
            for (int s = 0; s < 16; s ++) {
                w[s] = words[i * 16 + s];
            }

            for (int s = 16; s < 80; s ++) {
                // Expansion rotates by one bit; the four taps must stay at 3, 8, 14 and 16 words
                // back.
                w[s] = rotateLeft(w[s - 16] ^ w[s - 14] ^ w[s - 8] ^ w[s - 3], 1);
            }

            AA = A; BB = B; CC = C; DD = D; EE = E;
            // t = 0 ~ 19
            for (int t = 0; t < 20; t ++) {
                int T = E + ch(B, C, D) + rotateLeft(A, 5) + w[t] + 0x5a827999;
                // Order matters: T is computed first, then each register takes its neighbour's old
                // value before that value is overwritten.
                E = D; D = C;
                C = rotateLeft(B, 30);
                B = A; A = T;
            }

            // t = 20 ~ 39
            for (int t = 20; t < 40; t ++) {
                int T = E + parity(B, C, D) + rotateLeft(A, 5) + w[t] + 0x6ed9eba1;
                E = D; D = C;
                C = rotateLeft(B, 30);
                B = A; A = T;
            }

            // t = 40 ~ 59
            for (int t = 40; t < 60; t ++) {
                int T = E + maj(B, C, D) + rotateLeft(A, 5) + w[t] + 0x8f1bbcdc;
                E = D; D = C;
                C = rotateLeft(B, 30);
                B = A; A = T;
            }

            // t = 60 ~ 79;
            for (int t = 60; t < 80; t ++) {
                int T = E + parityAlt(B, C, D) + rotateLeft(A, 5) + w[t] + 0xca62c1d6;
                E = D; D = C;
                C = rotateLeft(B, 30);
                B = A; A = T;
            }

            A = A + AA;
            B = B + BB;
            C = C + CC;
            D = D + DD;
            E = E + EE;
        }

        ByteUtils.writeLong(A, this.buffer, 0, 4);
        ByteUtils.writeLong(B, this.buffer, 4, 4);
        ByteUtils.writeLong(C, this.buffer, 8, 4);
        ByteUtils.writeLong(D, this.buffer, 12, 4);
        ByteUtils.writeLong(E, this.buffer, 16, 4);

        // Returns the shared buffer; reset() replaces it, so only a later direct hash call
        // overwrites arrays returned earlier.
        return this.buffer;
    }

    public void reset() {
        stream = new ByteArrayOutputStream();
        this.buffer = new byte[HASH_LENGTH];
    }

    public void update(byte[] input) {
        update(input, 0, input.length);
    }

    public void update(byte[] input, int offset, int length) {
        this.stream.write(input, offset, length);
    }

    public byte[] digest() {
        byte[] data = stream.toByteArray();
        reset();
        return hash(data);
    }

    public int getDigestLength() {
        return HASH_LENGTH;
    }

    public String getAlgorithm() {
        return "SHA";
    }

    // Ch(x, y, z)=(x AND y) XOR ( (NOT x) AND z)
    private int ch(int x, int y, int z) {
        // The two terms never set the same bit, so OR gives the same result as the XOR in the
        // formula.
        return (x & y) | ((~x) & z);
    }

    // parity(x, y, z) = x XOR y XOR z
    private int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    // Maj(x, y, z) = (x AND y) XOR (x AND z) XOR (y AND z)
    private int maj(int x, int y, int z) {
        // For any bit either exactly one term or all three are set, so OR agrees with XOR here.
        return (x & y) | (x & z) | (y & z);
    }

    // parity(x, y, z) = x XOR y XOR z
    private int parityAlt(int x, int y, int z) {
        // The fourth stage uses the same parity function as the second.
        return x ^ y ^ z;
    }

    // S^n(X) = (X << n) OR (X >> (32-n))

    private int rotateLeft(int x, int n) {
        return (x << n) | (x >>> (32 - n));
    }
}
