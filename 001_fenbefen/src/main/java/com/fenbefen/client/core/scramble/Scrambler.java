/*
 * Static helpers for a byte-wise XOR scramble. Each byte is XORed with a key from
 * deriveKey(counter) and with a feedback value computed from the previous scrambled byte, with the
 * feedback starting at 0. Encoding takes its feedback from the output and decoding from the input,
 * so both sides see the same chain, and decoding with the same counter reverses encoding.
 */
package com.fenbefen.client.core.scramble;

/**
 * Decode/Encodes arrays of ints and bytes with a static method. 
 * The key is derived from a frame counter.
 */
public class Scrambler {

    private Scrambler() {
    }


    public static void encodeInts(int[] data, int counter) {

        int key = deriveKey(counter);

        int last = 0;

        for (int i = 0; i < data.length; i++) {
            data[i] = (data[i] ^ key) ^ last;
            last = feedback(data[i]);
        }
    }


    public static void encodeBytes(byte[] data, int counter) {
        
        encodeBytes(data, counter, 0, data.length);
    }
    
    /**
     * Scrambles in place over the range from offset to offset plus length.
     */
    public static void encodeBytes(byte[] data, int counter, final int offset, final int length) {

        int key = deriveKey(counter);

        int last = 0;

        for (int i = 0; i < length; i++) {
            data[i + offset] = (byte) ((data[i + offset] ^ key) ^ last);
            // feedback reads only the low 8 bits, so the sign of the stored byte does not change
            // the chain.
            last = feedback(data[i + offset]);
        }
    }


    public static void decodeInts(int[] data, int counter) {
        
        int key = deriveKey(counter);

        int last = 0;

        for (int i = 0; i < data.length; i++) {
            int b = data[i];
            data[i] = (byte) (b ^ last ^ key);
            // Feedback is taken from the byte as received, before decoding, to match the encoder.
            last = feedback(b);
        }
    }


    public static void decodeBytes(byte[] data, int counter) {

        int key = deriveKey(counter);

        int last = 0;

        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            data[i] = (byte) (b ^ last ^ key);
            last = feedback(b);
        }
    }


    /**
     * Combines each byte of frameCount, lowest first, through alternating feedback steps and the
     * fixed constant. The result is always within 0 to 255.
     */
    public static int deriveKey(int frameCount) {
        
        // derive the key to decode the byte stream from frame count
        return feedback(feedback(feedback(feedback(feedback(feedback(feedback((frameCount & 0xFF))
                ^ 0x55) ^ ((frameCount >>> 8) & 0xFF)) ^ 0x55) ^ ((frameCount >>> 16) & 0xFF)) ^ 0x55)
                ^ ((frameCount >>> 24) & 0xFF));
    }


    /**
     * Rotates the low 8 bits left by one: 0x81 becomes 0x03 and 0x40 becomes 0x80.
     */
    public static int feedback(int newBuffer) {
        
        // derive the current feedback from the byte just fetched
        if ((newBuffer & 0x80) == 0x80)
            return ((newBuffer & 0x7F) << 1) + 1;
        else
            return (newBuffer & 0x7F) << 1;
    }
}
