/*
 * Draws an ImageIcon scaled by how far its host component has been resized against its preferred
 * layout bounds. paintIcon passes the component's full size to paintScaled, which either stretches
 * the image over that area or multiplies the image size by the factors from getScaleX and
 * getScaleY and shifts the origin by the justification of the nearest IJustifiable ancestor. A
 * static flag switches scaling off for every instance at once, making both factors 1.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IPanelField;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * Class which is an extension to standard icons for the scaling of an image.
 */

public class ImageIconEx extends ImageIcon implements SelectableIcon {

	private static boolean scalingEnabled = true;
	/**
	 * Set through setSelected; when true the image fills the whole paint area and scaling and
	 * justification are not applied.
	 */
	private boolean stretch;

	// Constructors ---------------------------------------------------------------------------------------------------

	ImageIconEx(String filename) {
		super(filename);
		this.stretch = false;
	}

	ImageIconEx(Image image) {
		super(image, "an image"); //$NON-NLS-1$
		this.stretch = false;
	}

	// Implementation of methods from SelectableIcon ------------------------------------------------------------------

	public void setSelected(boolean selected) {
		this.stretch = selected;
	}

	/**
	 * Paints this image
	 */
	void paintScaled(Component c, Graphics g, Rectangle r) {
		// The clip and the stretched drawing start at 0,0, so r.x and r.y only matter in the
		// unstretched case.
		g.clipRect(0, 0, r.width, r.height);
		if (stretch) {
			g.drawImage(getImage(), 0, 0, r.width, r.height, c);
		} else {
			int imageWidth = getImage().getWidth(c);
			int imageHeight = getImage().getHeight(c);
			int scaledInnerWidth = (int) (imageWidth * getScaleX(c));
			int scaledInnerHeight = (int) (imageHeight * getScaleY(c));
			// cases are justification codes of IJustifiable
			switch (getJustificationOf(c)) {
			case IJustifiable.JUSTIFICATION_EAST:
			case IJustifiable.JUSTIFICATION_NORTH_EAST:
			case IJustifiable.JUSTIFICATION_SOUTH_EAST:
				// The origin moves left by the whole growth for east alignments and by half for
				// centred ones: an image 100 wide scaled by 1.5 draws 150 wide, shifting r.x by 50
				// or 25. The second switch does the same vertically, leaving north cases
				// unshifted.
				r.x -= (scaledInnerWidth - imageWidth);
				break;
			case IJustifiable.JUSTIFICATION_CENTER:
			case IJustifiable.JUSTIFICATION_NORTH:
			case IJustifiable.JUSTIFICATION_SOUTH:
				r.x -= (scaledInnerWidth - imageWidth) / 2;
				break;
			default:
				break;
			}
			switch (getJustificationOf(c)) {
			case IJustifiable.JUSTIFICATION_WEST:
			case IJustifiable.JUSTIFICATION_EAST:
			case IJustifiable.JUSTIFICATION_CENTER:
				r.y -= (scaledInnerHeight - imageHeight) / 2;
				break;
			case IJustifiable.JUSTIFICATION_SOUTH_WEST:
			case IJustifiable.JUSTIFICATION_SOUTH:
			case IJustifiable.JUSTIFICATION_SOUTH_EAST:
				r.y -= (scaledInnerHeight - imageHeight);
				break;
			default:
				break;
			}
			g.drawImage(getImage(), r.x, r.y, scaledInnerWidth, scaledInnerHeight, c);
		}
	}

	protected double getScaleX(Component c) {
		if (!scalingEnabled) {
			return 1.0;
		}
		// Climbs the parent chain to the first PointAccessor or IPanelField; a PointAccessor
		// supplies the factor directly, while an IPanelField yields current width over preferred
		// width, so 300 over 200 gives 1.5. No such ancestor, or no preferred bounds, gives 1.0.
		while (!(c instanceof IPanelField || c instanceof PointAccessor || c == null)) {
			c = c.getParent();
		}
		if (c instanceof PointAccessor) {
			return ((PointAccessor) c).getXCoord();
		}
		if (c instanceof IPanelField && ((IPanelField) c).getPreferredBounds() != null) {
			return c.getBounds().getWidth() / (((IPanelField) c).getPreferredBounds().getWidth());
		}
		return 1.0;
	}

	protected double getScaleY(Component c) {
		if (!scalingEnabled) {
			return 1.0;
		}
		while (!(c instanceof IPanelField || c instanceof PointAccessor || c == null)) {
			c = c.getParent();
		}
		if (c instanceof PointAccessor) {
			return ((PointAccessor) c).getYCoord();
		}
		if (c instanceof IPanelField && ((IPanelField) c).getPreferredBounds() != null) {
			return c.getBounds().getHeight() / (((IPanelField) c).getPreferredBounds().getHeight());
		}
		return 1.0;
	}

	/*
	 * Paint with respect to fix bounds
	 * 
	 * @see java.awt.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		// The rectangle is new on each call, so the offsets paintScaled applies to it stay inside
		// this call.
		paintScaled(c, g, new Rectangle(x, y, c.getSize().width, c.getSize().height));
	}

	protected int getJustificationOf(Component c) {
		while (!(c instanceof IJustifiable) && c != null) {
			c = c.getParent();
		}
		if (c instanceof IJustifiable) {
			return ((IJustifiable) c).getJustification();
		} else {
			// With no IJustifiable ancestor, JUSTIFICATION_CENTER is returned, which paintScaled
			// offsets by half on both axes.
			return IJustifiable.JUSTIFICATION_CENTER;
		}
	}

	/**
	 * The product is truncated to int, so an icon 33 wide scaled by 1.5 reports 49.
	 */
	public int getScaledWidth(Component c) {
		return (int) (super.getIconWidth() * getScaleX(c));
	}

	public int getScaledHeight(Component c) {
		return (int) (super.getIconHeight() * getScaleY(c));
	}

	// Static methods -------------------------------------------------------------------------------------------------

	public static void setScalingEnabled(boolean enabled) {
		ImageIconEx.scalingEnabled = enabled;
	}

}
