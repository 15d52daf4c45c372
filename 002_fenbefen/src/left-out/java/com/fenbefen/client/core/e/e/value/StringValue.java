/*
 * Property holding a text string; its detail is the raw text, and its JSON is the text in double
 * quotes with each inner quote preceded by a backslash.
 */
package com.fenbefen.client.core.e.e.value;

public class StringValue extends Property {
    private final String text;

    public StringValue(int propertyId, String text) {
        super(propertyId);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getDetail() {
        return text;
    }

    @Override
    protected String getValueJson() {
        StringBuilder sb = new StringBuilder();
        sb
                .append("\"")
                .append(getText().replaceAll("\"", "\\\\\""))
                .append("\"");
        return sb.toString();
    }

    public static StringValue create(int propertyId, String stringValue) {
        // Wraps the text as given, without parsing or trimming.
        return new StringValue(propertyId, stringValue);
    }
}
