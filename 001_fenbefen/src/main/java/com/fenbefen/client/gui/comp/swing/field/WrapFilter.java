/*
 * Document filter that reshapes insertions and removals before they reach the document.
 * insertString and remove both go through replace, which runs the optional input conversion and
 * applies overwrite. It then trims the insertion to the length limit and, if enabled, to the
 * measured pixel width, and pads with spaces to the limit. With line widths set it rewraps the
 * whole document through WordWrapper and moves the caret; otherwise it does the plain replacement.
 * checkEdit answers the length or wrap question for an edit given as strings.
 */
package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.core.util.logging.Log;

import java.util.logging.Level;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Segment;

public class WrapFilter extends DocumentFilter {

    private final WordWrapper wrapper;

    private final ComponentMetrics measure;

    /**
     * When true, replace passes edits straight through with none of its processing.
     */
    private boolean bypassing = false;

    private boolean overwrite = false;

    private boolean limitWidth = false;

    private boolean padToLimit = false;

    /**
     * At its default of 0 with no line widths, replace cuts every insertion to empty.
     */
    private int maxLength = 0;

    private InputConversionListener transform = null;

    /**
     * Must be set before setOverwrite, setPadToLimit, toggleOverwrite or any replace that moves
     * the caret.
     */
    private ModalCaret caret = null;

    public WrapFilter(ComponentMetrics measure) {
        wrapper = new WordWrapper();

        this.measure = measure;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, final String string, final AttributeSet attr)
            throws BadLocationException {
        replace(fb, offset, 0, string, attr);
    }

    /**
     * Predicts whether replacing the source range of currentText with replacementText would be
     * accepted; the range may be given in either order. It also updates the transform's state.
     * Example with maxLength 4 and no widths: abc, range 1 to 2, replacement xy gives 3 - 1 + 2 =
     * 4, so true.
     */
    public boolean checkEdit(final String currentText, String replacementText, final int destinationPosition,
            final int sourceStart, final int sourceEnd) {

        final int replacedLength;
        if (sourceStart < sourceEnd) {
            replacedLength = sourceEnd - sourceStart;
        } else {
            replacedLength = sourceStart - sourceEnd;
        }

        if (transform != null) {
            transform.updateState(replacedLength, replacementText);
            replacementText = transform.convertText(replacementText);
        }

        if (wrapper.hasLineWidths()) {
            try {
                return wrapper.wrapText(new TextSegment(currentText, replacementText, destinationPosition,
                        replacedLength));
            } catch (BadLocationException ex) {
                ex.printStackTrace();
            }
        }

        return !((currentText.length() - replacedLength + replacementText.length()) > maxLength);
    }

    @Override
    public void replace(final FilterBypass bypass, int offset, int length, String text, final AttributeSet attributes)
            throws BadLocationException {
        int newDot = -1;
        if (bypassing) {
            super.replace(bypass, offset, length, text, attributes);
            return;
        }

        if (transform != null) {
            transform.updateState(length, text);
            text = transform.convertText(text);
        }

        // Overwrite applies only to a pure insertion before the end and replaces as many
        // characters as are typed, up to the end. Example: length 5, offset 3, text abcd replaces
        // 2.
        final boolean overwriting = length == 0 && overwrite && offset < bypass.getDocument().getLength();
        if (overwriting) {
            length = Math.min(text.length(), bypass.getDocument().getLength() - offset);
        }

        // Room left once the replaced range is gone. Example: maxLength 10 and three line widths
        // give 12; with 11 characters and nothing replaced, only x of xyz is kept.
        int preferredLength = Math.min(getEffectiveLength() - (bypass.getDocument().getLength() - length), text
                .length());

        String insertString;
        if (preferredLength > 0) {
            insertString = text.substring(0, preferredLength);
        } else {
            insertString = "";
        }

        if (limitWidth) {

            double availableWidth = measure.availableWidth();

            String currentText = bypass.getDocument().getText(0, bypass.getDocument().getLength());

            StringBuffer substituted = new StringBuffer(maxLength);

            // Width is measured on the document without the replaced range, with the insertion
            // appended at the end rather than at offset.
            substituted.append(currentText.substring(0, offset));
            if (offset + length < bypass.getDocument().getLength()) {
                substituted.append(currentText.substring(offset + length, bypass.getDocument().getLength()));
            }

            substituted.append(insertString);

            double replacementLength = measure.stringWidth(substituted.toString());

            if (replacementLength > availableWidth) {
                StringBuffer capped = new StringBuffer(insertString);

                // Cuts characters from the end of the insertion until the width fits or nothing is
                // left.
                while (replacementLength > availableWidth && capped.length() > 0) {
                    substituted.deleteCharAt(substituted.length() - 1);
                    capped.deleteCharAt(capped.length() - 1);

                    replacementLength = measure.stringWidth(substituted.toString());
                }

                insertString = capped.toString();
            }
        }

        if (overwriting) {
            // If the width check shortened the insertion, overwrite replaces only that many
            // characters.
            length = Math.min(insertString.length(), length);
        }

        if (padToLimit && maxLength > 0) {
            // Padding extends the replacement to the document's end. Example: maxLength 8,
            // document ab, inserting c at 2 gives pad 5; c plus five spaces replaces from 2 to the
            // end, and the caret goes to 3.
            int pad = this.maxLength - (bypass.getDocument().getLength() + insertString.length() - length);

            if (pad > 0) {
                newDot = offset + insertString.length();

                StringBuffer padded = new StringBuffer(maxLength);
                padded.append(insertString);

                int eofOffset = offset + length;
                int eofLength = bypass.getDocument().getLength() - eofOffset;
                padded.append(bypass.getDocument().getText(eofOffset, eofLength));

                length += eofLength;

                for (int i = 0; i < pad; i++) {
                    padded.append(" ");
                }

                insertString = padded.toString();
            }
        }

        final String finalText = insertString;
        final int finalLength = length;

        // applyWrap writes the wrapped result over the whole document through the parent replace,
        // which skips this filter's processing, then moves the caret.
        final ReplaceContext context = new ReplaceContext() {

            int dot = 0;

            String result = "";

            public int getOffset() {
                return offset;
            }

            // The second argument is a length, as Document.getText takes it; errors are logged,
            // not thrown.
            public void getSegment(int start, int end, Segment s) {
                try {
                    bypass.getDocument().getText(start, end, s);
                } catch (BadLocationException ex) {
                    Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE,
                            "Error setting host wrapped text.");
                    ex.printStackTrace();
                }
            }

            public String getInsertedText() {
                return finalText;
            }

            public int getReplacedLength() {
                return finalLength;
            }

            public int getDocumentLength() {

                return bypass.getDocument().getLength();
            }

            public void setCaret(int position) {
                dot = position;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public void applyWrap() {
                try {
                    WrapFilter.super.replace(bypass, 0, getDocumentLength(), result, attributes);
                } catch (BadLocationException ex) {
                    Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE,
                            "Error setting host wrapped text.");
                    ex.printStackTrace();
                }

                caret.setDot(dot);
            }

        };

        // The wrapped result is applied whether or not wrapText reported that it fitted.
        if (wrapper.hasLineWidths()) {
            wrapper.wrapText(context);
            context.applyWrap();
        } else {
            super.replace(bypass, offset, length, insertString, attributes);

            // Only padding sets newDot, keeping the caret after the typed text rather than after
            // the spaces.
            if (newDot != -1) {
                caret.setDot(newDot);
            }
        }

        if (transform != null) {
            transform.setEnabled(true);
        }
    }

    public void setCaret(ModalCaret caret) {
        this.caret = caret;
    }

    public void setTransform(InputConversionListener transform) {
        this.transform = transform;
    }

    public void setBypassing(boolean activate) {
        bypassing = activate;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;

        caret.setCustomPaint(overwrite);
    }

    public void setLimitWidth(boolean limitWidth) {
        this.limitWidth = limitWidth;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Maximum length plus the line breaks wrapping may add. Example: maxLength 20 with two line
     * widths gives 21.
     */
    public int getEffectiveLength() {

        int length = maxLength;

        if (wrapper != null) {
            length += wrapper.getLastLine();
        }

        return length;
    }

    /**
     * Padded fields always stay in overwrite mode. setCaret must have been called first.
     */
    public void toggleOverwrite() {

        if (padToLimit)
            return;

        overwrite = !overwrite;

        caret.setCustomPaint(overwrite);

        caret.refreshCaret();
    }

    public void setLineWidths(int[] stepLengths) {
        wrapper.setLineWidths(stepLengths);
    }

    @Override
    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {

        replace(fb, offset, length, "", null);
    }

    public void setPadToLimit(boolean b) {
        padToLimit = b;

        // Padding turns overwrite on. Turning padding off leaves overwrite as it was.
        setOverwrite(overwrite || padToLimit);
    }

    /**
     * Adds the step that commits a wrap result, called by replace after wrapText.
     */
    private static interface ReplaceContext extends WordWrapper.WrapContext {
        void applyWrap();
    }

}
