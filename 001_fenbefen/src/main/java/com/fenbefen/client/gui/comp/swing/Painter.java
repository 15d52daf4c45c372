package com.fenbefen.client.gui.comp.swing;

import java.awt.Graphics;

/**
 * Custom painting hook for Swing components.
 */
interface Painter {

	/** Defines an advanced drawing for a Swing component. */
	void paintLayers(Graphics g);
} // Painter
