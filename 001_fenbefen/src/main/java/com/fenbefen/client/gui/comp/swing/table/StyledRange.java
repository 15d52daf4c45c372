package com.fenbefen.client.gui.comp.swing.table;

import java.awt.Color;

/**
 * Style range is a class that is used to return the Special Entry Field styled range.
 *
 */
public class StyledRange {
    /**
     * Character indexes into the label text, with end exclusive as in substring. StyledLabel clips
     * end to the text length. The constructor takes background before foreground.
     */
    private final int start; 
    private final int end;
    private final Color fg;
    private final Color bg;
    
    /**
     * Constructor.
     *
     * @param start The start index of the styled string
     * @param end The end index of the styled string
     * @param bg the background color
     * @param fg the foreground color
     */
    public StyledRange(int start, int end, Color bg, Color fg) {
        this.start = start;
        this.end = end;
        this.fg = fg;
        this.bg = bg;
    }
    
    public int getStart() {
        return start;
    }
    
    public int getEnd() {
        return end;
    }
    
    public Color getForeground() {
        return fg;
    }

    public Color getBackground() {
        return bg;
    }
}
