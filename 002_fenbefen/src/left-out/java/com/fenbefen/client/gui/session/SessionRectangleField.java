/*
 * Renders a rectangle panel field. Loading the properties reads a 3D depth and a fill colour and
 * applies them to the rectangle widget in a deferred runnable. The widget comes from
 * `createPanelField`. State code 3 maps to 12, and other codes go to the superclass.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IRectangle;
import com.fenbefen.client.gui.util.FontColorObjects;

public class SessionRectangleField extends AbstractPanelField {

    public SessionRectangleField(SessionContext panel, PropertyObject object) {
        super(panel, object);
        loadProperties(object);
    }

    private IRectangle getRectangle() {
        return (IRectangle) getPanelField();
    }

    @Override
    public void loadProperties(final PropertyObject properties) {
        super.loadProperties(properties);

        int ivalue = properties.getInt(8193);

        // treat the value as a signed 16-bit number
        if (ivalue >= 32768)
            ivalue = ivalue - 65536;

        // Example: 65535 becomes -1, while 32767 stays 32767.
        final int depth = ivalue;
        final GuiColor fillColor = FontColorObjects.getForeground(properties.getMetrics(), properties.getColor());

        // Depth and colour are computed before queuing and captured as finals, so the runnable
        // applies this load's values.
        runLater(new Runnable() {
            public void run() {
                IRectangle rectangle = getRectangle();
                rectangle.set3dDepth(depth);
                rectangle.setFillColor(fillColor);
            }
        });
    }

    @Override
    public int getStateCode(int stateCode) {

        // Code 3 is replaced; every other code is handled by the superclass.
        if (stateCode == 3)
            return 12;
        else
            return super.getStateCode(stateCode);
    }

	@Override
	public String toString() {
		// In debug mode the field number is shown instead of the superclass text.
		if (GlobalSettings.getInstance().isDebug())
			return "JtRectangle: " + this.getFieldNumber();
		else
			return super.toString();
	}

    @Override
    protected IPanelField createPanelField(PropertyObject object) {
        return ComponentFactory.getInstance().createIRectangle();
    }
}
