package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * An extension to the TitledBorder class, this border can be set to draw the
 * title bezeled and/or underlined.
 **/

public class BezelTitledBorder extends TitledBorder {

    // true if a line should be drawn under the title label
    private boolean underlined = false;

    // true if a bezel should be added around the title label
    private boolean bezeled = false;

    // the color to use on a bezel
    private Color fillColor = null;

    /**
     * Creates a titled border instance.
     */
    public BezelTitledBorder(Border border) {
        super(border);
    }

    /**
     * Paints the border, with the title bezeled and/or underlined when requested.
     *
     * @param c component for which to paint the border.
     * @param ctx the graphics context to paint with.
     * @param x abscissa of the upper left corner of the border.
     * @param y ordinate of the upper left corner of the border.
     * @param w the total width of the outer border.
     * @param h the total height of the outer border.
     */
    @Override
    public void paintBorder(Component c, Graphics ctx, int x, int y, int w, int h) {
    	// The copy carries the text hints and the clip, so neither leaks into the caller's
    	// context. The bezel and underline draw on ctx; the border draws on ctxold.
    	Graphics ctxold = ctx.create();
    	SwingTextUtil.applyTextHints(ctxold, c);		// apply the text rendering hints
        FontMetrics metrics = c.getFontMetrics(getTitleFont());
        Rectangle oldRect = metrics.getStringBounds(getTitle(), ctxold).getBounds();
        int titleLeft = x;
        Insets insets;
        if (border != null) {
            insets = border.getBorderInsets(c);
        } else {
            insets = new Insets(0, 0, 0, 0);
        }
        // LEADING, TRAILING and DEFAULT match no case and leave the title at x. Example for
        // CENTER: w=200 and a title 60 wide give x+70.
        switch (getTitleJustification()) {
        case TitledBorder.LEFT:
            titleLeft += 5 + insets.left;
            break;
        case TitledBorder.CENTER:
            titleLeft += (w - oldRect.width) / 2;
            break;
        case TitledBorder.RIGHT:
            titleLeft += w - oldRect.width - 5 - insets.right;
            break;
        }

        // if a bezel was requested for the title, then we need to do the job
        if (bezeled) {
            //move down to the middle of the text
            int titleTop = y + 2 + Math.max(0, metrics.getAscent()/2 + 2 - 2)
                                 - metrics.getDescent()
                                 + (insets.top + metrics.getAscent()
                                               + metrics.getDescent()) / 2;
            // draw the title bezel centering the text
            UIDefaults gvt = UIManager.getLookAndFeelDefaults();

            // fill the color if one was set
            if (fillColor != null) {
                Color c1 = ctx.getColor();
                ctx.setColor(fillColor);
                // The fill is painted before the bezel so the bezel lines stay visible. It uses
                // the same height as the bezel, the text height plus 4.
                ctx.fillRect(x, y, w, oldRect.height + 2 + 2);
                ctx.setColor(c1);
            }

            BasicGraphicsUtils
                .drawBezel
                  (ctx, x, y, w, oldRect.height + 2 + 2, false, false,
                   gvt.getColor("Button.shadow"), gvt.getColor("Button.darkShadow"),
                   gvt.getColor("Button.light"), gvt.getColor("Button.highlight"));

            ctx.setColor(getTitleColor());
            ctx.setFont(getTitleFont());
            ctx.drawString(getTitle(), titleLeft, titleTop);
            // keep the border from painting over the bezel-drawn title
            ctxold.setClip(0, oldRect.height + 2 + 2, w, h);
        }

        if (getTitle() == null || "".equals(getTitle())) {
            // Without a title, the border takes the given bounds.
            super.paintBorder(c, ctxold, x, y, w, h);
        } else {
            //have the title overlap the border
            super.paintBorder(c, ctxold, x - 2, y - 2, w + 4, h + 4);
        }

        // only draw the underline if the user has requested for one
        if (underlined && !"".equals(getTitle())) {
            // The offset max(2,4)-2 is 2, so the line sits 2 pixels below the baseline. It is
            // drawn on ctx, so the bezel clip does not hide it.
            int lineTop = y + metrics.getAscent()
                               + (Math.max(2, 4) - 2);

            // draw the line in the title color
            ctx.setColor(getTitleColor());
            ctx.drawLine(titleLeft, lineTop, titleLeft + oldRect.width, lineTop);
        }
        // Only the copy is disposed; ctx belongs to the caller.
        ctxold.dispose();
    }

    /**
     * Signals whether to display a line under the title or not
     * @param b the state to set
     */
    void setUnderlined(boolean b) {
        underlined = b;
    }

    /**
     * Signals whether to display a bezel around the title
     * @param b the state, on = true, off = false
     */
    void setBezeled(boolean b) {
        bezeled = b;
    }

    /**
     * Sets the color the title bezel is filled with.
     * @param c the color to fill the title bezel with
     */
    void setFillColor(Color c) {
        fillColor = c;
    }
}
