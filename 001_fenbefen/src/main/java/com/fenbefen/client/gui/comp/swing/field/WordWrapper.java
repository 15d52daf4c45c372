/*
 * Lays out the text an edit would produce into lines of fixed character widths and reports whether
 * it fits. wrapText joins the text before the edit, the inserted text and the text after the
 * replaced range, and splits the result into word, whitespace and line-break tokens. It then feeds
 * each token to wrapLine, which appends to an output buffer and calls endLine to start lines;
 * column, line and caret counters are shared as mutable integers. Without line widths, wrapText
 * does nothing and returns false.
 */
package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.gui.comp.swing.SegmentCharSequence;
import com.fenbefen.client.gui.util.CompositeCharSequence;
import com.fenbefen.client.gui.util.MutableInteger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

public class WordWrapper {

    /**
     * Supplies the document and the edit to wrapText and receives the wrapped text and the new
     * caret position.
     */
    public static interface WrapContext {
        int getOffset();

        void getSegment(int offset, int length, Segment segment);

        String getInsertedText();

        int getReplacedLength();

        int getDocumentLength();

        void setCaret(int dot);

        void setResult(String result);
    }

    /**
     * Character capacity of each line, top to bottom; the array length is the number of lines
     * allowed.
     */
    private int[] lineWidths;

    public boolean hasLineWidths() {
        return (lineWidths != null);
    }

    public boolean wrapText(WrapContext context) throws BadLocationException {
        if (lineWidths == null) {
            return false;
        }

        // Only an initial capacity: the buffer grows if wrapping needs more.
        int requiredCapacity = context.getDocumentLength()
                + context.getInsertedText().length() - context.getReplacedLength() + 10;

        StringBuffer data = new StringBuffer(requiredCapacity);

        Segment empty = new Segment();
        context.getSegment(0, context.getOffset(), empty);
        Segment first = new Segment();
        context.getSegment(context.getOffset() + context.getReplacedLength(),
                context.getDocumentLength() - context.getOffset() - context.getReplacedLength(), first);

        CharSequence combined = new CompositeCharSequence(new CharSequence[] { new SegmentCharSequence(empty),
                context.getInsertedText(), new SegmentCharSequence(first) });

        // state: 0 = inside whitespace, 1 = inside a word
        // token types: 0 = word, 1 = whitespace, 2 = line break
        int state = 0;
        int startIndex = 0;
        char currentChar = '\n';
        List<TextToken> tokens = new LinkedList<TextToken>();

        for (int i = 0; i < combined.length(); i++) {
            currentChar = combined.charAt(i);
            switch (currentChar) {
            case '\n': {
                // Closes the run before the break and emits the break as its own one-character
                // token; the next run starts after it.
                if (i != 0)
                    tokens.add(new TextToken((state != 0) ? 0 : 1, startIndex, i));

                tokens.add(new TextToken(2, i, i + 1));
                startIndex = i + 1;
                break;
            }
            case ' ':
            case '\t': {
                if (state != 0) {
                    if (i != 0)
                        tokens.add(new TextToken(0, startIndex, i));

                    state = 0;
                    startIndex = i;
                }
                break;
            }
            default: {
                if (state == 0) {
                    if (i != 0)
                        tokens.add(new TextToken(1, startIndex, i));

                    state = 1;
                    startIndex = i;
                }
                break;
            }
            }

        }

        // Closes the final run unless the text ended with a line break, which was already emitted.
        if (currentChar != '\n') {
            tokens.add(new TextToken((state != 0) ? 0 : 1, startIndex, combined
                    .length()));
        }

        // Starts just after the inserted text, counted in the joined text; endLine shifts it as
        // breaks are added and spaces removed.
        MutableInteger caretPos = new MutableInteger(context.getOffset() + context.getInsertedText().length());
        MutableInteger currentColumn = new MutableInteger(0);
        MutableInteger currentLine = new MutableInteger(0);

        boolean fits = true;

        // Stops at the first token that cannot be placed; the partial text and caret are still
        // handed to the context.
        for (Iterator<TextToken> it = tokens.iterator(); it.hasNext();) {
            if (!wrapLine(it.next(), combined, data, currentColumn, currentLine, caretPos)) {
                fits = false;
                break;
            }

        }

        context.setResult(data.toString());
        context.setCaret(caretPos.value);

        return fits;
    }

    /**
     * Places one token and returns false once the text cannot fit. A word too long for the room
     * left is split, appending its fitting prefix at column 0 or on the last line. Example with
     * widths {3,3,3}: abcdefg at column 0 appends abc, ends the line and recurses on defg, giving
     * abc, def and g.
     */
    private boolean wrapLine(TextToken token, CharSequence text, StringBuffer data, MutableInteger currentColumn,
            MutableInteger currentLine, MutableInteger caretPos) {
        if (token.isNewline()) {
            // A hard break on the last line adds nothing; it is accepted only if everything after
            // it is spaces, tabs or line breaks, which are dropped.
            if (currentLine.value == lineWidths.length - 1) {

                for (int i = token.end; i < text.length(); i++) {
                    char s = text.charAt(i);
                    if (s != ' ' && s != '\n' && s != '\t') {

                        return false;
                    }
                }

                return true;
            }
            return endLine(data, currentColumn, currentLine, caretPos, false);
        }

        int selectedLine = currentLine.value;

        boolean first = (currentColumn.value == 0);
        boolean tokenFits = (currentColumn.value + token.length() <= lineWidths[selectedLine]);
        boolean last = (currentLine.value == lineWidths.length - 1);

        if (!tokenFits) {

            if ((first || last) && token.isWord()) {
                appendChars(data, text.subSequence(token.start, token.start + lineWidths[selectedLine]
                        - currentColumn.value));
            }

            if (first) {
                if (endLine(data, currentColumn, currentLine, caretPos, true)) {
                    return wrapLine(new TextToken(token.type, token.start + lineWidths[selectedLine], token.end), text,
                            data, currentColumn, currentLine, caretPos);
                }
            } else {

                // Drops the part of a whitespace run that would have filled this line, so only its
                // remainder moves down.
                if (token.isSpace()) {
                    token = new TextToken(1, token.start + lineWidths[currentLine.value]
                            - currentColumn.value, token.end);
                }
                if (endLine(data, currentColumn, currentLine, caretPos, true)) {
                    return wrapLine(token, text, data, currentColumn, currentLine, caretPos);
                }
            }
        } else {
            appendChars(data, text.subSequence(token.start, token.end));
            currentColumn.value += token.length();
            return true;
        }

        return false;
    }

    /**
     * Starts the next line. With trim, trailing spaces and tabs are removed first, moving the
     * caret back one per character removed before it. Returns false without adding a break when no
     * line is left.
     */
    private boolean endLine(StringBuffer data, MutableInteger currentColumn, MutableInteger currentLine,
            MutableInteger caretPos, boolean trim) {
        currentColumn.value = 0;
        currentLine.value++;
        while (trim
                && data.length() > 0
                && (data.charAt(data.length() - 1) == ' ' || data.charAt(data.length() - 1) == '\t')) {
            data.deleteCharAt(data.length() - 1);
            if (caretPos.value > data.length()) {
                caretPos.value--;
            }
        }

        if (currentLine.value >= lineWidths.length) {
            return false;
        }

        // A soft break adds a character absent from the joined text, so a caret beyond it moves
        // right by one; hard breaks pass trim false because they copy the source's own line break.
        if (caretPos.value > data.length() && trim) {
            caretPos.value++;
        }

        data.append('\n');
        return true;
    }

    private static void appendChars(StringBuffer buffer, CharSequence seq) {
        for (int i = 0; i < seq.length(); i++) {
            buffer.append(seq.charAt(i));
        }
    }

    public void setLineWidths(int[] lineWidths) {
        this.lineWidths = lineWidths;
    }

    /**
     * Number of line breaks the widths allow: one fewer than the line count, 0 without widths.
     */
    public int getLastLine() {
        if (lineWidths == null || lineWidths.length == 0)
            return 0;

        return lineWidths.length - 1;
    }
}
