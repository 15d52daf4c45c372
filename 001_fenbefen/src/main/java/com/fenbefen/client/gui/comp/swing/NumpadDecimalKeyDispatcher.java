package com.fenbefen.client.gui.comp.swing;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

/**
 * A dispatcher that interchanges the decimal characters in the numpad. This allows to
 * have the decimal separator in the locale different from the point used in the numpad (in
 * particular in the numeric entries).
 *  
 * <p>To install this dispatcher use:
 * <code><pre>
 * KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new NumpadDecimalKeyDispatcher());
 * </pre></code>
 * 
 */
public class NumpadDecimalKeyDispatcher implements KeyEventDispatcher {
    private boolean numpadDotPressed = false;

    /**
     * The separator comes from the default locale when the dispatcher is created.
     */
    private char decimalSeparator = new DecimalFormat()
        .getDecimalFormatSymbols().getDecimalSeparator();

    /**
     * KEY_TYPED carries only the character, while PRESSED and RELEASED carry the key code and its
     * location. The flag links them, so only a '.' typed while the numpad decimal key is down gets
     * replaced.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getID() == KeyEvent.KEY_PRESSED) {
            if (event.getKeyCode() == KeyEvent.VK_DECIMAL
                    && event.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD) {
                numpadDotPressed = true;
            }
        } else if (event.getID() == KeyEvent.KEY_RELEASED) {
            if (event.getKeyCode() == KeyEvent.VK_DECIMAL
                    && event.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD) {
                numpadDotPressed = false;
            }
        } else if (event.getID() == KeyEvent.KEY_TYPED) {
            if (event.getKeyChar() == '.' && numpadDotPressed) {
                event.setKeyChar(decimalSeparator);
            }
        }
        
        //the actual dispatching is done elsewhere, return false
        return false;
    }
    
    /**
     * Only key code 72 is accepted. Any other code throws IllegalArgumentException and leaves the
     * separator unchanged.
     */
    public void setTranslation(int originalKeyCode, char newChar) {
        switch(originalKeyCode) {
        case 72:
            decimalSeparator = newChar;
            break;
        default:
            throw new IllegalArgumentException("Translations other than Numpad '.' to ',' not implemented yet.");            
        }
    }
}
