/*
 * Mutable pixel point that compares and hashes on both coordinates, so equal points hash alike;
 * for example, (2, 3) hashes to 2 * 31 + 3 = 65.
 */
package com.fenbefen.client.gui.comp;

/**
 * Point specification class, in pixels.
 */
public class GuiPoint {

	public int x;
	public int y;

	/**
	 * Constructor from coordinates.
	 */
	public GuiPoint(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public boolean equals(final Object obj) {
		if (!(obj instanceof GuiPoint)) {
			return false;
		}
		final GuiPoint other = (GuiPoint) obj;
		return x == other.x && y == other.y;
	}

	public int hashCode() {
		return x * 31 + y;
	}

	public String toString() {
		return "GuiPoint[x=" + x + ",y=" + y + "]";
	}
}
