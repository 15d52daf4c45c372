package com.fenbefen.client.gui.comp;

/*
 * Components whose content can be aligned with one of the JUSTIFICATION_* constants.
 */
public interface IJustifiable {
    
    /**
     * Several interfaces declare a field named KEY. A type inheriting two of them, such as
     * IEntryField, must write IJustifiable.KEY, because an unqualified KEY is ambiguous. The
     * JUSTIFICATION_* values run from 1000 to 1008.
     */
    public static final String KEY = "IJustifiable";

    /** Text is aligned left (west) vertically centered. */
    public static final int JUSTIFICATION_WEST  = 1000;

    /** Text is aligned right (east) vertically centered. */
    public static final int JUSTIFICATION_EAST  = 1001;

    /** Text is centered in middle of bounds. */
    public static final int JUSTIFICATION_CENTER = 1002; 

    /** Text is aligned upper left. */
    public static final int JUSTIFICATION_NORTH_WEST = 1003; 

    /** Text is centered at top. */
    public static final int JUSTIFICATION_NORTH = 1004; 

    /** Text is aligned upper right. */
    public static final int JUSTIFICATION_NORTH_EAST = 1005; 

    /** Text is aligned lower left. */
    public static final int JUSTIFICATION_SOUTH_WEST = 1006; 

    /** Text is centered at bottom. */
    public static final int JUSTIFICATION_SOUTH = 1007; 

    /** Text is aligned lower right. */
    public static final int JUSTIFICATION_SOUTH_EAST = 1008;

    /**
     * @param justification one of the JUSTIFICATION_* constants.
     */
    public void setJustification(final int justification);
    
    /**
     * @return the current JUSTIFICATION_* constant.
     */
    public int getJustification();
}
