/*
 * Holds one double-valued property under an integer key, writes the value as text for both the
 * detail and the JSON output, and parses it back from text.
 */
package com.fenbefen.client.core.e.e.value;

public class DoubleProperty extends Property {
	private final double value;
	
	public DoubleProperty(int key, double value) {
		super(key);
		this.value = value;
	}

	public double getValue() {
		return value;
	}
	
	@Override
	public String getDetail() {
		return String.valueOf(value);
	}
	
	@Override
	protected String getValueJson() {
		return String.valueOf(value);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DoubleProperty))
			return false;
		return super.equals(obj) && value == ((DoubleProperty) obj).value;
	}
	
	public static DoubleProperty parse(String text) {
		return parseWithTag(32768, text);
	}
	
	/**
	 * Text that Double.parseDouble rejects yields null instead of an exception, so callers must
	 * check the result.
	 */
	public static DoubleProperty parseWithTag(final int tag, String text) {
		try {
			return new DoubleProperty(tag, Double.parseDouble(text));
		} catch(NumberFormatException ex) {
			// do nothing
		}
		return null;
	}
}
