package com.fenbefen.client.core.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads values in little-endian format from an underlying input stream.
 */
public abstract class DataReader<T> {

	private final InputStream stream;

	/**
	 * Creates a new data reader that will operate on the specified input stream
	 * and read data in little-endian format.
	 * 
	 * @param stream the input stream.
	 */
	public DataReader(InputStream stream) {
		this.stream = stream;
	}

	/**
	 * Reads the next values from the input stream of this data reader.
	 * This method must be provided by implementations of data reader.
	 * 
	 * @return The values read.
	 * @throws IOException if an I/O error occurs.
	 */
	public abstract T readValue(boolean throwEOFException) throws IOException;

	/**
	 * Reads the next byte from the data reader.
	 * 
	 * @return the next byte of data, or <code>-1</code> if the end of the stream is reached 
	 * @throws IOException if an I/O error occurs.
	 */
	public int readByte() throws IOException {
		return stream.read();
	}

	/**
	 * Reads some bytes from the data reader 
	 * and stores them into the buffer array <code>b</code>.<br>
	 * This method blocks until input data is available, end of file is detected, 
	 * or an exception is thrown.
	 * 
	 * @param b the buffer into which the data is read.
	 * @return the total number of bytes read into the buffer,
	 * or <code>-1</code> if there is no more data because the end of the stream has been reached
	 * @throws IOException if an I/O error occurs.
	 */
	public int read(byte[] b) throws IOException {
		return stream.read(b);
	}

	/**
	 * Reads up to <code>length</code> bytes of data from this input stream 
	 * into an <code>byte</code> array. 
	 * 
	 * @param b the buffer into which the data is read.
	 * @param offset the start offset in array <code>b</code> at which the data is written.
	 * @param length the maximum number of bytes to read.
	 * @return the total number of bytes read into the buffer,
	 * or <code>-1</code> if there is no more data because the end of the stream has been reached
	 * @throws IOException if an I/O error occurs.
	 */
	public int read(byte[] b, int offset, int length) throws IOException {
		return stream.read(b, offset, length);
	}



	/**
	 * Reads the next two bytes of data from this stream as an unsigned 16-bit short (short).
	 * 
	 * @return the unsigned 16-bit value read
	 * @throws IOException if an I/O error occurs.
	 */
	public int readShort() throws IOException {
		// Example: bytes 0x34, 0x12 give 0x1234 = 4660.
		return stream.read() + (stream.read() << 8);
	}

	/**
	 * Reads the next eight bytes of data from this data reader.
	 * 
	 * @return the 64-bit floating-point value read
	 * @throws IOException if an I/O error occurs.
	 */
	public double readDouble() throws IOException {
		// Java evaluates the left operand first, so the first four bytes form the low word and the
		// next four the high word.
		return Double.longBitsToDouble(readUnsignedInt() + (readUnsignedInt() << 32));
	}

	/**
	 * Reads the next four bytes of data from this data reader as a 32-bit unsigned int (long).
	 * 
	 * @return the 32-bit value read
	 * @throws IOException if an I/O error occurs.
	 */
	public long readUnsignedInt() throws IOException {
		// The mask keeps the result in 0..4294967295; e.g. bytes 01 00 00 80 give 2147483649.
		return (stream.read()
				+ (stream.read() << 8)
				+ (stream.read() << 16)
				+ (stream.read() << 24))
				& 0xffffffffL;
	}

	/**
	 * Reads the next four bytes of data from this data reader.
	 * 
	 * @return the 32-bit value read
	 * @throws IOException if an I/O error occurs.
	 */
	public long readInt() throws IOException {
		// No mask, so the result is signed: the last byte's top bit extends the sign when widened
		// to long. Bytes 01 00 00 80 give -2147483647.
		return stream.read()
				+ (stream.read() << 8)
				+ (stream.read() << 16)
				+ (stream.read() << 24);
	}

	/**
	 * Returns the number of bytes that can be read from this data reader 
	 * without blocking by the next caller of a method for this data reader.
	 * 
	 * @return the number of bytes that can be read from this file input stream without blocking.
	 * @throws IOException if an I/O error occurs.
	 */
	public int available() throws IOException {
		return stream.available();
	}

}
