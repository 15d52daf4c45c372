package com.fenbefen.client.gui.session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a file in chunks of a fixed size.
 */
class FileChunkReader
{
	/**
	 * Is used for reading the file in chunks.
	 */
	private final BufferedInputStream stream_;
	/**
	 * The buffer holding the current chunk
	 */
	private final byte[] buffer_;
	/**
	 * Total length of the file
	 */
	private final long length_;
	/**
	 * The number of bytes which have been already read from the file
	 */
	private long totalRead_ = 0;
	/**
	 * The lastModified of the file
	 */
	private final long lastModified_;

	/**
	 * The number of bytes read in the last chunk
	 */
	private int bytesRead_ = 0;

	/**
	 * Defines if we have reached the end of the file
	 */
	private boolean endReached_ = false;

	/**
	 * Creates a new FileChunkReader using the specified file and chunk size.
	 * 
	 * @throws FileReaderException if any error occurs
	 */
	FileChunkReader(String file, int chunkSize) throws FileReaderException
	{
		// The buffer is allocated once and reused for every chunk.
		File f = new File(file);
		buffer_ = new byte[chunkSize];

		// A missing file fails before any stream is opened. Length and lastModified are taken here
		// and are not refreshed later.
		if (!f.exists())
		{
			throw new FileReaderException("File not found");
		}
		length_ = f.length();
		lastModified_ = f.lastModified();

		// try to open the file
		BufferedInputStream in = null;
		try
		{
			// The available() call that follows makes an unreadable file fail in the constructor,
			// as a FileReaderException, rather than on the first readChunk.
			in = new BufferedInputStream(new FileInputStream(f), chunkSize);
			// trigger an IOException here as well if reading is not possible
			in.available();
		} catch (IOException e1)
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e2)
				{
				}
			}
			throw new FileReaderException("Cannot read from file");
		}
		stream_ = in;

	}

	/**
	 * Reads the next chunk of the file
	 * 
	 * @throws FileReaderException if any error occurs
	 */
	void readChunk() throws FileReaderException
	{
		int nread = 0;
		int n = 0;
		// A chunk can be shorter than the buffer, most often the last one.
		try
		{
			// by default the BufferedInputStream tries to read the best amount of bytes
			// so that, most probably we need only one read for the whole call;
			// reading stops once the buffer is full
			while (nread < buffer_.length && (n = stream_.read(buffer_, nread, buffer_.length - nread)) != -1)
			{
				// increase the number of bytes read
				nread += n;
			}
		} catch (IOException e)
		{
			throw new FileReaderException("Error reading file");
		}

		// The end is detected by comparing against the length recorded in the constructor, or by
		// the stream reporting its end.
		bytesRead_ = nread;

		// increase the total read bytes
		totalRead_ += nread;

		// check if we have reached the end of the file
		endReached_ = totalRead_ == length_ || n == -1;
	}

	/**
	 * Returns the data of the current chunk
	 * 
	 * @return the bytes read in the last chunk
	 */
	byte[] getData()
	{
		// A full chunk returns the shared buffer itself, which the next readChunk overwrites. A
		// shorter chunk is returned as an exact-size copy.
		if (bytesRead_ == buffer_.length)
		{
			return buffer_;
		} 
		// if we have read less bytes than the size of the buffer
		// we need to copy the data into an exact sized array
		byte[] b = new byte[bytesRead_];
		System.arraycopy(buffer_, 0, b, 0, bytesRead_);

		return b;
	}

	long getPosition()
	{
		return totalRead_;
	}

	long getLength()
	{
		return length_;
	}

	long getLastModified()
	{
		return lastModified_;
	}

	boolean isEndReached()
	{
		return endReached_;
	}

	public void close()
	{
		try
		{
			// Close failures are printed and not rethrown, so callers cannot detect them.
			stream_.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This is an inner, non-static class, so an instance needs an enclosing FileChunkReader.
	 */
	class FileReaderException extends Exception
	{
		FileReaderException(String message)
		{
			super(message);
		}
	}
}
