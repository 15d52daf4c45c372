package com.fenbefen.client.gui.comp.swing;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * A JScrollPane that ignores the page up and page down keys.
 *
 */
public class NoPageScrollPane extends JScrollPane {

    NoPageScrollPane() {
        super();
        // disable PgUp/PgDn shortcuts
        super.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "doNothing"); // page down
        super.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "doNothing"); // page up
        super.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK), "doNothing"); // ctrl page down
        super.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK), "doNothing"); // ctrl page up
        // The entries in the scroll pane's own input map take precedence over the look-and-feel
        // scrolling bindings. With no action under this name, these keys trigger nothing in the
        // pane.
        super.getActionMap().put("doNothing", null);
    }
}
