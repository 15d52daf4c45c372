package com.fenbefen.client.gui.comp;

import com.fenbefen.client.core.util.IntList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A string containing function codes that changes either the foreground or
 * background color.
 */
public class ColoredString {

    /**
     * Matches two 7-character codes at the very start, the second's closing bracket optional; group 3 is the text after them.
     */
    private final static Pattern leadingColorPattern = Pattern.compile("^\\[([0-9a-zA-Z]{7})\\]\\[([0-9a-zA-Z]{7})\\]?(.*)", Pattern.DOTALL);
    /**
     * The closing bracket of the second code is optional, so "[F112233][B445566" is also treated
     * as a code.
     */
    private final static Pattern colorCodePattern = Pattern.compile("\\[([0-9a-zA-Z]{7})\\]\\[([0-9a-zA-Z]{7})\\]?");
    /**
     * "[[" is the escape for a literal "[" in displayed text.
     */
    private final static Pattern escapedBracketPattern = Pattern.compile("\\[\\[");

    private final GuiColor foreground;
    private final GuiColor background;
    private final String displayValue;

    /**
     * A <code>String</code> that may have a color code at the start.
     *
     * @param value if it starts with color code, these will extracted and the string without color code stored.
     */
    public ColoredString(String value) {
        Matcher m = leadingColorPattern.matcher(value);
        GuiColor foreground = null;
        GuiColor background = null;
        String display = "";

        if (m.find()) {
            display = m.group(3);

            // The first letter of each code selects its target, F for foreground and B for
            // background; any other letter is ignored. For "[FFF0000][B000000]Hi" the colors are
            // built from "0xFF0000" and "0x000000" and the display value is "Hi".
            for (int i = 1; i <= 2; i++) {
                String g = m.group(i);
                if (g.startsWith("F")) {
                    foreground = new GuiColor("0x" + g.substring(1, g.length()));
                } else if (g.startsWith("B")) {
                    background = new GuiColor("0x" + g.substring(1, g.length()));
                }
            }
        } else {
            display = value;
        }
        
        // The replacement "\\[" is a regex-escaped bracket, so every "[[" becomes a single "[".
        this.displayValue = escapedBracketPattern.matcher(display).replaceAll("\\[");
        this.foreground = foreground;
        this.background = background;
    }

    /**
     * Split a <code>String</code> with embedded color codes into an array of <code>ColoredString</code>.
     *
     * @param value a <code>String</code> of any length with embedded color codes
     * @return an array of <code>ColoredString</code>
     */
    public static ColoredString[] getColoredStrings(String value) {
        Matcher matcher = colorCodePattern.matcher(value);
        colorCodePattern.split(value);

        IntList positions = new IntList();

        // Find the start position of all embedded color codes
        while (matcher.find()) {
            positions.add(matcher.start());
        }

        // Create either an array with space for the initial unformatted part
        // or just enough space for the positions found
        int start = 0;
        ColoredString[] result;
        // Text before the first code gets its own leading element; e.g. "ab[F112233][B445566]cd"
        // gives two elements, "ab" and the colored "cd". With no code at all the result has length
        // zero.
        if (positions.length() > 0 && positions.get(0) != 0) {
            start = 1;
            result = new ColoredString[positions.length() + 1];
            result[0] = new ColoredString(value.substring(0, positions.get(0)));
        } else {
            result = new ColoredString[positions.length()];
        }

        for (int i = 0; i < positions.length(); i++) {
            // Each segment runs from its own code to the start of the next code, or to the end of
            // the string for the last one.
            int end = i == positions.length() - 1 ? value.length() : positions.get(i + 1);
            result[i + start] = new ColoredString(value.substring(positions.get(i), end));
        }

        return result;
    }

    /**
     * Remove all color codes of the form '[FRRGGBB][BRRGGBB]' from a <code>String</code>.
     *
     * @param value any <code>String</code> containing or not containing color codes
     * @return the <code>String</code> with color codes removed
     */
    public static String stripColorCodes(String value) {
        // Codes are removed before "[[" is unescaped, so an escaped bracket can never turn into
        // the start of a code.
        final String withoutCodes = colorCodePattern.matcher(value).replaceAll("");
        return escapedBracketPattern.matcher(withoutCodes).replaceAll("\\[");
    }

    public GuiColor getForeground() {
        return foreground;
    }

    public GuiColor getBackground() {
        return background;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public boolean hasColorCodes() {
        return background != null || foreground != null;
    }
}
