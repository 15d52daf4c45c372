/*
 * Describes an edit to a value: the text, a cursor position, a caret line and position within that
 * line, and a changing flag; equality over these fields lets the update support classes skip
 * repeated events.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventObject;

public class UpdateEvent extends EventObject {

    private int cursorPosition;
    private String value;
    /**
     * Defaults to true; the three-argument constructor also passes true.
     */
    private boolean changing = true;
    /**
     * Caret line and in-line position start at 0 and change only through setters, so they count in
     * duplicate checks only if set before the event is fired.
     */
    private int caretLineNumber = 0;
    private int caretPositionInLine = 0;
    
    public UpdateEvent(Object source, int cursorPosition, String value) {
        this(source, cursorPosition, value, true);
    }
    
    public UpdateEvent(Object source, int cursorPosition, String value, boolean changing) {
        
        super(source);
        this.cursorPosition = cursorPosition;
        this.value = value;
        this.changing = changing;
    }
    
    public int getCursorPosition() {
        return cursorPosition;
    }
    
    /**
     * A null value is returned as an empty string, though equals still tells a null value and ""
     * apart.
     */
    public String getValue() {
        
        if (value == null) {
            return "";
        }
        return value;
    }
    
    /**
     * Overwrites the protected source inherited from EventObject; the source takes no part in
     * equality.
     */
    public void setSource(Object source) {
        this.source = source;
    }
    
    public boolean isChanging() {
        return changing;
    }
    
    public int getCaretLineNumber() {
        return caretLineNumber;
    }
    
    public void setCaretLineNumber(int caretLineNumber) {
        this.caretLineNumber = caretLineNumber;
    }
    
    public int getCaretPositionInLine() {
        return caretPositionInLine;
    }
    
    public void setCaretPositionInLine(int caretPositionInLine) {
        this.caretPositionInLine = caretPositionInLine;
    }
    
    /**
     * Two events with value "a", cursor 1, caret 0 and 0 and changing true are equal even from
     * different sources; flipping changing to false makes them unequal.
     */
    public boolean equals(Object o) {
        
        if (o instanceof UpdateEvent) {
            UpdateEvent event = (UpdateEvent)o;
            
            final boolean valueEquals = 
                    (value == null && event.value == null) || (value != null && value.equals(event.value));
            
            final boolean positionEquals = !(cursorPosition != event.cursorPosition ||
                                                caretLineNumber != event.caretLineNumber ||
                                                caretPositionInLine != event.caretPositionInLine);
            
            final boolean changingEquals = changing == event.changing;
            
            return positionEquals && valueEquals && changingEquals;
        }
        return false;
    }
}
