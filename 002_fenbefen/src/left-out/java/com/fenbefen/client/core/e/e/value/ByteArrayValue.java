/*
 * Property holding a byte array whose detail and JSON are both the Arrays.toString form, such as
 * "[1, -2, 3]"; parse rebuilds a value from that form.
 */
package com.fenbefen.client.core.e.e.value;

import java.util.Arrays;
import java.util.StringTokenizer;

public class ByteArrayValue extends Property {
    private final byte[] bytes;

    public ByteArrayValue(int propertyId, byte[] bytes) {
        super(propertyId);
        // The array is stored as given, and getBytes returns the same reference, so changes a
        // caller makes show up in this value.
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof ByteArrayValue)) {
            return false;
        }
        // Requires the superclass check and equal array contents, not the same array instance.
        boolean simpleCheck = super.equals(obj) &&
                Arrays.equals(bytes, ((ByteArrayValue) obj).bytes);

        return simpleCheck;
    }

    @Override
    public String getDetail() {
        return Arrays.toString(getBytes());
    }

    @Override
    protected String getValueJson() {
        StringBuilder sb = new StringBuilder();
        sb.append(Arrays.toString(getBytes()));
        return sb.toString();
    }

    /**
     * Strips every square bracket, then splits on commas, so "[1, -2, 3]" gives {1, -2, 3} and
     * "[]" gives an empty array. A token that is not a number in -128..127 makes the whole parse
     * return null.
     */
    public static ByteArrayValue parse(int propertyId, String stringValue) {

        String string = stringValue.replaceAll("[\\[\\]]", "");

        StringTokenizer st = new StringTokenizer(string, ",");

        byte[] bytes = new byte[st.countTokens()];

        int k = 0;
        while (st.hasMoreTokens()) {
            String s = st.nextToken().trim();
            try {
                bytes[k] = Byte.parseByte(s);
                k++;
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return new ByteArrayValue(propertyId, bytes);
    }
}
