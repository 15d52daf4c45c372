/*
 * Property wrapping a StringList. getDetail uses the list's own toString, parse rebuilds a list
 * from bracketed comma-separated text, and getValueJson writes a JSON array of quoted strings.
 */
package com.fenbefen.client.core.e.e.value;

import com.fenbefen.client.core.util.StringList;

import java.util.Iterator;

public class StringListValue extends Property {
    private final StringList list;

    /**
     * Three ways to build: an empty list, an existing list held by reference, or a list split from
     * text at the given separator.
     */
    public StringListValue(int propertyId) {
        super(propertyId);
        list = new StringList();
    }

    public StringListValue(int propertyId, StringList list) {
        super(propertyId);
        this.list = list;
    }

    public StringListValue(int propertyId, String stringValue, char separator) {
        super(propertyId);
        this.list = new StringList(stringValue, separator);
    }

    public StringList getList2() {
        return list;
    }

    @Override
    public String getDetail() {
        return list.toString();
    }

    @Override
    protected String getValueJson() {
        Iterator<String> i = getList2().getList().iterator();

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        while (i.hasNext()) {
            // Only double quotes are escaped, each gaining a backslash, so a list of a and b"c
            // gives ["a","b\"c"].
            sb.append("\"").append(i.next().replaceAll("\"", "\\\\\"")).append("\"");
            if (i.hasNext()) {
                sb.append(",");
            }
        }
        sb.append("]");

        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StringListValue)) {
            return false;
        }

        // Two values match when both lists are null or when the lists are equal by
        // StringList.equals.
        boolean listsAreEquals = (list != null && list.equals(((StringListValue) obj).list) || (list == null && ((StringListValue) obj).list == null));
        boolean simpleCheck = super.equals(obj) && listsAreEquals;

        return simpleCheck;
    }

    public static StringListValue parse(int propertyId, String stringValue) {

        // Drops one leading "[" and one trailing "]" if present, then turns each ", " into ",", so
        // "[a, b]" splits into a and b. An empty string stays empty, and an element that itself
        // contains ", " loses the space.
        int length = stringValue.length();
        int start = length > 0 && stringValue.charAt(0) == '[' ? 1 : 0;
        int end = length > 0 && stringValue.charAt(length - 1) == ']' ? length - 1 : length;
        String string = stringValue.substring(start, end).replaceAll(", ", ",");
        return new StringListValue(propertyId, string, ',');
    }
}
