package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A button that paints two stacked arrows pointing in its direction.
 */
public class ArrowButton extends JButton implements SwingConstants
{
    private static final double ARROW_SPACING_FACTOR = 0.9;
    private final int direction;
    private final Color shadowColor;
    private final Color darkShadowColor;
    private final Color highlightColor;

    /**
     * Constructor.
     * @param direction one of <code>NORTH</code>, <code>EAST</code>, <code>SOUTH</code> or <code>WEST</code>
     * @param background the background color
     * @param shadowColor the shadow color
     * @param darkShadowColor the dark shadow color
     * @param highlightColor the highlight color
     */
    public ArrowButton(int direction, Color background, Color shadowColor,
                       Color darkShadowColor, Color highlightColor)
    {
        // Clicking the button does not take keyboard focus from the component in use.
        setRequestFocusEnabled(false);
        this.direction = direction;
        setBackground(background);
        this.shadowColor = shadowColor;
        this.darkShadowColor = darkShadowColor;
        this.highlightColor = highlightColor;
    }

    /**
     * Constructor that uses JFC look-and-feel colors.
     * @param direction the direction
     */
    public ArrowButton(int direction)
    {
        this(direction, UIManager.getColor("control"),
                        UIManager.getColor("controlShadow"),
                        UIManager.getColor("controlDkShadow"),
                        UIManager.getColor("controlLtHighlight"));
    }

    @Override
    public void paint(Graphics g)
    {
        super.paint(g);

        // The one-pixel shift makes a pressed button's arrows look pushed in. It is reversed below
        // so the Graphics is returned as it came.
        if (getModel().isPressed())
        {
            // indicate that the button has been pressed 
            g.translate(1, 1);
        }
        Color oldColor = g.getColor();

        int width = getSize().width;
        int height = getSize().height;

        // A third of the smaller side less 4, but at least 2; a 20x20 button gives 5.
        int arrowSize = Math.max(Math.min((height - 4) / 3, (width - 4) / 3), 2);

        // The upper arrow starts 0.9 arrow sizes above the middle and the lower one 0.9 sizes
        // below that, so the two touch or overlap slightly. For 20x20: upper y = round(10 - 4.5) =
        // 6, lower y = 6 + round(4.5) = 11.
        int upperArrowY = new Double(Math.round(((height/2) - (arrowSize * ARROW_SPACING_FACTOR)))).intValue();

        int lowerArrowY = upperArrowY + new Double(Math.round(((arrowSize * ARROW_SPACING_FACTOR)))).intValue();

        // render the two arrows
        drawArrow(g, (width - arrowSize) / 2, upperArrowY, arrowSize, this.direction, this.isEnabled());
        drawArrow(g, (width - arrowSize) / 2, lowerArrowY, arrowSize, this.direction, this.isEnabled());

        if (getModel().isPressed())
        {
            g.translate(-1, -1);
        }
        g.setColor(oldColor);
    }

    /**
     * Draws an arrow.
     * @param g the graphics context
     * @param xOrigin the top-left x-coordinate of the arrow
     * @param yOrigin the top-left y-coordinate of the arrow
     * @param xSpan the size of the arrow
     * @param dir the direction of the arrow; one of <CODE>NORTH</CODE>, <CODE>SOUTH</CODE>
     *            <CODE>EAST</CODE>, <CODE>WEST</CODE>
     * @param isEnabled <CODE>true</CODE> if the arrow is enabled.
     */
    public void drawArrow(Graphics g, int xOrigin, int yOrigin, int xSpan,
                          int dir, boolean isEnabled)
    {
        // Row or column i of an arrow is 2i + 1 pixels long around xCenter. A span of 5 is
        // therefore 5 rows deep and 9 pixels across at its base, reaching 3 pixels before xOrigin.
        int y1 = 0;
        int x1 = 0;

        Color oldColor = g.getColor();

        xSpan = Math.max(xSpan, 2);

        int xCenter = (xSpan / 2) - 1;

        // All drawing below is relative to the arrow origin; both the translation and the color
        // are restored at the end.
        g.translate(xOrigin, yOrigin);

        // pick the arrow color
        if (isEnabled)
        {
            g.setColor(darkShadowColor);
        }
        else
        {
            g.setColor(shadowColor);
        }
        switch (dir)
        {
            case NORTH:
            {
                // the up arrow, one row at a time
                int i;
                for (i = 0; i < xSpan; i++)
                {
                    g.drawLine(xCenter - i, i, xCenter + i, i);
                }
                if (!isEnabled)
                {
                    // draw a highlight below the arrow if the button is disabled
                    g.setColor(highlightColor);
                    // i equals xSpan after the loop, so the highlight lies one row below the
                    // arrow's base.
                    g.drawLine(xCenter - i + 2, i, xCenter + i, i);
                }
                break;
            }
            case EAST:
                if (!isEnabled)
                {
                    // draw an offset highlight copy if the button is disabled
                    g.translate(1, 1);

                    g.setColor(highlightColor);

                    for (int i = xSpan - 1; i >= 0; i--)
                    {
                        g.drawLine(x1, xCenter - i, x1, xCenter + i);

                        x1++;
                    }
                    g.translate(-1, -1);
                    // The highlight copy is drawn first, so the shadow-colored arrow covers all of
                    // it except the lower-right edge.
                    g.setColor(shadowColor);
                }
                // Reset because the highlight loop advanced x1. Columns start widest and narrow,
                // so the point faces right.
                x1 = 0;

                // the arrow itself
                for (int i = xSpan - 1; i >= 0; i--)
                {
                    g.drawLine(x1, xCenter - i, x1, xCenter + i);
                    x1++;
                }
                break;
            case SOUTH:
                if (!isEnabled)
                {
                    // draw an offset highlight copy if the button is disabled
                    g.translate(1, 1);

                    g.setColor(highlightColor);

                    for (int i = xSpan - 1; i >= 0; i--)
                    {
                        g.drawLine(xCenter - i, y1, xCenter + i, y1);

                        y1++;
                    }
                    g.translate(-1, -1);
                    g.setColor(shadowColor);
                }

                // Reset because the highlight loop advanced y1. Rows start widest and narrow, so
                // the point faces down.
                y1 = 0;

                // the arrow itself
                for (int i = xSpan - 1; i >= 0; i--)
                {
                    g.drawLine(xCenter - i, y1, xCenter + i, y1);
                    y1++;
                }
                break;
            case WEST:
            {
                // the left arrow, one column at a time
                int i;
                for (i = 0; i < xSpan; i++)
                {
                    g.drawLine(i, xCenter - i, i, xCenter + i);
                }
                if (!isEnabled)
                {
                    g.setColor(highlightColor);
                    // draw a highlight beside the arrow if the button is disabled
                    g.drawLine(i, xCenter - i + 2, i, xCenter + i);
                }
                break;
            }
        }
        g.translate(-xOrigin, -yOrigin);
        g.setColor(oldColor);
    }
}
