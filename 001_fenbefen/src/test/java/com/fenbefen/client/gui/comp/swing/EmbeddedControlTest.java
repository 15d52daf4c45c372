package com.fenbefen.client.gui.comp.swing;

import static org.junit.Assert.assertEquals;

import com.fenbefen.client.gui.ois.IGuiHostSession;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * An embedded control: the class that embedded.properties names for a field is created in the
 * field's panel and told the page and field names; a class that is no custom component is not.
 */
public class EmbeddedControlTest {

    public static class Custom implements ICustomComponent {
        public void init(String uid, String compId, IGuiHostSession session, JPanel parent) {
            parent.add(new JLabel(uid + "." + compId));
        }
    }

    @Test
    public void theNamedClassFillsThePanel() {
        SwingComponentFactory factory = new SwingComponentFactory();
        JPanel panel = (JPanel) factory.createEmbeddedControl(new Rectangle(0, 0, 50, 20), Custom.class, "PAGE", "CUSTOM", null);
        assertEquals("PAGE.CUSTOM", ((JLabel) panel.getComponent(0)).getText());
        JPanel empty = (JPanel) factory.createEmbeddedControl(new Rectangle(0, 0, 50, 20), String.class, "PAGE", "CUSTOM", null);
        assertEquals(0, empty.getComponentCount());
    }

    @Test
    public void aFieldWithoutBoundsGetsItsControl() {
        JPanel panel = (JPanel) new SwingComponentFactory().createEmbeddedControl(null, Custom.class, "PAGE", "CUSTOM", null);
        assertEquals("PAGE.CUSTOM", ((JLabel) panel.getComponent(0)).getText());
    }
}
