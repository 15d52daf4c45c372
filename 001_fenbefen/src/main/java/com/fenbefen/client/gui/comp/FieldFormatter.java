/*
 * Formats a field's text according to a mask of the form "[input]output". The bracketed part
 * decides whether the text is read as a date, a time or a number, and the part after ']' is the
 * output mask. filter tries the date reading first, falls back to time when the bracket holds no
 * date, and falls back to numbers when it holds no time. An invalid mask, or a parsed value that
 * fails isValid, returns the input unchanged. Each helper is rebuilt inside filter from the
 * current settings, so setters take effect on the next call.
 */
package com.fenbefen.client.gui.comp;

public class FieldFormatter implements IFieldFormatter {
	
	private String[] monthNames;
	private String[] shortMonthNames;
	private String[] dayNames;
	private String[] shortDayNames;
	private String timeAmConstant;
	private String timePmConstant;
	private boolean fieldFormatOnEdit = false;
	/**
	 * Expected to hold "[input]output", for example "[dd/mm/yyyy]dd.mm.yy".
	 */
	private String fieldFormatMask = "" ;
	
	/**
	 * When set, numbers take the advanced path, and clearPanelField and displayZeroValues are
	 * passed to the helper; those two flags are read only there.
	 */
	private boolean advancedFieldFormat = false;
	private boolean clearPanelField = false;
	private boolean displayZeroValues = false;
	
	private DateFormatHelper dateHelper = null;
	private TimeFormatHelper timeHelper  = null;
	private NumberFormatHelper numberHelper = null;
	
	
	
	public FieldFormatter(String formatMask, boolean fieldFormatOnEdit) {
		this.fieldFormatMask = formatMask;
		this.fieldFormatOnEdit = fieldFormatOnEdit;
	};
	
	/**
	 * @return Returns the fieldFormatOnEdit.
	 */
	public boolean isFieldFormatOnEdit() {
		return fieldFormatOnEdit;
	}
	/**
	 * @param fieldFormatOnEdit The fieldFormatOnEdit to set.
	 */
	public void setFieldFormatOnEdit(boolean fieldFormatOnEdit) {
		this.fieldFormatOnEdit = fieldFormatOnEdit;
	}
	/**
	 * @return Returns the fieldFormatMask.
	 */
	public String getFieldFormatMask() {
		return fieldFormatMask;
	}
	/**
	 * @param fieldFormatMask The fieldFormatMask to set.
	 */
	public void setFieldFormatMask(String fieldFormatMask) {
		this.fieldFormatMask = fieldFormatMask;
	}
		
	/**
	 * @return Returns the advancedFieldFormat.
	 */
	public boolean advancedFieldFormat() {
		return advancedFieldFormat;
	}
	/**
	 * @param advancedFieldFormat The advancedFieldFormat to set.
	 */
	public void setAdvancedFieldFormat(boolean advancedFieldFormat) {
		this.advancedFieldFormat = advancedFieldFormat;
	}
	
	/**
	 * Returns the text after the first ']', or the whole mask when there is none;
	 * "[dd/mm/yyyy]dd.mm.yy" gives "dd.mm.yy".
	 */
	private String getFormatBody() {
		int bracketIndex = fieldFormatMask.indexOf(']');
		if (bracketIndex == -1)
			return fieldFormatMask;
		return fieldFormatMask.substring(bracketIndex + 1, fieldFormatMask.length());
	}
	
	/**
	 * Returns "" when either bracket is missing or ']' comes first. An empty string makes
	 * parseFormatType return NONE, which sends filter on to the time check.
	 */
	private String getBracketContent() {
		int openBracket = fieldFormatMask.indexOf('[');
		int close = fieldFormatMask.indexOf(']');
		if (openBracket == -1 || close == -1 || openBracket > close)
			return "";
		return fieldFormatMask.substring(openBracket + 1, close);
	}
	
	private String formatNumber(IFormat formatObj) {
		return numberHelper.applyFormat(formatObj, getFormatBody());	
	}
	
	private String formatNumberAdvanced(IFormat formatObj) {	
		return numberHelper.applyAdvancedFormat(formatObj, getFormatBody(), false, false, false);
	}
	
	private int getDateFormatType() {
		// Quoted text is not skipped and weekday letters are not removed, so "dddd" in the bracket
		// counts as the day part.
		return dateHelper.parseFormatType(getBracketContent(), false, false);
	}
	
	private IFormat parseDateInput(String text, int dateFormatType) {
		return dateHelper.parseInputString(text, dateFormatType);
	}
	
	private String formatDate(IFormat formatObj) {
		return dateHelper.applyFormat(formatObj, getFormatBody());
	}

	private String formatTime(IFormat formatObj) {
		return timeHelper.applyFormat(formatObj, getFormatBody());
	}

	private int getTimeFormatType() {
		return timeHelper.parseFormatType(getBracketContent(), false);
	}
	
	private IFormat parseTimeInput(String text, int timeFormatType) {
		return timeHelper.parseInputString(text, timeFormatType);
	}
	
	public String filter(String inputString) {
		
		// Built here so that name arrays set after construction are used.
		dateHelper = new DateFormatHelper(monthNames, shortMonthNames, dayNames, shortDayNames);
		int dateFormatType = getDateFormatType();
		
		switch (dateFormatType) {
			case DATE_FORMAT_TYPE_INVALID:
				return inputString; // Wrong format
			case DATE_FORMAT_TYPE_NONE:
			case DATE_FORMAT_TYPE_NO_DATE:
				// Check if it is a time or number field
				timeHelper = new TimeFormatHelper(timeAmConstant, timePmConstant);
				int timeFormatType = getTimeFormatType();
				
				switch (timeFormatType) {
					case TIME_FORMAT_TYPE_INVALID:
						return inputString; // Wrong format
					// NO_TIME falls through to the number handling, the same as NONE.
					case TIME_FORMAT_TYPE_NO_TIME:
						// Numeric value
					case TIME_FORMAT_TYPE_NONE:
						// The number path parses the raw input with 0 as the second argument. With
						// advancedFieldFormat on, the two flags are pushed into the helper before
						// formatting.
						numberHelper = new NumberFormatHelper(advancedFieldFormat); // Initialize
						NumberFormatHelper.ParsedFormat parsedObj = numberHelper.parseInputString(inputString, 0);

						if (advancedFieldFormat) {
							numberHelper.setIsClearPanelField(clearPanelField);
							numberHelper.setIsDisplayZeroValues(displayZeroValues);
							return formatNumberAdvanced(parsedObj);
						}
						return formatNumber(parsedObj);
					default:
						IFormat timeObj = parseTimeInput(inputString, timeFormatType);
						if (timeObj.isValid())
							return formatTime(timeObj);
						return inputString;
				}
			default:
				// dateObj holds a zero-based month, which formatDate expects.
				IFormat dateObj = parseDateInput(inputString, dateFormatType);
				if (dateObj.isValid())
					return formatDate(dateObj);
				return inputString;
		}
	}
	
	/**
	 * @param monthNames The monthNames to set.
	 */
	public void setMonthNames(String[] monthNames) {
		this.monthNames = monthNames;
	}
	/**
	 * @param shortMonthNames The shortMonthNames to set.
	 */
	public void setShortMonthNames(String[] shortMonthNames) {
		this.shortMonthNames = shortMonthNames;
	}
	/**
	 * @param dayNames The dayNames to set.
	 */
	public void setDayNames(String[] dayNames) {
		this.dayNames = dayNames;
	}
	/**
	 * @param shortDayNames The shortDayNames to set.
	 */
	public void setShortDayNames(String[] shortDayNames) {
		this.shortDayNames = shortDayNames;
	}
	/**
	 * @param timeAmConstant The timeAmConstant to set.
	 */
	public void setTimeAmConstant(String timeAmConstant) {
		this.timeAmConstant = timeAmConstant;
	}
	/**
	 * @param timePmConstant The timePmConstant to set.
	 */
	public void setTimePmConstant(String timePmConstant) {
		this.timePmConstant = timePmConstant;
	}
	
	public void setIsClearPanelField(boolean isClearPanelField) {
		this.clearPanelField = isClearPanelField;
	}
	public void setIsDisplayZeroValues(boolean isDisplayZeroValues) {
		this.displayZeroValues = isDisplayZeroValues;
	}
	
	
	/**
	 * Holds the two advanced-format flags as a pair. These are separate from the outer fields of
	 * the same names, which are set by setIsClearPanelField and setIsDisplayZeroValues.
	 */
	public class AdvancedFieldFormat {
		private boolean clearPanelField = false;
		private boolean displayZeroValues = false;

		public AdvancedFieldFormat (boolean clearPanelField, boolean displayZeroValues) {
			this.clearPanelField = clearPanelField;
			this.displayZeroValues = displayZeroValues;
		}

		/**
		 * @return Returns the clearPanelField.
		 */
		public boolean isClearPanelField() {
			return clearPanelField;
		}

		/**
		 * @return Returns the displayZeroValues.
		 */
		public boolean isDisplayZeroValues() {
			return displayZeroValues;
		}

	}
	
}
