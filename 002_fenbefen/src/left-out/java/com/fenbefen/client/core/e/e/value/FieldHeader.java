/*
 * Property holding a field's length, type and check_direct flag. getDetail writes them as "length:
 * 12 type: 3 check_direct: true", and parse reads that same text back, so the two must stay in
 * step. getValueJson gives the JSON object form, and ValueWriter writes two shorts and one flag
 * byte.
 */
package com.fenbefen.client.core.e.e.value;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldHeader extends Property {
    private final int length, type;
    private final boolean checkDirect;

    public FieldHeader(int propertyId, int length, int type, boolean checkDirect) {
        super(propertyId);
        this.length = length;
        this.type = type;
        this.checkDirect = checkDirect;
    }

    public int getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    public boolean isCheckDirect() {
        return checkDirect;
    }

    @Override
    public String getDetail() {
        StringBuffer sb = new StringBuffer();
        sb.append("length: ").append(length);
        sb.append(" type: ").append(type);
        sb.append(" check_direct: ").append(checkDirect);
        return sb.toString();
    }

    @Override
    protected String getValueJson() {
        StringBuilder sb = new StringBuilder();
        sb
                .append("{")
                .append("\"length\":").append(length).append(",")
                .append("\"type\":").append(type).append(",")
                .append("\"check_direct\":").append(checkDirect)
                .append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FieldHeader)) {
            return false;
        }
        // All three fields plus the superclass check must match.
        boolean simpleCheck = super.equals(obj) &&
                length == ((FieldHeader) obj).length &&
                type == ((FieldHeader) obj).type &&
                checkDirect == ((FieldHeader) obj).checkDirect;
        return simpleCheck;
    }

    public static FieldHeader parse(int propertyId, String stringValue){
        // The full pattern only validates the layout. The values are then pulled out separately:
        // the first two digit runs become length and type, and the first true or false becomes the
        // flag.
        String pattern = "length:(\\s*)(\\d+)(\\s+)type:(\\s*)(\\d+)(\\s+)check_direct:(\\s*)((true)|(false)){1}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(stringValue);

        if (m.find( )) {
            r = Pattern.compile("(\\d+)");
            m = r.matcher(stringValue);
            int i = 0;
            int[] ints = new int[2];
            // Stops after two numbers, so for "length: 12 type: 3 check_direct: true" ints becomes
            // {12, 3}. A digit run too large for an int raises NumberFormatException, and parse
            // returns null.
            while (m.find() && i < ints.length) {
                String intString = m.group();
                try {
                    ints[i] = Integer.parseInt(intString);
                    i++;
                } catch (NumberFormatException ex) {
                    return null;
                }
            }

            r = Pattern.compile("(true)|(false)");
            m = r.matcher(stringValue);
            // The validation match guarantees that a true or false is present, so this find
            // succeeds before group() is called.
            m.find();
            boolean checkDirect = Boolean.parseBoolean(m.group());
            return new FieldHeader(propertyId, ints[0], ints[1], checkDirect);
        } else {
           // Text without the expected layout anywhere in it yields null.
           return null;
        }
    }
}
