package com.fenbefen.client.gui.comp.swing;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;

import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.swing.table.ListBoxTable;
import com.fenbefen.client.gui.comp.swing.table.StyledRange;

/**
 * A component that shows or edits one cell of a list box table.
 */
public interface SwingPanelField extends IPanelField, IJustifiable {

	/** Margins of a cell component that has none. */
	public static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

	/**
	 * Told when the text index inside the cell changes (the caret of an entry field, the selected
	 * item of a combo box, the state of a check box).
	 */
	public interface IndexCallback {
		public void indexChanged(int index);
	}

	public void setItems(StyledRange[] items);

	public void setTable(ListBoxTable table);

	public ListBoxTable getTable();

	/**
	 * @return the text index at the given point of the cell.
	 */
	public int hitTest(Point point);

	public void setSingleImage(Image image);

	public Insets getMargins();

	public void addListener(IndexCallback listener);

	public void removeListener(IndexCallback listener);

	/**
	 * @return true if the component fills the whole cell; false if it keeps its preferred height
	 *         inside the cell.
	 */
	public default boolean isEditableCell() {
		return true;
	}

	public default boolean supportsStyledRanges() {
		return false;
	}
}
