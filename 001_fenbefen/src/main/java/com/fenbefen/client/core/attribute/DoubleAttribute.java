/*
 * Holds a double-valued property. Equality also needs the base Property check, and getExtra gives
 * the value as text, so 1.5 becomes "1.5".
 */
package com.fenbefen.client.core.attribute;

public class DoubleAttribute extends Property
{
	private final double value;
	
	public DoubleAttribute(int code, double value)
	{
		super(code);
		this.value = value;
	}
	
	public double getValue()
	{
		return value;
	}

	public String getExtra()
	{
		return String.valueOf(value);
	}
	
	public boolean equals(Object other)
	{
		if (!(other instanceof DoubleAttribute)) return false;
		return super.equals(other) && value == ((DoubleAttribute)other).value;
	}
}
