/*
 * Holds an int under a property code. AttributeWriter sends it through writeShort, and
 * AttributeSizer counts four bytes including the code.
 */
package com.fenbefen.client.core.attribute;

public class IntAttribute extends Property {
	private final int value;
	
	public IntAttribute(int code, int value) {
		
		super(code);
		this.value = value;
	}

	public int getValue() {
		
		return value;
	}

	public String getExtra() {
		
		return String.valueOf(value);
	}

	public boolean equals(Object obj) {
		
		if (!(obj instanceof IntAttribute)) return false;
		
		return super.equals(obj) && (value == ((IntAttribute) obj).value);
	}
}
