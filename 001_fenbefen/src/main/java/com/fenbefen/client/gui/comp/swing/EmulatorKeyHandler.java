/*
 * Turns configured keys on a text component into emulator field-exit actions. handleKeyEvent
 * receives each key event, tests it against the bits enabled through setModifierMask, and on
 * release of a matching key clears the text from the caret onward, fires fieldCommitted(true) to
 * the component's IFieldCommitListeners and moves focus to the next component. A lone Control
 * press and release can instead become a synthetic Enter or be reported to IEmulatorKeyListeners.
 * The armed and controlDown flags carry state from a key press to the following release.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.ITextInputCapable;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Emulator key handling for a text component: the keys enabled in the modifier mask commit the field and move the
 * focus on.
 */

public class EmulatorKeyHandler {

	private final JTextComponent textComponent;

	/*
	 * Bits of the mask: 1 numpad minus, 2 numpad plus, 4 numpad enter, 8 control sends enter, 16 control as emulator
	 * key.
	 */
	private int modifierMask;

	/**
	 * Set on the press of a matched key other than numpad minus so that press is consumed at the
	 * end of handleKeyEvent; cleared by every press and after a matched release is handled.
	 */
	private boolean armed;
	/**
	 * True only while the most recent key press was Control, so a Control release counts only when
	 * no other key was pressed in between.
	 */
	private boolean controlDown;


	public EmulatorKeyHandler(JTextComponent textComponent) {
		super();
		this.modifierMask = 0;
		this.armed = false;
		this.controlDown = false;
		this.textComponent = textComponent;
	}

	public void setModifierMask(int mask) {
		this.modifierMask = mask;
	}

	public void handleKeyEvent(KeyEvent evt) {
		if (evt.getID() == KeyEvent.KEY_PRESSED) {
			armed = false;
			if (evt.getKeyCode() == KeyEvent.VK_CONTROL) {
				controlDown = true;
			} else {
				controlDown = false;
			}
		}
		if (isConsumedKeyEvent(evt)) {
			if (evt.getID() == KeyEvent.KEY_RELEASED) {
				deleteTrailingBlanks();
				// With control-as-exit, a Control release still clears the text but skips the
				// commit and focus move; the exit block below reports it to emulator key listeners
				// instead.
				if (!(hasModifier(ITextInputCapable.EMULATOR_KEY_SETTING_CONTROL_AS_EXIT) && evt.getKeyCode() == KeyEvent.VK_CONTROL)) {
					commitAndFocusNext();
				}
				armed = false;
			} else if (evt.getID() == KeyEvent.KEY_PRESSED && evt.getKeyCode() != KeyEvent.VK_SUBTRACT) {
				armed = true;
			}
		}

		// Every Control event is consumed under this setting; only a release that follows a
		// Control press with no key between posts an Enter press and release through the focus
		// manager, queued with invokeLater so they are dispatched after the current event.
		if (hasModifier(ITextInputCapable.EMULATOR_KEY_SETTING_CONTROL_AS_ENTER) && evt.getKeyCode() == KeyEvent.VK_CONTROL) {
			if (evt.getID() == KeyEvent.KEY_RELEASED && controlDown) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
						fm.dispatchEvent(new KeyEvent((Component) evt.getSource(), KeyEvent.KEY_PRESSED, evt.getWhen(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
						fm.dispatchEvent(new KeyEvent((Component) evt.getSource(), KeyEvent.KEY_RELEASED, evt.getWhen(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
					}
				});
				controlDown = false;
			}
			evt.consume();
		}
		
		// Runs after the enter block; when both Control settings are on, that block has already
		// cleared controlDown, so no emulator key is reported.
		if (hasModifier(ITextInputCapable.EMULATOR_KEY_SETTING_CONTROL_AS_EXIT) && evt.getKeyCode() == KeyEvent.VK_CONTROL) {
			if (evt.getID() == KeyEvent.KEY_RELEASED && controlDown) {
				fireEmulatorKeyTyped();
				controlDown = false;
			}
			evt.consume();
		}

		if (armed) {
			evt.consume();
		}
	}

	/**
	 * A key matches only when the event carries no modifier flags. Numpad Enter is told apart from
	 * main Enter by its key location, and a Control release matches only while controlDown is
	 * still set.
	 */
	private boolean isConsumedKeyEvent(KeyEvent evt) {
		return ((hasModifier(ITextInputCapable.EMULATOR_KEY_SETTING_FIELDMIN) && evt.getKeyCode() == KeyEvent.VK_SUBTRACT) 
		|| (hasModifier(ITextInputCapable.EMULATOR_KEY_SETTING_FIELDPLUS) && evt.getKeyCode() == KeyEvent.VK_ADD) 
		|| (hasModifier(ITextInputCapable.EMULATOR_KEY_SETTING_CONTROL_AS_EXIT) && evt.getKeyCode() == KeyEvent.VK_CONTROL && (evt.getID() != KeyEvent.KEY_RELEASED || controlDown)) 
		|| (hasModifier(ITextInputCapable.EMULATOR_KEY_SETTING_NUM_ENTER_AS_EXIT) && evt.getKeyCode() == KeyEvent.VK_ENTER && evt.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD))
		&& evt.getModifiers() == 0;
	}

	private boolean hasModifier(int modifier) {
		return (modifierMask & modifier) != 0;
	}

	
	protected void commitAndFocusNext() {
		fireFieldCommitted();
		this.textComponent.transferFocus();
	}

	
	protected void commitAndFocusPrevious() {
		fireFieldCommitted();
		this.textComponent.transferFocusBackward();
	}

	private void fireFieldCommitted() {
		IFieldCommitListener[] list = textComponent.getListeners(IFieldCommitListener.class);
		for (int i = 0; i < list.length; i++) {
			list[i].fieldCommitted(true);
		}
	}

	private void fireEmulatorKeyTyped() {
		IEmulatorKeyListener[] list = textComponent.getListeners(IEmulatorKeyListener.class);
		for (IEmulatorKeyListener l : list) {
			l.emulatorKeyTyped(' ', KeyEvent.VK_CONTROL, false, false, false);
		}
	}

	/**
	 * Removes every character from the selection start, or the caret if earlier, to the end of the
	 * document: for text of length 8 with the caret at 5 it removes 3 characters, and nothing when
	 * the caret is at the end.
	 */
	private void deleteTrailingBlanks() {
		try {
			int caret = Math.min(this.textComponent.getSelectionStart(), this.textComponent.getCaret().getDot());
			final int textLength = this.textComponent.getDocument().getLength();
			if (textLength - caret > 0) {
				this.textComponent.getDocument().remove(caret, textLength - caret);
			}
		} catch (BadLocationException bexc) {
			bexc.printStackTrace();
		}
	}

}
