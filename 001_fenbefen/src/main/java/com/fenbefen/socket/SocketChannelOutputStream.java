/*
 * Sends NonBlockingOutputStream's queued buffers through a SocketChannel; each chunk gets one
 * channel.write, which may leave bytes for the next drain.
 */
package com.fenbefen.socket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketChannelOutputStream extends NonBlockingOutputStream {
    private final SocketChannel channel;

    public SocketChannelOutputStream(SocketChannel channel) {
        this.channel = channel;
    }

    @Override
    protected void writeChunk(ByteBuffer buffer) throws IOException {
        channel.write(buffer);
    }
}
