package com.fenbefen.client.gui.comp.swing;

import java.awt.Dimension;

import javax.swing.JLayeredPane;

/**
 * A layered pane for the content pane with an {@link RtlFlowPanel} indicator layer.
 * 
 */
public class LayeredContentPane extends JLayeredPane {
    private RtlFlowPanel indicatorLayer;
    
    /**
     * Creates a new layered pane with its indicator layer.
     */
    public LayeredContentPane() {
        // createIndicatorLayer runs from this constructor, before any subclass fields are
        // initialized. An override must not rely on them.
        setIndicatorLayer(createIndicatorLayer());
    }

    /**
     * Sets the indicator layer for the content pane.
     */
    public void setIndicatorLayer(RtlFlowPanel pIndicatorLayer) {
        indicatorLayer = pIndicatorLayer;
        // PALETTE_LAYER keeps the indicators above components in the default layer.
        add(indicatorLayer, JLayeredPane.PALETTE_LAYER);    
    }

    /**
     * Returns the current indicator layer.
     */
    public RtlFlowPanel getIndicatorLayer() {
        return indicatorLayer;
    }
    
    /**
     * Places the indicator layer at the top right corner.
     */
    @Override
    public void doLayout() {
        int w = getWidth();
        
        Dimension d = indicatorLayer.getPreferredSize();
        // The layer is right-aligned at the top with its preferred size. For width 800 and a
        // preferred size of 120x20, the bounds are (680, 0, 120, 20).
        indicatorLayer.setBounds(w - d.width, 0, d.width, d.height);
         
        super.doLayout();
    }    
    
    /**
     * Creates the indicator layer. Subclasses may override this to supply another layer.
     */
    public RtlFlowPanel createIndicatorLayer() {
        return new RtlFlowPanel();
    }
}
