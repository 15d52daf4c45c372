/*
 * Turns the decorator entries of a MessagePacket into DecoratorDefinition records and keeps them
 * in a map keyed by each entry's sequence number. update reads the entries one index at a time,
 * fills missing background and outer border values with defaults and stores the record;
 * getDecoratorDefinition then looks records up by that sequence. Definitions accumulate across
 * calls: a later entry with the same sequence replaces the earlier one, and none are ever removed.
 */
package com.fenbefen.client.core.util;

import com.fenbefen.client.core.protocol.panel.property.ColorValue;
import com.fenbefen.client.core.property.MessagePacket;
import com.fenbefen.client.core.property.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * All information about the decorator definitions influencing the screen.
 *
 */
public class DecoratorManager {

	/**
	 * Plain record filled only by update; its four-slot arrays share one slot order, which the
	 * color lookups name top, right, bottom, left. The inner arrays stay null unless the border
	 * type is double.
	 */
	public static class DecoratorDefinition {
		public int type_;
		public int sequence_;
		public String name_;
		public int[] borderWidth_;
		public ColorValue[] borderColor_;
		public ColorValue background_;
		public int[] innerBorderWidth_;
		public ColorValue[] innerBorderColor_;
		public int borderType_;
		public int[] borderStyle_;

		public static int TYPE_SIMPLE = 1;
		public static int BORDER_TYPE_SINGLE = 0;
		public static int BORDER_TYPE_DOUBLE = 1;

		public static int BORDER_STYLE_SOLID = 0;
		public static int BORDER_STYLE_DASHED = 1;
		public static int BORDER_STYLE_DOTTED = 2;
		public static int BORDER_STYLE_DOUBLE = 3;
		public static int BORDER_STYLE_NONE = 4;
	}

	/**
	 * Fallbacks for colors a packet omits; the same instances are shared by every definition that
	 * lacks the color.
	 */
	private static final ColorValue DEFAULT_BORDER_COLOR = new ColorValue(0, 0, 0, 0, 0, 0, 0, 0);
	private static final ColorValue DEFAULT_INNER_BORDER_COLOR = new ColorValue(0, 0, 0, 0, 0, 0xff, 0xff, 0xff);
	private static final ColorValue DEFAULT_BACKGROUND = new ColorValue(0, 0, 0, 0, 0, 0xff, 0xff, 0xff);

	private Map<Integer, DecoratorDefinition> definitions = new HashMap<Integer, DecoratorDefinition>(); //  key is the definition's sequence

	/**
	 * @param index the sequence of the definition
	 * @return DecoratorDefinition or null
	 */
	public DecoratorDefinition getDecoratorDefinition(int index) {
		return definitions.get(index);
	}

	public void update(final MessagePacket data) {
		int i = 0;
		boolean next = true;
		// Reads entries at index 0, 1, 2 and so on until getProperty returns null; an entry that
		// is not a MessagePacket is skipped without ending the loop.
		while (next) {
			Property p = data.getProperty(62171, i++);
			if (p == null) {
				next = false;
			}
			if (p instanceof MessagePacket) {
				MessagePacket singleDef = (MessagePacket) p;

				int sequence = singleDef.getInt(8900);
				int type = singleDef.getInt(8899);
				String name = singleDef.getString(58056);

				ColorValue background = singleDef.getColor();
				if (background == null) {
					background = DEFAULT_BACKGROUND;
				}

				int borderType = singleDef.getInt(8898);
				Property outerBorderWidth = singleDef.getProperty(62173);

				int[] borderWidth;
				if (outerBorderWidth instanceof MessagePacket) {
					MessagePacket borderWidthProp = (MessagePacket) outerBorderWidth;
					// Width slots are read in the same key order as the style and inner width
					// slots, so index i refers to the same side in every array.
					borderWidth = new int[]{
							(int) borderWidthProp.getNumber(17102),
							(int) borderWidthProp.getNumber(17105),
							(int) borderWidthProp.getNumber(17104),
							(int) borderWidthProp.getNumber(17103)};
				} else {
					// if there is no property the border width is 1 in every direction
					borderWidth = new int[]{1, 1, 1, 1};
				}

				Property outerBorderColor = singleDef.getProperty(62174);
				ColorValue[] borderColor;
				if (outerBorderColor instanceof MessagePacket) {
					MessagePacket borderColorProp = (MessagePacket) outerBorderColor;
					ColorValue top = borderColorProp.getColor(33350);
					ColorValue right = borderColorProp.getColor(33353);
					ColorValue bottom = borderColorProp.getColor(33352);
					ColorValue left = borderColorProp.getColor(33351);
					// missing colors fall back to the default border color
					borderColor = new ColorValue[]{
							top != null ? top : DEFAULT_BORDER_COLOR,
							right != null ? right : DEFAULT_BORDER_COLOR,
							bottom != null ? bottom : DEFAULT_BORDER_COLOR,
							left != null ? left : DEFAULT_BORDER_COLOR};

				} else {
					borderColor = new ColorValue[]{DEFAULT_BORDER_COLOR, DEFAULT_BORDER_COLOR, DEFAULT_BORDER_COLOR, DEFAULT_BORDER_COLOR};
				}

				Property outerBorderStyle = singleDef.getProperty(62172);
				int[] borderStyle;
				// Without a style packet every side is drawn solid (style 0).
				if (outerBorderStyle instanceof MessagePacket) {
					MessagePacket borderStyleProp = (MessagePacket) outerBorderStyle;
					borderStyle = new int[]{
							(int) borderStyleProp.getNumber(17102),
							(int) borderStyleProp.getNumber(17105),
							(int) borderStyleProp.getNumber(17104),
							(int) borderStyleProp.getNumber(17103)};
				} else {
					borderStyle = new int[]{
							DecoratorDefinition.BORDER_STYLE_SOLID,
							DecoratorDefinition.BORDER_STYLE_SOLID,
							DecoratorDefinition.BORDER_STYLE_SOLID,
							DecoratorDefinition.BORDER_STYLE_SOLID};
				}

				int[] innerBorderWidth = null;
				ColorValue[] innerBorderColor = null;

				// Inner widths and colors are read only for the double border type (1); any other
				// type leaves both arrays null even if the packet carries them.
				if (borderType == DecoratorDefinition.BORDER_TYPE_DOUBLE) {
					Property innerBorderWidthMP = singleDef.getProperty(62175);
					if (innerBorderWidthMP instanceof MessagePacket) {
						MessagePacket mp = (MessagePacket) innerBorderWidthMP;
						innerBorderWidth = new int[]{
								(int) mp.getNumber(17102),
								(int) mp.getNumber(17105),
								(int) mp.getNumber(17104),
								(int) mp.getNumber(17103)};
					} else {
						innerBorderWidth = new int[]{1, 1, 1, 1};
					}
					Property innerBorderColorMP = singleDef.getProperty(62176);
					if (innerBorderColorMP instanceof MessagePacket) {
						MessagePacket mp = (MessagePacket) innerBorderColorMP;
						// Inner colors are stored as getColor returns them; the per-side fallback
						// applies only to the outer border.
						innerBorderColor = new ColorValue[]{
								mp.getColor(33350),
								mp.getColor(33353),
								mp.getColor(33352),
								mp.getColor(33351)};
					} else {
						innerBorderColor = new ColorValue[]{DEFAULT_INNER_BORDER_COLOR, DEFAULT_INNER_BORDER_COLOR, DEFAULT_INNER_BORDER_COLOR, DEFAULT_INNER_BORDER_COLOR};
					}
				}

				// The record is built after all outer fallbacks are applied, so its background and
				// outer width, color and style arrays are never null.
				DecoratorDefinition definition = new DecoratorDefinition();
				definition.sequence_ = sequence;
				definition.name_ = name;
				definition.type_ = type;
				definition.background_ = background;
				definition.borderType_ = borderType;
				definition.borderStyle_ = borderStyle;
				definition.borderWidth_ = borderWidth;
				definition.borderColor_ = borderColor;
				definition.innerBorderWidth_ = innerBorderWidth;
				definition.innerBorderColor_ = innerBorderColor;

				// put replaces any definition already stored under this sequence.
				definitions.put(sequence, definition);
			}
		}
	}

}
