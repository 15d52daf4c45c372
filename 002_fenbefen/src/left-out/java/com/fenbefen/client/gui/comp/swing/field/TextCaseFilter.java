package com.fenbefen.client.gui.comp.swing.field;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

/**
 * An instance of this class will be triggered on the focus lost event, and replaces the
 * contents of the component attaching it with the selected filter settings. It can filter
 * out all non-alphabetical characters, non-numeric ones, or change the string to all caps. 
 *
 *
 */
public class TextCaseFilter implements FocusListener {
		
	static final int MODE_NONE = 0;
	static final int MODE_FIRST_CAPITAL = 1;
	static final int MODE_CAPITAL_WORD = 2;
	
	/** strips out anything that's not english alphabetical or special characters useful in writing names */
	private static final Pattern ALPHA_PATTERN = Pattern.compile("[^ a-zA-Z,.-]+");
	/** replaces anything that is not uppercase alphabetical or numeric digits */
	private static final Pattern UPPER_ALNUM_PATTERN = Pattern.compile("[^A-Z0-9]+");
	/** matches anything that is not an ASCII digit */
	private static final Pattern DIGITS_PATTERN = Pattern.compile("[^0-9]+");
	/** cleans up non-numeric characters valid in a phone number */
	private static final Pattern PHONE_PATTERN = Pattern.compile("[^ 0-9+-]+");
	/** like the phone pattern, but also allows '.', ',' and ':' */
	private static final Pattern PHONE_EXT_PATTERN = Pattern.compile("[^ 0-9+-.,:]+");
	/** matches anything outside the katakana block */
	private static final Pattern KATAKANA_PATTERN = Pattern.compile("[^\u30a0-\u30ff]+");
	/** matches anything outside the CJK symbol, kana, enclosed/compatibility and unified ideograph ranges */
	private static final Pattern WIDE_PATTERN = Pattern.compile("[^\u3000-\u30ff\u3200-\u33ff\u4e00-\u9fff]+");
	/** matches anything outside \u0000-\u3000, \u3100-\u31ff and the half/full width forms */
	private static final Pattern NON_ASCII_PATTERN = Pattern.compile("[^\0-\u3000\u3100-\u31ff\uff00-\uffef]+");
	
	/** German sharp s, kept as it is when upper casing */
	private static final char SHARP_S = 'ß';
	/** German sharp s as a string */
	private static final String SHARP_S_STRING = Character.toString(SHARP_S);
	
	// The field the filter is operating on.
	private FilteredDocument document;
	
	// When set, text is filtered through filterText() instead of on focus lost
	private boolean suspended = false;
	private boolean active = true;
	
	private int mode = MODE_NONE;
	private int pendingMode = MODE_NONE;
	
	public void focusLost(FocusEvent arg0) {
		reformatDocument();
	}
	
	/**
	 * Scans the document for invalid characters and removes them.
	 */
	public void reformatDocument() {
		
		if (active) {
		
			if (suspended == false) {
				try {

					String text = document.getText(0, document.getLength());

					String replacement = applyMode(text);
					if (replacement.equals(text) == false) {
						document.beginEdit();
						document.remove(0, document.getLength());
						document.insertString(0, replacement, null);
						document.endEdit();
					}

				} catch (BadLocationException ble) {
					ble.printStackTrace();
				}	
			}
		}
	}
	
	/**
	 * In the automatic mode (10), determines the pending mode from the text inserted at the end
	 * of the document: a first character outside the wide ranges selects the single byte filter,
	 * otherwise the full width filter is selected.
	 * 
	 * @param charPosition	the position of the caret
	 * @param insertString	the string that would be inserted
	 */
	void detectMode(int charPosition, String insertString) {
		
		boolean validPosition = charPosition != 0 && charPosition == document.getLength();
		 
		int position = document.getLength() - charPosition;
		boolean useSingleByte = position == 0 && insertString.length() > 0;
		
		if (this.mode != 10) {
			return;
		}
		
		if (useSingleByte) {
			if (WIDE_PATTERN.matcher(Character.toString(insertString.charAt(0))).find()) {
				pendingMode = MODE_CAPITAL_WORD;
			} else {
				pendingMode = MODE_FIRST_CAPITAL;
			}
		} else {
			if (! validPosition) {
				return;
			}
			pendingMode = MODE_NONE;
		}
	}
	
	/**
	 * Applies the current mode to the given text while the filter is suspended.
	 * 
	 * @param replacement	the text to filter
	 * @return	the filtered text, or the given text if not suspended
	 */
	public String filterText(String replacement) {

		if (suspended) {
			replacement = applyMode(replacement);
		}
		
		return replacement;
	}
	
	/**
	 * Applies the mode, or the mode chosen by the pending mode, to the value string given, and
	 * returns the new field text. The mode setting itself is not altered.
	 * 
	 * @param value	the text to filter
	 * @return	the filtered text
	 */
	private String applyMode(String value) {

		int effectiveMode = mode;
		
		switch (mode == 10 ? pendingMode : MODE_NONE) {
		
			case MODE_FIRST_CAPITAL:
				effectiveMode = 8;
				break;
				
			case MODE_CAPITAL_WORD:
				effectiveMode = 9;
				break;
		}
		
		switch (effectiveMode) {
				
			// upper case, keeping the sharp s
			case 1:
				if (value.contains(SHARP_S_STRING)) {
					
					StringBuilder builder = new StringBuilder();
					
					for (char c : value.toCharArray()) {
						if (SHARP_S == c) {
							builder.append(c);
						} else {
							builder.append(("" + c).toUpperCase(Locale.getDefault()));
						}
					}
					
					value = new String(builder);
				} else {
					value = value.toUpperCase(Locale.getDefault());
				}
				
				break;

			// alphabetical
			case 2:
				value = ALPHA_PATTERN.matcher(value).replaceAll("");
				break;

			// upper case letters and digits
			case 3:
				value = UPPER_ALNUM_PATTERN.matcher(value.toUpperCase(Locale.getDefault())).replaceAll("");
				break;

			// numeric
			case 4:
				value = DIGITS_PATTERN.matcher(value).replaceAll("");
				break;

			// phone
			case 5:
				value = PHONE_PATTERN.matcher(value).replaceAll("");
				break;

			// phone with extension
			case 6:
				value = PHONE_EXT_PATTERN.matcher(value).replaceAll("");
				break;

			// full width
			case 8:
				value = WIDE_PATTERN.matcher(value).replaceAll("");
				break;

			// single byte
			case 9:
				value = NON_ASCII_PATTERN.matcher(value).replaceAll("");
				break;

			// katakana
			case 11:
				value = KATAKANA_PATTERN.matcher(value).replaceAll("");
				break;
			
			// All characters allowed
			default:
				break;
		}
		
		return value;
	}

	/**
	 * Sets the current mode of the filter.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * @param suspended	true if the document is not reformatted on focus lost nor checked by
	 * 					isValid(), and filterText() filters instead
	 */
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
	
	public void focusGained(FocusEvent evt) {
	}
	
	
	/**
	 * Returns the current string held in the attached document.
	 * @return	the document text, or an empty string on failure
	 */
	private String getDocumentText() {
		
		try {
			return document.getText(0, document.getLength());
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Ensures that the field contents meet the current mode of the field.
	 * 
	 * @return	true if the field contents are valid
	 */
	public boolean isValid() {
		
		boolean valid = true;
		
		if (active && !suspended && mode != 1) {
			switch (mode) {
				case 2:
					valid =  ALPHA_PATTERN.matcher(getDocumentText()).find() == false;
					break;
				case 3:
					valid =  UPPER_ALNUM_PATTERN.matcher(getDocumentText()).find() == false;
					break;
				case 4:
					valid =  DIGITS_PATTERN.matcher(getDocumentText()).find() == false;
					break;
				case 5:
					valid =  PHONE_PATTERN.matcher(getDocumentText()).find() == false;
					break;
				case 6:
					valid =  PHONE_EXT_PATTERN.matcher(getDocumentText()).find() == false;
					break;
				case 8:
					valid =  WIDE_PATTERN.matcher(getDocumentText()).find() == false;
					break;
				case 9:
					valid =  NON_ASCII_PATTERN.matcher(getDocumentText()).find() == false;
					break;
				case 11:
					valid =  KATAKANA_PATTERN.matcher(getDocumentText()).find() == false;
					break;
			}
		}
		
		return valid;
	}
	
	/**
	 * Sets whether this filter can modify and check the underlying document or not.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * Sets the field's document being filtered by this filter.
	 * @param document	the document to filter
	 */
	public void setDocument(FilteredDocument document) {
		this.document = document;
	}
}
