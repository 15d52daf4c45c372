package com.fenbefen.client.gui.comp;

/**
 * Interfact to a platform specific IFont
 *
 */

public interface IFont {
    /**
     * Plain IFont
     */
    public static final int FONT_STYLE_PLAIN = 0;

    /**
     * Bold IFont
     */
    public static final int FONT_STYLE_BOLD = 1;
    
    /**
     * Italic
     */
    public static final int FONT_STYLE_ITALIC = 2;

    /**
     * Creates an implementation specific IFont object with the given style and size.
     * 
     * @param style one of the FONT_STYLE_* constants.
     * @param size the size of the IFont to be created (e.g. 12)
     * @return the implementation specific IFont object for usage by the IGuiComponents
     */
    public IFont createFont(final int style, final float size);
    
    /**
     * Maps scaling factors to scaled fonts.
     */
    public interface IFontMapper {
        /**
         * Returns a font scaled by the given factors.
         *
         * @param scalingFactorX - the desired horizontal scaling factor.
         * @param scalingFactorY - the desired vertical scaling factor.
         * @return a platform specific IFont instance.
         */
        public IFont getScaledFont(final double scalingFactorX, final double scalingFactorY);
    }

    /**
     * Returns the size (pixelWidth, pixelHeight) of the given string when painted in the used font.
     *
     * @param stringContent
     * @return A GuiSize Object with the width and height in pixels.
     */
    public GuiSize getStringSize(final String stringContent);
    
    /**
     * Set an IFont mapper for scaling IFonts if needs be.
     *
     * @param fontMapper - The mapper for scalings performed on this IFont instance.
     */
    public void setFontMapper(final IFontMapper fontMapper);
    
    /**
     * This exception is thrown if font data is invalid.
     */
    public static class InvalidFontDataException extends Exception {
    }
    
}
