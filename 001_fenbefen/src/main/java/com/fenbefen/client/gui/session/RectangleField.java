/*
 * Shows a host-described rectangle: createField makes an IRectangle, getRectangle casts getField
 * back to it, and update applies depth and fill colour from the attribute set on the GUI thread
 * through runLater.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IRectangle;
import com.fenbefen.client.gui.util.FontColorObjects;

public class RectangleField extends BaseGuiComponent
{
	public RectangleField(SessionContext context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		update(attributeSet);
	}

	private IRectangle getRectangle()
	{
		return (IRectangle)getField();
	}
	
	@Override
	public void update(AttributeSet attributeSet)
	{
		super.update(attributeSet);
		
		final int depth;
		{
			// Reads the 16-bit value as signed: 65535 becomes -1, 32768 becomes -32768, and 100
			// stays 100.
			int d = attributeSet.getShort(8193);
			if (d >= 32768) d -= 65536; //Handle signed field
			depth = d;
		}
		final GuiColor color = FontColorObjects.getForeground(attributeSet.getFontRgbColor(), attributeSet.getFontColor());
		runLater(
			new Runnable()
			{
				public void run()
				{
					IRectangle rect = getRectangle();
					rect.set3dDepth(depth);
					rect.setFillColor(color);
				}
			}
		);
	}

	@Override
	public int getStateValue(int state)
	{
		// State 3 reports 12 for rectangles; every other state uses the base value.
		switch (state)
		{
		case 3:
			return 12;
		}
		return super.getStateValue(state);
	}

	@Override
	public String toString()
	{
		return super.toString();
	}

	@Override
	protected IPanelField createField(AttributeSet attributes)
	{
		return ComponentFactory.getInstance().createIRectangle();
	}
}
