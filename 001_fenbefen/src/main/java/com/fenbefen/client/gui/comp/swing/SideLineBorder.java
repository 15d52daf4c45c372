/*
 * Paints one-pixel lines along any chosen subset of a component's four edges, picked by the bit
 * mask in sides, and reports insets for layout. In the NONE style a second, darker line is drawn
 * one pixel inside each chosen edge. Any other style draws only the outer line. The line colour
 * comes from the constructor, or from the style when it is null. The insets are either worked out
 * from the mask or given by the caller.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

class SideLineBorder extends AbstractBorder {

    public static final int NONE = 0x00;
    public static final int TOP = 0x01;
    /**
     * RAISED shares the value 1 with TOP, so passing TOP as the style selects the raised look: no
     * inner line, and black when no colour is given.
     */
    public static final int RAISED = 0x01;
    public static final int RIGHT = 0x02;
    public static final int BOTTOM = 0x04;
    public static final int LEFT = 0x08;

    private final Color color;
    private final int style;

    // 1 = TOP, 2 = RIGHT, 4 = BOTTOM, 8 = LEFT
    private final int sides;
    private final Insets insets;



    //
    //++++++++++++++++++++++++++++++++++++
    //
    // CONSTRUCTORS
    //

    /**
     * Constructor
     * @param borderType NONE or RAISED
     * @param color
     * @param sides 1 = TOP, 2 = RIGHT, 4 = BOTTOM, 8 = LEFT
     */
    public SideLineBorder(int borderType, Color color, int sides) {

        super();

        this.style = borderType;
        this.color = color;
        this.sides = sides;

        // A NONE style gives 2-pixel insets on each chosen side and any other style gives 1.
        // Example: RAISED with sides TOP|LEFT (9) gives Insets(1, 1, 0, 0).
        int thickness = (this.style == NONE) ? 2 : 1;

        this.insets = new Insets(
                (this.sides & TOP) != 0 ? thickness : 0,
                (this.sides & LEFT) != 0 ? thickness : 0,
                (this.sides & BOTTOM) != 0 ? thickness : 0,
                (this.sides & RIGHT) != 0 ? thickness : 0);

    }

    /**
     * Constructor
     * @param borderType
     * @param color
     * @param sides 1 = TOP, 2 = RIGHT, 4 = BOTTOM, 8 = LEFT
     * @param insets
     */
    public SideLineBorder(int borderType, Color color, int sides, Insets insets) {
        super();
        this.style = borderType;
        this.color = color;
        this.sides = sides;
        // The caller's Insets object is kept as it is, and the one-argument getBorderInsets
        // returns this same object.
        this.insets = insets;
    }


    //
    //++++++++++++++++++++++++++++++++++++
    //
    // PUBLIC METHODS
    //

    /**
     * @see javax.swing.border.AbstractBorder#paintBorder(Component, Graphics, int, int, int, int)
     */
    @Override
    public void paintBorder(Component c, Graphics g,
            int x, int y, int width, int height) {

        int w = width;
        int h = height;
        Color oldColor = g.getColor();

        // Drawing is done relative to the border's origin. The translate and the colour change are
        // both undone at the end, so the Graphics is handed back as it came.
        g.translate(x, y);

        if (this.color != null) {
            g.setColor(this.color);
        } else {
            g.setColor((this.style == RAISED) ? Color.BLACK : Color.GRAY);
        }

        // Each flag records whether that outer line was drawn, so the inner lines can be shortened
        // to fit inside it. Example: sides TOP|LEFT on a width of 50 gives dLeft = 1, and the
        // inner top line runs from x = 1 to x = 49.
        int dTop = 0;
        int dRight = 0;
        int dBottom = 0;
        int dLeft = 0;

        if ((this.sides & TOP) != 0) {
            g.drawLine(0, 0, w, 0);
            dTop = 1;
        }

        if ((this.sides & RIGHT) != 0) {
            g.drawLine(w - 1, 0, w - 1, h);
            dRight = 1;
        }

        if ((this.sides & BOTTOM) != 0) {
            g.drawLine(0, h - 1, w, h - 1);
            dBottom = 1;
        }

        if ((this.sides & LEFT) != 0) {
            g.drawLine(0, 0, 0, h);
            dLeft = 1;
        }

        // ...shadow
        if (this.style == NONE) {

            // The inner line uses the current line colour darkened twice.
            g.setColor(g.getColor().darker().darker());

            if ((this.sides & TOP) != 0) {
                g.drawLine(dLeft, 1, w - dLeft - dRight, 1);
            }

            if ((this.sides & RIGHT) != 0) {
                g.drawLine(w - 2, dTop, w - 2, h - dTop - dBottom);
            }

            if ((this.sides & BOTTOM) != 0) {
                g.drawLine(
                                dLeft, h - 2, w - dLeft - dRight, h - 2);
            }

            if ((this.sides & LEFT) != 0) {
                g.drawLine(1, dTop, 1, h - dTop - dBottom);
            }
        }

        g.translate(-x, -y);
        g.setColor(oldColor);
    }

    /**
     * @see javax.swing.border.AbstractBorder#getBorderInsets(Component)
     */
    @Override
    public Insets getBorderInsets(Component borderedComponent) {
        return this.insets;
    }

    /**
     * @see javax.swing.border.AbstractBorder#getBorderInsets(Component, Insets)
     */
    @Override
    public Insets getBorderInsets(Component borderedComponent, Insets insets) {

        // The values are copied into the caller's Insets, because this overload fills and returns
        // the object it is given. The component is passed as null because the insets do not depend
        // on it.
        Insets borderInsets = this.getBorderInsets(null);

        insets.top = borderInsets.top;
        insets.right = borderInsets.right;
        insets.bottom = borderInsets.bottom;
        insets.left = borderInsets.left;

        return insets;
    }

    /**
     * @see javax.swing.border.AbstractBorder#isBorderOpaque()
     */
    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    /**
     * @return the borderType
     */
    public int getStyle() {
        // Returns the borderType value passed to the constructor.
        return this.style;
    }
}
