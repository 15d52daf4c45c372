package com.fenbefen.client.gui.comp.swing;

import javax.swing.text.Segment;

/**
 * CharSequence over a whole Segment.
 */
public class SegmentCharSequence extends SegmentRangeCharSequence {
    
    
    /**
     * Covers the segment from offset 0 to its count.
     * 
     * @param segment the wrapped segment
     */
    public SegmentCharSequence(Segment segment) {
        // The range starts at 0 and spans segment.count characters. A null segment throws
        // NullPointerException here.
        super(segment, 0, segment.count);
    }

}
