/*
 * Package-private contract for separate horizontal and vertical scale factors.
 */
package com.fenbefen.client.gui.comp.swing;

interface IScalable {
    public void setScale(final double xScale, final double yScale);
    public double getScaleX();
    public double getScaleY();
}
