/*
 * Undoes the frame-wise scrambling one byte at a time. At the start of a frame, read pulls two
 * length bytes and then that many body bytes from the source and descrambles them. It then returns
 * the header and body one byte per call. Header and body share one feedback chain, and frameCount
 * advances after a frame's last byte so that it tracks the writer's per-flush counter.
 */
package com.fenbefen.client.core.scramble;

import java.io.IOException;
import java.io.InputStream;

public class ScrambleInputStream extends InputStream {

    /**
     * Frame index passed to deriveKey; it must stay equal to the writer's counter.
     */
    private int frameCount = 0;

    /**
     * Index of the next byte within the current frame, counting the header; 0 means a new frame
     * must be read.
     */
    private int position = 0;

    private int[] frame;
    private int[] header = new int[2];

    /**
     * Feedback from the previous scrambled byte; it carries over from the header into the body.
     */
    private int lastValue = 0;


    private final InputStream source;


    public ScrambleInputStream(InputStream in) {
        source = in;
    }


    public int read() throws IOException {
        int result = 0;

        // leading bytes are expected
        if (position == 0) {

            header[0] = source.read();
            header[1] = source.read();
            if (header[0] == -1 || header[1] == -1)
                return -1;
            // The header is descrambled before use, because its plain value gives the body length.
            descramble(header);

            int frameLength = header[0] + (header[1] << 8);

            // frame length
            frame = new int[frameLength];

            for (int i = 0; i < frameLength; i++) {
                frame[i] = source.read();
                if (frame[i] == -1)
                    return -1;
            }
            descramble(frame);

        }
        if (position < 2)
            result = header[position];
        else if (position < frame.length + 2)
            result = frame[position - 2];

        position++;

        // For a body length of 3, positions 0 to 4 are served and then position returns to 0.
        if (position == frame.length + 2) {
            // end of frame
            position = 0;
            lastValue = 0;
            frameCount++;
        }
        return result;
    }

    private void descramble(int[] buffer) {

        for (int i = 0; i < buffer.length; i++) {

            int buffered = buffer[i];

            // The scrambled byte is saved before being overwritten, because the encoder computes
            // its feedback from its own output.
            buffer[i] = buffer[i] ^ lastValue ^ Scrambler.deriveKey(frameCount);

            lastValue = Scrambler.feedback(buffered);
        }
    }
}
