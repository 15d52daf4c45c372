package com.fenbefen.client.gui.preview;

import com.fenbefen.client.core.e.e.value.ByteValue;
import com.fenbefen.client.core.e.e.value.DoubleProperty;
import com.fenbefen.client.core.e.e.value.FieldHeader;
import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.e.e.value.FontStyle;
import com.fenbefen.client.core.e.e.value.IntValue;
import com.fenbefen.client.core.e.e.value.LongValue;
import com.fenbefen.client.core.e.e.value.Property;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.e.e.value.StringListValue;
import com.fenbefen.client.core.e.e.value.StringValue;
import com.fenbefen.client.core.util.StringList;

/**
 * Static helpers that build PropertyObject trees. obj is an Object so callers need no compile-time
 * dependency on PropertyObject.
 */
public class PropListBuilder {

	public static class RGB {
		/**
		 * No range checks are made. The values go unchanged into FontColorValue.
		 */
		int red;
		int green;
		int blue;
		public RGB(int r, int g, int b) {
			red = r;
			green = g;
			blue = b;
		}
	}

	private PropListBuilder() {
	}

	/**
	 * Adds a BYTE property to the object's child list.
	 * @param obj Instance of {@link com.fenbefen.client.core.e.e.value.PropertyObject}
	 * @param code Property code.
	 * @param value Property value.
	 */
	public static void addByteProperty(Object obj, int code, int value) {
		// Only the low 8 bits are kept, for example 200 is stored as -56 and 300 as 44.
		addProperty(obj, new ByteValue(code, (byte)value));
	}

	/**
	 * Adds a DOUBLE property to the object's property list. 
	 * @param obj Instance of {@link com.fenbefen.client.core.e.e.value.PropertyObject}
	 * @param code Property code.
	 * @param value Property value.
	 */
	public static void addDoubleProperty(Object obj, int code, double value) {
		addProperty(obj, new DoubleProperty(code, value));
	}

	/**
	 * Adds a color property to the object's property list. 
	 * @param obj Instance of {@link com.fenbefen.client.core.e.e.value.PropertyObject}
	 * @param code Property code.
	 * @param fontPalette Property value.
	 * @param cmpColor First color.
	 * @param bgdColor Second color.
	 */
	public static void addFontRGBColorProperty(Object obj, int code, int fontPalette, RGB cmpColor, RGB bgdColor) {
		// Neither color may be null.
		addProperty(obj, new FontColorValue(code, fontPalette, cmpColor.red, cmpColor.green, cmpColor.blue, bgdColor.red, bgdColor.green, bgdColor.blue));
	}

	/**
	 * Adds a font property to the object's property list. 
	 * @param obj Instance of {@link com.fenbefen.client.core.e.e.value.PropertyObject}
	 * @param code Property code.
	 * @param fontFamily
	 * @param fontStyle
	 * @param fontSize
	 */
	public static void addFontColorProperty(Object obj, int code, int fontFamily, int fontStyle, int fontSize) {
		addProperty(obj, new FontStyle(code, fontFamily, fontStyle, fontSize));
	}

	/**
	 * Adds a length property to the object's property list. 
	 * @param obj Instance of {@link com.fenbefen.client.core.e.e.value.PropertyObject}
	 * @param code Property code.
	 * @param maxLen
	 * @param lenFract
	 * @param isMultibyte
	 */
	public static void addLengthTypeProperty(Object obj, int code, int maxLen, int lenFract, boolean isMultibyte) {
		addProperty(obj, new FieldHeader(code, maxLen, lenFract, isMultibyte));
	}

	/**
	 * Adds a LONG property to the object's property list. 
	 * @param obj Instance of {@link com.fenbefen.client.core.e.e.value.PropertyObject}
	 * @param code Property code.
	 * @param value Property value.
	 */
	public static void addLongProperty(Object obj, int code, long value) {
		addProperty(obj, new LongValue(code, value));
	}

	/**
	 * Adds a screen size property to the object's property list. 
	 * @param obj Instance of {@link com.fenbefen.client.core.e.e.value.PropertyObject}
	 * @param code Property code.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void addPosSizeProperty(Object obj, int code, int x, int y, int width, int height) {
		addProperty(obj, new RectProperty(code, x, y, width, height));
	}

	/**
	 * Adds a PropertyObject property to the object's property list. 
	 * @param obj Instance of {@link com.fenbefen.client.core.e.e.value.PropertyObject}
	 * @param code Property code.
	 * @return the new property list.
	 */
	public static Object addPropList(Object obj, int code) {
		// The new list is returned even when obj is null, but in that case it is attached to
		// nothing.
		PropertyObject propObj = new PropertyObject(code);
		addProperty(obj, propObj);

		return propObj;
	}

	/**
	 * Adds a string-list property to the object's property list. 
	 * @param obj
	 * @param code Property code
	 * @param items
	 */
	public static void addStringListProperty(Object obj, int code, String items[]) {
		StringList list = new StringList();

		// items must not be null. An empty array gives an empty list.
		for (int i = 0; i < items.length; i++) {
			list.addElement(items[i]);
		}

		addProperty(obj, new StringListValue(code, list));
	}

	/**
	 * Adds a String property to the object's property list.
	 * @param obj
	 * @param code
	 * @param value
	 */
	public static void addStringProperty(Object obj, int code, String value) {
		addProperty(obj, new StringValue(code, value));
	}

	/**
	 * Adds an property to the object's property list. 
	 * @param obj Instance of {@link com.fenbefen.client.core.e.e.value.PropertyObject}
	 * @param value property
	 */
	private static void addProperty(Object obj, Property value) {
		// A null obj makes every add method do nothing. An obj that is not a PropertyObject throws
		// ClassCastException.
		if (obj != null) {
			PropertyObject po = (PropertyObject) obj;
			po.addChild(value);
		}
	}

	/**
	 * Adds a unsigned short property to the object's property list. 
	 * @param obj Instance of {@link com.fenbefen.client.core.e.e.value.PropertyObject}
	 * @param code Property code.
	 * @param value Property value.
	 */
	public static void addUnsignedShortProperty(Object obj, int code, int value) {
		// The int is stored as is. Nothing here restricts it to the unsigned 16-bit range 0 to
		// 65535.
		addProperty(obj, new IntValue(code, value));
	}

}
