package com.fenbefen.client.gui.comp.swing.table;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * This is a subclass of DefaultTableModel which allows
 * the table to keep track of which of its columns is being
 * sorted (or -1 for unsorted) and whether that sort is 
 * ascending or descending.  It also provides the method
 * which performs the sorting of the underlying table data,
 * using an inner class, ColumnComparator, to compare entries
 * in the table.
 */
public class SortableTableModel extends DefaultTableModel {
	private int sortColumn = -1;
	private boolean sortDescending = false;
	
	/**
	 * Returns the column that was most recently sorted, or
	 * -1 if it has been completely unsorted.
	 */
	public int getSortColumn() {
		return sortColumn;
	}
	
	/**
	 * Determines if the table should be sorted in descending
	 * or ascending order.
	 */
	public boolean isSortDescending() {
		return sortDescending;
	}
	
	/**
	 * Sets the column to sort.
	 */
	public void setSortColumn(int column) {
		sortColumn = column;
	}
	
	/**
	 * Sets the sort order to either descending or ascending.
	 */
	public void setSortDescending(boolean order) {
		sortDescending = order;
	}
	
	/**
	 * Sorts the entire underlying data of the table by the sort column.
	 * @param alphaOrder whether to order the entries alphanumeric vs. numeric
	 */
	public void sortByColumn(boolean alphaOrder) {
		// Sorts the row vectors in place and fires no model event; the caller repaints.
		ColumnComparator comparator = new ColumnComparator(alphaOrder);
		Collections.sort(dataVector, comparator);
	}

	/**
	 * Compares the data in the sort column either as strings or as
	 * locale-formatted numbers, falling back to a string compare when
	 * a value cannot be parsed.
	 */
	class ColumnComparator implements Comparator<Object> {
		private boolean descending = true;
		
		ColumnComparator(boolean alphaOrder) {
			// Here the descending field holds alphaOrder: true compares as strings, false as
			// numbers.
			this.descending = alphaOrder;
		}

		@Override
		public int compare(Object a, Object b) {
			int retval = 0;
			// Rows that are not Vectors compare as equal.
			if (a instanceof Vector && b instanceof Vector) {
				// sortColumn must be a valid index in every row; a null cell compares as "".
				Object cellA = ((Vector)a).elementAt(sortColumn);
				Object cellB = ((Vector)b).elementAt(sortColumn);
				String stringA = (cellA == null) ? "" : cellA.toString();
				String stringB = (cellB == null) ? "" : cellB.toString();
				if (descending)
					retval = stringA.compareTo(stringB);
				else {
					// Parses with the default locale, so "9" sorts before "10", unlike the string
					// order. Values that parse sort before those that do not, which compare as
					// strings.
					NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
					Double d1 = null;
					Double d2 = null;
					try {
						d1 = nf.parse(stringA).doubleValue();
					} catch (ParseException e) {
					}
					try {
						d2 = nf.parse(stringB).doubleValue();
					} catch (ParseException e) {
					}
					if (d1 != null && d2 != null)
						retval = Double.compare(d1.doubleValue(), d2.doubleValue());
					else if (d1 != null)
						retval = -1;
					else if (d2 != null)
						retval = 1;
					else
						retval = stringA.compareTo(stringB);
				}
				// Direction is applied after the compare, so both modes reverse.
				if (sortDescending)
					retval = -retval;
			}
			return retval;
		}
	}
}
