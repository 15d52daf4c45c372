/*
 * Connector that gives sessions an SSL transport. It asks the handler to build the transport for
 * the connected channel with the secure flag true, and NonBlockingSession answers with an
 * SslChannel.
 */
package com.fenbefen.client.core.nio;

import java.io.IOException;
import java.nio.channels.SocketChannel;

public class SecureSocketConnector extends AbstractSocketConnector {

    public SecureSocketConnector(SelectorRegistry selectorRegistry, ChannelSessionHandler handler) {
        super(selectorRegistry, handler);
    }

    @Override
    protected SessionConnection createConnection(ChannelSessionHandler handler, SocketChannel channel, String host, int port) throws IOException {
        // Non blocking SSL
        return handler.createTransport(channel, host, port, true);
    }

}
