package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IPanelField;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * An ImageIcon painted either stretched to the component or scaled by the factors of its nearest
 * IScalable or IPanelField ancestor. The static switch affects all instances at once.
 */
public class ScalingImageIcon extends ImageIcon implements SelectableIcon {

    /**
     * <code>true</code> if scaling is enabled globally.
     */
    private static boolean scalingEnabled = true;

    /**
     * If set to <code>true</code>, icon will be stretched
     * regardless of the justification on the panel.
     */
    private boolean stretched = false;

    ScalingImageIcon(String path) {
        super(path);
    }

    ScalingImageIcon(Image img) {
        super(img, "an image");
    }

    /**
     * Sets whether this icon is stretched.
     */
    @Override
    public void setSelected(boolean selected) {
        // Stretched painting ignores the scale factors and justification.
        stretched = selected;
    }

    /**
     * Paints the icon either stretched to the rectangle or
     * scaled by the scale factors of the component and placed
     * according to its justification.
     *
     * @param c   <code>Component</code>
     *            for which the icon should be painted
     * @param g2d <code>Graphics</code> on which to paint the icon
     * @param r   <code>Rectangle</code> within which to
     *            draw the icon.
     */
    void paintScaled(Component c, Graphics g2d, Rectangle r) {
        int iconScaledWidth;
        int iconScaledHeight;

        // The clip starts at 0, 0 whatever r.x and r.y are.
        g2d.clipRect(0, 0, r.width, r.height);

        if (stretched) {
            g2d.drawImage(getImage(), 0, 0, r.width, r.height, c);
        } else {
            int iconNativeWidth = getImage().getWidth(c);
            int iconNativeHeight = getImage().getHeight(c);

            iconScaledWidth = (int) (iconNativeWidth * getHorizontalScale(c));
            iconScaledHeight = (int) (iconNativeHeight * getVerticalScale(c));

            // Example: a 40-pixel image at scale 1.5 is 60 wide. EAST, NORTH_EAST and SOUTH_EAST move
            // r.x left by 20, CENTER, NORTH and SOUTH by 10, and others keep it.
            switch (getJustification(c)) {
                case IJustifiable.JUSTIFICATION_EAST:
                case IJustifiable.JUSTIFICATION_NORTH_EAST:
                case IJustifiable.JUSTIFICATION_SOUTH_EAST:
                    r.x -= (iconScaledWidth - iconNativeWidth);
                    break;
                case IJustifiable.JUSTIFICATION_CENTER:
                case IJustifiable.JUSTIFICATION_NORTH:
                case IJustifiable.JUSTIFICATION_SOUTH:
                    r.x -= (iconScaledWidth - iconNativeWidth) / 2;
                    break;
                default:
            }

            // WEST, EAST and CENTER move r.y by half the growth, the SOUTH ones by all of it.
            switch (getJustification(c)) {
                case IJustifiable.JUSTIFICATION_WEST:
                case IJustifiable.JUSTIFICATION_EAST:
                case IJustifiable.JUSTIFICATION_CENTER:
                    r.y -= (iconScaledHeight - iconNativeHeight) / 2;
                    break;
                case IJustifiable.JUSTIFICATION_SOUTH_WEST:
                case IJustifiable.JUSTIFICATION_SOUTH:
                case IJustifiable.JUSTIFICATION_SOUTH_EAST:
                    r.y -= (iconScaledHeight - iconNativeHeight);
                    break;
            }

            g2d.drawImage(getImage(), r.x, r.y, iconScaledWidth, iconScaledHeight, c);
        }
    }

    protected double getHorizontalScale(Component c) {
        if (!scalingEnabled) return 1.0D;

        // The walk stops at the first IPanelField or IScalable, and an IScalable factor wins when
        // a component is both. No such ancestor gives 1.0. Example: bounds 300 wide against
        // preferred bounds 200 wide give 1.5.
        for (; !(c instanceof IPanelField) && !(c instanceof IScalable) && c != null; c = c.getParent()) ;
        if (c instanceof IScalable)
            return ((IScalable) c).getScaleX();
        else if (c instanceof IPanelField &&
                ((IPanelField) c).getPreferredBounds() != null) {
            return c.getBounds().getWidth() /
                    ((IPanelField) c).getPreferredBounds().getWidth();
        }
        return 1.0D;
    }

    protected double getVerticalScale(Component c) {
        if (!scalingEnabled) return 1.0D;

        for (; !(c instanceof IPanelField) && !(c instanceof IScalable) && c != null; c = c.getParent()) ;
        if (c instanceof IScalable)
            return ((IScalable) c).getScaleY();
        else if (c instanceof IPanelField &&
                ((IPanelField) c).getPreferredBounds() != null) {
            return c.getBounds().getHeight() /
                    ((IPanelField) c).getPreferredBounds().getHeight();
        }
        return 1.0D;
    }

    @Override
    public synchronized void paintIcon(Component c, Graphics g2d, int x, int y) {
        // paintScaled moves r, so a fresh rectangle is passed each time.
        paintScaled(c, g2d, new Rectangle(x, y,
                c.getSize().width, c.getSize().height));
    }

    /**
     * Checks the <code>Component</code> parent hierarchy and returns
     * the justification of the first {@link IJustifiable} found, or a
     * default justification otherwise.
     *
     * @param c a <code>Component</code>
     * @return <code>int</code> justification
     */
    protected int getJustification(Component c) {
        while (!(c instanceof IJustifiable) && c != null) {
            c = c.getParent();
        }

        // Without an IJustifiable ancestor CENTER is used, which shifts both x and y by half the
        // growth.
        if (c instanceof IJustifiable)
            return ((IJustifiable) c).getJustification();
        else
            return IJustifiable.JUSTIFICATION_CENTER;
    }

    public int getScaledWidth(Component c) {
        // The cast truncates: a 25-pixel icon at scale 1.5 reports 37.
        return (int) (super.getIconWidth() * getHorizontalScale(c));
    }

    public int getScaledHeight(Component c) {
        return (int) (super.getIconHeight() * getVerticalScale(c));
    }

    public static void setScalingEnabled(boolean enabled) {
        scalingEnabled = enabled;
    }
}
