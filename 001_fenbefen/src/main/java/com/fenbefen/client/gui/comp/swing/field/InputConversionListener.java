package com.fenbefen.client.gui.comp.swing.field;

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
    private int mode = 0;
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
        if (mode == 10) {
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
        switch (mode == 10 ? state : KIND_NONE) {
            case KIND_START:
                convertMode = 8;
                break;
            case KIND_END:
                convertMode = 9;
                break;
        }
        switch (convertMode) {
            case 1:
                newText = text.toUpperCase();
                break;
            case 2:
                newText = ALPHA_PATTERN.matcher(text).replaceAll("");
                break;
            case 3: {
                String upper = text.toUpperCase();
                newText = UPPER_ALNUM_PATTERN.matcher(upper).replaceAll("");
                break;
            }
            case 4:
                newText = DIGITS_PATTERN.matcher(text).replaceAll("");
                break;
            case 5:
                newText = SIGNED_NUMBER_PATTERN.matcher(text).replaceAll("");
                break;
            case 6:
                newText = NUMERIC_SYMBOL_PATTERN.matcher(text).replaceAll("");
                break;
            case 8:
                newText = JAPANESE_PATTERN.matcher(text).replaceAll("");
                break;
            case 9:
                newText = LATIN_PATTERN.matcher(text).replaceAll("");
                break;
            case 11:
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
        if (!enabled || converting || (mode == 1)) return true;
        switch (mode) {
            case 2:
                return !ALPHA_PATTERN.matcher(currentText()).find();
            case 3:
                return !UPPER_ALNUM_PATTERN.matcher(currentText()).find();
            case 4:
                return !DIGITS_PATTERN.matcher(currentText()).find();
            case 5:
                return !SIGNED_NUMBER_PATTERN.matcher(currentText()).find();
            case 6:
                return !NUMERIC_SYMBOL_PATTERN.matcher(currentText()).find();
            case 8:
                return !JAPANESE_PATTERN.matcher(currentText()).find();
            case 9:
                return !LATIN_PATTERN.matcher(currentText()).find();
            case 11:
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
