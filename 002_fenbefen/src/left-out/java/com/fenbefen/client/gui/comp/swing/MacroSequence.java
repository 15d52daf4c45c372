package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IKeyboardMacro;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>A keyboard macro parsed from a spec string; every character becomes one step.
 * <p>An '@' followed by another character is a code:
 * <ul>
 * <li>'@e' is an Enter key,</li>
 * <li>'@t' is a Tab key,</li>
 * <li>'@s' is a space character that carries the text "@ ",</li>
 * <li>any other '@x' carries the text "@x".</li>
 * </ul>
 * For codes that carry text, a directly following '@y' (with y not being '@')
 * is appended to the text, giving "@x@y".
 */
public class MacroSequence implements IKeyboardMacro {

	/** The steps of the macro, in order */
	private final List<MacroKey> steps = new LinkedList<MacroKey>();
	
	/**
	 * Analyses the spec and creates corresponding steps in the sequence.
	 * Enter and Tab steps get their key code; all other steps have key code 0.
	 */
	MacroSequence(final String spec) {
		int keyCode;
		for (int i = 0; i < spec.length(); i++) {
			// keyCode and text are reset for each step; plain characters get key code 0 and null
			// text.
			keyCode = 0;
			String text = null;
			char c = spec.charAt(i);
			// A trailing '@' with nothing after it stays a plain '@' step.
			if (c == '@' && i < spec.length() - 1) {
				i++;
				// The code letter matches case-insensitively, but c keeps its case, so "@X" gives
				// text "@X".
				switch(Character.toLowerCase(c = spec.charAt(i))) {
				case 'e':
					c = '\n';
					keyCode = KeyEvent.VK_ENTER;
					break;
				case 's':
					c = ' ';
					// keycode remains 0 for space
					text = "@" + c;
					break;
				case 't':
					c = '\t';
					keyCode = KeyEvent.VK_TAB;
					break;
				default:
					text = "@" + c;
					break;
				}
				// Only codes with text merge: "@a@b" becomes one step with key char 'a' and text
				// "@a@b", while "@a@@" does not merge. Enter and Tab never merge.
				if (text != null && i + 2 < spec.length() && spec.charAt(i + 1) == '@' && spec.charAt(i + 2) != '@') {
					// a following '@y' belongs to the same code
					i += 2;
					text += "@" + spec.charAt(i);
				}
			}
			steps.add(new MacroKey(keyCode, c, text));
		}
	}
	
	public Iterator<MacroKey> stepIterator() {
		return steps.iterator();
	}
	
	/**
	 * A step in the macro sequence
	 */
	public class MacroKey {
		
		public final int keyCode;
		
		public final char keyChar;
		
		/** The text of an '@' code, or null */
		public final String text;
		
		private MacroKey(int keyCode, char keyChar, String text) {
			super();
			this.keyCode = keyCode;
			this.keyChar = keyChar;
			this.text    = text;
		}
		
		@Override
		public String toString() {
			return "keyCode = " + keyCode + ", keyChar = '" + keyChar + "'";
		}
	}
}
