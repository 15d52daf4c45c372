/*
 * Wraps one double under a property id, with text parsing that yields null instead of throwing on
 * bad input.
 */
package com.fenbefen.client.core.property;

public class DoubleProperty extends Property {
    private final double value;

    public DoubleProperty(int id, double value) {
        super(id);
        this.value = value;
    }

    public double getValue() {
        return this.value;
    }

    public String describeDetails() {
        return String.valueOf(this.value);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof DoubleProperty)) {
            return false;
        }
        // Uses primitive ==, so two NaN values never compare equal.
        return (super.equals(obj) && this.value == ((DoubleProperty) obj).value);
    }

    /**
     * Parses under the default id 32768.
     */
    public static DoubleProperty fromString(String str) {
        return fromString(32768, str);
    }

    public static DoubleProperty fromString(int id, String str) {
        try {
            double v = Double.parseDouble(str);
            return new DoubleProperty(id, v);
        } catch (NumberFormatException ex) {
            return null;
        }
    }
}
