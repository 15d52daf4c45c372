/*
 * Sorts components by their current bounds, top to bottom and then left to right, treating y
 * values within 2 pixels of each other as the same row.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IComponent;

import java.util.Comparator;

/**
 * ComponentPositionComparator compares the on-screen positions of two components,
 * top to bottom first, then left to right.
 */
public class ComponentPositionComparator implements Comparator<IComponent> {

  /**
   * Returns a nonzero result only when the two values differ by more than fuzz. For example, y
   * values 10 and 12 with fuzz 2 compare as 0.
   */
  private int compareAxis(final int pt1, final int pt2, final int fuzz) {
    if (pt1 < pt2 - fuzz) {
      return -1;
    }

    if (pt1 > pt2 + fuzz) {
      return 1;
    }

    return 0;
  }

  @Override
  public int compare(final IComponent object1, final IComponent object2) {
    final GuiRect rect1 = object1.getCurrentBounds();
    final GuiRect rect2 = object2.getCurrentBounds();

    int relation = compareAxis(rect1.y, rect2.y, 2);
    if (relation != 0) {
      return relation;
    }

    // Within a row, x has zero fuzz, so any difference in x decides the order.
    relation = compareAxis(rect1.x, rect2.x, 0);

    return relation;

  }
}
