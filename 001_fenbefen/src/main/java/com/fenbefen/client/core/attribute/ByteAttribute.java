/*
 * Holds one byte under a property code. AttributeWriter sends it as a single byte after the code,
 * and equals adds a value check to Property.equals.
 */
package com.fenbefen.client.core.attribute;

public class ByteAttribute extends Property {
	
	private final byte value;
	
	public ByteAttribute(int code, byte value) {
		
		super(code);
		this.value = value;
	}

	public byte getValue() {
		
		return value;
	}

	protected String getExtra() {
		return String.valueOf(value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ByteAttribute)) return false;
		return super.equals(obj) && (value == ((ByteAttribute) obj).value);
	}
}
