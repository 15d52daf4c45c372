/*
 * Sorts the table rows in place by one column, ascending or descending. Callers set the column and
 * the direction first, then call sortRows. Its flag chooses string order or numeric order. The
 * comparator reads the column and direction at compare time and compares each cell through its
 * toString, with null counted as an empty string.
 */
package com.fenbefen.client.gui.comp.swing.table;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class SortableTableModel extends DefaultTableModel {
    /**
     * The default -1 means no column is chosen. sortRows needs a real index first, because compare
     * reads that element from every row.
     */
    private int sortColumn = -1;
    private boolean isDescending = false;

    public int getSortColumn() {
        return sortColumn;
    }

    public boolean isDescending() {
        return isDescending;
    }

    public void setSortColumn(int col) {
        sortColumn = col;
    }

    public void setDescending(boolean state) {
        isDescending = state;
    }

    public void sortRows(boolean isOrderAlphabetical) {
        ColumnComparator comparer = new ColumnComparator(isOrderAlphabetical);
        // Collections.sort is stable, so rows with equal keys keep their relative order. The rows
        // are reordered in place and no model event is fired here.
        Collections.sort(dataVector, comparer);
    }

    class ColumnComparator implements Comparator {
        private boolean sortAlpha = true;

        ColumnComparator(boolean alpha) {
            sortAlpha = alpha;
        }

        public int compare(Object o1, Object o2) {
            if (o1 instanceof Vector && o2 instanceof Vector) {
                Object v1 = ((Vector) o1).elementAt(sortColumn);
                Object v2 = ((Vector) o2).elementAt(sortColumn);
                String s1 = (v1 == null) ? "" : v1.toString();
                String s2 = (v2 == null) ? "" : v2.toString();

                int result;
                if (sortAlpha) {
                    result = s1.compareTo(s2);
                } else {
                    // Parsing follows the default locale and reads only a leading number, e.g.
                    // "12abc" gives 12. Values that parse sort before those that do not, which
                    // compare as strings.
                    NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
                    Double c1 = null;
                    Double c2 = null;
                    try {
                        c1 = formatter.parse(s1).doubleValue();
                    } catch (ParseException pe) {
                    }
                    try {
                        c2 = formatter.parse(s2).doubleValue();
                    } catch (ParseException pe) {
                    }
                    if (c1 != null && c2 != null) {
                        result = Double.compare(c1.doubleValue(), c2.doubleValue());
                    } else if (c1 != null) {
                        // For example, "5" against "abc" gives -1 ascending, so the number comes
                        // first; a descending sort turns this into 1.
                        result = -1;
                    } else if (c2 != null) {
                        result = 1;
                    } else {
                        result = s1.compareTo(s2);
                    }
                }

                // Negating flips numeric and string orders alike.
                if (isDescending) return -result;
                else return result;
            }
            // Rows that are not both Vectors count as equal.
            return 0;
        }
    }
}
