package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.gui.comp.ITextInputCapable;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

public class InputConversionListener implements FocusListener {
    static final int KIND_NONE = 0;
    static final int KIND_START = 1;
    static final int KIND_END = 2;

    private static final Pattern ALPHA_PATTERN = Pattern.compile("[^ a-zA-Z,.-]+");
    private static final Pattern UPPER_ALNUM_PATTERN = Pattern.compile("[^A-Z0-9]+");
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[^0-9]+");
    private static final Pattern SIGNED_NUMBER_PATTERN = Pattern.compile("[^ 0-9+-]+");
    private static final Pattern NUMERIC_SYMBOL_PATTERN = Pattern.compile("[^ 0-9+-.,:]+");
    private static final Pattern KATAKANA_PATTERN = Pattern.compile("[^\u30A0-\u30FF]+");
    private static final Pattern JAPANESE_PATTERN = Pattern.compile("[^\u3000-\u30FF\u3200-\u33FF\u4E00-\u9FFF]+");
    private static final Pattern LATIN_PATTERN = Pattern.compile("[^\u0000-\u3000\u3100-\u31FF\uFF00-\uFFEF]+");


    private FilteredDocument filteredDocument;
    private boolean converting = false;
    private boolean enabled = true;
    private int mode = ITextInputCapable.INPUT_TYPE_NONE;
    private int state = KIND_NONE;

    public void focusLost(FocusEvent e) {
        applyConversion();
    }

    public void applyConversion() {
        if (enabled && !converting) {
            try {
                String text = filteredDocument.getText(0, filteredDocument.getLength());
                String converted = convert(text);
                if (!converted.equals(text)) {
                    filteredDocument.beginBatch();
                    filteredDocument.remove(0, filteredDocument.getLength());
                    filteredDocument.insertString(0, converted, null);
                    filteredDocument.endBatch();
                }
            } catch (BadLocationException ble) {
                ble.printStackTrace();
            }
        }
    }

    void updateState(int offset, String string) {
        boolean isAtStart = offset != 0 && offset == filteredDocument.getLength();
        boolean isAtEnd = filteredDocument.getLength() - offset == 0 && string.length() > 0;
        // Mode 10 picks the filter from the first character typed
        if (mode == ITextInputCapable.INPUT_TYPE_ALL_OR_NONE_DBCS) {
            if (isAtEnd) {
                if (JAPANESE_PATTERN.matcher(Character.toString(string.charAt(0))).find()) {
                    // Non-Japanese character: keep Latin text only
                    state = KIND_END;
                } else {
                    // Japanese character: keep Japanese text only
                    state = KIND_START;
                }
            } else if (isAtStart) {
                state = KIND_NONE;
            }
        }
    }

    public String convertText(String original) {
        String converted = original;
        if (converting) {
            converted = convert(original);
        }
        return converted;
    }

    private String convert(String text) {
        String newText = text;
        int convertMode = mode;
        switch (mode == ITextInputCapable.INPUT_TYPE_ALL_OR_NONE_DBCS ? state : KIND_NONE) {
            case KIND_START:
                convertMode = ITextInputCapable.INPUT_TYPE_DBCS;
                break;
            case KIND_END:
                convertMode = ITextInputCapable.INPUT_TYPE_NO_DBCS;
                break;
        }
        switch (convertMode) {
            case ITextInputCapable.INPUT_TYPE_UPPERCASE:
                newText = text.toUpperCase();
                break;
            case ITextInputCapable.INPUT_TYPE_ALPHA_COMMA_DOT_DASH:
                newText = ALPHA_PATTERN.matcher(text).replaceAll("");
                break;
            case ITextInputCapable.INPUT_TYPE_ALPHA_NUM_UPPERCASE: {
                String upper = text.toUpperCase();
                newText = UPPER_ALNUM_PATTERN.matcher(upper).replaceAll("");
                break;
            }
            case ITextInputCapable.INPUT_TYPE_NUM:
                newText = DIGITS_PATTERN.matcher(text).replaceAll("");
                break;
            case ITextInputCapable.INPUT_TYPE_NUM_PLUS_MINUS:
                newText = SIGNED_NUMBER_PATTERN.matcher(text).replaceAll("");
                break;
            case ITextInputCapable.INPUT_TYPE_NUM_PLUS_MINUS_DOT_COMMA_COLON:
                newText = NUMERIC_SYMBOL_PATTERN.matcher(text).replaceAll("");
                break;
            case ITextInputCapable.INPUT_TYPE_DBCS:
                newText = JAPANESE_PATTERN.matcher(text).replaceAll("");
                break;
            case ITextInputCapable.INPUT_TYPE_NO_DBCS:
                newText = LATIN_PATTERN.matcher(text).replaceAll("");
                break;
            case ITextInputCapable.INPUT_TYPE_KATAKANA:
                newText = KATAKANA_PATTERN.matcher(text).replaceAll("");
                break;
        }
        return newText;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setConverting(boolean convert) {
        this.converting = convert;
    }

    public void focusGained(FocusEvent e) {
    }

    private String currentText() {
        try {
            return filteredDocument.getText(0, filteredDocument.getLength());
        } catch (BadLocationException ble) {
            ble.printStackTrace();
            return "";
        }
    }

    public boolean isAcceptable() {
        if (!enabled || converting || (mode == ITextInputCapable.INPUT_TYPE_UPPERCASE)) return true;
        switch (mode) {
            case ITextInputCapable.INPUT_TYPE_ALPHA_COMMA_DOT_DASH:
                return !ALPHA_PATTERN.matcher(currentText()).find();
            case ITextInputCapable.INPUT_TYPE_ALPHA_NUM_UPPERCASE:
                return !UPPER_ALNUM_PATTERN.matcher(currentText()).find();
            case ITextInputCapable.INPUT_TYPE_NUM:
                return !DIGITS_PATTERN.matcher(currentText()).find();
            case ITextInputCapable.INPUT_TYPE_NUM_PLUS_MINUS:
                return !SIGNED_NUMBER_PATTERN.matcher(currentText()).find();
            case ITextInputCapable.INPUT_TYPE_NUM_PLUS_MINUS_DOT_COMMA_COLON:
                return !NUMERIC_SYMBOL_PATTERN.matcher(currentText()).find();
            case ITextInputCapable.INPUT_TYPE_DBCS:
                return !JAPANESE_PATTERN.matcher(currentText()).find();
            case ITextInputCapable.INPUT_TYPE_NO_DBCS:
                return !LATIN_PATTERN.matcher(currentText()).find();
            case ITextInputCapable.INPUT_TYPE_KATAKANA:
                return !KATAKANA_PATTERN.matcher(currentText()).find();
        }
        return true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void attachDocument(FilteredDocument document) {
        this.filteredDocument = document;
    }
}
