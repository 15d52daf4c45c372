package com.fenbefen.httptunnel;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

/**
 * An <code>InputStream</code> that reads blocks of data from its source.
 *
 */

public class HttpInputStream extends InputStream {

  private SslSocket source = null;

  private byte[] buffer = null;

  /**
   * Index of the next unread byte in buffer. remaining counts the bytes still unread in that
   * block.
   */
  private int position = -1;

  private int remaining = -1;

  private int sequence = 0;

  private boolean endOfStream = false;

  /**
   * Class constructor.
   *
   * @param source the source to read blocks from
   */
  public HttpInputStream(SslSocket source) {
    super();
    this.source = source;
    // Starting at 0 forces the first read to fetch a block from the source.
    remaining = 0;
    endOfStream = false;
  }

  /** {@inheritDoc} */
  public int read() throws IOException {
    if (endOfStream) {
      return -1;
    }

    // A new block is fetched only when the current one is used up. A null block marks end of
    // stream, and every later read then returns -1.
    if ((buffer == null) || (remaining == 0)) {
      buffer = source.readBytes(sequence);
      if (buffer == null) {
        endOfStream = true;
        return -1;
      }
      position = 0;
      remaining = buffer.length;
    }

    int value = buffer[position];
    position++;
    remaining--;
    // Masked to the range 0 to 255, so a byte value of -1 is returned as 255 and cannot be
    // mistaken for end of stream.
    return value & 0xff;
  }

  /** {@inheritDoc} */
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  /** {@inheritDoc} */
  public int read(byte[] b, int off, int len) throws IOException {
    if (b == null) {
      throw new NullPointerException();
    }

    if (endOfStream) {
      return -1;
    }

    if ((buffer == null) || (remaining == 0)) {
      buffer = source.readBytes(sequence);
      if (buffer == null) {
        endOfStream = true;
        return -1;
      }
      position = 0;
      remaining = buffer.length;
    }

    int count = 0;
    // A single call never spans blocks. With 10 bytes left and len 64, it returns 10, and the next
    // call fetches a new block.
    if (remaining >= len) {
      System.arraycopy(buffer, position, b, off, len);
      position += len;
      remaining -= len;
      count = len;
    } else {
      System.arraycopy(buffer, position, b, off, remaining);
      count = remaining;
      position += remaining;
      remaining = 0;
    }
    return count;
  }

  /** {@inheritDoc} */
  public long skip(long n) throws IOException {
    if (n < 0) {
      throw new IOException("Cannot skip backwards");
    }
    // Skips at most one block's remainder, so the count returned may be less than n.
    if ((n == 0) || (read() < 0)) {
      return 0;
    }
    int count = (int) Math.min(n - 1, remaining);
    position += count;
    remaining -= count;
    return count + 1L;
  }

  /** {@inheritDoc} */
  public int available() throws IOException {
    if ((buffer == null) || (remaining == 0)) {
      // When no bytes are buffered, the count comes from the source.
      return source.available();
    } else {
      return remaining;
    }
  }

  /** {@inheritDoc} */
  public void close() throws IOException {
  }

  /**
   * Not supported.
   * @param readLimit ignored
   */
  public synchronized void mark(int readLimit) {
    // Not supported.
  }

  /** {@inheritDoc} */
  public synchronized void reset() throws IOException {
    throw new IOException("mark/reset not supported");
  }

  /**
   * Not supported.
   * @return <code>false</code>
   */
  public boolean markSupported() {
    return false;
  }

  /**
   * Sets the sequence number passed to the source when a new block is read.
   *
   * @param sequence the sequence number
   * @throws SocketException if an error occurred during the set of sequence number
   */
  public synchronized void setSequence(int sequence) throws SocketException {
    this.sequence = sequence;
  }

  /**
   * Returns the sequence number passed to the source when a new block is read.
   *
   * @return the sequence number
   * @throws SocketException if an error occurred during the retrieval of sequence number
   */
  public synchronized int getSequence() throws SocketException {
    return sequence;
  }
}
