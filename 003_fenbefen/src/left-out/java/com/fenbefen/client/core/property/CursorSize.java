/*
 * Holds a rectangle of x, y, width and height values for a property type, built directly or parsed
 * from text like "x:1,y:2,width:3,height:4". It also renders those values as text and compares
 * rectangles value by value.
 */
package com.fenbefen.client.core.property;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A rectangle property; all four values are truncated to 16 bits.
 */
public class CursorSize extends Property 
{
	public final int x;
	public final int y;
	public final int width;
	public final int height;

	public CursorSize(int type, int x, int y, int width, int height)
	{
		super(type);
		// The short casts wrap anything outside -32768..32767, so an x of 130124 is stored as -948
		// (130124 - 131072).
		this.x = (short)x;
		this.y = (short)y;
		this.width = (short)width;
		this.height = (short)height;
	}

	public String describeDetails()
	{
		return "x: " + x + ", y: " + y + ", width: " + width + ", height: " + height;
	}

	public boolean equals(Object obj)
	{
		if(!(obj instanceof CursorSize))
		{
			return false;
		}
		return super.equals(obj) 
			&& x == ((CursorSize)obj).x 
			&& y == ((CursorSize)obj).y 
			&& width == ((CursorSize)obj).width
			&& height == ((CursorSize)obj).height;
	}

	/**
	 * Returns null when no complete x/y/width/height pattern is found or a number overflows int.
	 * Otherwise the four numbers are read in order, so "x:1,y:2,width:3,height:4" gives x 1, y 2,
	 * width 3 and height 4.
	 */
	public static CursorSize parseRect(int type, String str)
	{
		//x:130124,y:3,width:1,height:1
		String regex = "x:(\\s*)(\\d+)(\\s*),(\\s*)y:(\\s*)(\\d+)(\\s*),(\\s*)width:(\\s*)(\\d+),(\\s*)height:(\\s*)(\\d+)";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		if(!matcher.find())
		{
			return null;
		}
		regex = "(\\d+)";
		pattern = Pattern.compile(regex);
		// Digits are searched again only inside the matched span, so digits elsewhere in str are
		// ignored. The labels contain no digits, so exactly four runs are found.
		matcher = pattern.matcher(str.substring(matcher.start(), matcher.end()));

		int arr[] = new int[4];
		int i = 0;
		while(matcher.find() && i < arr.length)
		{
			String value = matcher.group();
			try
			{
				arr[i++] = Integer.parseInt(value);
			}
			catch(NumberFormatException nfe)
			{
				return null;
			}
		}
		return new CursorSize(type, arr[0], arr[1], arr[2], arr[3]);
	}
}
