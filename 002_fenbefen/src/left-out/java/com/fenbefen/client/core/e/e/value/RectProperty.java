/*
 * Holds a rectangle property with x, y, width and height under an integer key. It writes the
 * rectangle as a detail string and as a JSON object, and parses it back from text laid out like
 * the detail string.
 */
package com.fenbefen.client.core.e.e.value;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RectProperty extends Property {
	public final int x, y;
	public final int width, height;
	
	public RectProperty(int key, int x, int y, int width, int height) {
		super(key);
		// Each value is narrowed to short and widened back, so values outside -32768..32767 wrap:
		// 70000 is stored as 4464.
		this.x = (short) x;
		this.y = (short) y;
		this.width = (short) width;
		this.height = (short) height;
	}
	
	@Override
	public String getDetail() {
		return "x: " + x + ", y: " + y + ", width: " + width + ", height: " + height;
	}
	
	@Override
	protected String getValueJson() {
		StringBuilder rTemp = new StringBuilder();
		rTemp.append("{\"x\":").append(x)
			.append(",\"y\":").append(y)
			.append(",\"width\":").append(width)
			.append(",\"height\":").append(height)
			.append("}");
		return rTemp.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RectProperty))
			return false;
		return super.equals(obj)
			&& x == ((RectProperty) obj).x
					&& y == ((RectProperty) obj).y
					&& width == ((RectProperty) obj).width
					&& height == ((RectProperty) obj).height;
	}
	
	/**
	 * 从文本解析矩形属性。
	 * @param tag 属性类型代码
	 * @param text 属性值
	 * @return 解析出的属性，格式不符或数字无效时为{@code null}
	 */
	public static RectProperty parse(int tag, String text)
	{
		// This pattern only checks the layout; it needs unsigned digit runs, so text such as "x:
		// -5" does not match and the method returns null.
		Pattern p = Pattern.compile("x:(\\s*)(\\d+)(\\s*),(\\s*)y:(\\s*)(\\d+)(\\s*),(\\s*)width:(\\s*)(\\d+),(\\s*)height:(\\s*)(\\d+)");
		Matcher m = p.matcher(text);
		if (m.find())
		{
			// The values are the first four digit runs found in text, in order. Example: "x: 1, y:
			// 2, width: 30, height: 40" yields 1, 2, 30, 40.
			p = Pattern.compile("(\\d+)");
			m = p.matcher(text);

			int[] values = new int[4];
			int index = 0;
			while (m.find() && index < 4) {
	            String value = m.group();
	            try {
	            	values[index] = Integer.parseInt(value);
	            	index ++;
	            } catch(NumberFormatException ex) {
	            	// A digit run too long for an int makes parseInt throw, and the whole parse
	            	// returns null.
	            	return null;
	            }
			}
			return new RectProperty(
					tag,
					values[0]
					,values[1]
					,values[2]
					,values[3]
					);
		}
		
		return null;
	}
}
