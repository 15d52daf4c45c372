/*
 * Computes the 16-byte MD4 digest of a byte array. Callers either pass a whole array to hash, or
 * feed bytes through update into an in-memory stream and call digest, which empties the stream and
 * then hashes what was gathered. hash pads the message to whole 64-byte blocks and reads them as
 * little-endian 32-bit words. For each block it copies the words into the words field, runs three
 * rounds of sixteen steps each through round1, round2 and round3, and adds the results into the
 * chaining values A to D. The final values are then written into the buffer field, so one instance
 * keeps state between calls.
 */
package com.fenbefen.security.digest;

import com.fenbefen.system.io.ByteUtils;
import java.io.ByteArrayOutputStream;

public class Md4Digest extends Digest {
    /**
     * Serves both as the number of 32-bit words in a 64-byte block and as the byte length of the
     * output buffer.
     */
    private static final int BLOCK_SIZE = 16;
    private ByteArrayOutputStream stream = null;
    /**
     * Holds the current block's sixteen words; the round helpers index into it by k, so it must be
     * filled before each block's rounds.
     */
    private int[] words = new int[BLOCK_SIZE];

    public Md4Digest() {
        super();
        buffer = new byte[BLOCK_SIZE];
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

        // Padding in bits that leaves message plus padding 64 bits short of a 512-bit boundary;
        // for a 3-byte input, 448 - 24 = 424 bits, which is 53 bytes, and the 8 length bytes bring
        // the total to 64.
        remLength   = 448 - (length * 8) % 512;
        // A remainder of 448 or more would leave no room for the 0x80 byte, so 512 is added; a
        // 56-byte input gets 512 bits, that is 72 fill bytes and 128 bytes in all, which makes two
        // blocks.
        remLength   = (remLength > 0) ? remLength : (remLength + 512);
        fillLength  = (remLength / 8) + 8;
        paddedLength = (length + fillLength) * 8;

        // padding to 512-bit blocks
        byte[] paddedData = new byte[length + fillLength];
        System.arraycopy(data, 0, paddedData, 0, length);
        paddedData[length] = (byte)0x80;                                             // padding to 0x80

        // Count is remLength/8 - 1 because the 0x80 byte already takes the first padding byte.
        ByteUtils.fillBytes((byte) 0x00, paddedData, length + 1, (remLength / 8) - 1);

        // The offset length + remLength/8, plus 8 bytes, equals length + fillLength, so the bit
        // count ends exactly at the last byte of paddedData.
        ByteUtils.writeLongLE(length * 8, paddedData, length + remLength / 8, 8); // padding with [INT64-LE])

        int A, B, C, D, AA, BB, CC, DD;
        // Standard MD4 initial chaining values.
        A = 0x67452301;     //   01 23  45 67  89 ab cd ef
        B = 0xefcdab89;     //   fe dc  ba 98  76 54 32 10
        C = 0x98badcfe;
        D = 0x10325476;

        // paddedLength is a multiple of 512 by construction, so the division leaves no remainder.
        int blockCount = paddedLength / 512;

        int[] blocks = new int[BLOCK_SIZE * blockCount];
        for (int i = 0; i < BLOCK_SIZE * blockCount; i ++) {
            // Each group of 4 bytes becomes one int; the cast keeps the low 32 bits of the value
            // that was read.
            blocks[i] = (int) ByteUtils.bytesToLongLE(paddedData, i * 4, 4);
        }

        // Zeroed only so they are definitely assigned; each block overwrites them before they are
        // read.
        AA = BB = CC = DD = 0;

        for (int i = 0; i < blockCount; i ++) {
            for (int s = 0; s < BLOCK_SIZE; s ++) {
                words[s] = blocks[i * BLOCK_SIZE + s];
            }

            // Saves the chaining values so they can be added back after the three rounds.
            AA = A; BB = B; CC = C; DD = D;

            // round 1
            A = round1(A, B, C, D, 0, 3);    // 1
            // Round one cycles the targets A, D, C, B with shifts 3, 7, 11 and 19 over words 0 to
            // 15 in order.
            D = round1(D, A, B, C, 1, 7);    // 2
            C = round1(C, D, A, B, 2, 11);   // 3
            B = round1(B, C, D, A, 3, 19);   // 4
            A = round1(A, B, C, D, 4, 3);    // 5
            D = round1(D, A, B, C, 5, 7);    // 6
            C = round1(C, D, A, B, 6, 11);   // 7
            B = round1(B, C, D, A, 7, 19);   // 8
            A = round1(A, B, C, D, 8, 3);    // 9
            D = round1(D, A, B, C, 9, 7);    // A
            C = round1(C, D, A, B, 10, 11);  // B
            B = round1(B, C, D, A, 11, 19);  // C
            A = round1(A, B, C, D, 12, 3);   // D
            D = round1(D, A, B, C, 13, 7);   // E
            C = round1(C, D, A, B, 14, 11);  // F
            B = round1(B, C, D, A, 15, 19);  // 10

            // round 2
            A = round2(A, B, C, D, 0, 3);    // 1
            // Round two reads the words column-wise (0, 4, 8, 12, 1, 5, ...) with shifts 3, 5, 9
            // and 13.
            D = round2(D, A, B, C, 4, 5);    // 2
            C = round2(C, D, A, B, 8, 9);    // 3
            B = round2(B, C, D, A, 12, 13);  // 4
            A = round2(A, B, C, D, 1, 3);    // 5
            D = round2(D, A, B, C, 5, 5);    // 6
            C = round2(C, D, A, B, 9, 9);    // 7
            B = round2(B, C, D, A, 13, 13);  // 8
            A = round2(A, B, C, D, 2, 3);    // 9
            D = round2(D, A, B, C, 6, 5);    // A
            C = round2(C, D, A, B, 10, 9);   // B
            B = round2(B, C, D, A, 14, 13);  // C
            A = round2(A, B, C, D, 3, 3);    // D
            D = round2(D, A, B, C, 7, 5);    // E
            C = round2(C, D, A, B, 11, 9);   // F
            B = round2(B, C, D, A, 15, 13);  // 10

            // round 3
            A = round3(A, B, C, D, 0, 3);    // 1
            // Round three reads the words in the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3,
            // 11, 7, 15, with shifts 3, 9, 11 and 15.
            D = round3(D, A, B, C, 8, 9);    // 2
            C = round3(C, D, A, B, 4, 11);   // 3
            B = round3(B, C, D, A, 12, 15);  // 4
            A = round3(A, B, C, D, 2, 3);    // 5
            D = round3(D, A, B, C, 10, 9);   // 6
            C = round3(C, D, A, B, 6, 11);   // 7
            B = round3(B, C, D, A, 14, 15);  // 8
            A = round3(A, B, C, D, 1, 3);    // 9
            D = round3(D, A, B, C, 9, 9);    // A
            C = round3(C, D, A, B, 5, 11);   // B
            B = round3(B, C, D, A, 13, 15);  // C
            A = round3(A, B, C, D, 3, 3);    // D
            D = round3(D, A, B, C, 11, 9);   // E
            C = round3(C, D, A, B, 7, 11);   // F
            B = round3(B, C, D, A, 15, 15);  // 10


            // int overflow wraps mod 2^32, which is the modular addition the algorithm requires.
            A = A + AA;
            B = B + BB;
            C = C + CC;
            D = D + DD;
        }

        // A, B, C and D go to offsets 0, 4, 8 and 12, filling all 16 bytes of the buffer.
        ByteUtils.writeLongLE(A, this.buffer, 0, 4);
        ByteUtils.writeLongLE(B, this.buffer, 4, 4);
        ByteUtils.writeLongLE(C, this.buffer, 8, 4);
        ByteUtils.writeLongLE(D, this.buffer, 12, 4);

        // Returns the shared buffer; reset() replaces it, so only a later direct hash call
        // overwrites arrays returned earlier.
        return this.buffer;
    }

    /**
     * Drops every byte passed to update since the last reset or digest.
     */
    public void reset() {
        stream = new ByteArrayOutputStream();
        buffer = new byte[BLOCK_SIZE];
    }

    public void update(byte[] input) {
        // A null input throws NullPointerException at input.length.
        update(input, 0, input.length);
    }

    public void update(byte[] input, int offset, int length) {
        // The stream grows as needed; an offset and length that fall outside input make
        // ByteArrayOutputStream throw IndexOutOfBoundsException.
        stream.write(input, offset, length);
    }

    public byte[] digest() {
        // The bytes are taken before reset empties the stream, so the next message starts empty
        // and the result goes into a newly allocated buffer.
        byte[] data = stream.toByteArray();
        reset();
        return hash(data);
    }

    public int getDigestLength() {
        // Four 32-bit chaining values make 16 bytes.
        return 16;
    }

    public String getAlgorithm() {
        return "MD4";
    }

    // first round
    private int round1(int a, int b, int c, int d, int k, int s) {
        // Takes the bits of c where b is 1 and the bits of d where b is 0; round one adds no
        // constant.
        return rotateLeft(a + ((b & c) | ((~b) & d)) + words[k], s);
    }

    // second round
    private int round2(int a, int b, int c, int d, int k, int s) {
        // Majority: a bit is set when at least two of b, c and d have it set, for example b=1,
        // c=0, d=1 gives 1.
        return rotateLeft(a + ((b & ( c | d )) | (c & d)) + words[k] + 0x5a827999, s);
    }

    // third round
    private int round3(int a, int b, int c, int d, int k, int s) {
        // Bitwise parity of b, c and d, with the round-three constant added.
        return rotateLeft(a + (b ^ c ^ d) + words[k] + 0x6ed9eba1, s);
    }

    // S^n(X) = (X << n) OR (X >> (32-n))
    private int rotateLeft(int x, int n) {
        // The unsigned shift >>> keeps the sign bit from spreading; for example
        // rotateLeft(0x80000001, 3) gives 0x0000000C.
        return (x << n) | (x >>> (32 - n));
    }
}
