/*
 * Immutable description of a two-color gradient: a start color, a stop color and a direction. Both
 * colors are rejected with NullPointerException if null, so the getters and toString can use them
 * without checks. The two-argument constructor delegates to the three-argument one with VERTICAL
 * as the direction. The nested Direction enum maps each direction to and from an integer code.
 */
package com.fenbefen.client.gui.comp;

public class GuiGradient {

    private final GuiColor    startColor;
    private final GuiColor    stopColor;
    private final Direction    direction;

    public GuiGradient(GuiColor startColor, GuiColor stopColor) {
        this(startColor, stopColor, Direction.VERTICAL);
    }

    public GuiGradient(GuiColor startColor, GuiColor stopColor, Direction direction) {

        // The colors are checked one at a time, so if both are null the message names the start
        // color.
        if (startColor == null) {
            throw new NullPointerException("Start color is null");
        }
        if (stopColor == null) {
            throw new NullPointerException("Stop color is null");
        }

        this.startColor = startColor;
        this.stopColor = stopColor;
        this.direction = direction;
    }

    public GuiColor getStartColor() {
        return startColor;
    }

    public GuiColor getStopColor() {
        return stopColor;
    }

    public Direction getDirection() {
        return direction;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GuiGradient: ");
        sb.append("{");
        sb.append("Start: ").append(startColor.toString()).append("; ");
        sb.append("Stop: ").append(stopColor.toString()).append("; ");
        sb.append("Direction: ").append(direction.toString());
        sb.append("}");
        return sb.toString();
    }

    public static enum Direction {

        HORIZONTAL(1), VERTICAL(2);

        private final int code;

        private Direction(int code) {
            this.code = code;
        }

        public static Direction fromCode(int code) {

            // Every code other than 1 falls back to VERTICAL. For example, fromCode(2) and
            // fromCode(0) both return VERTICAL, so an unknown code never raises an error.
            switch (code) {
            case 1:
                return HORIZONTAL;
            default:
                return VERTICAL;
            }
        }

        public int getCode() {
            return code;
        }
    }
}
