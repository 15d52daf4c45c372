package com.fenbefen.client.core.scramble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ScrambleStreamTest {

    @Test
    public void framesWrittenScrambledAreReadBackInOrder() throws Exception {
        byte[] first = {3, 0, 'a', (byte) 0xF0, 'c'};
        byte[] second = {2, 0, (byte) 0x80, 0x7F};
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        ScrambleOutputStream out = new ScrambleOutputStream(wire);
        out.write(first);
        out.flush();
        out.write(second);
        out.flush();

        ScrambleInputStream in = new ScrambleInputStream(new ByteArrayInputStream(wire.toByteArray()));
        byte[] read = new byte[first.length + second.length];
        for (int i = 0; i < read.length; i++)
            read[i] = (byte) in.read();
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(first);
        expected.write(second);
        assertArrayEquals(expected.toByteArray(), read);
    }

    @Test
    public void aFrameCutShortReadsAsEndOfStream() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        ScrambleOutputStream out = new ScrambleOutputStream(wire);
        out.write(new byte[] {3, 0, 'a', 'b', 'c'});
        out.flush();
        // the connection ends after the frame's first payload byte
        byte[] cut = java.util.Arrays.copyOf(wire.toByteArray(), 3);
        assertEquals(-1, new ScrambleInputStream(new ByteArrayInputStream(cut)).read());
    }
}
