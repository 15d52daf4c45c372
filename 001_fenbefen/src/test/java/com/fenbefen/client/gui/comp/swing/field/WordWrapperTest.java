/*
 * Checks WordWrapper's layout of an edited text over fixed line widths. wrap builds a TextSegment
 * from the old text, the inserted text, the offset and the length replaced. It then asserts
 * whether wrapText says the result fits. The returned segment's getNote holds the lines joined by
 * "\n", and getMarker holds the caret after the edit. One test uses FilteredDocument directly to
 * show that overwrite mode can extend the text past its end.
 */
package com.fenbefen.client.gui.comp.swing.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The word wrap of multi-line entry fields: the document after an edit is laid out over the line
 * widths.
 */
public class WordWrapperTest {

    private static TextSegment wrap(int[] widths, String text, String inserted, int offset, int replaced,
            boolean fits) throws Exception {
        WordWrapper wrapper = new WordWrapper();
        wrapper.setLineWidths(widths);
        TextSegment edit = new TextSegment(text, inserted, offset, replaced);
        assertEquals(fits, wrapper.wrapText(edit));
        return edit;
    }

    @Test
    public void wordsMoveToTheNextLine() throws Exception {
        // "hello world" on widths 6 and 5: "hello" fills the first line, the space is dropped at
        // the break, and "world" takes the second line.
        TextSegment edit = wrap(new int[] {6, 5}, "hello", " world", 5, 0, true);
        assertEquals("hello\nworld", edit.getNote());
    }

    @Test
    public void longWordIsCutAtTheLineWidth() throws Exception {
        TextSegment edit = wrap(new int[] {5, 5}, "", "abcdefgh", 0, 0, true);
        assertEquals("abcde\nfgh", edit.getNote());
    }

    @Test
    public void replacedRangeIsLeftOut() throws Exception {
        // At offset 3, the three characters "XYZ" give way to "-", which gives "abc-def" with the
        // caret at 3 + 1 = 4.
        TextSegment edit = wrap(new int[] {10}, "abcXYZdef", "-", 3, 3, true);
        assertEquals("abc-def", edit.getNote());
        assertEquals(4, edit.getMarker());
    }

    @Test
    public void spaceTrimmedAfterTheCaretLeavesTheCaret() throws Exception {
        // Inserting "h" at 0 gives "hello world". The space dropped at the break lies after the
        // caret, so the caret stays at 1.
        TextSegment edit = wrap(new int[] {6, 5}, "ello world", "h", 0, 0, true);
        assertEquals("hello\nworld", edit.getNote());
        assertEquals(1, edit.getMarker());
    }

    @Test
    public void pasteOverTheEndInOverwriteModeExtendsTheText() throws Exception {
        FilteredDocument doc = new FilteredDocument(null);
        doc.setCaret(new ModalCaret());
        doc.setLimit(10);
        doc.insertString(0, "abc", null);
        doc.setOverwrite(true);
        // In overwrite mode, "XYZ" at offset 2 replaces "c" and grows the text from 3 to 5
        // characters, still within the limit of 10.
        doc.insertString(2, "XYZ", null);
        assertEquals("abXYZ", doc.getText(0, doc.getLength()));
    }

    @Test
    public void textBeyondTheLastLineDoesNotFit() throws Exception {
        // Two lines of width 3 hold "abc" and "def". "ghi" would need a third line, so wrapText
        // reports false and leaves it out.
        TextSegment edit = wrap(new int[] {3, 3}, "", "abc def ghi", 0, 0, false);
        assertFalse(edit.getNote().contains("ghi"));
    }
}
