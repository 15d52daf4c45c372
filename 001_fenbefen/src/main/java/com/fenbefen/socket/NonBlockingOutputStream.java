package com.fenbefen.socket;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes only queue bytes; writeChunk sends them in write order during drain or flush.
 */
public abstract class NonBlockingOutputStream extends OutputStream {
    private List<ByteBuffer> pending = new ArrayList<ByteBuffer>();

    protected abstract void writeChunk(ByteBuffer buffer) throws IOException;

    /**
     * Writes queued buffers until one cannot be written completely.
     * Returns true once the queue is empty.
     */
    public synchronized boolean drain() throws IOException {
        while (!pending.isEmpty()) {
            ByteBuffer buffer = pending.get(0);
            writeChunk(buffer);
            if (buffer.hasRemaining()) {
                return false;
            }
            pending.remove(0);
        }
        return true;
    }

    @Override
    public synchronized void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        // Copies the caller's bytes; the array may be reused once this returns.
        pending.add(ByteBuffer.wrap(Arrays.copyOfRange(b, off, off + len)));
    }

    @Override
    public synchronized void flush() throws IOException {
        // Returns even if bytes remain queued for a later drain.
        drain();
    }
}
