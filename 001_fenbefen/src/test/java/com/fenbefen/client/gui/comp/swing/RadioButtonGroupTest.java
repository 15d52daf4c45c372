package com.fenbefen.client.gui.comp.swing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Radio buttons of one host group: one is selected at a time, and the host may deselect it.
 */
public class RadioButtonGroupTest {

    @Test
    public void selectingOneDeselectsTheOtherAndDeselectClearsTheGroup() {
        ExclusiveButtonGroup group = new ExclusiveButtonGroup();
        RadioButton first = new RadioButton();
        RadioButton second = new RadioButton();
        group.addPanelField(first);
        group.addPanelField(second);

        first.setSelected(true);
        second.setSelected(true);
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());

        second.setSelected(false);
        assertFalse(second.isSelected());
        assertNull(group.getSelection());
    }
}
