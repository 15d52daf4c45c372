/*
 * A text field for editing a ListBoxTable cell. It reports caret positions to IndexCallback
 * listeners after inserts, removals and caret moves, and turns double clicks into the table's
 * double-click event. It overrides its parent's factory hooks: auto-tab and emulator keys move
 * table focus when the field is valid, and an emptied document clears the next editable cell.
 * setTable must be called before these handlers run, since most use the table without a null
 * check.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.event.ListBoxEvent;
import com.fenbefen.client.gui.comp.swing.EmptyTextListener;
import com.fenbefen.client.gui.comp.swing.EmulatorKeyHandler;
import com.fenbefen.client.gui.comp.swing.ChoiceComponent;
import com.fenbefen.client.gui.comp.swing.ComponentUtils;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;
import com.fenbefen.client.gui.comp.swing.TriggerDocumentListener;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditorField extends ChoiceComponent implements SwingPanelField {

	private final LinkedList listeners = new LinkedList();

	// table whose cell this field edits
	private ListBoxTable table	= null;

	public EditorField() {
		super();

		setBorder(new EmptyBorder(0, 2, 0, 0));

		addMouseListener(new MouseAdapter() {
			@Override public void mousePressed(MouseEvent e) {
				// a double click fires a double-click event for the cell being edited
				if (e.getClickCount() % 2 == 0) {
					ListBoxEvent newEv = new ListBoxEvent(table, table.getEditingRow(), table.getEditingColumn());
					table.getActionListeners().fireDoubleClicked(newEv);
				}
			}
		});

		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// Reports the dot plus the inserted length. For example, a dot of 3 with 2
				// characters inserted reports 5.
				fireCaretChanged(getCaret().getDot() + e.getLength());
			}

			public void removeUpdate(DocumentEvent e) {
				fireCaretChanged(ComponentUtils.caretAfterRemoval(getCaret().getDot(), e));
			}

			public void changedUpdate(DocumentEvent e) { }
		});
		getCaret().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireCaretChanged(getCaret().getDot());
			}
		});
	}

	@Override protected TriggerDocumentListener createAutoTabListener() {
		return new TriggerDocumentListener() {
			@Override public void onTrigger() { if (isFieldValid()) table.moveFocus(true); }
		};
	}

	@Override protected EmptyTextListener createClearNextFieldListener() {
		return new EmptyTextListener() {
			@Override protected void onDocumentEmpty() {
				// The Point is (column, row), so p.y is the row and p.x the column passed to
				// setValueAt.
				Point p = EditorField.this.table != null ? findEditableCell(true) : null;
				if (EditorField.this.table != null && p != null) table.setValueAt("", p.y, p.x);
			}
		};
	}

	@Override protected EmulatorKeyHandler createEmulatorKeyHandler() {
		return new EmulatorKeyHandler(this) {
			@Override protected void commitAndFocusNext() { if (isFieldValid()) table.moveFocus(true); }
			@Override protected void commitAndFocusPrevious() { if (isFieldValid()) table.moveFocus(false); }
		};
	}

	public void setTable(ListBoxTable caller) {
		table = caller;
	}

	// next (or previous) editable cell after the edited one, as Point(column, row), or null
	private Point findEditableCell(boolean forward) {
		Point point = null;

		int r = table.getEditingRow();
		int c = table.getEditingColumn() + (forward ? 1 : -1);
		while (((forward && r<table.getRowCount()) || (!forward && r >= 0)) && point == null) {
			while (((forward && c<table.getColumnCount()) || (!forward && c >= 0)) ){
				if (table.isCellEditable(r, c)) { point = new Point(c, r); break; }
				c += forward ? 1 : -1;
			}
			c = forward ? 0 : table.getColumnCount();
			r += forward ? 1 : -1;
		}
		return point;
	}

	/**
	 * Styled ranges, hit testing (always 0) and single images have no effect on this field.
	 */
	public void setItems(StyledRange[] items) { /* ignore */ }
	
	public int hitTest(Point pt) { return 0; }
	public void addListener(IndexCallback l) { listeners.add(l); }
	public void removeListener(IndexCallback l) { listeners.remove(l); }

	/**
	 * Listeners are copied to an array first, so adding or removing one during a callback does not
	 * disturb the current loop.
	 */
	private void fireCaretChanged(int dot) {
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++) {
			((SwingPanelField.IndexCallback) l[i]).indexChanged(dot);
		}
	}

	public Insets getMargins() {
		return ZERO_INSETS;
	}

	/**
	 * Pads so one line of text sits at the top or the bottom. For example, height 30, line height
	 * 16 and top 0 with a north justification give a bottom inset of 14. Insets stay unchanged
	 * while the height is 0 or the justification is not north or south.
	 */
	public Insets getInsets() {
		Insets ins = super.getInsets();
		if (getHeight()==0) return ins;

		int height = getFontMetrics(getFont()).getHeight();

		switch(getJustification())
		{
		case JUSTIFICATION_NORTH_WEST:
		case JUSTIFICATION_NORTH:
		case JUSTIFICATION_NORTH_EAST:
			ins.bottom = getHeight()-height-ins.top;
			break;
		case JUSTIFICATION_SOUTH_WEST:
		case JUSTIFICATION_SOUTH:
		case JUSTIFICATION_SOUTH_EAST:
			ins.top = getHeight()-height-ins.bottom;
			break;
		}
		return ins;
	}

	public void setSingleImage(Image image) { /* ignore */ }
	public ListBoxTable getTable() { return table; }
	public boolean isEditableCell() { return true; }

	/**
	 * Keeps the position from the parent's bounds but takes the width and height from the UI
	 * delegate's preferred size.
	 */
	@Override
	public GuiRect getPreferredBounds() {
		Dimension d = this.getUI().getPreferredSize(this);
		// use the preferred width and height provided by the UI delegate
		GuiRect rect = super.getPreferredBounds();
		rect = new GuiRect(rect.x, rect.y, d.width, d.height);
		return rect;
	}
}
