/*
 * Paints a TitledBorder that can optionally draw its title inside a filled, raised bezel strip
 * across the top, and underline the title text. When the bezel is on, the title is drawn directly
 * on the caller's Graphics, and base-class painting goes through a copy clipped below the strip.
 * The base border is widened by 2 pixels on each side whenever a title is set. Flags and the
 * background colour are set through package-level setters and read on each paint.
 */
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

public class TitledBezelBorder extends TitledBorder {

    private boolean titleLineVisible = false;

    private boolean titleBezelVisible = false;

    private Color titleBackground = null;

    public TitledBezelBorder(Border border) {
        super(border);
    }

    public void paintBorder(
            Component c, Graphics g, int x, int y, int width, int height) {
        // A copy is used so the clip set for the bezel case does not affect later drawing on g.
        Graphics titledGraphics = g.create();
        FontMetrics fm = c.getFontMetrics(getTitleFont());
        Rectangle r = fm.getStringBounds(getTitle(), null).getBounds();
        int offsetX = x;
        
        Insets borderInsets;
        if(border != null)
            borderInsets = border.getBorderInsets(c);
        else
            borderInsets = new Insets(0,0,0,0);
        
        // Reduces to max(0, ascent / 2) - descent; for example, ascent 12 and descent 3 give 3.
        int titleYOffsetloc = (Math.max(0, (2 + (fm.getAscent() / 2)) - 2) -
					       fm.getDescent());
	    // Other justifications, such as LEADING or TRAILING, leave the title at x. For CENTER with
	    // width 200 and a title width of 60, the title starts at x + 70.
	    switch (getTitleJustification()) {
	        case LEFT:
		        offsetX = x + 5 + borderInsets.left;
		        break;
	        case CENTER:
		        offsetX = x + (width - r.width) / 2;
		        break;
	        case RIGHT:
		        offsetX = x + width - r.width - 5 - borderInsets.right;
		        break;
        }

        int titleY;
        if (titleBezelVisible) {
            // For example, with y 0, top inset 2, ascent 12, descent 3 and offset 3: 0 + 2 + 3 +
            // 17 / 2 gives 13.
            titleY = y + 2 + titleYOffsetloc + ((borderInsets.top + fm.getAscent() + fm.getDescent()) / 2);
            UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            if (titleBackground != null) {
                Color pre = g.getColor();
                g.setColor(titleBackground);
                // The strip is the title's height plus 4 pixels, and it is filled before the bezel
                // so the bezel edges draw on top.
                g.fillRect(x, y, width, r.height + 2 + 2);
                g.setColor(pre);
            }
            // Bezel colours come from the look and feel's button colours, so they follow the
            // installed look and feel.
            BasicGraphicsUtils.drawBezel(g, x, y, width, r.height + 2 + 2, false, false,
                defaults.getColor("Button.shadow"),
                defaults.getColor("Button.darkShadow"),
                defaults.getColor("Button.light"),        
                defaults.getColor("Button.highlight"));    
            g.setColor(getTitleColor());

            g.setFont(getTitleFont());

            g.drawString(getTitle(), offsetX, titleY);
            // The copy is clipped to start just below the strip, so base-class painting cannot
            // cover it.
            titledGraphics.setClip(0,(r.height + 2 + 2),width, height);
        }
        // A null or empty title keeps the given bounds; otherwise the border grows by 2 pixels on
        // every side.
        if(getTitle() == null || "".equals(getTitle())){
            super.paintBorder(c, titledGraphics,x,y,width,height);
        }
        else{
            super.paintBorder(c,titledGraphics,x-2,y-2,width+4,height+4);
        }
        titledGraphics.dispose();
        

        // The underline sits 2 pixels below the baseline (max(2, 4) - 2) and spans the measured
        // title width from offsetX.
        if (titleLineVisible && !"".equals(getTitle())) {
            titleY = y + fm.getAscent() +  (Math.max(2, 4) - 2);

            g.setColor(getTitleColor());
            g.drawLine(offsetX, titleY, offsetX + r.width, titleY);
        }

    }

    /***
     * Title下の線を表示させるかどうかをセットする
     */
    void setTitleLineVisible(boolean visible) {
        this.titleLineVisible = visible;
    }

    /***
     * Title部のべゼルを表示させるかどうかをセットする
     */
    void setTitleBezelVisible(boolean visible) {
        this.titleBezelVisible = visible;
    }

    /***
     * Titleの背景色を設定する (nullの場合初期状態にする)
     */
    void setTitleBackground(Color color) {
        this.titleBackground = color;
    }
}
