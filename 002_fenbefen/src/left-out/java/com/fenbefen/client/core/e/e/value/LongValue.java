/*
 * Property wrapping a long that ValueWriter writes with writeInt and ValueSizer sizes as 4 data
 * bytes. For five listed property ids, getDetail shows the value as grouped binary digits in debug
 * mode and as an empty string otherwise.
 */
package com.fenbefen.client.core.e.e.value;

import com.fenbefen.client.core.util.GlobalSettings;

public class LongValue extends Property {
    private final long value;

    public LongValue(int propertyId, long value) {
        super(propertyId);
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    /**
     * Keeps the low 32 bits as a non-negative number, so a value of -1 gives 4294967295.
     */
    public long getUnsignedValue() {
        return value & 0xFFFFFFFFL;
    }

    @Override
    public String getDetail() {
        // Only these five ids get the binary form; every other id shows the plain decimal value.
        switch (getPropertyId()) {
            case 16384:
            case 16385:
            case 16405:
            case 16408:
            case 16413:
                return formatBinary(value);
            default:
                return String.valueOf(value);
        }
    }

    @Override
    protected String getValueJson() {
        return String.valueOf(value);
    }

    /**
     * Fills a 64-digit template of sixteen space-separated groups from the right with the digits
     * of Long.toBinaryString, so 5 ends in "0000 0101" and all higher groups stay zero. Positions
     * whose distance from the end, counted from 1, is a multiple of 5 are the spaces and are
     * skipped.
     */
    private static String formatBinary(long l) {
        if (GlobalSettings.getInstance().isDebug()) {
            StringBuffer q = new StringBuffer("0000 0000 0000 0000 0000 0000 0000 0000 0000 0000 0000 0000 0000 0000 0000 0000");
            String str = Long.toBinaryString(l);
            int mIdx = str.length() - 1;
            int qIdx = q.length() - 1;
            while (mIdx > -1) {
                int t = q.length() - qIdx;
                if (t % 5 == 0) { // skip spaces
                } else {
                    q.setCharAt(qIdx, str.charAt(mIdx));
                    mIdx--;
                }
                qIdx--;
            }
            return q.toString();
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LongValue)) {
            return false;
        }
        boolean simpleCheck = super.equals(obj) &&
                value == ((LongValue) obj).value;
        return simpleCheck;
    }

    public static LongValue parse(int propertyId, String stringValue) {
        // Non-numeric text or values outside the long range return null.
        long longValue = 0;
        try {
            longValue = Long.parseLong(stringValue);
        } catch (NumberFormatException ex) {
            return null;
        }
        return new LongValue(propertyId, longValue);
    }
}
