package com.fenbefen.httptunnel;

import com.fenbefen.system.buffer.PipeBuffer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

/**
 * The input stream of an HttpSocket: reads the blocks that the tunnel thread writes into a
 * PipeBuffer. End of stream is reached once the pipe is closed and drained.
 */
public class SocketInputStream extends HttpTunnelInputStream {

  /** Interval in which a read without timeout looks whether the pipe was closed. */
  private static final int CLOSE_CHECK_INTERVAL = 500;

  private PipeBuffer handle = null;

  private HttpSocket socket = null;

  private byte[] block = null;

  private int position = 0;

  private int timeout = 0;

  public SocketInputStream(PipeBuffer handle, HttpSocket socket) {
    this.handle = handle;
    this.socket = socket;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public int getTimeout() {
    return timeout;
  }

  /** Passes the flag on to the socket's tunnel thread. */
  public void setBlocking(boolean value) {
    socket.setBlocking(value);
  }

  /**
   * Makes a block with unread bytes current. Returns false at end of stream.
   */
  private boolean fill() throws IOException {
    if ((block != null) && (position < block.length)) {
      return true;
    }
    block = null;
    position = 0;
    long waited = 0;
    while (block == null) {
      block = handle.read(false, 0);
      if (block != null) {
        break;
      }
      if (handle.isClosed()) {
        return false;
      }
      if ((timeout > 0) && (waited >= timeout)) {
        throw new SocketTimeoutException("Read timed out");
      }
      long wait = (timeout > 0) ? Math.min(CLOSE_CHECK_INTERVAL, timeout - waited) : CLOSE_CHECK_INTERVAL;
      try {
        block = handle.read(true, wait);
      } catch (InterruptedIOException e) {
        // no data within the interval, unless the thread was interrupted
        if (Thread.currentThread().isInterrupted()) {
          throw e;
        }
      }
      waited += wait;
      if ((block != null) && (block.length == 0)) {
        block = null;
      }
    }
    return true;
  }

  public synchronized int read() throws IOException {
    if (!fill()) {
      return -1;
    }
    return block[position++] & 0xff;
  }

  public synchronized int read(byte[] b, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    if (!fill()) {
      return -1;
    }
    int count = Math.min(len, block.length - position);
    System.arraycopy(block, position, b, off, count);
    position += count;
    return count;
  }

  public synchronized int available() throws IOException {
    int buffered = (block == null) ? 0 : block.length - position;
    return buffered + handle.getWritten();
  }

  public void close() throws IOException {
    handle.close();
  }
}
