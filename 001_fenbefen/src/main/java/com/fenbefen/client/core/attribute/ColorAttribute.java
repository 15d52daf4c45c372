/*
 * Holds a colour index with foreground and background values under a property code.
 * AttributeWriter sends index, foreground and background as three shorts in that order.
 */
package com.fenbefen.client.core.attribute;

public class ColorAttribute extends Property {
	private final int foreground;
	private final int background;
	private final int index;

	public ColorAttribute(int code, int index, int foreground, int background) {
		super(code);
		this.index = index;
		this.foreground = foreground;
		this.background = background;
	}


	public int getForeground() {
		return foreground;
	}

	public int getBackground() {
		return background;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Zero in either colour field counts as the default.
	 */
	public boolean isForegroundDefault() {
		return foreground == 0;
	}

	public boolean isBackgroundDefault() {
		return background == 0;
	}

	/**
	 * The text reports only the two default flags, not the index or the raw colour values.
	 */
	public String getExtra() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("foreground-default = ");
		buffer.append(isForegroundDefault());
		buffer.append(", background-default = ");
		buffer.append(isBackgroundDefault());
		return buffer.toString();
	}

	/**
	 * The index, both colours and Property.equals must all match.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ColorAttribute)) return false;

		return super.equals(obj) && (index == ((ColorAttribute) obj).index)
		&& (this.background == ((ColorAttribute) obj).background) 
		&& (this.foreground == ((ColorAttribute) obj).foreground);
	}	
}
