/*
 * Presents an existing Socket together with its SessionConnection as a TunnelSocket. Data streams
 * and closing go through the connection, while addresses, ports, the channel and socket options
 * are read from or applied to the wrapped socket. Callers therefore read and write the
 * connection's streams, not the raw socket's.
 */
package com.fenbefen.socket;

import com.fenbefen.client.core.nio.SessionConnection;
import com.fenbefen.httptunnel.TunnelSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

public class WrappedSocket extends TunnelSocket {
    private Socket socket;
    private final SessionConnection connection;

    public WrappedSocket(Socket socket, SessionConnection connection) {
        this.socket = socket;
        this.connection = connection;
    }

    @Override
    public synchronized void close() throws IOException {
        // Only the connection is closed here; whether the wrapped socket closes is left to the
        // connection's close.
        connection.close();
    }

    @Override
    public SocketChannel getChannel() {
        return socket.getChannel();
    }

    @Override
    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Comes from the connection, not socket.getInputStream(); getOutputStream does the same.
        return connection.getInputStream();
    }

    @Override
    public InetAddress getLocalAddress() {
        return socket.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        return socket.getLocalPort();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public int getPort() {
        return socket.getPort();
    }

    @Override
    public int getSoLinger() throws SocketException {
        return socket.getSoLinger();
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
        return socket.getSoTimeout();
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
        return socket.getTcpNoDelay();
    }

    @Override
    public void setSoLinger(boolean on, int seconds) throws SocketException {
        // Skipped once the socket is closed, so Socket's SocketException for a closed socket is
        // not raised here; the other setters pass straight through.
        if (!socket.isClosed()) {
            socket.setSoLinger(on, seconds);
        }
    }

    @Override
    public synchronized void setSoTimeout(int milliseconds) throws SocketException {
        socket.setSoTimeout(milliseconds);
    }

    @Override
    public void setTcpNoDelay(boolean b) throws SocketException {
        socket.setTcpNoDelay(b);
    }

    @Override
    public Socket getSocket() {
        // Exposes the raw socket, whose own streams bypass the connection.
        return socket;
    }

    @Override
    public String getName() {
        return "WrappedSocket";
    }
}
