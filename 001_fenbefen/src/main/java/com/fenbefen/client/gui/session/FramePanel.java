/*
 * Draws a frame whose field is an IFrame made by the component factory. Each attribute update sets
 * the frame's 3D depth from a signed 16-bit reading and, when the font attributes yield a
 * foreground colour, its line colour. Values are computed on the calling thread and applied to the
 * widget later inside runLater.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IFrame;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.util.FontColorObjects;

public class FramePanel extends BaseGuiComponent {
	public FramePanel(final SessionContext context, final AttributeSet attributes) {
		super(context,attributes);
		update(attributes);
	}

	private IFrame getFrame() {
		return (IFrame) getField();
	}

	@Override
	public void update(final AttributeSet attributes) {
		super.update(attributes);
		final int rawDepth=attributes.getShort(0x2001);
		// The short is read as unsigned and shifted down, so 65534 becomes -2. The value 32768
		// becomes -32768.
		final int depth=rawDepth>=32768?rawDepth-65536:rawDepth;
		final GuiColor foreground=FontColorObjects.getForeground(attributes.getFontRgbColor(),attributes.getFontColor());
		runLater(new Runnable() {
			@Override
			public void run() {
				final IFrame frame=getFrame();
				frame.set3dDepth(depth);
				// A null foreground leaves whatever line colour the frame already has.
				if (foreground != null) {
					frame.setLineColor(foreground);
				}
			}
		});
	}

	@Override
	public int getStateValue(final int state) {
		// State 3 is reported as 4; every other state is answered by the superclass.
		if (state == 3) {
			return 4;
		}
		return super.getStateValue(state);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	protected IPanelField createField(final AttributeSet attributes) {
		return ComponentFactory.getInstance().createIFrame();
	}
}
