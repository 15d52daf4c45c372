/*
 * Connector that gives sessions a plain transport. After the base class connects the channel and
 * switches it to non-blocking mode, it asks the handler for a transport with the secure flag
 * false.
 */
package com.fenbefen.client.core.nio;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * Plain socket
 *
 */
public class PlainSocketConnector extends AbstractSocketConnector {

    public PlainSocketConnector(SelectorRegistry selectorRegistry, ChannelSessionHandler handler) {
        super(selectorRegistry, handler);
    }

    @Override
    protected SessionConnection createConnection(ChannelSessionHandler handler, SocketChannel channel, String host, int port) throws IOException {
        return handler.createTransport(channel, host, port, false);
    }
}
