/*
 * Property wrapping an int whose detail and JSON are its decimal text; parse turns that text back
 * into a value.
 */
package com.fenbefen.client.core.e.e.value;

public class IntValue extends Property {
    /**
     * ValueWriter writes this with writeShort, and ValueSizer counts 2 data bytes for it.
     */
    private final int value;

    public IntValue(int propertyId, int value) {
        super(propertyId);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String getDetail() {
        return String.valueOf(value);
    }

    @Override
    protected String getValueJson() {
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IntValue)) {
            return false;
        }
        boolean simpleCheck = super.equals(obj) &&
                value == ((IntValue) obj).value;

        return simpleCheck;
    }

    /**
     * Any text Integer.parseInt rejects, including surrounding spaces or values beyond the int
     * range, returns null instead of throwing.
     */
    public static IntValue parse(int propertyId, String stringValue) {

        int intValue;
        try {
            intValue = Integer.parseInt(stringValue);
        } catch (NumberFormatException ex) {
            return null;
        }
        return new IntValue(propertyId, intValue);
    }
}
