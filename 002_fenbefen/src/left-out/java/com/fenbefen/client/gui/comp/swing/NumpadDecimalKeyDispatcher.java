/*
 * Rewrites the character typed by the numeric keypad's decimal key to a chosen decimal separator
 * and leaves every other key alone. Press and release events for that key set and clear a flag,
 * and a key-typed '.' is changed only while the flag is set. Returning false lets each event go on
 * to its usual target.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

public class NumpadDecimalKeyDispatcher implements KeyEventDispatcher {
	private boolean decimalKeyHeld = false;
	/**
	 * Starts as the default locale's separator, for example ',' under a German locale;
	 * setSeparatorTranslation can replace it.
	 */
	private char decimalSeparator = new DecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();
	
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			if (e.getKeyCode() == KeyEvent.VK_DECIMAL && e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD) {
				decimalKeyHeld = true;
			}
		}

		else if (e.getID() == KeyEvent.KEY_RELEASED) {
			if (e.getKeyCode() == KeyEvent.VK_DECIMAL && e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD) {
				decimalKeyHeld = false;
			}
		}

		else if (e.getID() == KeyEvent.KEY_TYPED) {
			if (e.getKeyChar() == '.' && decimalKeyHeld) {
				e.setKeyChar(decimalSeparator);
			}
		}
		
	    return false;
	}
	
	public void setSeparatorTranslation(int from, char to) {
		switch (from) {
			case KeyEvent.VK_H :
				decimalSeparator = to;
				break;
			default:
				throw new IllegalArgumentException("Translations other than Numpad '.' to ',' not implemented yet.");
		}
	}
}
