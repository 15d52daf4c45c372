package com.fenbefen.client.core.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PushbackInputStream;

/**
 * available() blocks until a byte arrives, unlike most input streams, and throws EOFException at end
 * of stream.
 */
public class BlockingInputStream extends InputStream
{
	private final PushbackInputStream pushback;

	public BlockingInputStream(InputStream in)
	{
		pushback = new PushbackInputStream( in);
	}

	public int read() throws IOException
	{
		return pushback.read();
	}

	public void close() throws IOException
	{
		pushback.close();
	}

	// Override the available() method to attempt a read and push the byte
	// back, then report what is available; 0 if the read was interrupted. End of stream
	// throws, as the peer has closed the connection.
	// This has the effect of blocking until the stream actually holds some data.
	public int available() throws IOException
	{		
		int b = -1;
		boolean interrupted = true;

		while (interrupted)
		{
			try
			{				
				b = pushback.read();
				interrupted = false;
			}
			catch (InterruptedIOException e)
			{
				return 0;
			}
		}
		if (b == -1)
		{
			throw new EOFException("Connection closed by the peer");
		}
		// Pushed back so the next read returns it.
		pushback.unread(b);
		
		return pushback.available();
	}
}
