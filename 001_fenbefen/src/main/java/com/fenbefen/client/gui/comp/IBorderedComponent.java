package com.fenbefen.client.gui.comp;

import java.util.BitSet;

public interface IBorderedComponent {

    public static final String KEY = "IBorderedComponent";

    /*
     * Style A: A line around the component or a 3D border.
     * Style B: Depending on the read/write state: Read only -> no border, read/write -> border.
     * Style C: Line around field, but bottom line stands out and brighter.
     */

    /** Use style A. */
    int BORDER_OPTS_BIT_BORDER = 1;

    /** Simple line border. */
    int BORDER_OPTS_BIT_SIMPLE = 2;

    /** Use style B. */
    int BORDER_OPTS_BIT_NONE_FOR_READ_ONLY = 3;

    /** Use style C. */
    int BORDER_OPTS_BIT_BOTTOM_ONLY = 4;
    
    /**
     * The BORDER_OPTS_BIT_* values are bit positions in this BitSet, and several can be set in one
     * call.
     */
    void setBorderType(BitSet borderStyle);
    
}
