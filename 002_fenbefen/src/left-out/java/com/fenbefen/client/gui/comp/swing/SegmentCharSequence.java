/*
 * Exposes the characters start to end of a Segment as a CharSequence, reading the segment's array
 * directly; every index is shifted by segment.offset plus start.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.text.Segment;

/** A character sequence obtained from a part of segment. */
public class SegmentCharSequence implements CharSequence {

    private final Segment segment;

    private final int start;

    private final int end;

    SegmentCharSequence(Segment segment, int start, int end) {
        super();
        this.segment = segment;
        this.start = start;
        this.end = end;
        // Only a negative start or an end past segment.offset + segment.count is rejected.
        if (start < 0 || end > segment.offset + segment.count)
            throw new IndexOutOfBoundsException();
    }

    @Override
    public int length() {
        return end - start;
    }

    @Override
    public char charAt(int index) {
        // For example, offset 10, start 2 and index 3 read array[15].
        return segment.array[segment.offset + index + start];
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // Bounds are relative to this sequence; the new one shares the same segment.
        if (start >= 0 && end <= length())
            return new SegmentCharSequence(segment, this.start + start, this.start + end);
        else throw new IndexOutOfBoundsException();
    }

    @Override
    public String toString() {
        return new String(segment.array, segment.offset + start, length());
    }
}
