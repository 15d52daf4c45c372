/*
 * List-box position event for a mouse action; at construction it reads button, click count and
 * event kind out of the AWT MouseEvent and keeps only those values, not the AWT event.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.event.IMouseListener.MouseButtonEnum;
import com.fenbefen.client.gui.comp.event.IMouseListener.MouseEventEnum;

import java.awt.event.MouseEvent;

public class ListBoxMouseEvent extends ListBoxEvent {

    private final boolean modelChangeAllowed;
    private final int clickCount;
    private final MouseEventEnum mouseEventId;
    private final MouseButtonEnum mouseButton;
    /**
     * Stays -1 until setCaretPosition is called; it is the only field that can change after
     * construction.
     */
    private int caretPosition = -1;
    
    public ListBoxMouseEvent(int row, int column, int cursorPos, 
                             boolean modelChangeAllowed, MouseEvent event) {
    
        super(row, column, cursorPos);
        
        // Left is checked before middle and right, so a press with several buttons down reports
        // LEFT_BUTTON.
        mouseButton = MouseButtonEnum.toMouseButtonEnum(event);
        
        this.modelChangeAllowed = modelChangeAllowed;
        clickCount = event.getClickCount();
        // Events other than press, release and drag, such as a click, give MOUSE_UNKOWN.
        mouseEventId = MouseEventEnum.toMouseEventEnum(event);
    }
    
    public MouseButtonEnum getMouseButton() {
            
        return mouseButton;
    }
    
    public boolean isModelChangeAllowed() {
        return modelChangeAllowed;
    }
    
    public int getClickCount() {
        return clickCount;
    }
    
    public MouseEventEnum getMouseEventId() {
        return mouseEventId;
    }
    
    public void setCaretPosition(int caretPosition) {
        this.caretPosition = caretPosition;
    }
    
    public int getCaretPosition() {
        return caretPosition;
    }
    
    /**
     * A middle or unknown button makes both this and isRightMouseButton return false.
     */
    public boolean isLeftMouseButton() {
        return getMouseButton() == MouseButtonEnum.LEFT_BUTTON;
    }
    
    public boolean isRightMouseButton() {
        return getMouseButton() == MouseButtonEnum.RIGHT_BUTTON;
    }
}
