/*
 * A check-box cell editor for a ListBoxTable. A left mouse press writes the toggled state into the
 * table as "1" or "0" at the editing row and column, then ends editing. Every change of the
 * selected state is passed on to the registered index listeners as index 0. setBorderPainter must
 * have supplied the table before any press, because the mouse handler reads the table's cell
 * editor from it.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.event.IItemListener;
import com.fenbefen.client.gui.comp.swing.SwingCheckBox;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class CheckBoxEditor extends SwingCheckBox implements TabbedContent {
	private final List<TabbedContent.IndexListener> listeners = new LinkedList<TabbedContent.IndexListener>();
	private ListBoxTable table = null;
	
	public CheckBoxEditor() {
		// Two pixels of padding on the left and right only; getPadding still returns
		// defaultInsets.
		setBorder(new EmptyBorder(new Insets(0, 2, 0, 2)));
		addItemListener(new IItemListener() {
			@Override
		    public void itemStateChanged(boolean selected) {
				// Notifies a copy of the list, so a listener can add or remove listeners during
				// the callback without breaking the loop; a check box has no caret, so the index
				// is always 0.
				IndexListener[] updatees = listeners.toArray(new IndexListener[listeners.size()]);
				for (int i = 0; i < updatees.length; i++)
					updatees[i].onIndexChanged(0);
		    }
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!SwingUtilities.isLeftMouseButton(e))
					return;
				// Needs the table set by setBorderPainter and a ListBoxCellEditor as its active
				// editor; otherwise this line throws.
				ListBoxCellEditor editor = (ListBoxCellEditor)table.getCellEditor();
				// Writes the state the press is about to produce: an unselected box stores "1" and
				// a selected one stores "0".
				getBorderPainter().setValueAt(!isSelected() ? "1" : "0", editor.getRow(), editor.getColumn());
				editor.stopCellEditing();
			}
		});
	}
	
	@Override
	public void setBorderLines(BorderLine[] segments) {
	}
	
	@Override
	public void setBorderPainter(ListBoxTable table) {
		this.table = table;
	}
	
	@Override
	public int getJustification() {
		return 0;
	}
	
	@Override
	public void setJustification(int justification) {
	}
	
	@Override
	public int indexAt(Point p) {
		return 0;
	}
	
	@Override
	public void addIndexListener(IndexListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void removeIndexListener(IndexListener listener) {
		listeners.remove(listener);
	}
		
	/**
	 * Reports itself as non-opaque to Swing, while isOpaque2 reports true to the TabbedContent
	 * side.
	 */
	@Override
	public boolean isOpaque() {
		return false;
	}
	
	@Override
	public Insets getPadding() {
		return defaultInsets;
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
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}
	
	@Override
	public void setSelectedState(boolean selected) {
		super.setSelectedState(selected);
	}

	/**
	 * Writes the inverse of the other editor's current state, so an unselected editor yields "1",
	 * at the given cell of this editor's table.
	 */
	public void setCellValueFrom(CheckBoxEditor editor, int row, int col) {
		getBorderPainter().setValueAt(!editor.isSelected() ? "1" : "0", row, col);
	}
}
