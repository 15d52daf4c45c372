/*
 * Selection model that allows selection only on a whitelist of row indices. Each set, add or lead
 * request is split by getSelectableRanges into runs of consecutive selectable rows, and each run
 * is passed to DefaultListSelectionModel. A null whitelist allows every row. Disabling selection
 * makes every request yield no runs.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.core.util.GlobalSettings;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListSelectionModel;

public class RowSelectionModel extends DefaultListSelectionModel {

    private static final Logger logger = Logger.getLogger("com.fenbefen.client.gui.comp.swing.b.i"); //$NON-NLS-1$

    private int[] selectableRows;
    private boolean selectionEnabled = true;

    public boolean hasSelectableRows() {
	// Before setSelectableRows every row is selectable.
	return selectableRows == null || selectableRows.length > 0;
    }

    /**
     * The caller's array is stored and sorted in place, so the caller sees it reordered. Sorting
     * is required by the binarySearch in getSelectableRanges. Null restores unrestricted
     * selection.
     */
    public void setSelectableRows(int[] selectableRows) {
	this.selectableRows = selectableRows;
	if (selectableRows == null) {
	    return;
	}
	Arrays.sort(this.selectableRows);
	// The row list is logged only when global debug is on and FINE logging is enabled.
	if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE)) {
	    StringBuffer buffer = new StringBuffer(selectableRows.length * 3);
	    for (int i = 0; i < selectableRows.length; i++) {
	        buffer.append(selectableRows[i]);
	        if (i != selectableRows.length - 1) {
	            buffer.append(", "); //$NON-NLS-1$
	        };
            }
	    logger.fine("setSelectableRows width value; int[" + buffer.toString() + "]"); //$NON-NLS-1$
	}
    }

    @Override
	public void setLeadSelectionIndex(int anchorIndex) {
	if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE)) {
	    logger.fine("setLeadSelectionIndex with: anchorIndex=" + anchorIndex); //$NON-NLS-1$
	}
	// ascending is true when the new index lies below the anchor. The runs are always computed
	// from the lower index to the higher one.
	boolean ascending = (getAnchorSelectionIndex() > anchorIndex);
	Range[] ranges;
	if (ascending) {
	    ranges = getSelectableRanges(anchorIndex, getAnchorSelectionIndex());
	} else {
	    ranges = getSelectableRanges(getAnchorSelectionIndex(), anchorIndex);
	}
	// With one run, the lead moves to its end nearest the request. For example, with anchor 5,
	// rows 2 to 5 selectable and a request for 0, the lead becomes 2. With several runs, each is
	// added instead. With none, nothing changes.
	if (ranges.length == 1) {
	    super.setLeadSelectionIndex((ascending ? ranges[0].start : ranges[0].end));
	} else if (ranges.length > 1) {
	    for (int i = 0; i < ranges.length; i++) {
	        super.addSelectionInterval(ranges[i].start, ranges[i].end);
	    }
	}
    }

    @Override
	public void setSelectionInterval(int index0, int index1) {
	if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE)) {
	    logger.fine("setSelectionInterval with: index0=" + index0 + ", index1=" + index1); //$NON-NLS-1$ //$NON-NLS-2$
	}
	// The first run replaces the selection and later runs are added. With rows {1, 2, 4} and a
	// request for 0..4, rows 1..2 are set and then 4..4 is added. No runs clears the selection.
	Range[] ranges = getSelectableRanges(index0, index1);
	if (ranges.length > 0) {
	    super.setSelectionInterval(ranges[0].start, ranges[0].end);
	} else {
	    super.clearSelection();
	}
	if (ranges.length > 1) {
	    for (int i = 1; i < ranges.length; i++) {
	        super.addSelectionInterval(ranges[i].start, ranges[i].end);
	    }
	}
    }

    @Override
	public void addSelectionInterval(int index0, int index1) {
	if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE)) {
	    logger.fine("addSelectionInterval with: index0=" + index0 + ", index1=" + index1); //$NON-NLS-1$ //$NON-NLS-2$
	}
	// Adds each run. When no row in the interval is selectable, the selection is left unchanged.
	Range[] ranges = getSelectableRanges(index0, index1);
	if (ranges.length > 0) {
	    for (int i = 0; i < ranges.length; i++) {
	        super.addSelectionInterval(ranges[i].start, ranges[i].end);
	    }
	}
    }

    private Range[] getSelectableRanges(int index0, int index1) {

	if (!selectionEnabled) {
	    return new Range[] {};
	}
	
	// The bounds are swapped so the scan always runs upward.
	if (index0 > index1) {
	    int tmp = index0;
	    index0 = index1;
	    index1 = tmp;
	}
	// start is -1 while the scan is outside a run.
	int start = -1;

	if (selectableRows == null) {
	    return new Range[] { new Range(index0, index1) };
	}
	List ranges = new LinkedList();
	boolean selectable;
	int i;
	// For rows {1, 2, 4} and the interval 0..5, the scan opens a run at 1, closes [1,2] at 3,
	// opens a run at 4 and closes [4,4] at 5.
	for (i = index0; i <= index1; i++) {
	    selectable = (Arrays.binarySearch(selectableRows, i) > -1);
	    if (selectable && (start == -1)) {
	        start = i;
	    }
	    if ((!selectable) && (start != -1)) {
	        ranges.add(new Range(start, i - 1));
	        start = -1;
	    }
	}
	// A run still open when the scan ends reaches index1, since i is then index1 + 1.
	if (start != -1) {
	    ranges.add(new Range(start, i - 1));
	}
        
	if (ranges.size() > 0) {
	    return (Range[])ranges.toArray(new Range[ranges.size()]);
	} else {
	    return new Range[] {};
	}
    }
    
    public void setSelectionEnabled(boolean selectionEnabled) {
	this.selectionEnabled = selectionEnabled;
    }
    
    /**
     * Inclusive bounds of one run of selectable rows.
     */
    private class Range {
	int start;
	int end;
	
	Range(int start, int end) {
	    this.start = start;
	    this.end = end;
	}
    }

}
