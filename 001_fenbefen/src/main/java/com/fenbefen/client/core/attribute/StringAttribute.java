/*
 * Holds text under a property code, which AttributeWriter sends as UTF-8 with a length and a zero
 * terminator.
 */
package com.fenbefen.client.core.attribute;

public class StringAttribute extends Property {
	private final String text;
	
	public StringAttribute(int code, String text) {
		
		super(code);
		this.text = text;
	}

	public String getText() {
		
		return text;
	}

	public String getExtra() {
		
		return text;
	}
}
