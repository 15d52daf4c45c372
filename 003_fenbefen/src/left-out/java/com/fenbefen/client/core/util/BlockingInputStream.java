package com.fenbefen.client.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PushbackInputStream;

/**
 * Wraps the given input stream; {@link #available()} blocks until a byte
 * can be read from it.
 */
public class BlockingInputStream extends InputStream {
	
	private final PushbackInputStream pushback;

	/**
	 * @param is the stream to wrap, no null
	 */
	public BlockingInputStream(InputStream is) {
		// Room for one byte, which is all available() ever pushes back.
		pushback = new PushbackInputStream(is, 1);
	}
	
	@Override
	public int read() throws IOException {
		return pushback.read();
	}
	
	@Override
	public void close() throws IOException {
		pushback.close();
	}
	
	@Override
	public int available() throws IOException {
		boolean again = true;
		int response = -1;
		while (again) {
			try {
				// Blocks until a byte arrives, the stream ends or the read is interrupted; the
				// byte is pushed back so read() still returns it.
				response = pushback.read();
				again = false;
			} catch (InterruptedIOException e) {
				return 0; // Dont rethrow this exception, it only indicates that the read operation is interrupted!
			}
		}
		// at end of stream there is nothing to push back
		if (response != -1) {
			pushback.unread(response);
		}
		return pushback.available();
	}

}
