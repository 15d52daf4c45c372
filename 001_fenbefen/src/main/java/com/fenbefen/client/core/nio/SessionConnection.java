/*
 * The transport a session sees: one output stream, one input stream, and a close that may fail
 * with an IOException.
 */
package com.fenbefen.client.core.nio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SessionConnection {

    public abstract OutputStream getOutputStream();

    public abstract InputStream getInputStream();

    public abstract void close() throws IOException;

}
