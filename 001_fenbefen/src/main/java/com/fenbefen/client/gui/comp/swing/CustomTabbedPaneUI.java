/*
 * Fills the tab strip of a TabbedNotebook with the notebook's tab space colour, and when the
 * swing.noxp system property is true draws each notebook tab with its top corners cut diagonally
 * or rounded. paintTabArea fills the strip and then hands over to BasicTabbedPaneUI, which calls
 * the overridden background and border painters once per tab. Both painters read the erase sizes
 * and the rounded flag from the pane on every call. When both sizes are 0 they fall back to the
 * basic look. Creating an instance also rewrites the global TabbedPane.tabInsets default.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed pane UI that fills the tab area with the pane's tab space colour
 * and, when "swing.noxp" is set, paints tabs with cropped or rounded corners.
 */
public class CustomTabbedPaneUI extends BasicTabbedPaneUI {
    /**
     * Read once when the class loads. Boolean.getBoolean is true only if the system property
     * equals "true", ignoring case, so setting the property later has no effect.
     */
    private final static boolean xpDisabled =
        Boolean.getBoolean( "swing.noxp" );
    
    public CustomTabbedPaneUI() {
        super();
        // This puts the insets into the shared UIManager defaults, so every tabbed pane UI that
        // reads them afterwards sees them. Each new instance, one per createUI call, puts them
        // again.
        UIManager.put("TabbedPane.tabInsets", new Insets(0, 3, 1, 2));
    }
    
    protected void paintTabArea(
        final Graphics g, 
        final int tabPlacement,
        final int selectedIndex) {
        // Without a TabbedNotebook, or with a null colour, nothing extra is painted and only the
        // basic tab area is drawn.
        Color tabSpaceColor = null;
        if (tabPane instanceof TabbedNotebook) {
            tabSpaceColor = ((TabbedNotebook)tabPane).getTabSpaceColor();
        }
        if (tabSpaceColor != null) {
            final Insets insets = UIManager.getInsets("TabbedPane.tabInsets");
            final int areaWidth = tabPane.getWidth();
            int x = 0, y = insets.top;
            int w = 0;
            // The height is the full tab area height from BasicTabbedPaneUI for the current run
            // count plus the top and bottom insets. The fill starts at x 0 and y insets.top.
            final int h = (insets.top + insets.bottom) 
                + calculateTabAreaHeight( 
                    tabPlacement,
                    runCount,
                    maxTabHeight);
            // The width covers all tab rectangles, is raised to at least the pane width, then
            // widened by the left and right insets. With the constructor's insets (left 3, right
            // 2), three 80-pixel tabs in a 300-pixel pane give 240, which is raised to 300 and
            // then becomes 305.
            for (int i = 0; i < tabPane.getTabCount(); i++) {
                w += rects[i].width;
            }
            if (w < areaWidth) {
                w = areaWidth;
            }
            w += (insets.right + insets.left); 
            g.setColor(tabSpaceColor);
            g.fillRect(x, y, w, h);
        }
        // The basic painter runs after the fill, so the tabs, including the per-tab overrides
        // below, are drawn on top of the colour.
        super.paintTabArea(g, tabPlacement, selectedIndex);
    }
    
    protected void paintTabBackground(Graphics g,
                                        int tabPlacement,
                                        int tabIndex,
                                        int x, int y, int w, int h,
                                        boolean isSelected ) {
        // The cropped and rounded painting below is used only when tabPane is a TabbedNotebook.
        if (xpDisabled && tabPane instanceof TabbedNotebook) {
            final Color selectedColor = UIManager.getColor( "TabbedPane.selected" );
            TabbedNotebook pane = (TabbedNotebook)tabPane;
            int cropLeftEdge = pane.getLeftTabErase();
            int cropRightEdge = pane.getRightTabErase();
            boolean isRounded = pane.isRoundedTabs();
            // When both erase sizes are 0 the corners are square, so the basic background is used
            // unchanged.
            if (cropLeftEdge == 0 && cropRightEdge == 0) {
                super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected );
                return;
            }

            // Selected tabs use the TabbedPane.selected default when one is set. Otherwise, and
            // for unselected tabs, the tab's own background colour is used.
            g.setColor(isSelected && selectedColor != null ? selectedColor : 
                tabPane.getBackgroundAt(tabIndex));
            // The switch has only a default branch, so every tab placement gets the same shape,
            // cropped at the top edge.
            switch(tabPlacement) {
                default: 
                    // The polygon runs from the bottom left, one pixel inside the left and right
                    // edges. For x 0, y 0, w 60, h 20 and a left erase of 4 it holds (1,20),
                    // (1,5), (5,1), (59,1), (59,20), which cuts a 4-pixel diagonal off the
                    // top-left corner.
                    Polygon p = new Polygon();
                    p.addPoint( x+1, y+h );
                    if (cropLeftEdge > 0) {
                        p.addPoint( x+1, y+1+cropLeftEdge );
                        p.addPoint( x+1+cropLeftEdge, y+1 );
                        if (isRounded) {
                            // For rounded tabs, this quarter pie from 90 to 180 degrees, centred
                            // cropLeftEdge pixels in from the corner, fills the cut area back in
                            // with a curve.
                            g.fillArc(x+1, y+1, cropLeftEdge*2, cropLeftEdge*2, 90, 90);
                        }
                    } else {
                        p.addPoint( x+1, y+1 );
                    }
                    if (cropRightEdge > 0) {
                        p.addPoint( x+w-cropRightEdge-1, y+1 );
                        p.addPoint( x+w-1, y+1+cropRightEdge );
                        if (isRounded) {
                            // Same for the top-right corner, using the 0 to 90 degree quarter.
                            g.fillArc(x+w-2*cropRightEdge-1, y+1, cropRightEdge*2-1, cropRightEdge*2, 0, 90);
                        }
                    } else {
                        p.addPoint( x+w-1, y+1 );
                    }
                    p.addPoint( x+w-1, y+h );
                    g.fillPolygon(p);
                    break;
            }  
       } else {
           super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected );
       }
    }
    
    protected void paintTabBorder(Graphics g,
                                    int tabPlacement,
                                    int tabIndex,
                                    int x0, int y0, int w, int h,
                                    boolean isSelected ) {
        if (xpDisabled && tabPane instanceof TabbedNotebook) {
            TabbedNotebook pane = (TabbedNotebook)tabPane;
            int cropLeftEdge = pane.getLeftTabErase();
            int cropRightEdge = pane.getRightTabErase();
            boolean isRounded = pane.isRoundedTabs();
            if (cropLeftEdge == 0 && cropRightEdge == 0) {
                super.paintTabBorder(g, tabPlacement, tabIndex, x0, y0, w, h, isSelected);
                return;
            }

            int x = x0;
            int y = y0;

            // The left and top edges are drawn in lightHighlight. The right edge gets a darkShadow
            // outer line and a shadow line one pixel inside it.
            g.setColor( lightHighlight );
            switch(tabPlacement) {
                default:
                    // The left edge stops cropLeftEdge pixels below the top so that the diagonal
                    // or the arc can join it.
                    g.drawLine( x, y+h-1, x, y+2+cropLeftEdge );
                    if (cropLeftEdge > 0) {
                        if (isRounded) {
                            g.drawArc(x+1, y+1, cropLeftEdge*2+1, cropLeftEdge*2+1, 90, 90);
                        } else {
                            // With x 0, y 0 and a left erase of 4, the diagonal runs from (0,5) to
                            // (4,1). The single dot at (5,0) links it to the top line, which
                            // starts at x 6.
                            g.drawLine(x, y+1+cropLeftEdge, x+cropLeftEdge, y+1);
                            g.drawLine(x+cropLeftEdge+1,y,x+cropLeftEdge+1,y);
                        }
                    }
                    if (cropRightEdge > 0) {
                        g.drawLine(x+w-2-cropRightEdge, y, x+w-2-cropRightEdge, y);
                    }
                    // The top line spans the gap between the two crops. On a side with no erase it
                    // ends 2 pixels in on the left or 3 pixels in on the right.
                    g.drawLine( x+cropLeftEdge+2, y, x+w-3-cropRightEdge, y );

                    
                    g.setColor(darkShadow);
                    g.drawLine( x+w-1, y+2+cropRightEdge, x+w-1, y+h-1 );
                    if (cropRightEdge > 0) {
                        if (isRounded) {
                            // Two overlapping arcs, one pixel apart, thicken the rounded right
                            // corner in darkShadow.
                            g.drawArc(x+w-2*cropRightEdge-1, y+1,
                                    cropRightEdge*2, cropRightEdge*2, 0, 89 );
                            g.drawArc(x+w-2*cropRightEdge-2, y+0,
                                    cropRightEdge*2, cropRightEdge*2, 0, 89 );
                        } else {
                            g.drawLine(x+w-cropRightEdge-1,y+1,x+w-1,y+cropRightEdge+1);
                        }
                    } else {
                        // Without a right crop, a single dot at (x+w-2, y+1) softens the square
                        // top-right corner.
                        g.drawLine( x+w-2, y+1, x+w-2, y+1 );
                    }

                    g.setColor( shadow );
                    g.drawLine( x+w-2, y+cropRightEdge+2, x+w-2, y+h-1 );
                    if (cropRightEdge > 0) {
                        if (isRounded) {
                            g.drawArc(x+w-2*cropRightEdge-2, y+1,
                                    cropRightEdge*2, cropRightEdge*2, 0, 89);
                        } else {
                            g.drawLine(x+w-cropRightEdge-2,y+1,x+w-2,y+cropRightEdge+1);
                        }
                    }
                    break;
            }
        } else {
            super.paintTabBorder(g, tabPlacement, tabIndex, x0, y0, w, h, isSelected);
        }
    }
    
    /**
     * Static factory that Swing's UI lookup calls. It returns a fresh instance for every
     * component.
     */
    public static ComponentUI createUI(JComponent c) {
        return new CustomTabbedPaneUI();
    }
}
