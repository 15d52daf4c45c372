/*
 * Property wrapping a single signed byte; its detail and JSON are both the decimal text, and parse
 * reverses that.
 */
package com.fenbefen.client.core.e.e.value;

public class ByteValue extends Property {
    private final byte value;

    public ByteValue(int propertyId, byte value) {
        super(propertyId);
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    @Override
    protected String getDetail() {
        return String.valueOf(value);
    }

    @Override
    protected String getValueJson() {
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ByteValue)) {
            return false;
        }
        // Equal only when the superclass check passes and the byte values match.
        boolean simpleCheck = super.equals(obj) &&
                value == ((ByteValue) obj).value;
        return simpleCheck;
    }

    /**
     * Accepts only plain decimal text in -128..127, so "200" or " 5" returns null rather than
     * throwing.
     */
    public static ByteValue parse(int id, String stringValue) {

        byte byteValue;
        try {
            byteValue = Byte.parseByte(stringValue);
        } catch (NumberFormatException ex) {
            return null;
        }
        return new ByteValue(id, byteValue);
    }
}
