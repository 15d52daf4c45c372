package com.fenbefen.client.gui.comp.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

class WindowPositioner {

    private final Window window;

    WindowPositioner(Window window) {
        this.window = window;
    }

    /**
     * Centers the window on its owner window, or on the screen when there is no visible owner,
     * and then shifts it by the given offsets.
     *
     * @param xOffset horizontal shift in pixels
     * @param yOffset vertical shift in pixels
     */
    void positionRelativeToOwner(int xOffset, int yOffset) {
        // An owner that exists but is not visible is treated like no owner, so the window is
        // centred on the full screen from origin 0,0.
        Window owner = window.getOwner();
        Rectangle r;
        if (owner == null || !owner.isVisible()) {
            Point p = new Point(0, 0);
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            r = new Rectangle(p, d);
        } else {
            r = owner.getBounds();
        }
        Dimension d1 = window.getSize();
        // Example: owner bounds 100,100 800x600 have centre 500,400. A 200x100 window is placed at
        // 400,350 before the offsets are added.
        int windowX = (int)(r.getCenterX() - d1.width / 2);
        int windowY = (int)(r.getCenterY() - d1.height / 2);
        window.setLocation(windowX + xOffset, windowY + yOffset);
    }

}
