/*
 * Mouse callback contract with two helper enums that map an AWT MouseEvent to a button and to an
 * event kind, plus integer button codes used by the callbacks.
 */
package com.fenbefen.client.gui.comp.event;

import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.SwingUtilities;

public interface IMouseListener extends EventListener {

    
    public enum MouseButtonEnum {
        UNKNOWN, LEFT_BUTTON, MIDDLE_BUTTON, RIGHT_BUTTON;

        /**
         * Checks left, middle, then right and the first match wins, so an event with left and
         * right both down gives LEFT_BUTTON, and one with none gives UNKNOWN.
         */
        public static MouseButtonEnum toMouseButtonEnum(MouseEvent event) {

            if (SwingUtilities.isLeftMouseButton(event)) {
                return LEFT_BUTTON;
            }
            if (SwingUtilities.isMiddleMouseButton(event)) {
                return MIDDLE_BUTTON;
            }
            if (SwingUtilities.isRightMouseButton(event)) {
                return RIGHT_BUTTON;
            }
            return UNKNOWN;
        }
    }
    
    public enum MouseEventEnum {

        MOUSE_UNKOWN(-1), MOUSE_PRESSED(MouseEvent.MOUSE_PRESSED), 
        MOUSE_RELEASED(MouseEvent.MOUSE_RELEASED), MOUSE_DRAGGED(MouseEvent.MOUSE_DRAGGED);
        
        private final int eventId;

        private MouseEventEnum(int eventId) {
            this.eventId = eventId;
        }

        /**
         * Scans the constants in declaration order for one whose id equals the event ID; a
         * MOUSE_CLICKED or MOUSE_MOVED event matches none and yields MOUSE_UNKOWN.
         */
        public static MouseEventEnum toMouseEventEnum(MouseEvent event) {

            for (MouseEventEnum mee : MouseEventEnum.values()) {
               
                if (mee.eventId == event.getID()) {
                    return mee;
                }
            }
            return MOUSE_UNKOWN;
        }
    }
    
    /**
     * These codes have no middle-button value, so MouseListenerSupport maps a middle click to
     * UNKNOWN_BUTTON.
     */
    public static final int UNKNOWN_BUTTON = 0;
    public static final int LEFT_BUTTON = 1;
    public static final int RIGHT_BUTTON = 2;

    void mousePressed(boolean modelChangeAllowed, int clickCount, int buttonCode);

    void mouseReleased(boolean modelChangeAllowed);

    void mouseDoubleClicked(int buttonCode);
}
