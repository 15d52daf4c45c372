/*
 * Stand-in for the host server: the scrambling of the JTalk data phase, written from the
 * client's scramble classes (key from a block counter, cipher feedback chain per block).
 */
package stubs.host;

final class Scrambler {

    private Scrambler() {
    }

    static int feedback(int b) {
        return ((b & 0x7F) << 1) | ((b & 0x80) >> 7);
    }

    static int key(int n) {
        return feedback(feedback(feedback(feedback(feedback(feedback(feedback(n & 0xFF)
                ^ 0x55) ^ ((n >>> 8) & 0xFF)) ^ 0x55) ^ ((n >>> 16) & 0xFF)) ^ 0x55)
                ^ ((n >>> 24) & 0xFF));
    }

    /** Scrambles one block in place: each byte is xored with the key and the feedback of the byte sent before it. */
    static void scramble(byte[] data, int counter) {
        int key = key(counter);
        int last = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ key ^ last);
            last = feedback(data[i] & 0xFF);
        }
    }

    /** Undoes {@link #scramble} on one block in place. */
    static void unscramble(byte[] data, int counter) {
        int key = key(counter);
        int last = 0;
        for (int i = 0; i < data.length; i++) {
            int c = data[i] & 0xFF;
            data[i] = (byte) (c ^ key ^ last);
            last = feedback(c);
        }
    }
}
