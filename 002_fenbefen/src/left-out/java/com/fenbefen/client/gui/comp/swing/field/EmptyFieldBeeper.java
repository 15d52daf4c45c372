package com.fenbefen.client.gui.comp.swing.field;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * 
 * Sounds the system beep if a field was empty and then loses focus 
 * 
 *
 */
public class EmptyFieldBeeper implements FocusListener {

	/**
	 * Read at focus gain and again at focus loss, so the same document must stay attached for the
	 * life of the listener.
	 */
	private final Document document;

	/** only beep when enabled by the calling class */
	private boolean beepEnabled = false;
	/**
	 * Snapshot taken in focusGained(); focusLost() beeps only if it was true then and the field is
	 * still empty now.
	 */
	private boolean wasEmpty = false;

	/**
	 * Constructor for the EmptyFieldBeeper class.
	 *
	 * @param document	the document of the field being watched
	 */
	public EmptyFieldBeeper(Document document) {

		this.document = document;
	}

	/**
	 * Determines if a field is empty when it gets focus. This field is used in 
	 * focusLost(), to determine if the field was originally empty and still is when focus is lost.  
	 *
	 * @param fe   a FocusEvent.
	 */
	public void focusGained(FocusEvent fe) {
		wasEmpty = isFieldEmpty();
	}


	/**
	 * Beeps at the user when they leave a field that was empty and still is, if beeping is enabled.
	 *
	 * @param fe   a FocusEvent.
	 */
	public void focusLost(FocusEvent fe) {

		// All three conditions must hold: enabled, empty on entry, and empty on exit. Typing text
		// and then deleting it again still beeps.
		if (beepEnabled && wasEmpty && isFieldEmpty()) {
			Toolkit.getDefaultToolkit().beep();
		} 
	}

	public void setBeepEnabled(boolean beepEnabled) {
		this.beepEnabled = beepEnabled;
	}

	/**
	 * Returns true if a field is empty. A field that only contains whitespace is also
	 * considered empty.
	 *
	 * @return     returns true if the field is considered empty.
	 */
	private boolean isFieldEmpty() {

		try {
			// Whitespace-only text counts as empty, so "   " is treated like "".
			return "".equals(document.getText(0, document.getLength()).trim());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		// If the text cannot be read, the field counts as not empty, so no beep is sounded.
		return false;
	}

}
