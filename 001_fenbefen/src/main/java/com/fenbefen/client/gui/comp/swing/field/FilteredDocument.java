/*
 * Plain text document whose edits pass through a WrapFilter installed in the constructor; most
 * methods here only forward settings to that filter. beginBatch and endBatch switch the filter
 * into and out of bypass so the document's own edits, such as the cut in setLimit, are not
 * filtered. When the filterNewlines property is Boolean.TRUE, replace turns newlines into spaces
 * before passing the edit on.
 */
package com.fenbefen.client.gui.comp.swing.field;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilteredDocument extends PlainDocument
{
    public FilteredDocument(ComponentMetrics metrics) {
        super();
        super.setDocumentFilter(new WrapFilter(metrics));
    }

    private WrapFilter getFilter() {
        return (WrapFilter) super.getDocumentFilter();
    }

    public void setCaret(ModalCaret caret) {
        getFilter().setCaret(caret);
    }

    public void setLimit(int limit) {
        // Read before setMaxLength so the comparison uses the limit in force before this call.
        int oldLimit = getFilter().getEffectiveLength();
        getFilter().setMaxLength(limit);
        // Text is cut only when it is longer than the new limit. The batch bypasses the filter so
        // the cut itself isn't filtered.
        if(oldLimit != limit && getLength() > limit) {
            try {
                beginBatch();
                // Keeps the first limit characters: length 30 with limit 20 removes 10
                // starting at offset 20.
                remove(limit, getLength() - limit);
                endBatch();
            } catch (BadLocationException ble) {
                ble.printStackTrace();
            }
        }
    }

    /**
     * Offers the filter the whole current text with the proposed edit; if that text cannot be read
     * the edit is accepted.
     */
    public boolean acceptsInsert(String string, int offset, int length, int insertType) {
        try {
            String existingString = getText(0, getLength());
            return getFilter().checkEdit(existingString, string, offset, length, insertType);
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
        return true;
    }

    public void setOverwrite(boolean overwrite) {
        getFilter().setOverwrite(overwrite);
    }

    public void setAllowedRanges(int[] ranges) {
        getFilter().setLineWidths(ranges);
    }

    public void toggleOverwrite() {
        getFilter().toggleOverwrite();
    }

    public void beginBatch() {
        getFilter().setBypassing(true);
    }

    public void endBatch() {
        getFilter().setBypassing(false);
    }

    public void setConversionListener(InputConversionListener listener) {
        // The listener serves as the filter's transform and also keeps a reference back to this
        // document.
        getFilter().setTransform(listener);
        listener.attachDocument(this);
    }

    public void setEnabled(boolean enabled) {
        getFilter().setLimitWidth(enabled);
    }

    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // Replace newlines with spaces when the filterNewlines property is set
        Object toBoolean = getProperty("filterNewlines");
        // The property is read on every call, so setting it later affects the next edit; "a\nb"
        // becomes "a b" with the same length, so offsets stay valid.
        if (text != null && Boolean.TRUE.equals(toBoolean)) {
            text = text.replaceAll("\n", " ");
        }
        super.replace(offset, length, text, attrs);
    }

    public void setPadToLimit(boolean padToLimit) {
        getFilter().setPadToLimit(padToLimit);
    }
}
