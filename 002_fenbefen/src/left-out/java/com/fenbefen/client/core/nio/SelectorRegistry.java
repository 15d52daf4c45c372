/*
 * Places channels under a selector with a handler, removes a handler's registration, and stops all
 * selection.
 */
package com.fenbefen.client.core.nio;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public interface SelectorRegistry {

    SelectionKey register(SocketChannel channel, ChannelSessionHandler handler);

    void unregister(ChannelSessionHandler handler);

    void shutdown() throws IOException;

}
