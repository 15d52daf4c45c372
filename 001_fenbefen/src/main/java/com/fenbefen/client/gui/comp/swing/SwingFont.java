/*
 * Wraps an AWT Font behind IFont, translating style flags, measuring strings and producing scaled
 * fonts for drawing. A scaled font comes from the optional font mapper first, then from the
 * class-wide integer-sizing switch, and otherwise from an affine transform.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IFont;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class SwingFont implements IFont
{
	/**
	 * Static, so setIntegerSizing changes the behaviour of every SwingFont at once.
	 */
	private static boolean integerSizing = false;
	private IFontMapper fontMapper = null;
	private Font font;

	/**
	 * Bold and italic bits are OR'd together; a style with neither bit set becomes 0, which is
	 * Font.PLAIN.
	 */
	private static final int toAwtStyle(int style)
	{
		if(style == FONT_STYLE_PLAIN)
			return Font.PLAIN;
		return ((style & FONT_STYLE_BOLD) != 0 ? Font.BOLD : 0) |
			   ((style & FONT_STYLE_ITALIC) != 0 ? Font.ITALIC : 0);
	}

	public SwingFont(final String name, int style, int size)
	{
		font = new Font(name, toAwtStyle(style), size);
	}

	public SwingFont(final Font font)
	{
		this.font = font;
	}

	public IFont createFont(int style, float size)
	{
		return new SwingFont(font.deriveFont(toAwtStyle(style), size));
	}

	public GuiSize getStringSize(String text)
	{
		// A null transform means identity; anti-aliasing and fractional metrics are on, so sizes
		// can be fractional.
		final FontRenderContext frc = new FontRenderContext(null, true, true);
		final Rectangle2D rect = font.getStringBounds(text, frc);

		return new GuiSize(rect.getWidth(), rect.getHeight());
	}

	public Font deriveScaledFont(double scaleX, double scaleY)
	{
		if (fontMapper != null) {
			IFont derivedFont = fontMapper.getScaledFont(scaleX, scaleY);
			if (derivedFont != null)
				return ((SwingFont)derivedFont).getAwtFont();
		}
		// Only scaleY is used, and the size is truncated with a floor of 1: size 12 at scaleY 0.75
		// gives 9, and at 0.05 it gives 1.
		if (integerSizing) {
			int size = Math.max(new Double(font.getSize()*scaleY).intValue(), 1);
			// Cast must be to float to use this method
			return font.deriveFont((float)size);
		}
		// Scales the glyphs by each factor separately, so width and height can stretch
		// differently.
		AffineTransform transform = new AffineTransform();
		transform.scale(scaleX, scaleY);
		return font.deriveFont(transform);
	}

	public void setFontMapper(IFontMapper fontMapper)
	{
		this.fontMapper = fontMapper;
	}

	public Font getAwtFont()
	{
		return font;
	}

	public int getSize()
	{
		return font.getSize();
	}

	public static void setIntegerSizing(boolean onOff)
	{
		integerSizing = onOff;
	}
}
