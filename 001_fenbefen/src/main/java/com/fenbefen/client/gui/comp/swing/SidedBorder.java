/*
 * Draws a Swing border only on the sides chosen by bit flags. The black style draws a single line
 * per side; the gray style adds a second, darker line just inside it. Insets are either derived
 * from the style and sides or supplied by the caller, and both getBorderInsets variants report
 * them.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border that is only drawn on the specified sides
 */
class SidedBorder extends AbstractBorder
{
    public final static int STYLE_GRAY = 0;
    public final static int STYLE_BLACK = 1;
    /**
     * Side flags are distinct bits, combined with |, for example SIDE_TOP | SIDE_LEFT.
     */
    public final static int SIDE_TOP = 1;
    public final static int SIDE_RIGHT = 2;
    public final static int SIDE_BOTTOM = 4;
    public final static int SIDE_LEFT = 8;

    private final Color lineColor;
    private final int style;
    private final int sides;
    private final Insets insets;


    public SidedBorder(int style, Color color, int sides)
    {
        this.style = style;
        this.lineColor = color;
        this.sides = sides;

        // Each selected side reserves 2 px for STYLE_GRAY and 1 px for any other style. Example:
        // black with SIDE_TOP | SIDE_LEFT gives Insets(1, 1, 0, 0).
        int diameter = (this.style == STYLE_GRAY) ? 2 : 1;
        insets = new Insets(
            ((sides & SIDE_TOP) != 0) ? diameter : 0,
            ((sides & SIDE_LEFT)!= 0) ? diameter : 0,
            ((sides & SIDE_BOTTOM) != 0) ? diameter : 0,
            ((sides & SIDE_RIGHT) != 0) ? diameter : 0);
    }


    /**
     * The given Insets are used as they are, not checked against the sides, and the same object is
     * returned by getBorderInsets.
     */
    public SidedBorder(int style, Color color, int sides, Insets insets)
    {
        this.style = style;
        this.lineColor = color;
        this.sides = sides;
        this.insets = insets;
    }


    public void paintBorder(Component c, Graphics g, final int x, final int y, final int w, final int h)
    {
        Color oldColor = g.getColor();
        // Translates so drawing uses coordinates relative to the border; translation and colour
        // are both restored at the end.
        g.translate(x, y);

        if (lineColor != null) {
            g.setColor(lineColor);
        }
        else {
            // With no explicit colour, the style picks black or gray.
            g.setColor((style == STYLE_BLACK) ? Color.BLACK : Color.GRAY);
        }
        // Records which outer lines were drawn so that the inner gray lines start inside them.
        int topUsed = 0, rightUsed = 0, bottomUsed = 0, leftUsed = 0;

        if ((sides & SIDE_TOP) != 0) {
            g.drawLine(0, 0, w, 0);
            topUsed = 1;
        }
        if ((sides & SIDE_RIGHT) != 0) {
            g.drawLine(w - 1, 0, w - 1, h);
            rightUsed = 1;
        }
        if ((sides & SIDE_BOTTOM) != 0) {
            g.drawLine(0, h - 1, w, h - 1);
            bottomUsed = 1;
        }
        if ((sides & SIDE_LEFT) != 0) {
            g.drawLine(0, 0, 0, h);
            leftUsed = 1;
        }
        // The inner line sits one pixel in, with the colour darkened twice. For example, gray with
        // top and left gives an inner top line from x 1 to w-1 and an inner left line from y 1 to
        // h-1.
        if (style == STYLE_GRAY) {
            g.setColor(g.getColor().darker().darker());
            if ((sides & SIDE_TOP) != 0) {
                g.drawLine(leftUsed, 1, w - leftUsed - rightUsed, 1);
            }
            if ((sides & SIDE_RIGHT) != 0) {
                g.drawLine(w - 2, topUsed, w - 2, h - topUsed - bottomUsed);
            }
            if ((sides & SIDE_BOTTOM) != 0) {
                g.drawLine(leftUsed, h - 2, w - leftUsed - rightUsed, h - 2);
            }
            if ((sides & SIDE_LEFT) != 0) {
                g.drawLine(1, topUsed, 1, h - topUsed - bottomUsed);
            }
        }

        g.translate(-x, -y);
        g.setColor(oldColor);
    }


    public Insets getBorderInsets(Component c)
    {
        return insets;
    }


    /**
     * Copies the stored insets into the caller's object rather than returning the shared instance.
     */
    public Insets getBorderInsets(Component c, Insets insets)
    {
        Insets b = getBorderInsets(null);
        insets.top = b.top;
        insets.right = b.right;
        insets.bottom = b.bottom;
        insets.left = b.left;
        return insets;
    }


    /**
     * Reports the border as opaque, so Swing relies on it to paint its whole inset area.
     */
    public boolean isBorderOpaque()
    {
        return true;
    }


    public int getStyle()
    {
        return style;
    }
}
