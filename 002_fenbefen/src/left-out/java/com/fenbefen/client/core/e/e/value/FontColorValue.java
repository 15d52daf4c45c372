/*
 * Property pairing a font number with foreground and background RGB triples. getDetail produces
 * "fontSequence = 2, foreground = (r:0, g:0, b:0), background = (r:255, g:255, b:255)", and parse
 * accepts that layout back. getValueJson gives
 * {"font":2,"foreground":[0,0,0],"background":[255,255,255]}. The static name list and
 * indexOfFontName map a font name, with bold and italic flags, to the index the FONT_ constants
 * use.
 */
package com.fenbefen.client.core.e.e.value;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FontColorValue extends Property {
    /**
     * Each constant's value is the position of its font's name in FONT_NAMES, so the codes and the
     * list must change together.
     */
    public static final int	FONT_PROPORTIONAL          = 0;		// Proportional system font
    public static final int	FONT_COURIER               = 1;		// Courier
    public static final int	FONT_HELV                  = 2;		// Helvetica
    public static final int	FONT_TMS_ROMAN             = 3;		// Times Roman
    public static final int	FONT_SYSTEM_MONOSPACED     = 4;		// Monospaced system font
    public static final int	FONT_SYSTEM_VIO            = 5;		// VIO font
    public static final int	FONT_NONE                  = 6;		// No font name
    public static final int FONT_COURIER_BOLD	   	   = 7;		// Courier Bold
    public static final int FONT_COURIER_ITALIC        = 8;		// Courier Italic
    public static final int FONT_COURIER_BOLD_ITALIC   = 9;		// Courier Bold Italic
    public static final int FONT_HELV_BOLD		  	   = 10;	// Helvetica Bold
    public static final int FONT_HELV_ITALIC           = 11;	// Helvetica Italic
    public static final int FONT_HELV_BOLD_ITALIC      = 12;	// Helvetica Bold Italic
    public static final int FONT_TMS_ROMAN_BOLD        = 13;	// Times Roman Bold
    public static final int FONT_TMS_ROMAN_ITALIC      = 14;	// Times Roman Italic
    public static final int FONT_TMS_ROMAN_BOLD_ITALIC = 15;	// Times Roman Bold Italic
    public static final int FONT_NONE_ALT			   = 16;	// No font name

    /**
     * Order matters because indexOfFontName returns a position in this list; the two empty entries
     * sit at 6 and 16, the two no-name codes.
     */
    private static final List<String> FONT_NAMES = Arrays.asList("Seagull System Proportional",
            "Seagull Courier",
            "Seagull Helv",
            "Seagull Tms Rmn",
            "Seagull System Monospaced",
            "Seagull System VIO",
            "",
            "Seagull Courier Bold",
            "Seagull Courier Italic",
            "Seagull Courier Bold Italic",
            "Seagull Helv Bold",
            "Seagull Helv Italic",
            "Seagull Helv Bold Italic",
            "Seagull Tms Rmn Bold",
            "Seagull Tms Rmn Italic",
            "Seagull Tms Rmn Bold Italic",
            "");

    /**
     * ValueWriter writes each of these fields as a single byte, so only the low 8 bits of each
     * value reach the output.
     */
    public final int fontSequence, foregroundR, foregroundG, foregroundB;
    public final int backgroundR, backgroundG, backgroundB;

    public FontColorValue(int propertyId, int fontSequence, int foregroundR, int foregroundG, int foregroundB, int backgroundR, int backgroundG, int backgroundB) {
        super(propertyId);
        this.fontSequence = fontSequence;
        this.foregroundR = foregroundR;
        this.foregroundG = foregroundG;
        this.foregroundB = foregroundB;
        this.backgroundR = backgroundR;
        this.backgroundB = backgroundB;
        this.backgroundG = backgroundG;
    }

    @Override
    public String getDetail() {
        return "fontSequence = " + fontSequence
                + ", foreground = (r:" + foregroundR + ", g:" + foregroundG + ", b:" + foregroundB + ")"
                + ", background = (r:" + backgroundR + ", g:" + backgroundG + ", b:" + backgroundB + ")";
    }

    @Override
    protected String getValueJson() {
        StringBuilder sb = new StringBuilder();
        sb
                .append("{")
                .append("\"font\":").append(fontSequence).append(",")
                .append("\"foreground\":").append("[").append(foregroundR).append(",").append(foregroundG).append(",").append(foregroundB).append("],")
                .append("\"background\":").append("[").append(backgroundR).append(",").append(backgroundG).append(",").append(backgroundB).append("]")
                .append("}");
        return sb.toString();
    }


    /**
     * <p>
     * Returns the font type for a given font name with the bold and italic
     * suffixes applied. Falls back to the plain name and returns -1 if
     * neither is found.
     * </p>
     *
     * @param requestedFontName The font name, e.g Helvetica
     * @return The font type as a number
     */
    public static int indexOfFontName(String requestedFontName, boolean bold, boolean italic) {
        String srchName = requestedFontName;
        // A null name skips the rewrite, and indexOf then searches for null, which no entry
        // equals, so the result is -1.
        if (requestedFontName != null) {
            // Rewrites the long names to the list's short forms and appends the style suffixes.
            // For example, a name ending in "Helvetica" with bold set becomes one ending in "Helv
            // Bold", the form stored at index 10.
            srchName = requestedFontName.replace("Helvetica", "Helv").replace("Times Roman", "Tms Rmn");

            if (bold) srchName += " Bold";
            if (italic) srchName += " Italic";
        }

        int idx = FONT_NAMES.indexOf(srchName);

        if (idx != -1) {
            return idx;
        }

        // If the styled form is absent, the unchanged requested name is tried, so a name already
        // in list form still matches but the bold and italic flags are then ignored.
        idx = FONT_NAMES.indexOf(requestedFontName);

        return idx;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FontColorValue)) {
            return false;
        }
        FontColorValue other = (FontColorValue) obj;
        // The font number, all six colour components and the superclass check must match.
        boolean simpleCheck = super.equals(obj) &&
                (fontSequence == other.fontSequence) &&
                (foregroundR == other.foregroundR) &&
                (foregroundG == other.foregroundG) &&
                (foregroundB == other.foregroundB) &&
                (backgroundR == other.backgroundR) &&
                (backgroundG == other.backgroundG) &&
                (backgroundB == other.backgroundB);

        return simpleCheck;
    }

    public static FontColorValue parse(int propertyId, String stringValue) {
        // Anchored at both ends, so extra text before or after the layout fails. The foreground
        // part requires exactly one space before "=", matching what getDetail writes.
        String pattern = "^(\\s*)fontSequence(\\s*)=(\\s*)(\\d+)," +
                "(\\s*)foreground =(\\s*)\\(r:(\\d+),(\\s*)g:(\\d+),(\\s*)b:(\\d+)\\)," +
                "(\\s*)background(\\s*)=(\\s*)\\(r:(\\d+),(\\s*)g:(\\d+),(\\s*)b:(\\d+)\\)(\\s*)$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(stringValue);

        if (m.find( )) {
            r = Pattern.compile("(\\d+)");
            m = r.matcher(stringValue);
            int i = 0;
            int[] ints = new int[7];
            // The seven digit runs come in constructor order: font, then foreground r, g, b, then
            // background r, g, b. For the detail above, ints is {2, 0, 0, 0, 255, 255, 255}.
            while (m.find() && i < ints.length) {
                String intString = m.group();
                try {
                    ints[i] = Integer.parseInt(intString);
                    i++;
                } catch (NumberFormatException ex) {
                    return null;
                }
            }
            return new FontColorValue(propertyId, ints[0], ints[1], ints[2], ints[3], ints[4], ints[5], ints[6]);
        } else {
            return null;
        }
    }
}
