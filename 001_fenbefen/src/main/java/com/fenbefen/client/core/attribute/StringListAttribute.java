/*
 * Holds a StringList under a property code. The list starts empty, comes from the caller, or is
 * split by StringList from text at a separator character.
 */
package com.fenbefen.client.core.attribute;

import com.fenbefen.client.core.util.StringList;

public class StringListAttribute extends Property {
	private final StringList values;
	
	public StringListAttribute(int code) {
		super(code);
		this.values = new StringList();
	}

	public StringListAttribute(int code, StringList values) {
		super(code);
		this.values = values;
	}

	public StringListAttribute(int code, String text, char separator) {
		super(code);
		this.values = new StringList(text, separator);
	}

	public StringList getValues() {
		return values;
	}

	public String getExtra() {
		return values.toString();
	}

	/**
	 * Two null value lists count as equal, otherwise StringList.equals decides, and
	 * Property.equals must also hold.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof StringListAttribute)) return false;

		return ((values != null && values.equals(((StringListAttribute) obj).values)) || (values == null && ((StringListAttribute) obj).values == null))
		&& super.equals(obj);
	}
}
