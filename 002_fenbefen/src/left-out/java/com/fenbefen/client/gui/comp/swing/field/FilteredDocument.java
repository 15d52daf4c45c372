package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.gui.comp.FieldFormatter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This PlainDocument acts as a wrapper class to provide input filtering for text fields.
 *
 *
 */
public class FilteredDocument extends PlainDocument {
	
	/**
	 * Constructs a new FilteredDocument.
	 * @param helper	the helper passed to the document filter
	 */
	public FilteredDocument(ColumnCellHelper helper) { 
			
		super();
		// getFilter() casts to MaskedFieldFilter, so replacing this filter with another type
		// breaks every setter below.
		setDocumentFilter(new MaskedFieldFilter(helper));
	}
	
	/**
	 * Retrieves the filter for actually modifying the field string.
	 * @return	the filter for this PlainDocument
	 */
	private MaskedFieldFilter getFilter() {
		return ((MaskedFieldFilter) super.getDocumentFilter());
	}
	
	/**
	 * Passes the caret to the filter.
	 * @param caret	the FilteredField's caret for this document
	 */
	public void setCaret(FocusCaret caret) {
		getFilter().setCaret(caret);
	}
	
	/**
	 * Sets the capacity of this document and truncates the text to it when needed.
	 * @param newCapacity	the length to limit this document
	 */
	public void setLimit(int newCapacity) {
		
		int oldCapacity = getFilter().getCapacity();
		
		getFilter().setMaxLength(newCapacity);
		
		/*
		 * If the capacity changed and the current document length exceeds the new capacity,
		 * truncate the document to the new length.
		 */
		if (oldCapacity != newCapacity && getLength() > newCapacity) {
			
			try {
				// The removal runs with the filter's bypass flag set, and endEdit() clears it
				// again.
				beginEdit();
				remove(newCapacity, getLength() - newCapacity);
				endEdit();
			} catch (BadLocationException ble) {
				ble.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true if the text can be inserted into the document at the given offset.
	 * 
	 * @param text	the test to insert
	 * @param offset	where to insert the new string
	 * @param currentLength	the original length of the field
	 * @param limit	the maximum capacity of the field
	 * 
	 * @return	true if the string could be inserted
	 */
	public boolean canInsert(String text, int offset, int currentLength, int limit) {
		
		try {
		String existingString = getText(0, getLength());
		// The check receives the whole current text, not just the text at the offset.
		return getFilter().validateEdit(existingString, text, offset, currentLength, limit);
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}
		
		// If the text cannot be read, the insert is allowed.
		return true;
	}
	
	/**
	 * Switches the filter between insert and overwrite mode.
	 * @param isInsertMode		true if overwriting is enabled
	 */
	public void setOverwrite(boolean isInsertMode) {
		getFilter().setOverwrite(isInsertMode);
	}
	
	/**
	 * Sets the allowed widths for masks.
	 */
	public void setAllowedRanges(int[] allowedRanges) {
		getFilter().setWidths(allowedRanges);
	}
	
	public void resetFilter() {
		getFilter().toggleOverwrite();
	}
	
	public void beginEdit() {
		getFilter().setBypass(true);
	}
	
	public void endEdit() {
		getFilter().setBypass(false);
	}

	/**
	 * @param	inputFilter	the TextCaseFilter holding the settings for the desired symbol set
	 */
	public void setInputFilter(TextCaseFilter inputFilter) {
		
		getFilter().setMask(inputFilter);
		// The two are linked both ways, so the TextCaseFilter reads and rewrites this document.
		inputFilter.setDocument(this);
	}

	public void setInsertMode(boolean checkValue) {
		getFilter().setCheckValue(checkValue);
	}
	
	/**
	 * When the "filterNewlines" property is set, all new lines in the replacing text are
	 * converted to spaces.
	 */
	@Override
	public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		
		Object newLineFlag = getProperty("filterNewlines");
		
		// Only "\n" is replaced, one space for each. Null text is passed on unchanged. For
		// example, "a\nb" becomes "a b".
		if (text != null && Boolean.TRUE.equals(newLineFlag)) {
			text = text.replaceAll("\n", " ");
		}
		
		super.replace(offset, length, text, attrs);
	}

	public void setStrict(boolean b) {
		getFilter().setPadding(b);
	}

	public void setFormatter(FieldFormatter formatter) {
		getFilter().setFormatter(formatter);
	}

	public void setPattern(String pattern) {
		getFilter().setFormatMask(pattern);
	}

	public void setNormalized(boolean b) {
		getFilter().setFormatOnEdit(b);
	}
}
