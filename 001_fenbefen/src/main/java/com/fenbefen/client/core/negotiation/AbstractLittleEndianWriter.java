/*
 * Base for writers that emit little-endian numbers byte by byte to the wrapped stream; writeDouble
 * sends the raw IEEE bits as the low 32 bits then the high 32 bits, the order readDouble
 * reassembles.
 */
package com.fenbefen.client.core.negotiation;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractLittleEndianWriter {

	protected final OutputStream out;

	public AbstractLittleEndianWriter(OutputStream o) {
		this.out = o;
	}

	protected final void writeShort(int value) throws IOException {
		this.out.write(value & 0x000000ff);
		this.out.write(value >> 8 & 0x000000ff);
	}

	protected final void writeDouble(double value) throws IOException {
		long l = Double.doubleToLongBits(value);
		this.writeInt(l);
		this.writeInt(l >> 32);
	}

	/**
	 * Only the low 32 bits are written, least significant first: 513 goes out as 01 02 00 00.
	 */
	protected final void writeInt(long value) throws IOException {
		this.out.write((int) (value & 0x00000000000000ffL));
		this.out.write((int) (value >> 8 & 0x00000000000000ffL));
		this.out.write((int) (value >> 16 & 0x00000000000000ffL));
		this.out.write((int) (value >> 24 & 0x00000000000000ffL));
	}
}
