package com.fenbefen.client.gui.comp;

/**
 * Color specification class.
 */
public class GuiColor {

	/**
	 * The predefined colors are shared instances. All fields are final and there are no setters,
	 * so no holder can change a shared constant.
	 */
	public static final GuiColor BLACK = new GuiColor(0, 0, 0);
	public static final GuiColor WHITE = new GuiColor(255, 255, 255);
	public static final GuiColor GRAY = new GuiColor(128, 128, 128);
	public static final GuiColor RED = new GuiColor(255, 0, 0);
	public static final GuiColor GREEN = new GuiColor(0, 255, 0);
	public static final GuiColor BLUE = new GuiColor(0, 0, 255);
	public static final GuiColor YELLOW = new GuiColor(255, 255, 0);
	public static final GuiColor CYAN = new GuiColor(0, 255, 255);
	public static final GuiColor MAGENTA = new GuiColor(255, 0, 255);

    /**
     * The int constructor stores the channels without a range check, so values outside 0..255 are
     * kept as given. The String constructor always yields values in 0..255.
     */
    private final int redChannel;
    private final int greenChannel;
    private final int blueChannel;

    /**
     * Constructor from RGB values.
     * 
     * @param red red channel.
     * @param green green channel.
     * @param blue blue channel.
     */
    public GuiColor(final int red, final int green, final int blue) {
        this.redChannel = red;
        this.greenChannel = green;
        this.blueChannel = blue;
    }

    /**
     * Constructor from string:
     * 
     * Reference: Integer#decode.
     */
    public GuiColor(final String att) {
		// Integer.decode accepts "0x", "0X" and "#" for hex and a leading "0" for octal. For
		// example, "#FF8000" gives red 255, green 128 and blue 0, while "010" gives blue 8. Bits
		// above the lowest 24 are dropped. Bad text throws NumberFormatException, and null throws
		// NullPointerException.
		final int col = Integer.decode(att).intValue();
        this.redChannel = (col >> 16) & 0xFF;
        this.greenChannel = (col >> 8) & 0xFF;
        this.blueChannel = col & 0xFF;
    }

	/**
	 * Gets the red channel.
	 * 
	 * @return the red channel.
	 */
	public int getRed() {
		return this.redChannel;
	}

	/**
	 * Gets the green channel.
	 * 
	 * @return the green channel.
	 */
	public int getGreen() {
		return this.greenChannel;
	}

	/**
	 * Gets the blue channel.
	 * 
	 * @return the blue channel.
	 */
	public int getBlue() {
		return this.blueChannel;
	}

    /**
     * Tests if this color equals another one.
     * 
     * @param obj the other color.
     *
     * @return <code>true</code> if the passed object is an instance of this class and has the
     *         same color code. <code>false</code> otherwise.
     */
    @Override
	public boolean equals(Object obj) {
        // A null argument fails instanceof, so the method returns false.
        if (obj instanceof GuiColor) {
            final GuiColor col = (GuiColor) obj;
            return col.blueChannel == this.blueChannel && col.redChannel == this.redChannel
                    && col.greenChannel == this.greenChannel;
        }
        return false;
    }

    /**
     * Gets a hash code consistent with {@link #equals(Object)}.
     * 
     * @return the hash code.
     */
    @Override
	public int hashCode() {
        return (this.redChannel * 31 + this.greenChannel) * 31 + this.blueChannel;
    }

	/**
	 * Gets a string representation of this color. Note, that this string representative
	 * cannot be parsed by the constructor GuiColor(String).
	 * 
	 * @return A string representative.
	 */
    @Override
	public String toString() {
    	// This yields text like "GuiColor: [red=255, green=128, blue=0]".
    	return "GuiColor: [red=" + redChannel + ", green=" + greenChannel + ", blue=" + blueChannel + "]";
    }
}
