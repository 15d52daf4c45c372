/*
 * A Swing DocumentFilter that sends every insert and remove through replace, which reshapes the
 * edit in a fixed order: mask, overwrite, length capacity, value limit, reformatting, space
 * padding, then word wrapping or a plain replace. The wrapping path hands a WrapCommitter to
 * WordWrapper, which reads the pending edit and rewrites the whole document. setCaret must run
 * before setOverwrite, setPadding, toggleOverwrite, or any edit that moves the caret, since those
 * dereference it. setWidths switches both replace and validateEdit to line-based wrapping.
 */
package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.FieldFormatter;

import java.util.logging.Level;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Segment;

/**
 * Intercepts text changes to field. Filters changes for wrapping,
 * limit length, overwrite and mask cases. 
 *
 */
public class MaskedFieldFilter extends DocumentFilter {

    /**
     * A WrapTarget that also writes the wrapped text and caret position into the document once
     * wrapping has finished.
     */
    private interface WrapCommitter extends WordWrapper.WrapTarget {
        public void commit();
    }

    /**
     * Used only while checksValue is on, to compare the value of the edited text with the current
     * value.
     */
    private final ColumnCellHelper evaluator;

    //holds the maximum number of characters
    private int maxLength;
    /**
     * When on, edits are padded with spaces up to maxLength and overwrite stays on (see setPadding
     * and toggleOverwrite).
     */
    private boolean padding;
    // holds the formatter for this field, if any
    private FieldFormatter formatter;
    private final WordWrapper wrapper;
    /**
     * When true, replace passes every edit straight to the document and skips all filtering.
     */
    private boolean bypass;
    private boolean overwrite;
    //whether inserts are trimmed so the evaluated value does not exceed the current one
    private boolean checksValue;
    /**
     * Applied first in both replace and validateEdit, and made active after each filtered replace.
     */
    private TextCaseFilter mask;
    private FocusCaret caret;
    
    public MaskedFieldFilter(ColumnCellHelper evaluator) {
            this.wrapper = new WordWrapper();
            this.bypass = false;
            this.overwrite = false;
            this.checksValue = false;
            this.padding = false;
            this.maxLength = 0;
            this.mask = null;
            this.formatter = null;
            this.caret = null;
        this.evaluator = evaluator;
    }
    
    /**
     * Routed through replace with length 0, so inserts follow the same filtering as replacements.
     */
    public void insertString(DocumentFilter.FilterBypass fb, int offset, String string,
                             AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, string, attr);
    }
    
    /**
     * Returns true if the edited text fits in the field.
     */
    public boolean validateEdit(String oldString, String newString, int offset, int oldLength, int newLength) {
        // The absolute difference of the two lengths, so growing and shrinking edits look alike;
        // oldLength 2 and newLength 5 give 3.
        int deltaLength;
        if (oldLength < newLength) {
            deltaLength = newLength - oldLength;
        } else {
            deltaLength = oldLength - newLength;
        }
        if (mask != null) {
            mask.detectMode(deltaLength, newString);
            newString = mask.filterText(newString);
        }
        // With widths set, fit is decided by the wrapper. A BadLocationException falls through to
        // the plain length check.
        if (wrapper.hasWidths()) {
            try {
                return wrapper.wrapText(new StringTextSource(oldString, newString, offset, deltaLength));
            } catch (BadLocationException ex) {
                ex.printStackTrace();
            }
        }
        // For example, old text of 8 characters, delta 0 and 2 new characters give 10, which
        // passes when maxLength is 10.
        return (oldString.length() - deltaLength + newString.length() <= maxLength);
    }

    public void replace(DocumentFilter.FilterBypass fb, int offset, int length,
                        String texti, AttributeSet attr) throws BadLocationException {
        // Stays -1, meaning the caret is not moved here, unless formatting or padding computes a
        // position.
        int dotToSet = -1;
        if(bypass) {
            super.replace(fb, offset, length, texti, attr);
            return;
        }
        
        if (mask != null) {
            mask.detectMode(length, texti);
            texti = mask.filterText(texti);
        }
        
        // Overwrite only affects pure inserts before the end of the document, and replaces as many
        // characters as are typed, clipped at the end. A 5-character document with "abc" typed at
        // offset 3 replaces 2 characters.
        final boolean overwriting = length == 0 && overwrite && offset < fb.getDocument().getLength();
        if(overwriting) {
            length = Math.min(texti.length(), fb.getDocument().getLength() - offset);
        }
        
        // Free room plus the characters being replaced. Capacity 10, document length 8, length 1
        // and "abcd" give min(3, 4) = 3, so "abc" is inserted.
        int insertCount = Math.min(getCapacity() -
                fb.getDocument().getLength() + length, texti.length());
        String s2;
        if (insertCount > 0) {
            s2 = texti.substring(0, insertCount);
        }
        else {
            s2 = "";
        }
        
        // The candidate text is the kept text with the insertion appended. One character at a time
        // is dropped from the end of both until the value no longer exceeds the current one or the
        // insertion is empty.
        if (checksValue) {
            double currentVal = evaluator.getCurrentValue();
            String docString = fb.getDocument().getText(0, fb.getDocument().getLength());
            StringBuffer sb = new StringBuffer(maxLength);
            sb.append(docString.substring(0, offset));
            if (offset + length < fb.getDocument().getLength()) {
                sb.append(docString.substring(offset + length, fb.getDocument().getLength()));
            }
            sb.append(s2);
            double newVal = evaluator.getValue(sb.toString());
            if (newVal > currentVal) {
                StringBuffer trimmedInsert = new StringBuffer(s2);
                while (newVal > currentVal && trimmedInsert.length() > 0){
                    sb.deleteCharAt(sb.length() - 1);
                    trimmedInsert.deleteCharAt(trimmedInsert.length() - 1);
                    newVal = evaluator.getValue(sb.toString());
                }
                s2 = trimmedInsert.toString();
            }
        }

        // After trimming, an overwrite replaces only as many characters as remain to be inserted,
        // so no extra text is deleted.
        if (overwriting) {
            length = Math.min(s2.length(), length);
        }
        
        int finalLocation = offset;
        
        // Formats the complete edited text and clears the document, so the formatted result
        // replaces everything from 0. The caret keeps its distance from the end: old "1234",
        // offset 2, insert "5" gives sLength 2; a formatted "12,534" puts the dot at 4, just after
        // the 5.
        if (formatter != null && formatter.isFieldFormatOnEdit()) {
            String oldString = fb.getDocument().getText(0, fb.getDocument().getLength());
            String newS1 = oldString.substring(0, offset);
            String newS2 = oldString.substring(offset + length, oldString.length());
            String combined = newS1 + s2 + newS2;
            String formatted = formatter.filter(combined);
            int sLength = oldString.length() - length - offset;
            dotToSet = formatted.length() - sLength;
            super.remove(fb, 0, fb.getDocument().getLength());
            s2 = formatted;
            length = 0;
            finalLocation = 0;
        }
        
        // padCount is maxLength minus the resulting length. When positive, the replacement
        // swallows the rest of the document and adds spaces, and length grows to cover that tail.
        // Document "ab" with "c" inserted at 2 and maxLength 6 gives "c" plus 3 spaces, with the
        // dot at 3.
        if (padding && maxLength > 0) {
            int padCount = maxLength - (fb.getDocument().getLength() + s2.length() - length);
            if (padCount > 0) {
                dotToSet = finalLocation + s2.length();

                StringBuffer sb = new StringBuffer(maxLength);
                sb.append(s2);
                int remainingLocation = finalLocation + length;
                int remainingLength = fb.getDocument().getLength() - remainingLocation;
                sb.append(fb.getDocument().getText(remainingLocation, remainingLength));
                length += remainingLength;

                for (int i = 0; i < padCount; i++) {
                    sb.append(" ");
                }
                s2 = sb.toString();
            }
        }

        final String finalText = s2;
        final int finalLength = length;
        final AttributeSet finalAttrs = attr;
        final int finalOffset = offset;
        
        // Feeds the wrapper the current document and the pending replacement, then holds its
        // output until commit.
        WrapCommitter wrapTarget = new WrapCommitter() {
            int dot = 0;
            String text = "";

            public int getOffset() {
                return finalOffset;
            }

            public void readText(int offs, int len, Segment s) {
                try {
                    fb.getDocument().getText(offs, len, s);
                } catch (BadLocationException ex) {
                    Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "Error setting host wrapped text.");
                    ex.printStackTrace();
                }
            }

            public String getReplacement() {
                return finalText;
            }

            public int getReplaceLength() {
                return finalLength;
            }

            public int getDocLength() {
                return fb.getDocument().getLength();
            }

            public void setDot(int i) {
                dot = i;
            }

            public void setText(String wrapped) {
                text = wrapped;
            }

            // Replaces the entire document through the superclass, so the filter is not
            // re-entered, then places the caret where the wrapper left it.
            public void commit() {
                try {
                    // call super.replace so text can be placed even though we are filtering
                    MaskedFieldFilter.super.replace(fb, 0, getDocLength(), text, finalAttrs);
                } catch (BadLocationException ex) {
                    Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "Error setting host wrapped text.");
                    ex.printStackTrace();
                }
                caret.setDot(dot);
            }
        };
        
        // commit runs whatever wrapText returns, so text cut off at the last line is still
        // written.
        if (wrapper.hasWidths()) {
            wrapper.wrapText(wrapTarget);
            wrapTarget.commit();
        }
        else {
            // call super.replace so text can be placed even though we are filtering
            super.replace(fb, finalLocation, finalLength, finalText, attr);
            if (dotToSet != -1) {
                caret.setDot(dotToSet);
            }
        }
        // Reached on every filtered replace; the bypass path returns before this point.
        if (mask != null) {
            mask.setActive(true);
        }
    }
    
    public void setCaret(FocusCaret caret) {
        this.caret = caret;
    }
    
    public void setMask(TextCaseFilter mask) {
        this.mask = mask;
    }

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    /**
     * Sets the current overwrite mode for the caret
     * and changes the caret shape.
     */
    public void setOverwrite(boolean b) {
        // caret must already be set, or this line throws.
        overwrite = b;
        caret.setCustomPaint(overwrite);
    }
    
    public void setCheckValue(boolean b) {
        checksValue = b;
    }
    
    public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
    }

    public int getCapacity() {
            // maxLength plus the index of the last wrapped line, leaving room for each line break.
            // With 3 widths and maxLength 30 the capacity is 32.
            int capacity = maxLength;
            if (wrapper != null) {
                    capacity += wrapper.getLastLine();
            }
            return capacity;
    }

    public void toggleOverwrite() {
        // While padding is on, overwrite stays on.
        if(padding) return;
        overwrite = !overwrite;
        caret.setCustomPaint(overwrite);
        caret.repaintCaret();
    }
    
    public void setFormatter(FieldFormatter formatter) {
        this.formatter = formatter;
    }
    
    /**
     * This setter and setFormatOnEdit do nothing until setFormatter has been called.
     */
    public void setFormatMask(String mask) {
        if(formatter != null) {
            formatter.setFieldFormatMask(mask);
        }
    }
    
    public void setFormatOnEdit(boolean formatOnEditTrue) {
        if(formatter != null) {
            formatter.setFieldFormatOnEdit(formatOnEditTrue);
        }
    }

    public void setWidths(int[] widths) {
        wrapper.setWidths(widths);
    }

    public void remove(DocumentFilter.FilterBypass registerForUndo, int offset, int length)
        throws BadLocationException {
        // Deletions become replacements with empty text and null attributes, so they also pass
        // through overwrite, padding, formatting and wrapping.
        replace(registerForUndo, offset, length, "", null);	
    }
    
    public void setPadding(boolean b) {
        padding = b;
        // Turning padding on forces overwrite on; turning it off leaves overwrite as it was.
        setOverwrite(overwrite || b);
    }
}
