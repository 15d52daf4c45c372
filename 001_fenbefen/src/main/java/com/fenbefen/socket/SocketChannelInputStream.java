/*
 * Feeds NonBlockingInputStream from a SocketChannel, filling its read buffer with one channel.read
 * per fill attempt.
 */
package com.fenbefen.socket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketChannelInputStream extends NonBlockingInputStream {
    private final SocketChannel channel;

    public SocketChannelInputStream(SocketChannel channel) {
        this.channel = channel;
    }

    @Override
    protected void fillBuffer(ByteBuffer buffer) throws IOException, NeedMoreDataException {
        channel.read(buffer);
    }
}
