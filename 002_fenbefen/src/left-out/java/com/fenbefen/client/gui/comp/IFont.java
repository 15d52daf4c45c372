/*
 * Font abstraction that derives new fonts by style and size, measures strings as a GuiSize, and
 * rescales through an attached IFontMapper. It also reports whether it is correct and whether it
 * is the default font.
 */
package com.fenbefen.client.gui.comp;

public interface IFont {

    /**
     * Style codes for createFont: 0 is plain, 1 is bold and 2 is italic.
     */
    static final int FONT_STYLE_PLAIN = 0;
    static final int FONT_STYLE_BOLD = 1;
    static final int FONT_STYLE_ITALIC = 2;

    public class InvalidFontDataException extends Exception {

    }

    IFont createFont(int style, float size);

    GuiSize getStringSize(String fontName);

    public interface IFontMapper {

        IFont getScaledFont(double scaleHeight, double scaleWidth);

    }
    
    public void setFontMapper(IFontMapper fontMapper);

    boolean isCorrect();

    void setDefaultFont(boolean defaultFont);

    boolean isDefaultFont();

    void setUnderlined();

}
