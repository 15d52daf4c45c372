package com.fenbefen.client.gui.comp.swing;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * A transparent panel that flows its components right-to-left, without gaps.
 */
public class RightToLeftPanel extends JPanel {


	public RightToLeftPanel() {
		super();
		// Right alignment with zero gaps packs the components against the right edge.
		setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		// Right-to-left orientation places the first-added component rightmost.
		setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		setOpaque(false);
	}
}
