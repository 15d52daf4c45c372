package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Border that highlights a component by adding a dashed rectangle
 * around the component.
 * The dashed rectangle is drawn at the outmost frame of the component;
 * the insets are given to the constructor
 * ({@link #DashedFocusBorder(int , int, int, int)}).
 * Unless always painted, the parent component must have focus for the border to be displayed.
 */
public class DashedFocusBorder extends AbstractBorder {

    private final boolean alwaysPaint;

    private final Insets insets;
    
    /**
     * Create a new DashedFocusBorder using the given insets,  expecting the
     * parent component to have the focus for the border be displayed.
     * @param top top inset
     * @param left left inset
     * @param bottom bottom inset
     * @param right right inset
     */
    public DashedFocusBorder (int top, int left, int bottom, int right) {
        this(top, left, bottom, right, false);
    }

    /**
     * Create a new DashedFocusBorder using the given insets.
     * @param top top inset
     * @param left left inset
     * @param bottom bottom inset
     * @param right right inset
     * @param alwaysPaint if false then requires parent component have focus
     * in order to render itself; if true then always paints regardless
     * of whether parent has focus
     */
    public DashedFocusBorder (int top, int left, int bottom, int right,
    		boolean alwaysPaint) {
        this.alwaysPaint = alwaysPaint;
        insets = new Insets(top, left, bottom, right);
    }

    /**
     * Create a new DashedFocusBorder using the given alwaysPaint value.
     * @param alwaysPaint if false then requires parent component have focus
     * in order to render itself; if true then always paints regardless of
     * focus
     */
    public DashedFocusBorder (boolean alwaysPaint) {
        this (0, 0, 0, 0, alwaysPaint);
    }
    
    /**
     * Create a new DashedFocusBorder with zero insets and not always
     * painting
     */
    public DashedFocusBorder() {
        this (false);
    }

    /** {@inheritDoc} */
    public void paintBorder(Component c, Graphics g, int x, int y,
            int width, int height) {
    	// Painting depends on the focus of the bordered component itself.
    	if (c.hasFocus() || alwaysPaint) {
            Color oldColor = g.getColor();
            g.setColor(Color.BLACK);
            BasicGraphicsUtils.drawDashedRect(g, x, y, width, height);
            // The original colour is restored so later painting with this Graphics is unaffected.
            g.setColor (oldColor);
    	}
    }

    /** {@inheritDoc} */
    public Insets getBorderInsets(Component c) {
        // The same Insets instance is returned on every call.
        return insets;
    }

    /** {@inheritDoc} */
    public Insets getBorderInsets(Component c, Insets into) {
        // Copies into the caller's object, leaving this border's insets untouched.
        into.left = insets.left;
        into.top = insets.top;
        into.right = insets.right;
        into.bottom = insets.bottom;
        return into;
    }

    /** {@inheritDoc} */
    public boolean isBorderOpaque() {
        return false;
    }
}
