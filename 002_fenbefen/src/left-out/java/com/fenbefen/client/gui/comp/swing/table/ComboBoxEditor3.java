/*
 * A combo-box cell editor for a ListBoxTable that forwards every field update to the registered
 * index listeners, passing the event's cursor position as the index. The table is held only so
 * getBorderPainter can return it.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.comp.swing.SwingComboBox;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.util.LinkedList;
import java.util.List;

public class ComboBoxEditor3 extends SwingComboBox implements TabbedContent {
	private final List<TabbedContent.IndexListener> listeners = new LinkedList<TabbedContent.IndexListener>();
	private ListBoxTable table = null;
	
	public ComboBoxEditor3() {
		super(false);
		// The Swing client property marks the inner combo as a table cell editor, so the look and
		// feel handles its keys in table-editor mode.
		comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		addUpdateListener(new IUpdateListener() {
			@Override
		    public void fieldUpdated(UpdateEvent e) {
				// Iterates a copy, so listeners may add or remove themselves while being notified.
				IndexListener[] updatees = listeners.toArray(new IndexListener[listeners.size()]);
				for (int i = 0; i < updatees.length; i++)
					updatees[i].onIndexChanged(e.getCursorPosition());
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
	public ListBoxTable getBorderPainter() {
		return table;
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
	
	@Override
	public Insets getPadding() {
		return defaultInsets;
	}
	
	@Override
	public void setBackgroundImage(Image image) {
	}

	@Override
	public boolean isOpaque2() {
		return false;
	}
}
