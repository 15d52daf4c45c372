package com.fenbefen.client.gui.comp;

import java.util.HashMap;

/**
 * Represents a character to be printed on the emulator screen.
 * It contains the character and attributes such as underlining or non-default color.
 */
public class EmulatorChar {
    /**
     * One shared instance per distinct key; entries are never removed.
     */
    private final static HashMap CACHE = new HashMap();
    private final char value;
    private final GuiColor baseColor;
    /**
     * Black is the other color in every character: the background normally, the foreground in
     * reverse video.
     */
    private final GuiColor defaultColor = GuiColor.BLACK;
    private final boolean underlined;
    private final boolean reverseVideo;
    private final boolean doubleWidth;

    public static EmulatorChar createEmulatorChar(final int attribute, final char value, final boolean doubleWidth) {
        // A String key compares by content, so equal characters share one cached instance
        final String key = new String(new char[]{(char)attribute, value, doubleWidth ? '1' : '0' });
        Object object = CACHE.get(key);

        if (object == null) {
            object = new EmulatorChar(attribute, value, doubleWidth);
            CACHE.put(key, object);
        }
        
        return (EmulatorChar)object;
    }


    private EmulatorChar(final int attribute, final char value, final boolean doubleWidth) {
        this.doubleWidth = doubleWidth;

        this.value = value;

        // These attributes are always shown black, without reverse video or underlining
        if(attribute == 0x27 || attribute == 0x2F || attribute == 0x37 || attribute == 0x3F) {
            this.baseColor = GuiColor.BLACK;
            this.reverseVideo = false;
            this.underlined = false;
        } else {
            // Bit 0x01 is reverse video and bit 0x04 underline; masking with 0xFA clears both so
            // they do not affect the color. For 0x25 both flags are set and 0x25 & 0xFA is 0x20,
            // so green.
            this.reverseVideo = (attribute & 0x01) != 0;
            this.underlined = (attribute & 0x04) != 0;
            GuiColor color;

            switch (attribute & 0xFA) {
                case 0x20:
                    color = GuiColor.GREEN;
                    break;
                case 0x22:
                    color = GuiColor.WHITE;
                    break;
                case 0x28:
                case 0x2A:
                case 0x2E:
                    color = GuiColor.RED;
                    break;
                case 0x30:
                    color = GuiColor.CYAN;
                    break;
                case 0x32:
                    color = GuiColor.YELLOW;
                    break;
                case 0x38:
                    color = GuiColor.MAGENTA;
                    break;
                case 0x3A:
                    color = GuiColor.BLUE;
                    break;
                default:
                    // Any attribute not listed above is shown in gray.
                    color = GuiColor.GRAY;
                    break;
            }

            this.baseColor = color;
        }
    }

    public char getValue() {
        return value;
    }

    /**
     * Indicates whether the <code>EmulatorChar</code> was defined by the host to be printed underlined.
     * @return true if the character should be underlined
     */
    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isDoubleWidth() {
        return doubleWidth;
    }

    /**
     * Get the color defined by the host to use for printing the <code>EmulatorChar</code>.
     * @return the color to use for this character
     */
    public GuiColor getForeground() {
        // Reverse video swaps the base color and black; 0x21 shows black text on green.
        return this.reverseVideo ? defaultColor : baseColor;
    }

    public GuiColor getBackground() {
        return this.reverseVideo ? baseColor : defaultColor;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }

        // Colors are compared by reference, and the argument is cast without a type check.
        return this.value == ((EmulatorChar) o).value &&
                this.baseColor == ((EmulatorChar) o).baseColor &&
                this.defaultColor == ((EmulatorChar) o).defaultColor &&
                this.underlined == ((EmulatorChar) o).underlined &&
                this.reverseVideo == ((EmulatorChar) o).reverseVideo &&
                this.doubleWidth == ((EmulatorChar) o).doubleWidth;
    }
}
