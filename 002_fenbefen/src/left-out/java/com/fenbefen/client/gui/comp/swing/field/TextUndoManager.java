package com.fenbefen.client.gui.comp.swing.field;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * This class lets us track the editing of a component as per input from the user. Edits that move the caret
 * by exactly one position are collected together; any other edit, or the first edit after the component
 * lost focus, discards the collected history first. An undo reverts all collected edits at once.
 */
public class TextUndoManager extends UndoManager implements FocusListener {
	
	private final JTextComponent textComponent;
	private int lastCaret;
	
	private boolean discardNext = false;
	
	/**
	 * Constructs a new TextUndoManager and begins listening for changes.
	 * @param textComponent	the text component being monitored
	 */
	public TextUndoManager(JTextComponent textComponent) {

		this.textComponent = textComponent;
		// Registers with the document that is current now. A document set on the component later
		// is not tracked.
		textComponent.getDocument().addUndoableEditListener(this);
		textComponent.addFocusListener(this);
	}
	
	/*
	 * When an undoable edit occurs, we compare the current caret position with the last
	 * editing position and remember the new one.
	 */
	public void undoableEditHappened(UndoableEditEvent evt) {
		
		// lastCaret becomes the current caret position. For example, typing at 4 then 5 gives diff
		// 1, but pasting three characters gives diff 3.
		int diff = textComponent.getCaretPosition() - lastCaret;
		lastCaret += diff;

		/*
		 * If the caret did not move by exactly one character, or we want to discard the next edit,
		 * this is a break from the previous event history and it must be removed.
		 */
		if (discardNext || Math.abs(diff) != 1) {
			discardNext = false;
			super.discardAllEdits();
		}
		
		super.addEdit(evt.getEdit());

	}
	
	/**
	 * When an undo action is requested, all recorded edits are undone and the history is discarded.
	 */
	public void undo() {
		
		// Undoes the whole group, not one edit. Redo is then impossible because the history is
		// cleared.
		while (super.canUndo()) {
			super.undo();
		}
		
		super.discardAllEdits();
	}

	public void focusGained(FocusEvent evt) {
	}

	/**
	 * Marks the history to be discarded on the next edit once the control loses its focus.
	 */
	public void focusLost(FocusEvent evt) {
		discardNext = true;
	}
}
