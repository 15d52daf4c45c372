package com.fenbefen.client.gui.comp.swing;

import java.awt.Graphics;

/**
 * Provides paint services to layered panes.  Allows the layers to be painted
 * by their container separately.
 */
interface Paintable {
	/**
	 * Called to allow a component to paint only its layers
	 * @param g the graphics context to use for painting
	 */
	void paintLayers(Graphics g);
}
