/*
 * Measures text and space inside a Swing component: stringWidth lays out a string in the
 * component's font, and availableWidth gives the width left inside its insets.
 */
package com.fenbefen.client.gui.comp.swing.field;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

import javax.swing.JComponent;

public class ComponentMetrics {
    private JComponent component;

    public ComponentMetrics(JComponent component) {
        this.component = component;
    }

    public double stringWidth(String target) {
        Graphics2D g = (Graphics2D) component.getGraphics();
        // Returns 0.0 while the component has no graphics, for example before it is displayable.
        if (g == null) return 0.0;
        FontRenderContext rc;
        try {
            rc = g.getFontRenderContext();
        } finally {
            g.dispose();
        }
        Font defaultFont = component.getFont();
        return defaultFont.getStringBounds(target, rc).getWidth();
    }

    public double availableWidth() {
        // A component 200 wide with insets 4 and 6 leaves 190.
        return component.getBounds().getWidth() - (component.getInsets().left + component.getInsets().right);
    }
}
