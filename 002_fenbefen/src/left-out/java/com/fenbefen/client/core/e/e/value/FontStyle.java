/*
 * Property holding a font code plus foreground and background colour indexes, where index 0 counts
 * as the default colour. getDetail writes "font code: 3, foregroundIndex = 0(default),
 * backgroundIndex = 5", and parse reads that layout back. ValueWriter writes the three values as
 * shorts in the order code, foreground, background.
 */
package com.fenbefen.client.core.e.e.value;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FontStyle extends Property {
    private final int fontCode, foregroundIndex, backgroundIndex;

    public FontStyle(int propertyId, int fontCode, int foregroundIndex, int backgroundIndex) {
        super(propertyId);
        this.fontCode = fontCode;
        this.foregroundIndex = foregroundIndex;
        this.backgroundIndex = backgroundIndex;

    }

    public int getForegroundIndex() {
        return foregroundIndex;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public int getFontCode() {
        return fontCode;
    }

    /**
     * Zero is the only index treated as default, and getDetail appends "(default)" after such an
     * index.
     */
    public boolean isDefaultForeground() {
        return foregroundIndex == 0;
    }

    public boolean isDefaultBackground() {
        return backgroundIndex == 0;
    }

    @Override
    public String getDetail() {
        StringBuffer sb = new StringBuffer();
        sb.append("font code: " + getFontCode());
        sb.append(", foregroundIndex = " + foregroundIndex);
        if (isDefaultForeground()) {
            sb.append("(default)");
        }
        sb.append(", backgroundIndex = " + backgroundIndex);
        if (isDefaultBackground()) {
            sb.append("(default)");
        }
        return sb.toString();
    }

    @Override
    protected String getValueJson() {
        StringBuilder sb = new StringBuilder();
        sb
                .append("{")
                .append("\"font\":").append(getFontCode()).append(",")
                .append("\"foreground\":").append(foregroundIndex).append(",")
                .append("\"background\":").append(backgroundIndex)
                .append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FontStyle)) {
            return false;
        }
        // Code, both indexes and the superclass check must all match.
        boolean simpleCheck = super.equals(obj) &&
                fontCode == ((FontStyle) obj).fontCode &&
                backgroundIndex == ((FontStyle) obj).backgroundIndex &&
                foregroundIndex == ((FontStyle) obj).foregroundIndex;
        return simpleCheck;
    }


    public static FontStyle parse(int propertyId, String stringValue) {
        // Anchored at both ends. "(default)" may follow either index any number of times, so
        // getDetail text matches whether or not an index is zero. The separator before
        // backgroundIndex must be exactly a comma and one space.
        String pattern = "^font code(\\s*):(\\s*)(\\d+)," +
                "(\\s*)foregroundIndex(\\s*)=(\\s*)(\\d+)(\\(default\\))*, backgroundIndex(\\s*)=(\\s*)(\\d+)(\\(default\\))*(\\s*)$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(stringValue);

        if (m.find( )) {
            r = Pattern.compile("(\\d+)");
            m = r.matcher(stringValue);
            int i = 0;
            int[] ints = new int[3];
            // Takes the first three digit runs in order as code, foreground and background;
            // "(default)" holds no digits, so it cannot shift them. For the example above, ints is
            // {3, 0, 5}.
            while (m.find() && i < ints.length) {
                String intString = m.group();
                try {
                    ints[i] = Integer.parseInt(intString);
                    i++;
                } catch (NumberFormatException ex) {
                    return null;
                }
            }
            return new FontStyle(propertyId, ints[0], ints[1], ints[2]);
        } else {
            return null;
        }
    }
}
