/*
 * A text entry field that serves as the editing peer inside a ListBoxTable. It turns mouse presses
 * into list click or double-click events for the editing cell, reports every caret move as an
 * index change to registered listeners, and moves focus between cells on auto-tab and on forward
 * and backward keys. The table comes from setBorderPainter and must be set before mouse events or
 * key moves reach the field. Insets are adjusted by justification so that one text line can sit at
 * the top or bottom edge.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.ListBoxMouseEvent;
import com.fenbefen.client.gui.comp.swing.AbstractDocumentListener;
import com.fenbefen.client.gui.comp.swing.EmptyTextListener;
import com.fenbefen.client.gui.comp.swing.EmulatorKeyHandler;
import com.fenbefen.client.gui.comp.swing.SwingEntryField;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditableCell extends SwingEntryField implements TabbedContent {
	private final List<TabbedContent.IndexListener> listeners = new LinkedList<TabbedContent.IndexListener>();
	private ListBoxTable table = null;

	public EditableCell() {
		// Two pixels of left padding before the text.
		this.setBorder(new EmptyBorder(0,2,0,0));
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = table.getEditingRow();
				int col = table.getEditingColumn();
				ListBoxMouseEvent evt = new ListBoxMouseEvent(
						row,
						col,
						table.getCellOffset(row, col, e.getPoint()),
						false,
						e);
				evt.setCaretPosition(getCaretPosition());
				// An even click count fires a double click; an odd one fires a list click unless
				// the table's last click time equals this event's time.
				if (e.getClickCount() % 2 == 0) {
					table.getActionSupport().fireDoubleClicked(evt);
				} else if (table.getLastClickTime() != e.getWhen()) {
					table.getActionSupport().fireListClicked(evt);
				}
			}
		});
		this.getDocument().addDocumentListener(new DocumentListener() {			
			@Override
			public void removeUpdate(DocumentEvent e) {
				// After a removal a caret behind the range is reported as the dot minus the removed
				// length, else at most the offset; an insertion adds the length. For example, dot 5
				// with 3 characters inserted reports 8.
				int dot = getCaret().getDot();
				notifyCaretMoved(dot >= e.getOffset() + e.getLength() ? dot - e.getLength() : Math.min(dot, e.getOffset()));
			}				
			@Override
			public void insertUpdate(DocumentEvent e) {
				notifyCaretMoved(getCaret().getDot() + e.getLength());
			}			
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		this.getCaret().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				notifyCaretMoved(getCaret().getDot());
			}
		});
	}

	private ListBoxMouseEvent createMouseEvent(MouseEvent e) {
		int col = table.getEditingColumn();
		int row = table.getEditingRow();
		// Offset is 0 when no cell is being edited, that is when row or column is -1.
		int offset = col > -1 && row > -1
					 	? table.getCellOffset(row, col, e.getPoint())
						: 0;
		if (IMouseListener.MouseEventEnum.toMouseEventEnum(e) == IMouseListener.MouseEventEnum.MOUSE_PRESSED) System.out.println();
		return new ListBoxMouseEvent(row, col, offset, false, e);
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		// A right-button release is consumed when the editor factory handles right clicks, and a
		// left double click when it handles those; the field's own handling then never runs.
		if (e.getID() == MouseEvent.MOUSE_RELEASED
				&& SwingUtilities.isRightMouseButton(e)
				&& table.getEditorFactory().handlesRightClick()) {
			return;
		}
		if (e.getID() == MouseEvent.MOUSE_CLICKED
				&& e.getClickCount() % 2 == 0
				&& SwingUtilities.isLeftMouseButton(e)
				&& table.getEditorFactory().handlesLeftDoubleClick()) {
			return;
		}
		super.processMouseEvent(e);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		// The editor factory sees motion events first; the field handles them only when the
		// factory returns false.
		if (table.getEditorFactory().handlesMouseMotion(createMouseEvent(e))) return;
		super.processMouseMotionEvent(e);
	}

	@Override
	protected AbstractDocumentListener createAutoTabListener() {
		return new AbstractDocumentListener() {
			@Override
			public void onThresholdReached() {
				// Reaching the length threshold moves focus forward, but only if the field's
				// content is valid.
				if (isFieldValid()) table.moveFocus(true);
			}
		};
	}

	@Override
	protected EmptyTextListener createClearNextFieldListener() {
		return new EmptyTextListener() {
			@Override
			protected void onTextEmpty() {
				// When the text becomes empty, the next editable cell after the editing one is set
				// to an empty string.
				Point editCell = findEditableCell(true);
				if (table != null && editCell != null) {
					table.setValueAt("", editCell.y, editCell.x);
				}
			}
		};
	}

	@Override
	protected EmulatorKeyHandler createEmulatorKeyHandler() {
		return new EmulatorKeyHandler(this) {
			@Override
			protected void onForwardKey() {
				if (isFieldValid()) table.moveFocus(true);
			}
			@Override
			protected void onBackwardKey() {
				if (isFieldValid()) table.moveFocus(false);
			}
		};
	}

	@Override
	public void setBorderPainter(ListBoxTable table) {
		this.table = table;
	}

	/**
	 * Scans from the column next to the editing one along the row, then row by row from column 0
	 * when going forward, and returns the first editable cell as a Point with x as column and y as
	 * row, or null. Editing row 1, column 3 of a 5-column table checks (1,4), then (2,0), (2,1)
	 * and so on.
	 */
	private Point findEditableCell(boolean forward) {
		Point result = null;
		int row = table.getEditingRow();
		int column = table.getEditingColumn() + (forward ? 1 : -1);
		while ((forward && row < table.getRowCount() || !forward && row >= 0)
				&& result == null) {
			while ((forward && column < table.getColumnCount() || !forward && column >= 0)) {
				if (table.isCellEditable(row, column)) {
					result = new Point(column, row);
					break;
				}
				column += (forward ? 1 : -1);
			}
			column = forward ? 0 : table.getColumnCount();
			row += (forward ? 1 : -1);
		}
		return result;
	}

	@Override
	public void setBorderLines(BorderLine[] segments) {
	}

	@Override
	public int indexAt(Point p) {
		return 0;
	}

	@Override
	public void addIndexListener(TabbedContent.IndexListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeIndexListener(TabbedContent.IndexListener listener) {
		this.listeners.remove(listener);
	}

	private void notifyCaretMoved(int offset) {
		TabbedContent.IndexListener[] listeners = this.listeners.toArray(
				new TabbedContent.IndexListener[this.listeners.size()]);
		for (int i=0; i < listeners.length; i++) {
			listeners[i].onIndexChanged(offset);
		}
	}

	@Override
	public Insets getPadding() {
		return defaultInsets;
	}

	@Override
	public Insets getInsets() {
		Insets result = super.getInsets();
		// A field that has no height yet keeps the base insets.
		if (this.getHeight() == 0) return result;
		final int h = this.getFontMetrics(getFont()).getHeight();
		int justification = this.getJustification();
		// pad the opposite side so a single text line sits at the top or bottom edge
		switch (justification) {
			case 1003:
			case 1004:
			case 1005:
				// Height 30, font height 16 and top 2 give bottom 12, so the line takes the top
				// rows.
				result.bottom = this.getHeight() - h - result.top;
				break;
			case 1006:
			case 1007:
			case 1008:
				// The mirror case: the top inset takes the spare height, so the line takes the
				// bottom rows.
				result.top = this.getHeight() - h - result.bottom;
				break;
		}
		return result;
	}

	@Override
	public void setBackgroundImage(Image image) {
	}

	@Override
	public ListBoxTable getBorderPainter() {
		return table;
	}

	@Override
	public boolean isOpaque2() {
		return true;
	}

	@Override
	public GuiRect getPreferredBounds() {
		// Size comes from the UI delegate's preferred size, position from the base class's
		// preferred bounds.
		Dimension size = this.getUI().getPreferredSize(this);
		GuiRect parent = super.getPreferredBounds();
		return new GuiRect(parent.x, parent.y, size.width, size.height);
	}

}
