/*
 * Collects written bytes in memory and scrambles and sends them only on flush. Each flush forms
 * one frame for the reader, and the counter advances once per flush.
 */
package com.fenbefen.client.core.scramble;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ScrambleOutputStream extends FilterOutputStream {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Frame counter for the key; it must stay in step with ScrambleInputStream.frameCount.
     */
    private int counter = 0;


    public ScrambleOutputStream(OutputStream out) {
        super(out);
    }


    @Override
    public void flush() throws IOException {
        byte[] data = buffer.toByteArray();
        Scrambler.encodeBytes(data, counter);
        out.write(data);
        buffer.reset();
        out.flush();
        // An empty flush still advances the counter.
        counter++;
    }


    @Override
    public void write(int b) throws IOException {
        buffer.write(b);
    }


    /**
     * Range writes inherited from FilterOutputStream go through write(int), so they are buffered
     * too.
     */
    @Override
    public void write(byte[] b) throws IOException {
        buffer.write(b);
    }
}
