/*
 * Immutable span of text tagged WORD, SPACE or NEWLINE, with start inclusive and end exclusive.
 */
package com.fenbefen.client.gui.comp.swing.field;

public class TextToken {
    public static final int WORD = 0;
    public static final int SPACE = 1;
    public static final int NEWLINE = 2;

    public final int type;
    public final int start;
    public final int end;

    TextToken(int type, int start, int end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }

    /**
     * Start 3 and end 7 give length 4, covering offsets 3 to 6.
     */
    int length() {
        return end - start;
    }

    boolean isWord() {
        return type == WORD;
    }

    boolean isSpace() {
        return type == SPACE;
    }

    boolean isNewline() {
        return type == NEWLINE;
    }

    /**
     * Builds a debug string such as "[TYPE = WORD, start = 3, end = 7]"; an unknown type leaves
     * the name empty.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[TYPE = ");
        switch (type) {
            case WORD:
                buf.append("WORD");
                break;
            case SPACE:
                buf.append("SPACE");
                break;
            case NEWLINE:
                buf.append("NEWLINE");
                break;
        }
        buf.append(", start = ");
        buf.append(start);
        buf.append(", end = ");
        buf.append(end);
        buf.append("]");
        return buf.toString();
    }
}
