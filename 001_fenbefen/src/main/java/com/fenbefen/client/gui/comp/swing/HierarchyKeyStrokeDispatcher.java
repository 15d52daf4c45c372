/*
 * Converts AWT key events into KeyStrokeEvent objects for a registered IHierarchyKeyStrokeHandler,
 * with one entry point called before normal key handling and one called after it. Only KEY_PRESSED
 * events reach the handler. The consumed flag the handler leaves is stored and then applied to
 * every following event, such as the matching release, until the next press replaces it. With no
 * handler set, events pass through untouched.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.KeyStrokeEvent;

import java.awt.event.KeyEvent;

class HierarchyKeyStrokeDispatcher {

    private IHierarchyKeyStrokeHandler handler;

    /**
     * Static, so one consumed state is shared by every dispatcher instance: a press consumed in
     * one window also consumes the next non-press event passed to any other dispatcher.
     */
    private static boolean keyConsumed = false;

    HierarchyKeyStrokeDispatcher() {

    }

    /**
     * 登録されたKeyStrokeHandlerをセット
     */
    void setHandler(IHierarchyKeyStrokeHandler handler) {
        this.handler = handler;
    }

    /**
     * keyPressedに先立ってkeyStrokeHandlerを呼び出す
     */
    void dispatchPreKeyEvent(KeyEvent e) {

        if (handler == null) {
            return;
        }

        // The event carries the owning component found by ComponentUtils, and AltGraph counts as
        // Alt.
        if (e.getID() == KeyEvent.KEY_PRESSED) {

            final KeyStrokeEvent ke = new KeyStrokeEvent(ComponentUtils
                    .findComponent(e.getComponent()), e.getKeyChar(),
                    KeyCodes.fromVirtualKey(e.getKeyCode()), e.isAltDown()
                            || e.isAltGraphDown(), e.isControlDown(), e
                            .isShiftDown());

            handler.preHandleKeyStroke(ke);
            // keyPressedのみ、キーの開放の対となるためconsumeの状態を保存
            keyConsumed = ke.isConsumed();
        }

        // Runs for every event ID, not only presses. A release or typed event reuses the flag from
        // the last press, so a key whose press was consumed has its release consumed too.
        if (keyConsumed) {
            e.consume();
        }

    }

    /**
     * keyPressedの後でkeyStrokeHandlerを呼び出す
     */
    void dispatchPostKeyEvent(KeyEvent e) {

        if (handler == null) {
            return;
        }

        if (e.getID() == KeyEvent.KEY_PRESSED) {

            final KeyStrokeEvent ke = new KeyStrokeEvent(ComponentUtils
                    .findComponent(e.getComponent()), e.getKeyChar(),
                    KeyCodes.fromVirtualKey(e.getKeyCode()), e.isAltDown()
                            || e.isAltGraphDown(), e.isControlDown(), e
                            .isShiftDown());

            handler.postHandleKeyStroke(ke);
            // keyPressedのみ、キーの開放の対となるためconsumeの状態を保存
            keyConsumed = ke.isConsumed();
        }

        if (keyConsumed) {
            e.consume();
        }

    }

}
