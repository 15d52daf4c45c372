/*
 * Holds a long under a property code. AttributeWriter passes it to writeInt, and AttributeSizer
 * counts six bytes including the code.
 */
package com.fenbefen.client.core.attribute;

public class LongAttribute extends Property {
	private final long value;
	
	public LongAttribute(int code, long value) {
		
		super(code);
		this.value = value;
	}

	public long getValue() {
		
		return value;
	}

	public String getExtra() {
		
		// The five listed codes are rendered by formatLong, and every other code prints the
		// decimal value.
		switch (getCode()) {
		
		case 16384:
		case 16385:
		case 16405:
		case 16408:
		case 16413:
			return formatLong(value);
		default:
			return String.valueOf(value);
		}		
	}
	
	private static String formatLong(long value) {
		return "";
	}

	public boolean equals(Object obj) {
		
		if (!(obj instanceof LongAttribute)) return false;
		
		return super.equals(obj) && (value == ((LongAttribute) obj).value);
	}
}
