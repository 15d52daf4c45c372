/*
 * Carries a font size and type with foreground and background red, green and blue parts as public
 * final ints under a property code. AttributeWriter sends the eight values as one byte each, size
 * first, and AttributeSizer counts ten bytes including the code. Values above 255 therefore lose
 * their high bits on the wire.
 */
package com.fenbefen.client.core.attribute;

/**
 * A {@link FontAttribute} carries a font type and size
 * with foreground and background colours.
 */
public class FontAttribute extends Property {
	
	
	public static final int FONT_ATTR_0 = 0;
	public static final int FONT_ATTR_1 = 1;
	public static final int FONT_ATTR_2 = 2;
	public static final int FONT_ATTR_3 = 3;
	public static final int FONT_ATTR_4 = 4;
	public static final int FONT_ATTR_5 = 5;
	public static final int FONT_ATTR_6 = 6;
	public static final int FONT_ATTR_7 = 7;
	public static final int FONT_ATTR_8 = 8;
	public static final int FONT_ATTR_9 = 9;
	public static final int FONT_ATTR_10 = 10;
	public static final int FONT_ATTR_11 = 11;
	public static final int FONT_ATTR_12 = 12;
	public static final int FONT_ATTR_13 = 13;
	public static final int FONT_ATTR_14 = 14;
	public static final int FONT_ATTR_15 = 15;
	public static final int FONT_ATTR_16 = 16;
	
	/**
	 * AttributeWriter reads these fields directly, so the order it uses them in, not the
	 * declaration order, fixes the byte layout.
	 */
	public final  int fontType;
	public final int fontSize;
	public final int foregroundRed;
	public final int foregroundGreen;
	public final int foregroundBlue;
	public final int backgroundRed;
	public final  int backgroundGreen;
	public final  int backgroundBlue;
	
	/**
	 * The constructor takes size before type, the same order AttributeWriter writes them, while
	 * getExtra prints type first.
	 */
	public FontAttribute(int code, int fontSize, int fontType,
			int foregroundRed, int foregroundGreen, int foregroundBlue,
			int backgroundRed, int backgroundGreen, int backgroundBlue) {
		super(code);
		this.fontSize = fontSize;
		this.fontType = fontType;
		this.foregroundRed = foregroundRed;
		this.foregroundGreen = foregroundGreen;
		this.foregroundBlue = foregroundBlue;
		this.backgroundRed = backgroundRed;
		this.backgroundBlue = backgroundBlue;
		this.backgroundGreen = backgroundGreen;
	}

	/**
	 * Produces text like "fontType = 2, fontSize = 12, foreground = (r:0, g:0, b:0), background =
	 * (r:255, g:255, b:255)".
	 */
	public String getExtra() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("fontType = ");
		buffer.append(fontType);
		buffer.append(", fontSize = ");
		buffer.append(fontSize);
		buffer.append(", foreground = (r:");
		buffer.append(foregroundRed);
		buffer.append(", g:");
		buffer.append(foregroundGreen);
		buffer.append(", b:");
		buffer.append(foregroundBlue);
		buffer.append("), background = (r:");
		buffer.append(backgroundRed);
		buffer.append(", g:");
		buffer.append(backgroundGreen);
		buffer.append(", b:");
		buffer.append(backgroundBlue);
		buffer.append(")");
		return buffer.toString();
	}

	/**
	 * Two fonts are equal only when all eight values match and Property.equals holds.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof FontAttribute)) return false;
		return super.equals(obj) && (fontSize == ((FontAttribute) obj).fontSize)
		&& (fontType == ((FontAttribute) obj).fontType) 
		&& (this.foregroundRed == ((FontAttribute) obj).foregroundRed)
		&& (this.foregroundGreen == ((FontAttribute) obj).foregroundGreen)
		&& (this.foregroundBlue == ((FontAttribute) obj).foregroundBlue)
		&& (this.backgroundRed == ((FontAttribute) obj).backgroundRed)
		&& (this.backgroundGreen == ((FontAttribute) obj).backgroundGreen)
		&& (this.backgroundBlue == ((FontAttribute) obj).backgroundBlue);
	}	

}
