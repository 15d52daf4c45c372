/*
 * Holds a rectangle property as left, top, width and height. AttributeReader builds it from four
 * shorts, and getExtra formats it as "x: 1, y: 2, width: 3, height: 4".
 */
package com.fenbefen.client.core.attribute;

public class RectAttribute extends Property
{
	public final int left;
	public final int top;
	public final int width;
	public final int height;
	
	/**
	 * Each value is narrowed to a short, so 0xFFFF is stored as -1 and 65536 as 0.
	 */
	public RectAttribute(int code, int x, int y, int w, int h)
	{
		super(code);
		left = (short)x;
		top = (short)y;
		width = (short)w;
		height = (short)h;
	}

	public String getExtra()
	{
		return new StringBuffer().append("x: ").append(left).append(", y: ").append(top).append(", width: ").append(width).append(", height: ").append(height).toString();
	}
	
	public boolean equals(Object other)
	{
		if (!(other instanceof RectAttribute)) return false;
		return super.equals(other) && left == ((RectAttribute)other).left && top == ((RectAttribute)other).top && width == ((RectAttribute)other).width && height == ((RectAttribute)other).height;
	}
}
