/*
 * Paints a blue rectangle inset 10 pixels from each edge, with its reported size taken from the
 * component given at construction and its painted size from the component passed to paintIcon.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

class BlueFillIcon implements SelectableIcon
{
    private static final int PADDING = 10;
    private final Component component;

    BlueFillIcon(Component component)
    {
        this.component = component;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // The x and y arguments are ignored and the fill always starts at (10, 10), so a 100x60
        // component gets an 80x40 rectangle.
        g.setColor(Color.BLUE);
        //  paint the blue rectangle inside the padding
        g.fillRect(PADDING, PADDING, c.getWidth() - (PADDING * 2),
            c.getHeight() - (PADDING * 2));
    }

    @Override
    public int getIconWidth()
    {
        // Negative when the component is narrower than 20 pixels.
        return component.getWidth() - (PADDING * 2);
    }

    @Override
    public int getIconHeight()
    {
        return component.getHeight() - (PADDING * 2);
    }

	@Override
	public void setSelected(boolean selected) {
		// unused here
		
	}
}
