package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IGroupBox;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.util.FontColorObjects;

/**
 * GUI field for a group box.
 */
public class GroupBoxField extends BaseGuiComponent {

    /**
     * Constructs a group box field.
     * 
     * @param manager the page
     * @param attributes the attribute set
     */
    public GroupBoxField(SessionContext manager, AttributeSet attributes) {
        super(manager, attributes);

        // Applies the initial attributes through the same path as later updates.
        update(attributes);
    }

    private IGroupBox getGroupBox() {
        return (IGroupBox) getField();
    }

    /**
     * Updates the group box field.
     * 
     * @param attributes the attribute set
     */
    @Override
    public void update(AttributeSet attributes) {
        super.update(attributes);

        // The title is read now. The flags and colours are read from the same attributes on the
        // GUI thread.
        final String title = attributes.getText();

        runLater(new Runnable() {

            public void run() {
                IGroupBox box = getGroupBox();

                box.setTitle(title);
                box.setChisilled(attributes.hasOpts2Flag(262144L));
                box.set3DHeader(attributes.hasOpts1Flag(64L));
                box.setForeground(FontColorObjects.getForeground(attributes.getFontRgbColor(), null));
                box.setBackground(FontColorObjects.getBackground(attributes.getFontRgbColor(), null));
            }
        });
    }

    /**
     * Returns the state value.
     * 
     * @param stateId the state ID
     */
    @Override
    public int getStateValue(int stateId) {
        // State 3 always reports 6 for a group box. Other states come from the base class.
        if (stateId == 3) {
            return 6;
        }

        return super.getStateValue(stateId);
    }

    /**
     * Returns the string representation.
     * 
     * @return the string representation
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Creates the underlying receive component .
     * 
     * @param attributes the attribute set
     * @return the field
     */
    @Override
    protected IPanelField createField(AttributeSet attributes) {
        // Created without attributes. All appearance is set in update.
        return ComponentFactory.getInstance().createIGroupBox();
    }
}
