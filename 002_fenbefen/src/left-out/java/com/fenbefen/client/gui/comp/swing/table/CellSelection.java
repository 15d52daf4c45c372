/*
 * Holds the current cell of a table selection, an anchor cell, an optional point and an extended
 * flag, and notifies registered listeners when these change. updateSelection and setExtended
 * notify only on a real change, while setCell, setAnchor and commitAnchor change the cell without
 * notifying. -1 marks no row or column.
 */
package com.fenbefen.client.gui.comp.swing.table;

import java.awt.Point;
import java.util.LinkedList;
import java.util.List;

public class CellSelection {
	private final List<SelectionListener> listeners = new LinkedList<SelectionListener>();
	private int row = -1;
	/**
	 * Row held before the last updateSelection that notified; setCell and commitAnchor leave it
	 * alone.
	 */
	private int previousRow = -1;
	private int column = -1;
	private int anchorRow = -1;
	private int anchorColumn = -1;
	private Point point = null;
	private boolean extended = false;

	interface SelectionListener {
		public void onSelectionChanged(int row, int column, boolean b, Point p, boolean e);
	}
	
	public void setAnchor(int row, int column) {
		this.anchorRow = row;
		this.anchorColumn = column;
	}
	
	public void setCell(int row, int column) {
		this.row = row;
		this.column = column;
	}
	
	public void commitAnchor() {
		// Copies the anchor into the current cell without notifying listeners.
		this.row = this.anchorRow;
		this.column = this.anchorColumn;
	}
	
	public void updateSelection(int row, int column, boolean init, Point point) {
		final int oldRow = this.row;
		final int oldColumn = this.column;
		final Point oldPoint = this.point;
		this.row = row;
		this.column = column;
		this.point = point;
		// Fires when row, column or point differs. Points are compared with equals, so a new but
		// equal Point stays silent; (2,3,null) followed by (2,3,null) notifies nobody.
		if (oldColumn != this.column || oldRow != this.row
				|| this.point == null && oldPoint != null 
				|| this.point != null && !this.point.equals(oldPoint)) {
			this.previousRow = oldRow;
			notifyListeners(init);
		}
	}

	private void notifyListeners(boolean init) {
		for (SelectionListener listener : listeners) {
			// Listeners receive the new state and the extended flag; init is passed through
			// unchanged.
			listener.onSelectionChanged(row, column, init, point, extended);
		}
	}

	public int getRow() {
		return row;
	}

	public int getPreviousRow() {
		return previousRow;
	}

	public int getColumn() {
		return column;
	}

	public boolean isRow(int row2) {
		return row2 == row;
	}

	public boolean isColumn(int column2) {
		return column2 == column;
	}

	public boolean isCell(int row2, int column2) {
		return isRow(row2) && isColumn(column2);
	}

	void addListener(SelectionListener listener) {
		this.listeners.add(listener);
	}

	void removeListener(SelectionListener listener) {
		this.listeners.remove(listener);		
	}

	void setExtended(boolean extended) {
		final boolean oldExtended = this.extended;
		this.extended = extended;
		if (oldExtended != this.extended) {
			notifyListeners(false);
		}
	}

	boolean isExtended() {
		return extended;
	}

	/**
	 * Needs both row and column set; either one at -1 means no selection.
	 */
	public boolean hasSelection() {
		return column != -1 && row != -1;
	}
	
}
