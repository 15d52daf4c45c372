/*
 * Base for readers that decode little-endian numbers from a byte stream, building each value from
 * single read calls with the lowest byte first.
 */
package com.fenbefen.client.core.negotiation;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractLittleEndianReader {

	protected final InputStream input;

	public AbstractLittleEndianReader(InputStream i) {
		this.input = i;
	}

	public int readShort() throws IOException {
		return this.input.read() + (this.input.read() << 8);
	}

	public double readDouble() throws IOException {
		// The low word is masked to unsigned before the high word is shifted above it, so low 0
		// and high 0x3FF00000 give the bits of 1.0.
		return Double.longBitsToDouble((this.readInt() & 0xFFFFFFFFL) + (this.readInt() << 32));
	}

	public long readInt() throws IOException {
		return this.input.read() + (this.input.read() << 8) + (this.input.read() << 16) + (this.input.read() << 24);
	}
}
