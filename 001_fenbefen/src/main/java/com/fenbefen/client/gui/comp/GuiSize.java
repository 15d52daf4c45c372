package com.fenbefen.client.gui.comp;

/**
 * Size specification class, in pixels.
 */
public class GuiSize {

	public int width;
	public int height;

	/**
	 * Constructor from width and height.
	 */
	public GuiSize(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Constructor from fractional measures, rounded up to whole pixels.
	 */
	public GuiSize(final double width, final double height) {
		this((int) Math.ceil(width), (int) Math.ceil(height));
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public boolean equals(final Object obj) {
		if (!(obj instanceof GuiSize)) {
			return false;
		}
		final GuiSize other = (GuiSize) obj;
		return width == other.width && height == other.height;
	}

	public int hashCode() {
		return width * 31 + height;
	}

	public String toString() {
		return "GuiSize[width=" + width + ",height=" + height + "]";
	}
}
