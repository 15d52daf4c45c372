package com.fenbefen.client.core.nio;

import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.socket.WrappedSocket;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

/**
 * Base socket class for non blocking IO.
 *
 */
public abstract class AbstractSocketConnector extends BaseSocketFactory {

    private SelectorRegistry selectorRegistry;
    private ChannelSessionHandler handler;

    public AbstractSocketConnector(SelectorRegistry selectorRegistry, ChannelSessionHandler handler) {
        this.selectorRegistry = selectorRegistry;
        this.handler = handler;
    }


    /**
     * Creates a socket for session layer non blocking IO, same as
     * createSocket(host, port, false).
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(host, port, false);
    }

    /**
     * Connects a channel, switches it to non blocking mode, creates the
     * session connection through the subclass and registers the channel with
     * the selector registry. The secure flag is not used here; the subclass
     * decides the kind of connection.
     */
    @Override
    public Socket createSocket(String host, int port, boolean secure) throws IOException {
        // The secure flag is ignored here; each subclass fixes plain or secure.
        InetSocketAddress connectAddr = new InetSocketAddress(host, port);
        SocketChannel channel = SocketChannel.open();

        if (bindAddress != null) {
            // A bind address is configured, so bind.
            String bindAddrStr = bindAddress.getHost();
            int bindAddrPort = bindAddress.getPort();
            InetSocketAddress bindAddr = new InetSocketAddress(bindAddrStr, bindAddrPort);
            if (bindAddr != null) {
                // bind is looked up and called reflectively. A failure is only printed, and the
                // connect below still runs, unbound.
                invokeMethod("bind", SocketChannel.class, SocketAddress.class, channel, bindAddr);
            }
        }

        try {
            // The channel is still blocking here, so connect either completes or throws before the
            // mode changes.
            channel.connect(connectAddr);

            // Must come before registration: registering a blocking channel with a selector throws
            // IllegalBlockingModeException.
            channel.configureBlocking(false);

            // Create connection objects (maybe Ssl socket layer)
            SessionConnection sessionConnection = createConnection(handler, channel, host, port);

            // Register the channel.
            selectorRegistry.register(channel, handler);

            return new WrappedSocket(channel.socket(), sessionConnection);
        }
        catch (IOException e) {
            try {
                // On a failed connect or connection setup the channel is closed. Any close error
                // is attached as suppressed, and the original exception is rethrown.
                channel.close();
            }
            catch (Throwable e2) {
                invokeMethod("addSuppressed", Throwable.class, Throwable.class, e, e2);
            }
            throw e;
        }
    }


    protected abstract SessionConnection createConnection(ChannelSessionHandler handler, SocketChannel channel, String host, int port)
            throws IOException;



    @SuppressWarnings("unchecked")
    private static void invokeMethod(String methodName, Class declaringClass, Class paramClass, Object owner, Object methodParameter) {
        invokeMethod(methodName, declaringClass, new Class[] {
                paramClass}, owner, new Object[] {
                methodParameter});
    }

    /**
     * Any exception, including a missing method, is printed and swallowed.
     */
    @SuppressWarnings("unchecked")
    private static void invokeMethod(String methodName, Class declaringClass, Class[] paramClasses, Object owner, Object[] methodParameters) {
        try {
            Method m = declaringClass.getMethod(methodName, paramClasses);
            m.invoke(owner, methodParameters);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
