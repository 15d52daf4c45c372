/*
 * Context menu for a text component with undo, cut, copy, paste, delete and select all, labelled
 * through translation keys. Listeners on the caret, the document and its undoable edits keep each
 * item's enabled state current. The actions call the component, its document or the given undoable
 * directly.
 */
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

public class TextPopupMenu extends SwingPopupMenu
{
    public TextPopupMenu(final JTextComponent textComponent, final IUndoable undoable, DefaultPopupMenuInfo popupInfo) {
        final SwingMenuItem miUndo = new SwingMenuItem(popupInfo.getTranslation("PopupUndo"));
        final SwingMenuItem miCut = new SwingMenuItem(popupInfo.getTranslation("PopupCut"));
        final SwingMenuItem miCopy = new SwingMenuItem(popupInfo.getTranslation("PopupCopy"));
        final SwingMenuItem miPaste = new SwingMenuItem(popupInfo.getTranslation("PopupPaste"));
        final SwingMenuItem miDelete = new SwingMenuItem(popupInfo.getTranslation("PopupDelete"));
        final SwingMenuItem miSelectAll = new SwingMenuItem(popupInfo.getTranslation("PopupSelectAll"));

        // Starting states before any event arrives: only paste is enabled, and nothing here ever
        // disables it, so it does not depend on clipboard contents.
        miUndo.setEnabled(false);
        miCut.setEnabled(false);
        miCopy.setEnabled(false);
        miPaste.setEnabled(true);
        miDelete.setEnabled(false);
        miSelectAll.setEnabled(false);

        textComponent.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent event) {
                // A selection exists when end exceeds start; selecting offsets 2 to 5 gives 3 and
                // enables cut, copy and delete, while a bare caret gives 0 and disables them.
                boolean hasSelection = textComponent.getSelectionEnd() - textComponent.getSelectionStart() > 0;
                miCut.setEnabled(hasSelection);
                miCopy.setEnabled(hasSelection);
                miDelete.setEnabled(hasSelection);
            }
        });
        // Select all follows the document length on every kind of change, so it turns on with the
        // first character and off when the text is emptied.
        textComponent.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent documentEvent) {
                miSelectAll.setEnabled(textComponent.getDocument().getLength() > 0);
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                miSelectAll.setEnabled(textComponent.getDocument().getLength() > 0);
            }

            public void changedUpdate(DocumentEvent documentEvent) {
                miSelectAll.setEnabled(textComponent.getDocument().getLength() > 0);
            }
        });
        // The listener is on the document, so edits made through any component sharing it also
        // update this undo item.
        textComponent.getDocument().addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent undoableEditEvent) {
                // Undo is rechecked when a new undoable edit arrives and after an undo.
                miUndo.setEnabled(undoable.canUndo());
            }
        });

        miUndo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                undoable.undo();
                miUndo.setEnabled(undoable.canUndo());
            }
        });
        // Cut, copy and paste go through the component's standard clipboard methods rather than
        // the document.
        miCut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                textComponent.cut();
            }
        });
        miCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                textComponent.copy();
            }
        });
        miPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                textComponent.paste();
            }
        });
        miDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    // Removes the selection directly from the document, taking start and length
                    // from the component; with no selection the length is 0, and the item is
                    // disabled then.
                    textComponent.getDocument().remove(textComponent.getSelectionStart(), textComponent.getSelectionEnd() - textComponent.getSelectionStart());
                } catch(BadLocationException ble) {
                    ble.printStackTrace();
                }
            }
        });
        miSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                textComponent.selectAll();
            }
        });
        // Order on screen: undo, a separator, the four editing items, another separator, then
        // select all.
        add(miUndo);
        addSeparator();
        add(miCut);
        add(miCopy);
        add(miPaste);
        add(miDelete);
        addSeparator();
        add(miSelectAll);
    }
}
