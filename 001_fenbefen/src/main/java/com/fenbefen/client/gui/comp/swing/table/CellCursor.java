/*
 * Keeps a table's current cell as a row and column, where -1 means no position, plus an optional
 * point and a locked flag. A separate saved row and column can be copied back into the position.
 * setCell and setLocked call every registered listener only when something actually changed.
 * setPosition and restorePosition move the cell silently, without telling listeners.
 */
package com.fenbefen.client.gui.comp.swing.table;

import java.awt.Point;
import java.util.LinkedList;

/**
 * Tracks the current cell of a table and notifies listeners when it changes.
 */
public class CellCursor {

	interface CellListener { void onChange(int row, int column, boolean called, Point point, boolean locked); }
	private final LinkedList listeners = new LinkedList();

	private int savedRow = -1;
	private int savedColumn = -1;
	private int row = -1;
	private int column = -1;
	private Point point = null;
	
	private boolean locked = false; 
	
	public CellCursor() { }
	
	public void setSavedPosition(int row, int column) {
		this.savedRow = row;
		this.savedColumn = column;
	}

	public void setPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}
	
	public void restorePosition() {
		row = savedRow;
		column = savedColumn;
	}
		
	/**
	 * Listeners are called whenever the row, the column or the point differs from before. The
	 * notify flag does not suppress the call; it is only passed on as the listener's "called"
	 * argument. Going from null to any point, or from a point to null, counts as a change, so the
	 * same cell with point (3,4) replacing null still notifies.
	 */
	public void setCell(int row, int column, boolean notify, Point point) {
		int oldRow = this.row;
		int oldColumn = this.column;
		Point oldPoint = this.point;
		
		this.row = row;
		this.column = column;
		this.point = point;
		
		if (oldColumn != this.column || oldRow != this.row 
			|| (this.point == null && oldPoint != null) || (this.point != null && !this.point.equals(oldPoint))
		) {
			notifyListeners(notify);
		}
	}
	
	private void notifyListeners(boolean notify) {
		for (CellListener l : (LinkedList<CellListener>) listeners) {
			l.onChange(row, column, notify, point, locked);
		}
	}
	

	public int getRow() { return row; }
	public int getColumn() { return column; }
	public boolean isRow(int row) { return row == this.row; }
	public boolean isColumn(int column) { return column == this.column; }
	public boolean isCell(int row, int column) { return this.isRow(row) && this.isColumn(column); }
	
	void addListener(CellListener l) { listeners.add(l); }
	void removeListener(CellListener l) { listeners.remove(l); }
	/**
	 * Listeners hear about a lock only when the flag flips, and always with called set to false;
	 * setting the same value twice notifies once.
	 */
	void setLocked(boolean isLocked) {
		boolean oldLocked = locked;
		locked = isLocked;
		if (oldLocked != locked) {
			notifyListeners(false);
		}
	}
	boolean isLocked() { return locked; }
	/**
	 * True only when neither coordinate is the -1 used for "no position", which is also the state
	 * after construction.
	 */
	public boolean hasPosition() { return column != -1 && row != -1; }
			
}
