/*
 * Lays out a SwingListBox's scroll pane. Scroll bars get a fixed thickness of 13 pixels unless
 * system scroll bars are used; after the parent layout runs, the corners and the vertical bar are
 * adjusted.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

public class SwingScrollPaneLayout extends ColumnFooterScrollPaneLayout {

	@Override
	public void layoutContainer(Container p) {
		// The cast means this layout only works on SwingListBox containers.
		final SwingListBox box= (SwingListBox)p;
		if (!box.isSystemScrollBars()) {
			final Dimension size= vsb.getPreferredSize();
			size.width= 13;
			vsb.setPreferredSize(size);

			final Dimension size2= hsb.getPreferredSize();
			size2.height= 13;
			hsb.setPreferredSize(size2);
		} else {
			vsb.setPreferredSize(box.getUI().getPreferredSize(vsb));
			hsb.setPreferredSize(box.getUI().getPreferredSize(hsb));
		}

		super.layoutContainer(p);

		final Rectangle rect= vsb.getBounds();
		// Corners are squares as wide as the vertical bar.
		int corner= rect.width;
		if (lowerRight != null) {
			// When horizontal scrolling is off, the vertical bar is shortened by one corner so
			// that lowerRight fits below it.
			if (box.getHorizontalScrollBarPolicy() == ColumnFooterScrollPaneLayout.HORIZONTAL_SCROLLBAR_NEVER) {
				rect.height-= corner;
			}
			lowerRight.setBounds(vsb.getX(), vsb.getY() + rect.height, corner, corner);
		}

		if (upperRight != null && colHead != null) {
			int y=  colHead.getY();
			// With a corner of 13, a header 20 high puts upperRight at header y plus 7. A header
			// 10 high instead shortens the vertical bar by 3 and moves it down 3.
			if (colHead.getHeight() > corner) {
				y= colHead.getY() + (colHead.getHeight() - corner);
			}
			upperRight.setBounds(vsb.getX(), y, corner, corner);

			if (colHead.getHeight() < corner) {
				rect.height-= corner - colHead.getHeight();
				rect.y+= corner - colHead.getHeight();
			}
		}

		vsb.setBounds(rect);
	}
}
