/*
 * Presents the characters from start to end of a Swing text Segment as a CharSequence that reads
 * the Segment's array directly, with positions counted from the segment offset; subSequence shares
 * the same Segment.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.text.Segment;

/**
 * Implements a <code>CharSequence</code> view over a <code>Segment</code>.
 *
 */
public class SegmentRangeCharSequence implements CharSequence {

    private final Segment segment;
    private final int start;
    private final int end;

    SegmentRangeCharSequence(Segment segment, int start, int end) {
        this.segment = segment;
        this.start = start;
        this.end = end;

        // Only a negative start or an end past offset plus count is rejected, so offset 2 and
        // count 5 allow end up to 7.
        if (start < 0 || end > segment.offset + segment.count)
            throw new IndexOutOfBoundsException();
    }

    public int length() {
        return end - start;
    }

    public char charAt(int index) {
        // Index 0 maps to array[offset + start], so offset 4, start 3 and index 1 read array[8].
        return segment.array[segment.offset + index + start];
    }

    public CharSequence subSequence(int start, int end) {
        if (start < 0 || end > length())
            throw new IndexOutOfBoundsException();

        // New bounds are shifted by this view's start, so nested views stay relative to the
        // segment offset.
        return new SegmentRangeCharSequence(segment, this.start + start, this.start + end);
    }

    public String toString() {
        return new String(segment.array, segment.offset + start, length());
    }
}
