/*
 * Keeps font definitions from configuration in an array indexed by font number, plus a
 * process-wide list of registered AWT fonts. update reads each indexed font child, taking size,
 * name and style flags from a detail object when present or else splitting a packed value, and
 * stores the result at its number after growing the array with ensureCapacity. getFontDefinition
 * reads definitions back, and getStyle turns the flags into AWT style bits.
 */
package com.fenbefen.client.core.util;

import com.fenbefen.client.core.e.e.value.Property;
import com.fenbefen.client.core.e.e.value.PropertyObject;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

public class FontManager {

	private FontDefinition[] fonts = null;

	private final static int INITIAL_CAPACITY = 20;

	public FontManager() {
		fonts = new FontDefinition[INITIAL_CAPACITY];
	}

	public FontDefinition getFontDefinition(int index) {
		// Indices outside the array and slots no update filled both give null.
		if(index >=0 && index < fonts.length)
			return fonts[index];
		return null;
	}

	public static class FontDefinition {
		public String name_ = null;
		public int pointsize_ = 10;
		public int char_height_ = 13;
		public int oldFontType_ = -1;
		public int oldFontHeight_ = 10;
		public boolean bold_ = false;
		public boolean italic_ = false;
		public boolean underline_ = false;
		public boolean strikeout_ = false;
		public boolean fixedPitch_ = false;
		public int getStyle() {
			// Only when oldFontType_ is -1 are bold and italic combined: both set gives Font.BOLD
			// | Font.ITALIC, which is 3. Any other type gives -1.
			int style = (oldFontType_ == -1) ? (((bold_ ? Font.BOLD : 0) | (italic_ ? Font.ITALIC : 0))) : -1;
			return style;
		}
	}

	/**
	 * Write data from config to font manager
	 * 
	 * @param fd1 Config value object 
	 */
	@SuppressWarnings("unused")
	public void update(PropertyObject fd1) {
		PropertyObject pob;
		boolean go = true;
		int i = 0;
		while(go) {
			Property p = fd1.getChild(61570, i++);
			if(p == null)
				go = false;
			if(p instanceof PropertyObject) {
				pob = (PropertyObject)p;
				int intnr = pob.getInt(8566);
				PropertyObject pob2 = (PropertyObject)pob.getChild(61532);
				int pointsize = 0;
				int charheight = 0;
				String name = null;
				boolean b = false;
				boolean i2 = false;
				boolean s = false;
				boolean u = false;
				boolean f = false;
				int oldFont = -1;
				int oldFontHeight = 0;
				int oldFontType = -1;
				if(pob2 != null) {
					pointsize = pob2.getInt(8577);
					charheight = pob2.getInt(8565);
					name = pob2.getString(57719);
					b = pob2.getFlag(4414) != 0;
					i2 = pob2.getFlag(4415) != 0;
					s = pob2.getFlag(4416) != 0;
					u = pob2.getFlag(4417) != 0;
					f = pob2.getFlag(4418) != 0;
				} else {
					oldFont = pob.getInt(8567);
					// Low 8 bits are the height and the rest the type: 0x0305 gives height 5 and
					// type 3.
					oldFontHeight = oldFont & 0xff;
					oldFontType = oldFont >> 8;
				}
				ensureCapacity(intnr + 1);
				fonts[intnr] = new FontDefinition();
				fonts[intnr].name_ = name;
				fonts[intnr].pointsize_ = pointsize;
				fonts[intnr].char_height_ = charheight;
				fonts[intnr].bold_ = b;
				fonts[intnr].italic_ = i2;
				fonts[intnr].strikeout_ = s;
				fonts[intnr].underline_ = u;
				fonts[intnr].fixedPitch_ = f;
				// A packed value of 0 maps to type -1 so getStyle uses the flags; fonts read from
				// a detail object keep -1 as well.
				fonts[intnr].oldFontType_ = (oldFont == 0) ? -1 : oldFontType;
				fonts[intnr].oldFontHeight_ = oldFontHeight;
			}
		}
	}
	
	public void ensureCapacity(int minCapacity) {
		int oldCapacity = fonts.length;
		FontDefinition oldData[] = fonts;
		if (minCapacity > oldCapacity) {
		     // Grows by half plus one, or straight to minCapacity if that is larger: 20 becomes
		     // 31, but a need of 50 gives 50.
		     int newCapacity = (oldCapacity * 3)/2 + 1;
	             if (newCapacity < minCapacity)
        	         newCapacity = minCapacity;
		     fonts = new FontDefinition[newCapacity]; 
		     System.arraycopy(oldData, 0, fonts, 0, oldCapacity);
		}
	}

	/* Fonts Management */
	private static List<Font> registeredFonts = new ArrayList<>();
	
	/**
	 * Fonts are deduplicated with equals; the list's own lock guards both static methods.
	 */
	public static void registerFont(Font font) {
		synchronized(registeredFonts) {
			if(!registeredFonts.contains(font))
				registeredFonts.add(font);
		}
	}
	
	/**
	 * Returns a copy, so callers can use it while others register fonts.
	 */
	public static Font[] getFonts() {
		Font[] result = null;
		synchronized(registeredFonts) {
			result = new Font[registeredFonts.size()];
			result = registeredFonts.toArray(result);
		}
		return result;
	}
}
