package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.gui.comp.IUndoable;
import com.fenbefen.client.gui.comp.swing.SwingMenuItem;
import com.fenbefen.client.gui.comp.swing.SwingPopupMenu;
import com.fenbefen.client.gui.util.DefaultPopupMenuInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Creates the localized popup menu containing undo, cut/copy/paste/delete, and select all. In addition, the state
 * of the menu options change with the contents and position of the cursor in the field. The cut, copy and delete
 * items are disabled until the element has at least one character selected. The select all option is disabled
 * until there is a least one character in the field, and the undo option is dependent on the IUndoable's state.
 *
 *
 */
public class TextPopupMenu extends SwingPopupMenu {

	public TextPopupMenu(final JTextComponent textComponent, final IUndoable undoable, DefaultPopupMenuInfo info) {
		
		final SwingMenuItem undoItem = new SwingMenuItem(info.getTranslation("PopupUndo"));
		final SwingMenuItem cutItem = new SwingMenuItem(info.getTranslation("PopupCut"));
		final SwingMenuItem copyItem = new SwingMenuItem(info.getTranslation("PopupCopy"));
		final SwingMenuItem pasteItem = new SwingMenuItem(info.getTranslation("PopupPaste"));
		final SwingMenuItem deleteItem = new SwingMenuItem(info.getTranslation("PopupDelete"));
		final SwingMenuItem selectAllItem = new SwingMenuItem(info.getTranslation("PopupSelectAll"));
		
		undoItem.setEnabled(false);
		
		/*
		 * Nothing is selected yet, so cut, copy and delete start disabled.
		 */
		cutItem.setEnabled(false);
		copyItem.setEnabled(false);
		pasteItem.setEnabled(true);
		deleteItem.setEnabled(false);
		
		/*
		 * Select all starts disabled until the field has text.
		 */
		selectAllItem.setEnabled(false);
		
		textComponent.addCaretListener(new CaretListener() {

			public void caretUpdate(CaretEvent e) {
				
				// The items are enabled only when the selection is at least one character long. A
				// bare caret disables them.
				boolean enableOption = textComponent.getSelectionEnd() - textComponent.getSelectionStart() > 0;
				cutItem.setEnabled(enableOption);
				copyItem.setEnabled(enableOption);
				deleteItem.setEnabled(enableOption);
			}
		});

		textComponent.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				// All three kinds of document event recompute the state, so clearing the field by
				// any means disables select all.
				selectAllItem.setEnabled(textComponent.getDocument().getLength() > 0);
			}

			public void removeUpdate(DocumentEvent e) {
				selectAllItem.setEnabled(textComponent.getDocument().getLength() > 0);
			}

			public void changedUpdate(DocumentEvent e) {
				selectAllItem.setEnabled(textComponent.getDocument().getLength() > 0);
			}
		});
		
		textComponent.getDocument().addUndoableEditListener(new UndoableEditListener() {

			public void undoableEditHappened(UndoableEditEvent e) {
				// The undo item is refreshed when an undoable edit arrives and when the undo item
				// itself is used.
				undoItem.setEnabled(undoable.canUndo());
			}
		});
		
		undoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				undoable.undo();
				undoItem.setEnabled(undoable.canUndo());
			}
		});
		
		cutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				textComponent.cut();
			}
		});
		
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				textComponent.copy();
			}
		});
		
		pasteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				textComponent.paste();
			}
		});
		
		deleteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				try {
					// The selection is removed directly from the document, so nothing goes to the
					// clipboard, unlike cut. With no selection, the length is 0.
					textComponent.getDocument().remove(textComponent.getSelectionStart(), 
							textComponent.getSelectionEnd() - textComponent.getSelectionStart());
				} catch (BadLocationException ble) {
					ble.printStackTrace();
				}
			}
		});
		
		selectAllItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				textComponent.selectAll();
			}
		});
		
		add(undoItem);
		addSeparator();
		add(cutItem);
		add(copyItem);
		add(pasteItem);
		add(deleteItem);
		addSeparator();
		add(selectAllItem);
	}
}
