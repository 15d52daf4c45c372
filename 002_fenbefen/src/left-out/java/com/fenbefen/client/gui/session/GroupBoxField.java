/*
 * Shows a group box in a session panel: createPanelField gets an IGroupBox from ComponentFactory,
 * and getGroupBox casts getPanelField() back to IGroupBox, so the two must agree on the component
 * type. The constructor runs loadProperties right after super, and loadProperties applies the
 * title, two flags and the colours of a PropertyObject. The name is read at once, while the flag
 * and metric reads and every component update run later inside the Runnable handed to runLater.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IGroupBox;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.util.FontColorObjects;

/**
 * Panel field showing a group box.
 */
public class GroupBoxField extends AbstractPanelField {

    /**
     * Constructor.
     * 
     * @param context
     *            the session context.
     * @param propertyObject
     *            the property object describing the box.
     */
    public GroupBoxField(final SessionContext context, final PropertyObject propertyObject) {
        super(context, propertyObject);
        loadProperties(propertyObject);
    }
    
    private IGroupBox getGroupBox() {
    	return (IGroupBox)getPanelField();
    }

    
    @Override
    public void loadProperties(final PropertyObject propertyObject) {
        super.loadProperties(propertyObject);
        final String name = propertyObject.getName();
        // The Runnable captures propertyObject itself, so the flags and metrics it reads are
        // whatever that object holds when runLater executes it.
        runLater(new Runnable() {
            public void run() {
            	IGroupBox gb = getGroupBox();
            	gb.setTitle(name);
            	// Each flag test checks one fixed bit, in the visible flags here and in the
            	// enabled flags below, and passes the boolean straight to the box.
            	gb.setChisilled(propertyObject
            		.hasVisibleFlags(262144L));
            	gb.set3DHeader(propertyObject
            		.hasEnabledFlags(64L));
            	gb.setForeground(FontColorObjects.getForeground(
            		propertyObject.getMetrics(), null));
            	gb.setBackground(FontColorObjects.getBackground(
            		propertyObject.getMetrics(), null));
            }
        });
    }

    @Override
    public int getStateCode(final int index) {
    	// Only index 3 gets its own answer, 6; every other index is handed to the superclass
    	// unchanged.
    	switch (index) {
        case 3:
        	return (6);
        default:
        	return (super.getStateCode(index));
        }
    }

    @Override
    public String toString() {
        if (GlobalSettings.getInstance().isDebug())
            return "JtGroupBox: " + getFieldNumber();
        return super.toString();
    }

    @Override
	protected IPanelField createPanelField(PropertyObject propertyObject) {
		return ComponentFactory.getInstance().createIGroupBox();
	}

}
