/*
 * Turns AWT key events into ListBoxKeyStrokeEvents for the handler inherited from
 * KeyStrokeDispatcher. When the handler consumes its copy, the AWT event is consumed as well.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.event.ListBoxKeyStrokeEvent;

import java.awt.event.KeyEvent;

public class ListBoxKeyHandler extends KeyStrokeDispatcher {

    void dispatchKeyStroke(KeyEvent ke, int keyCode) {
        if (handler == null) {
            return;
        }

        // Only presses and typed keys reach the handler. For releases, keyConsumed keeps the value
        // from the last press, so a release that follows a consumed press is consumed too.
        if (ke.getID() == KeyEvent.KEY_PRESSED || ke.getID() == KeyEvent.KEY_TYPED) {
            // Alt and AltGraph both set the event's alt flag.
            final ListBoxKeyStrokeEvent e = new ListBoxKeyStrokeEvent(SwingTextUtil.findIComponentAncestor(ke.getComponent()),
                                                             ke.getKeyChar(),
                                                             KeyCodeMap.fromVirtualKey(ke.getKeyCode()),
                                                             ke.isAltDown() || ke.isAltGraphDown(),
                                                             ke.isControlDown(),
                                                             ke.isShiftDown(),
                                                             ke.isMetaDown(),
                                                             keyCode,
                                                             ke.getID());
            handler.preHandleKeyStroke(e);
            keyConsumed = e.isConsumed();
        }

        if (keyConsumed) {
            ke.consume();
        }
    }
}
