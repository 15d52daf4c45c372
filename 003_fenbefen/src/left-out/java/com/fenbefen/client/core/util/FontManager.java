package com.fenbefen.client.core.util;

import com.fenbefen.client.core.property.MessagePacket;
import com.fenbefen.client.core.property.Property;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 *  Keeps the font definitions received in message packets and the fonts
 *  registered via registerFont().
 */
public class FontManager {

	/**
	 * Indexed directly by font id; unused slots are null.
	 */
	private FontDefinition[] fontDefinitions = null;

	private static final int DEFAULT_CAPACITY = 20;

	///////////////////////////////////////////////////////////////////////////
	public static class FontDefinition {
		public String name_;
		public int size_;

		public boolean bold_;
		public boolean italic_;
		public boolean underline_;
		public boolean strikeout_;
		public boolean fixedPitch_;

		public int oldFontType_;
		public int oldFontHeight_;

		public FontDefinition() {
			name_ = null;
			size_ = 10;
			oldFontType_ = -1;
			oldFontHeight_ = 10;
			bold_ = false;
			italic_ = false;
			underline_ = false;
			strikeout_ = false;
			fixedPitch_ = false;
		}


		/**
		 * Maps to the Java Font.getStyle() constants
		 * @return the style of the font, or -1 for an old font type
		 */
		public int getStyle() {
			if (oldFontType_ == -1) {
				// Bold gives 1 and italic 2, the Font.BOLD and Font.ITALIC values; both give 3.
				return Boolean.valueOf(bold_).compareTo(false) | (Boolean.valueOf(italic_).compareTo(false) == 0 ? 0 : 2);
			}
			return -1;
		}
	}


	///////////////////////////////////////////////////////////////////////////
	public FontManager() {
		fontDefinitions = new FontDefinition[DEFAULT_CAPACITY];
	}


	/**
	 * Returns the font definition matching the given id.
	 * @param id
	 * @return font definition or null
	 */
	public FontDefinition getFontDefinition(int id) {
		// Ids outside the array, negative ones included, give null instead of an exception.
		if (id >= 0 && id < fontDefinitions.length) {
			return fontDefinitions[id];
		} else {
			return null;
		}

	}


	/**
	 * @param data message packet containing font definitions
	 */
	public void update(final MessagePacket data) {
		int i = 0;
		boolean next = true;
		while (next) {
			Property p = data.getProperty(61570, i++);
			if (p == null) {
				next = false;
			}

			if (p instanceof MessagePacket) {
				MessagePacket font_entry = (MessagePacket) p;
				MessagePacket font_des_mp;
				int font_id = font_entry.getInt(8566);
				// Negative ids are skipped, and so is Integer.MAX_VALUE, since font_id + 1 would
				// overflow in ensureCapacity().
				if (font_id < 0 || font_id == Integer.MAX_VALUE) {
					continue;
				}
				int octet;
				String name;
				int size;
				boolean bold;
				boolean italic;
				boolean strikeout;
				boolean underline;
				boolean fixedPitch;
				int old_font_octet = -1;
				int old_font_type = -1;
				int old_font_height = 0;

				// Throws ClassCastException if the property exists but is not a message packet.
				if ((font_des_mp = (MessagePacket) font_entry.getProperty(61532)) != null) {
					size = font_des_mp.getInt(8577);
					name = font_des_mp.getString(57719);
					bold = font_des_mp.getFlag(4414) != 0;
					italic = font_des_mp.getFlag(4415) != 0;
					strikeout = font_des_mp.getFlag(4416) != 0;
					underline = font_des_mp.getFlag(4417) != 0;
					fixedPitch = font_des_mp.getFlag(4418) != 0;
				} else {
					octet = font_entry.getInt(8567);

					old_font_octet = octet;
					// Low byte is the height and the rest the type, e.g. octet 0x020C gives height
					// 12 and type 2.
					old_font_height = octet & 0x00ff;
					old_font_type = octet >> 8;
					// octet 0 is used as the default font
					name = null;
					size = 0;
					bold = false;
					italic = false;
					strikeout = false;
					underline = false;
					fixedPitch = false;
				}

				ensureCapacity(font_id + 1);
				// Each update replaces the whole definition for that id.
				fontDefinitions[font_id] = new FontDefinition();
				fontDefinitions[font_id].name_ = name;
				fontDefinitions[font_id].size_ = size;
				fontDefinitions[font_id].bold_ = bold;
				fontDefinitions[font_id].italic_ = italic;
				fontDefinitions[font_id].strikeout_ = strikeout;
				fontDefinitions[font_id].underline_ = underline;
				fontDefinitions[font_id].fixedPitch_ = fixedPitch;
				// Octet 0, like a described font, keeps type -1, so getStyle() uses the flags.
				fontDefinitions[font_id].oldFontType_ = (old_font_octet == 0) ? -1 : old_font_type;
				fontDefinitions[font_id].oldFontHeight_ = old_font_height;
			}
		}
	}

	/**
	 * Increases the capacity of this FontManager's internal array, if necessary,
	 * to ensure that it can hold at least the number of elements specified by
	 * the minimum capacity argument.
	 *
	 * @param minCapacity the desired minimum capacity.
	 */
	public void ensureCapacity(int minCapacity) {
		int oldCapacity = this.fontDefinitions.length;
		if (minCapacity > oldCapacity) {
			FontDefinition oldData[] = this.fontDefinitions;
			// Grows by half plus one, e.g. 20 becomes 31; a larger minimum is used as is.
			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < minCapacity) newCapacity = minCapacity;
			this.fontDefinitions = new FontDefinition[newCapacity];
			System.arraycopy(oldData, 0, this.fontDefinitions, 0, oldCapacity);
		}
	}
	
	
	/////////////////////////////////////// static methods for dedicated font handling //////////////////////////////////////////
	
	private static List registeredFonts = new ArrayList();

	public static void registerFont(Font font) {
		synchronized (registeredFonts) {
			// Fonts equal by Font.equals() are added only once.
			if (!registeredFonts.contains(font)) {
				registeredFonts.add(font);
			}
		}
	}

	public static Font[] getFonts() {
		Font[] array = null;
		synchronized (registeredFonts) {
			array = new Font[registeredFonts.size()];
			// A new array each time, so callers may change it.
			array = (Font[]) registeredFonts.toArray(array);
		}
		return array;
	}

}
