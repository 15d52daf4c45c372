/*
 * Limits a Swing list selection to an allow-list of indices. Every interval request passes through
 * splitRanges, which cuts it into maximal runs of allowed indices, and each run is handed to the
 * default model. A null allow-list permits every index, and turning selection off makes every
 * request produce no runs. The binary search needs the allow-list sorted, which setSelectedIndices
 * ensures.
 */
package com.fenbefen.client.gui.comp.swing.table;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.DefaultListSelectionModel;

public class SparseSelectionModel extends DefaultListSelectionModel {
    
    
    /**
     * Holds an inclusive run of indices, so start and end are both selected.
     */
    private class IndexRange {
        IndexRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
        
        int start, end;
    }
    private static final Logger logger = Logger.getLogger("com.fenbefen.client.gui.comp.swing.b.i");
    /**
     * Null means every index is allowed. Otherwise the array is sorted ascending.
     */
    private int[] selectedIndices;
    private boolean selectionEnabled = true;

    /**
     * @return Does this model have any selected indices?
     */
    public boolean hasSelectedIndices() { return selectedIndices == null || selectedIndices.length > 0; }
    
    /**
     * @param selectedIndices those rows that are enabled for selection
     */
    public void setSelectedIndices(int[] selectedIndices) {
        // The caller's own array is kept and sorted in place, so its order changes.
        this.selectedIndices = selectedIndices;
        if (selectedIndices == null) {
            return;
        }
        Arrays.sort(this.selectedIndices);
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.ListSelectionModel#setLeadSelectionIndex(int)
     */
    public void setLeadSelectionIndex(int leadIndex) {
        // splitRanges normalises the order anyway, so invert only decides which end becomes the
        // lead. For example, with anchor 5, lead 2 and allow-list {2,3,4,5}, the single run 2..5
        // gives lead 2.
        boolean invert = getAnchorSelectionIndex() > leadIndex;
        IndexRange[] range;
        
        if (invert) {
            range = splitRanges(leadIndex, getAnchorSelectionIndex());
        }
        else {
            range = splitRanges(getAnchorSelectionIndex(), leadIndex);
        }
        
        if (range.length == 1) {
            super.setLeadSelectionIndex(invert ? range[0].start : range[0].end);
        }
        else if (range.length > 1) {
            for (int i = 0; i < range.length; i++) {
                super.addSelectionInterval(range[i].start, range[i].end);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.ListSelectionModel#setSelectionInterval(int, int)
     */
    public void setSelectionInterval(int index0, int index1) {
        // With allow-list {1,2,4,5}, a request for 0..5 gives the runs 1..2 and 4..5. The first
        // run replaces the selection and the second is added to it.
        IndexRange[] r = splitRanges(index0, index1);
        
        if (r.length > 0) {
            super.setSelectionInterval(r[0].start, r[0].end);
        }
        else {
            // A request that covers no allowed index clears the selection.
            super.clearSelection();
        }
        if (r.length > 1) {
            for (int i = 1; i < r.length; i++) {                
                super.addSelectionInterval(r[i].start, r[i].end);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.ListSelectionModel#addSelectionInterval(int, int)
     */
    public void addSelectionInterval(int index0, int index1) {
        // A request that covers no allowed index leaves the selection unchanged.
        IndexRange[] r = splitRanges(index0, index1);

        if (r.length > 0) {
            for (int i = 0; i < r.length; i++) {                
                super.addSelectionInterval(r[i].start, r[i].end);
            }
        }
    }
    
    /**
     * Returns runs in ascending order, at the cost of one binary search per index in the interval.
     */
    private IndexRange[] splitRanges(int index0, int index1) {
        if (!selectionEnabled) {
            // With selection disabled, every request yields no runs.
            return new IndexRange[0];
        }
        
        if (index0 > index1) {
            int swap = index1;
            
            index1 = index0;
            index0= swap;
        }
        
        LinkedList l = new LinkedList();
        int start = -1;
        boolean selected;
        
        if (selectedIndices == null) {
            // Without an allow-list, the whole normalised interval is one run.
            return new IndexRange[] { new IndexRange(index0, index1) };
        }
        
        int i;
        
        for (i = index0; i <= index1; i++) {
            // binarySearch returns a non-negative position only for indices present in the array.
            selected = Arrays.binarySearch(selectedIndices, i) > -1;
            
            if (selected && start == -1) {
                start = i;
            }
            
            if (!selected && start != -1) {
                // Subtract 1 because we know that the current index is not to be selected
                l.add(new IndexRange(start, i - 1));
                start = -1;
            }
        }
        
        // The loop ends with i equal to index1 + 1, so i - 1 closes the open run at index1. For
        // example, allow-list {1,2,4} over 0..4 gives the runs 1..2 and then 4..4.
        if (start != -1) {
            // Subtract 1 because the loop exit ensures we went one too far
            l.add(new IndexRange(start, i - 1));
        }
        
        if (l.size() > 0) {
            IndexRange[] r = new IndexRange[l.size()];
            Iterator e = l.iterator();
            int j = 0;
            
            while (e.hasNext()) {
                r[j++] = (IndexRange) e.next();
            }
            return r;
        }
        
        return new IndexRange[0];
    }

    /**
     * This changes only later requests and does not clear the current selection.
     */
    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }
}
