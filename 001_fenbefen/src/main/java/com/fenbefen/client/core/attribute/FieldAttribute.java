/*
 * Holds a field's length, type and check-direct flag under a property code. AttributeWriter writes
 * length and type as shorts and the flag as a single byte, 1 or 0. Equality needs all three to
 * match plus Property.equals.
 */
package com.fenbefen.client.core.attribute;

public class FieldAttribute extends Property {
	
	private final int length;
	private final int type;
	private final boolean checkDirect;

	public FieldAttribute(int code, int length, int type, boolean checkDirect) {
		
		super(code);
		this.length = length;
		this.type = type;
		this.checkDirect = checkDirect;
	}

	public int getLength() {
		
		return length;
	}

	public int getType() {
		
		return type;
	}

	public boolean isCheckDirect() {
		
		return checkDirect;
	}

	/**
	 * Gives text such as "length: 10 type: 2 check_direct: true".
	 */
	public String getExtra() {
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("length: ");
		buffer.append(length);
		buffer.append(" type: ");
		buffer.append(type);
		buffer.append(" check_direct: ");
		buffer.append(checkDirect);
		
		return buffer.toString();
	}

	public boolean equals(Object obj) {
		
		if (!(obj instanceof FieldAttribute)) return false;

		return super.equals(obj) && (length == ((FieldAttribute) obj).length)
			&& (this.type == ((FieldAttribute) obj).type) 
			&& (this.checkDirect == ((FieldAttribute) obj).checkDirect);
	}
}
