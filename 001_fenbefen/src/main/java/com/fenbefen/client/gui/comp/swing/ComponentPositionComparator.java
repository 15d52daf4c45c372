package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IComponent;

import java.util.Comparator;

/**
 * This comparator calculates the reading order for components. The reading order indicates
 * which component comes first seen in reading order. The reading order is defined top to
 * bottom, left to right.
 * 
 * 
 */
public class ComponentPositionComparator implements Comparator {
	/**
	 * Both arguments must be IComponents; anything else throws ClassCastException.
	 */
	public int compare(Object o1, Object o2) {
		GuiRect bounds1 = ((IComponent) o1).getCurrentBounds();
		GuiRect bounds2 = ((IComponent) o2).getCurrentBounds();

		// Rows compare with a 2 pixel tolerance. Tops at y=10 and y=12 count as the same row, so
		// their order is decided by x, which is compared exactly.
		int result = compareAxis(bounds1.y, bounds2.y, 2);

		if (result != 0) {
			return result;
		}

		return compareAxis(bounds1.x, bounds2.x, 0);
	}

	private int compareAxis(int value1, int value2, int tolerance) {
		if (value1 < value2 - tolerance) {
			return -1;
		}

		if (value1 > value2 + tolerance) {
			return 1;
		}

		return 0;
	}
}
