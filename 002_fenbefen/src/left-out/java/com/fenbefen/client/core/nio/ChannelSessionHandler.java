/*
 * Callbacks a session offers the socket layer: building the transport for a newly connected
 * channel, and queueing ready events to run on an executor.
 */
package com.fenbefen.client.core.nio;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;

public interface ChannelSessionHandler {

    public SessionConnection createTransport(SocketChannel connectedChannel,
                                             String host, int port, boolean secure) throws IOException;

    @SuppressWarnings("javadoc")
    public void queueEvent(NonBlockingSession.SessionTask event, ExecutorService executor);

}
