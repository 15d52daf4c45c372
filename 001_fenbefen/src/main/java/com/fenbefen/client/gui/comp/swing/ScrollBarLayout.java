/*
 * Lays out a list box's scroll pane. Before the inherited layout runs, it sets the scroll bars'
 * thickness: from the list box UI when system scroll bars are on, otherwise 13 pixels. Afterwards
 * it sizes the lower-right and upper-right corners as squares of the vertical bar's width and
 * trims that bar around them.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.ScrollPaneConstants;

/**
 * Sizes the scroll bars of a list box (13 pixels wide unless system scroll
 * bars are used) and adjusts the corner components to the vertical scroll bar.
 */
public class ScrollBarLayout extends ColumnFooterScrollPaneLayout {

	@Override
	public void layoutContainer(final Container parent) {
		// The parent must be a SwingListBox; any other container throws a ClassCastException here.
		final SwingListBox l = (SwingListBox) parent;

		if (l.isSystemScrollBars()) {
			this.vsb.setPreferredSize(l.getUI().getPreferredSize(this.vsb));
			this.hsb.setPreferredSize(l.getUI().getPreferredSize(this.hsb));
		} else {
			final Dimension vsbSize = this.vsb.getPreferredSize();
			vsbSize.width = 13;
			this.vsb.setPreferredSize(vsbSize);

			final Dimension hsbSize = this.hsb.getPreferredSize();
			hsbSize.height = 13;
			this.hsb.setPreferredSize(hsbSize);
		}

		// The sizes set above must be in place before this call, because the inherited layout
		// reads the preferred sizes.
		super.layoutContainer(parent);

		final Rectangle vsbR = this.vsb.getBounds();
		final int vsbWidth = vsbR.width;

		if (this.lowerRight != null) {
			if (l.getHorizontalScrollBarPolicy() == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
				// no hsb
				vsbR.height -= vsbWidth;
			}
			this.lowerRight.setBounds(this.vsb.getX(), this.vsb.getY() + vsbR.height, vsbWidth, vsbWidth);
		}
		if ((this.upperRight != null) && (this.colHead != null)) {
			int y = this.colHead.getY();

			// A header 20 high with a 13-pixel bar starts the square 7 pixels down, so its bottom
			// meets the header's bottom.
			if (this.colHead.getHeight() > vsbWidth) {
				y = this.colHead.getY() + (this.colHead.getHeight() - vsbWidth);
			}

			this.upperRight.setBounds(this.vsb.getX(), y, vsbWidth, vsbWidth);
			// A header 10 high with a 13-pixel bar moves the bar down by 3 and shortens it by 3,
			// the amount by which the square is taller than the header.
			if (this.colHead.getHeight() < vsbWidth) {
				vsbR.height -= vsbWidth - this.colHead.getHeight();
				vsbR.y += vsbWidth - this.colHead.getHeight();
			}
		}

		this.vsb.setBounds(vsbR);
	}
}
