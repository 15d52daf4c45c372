/*
 * Computes the 16-byte MD5 digest of a byte array. A whole array can go straight to hash, or bytes
 * can be gathered through update into an in-memory stream and hashed by digest, which resets the
 * instance first. hash pads the input to whole 64-byte blocks and splits it into little-endian
 * 32-bit words. It then runs four rounds of sixteen steps per block through ff, gg, hh and ii,
 * which all read the shared words field. The chaining values A to D are added back after each
 * block and finally written into the buffer field, which is the array that is returned.
 */
package com.fenbefen.security.digest;

import com.fenbefen.system.io.ByteUtils;
import java.io.ByteArrayOutputStream;

public class Md5Digest extends Digest {
    /**
     * Number of 32-bit words in one 64-byte block.
     */
    private static final int BLOCK_SIZE = 16;
    private ByteArrayOutputStream stream = null;
    /**
     * The current block's words; ff, gg, hh and ii read it by their s argument, so it is refilled
     * before each block's steps.
     */
    private int[] words = new int[BLOCK_SIZE];

    public Md5Digest() {
        super();
        buffer = new byte[16];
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

        // Bits of padding needed to reach 448 mod 512; a 10-byte input gives 448 - 80 = 368 bits,
        // that is 46 bytes, and with 8 length bytes the total is 64.
        remLength   = 448 - (length * 8) % 512;
        // When the remainder is 448 or more there is no room for the marker byte, so a full extra
        // 512 bits is added; a 60-byte input gives -32 + 512 = 480 bits, for 128 bytes in all.
        remLength   = (remLength > 0) ? remLength : (remLength + 512);
        fillLength  = (remLength / 8) + 8;
        paddedLength = (length + fillLength) * 8;

        // padding to 512-bit blocks
        byte[] paddedData = new byte[length + fillLength];
        System.arraycopy(data, 0, paddedData, 0, length);
        paddedData[length] = (byte)0x80;                                             // padding to 0x80

        // One less than remLength/8 because the 0x80 marker is the first padding byte.
        ByteUtils.fillBytes((byte) 0x00, paddedData, length + 1, (remLength / 8) - 1);

        // Places the message length in bits in the last 8 bytes of paddedData, since length +
        // remLength/8 + 8 equals the array length.
        ByteUtils.writeLongLE(length * 8, paddedData, length + remLength / 8, 8); // padding with [INT64-LE])

        int A, B, C, D, AA, BB, CC, DD;
        // Standard MD5 initial chaining values.
        A = 0x67452301;     //   01 23  45 67  89 ab cd ef
        B = 0xefcdab89;     //   fe dc  ba 98  76 54 32 10
        C = 0x98badcfe;
        D = 0x10325476;

        // Always a whole number of blocks, because the padding rounds the length up to a multiple
        // of 512 bits.
        int blockCount = paddedLength / 512;

        int[] blocks = new int[BLOCK_SIZE * blockCount];
        for (int i = 0; i < BLOCK_SIZE * blockCount; i ++) {
            // Each 4 bytes form one 32-bit word; word i comes from bytes 4i to 4i+3.
            blocks[i] = (int) ByteUtils.bytesToLongLE(paddedData, i * 4, 4);
        }

        // Zeroed only for definite assignment; they are set from A to D at the start of every
        // block.
        AA = BB = CC = DD = 0;

        for (int i = 0; i < blockCount; i ++) {
            for (int s = 0; s < BLOCK_SIZE; s ++) {
                words[s] = blocks[i * BLOCK_SIZE + s];
            }

            // Saved so that each block's result is added to the values it started from.
            AA = A; BB = B; CC = C; DD = D;

            // ff
            A = ff(A, B, C, D, 0, 7, 0xd76aa478);   // 1
            // Round one: word indices 0 to 15 in order, shifts 7, 12, 17 and 22, with a distinct
            // 32-bit constant for each step.
            D = ff(D, A, B, C, 1, 12, 0xe8c7b756);  // 2
            C = ff(C, D, A, B, 2, 17, 0x242070db);  // 3
            B = ff(B, C, D, A, 3, 22, 0xc1bdceee);  // 4
            A = ff(A, B, C, D, 4, 7, 0xf57c0faf);   // 5
            D = ff(D, A, B, C, 5, 12, 0x4787c62a);  // 6
            C = ff(C, D, A, B, 6, 17, 0xa8304613);  // 7
            B = ff(B, C, D, A, 7, 22, 0xfd469501);  // 8
            A = ff(A, B, C, D, 8, 7, 0x698098d8);   // 9
            D = ff(D, A, B, C, 9, 12, 0x8b44f7af);  // A
            C = ff(C, D, A, B, 10, 17, 0xffff5bb1); // B
            B = ff(B, C, D, A, 11, 22, 0x895cd7be); // C
            A = ff(A, B, C, D, 12, 7, 0x6b901122);  // D
            D = ff(D, A, B, C, 13, 12, 0xfd987193); // E
            C = ff(C, D, A, B, 14, 17, 0xa679438e); // F
            B = ff(B, C, D, A, 15, 22, 0x49b40821); // 10

            // gg
            A = gg(A, B, C, D, 1, 5, 0xf61e2562);   // 11
            // Round two: the word index steps by 5 mod 16 starting at 1, with shifts 5, 9, 14 and
            // 20.
            D = gg(D, A, B, C, 6, 9, 0xc040b340);   // 12
            C = gg(C, D, A, B, 11, 14, 0x265e5a51); // 13
            B = gg(B, C, D, A, 0, 20, 0xe9b6c7aa);  // 14
            A = gg(A, B, C, D, 5, 5, 0xd62f105d);   // 15
            D = gg(D, A, B, C, 10, 9, 0x02441453);  // 16
            C = gg(C, D, A, B, 15, 14, 0xd8a1e681); // 17
            B = gg(B, C, D, A, 4, 20, 0xe7d3fbc8);  // 18
            A = gg(A, B, C, D, 9, 5, 0x21e1cde6);   // 19
            D = gg(D, A, B, C, 14, 9, 0xc33707d6);  // 1A
            C = gg(C, D, A, B, 3, 14, 0xf4d50d87);  // 1B
            B = gg(B, C, D, A, 8, 20, 0x455a14ed);  // 1C
            A = gg(A, B, C, D, 13, 5, 0xa9e3e905);  // 1D
            D = gg(D, A, B, C, 2, 9, 0xfcefa3f8);   // 1E
            C = gg(C, D, A, B, 7, 14, 0x676f02d9);  // 1F
            B = gg(B, C, D, A, 12, 20, 0x8d2a4c8a); // 20

            // hh
            A = hh(A, B, C, D, 5, 4, 0xfffa3942);   // 21
            // Round three: the word index steps by 3 mod 16 starting at 5, with shifts 4, 11, 16
            // and 23.
            D = hh(D, A, B, C, 8, 11, 0x8771f681);  // 22
            C = hh(C, D, A, B, 11, 16, 0x6d9d6122); // 23
            B = hh(B, C, D, A, 14, 23, 0xfde5380c); // 24
            A = hh(A, B, C, D, 1, 4, 0xa4beea44);   // 25
            D = hh(D, A, B, C, 4, 11, 0x4bdecfa9);  // 26
            C = hh(C, D, A, B, 7, 16, 0xf6bb4b60);  // 27
            B = hh(B, C, D, A, 10, 23, 0xbebfbc70); // 28
            A = hh(A, B, C, D, 13, 4, 0x289b7ec6);  // 29
            D = hh(D, A, B, C, 0, 11, 0xeaa127fa);  // 2A
            C = hh(C, D, A, B, 3, 16, 0xd4ef3085);  // 2B
            B = hh(B, C, D, A, 6, 23, 0x04881d05);  // 2C
            A = hh(A, B, C, D, 9, 4, 0xd9d4d039);   // 2D
            D = hh(D, A, B, C, 12, 11, 0xe6db99e5); // 2E
            C = hh(C, D, A, B, 15, 16, 0x1fa27cf8); // 2F
            B = hh(B, C, D, A, 2, 23, 0xc4ac5665);  // 30

            // ii
            A = ii(A, B, C, D, 0, 6, 0xf4292244);   // 31
            // Round four: the word index steps by 7 mod 16 starting at 0, with shifts 6, 10, 15
            // and 21.
            D = ii(D, A, B, C, 7, 10, 0x432aff97);  // 32
            C = ii(C, D, A, B, 14, 15, 0xab9423a7); // 33
            B = ii(B, C, D, A, 5, 21, 0xfc93a039);  // 34
            A = ii(A, B, C, D, 12, 6, 0x655b59c3);  // 35
            D = ii(D, A, B, C, 3, 10, 0x8f0ccc92);  // 36
            C = ii(C, D, A, B, 10, 15, 0xffeff47d); // 37
            B = ii(B, C, D, A, 1, 21, 0x85845dd1);  // 38
            A = ii(A, B, C, D, 8, 6, 0x6fa87e4f);   // 39
            D = ii(D, A, B, C, 15, 10, 0xfe2ce6e0); // 3A
            C = ii(C, D, A, B, 6, 15, 0xa3014314);  // 3B
            B = ii(B, C, D, A, 13, 21, 0x4e0811a1); // 3C
            A = ii(A, B, C, D, 4, 6, 0xf7537e82);   // 3D
            D = ii(D, A, B, C, 11, 10, 0xbd3af235); // 3E
            C = ii(C, D, A, B, 2, 15, 0x2ad7d2bb);  // 3F
            B = ii(B, C, D, A, 9, 21, 0xeb86d391);  // 40

            // Sums wrap mod 2^32 through int overflow, as the algorithm expects.
            A = A + AA;
            B = B + BB;
            C = C + CC;
            D = D + DD;
        }

        // The output is A, B, C and D written 4 bytes each at offsets 0, 4, 8 and 12.
        ByteUtils.writeLongLE(A, this.buffer, 0, 4);
        ByteUtils.writeLongLE(B, this.buffer, 4, 4);
        ByteUtils.writeLongLE(C, this.buffer, 8, 4);
        ByteUtils.writeLongLE(D, this.buffer, 12, 4);

        // The buffer field itself is returned. digest calls reset before hash, so each digest
        // result is a new array, while repeated direct hash calls write into and return the same
        // array.
        return this.buffer;
    }

    public void reset() {
        // Any bytes gathered by update are dropped and the output goes to a new array.
        buffer = new byte[16];
        stream = new ByteArrayOutputStream();
    }

    public void update(byte[] input) {
        // A null input throws NullPointerException at input.length.
        update(input, 0, input.length);
    }

    public void update(byte[] input, int offset, int length) {
        // ByteArrayOutputStream throws IndexOutOfBoundsException when offset and length do not fit
        // inside input.
        stream.write(input, offset, length);
    }

    public byte[] digest() {
        // The gathered bytes are copied out before reset, then hashed; with no prior update this
        // hashes an empty array, which is one all-padding block.
        byte[] data = stream.toByteArray();
        reset();
        return hash(data);
    }

    public int getDigestLength() {
        // Four 32-bit chaining values give 16 bytes.
        return 16;
    }

    public String getAlgorithm() {
        return "MD5";
    }

    private int ff(int a, int b, int c, int d, int s, int cnt, int tplus) {
        // s is the word index and cnt the rotate count; F takes bits of c where b is set and bits
        // of d elsewhere, and the rotated sum is added to b.
        return b + rotateLeft(a + ((b & c) | ( ~b ) & d) + words[s] + tplus, cnt);
    }

    private int gg(int a, int b, int c, int d, int s, int cnt, int tplus) {
        // G takes bits of b where d is set and bits of c where d is clear.
        return b + rotateLeft(a + ((b & d) | (c & (~d))) + words[s] + tplus, cnt);
    }

    private int hh(int a, int b, int c, int d, int s, int cnt, int tplus) {
        // H is the bitwise parity of b, c and d.
        return b + rotateLeft(a + (b ^ c ^ d) + words[s] + tplus, cnt);
    }

    private int ii(int a, int b, int c, int d, int s, int cnt, int tplus) {
        return b + rotateLeft(a + (c ^ (b | (~d))) + words[s] + tplus, cnt);
    }

    // S^n(X) = (X << n) OR (X >> (32-n))
    private int rotateLeft(int x, int n) {
        // Uses >>> so the high bits come back in at the low end without sign extension;
        // rotateLeft(0x80000001, 7) gives 0x000000C0.
        return (x << n) | (x >>> (32 - n));
    }
}
