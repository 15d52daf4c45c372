/*
 * Turns font attributes into GUI colours and font info. The two-argument colour getters return
 * null when the ColorAttribute marks that colour as default, so the default colour is kept. The
 * one-argument getters always build a colour from the font's RGB values unless fonts is null.
 */
package com.fenbefen.client.gui.util;

import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.gui.comp.GuiColor;

public class FontColorObjects
{
	/**
	 * Null means keep the default background, either because there are no font attributes or
	 * because colors flags the background as default.
	 */
	public static GuiColor getBackground(final FontAttribute fonts, final ColorAttribute colors)
	{
		if(fonts == null)
			return null;
		else if(colors != null && colors.isBackgroundDefault())
			return null;
		return new GuiColor(fonts.backgroundRed, fonts.backgroundGreen, fonts.backgroundBlue);
	}

    public static GuiColor getForeground(final FontAttribute fonts, final ColorAttribute colors)
	{
		if(fonts == null)
			return null;
		else if(colors != null && colors.isForegroundDefault())
			return null;
		return new GuiColor(fonts.foregroundRed, fonts.foregroundGreen, fonts.foregroundBlue);
	}

    /**
     * Unlike the colour getters, this has no null check, so a null fonts throws
     * NullPointerException.
     */
    public static FontInfo createFontInfo(final FontAttribute fonts)
	{
		return createFontInfo(fonts.fontType,fonts.fontSize);
	}

    public static FontInfo createFontInfo(final int fontType, final int fontSize)
	{
		return new FontInfo(fontType, fontSize);
	}
	
    /**
     * Ignores any default flag and always uses the font's background RGB when fonts is given.
     */
    public static GuiColor getBackground(final FontAttribute fonts)
	{
		if(fonts == null)
			return null;
		return new GuiColor(fonts.backgroundRed, fonts.backgroundGreen, fonts.backgroundBlue);
	}

    public static GuiColor getForeground(final FontAttribute fonts)
	{
		if(fonts == null)
			return null;
		return new GuiColor(fonts.foregroundRed, fonts.foregroundGreen, fonts.foregroundBlue);
	}
}
