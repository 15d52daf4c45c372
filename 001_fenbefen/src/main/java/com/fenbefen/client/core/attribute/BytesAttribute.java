/*
 * Keeps a byte array under a property code, holding the caller's array itself, and compares
 * contents with Arrays.equals on top of Property.equals.
 */
package com.fenbefen.client.core.attribute;

import java.util.Arrays;

public class BytesAttribute extends Property {
	private final byte[] bytes;
	
	public BytesAttribute(int code, byte[] bytes) {
		super(code);
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}


	public boolean equals(Object obj) {
		if (!(obj instanceof BytesAttribute)) return false;
		return super.equals(obj) 
				&& Arrays.equals(bytes, ((BytesAttribute) obj).bytes);
	}	
}
