package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.FontManager;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IFont;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * {@link IFont} implementation based on {@link java.awt.Font}.
 * 
 */
public class SwingFont implements IFont {
	/**
	 * Static, so it switches deriveScaledFont for every instance at once.
	 */
	private static boolean textMeasureMode = false;
	private IFontMapper fontMapper = null;

	private Font font;

	/**
	 * If > 0, the height of the font in pixels, used instead of the measured
	 * font height when scaling.
	 */
	private int fixedPixelSize = -1;

	private Graphics measureGraphics = null;
	private static final String measurementSample = "MMMMMMMMMM";

	/**
	 * Bit 1 means bold and bit 2 italic. Other bits are ignored, so 4 gives PLAIN.
	 */
	private static final int toAwtStyle(int style) {
		return (style == 0 ? Font.PLAIN : 
			(((style & 1) != 0 ? Font.BOLD : 0) | (((style & 2) != 0 ? Font.ITALIC : 0))));
	}

	/**
	 * Assumes 96 DPI: 16 px is 12 pt.
	 */
	public static final float pixelsToPoints(int pixels) {
		return (pixels * 1.0f / 96) * 72;
	}

	public static final float pixelsToPoints(float pixels) {
		// abstract away DPI!
		return (pixels * 1.0f / 96) * 72;
	}

	private static int getScreenResolution2() {
		return Toolkit.getDefaultToolkit().getScreenResolution();
	}

	/**
	 * Height follows the screen DPI, while width assumes 96. Example: 12 pt at 120 DPI is 20 px
	 * high.
	 */
	private static final float pointsToPixels(float points, boolean isHeight) {
		return (points * (isHeight ? getScreenResolution2() : 96.0f)) / 72;
	}

	/**
	 * Integer division truncates: 10 pt at 96 DPI gives 13, not 13.33.
	 */
	private static final int pointsToPixels(int points, boolean isHeight) {
		return (points * (isHeight ? getScreenResolution2() : 96)) / 72;
	}

	public SwingFont(String name, int style, float size, boolean underlined) {
		this(name, style, size, -1, underlined, true);
	}

	@Override
	public boolean isCorrect() {
		return font != null;
	}

	public SwingFont(String name, int style, float pointSize, int ptHeight,
			boolean underlined, boolean isHeight) {
		int pixHeight;

		// With ptHeight -1 and 96 DPI this gives -1, so deriveScaledFont measures the height
		// instead.
		fixedPixelSize = pointsToPixels(ptHeight, isHeight);
		int awtStyle = toAwtStyle(style);
		// A positive ptHeight is taken as pixels, converted to points at 96 DPI and back at the
		// screen DPI. Example: ptHeight 16 at 120 DPI gives 20. The pixel count becomes the AWT
		// size.
		float pixSize = pointsToPixels(ptHeight > 0 ? pixelsToPoints(ptHeight) : pointSize, isHeight);
		pixHeight = Math.round(pixSize);
		font = new Font(name, awtStyle, pixHeight);

		// AWT falls back to 'Dialog' for unknown names, so look the name up
		// among the available fonts
		if ("Dialog".equals(font.getFamily())) {
			boolean found = false;
			Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getAllFonts();
			for (int i = 0; i < fonts.length && !found; i++)
				if (fonts[i].getName().equals(name)) {
					found = true;
				}

			if (!found) {
				// The FontManager fallback also requires the exact AWT style.
				fonts = FontManager.getFonts();
				for (int i = 0; i < fonts.length && !found; i++) {
					if (fonts[i].getName().equals(name)) {
						if (fonts[i].getStyle() == awtStyle) {
							found = true;
							font = fonts[i].deriveFont((float) pixHeight);
						}
					}
				}

			}

			// A null font makes isCorrect false, and getStringSize falls back to a default font.
			if (!found)
				font = null;
		}

		// underlined applies the UNDERLINE attribute.
		if (underlined) {
			applyStrikethrough();
		}

	}

	private void applyStrikethrough() {
		// Apply underline
		if (font != null) {
			Map<TextAttribute, Object> theMap = (Map<TextAttribute, Object>) font
					.getAttributes();
			theMap.put(TextAttribute.UNDERLINE,
					TextAttribute.UNDERLINE_ON);
			font = new Font(theMap);
		}
	}

	public SwingFont(Font awtFont, boolean underlined) {
		font = awtFont;
		if (underlined)
			applyStrikethrough();
	}

	@Override
	public IFont createFont(int style, float size) {
		return new SwingFont(font.deriveFont(toAwtStyle(style), size), false);
	}

	@Override
	public GuiSize getStringSize(String s) {
		Rectangle2D bounds;

		// Antialiased with fractional metrics, unlike the context in SwingTextUtil.wrapText, so
		// widths may differ slightly.
		FontRenderContext frc = new FontRenderContext(null, true, true);

		if (font != null) {
			bounds = font.getStringBounds(s, frc);
		} else {
			Font defFont = new Font(null, Font.PLAIN, 10);
			bounds = defFont.getStringBounds(s, frc);
		}

		return new GuiSize(bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Gets a {@link java.awt.Font} that is appropriately scaled based on the
	 * values of horizontal and vertical scaling factors,
	 * 
	 * @param horizontalMagnification
	 *            how much to horizontally scale the font. Typically something
	 *            like 0.0 - 1
	 * @param verticalMagnification
	 *            how much to vertically scale the font. Typically something like
	 *            0.0 - 1
	 * @return a new (sized) AWT font instance
	 */
	public Font deriveScaledFont(double horizontalMagnification,
			double verticalMagnification) {
		// Use the font mapper, if possible
		if (fontMapper != null) {
			SwingFont sf = (SwingFont) fontMapper.getScaledFont(
					horizontalMagnification, verticalMagnification);

			// A null from the mapper falls through to the built-in scaling.
			if (sf != null) {
				return sf.getAwtFont();
			}
		}

		// Check if we are scaling at all
		if (horizontalMagnification == 1.0 && verticalMagnification == 1.0) {
			return font;
		}

		if (textMeasureMode) {
			float targetHeight = -1;

			Graphics g = getMeasureGraphics();

			// if the font height is specified, use that to scale by, rather
			// than measuring it
			if (fixedPixelSize > 0) {
				targetHeight = new Float(fixedPixelSize * verticalMagnification);
			} else {
				FontMetrics fm = g.getFontMetrics(font);
				// intValue truncates. Example: height 20 at 0.5 gives 10 px, which pixelsToPoints
				// turns into 7.5 pt.
				targetHeight = new Double(fm.getHeight() * verticalMagnification).intValue();
			}

			if (targetHeight < 1) {
				targetHeight = 1;
			}

			Dimension d = measureString(g, font, measurementSample);
			float newPtSize = pixelsToPoints(targetHeight);
			Font newFont = font.deriveFont(newPtSize);

			final double scaledWidth = d.width * horizontalMagnification;

			// Iterate downward by 0.5 point at a time.

			// FIXME Make this traversal more efficient
			while (measureString(g, newFont, measurementSample).width >= scaledWidth
					&& newPtSize > 0) {
				// Shrinks 0.5 pt per step until the sample is narrower than its original width
				// times horizontalMagnification.
				newFont = font.deriveFont(newPtSize -= 0.5f);
			}

			// A size that truncates to 0 is replaced by 1 pt.
			if (newFont.getSize() == 0) {
				newFont = font.deriveFont(1.0f);
			}

			return newFont;
		}

		// Default: scale the font with a transform
        AffineTransform scalerTransform = new AffineTransform();
        scalerTransform.scale(horizontalMagnification,
				verticalMagnification);

		// The transform stretches glyphs separately on each axis.
		return font.deriveFont(scalerTransform);
	}

	/**
	 * This gets a <code>Graphics</code> instance suitable for measuring text.
	 * 
	 * @return a <code>Graphics</code> instance that is presumably ok for
	 *         measuring text.
	 */
	private Graphics getMeasureGraphics() {
		// One 1x1 image graphics per instance, reused for every measurement.
		if (measureGraphics == null) {
			BufferedImage zeroImage = new BufferedImage(1, 1,
					BufferedImage.TYPE_INT_ARGB);
			measureGraphics = zeroImage.createGraphics();
		}

		return measureGraphics;
	}

	public Dimension measureString(Graphics g, Font f, String s) {
		int h, w;
		FontMetrics fm;

		fm = g.getFontMetrics(f);
		h = fm.getHeight();
		w = fm.stringWidth(s);

		// Adds 2 pixels to both sides. Example: a width of 80 returns 82.
		return new Dimension(w + 2, h + 2);
	}

	@Override
	public void setDefaultFont(boolean isDefault) {
		// FIXME
	}

	@Override
	public boolean isDefaultFont() {
		return false;
		// TODO Let the implementation of this be based on the absence of font
		// data
	}

	@Override
	public void setFontMapper(IFontMapper fontMapper) {
		this.fontMapper = fontMapper;
	}

	public Font getAwtFont() {
		return font;
	}

	public int getSize() {
		return font.getSize();
	}

	@Override
	public void setUnderlined() {
		// FIXME
	}

	public static void setTextMeasureMode(boolean textMeasureMode) {
		SwingFont.textMeasureMode = textMeasureMode;
	}	

}
