/*
 * Panel field that can start a lasso, with settable 3D depth and line color.
 */
package com.fenbefen.client.gui.comp;

public interface IFrame extends IPanelField, ILassoStartable {

    public void set3dDepth(final int depth);

    void setLineColor(final GuiColor c);

}
