package com.fenbefen.httptunnel;

import com.fenbefen.system.buffer.PipeBuffer;

import java.io.IOException;

/**
 * Collects writes in a PipeBuffer and hands them to the SslSocket in chunks of up to 16 KB, or at
 * once when autoFlush is on.
 */
public class BufferingSocketOutputStream extends AbstractSocketOutputStream {
	private static final int BUFFER_SIZE	= 16 * 1024;
	
	private byte[] singleByte = new byte[1];
	private SslSocket sslSocket = null;
	private PipeBuffer buffer = null;
	private boolean autoFlush = false;

	public BufferingSocketOutputStream(SslSocket sslSocket) {
		super();
		this.sslSocket = sslSocket;
		buffer = new PipeBuffer(BUFFER_SIZE, 2);
	}

	// INHERITED FROM AbstractSocketOutputStream
	
	public void setAutoFlush(boolean autoFlush) {
		// true sends buffered data on every write; false sends only when the buffer fills or on
		// flush.
		this.autoFlush = autoFlush;
	}
	
	// INHERITED FROM OutputStream

	/**
	 * Writes a byte to the current socket stream.
	 * @param	value the byte to write on the stream.
	 * @exception	IOException if the socket is closed.
	 */
	public void write(int value) throws IOException {
		// singleByte is shared between calls, so the lock must cover filling and writing it. The
		// nested write re-enters the same monitor.
		synchronized (this) {
			if (buffer.isClosed()) {
				throw new IOException("Unable to write, socket closed");
			}
			singleByte[0] = (byte)value;
			write(singleByte, 0, 1);
		}
	}

	/**
	 * Writes a byte array to the current socket stream.
	 * @param	buffer the byte array to write on the stream.
	 * @exception	IOException if any IO or socket error occurs.
	 */
	public void write(byte[] buffer) throws IOException {
		synchronized (this) {
			if (this.buffer.isClosed()) {
				throw new IOException("Unable to write, socket closed");
			}
			write(buffer, 0, buffer.length);
		}
	}

	/**
	 * Writes a part of the given byte array on the current stream.
	 * @param	buffer the byte array to write on the stream.
	 * @param	off offset to start from.
	 * @param	len number of bytes to write.
	 * @exception	IOException if any IO or socket error occurs.
	 */
	public void write(byte[] buffer, int off, int len) throws IOException {
		synchronized (this) {
			if (this.buffer.isClosed()) {
				throw new IOException("Unable to write, socket closed");
			}
			// do I need to flush ?
			if (this.buffer.getWritten() + len < BUFFER_SIZE) {
				//don't write yet
				this.buffer.write(buffer, off, len);
				// shall I blindly write through ?
				if (autoFlush) {
					sslSocket.writeBytes(this.buffer.read(false, 0));
				}
			} else {
				// write by blocks of BUFFER_SIZE
				int offset = off;
				int remaining = len;
				while (remaining > 0) {
					int delta = Math.min(BUFFER_SIZE, remaining);
					this.buffer.write(buffer, offset, delta);
					if (this.buffer.getWritten() >= BUFFER_SIZE || autoFlush) {
						sslSocket.writeBytes(this.buffer.read(false, 0));
					}
					offset += delta;
					remaining -= delta;
				}
			}
		}
	}

	/**
	 * Flushes the buffered content onto the socket stream.
	 * @exception	IOException if any IO or socket error occurs.
	 */
	public void flush() throws IOException {
		synchronized (this) {
			if (buffer.isClosed()) {
				throw new IOException("Unable to flush, socket closed");
			}
			// A flush with nothing buffered sends nothing to the socket.
			if (buffer.getWritten() > 0) {
				sslSocket.writeBytes(buffer.read(false, 0));
			}
		}
	}

	/**
	 * Closes the current I/O.
	 * @exception	IOException if any IO or socket error occurs.
	 */
	public void close() throws IOException {
		if (buffer.isClosed()) {
			throw new IOException("Socket already closed");
		}
	}
}
