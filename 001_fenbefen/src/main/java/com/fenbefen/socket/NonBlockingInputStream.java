/*
 * Adapts a subclass's fillBuffer into an InputStream. Each read or available call makes one fill
 * attempt into readBuffer, which starts at 8 KiB. Any bytes received are flipped and queued in
 * buffers, and reads consume that queue front to back. Throwing NeedMoreDataException from
 * fillBuffer resizes the read buffer and retries the fill.
 */
package com.fenbefen.socket;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class NonBlockingInputStream extends InputStream {
	private ByteBuffer readBuffer;
	private final List<ByteBuffer> buffers;
	private int bufferSize = 8 * 1024;

	public NonBlockingInputStream() {
		readBuffer = ByteBuffer.allocate(bufferSize);
		buffers = new ArrayList<ByteBuffer>(2);
	}

	@Override
	public int read() throws IOException {
		// Only one fill attempt is made per call, so the -1 below means nothing was queued after
		// it, which need not be end of stream.
		ensureAvailable(1);
		if (!buffers.isEmpty()) {
			ByteBuffer buffer = buffers.get(0);
			int v = buffer.get();
			if (!buffer.hasRemaining()) {
				discardConsumed();
			}
			// map the signed byte to the 0..255 range
			if (v < 0) { 
				v += 256;
			}	
			return v;
		} else {
			return -1;
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int consumed = 0;
		// The loop copies only what is queued after the single fill, so the result can be below
		// len, and it is 0 rather than -1 when nothing is queued.
		ensureAvailable(len);
		while (len > 0) {
			if (buffers.isEmpty()) {
				break;
			}

			ByteBuffer buffer = buffers.get(0);
			int bufferlen = buffer.remaining();

			if (bufferlen <= 0) {
				continue;
			}

			// Copies at most what this buffer holds: len 10 with 4 bytes remaining copies 4 and
			// moves to the next buffer, while len 3 copies 3 and leaves 1.
			if (len < bufferlen) {
				bufferlen = len;
			}

			buffer.get(b, off + consumed, bufferlen);
			if (!buffer.hasRemaining()) {
				discardConsumed();
			}

			len -= bufferlen;
			consumed += bufferlen;
		}
		return consumed;
	}

	private void discardConsumed() {
		while (!buffers.isEmpty()) {
			ByteBuffer buffer = buffers.get(0);
			if (buffer.hasRemaining()) {
				break;
			}
			buffers.remove(0);
		}
	}

	protected abstract void fillBuffer(ByteBuffer buffer) throws IOException, NeedMoreDataException;

	private void ensureAvailable(int bytesNeeded) throws IOException {
		try {
			fillBuffer(readBuffer);
		} catch (NeedMoreDataException e) {
			// The exception's count becomes the size of every later read buffer. setBufferSize
			// queues bytes already in readBuffer before replacing it, and then the fill is
			// retried.
			setBufferSize(e.getBytesNeeded());
			ensureAvailable(bytesNeeded);
			return;
		}

		// position() counts the bytes fillBuffer wrote; after an empty fill nothing is queued and
		// the same buffer is reused.
		if (readBuffer.position() > 0) {
			ByteBuffer prevBuffer = readBuffer;
			readBuffer = ByteBuffer.allocate(bufferSize);
			prevBuffer.flip();
			buffers.add(prevBuffer);
		}
	}

	private void setBufferSize(int bytesNeeded) {
		bufferSize = bytesNeeded;

		if (readBuffer.position() > 0) {
			ByteBuffer prevBuffer = readBuffer;
			prevBuffer.flip();
			buffers.add(prevBuffer);
		}
		readBuffer = ByteBuffer.allocate(bufferSize);
	}

	@Override
	public int available() throws IOException {
		ensureAvailable(bufferSize);

		int total = 0;
		for (ByteBuffer buffer : buffers) {
			total += buffer.remaining();
		}
		return total;
	}

	public static class NeedMoreDataException extends Exception {
		private final int bytesNeeded;

		public NeedMoreDataException(int bytesNeeded) {
			this.bytesNeeded = bytesNeeded;
		}

		public int getBytesNeeded() {
			return bytesNeeded;
		}
	}
}
