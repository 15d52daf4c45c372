/*
 * Holds a text, its offset and an optional inserted text and replaced length for
 * WordWrapper.WrapContext; only the marker and note change after construction, through setCaret
 * and setResult.
 */
package com.fenbefen.client.gui.comp.swing.field;

import javax.swing.text.Segment;

public class TextSegment implements WordWrapper.WrapContext {
    private final int index;
    private final String text;
    private final String tag;
    private final int extent;
    /**
     * Stays -1 until setCaret is called; note stays null until setResult.
     */
    private int marker = -1;
    private String note = null;

    /**
     * This short form has no inserted text (null) and a replaced length of -1.
     */
    TextSegment(String text, int index) {
        this(text, null, index, -1);
    }

    TextSegment(String text, String tag, int index, int extent) {
        this.text = text;
        this.index = index;
        this.tag = tag;
        this.extent = extent;
    }

    public int getOffset() {
        return index;
    }

    /**
     * Points the segment into a fresh copy of the full text; offset 3 with length 4 covers
     * characters 3 to 6 of that copy.
     */
    public void getSegment(int offset, int length, Segment segment) {
        segment.array = this.text.toCharArray();
        segment.count = length;
        segment.offset = offset;
    }

    public String getInsertedText() {
        return tag;
    }

    public int getReplacedLength() {
        return extent;
    }

    public int getDocumentLength() {
        return text.length();
    }

    public void setCaret(int caret) {
        this.marker = caret;
    }

    public void setResult(String transformed) {
        this.note = transformed;
    }

    public int getMarker() {
        return marker;
    }

    public String getNote() {
        return note;
    }
}
