package com.fenbefen.client.gui.comp.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.RootPaneContainer;

/**
 * Handles bounds specification and adjustment for a window-like component.
 * <p>
 * The container's bounds are computed from a base content size, optional
 * scale factors, the container's decorations and the screen devices.
 */
abstract class WindowSizer {

	private final Container container;
	private Dimension baseSize = null;
	/**
	 * True only while applyBounds runs, so resize handlers can tell these bounds apart from user
	 * resizes.
	 */
	private boolean adjusting = false;
	private double scaleX = 1.0;
	private double scaleY = 1.0;
	/**
	 * scaleX and scaleY affect placeInScreen only while this is true; updateScale changes them
	 * either way.
	 */
	private boolean scaled = false;
	private int extraHeight = 0;

	WindowSizer(final Window container) {
		this.container = container;
	}

	/**
	 * Constructs a {@link WindowSizer} for the given internal frame.
	 */
	public WindowSizer(final JInternalFrame iframe) {
		this.container = iframe;
	}

	/**
	 * Sets the reference size.
	 */
	void setBaseSize(final Dimension baseSize) {
		this.baseSize = baseSize;
	}

	/**
	 * Sets the scale factor to be applied to the content size.
	 */
	void setScale(final double scaleX, final double scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Gets the scale factor for horizontal content bounds.
	 */
	double getScaleX() {
		return this.scaleX;
	}

	/**
	 * Gets the scale factor for vertical content bounds.
	 */
	double getScaleY() {
		return this.scaleY;
	}

	/**
	 * Tells if the {@link WindowSizer} is currently applying bounds to a
	 * container.
	 */
	boolean isAdjusting() {
		return this.adjusting;
	}

	/**
	 * Returns base size.
	 */
	Dimension getBaseSize() {
		return this.baseSize;
	}

	// bounds handling
	/**
	 * Set container's size so that the container will fit into current screen
	 * size.
	 */
	void fitToBounds() {
		placeInScreen(this.container.getBounds());
	}

	/**
	 * Sizes the container from the base size and places it around the given
	 * bounds, keeping it within the screen devices.
	 * 
	 * @param bounds
	 *            the reference bounds
	 */
	void placeInScreen(final Rectangle bounds) {
		// baseSize must be set before this call. Example: base 400x300 at scale 1.5 gives 600x450.
		// The result is truncated.
		final int baseSizeW = (int) (this.baseSize.width * (this.scaled ? this.scaleX : 1.0));
		final int baseSizeH = (int) (this.baseSize.height * (this.scaled ? this.scaleY : 1.0));
		final Insets insets = this.container.getInsets();

		final int minWidth = baseSizeW + (insets.left + insets.right + getChromeWidth());
		// Chrome width is added to both axes. Menu bar and extra height count only vertically.
		final int minHeight = baseSizeH + (insets.top + insets.bottom + getChromeWidth() + getMenuBarHeight() + this.extraHeight);

		// if too large, limit to screen size
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		final GraphicsDevice[] devs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

		// Capped to the default screen size from Toolkit.
		int width = Math.min(minWidth, screenSize.width);
		int height = Math.min(minHeight, screenSize.height);
		// The position is kept when the size is unchanged; otherwise the window is centered on
		// bounds. Example: x=100, width 400 resized to 600 gives x = 300 - 300 = 0.
		int x = (bounds.width == width) ? bounds.x : (((int) bounds.getCenterX()) - (width / 2));
		int y = (bounds.height == height) ? bounds.y : (((int) bounds.getCenterY()) - (height / 2));
		int iDev = 0;

		// make sure the container does not cross the edge of a device
		for (int i = 0; i < devs.length; i++) {
			final int devWidth = devs[i].getDisplayMode().getWidth();
			final int devX = devs[i].getDefaultConfiguration().getBounds().x;

			if ((x < (devX + devWidth)) && ((x + width) > (devX + devWidth))) {
				// crosses edge of device - adjust to bring into screen
				x = (devX + devWidth) - width;
				iDev = i;
				break;
			}
		}

		// Runs second, so when both edges are crossed the left-edge alignment wins.
		for (int i = 0; i < devs.length; i++) {
			final int devX = devs[i].getDefaultConfiguration().getBounds().x;

			if ((x < devX) && ((x + width) > devX)) {
				// crosses edge of device - adjust to bring into screen
				x = devX;
				iDev = i;
				break;
			}
		}

		// Uses the chosen device's display-mode height with no y offset. iDev stays 0 when no edge
		// was crossed.
		if ((y + height) > devs[iDev].getDisplayMode().getHeight()) {
			// move up so the bottom edge fits on the device
			y = devs[iDev].getDisplayMode().getHeight() - height;
		}

		// keep the top edge on screen
		y = Math.max(0, y);

		// finally clears the flag even if applyBounds throws.
		try {
			this.adjusting = true;
			applyBounds(x, y, width, height);
		} finally {
			this.adjusting = false;
		}
	}

	/**
	 * Applies the bounds to the object.
	 * <p>
	 * This method will do the same job as {@link Container#setBounds(int, int,
	 * int, int)} called on the container. Subclasses may override this
	 * method to provide additional or custom behaviour.
	 * 
	 * @param x
	 *            the X-coordinate
	 * @param y
	 *            the Y-coordinate
	 * @param width
	 *            the width to apply
	 * @param height
	 *            the height to apply
	 */
	protected void applyBounds(final int x, final int y, final int width, final int height) {
		this.container.setBounds(x, y, width, height);
	}

	/**
	 * Calculates scaling factor based on current size and reported reference
	 * size.
	 */
	void updateScale() {
		if (this.baseSize == null) {
			return;
		}

		final Dimension dim = getContentSize();

		// avoid container inconsistent/error scaling factors
		if ((dim.getWidth() <= 0) || (dim.getHeight() <= 0)) {
			return;
		}

		// Example: content 600x450 over base 400x300 gives 1.5 on both axes.
		this.scaleX = dim.getWidth() / this.baseSize.getWidth();
		this.scaleY = dim.getHeight() / this.baseSize.getHeight();
	}

	/**
	 * Gets dimension of content area of this Window, excluding insets,
	 * decorations, menu bar and extra height.
	 * 
	 * @return Dimension of Window usable area
	 */
	Dimension getContentSize() {
		final Dimension dim = this.container.getSize();
		final Insets insets = this.container.getInsets();

		// Must subtract exactly what placeInScreen adds, so scale and placement stay consistent.
		dim.width -= insets.left + insets.right + getChromeWidth();
		dim.height -= insets.top + insets.bottom + getChromeWidth() + getMenuBarHeight() + this.extraHeight;

		return dim;
	}

	/**
	 * Gets height taken by the menu bar.
	 * 
	 * @return menu bar height, or 0 if none
	 */
	int getMenuBarHeight() {
		if (this.container instanceof RootPaneContainer) {
			final JMenuBar mb = ((RootPaneContainer) this.container).getRootPane().getJMenuBar();

			if (mb != null) {
				// Reports 0 until the menu bar has been laid out.
				return mb.getHeight();
			}
		}

		return 0;
	}

	/**
	 * Sets if bounds should consider current scale factor.
	 * 
	 * @param scaled
	 *            Scaling status to be considered while calculating bounds.
	 */
	void setScaled(final boolean scaled) {
		this.scaled = scaled;
	}

	/**
	 * Sets extra height taken by other components (eg other panels) in the
	 * container.
	 * 
	 * @param h
	 *            the extra height taken by other elements in the top-level
	 *            container
	 */
	void setExtraHeight(final int h) {
		this.extraHeight = h;
	}

	/**
	 * Gets the decorations size (taken by borders, title bar, title bar icons,
	 * etc).
	 * 
	 * @return the decorations size in pixels
	 */
	abstract int getChromeWidth();

} // WindowSizer
