package com.fenbefen.client.gui.comp.swing;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Transparent panel laying out its children from right to left.
 */
public class RtlFlowPanel extends JPanel {
    
    public RtlFlowPanel() {
        // Right alignment with zero gaps packs the children against the right edge.
        this.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT); 
        // Not opaque, so whatever lies beneath the panel stays visible.
        this.setOpaque(false);
    }

}
