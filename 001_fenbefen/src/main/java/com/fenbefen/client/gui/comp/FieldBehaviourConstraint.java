package com.fenbefen.client.gui.comp;

/**
 * This class determines the static behaviour of fields depending on the window size
 */
public class FieldBehaviourConstraint {

    /** Indicates whether the field should be moved horizontally when the window is enlarged in that direction */
    private boolean moveX;

    /** Indicates whether the field should be moved vertically when the window is enlarged in that direction */
    private boolean moveY;

    /** Indicates whether the field should stretch horizontally when the window is enlarged in that direction */
    private boolean sizeX;

    /** Indicates whether the field should stretch vertically when the window is enlarged in that direction */
    private boolean sizeY;

    /**
     * Creates a new instance of FieldBehaviourConstraint with default values.
     */
    public FieldBehaviourConstraint() {
        // keep the default values
    }

    /**
     *
     * @param moveX whether the field should be moved to the right
     * when the window is enlarged in that direction.
     * @param moveY whether the field should be moved down
     * when the window is enlarged in that direction.
     * @param sizeX whether the field should stretch horizontally
     * when the window is enlarged in that direction.
     * @param sizeY whether the field should stretch vertically
     * when the window is enlarged in that direction.
     */
    public FieldBehaviourConstraint(final boolean moveX, final boolean moveY, final boolean sizeX, final boolean sizeY) {
        // The four flags are stored independently; nothing prevents moving and stretching along
        // the same axis.
        this.moveX = moveX;
        this.moveY = moveY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    /**
     * Gets whether the field should be moved to the right
     * when the window is enlarged in that direction.
     * @return true if the field should be moved to the right else false
     */
    public boolean doMoveX() {
        // False for an instance from the no-argument constructor until setMoveX is called.
        return moveX;
    }

    /**
     * Gets whether the field should be moved down
     * when the window is enlarged in that direction.
     * @return true if the field should be moved down else false
     */
    public boolean doMoveY() {
        return moveY;
    }

    /**
     * Gets whether the field should stretch horizontally
     * when the window is enlarged in that direction.
     * @return true if the field should stretch horizontally else false
     */
    public boolean doSizeX() {
        return sizeX;
    }

    /**
     * Gets whether the field should stretch vertically
     * when the window is enlarged in that direction.
     * @return true if the field should stretch vertically else false
     */
    public boolean doSizeY() {
        return sizeY;
    }

    /**
     * Setters change this instance in place; the no-argument constructor followed by all four
     * setters matches the four-argument constructor.
     */
    public void setMoveX(final boolean moveX) {
        this.moveX = moveX;
    }

    public void setMoveY(final boolean moveY) {
        this.moveY = moveY;
    }

    public void setSizeX(final boolean sizeX) {
        this.sizeX = sizeX;
    }

    public void setSizeY(final boolean sizeY) {
        this.sizeY = sizeY;
    }

    @Override
    public String toString() {
        // For example "move-x: true, move-y: false, size-x: true, size-y: false".
        return "move-x: " + moveX + ", move-y: " + moveY + ", size-x: " + sizeX + ", size-y: " + sizeY;
    }
}
