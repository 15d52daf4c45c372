/*
 * Stores per-cell display settings for a table, keyed by row and column in a Matrix, and answers
 * lookups with defaults for cells that have none. Every setter goes through cellAt, which creates
 * a CellStyle entry on the first write to a cell. Every getter only reads, and when the entry is
 * absent it falls back to a fixed default, so reading never adds entries. Those defaults match a
 * fresh CellStyle: visible and enabled are true, justification is 0, and colours, border parts and
 * image are null.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.util.Matrix;

import java.awt.Color;
import java.awt.Image;

public class
CellAttributes {
	
	/**
	 * Sparse store of CellStyle objects. A position holds an entry only after some setter has
	 * touched it.
	 */
	private Matrix cells;

	//-----------------------------------------

	public CellAttributes() {
		cells = new Matrix();
	}
	
	//-----------------------------------------

	public void
	setForeground(Color c, int row, int col) {
		cellAt(row, col).foreground = c;
	}
	
	//-----------------------------------------

	private CellStyle
	cellAt(int row, int col) {
		// Get-or-create. The first write to a cell puts a fresh CellStyle there, and later setters
		// on that cell update the same object. For example, setForeground then setBackground on
		// (2, 3) leave both values in one entry.
		CellStyle cs = (CellStyle) cells.get(row, col);
		if (cs == null) {
			cs = new CellStyle();
			cells.put(row, col, cs);
		}
		return cs;
	}
	
	//-----------------------------------------

	public void
	setBackground(Color c, int row, int col) {
		cellAt(row, col).background = c;
	}
	
	//-----------------------------------------

	public Color
	getForeground(int row, int col) {
		// With no entry the result is null, the same value an untouched CellStyle holds, so
		// callers cannot tell "never set" from "set to null".
		if (cells.get(row, col) == null) return null;
		return ((CellStyle) cells.get(row, col)).foreground;
	}
	
	//-----------------------------------------

	public Color
	getBackground(int row, int col) {
		if (cells.get(row, col) == null) return null;
		return ((CellStyle) cells.get(row, col)).background;
	}
	
	//-----------------------------------------

	public void
	setParts(BorderLine[] p, int row, int col) {
		cellAt(row, col).parts = p;
	}
	
	//-----------------------------------------

	public void
	setVisible(boolean f, int row, int col) {
		cellAt(row, col).visible = f;
	}
	
	//-----------------------------------------

	public void
	setEnabled(boolean f, int row, int col) {
		cellAt(row, col).enabled = f;
	}
	
	//-----------------------------------------

	public void
	setJustification(int j, int row, int col) {
		cellAt(row, col).justification = j;
	}
	
	//-----------------------------------------

	public BorderLine[]
	getParts(int row, int col) {
		if (cells.get(row, col) == null) return null;
		return ((CellStyle) cells.get(row, col)).parts;
	}

	//-----------------------------------------

	public boolean
	isVisible(int row, int col) {
		// An untouched cell counts as visible, matching the CellStyle default, so hiding a cell
		// needs an explicit setVisible(false, row, col).
		if (cells.get(row, col) == null) return true;
		return ((CellStyle) cells.get(row, col)).visible;
	}

	//-----------------------------------------

	public boolean
	isEnabled(int row, int col) {
		if (cells.get(row, col) == null) return true;
		return ((CellStyle) cells.get(row, col)).enabled;
	}

	//-----------------------------------------

	public boolean
	hasJustification(int row, int col) {
		// Zero doubles as "no justification", so setJustification(0, r, c) creates an entry, yet
		// this still reports false.
		if (cells.get(row, col) == null) return false;
		return ((CellStyle) cells.get(row, col)).justification != 0;
	}

	//-----------------------------------------

	public int
	getJustification(int row, int col) {
		if (cells.get(row, col) == null) return 0;
		return ((CellStyle) cells.get(row, col)).justification;
	}
	
	//-----------------------------------------

	public void
	setImage(int row, int col, Image image) {
		cellAt(row, col).image = image;
	}

	//-----------------------------------------

	public Image
	getImage(int row, int col) {
		if (cells.get(row, col) == null) return null;
		return ((CellStyle) cells.get(row, col)).image;
	}

	//-----------------------------------------
	//-----------------------------------------
	//-----------------------------------------
	//-----------------------------------------
	
	private class
	CellStyle {
		/**
		 * These initial values must stay equal to the fallbacks in the getters, or a cell would
		 * read differently before and after its first setter call.
		 */
		private boolean visible = true;
		private boolean enabled = true;
		private int justification = 0;
		private Color background;
		private Color foreground;
		private BorderLine[] parts;
		private Image image;
	}
}
