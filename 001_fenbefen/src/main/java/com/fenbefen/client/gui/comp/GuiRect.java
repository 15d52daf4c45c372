/*
 * Mutable rectangle of position and size, compared field by field. hashCode folds the four ints
 * with the multiplier 31: for (1, 2, 3, 4) it is ((1 * 31 + 2) * 31 + 3) * 31 + 4 = 31810. The
 * fields are public, so changing one after the object is stored as a map key changes its hash.
 */
package com.fenbefen.client.gui.comp;

/**
 * Rectangle specification class: the bounds of a field in panel coordinates.
 */
public class GuiRect {

	public int x;
	public int y;
	public int width;
	public int height;

	/**
	 * Constructor from position and size.
	 */
	public GuiRect(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public boolean equals(final Object obj) {
		if (!(obj instanceof GuiRect)) {
			return false;
		}
		final GuiRect other = (GuiRect) obj;
		return x == other.x && y == other.y && width == other.width && height == other.height;
	}

	public int hashCode() {
		return ((x * 31 + y) * 31 + width) * 31 + height;
	}

	public String toString() {
		return "GuiRect[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
	}
}
