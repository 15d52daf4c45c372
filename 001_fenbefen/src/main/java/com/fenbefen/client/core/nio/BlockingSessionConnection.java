/*
 * Presents an already connected socket channel as a session connection. Reads come straight from
 * the channel through an input stream adapter. Writes go through a buffered adapter and reach the
 * channel only when the buffer fills or is flushed, and close shuts the channel's socket.
 */
package com.fenbefen.client.core.nio;

import com.fenbefen.socket.SocketChannelInputStream;
import com.fenbefen.socket.SocketChannelOutputStream;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.SocketChannel;

public class BlockingSessionConnection implements SessionConnection {

    private final SocketChannel channel;
    private final InputStream input;
    private final OutputStream output;


    public BlockingSessionConnection(SocketChannel connectedChannel) {
        this.channel = connectedChannel;
        this.input = new SocketChannelInputStream(connectedChannel);
        // Bytes written here stay in the buffer until flush; NonBlockingSession flushes it when
        // the channel reports Writeable.
        this.output = new BufferedOutputStream(new SocketChannelOutputStream(connectedChannel));
    }


    /* (non-Javadoc)
     * @see com.fenbefen.client.core.nio.SessionConnection#getOutputStream()
     */
    public OutputStream getOutputStream() {
        return output;
    }

    /* (non-Javadoc)
     * @see com.fenbefen.client.core.nio.SessionConnection#getInputStream()
     */
    public InputStream getInputStream() {
        return input;
    }


    /* (non-Javadoc)
     * @see com.fenbefen.client.core.nio.SessionConnection#close()
     */
    public void close() throws IOException {
        channel.socket().close();
    }

}
