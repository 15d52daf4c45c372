package com.fenbefen.client.gui.util;

import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.e.e.value.FontStyle;
import com.fenbefen.client.core.util.FontManager;
import com.fenbefen.client.gui.comp.GuiColor;

public class FontColorObjects {

	/** Provides background GuiColor object for a given colorValue and fontStyle params. If the colorValue
	 * parameter is null, or the fontStyle argument holds the default background value, then null is
	 * returned.
	 * 
	 * @param colorValue FontColor value object
	 * @param fontStyle FontStyle more precisely specifies what background is applied to this GuiColor
	 *            is provideed
	 * @return background Color object */
	public static GuiColor getBackground( final FontColorValue colorValue, final FontStyle fontStyle ) {
		if (colorValue == null) {
			return null;
		}

		// A null fontStyle does not suppress the colour; only an explicit default-background flag
		// returns null.
		if (fontStyle != null && fontStyle.isDefaultBackground()) {
			return null;
		}

		return (new GuiColor(colorValue.backgroundR, colorValue.backgroundG, colorValue.backgroundB));
	}

	/** Provides foreground GuiColor object for a given colorValue and fontStyle params. If the colorValue
	 * parameter is null, or the fontStyle argument holds the default foreground value, then null is
	 * returned.
	 * 
	 * @param colorValue FontColor value object
	 * @param fontStyle FontStyle more precisely specifies what foreground is applied to this GuiColor
	 *            is provideed
	 * @return foreground Color object */
	public static GuiColor getForeground( final FontColorValue colorValue, final FontStyle fontStyle ) {
		if (colorValue == null) {
			return null;
		}

		// As for the background, a null fontStyle still yields a colour; only the
		// default-foreground flag returns null.
		if (fontStyle != null && fontStyle.isDefaultForeground()) {
			return null;
		}

		return (new GuiColor(colorValue.foregroundR, colorValue.foregroundG, colorValue.foregroundB));
	}

	/** Provides new instance of FontInfo created from the given fontDef
	 * 
	 * @param fontDef font defined from settings file
	 * @param systemFonts pass true to use system fonts, as opposed to FenbeFen fonts
	 * @param screenFont will be used in first place to determine correct font size adjustment
	 * @return FontInfo created from the given font definition fontDef */
	public static FontInfo createFontInfo( final FontManager.FontDefinition fontDef, final boolean systemFonts,
			final boolean screenFont ) {
		// An oldFontType_ of -1 marks a definition without a predefined type, which uses
		// pointsize_ and its own strikeout flag. A typed definition uses oldFontHeight_ as the
		// size and never strikes out.
		final int size = (fontDef.oldFontType_ == -1 ? fontDef.pointsize_ : fontDef.oldFontHeight_);

		return (createFontInfo(fontDef.oldFontType_, fontDef.name_, size, fontDef.char_height_,
			fontDef.getStyle(), (fontDef.oldFontType_ == -1 ? fontDef.strikeout_ : false), systemFonts,
			screenFont));
	}

	/** Provides new instance of FontInfo class.
	 * 
	 * @param fontType font type
	 * @param name font name
	 * @param size given font size
	 * @param charHeight font size of actual height of an uppercase character
	 * @param styleFromDef style extracted from FenbeFen correctly set fontStyle from font definition
	 * @param strikeout strikeout flag
	 * @param systemFonts pass true to use system fonts, as opposed to FenbeFen fonts
	 * @param screenFont will be used in first place to determine correct font size adjustment
	 * @return new FontInfo object with given properties */
	public static FontInfo createFontInfo( final int fontType, final String name, final int size,
			final int charHeight, final int styleFromDef, final boolean strikeout, final boolean systemFonts,
			final boolean screenFont ) {
		return (new FontInfo(fontType, name, size, charHeight, styleFromDef, strikeout, systemFonts, screenFont));
	}

	/** Provides background GuiColor object for a given colorValue param. If this parameter is null then the
	 * return value is null too.
	 * 
	 * @param colorValue FontColor value object
	 * @return background Color object created based on colorValue data or null if the input param is null */
	public static GuiColor getBackground( final FontColorValue colorValue ) {
		// Unlike the two-argument form, no style flag is consulted, so any non-null colorValue
		// produces a colour.
		if (colorValue == null) {
			return null;
		}

		return (new GuiColor(colorValue.backgroundR, colorValue.backgroundG, colorValue.backgroundB));
	}

	/** Provides foreground GuiColor object for a given colorValue param. If this parameter is null then the
	 * return value is null too.
	 * 
	 * @param colorValue FontColor value object
	 * @return foreground Color object created based on colorValue data or null if the input param is null */
	public static GuiColor getForeground( final FontColorValue colorValue ) {
		// Always builds a colour from a non-null colorValue; there is no default-foreground check
		// here.
		if (colorValue == null) {
			return null;
		}

		return (new GuiColor(colorValue.foregroundR, colorValue.foregroundG, colorValue.foregroundB));
	}
}
