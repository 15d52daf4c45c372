/*
 * Computes how many bytes a property takes; ValueWriter uses this to prefix each PropertyObject
 * with its size. Fixed-width types count their data bytes plus 2 for the id short written first.
 * Strings, byte arrays, string lists and containers add their encoded lengths, and containers sum
 * their children recursively.
 */
package com.fenbefen.client.core.e.e.value;

import com.fenbefen.client.core.util.StringList;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

public class ValueSizer {
    public static int sizeOf(Property fieldType) throws UnsupportedEncodingException {
        if (fieldType instanceof ByteValue) {
            // Each fixed branch is a data width plus 2 for the id, so a byte counts 1 + 2 = 3.
            return 1 + 2;
        } else if (fieldType instanceof IntValue) {
            return 2 + 2;
        } else if (fieldType instanceof LongValue) {
            return 4 + 2;
        } else if (fieldType instanceof DoubleProperty) {
            return 8 + 2;
        } else if (fieldType instanceof FieldHeader) {
            return 5 + 2;
        } else if (fieldType instanceof FontStyle) {
            return 6 + 2;
        } else if (fieldType instanceof RectProperty) {
            return 8 + 2;
        } else if (fieldType instanceof StringValue) {
            String string = ((StringValue) fieldType).getText();
            byte[] bytes = string.getBytes("UTF8");
            int byteLength = bytes.length;

            // Counts the UTF-8 byte length plus 7, so "abc" gives 3 + 7 = 10.
            return byteLength + 3 + 4;
        } else if (fieldType instanceof FontColorValue) {
            return 8 + 2;
        } else if (fieldType instanceof ByteArrayValue) {
            byte[] bytes = ((ByteArrayValue) fieldType).getBytes();
            int byteLength = bytes.length;

            // Array length plus 6, so a 4-byte array counts 10.
            return byteLength + 2 + 4;
        } else if (fieldType instanceof StringListValue) {
            int sLength = 0;

            // Starts at 7, then each element adds its UTF-8 length plus 1 for the zero byte
            // ValueWriter writes after it; ["ab","c"] gives 7 + 3 + 2 = 12.
            sLength += 5 + 2;
            StringList sl = ((StringListValue) fieldType).getList2();

            for (int i = 0; i < sl.size(); i++) {
                String string = sl.elementAt(i);
                byte[] bytes = string.getBytes("UTF8");
                int byteLength = bytes.length;
                sLength += byteLength + 1;
            }

            return sLength;
        } else if (fieldType instanceof PropertyObject) {
            int sLength = 0;

            // A container starts at 8 and adds each child's size. It skips id 8312, which
            // ValueWriter writes in the container header rather than as a child.
            sLength += 6 + 2;

            PropertyObject fo = (PropertyObject) fieldType;
            Iterator<Property> i = fo.iterator();
            while (i.hasNext()) {
                Property ft = i.next();
                if (ft.getPropertyId() == 8312) {
                    continue;
                }
                sLength += sizeOf(ft);
            }
            return sLength;
        } else if (fieldType.getPropertyId() == 61441) {
                return 4 + 2;
        }

        return 2;
    }
}
