package com.fenbefen.client.gui.comp;

/**
 * Helper to support formatted numbers.
 */
public class NumberFormatHelper implements IFieldFormatter {

	/**
	 * When true, zeros after a separator are kept as digits and a minus only sets the negative
	 * flag. When false, zeros before the first nonzero digit are dropped, and a minus is appended
	 * to the digits.
	 */
	private boolean displayZeroValues = false;

	public NumberFormatHelper(boolean isDisplayZeroValues) {
		displayZeroValues = isDisplayZeroValues;
	}

	/**
	 * @return formatted string from the specified string
	 * @param format format for string
	 * @param string input string
	 */
	protected String applyFormat(IFormat format, String string) {
		// Only a ParsedFormat carries the value's digits. Any other IFormat gives an empty string.
		if (!(format instanceof ParsedFormat)) return "";

		ParsedFormat parsedFormat = (ParsedFormat)format;
		String valueDigits = parsedFormat.digits;

		// An empty format string yields the plain digits.
		if (string.length() == 0)
			return valueDigits;
			
		// Counts the '0' and '#' placeholders in the pattern. This number counts down as
		// placeholders are consumed.
		int formatDigitCounter = 0;
		boolean isQuotedChar = false;
		char[] chars = string.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			char chr = chars[index];
			switch (chr) {
				case '\'':
					isQuotedChar = !isQuotedChar;
					break;
				case '0':
				case '#':
					if (!isQuotedChar)
						formatDigitCounter++;
			}
		}
					
		char[] digits = null;
		boolean isNegativeFormat = false;	
		int digitCounter = 0;
		int maxFreeDigits = 0;

		/*
		 * Format the string according to a given format pattern
		 *
		 * 1.count  the digits,
		 * 2.check on negative values
		 */

		chars = valueDigits.toCharArray();
		// Counts the value's digits and notes a '-' sign. A trailing '-' adds no digit, but it
		// makes the pattern's '-' and 'CR' print.
		for (int index = 0; index < chars.length; index++) {
			char chr = chars[index];
			if (Character.isDigit(chr))
				digitCounter++;
			else if (chr == '-')
				isNegativeFormat = true;
		}
		digits = chars.clone ();
		maxFreeDigits = digitCounter;

		StringBuffer buffer = new StringBuffer();
		boolean isEscape = false;					// escaped char found
		// The three branches below compare the digits still free with the placeholders left.
		int freeDigits = digitCounter;	// number of digits still free to set
		String decimalSeparator = "";		// store or reset groupseparator
		boolean isOutput = false;

		chars = string.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			char chr = chars[index];
			// A quote toggles literal mode. The quotes themselves are not written.
			if (chr == '\'') {
				isEscape = !isEscape;
				continue;
			}
		
			if (isEscape) {
				buffer.append(chr);
				continue;
			}
		
			switch (chr) {
			
				// set number into formatted expression buffer:

				case '#':
				case '0':
					// The counts are equal, so each remaining placeholder takes one digit from the
					// left. For value "12345" and pattern "#,##0", the first '#' writes "12", and
					// then ',', '3', '4' and '5' follow, giving "12,345".
					if (freeDigits == formatDigitCounter) {
						if (!isOutput && decimalSeparator.length() > 0) {
							buffer.append(decimalSeparator);
						}					
						buffer.append(digits [maxFreeDigits - freeDigits]);
						freeDigits -= 1;
						isOutput = true;
					} else if (freeDigits < formatDigitCounter) {
						// There are more placeholders than digits. A '0' pads with a zero, and a
						// '#' writes nothing, but it adds a blank to any held-back separator.
						if (chr == '0') {
							if (!isOutput && decimalSeparator.length() > 0) {
								buffer.append (decimalSeparator);
							}					
							buffer.append('0');	// fill with zeros from the left side
							isOutput = true;
						} else {
							if (decimalSeparator.length() > 0)
								decimalSeparator = decimalSeparator + ' ';
						}
					} else {
						// There are more digits than placeholders, so the first placeholder takes
						// all the surplus. With 5 digits and 4 placeholders, that is digits 0 and
						// 1.
						if (!isOutput && decimalSeparator.length() > 0) {
							buffer.append(decimalSeparator);
						}
						buffer.append(digits, 0, freeDigits - formatDigitCounter + 1);
						freeDigits = formatDigitCounter - 1;
						isOutput = true;
					}
					formatDigitCounter -= 1;
					break;

				// underscore is shown as blank:

				case '_':
					buffer.append(' ');
					break;

				// leading minus:

				case '-':
					// The pattern's '-' prints only for a negative value. Otherwise it becomes a
					// blank, which keeps the width the same.
					if (isNegativeFormat)
					{
						buffer.append ('-');
					} else {
						buffer.append(' ');
					}
					break;

				// separators:

				case '.':
				case ',':
					// A separator is written only after some digit has been output. For value "5"
					// and pattern "#,##0", the comma is dropped.
					if ( isOutput )
					{
						buffer.append (chr);
					}
					// A doubled separator is written once. If no digit has been output yet, it is
					// held back and written before the first digit.
					if (index + 1 < string.length() && (string.charAt(index+1) == '.' || string.charAt(index+1) == ',')) {
						if (!isOutput)
							decimalSeparator = decimalSeparator + chr;					// store group separator
						index += 1;						// step over but display only one separator
					}
					break;

				// trailing CR:

				case 'C':
					// "CR" prints only for negative values and is dropped otherwise. A lone 'C' is
					// copied as it is.
					if (index + 1 < string.length() && string.charAt(index+1) == 'R') {
						if (isNegativeFormat)
							buffer.append ("CR");
						index += 1;						// step over
					} else
						buffer.append(chr);
					break;

				default:
					buffer.append(chr);
					break;
			}						
		}			
		return buffer.toString();
	}
	
	/**
	 * @return parsed format for the specified string
	 * @param string input string
	 * @param fixPoint not used
	 */
	protected ParsedFormat parseInputString(String string, int fixPoint) {

		ParsedFormat parsedFormat = new ParsedFormat();
		StringBuffer buffer = new StringBuffer();
		// Tracks zeros kept at the start of the digits, so a later second separator can strip
		// them.
		boolean isZeroFirst = false;
		boolean isDecimalSign = true;
		int leadingZeros = 0;

		parsedFormat.fractionDigits = 0;
		parsedFormat.integerDigits = 0;

		char[] chars = string.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			char chr = chars[index];
			switch (chr) {
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					if (parsedFormat.decimalPosition != -1)
						parsedFormat.fractionDigits++;
					else
						parsedFormat.integerDigits++;
					buffer.append(chr);
					isZeroFirst = false;
					break;
				case '0':
					// Leading zeros are dropped unless zero values are displayed and a separator
					// has already been seen. With displayZeroValues, "0.05" gives digits "05" with
					// 2 fraction digits. Without it, the result is "5" with 1 fraction digit.
					if (buffer.length() == 0) {
						if (!displayZeroValues || parsedFormat.decimalPosition == -1) break;
						isZeroFirst = true;
					}
					if (parsedFormat.decimalPosition != -1)
						parsedFormat.fractionDigits++;
					else
						parsedFormat.integerDigits++;
					buffer.append(chr);
					if (isZeroFirst) leadingZeros++;
					break;
				case ',':
				case '.':
				  	isDecimalSign = (chr == '.');
				  	// A second separator means the earlier one was grouping. "1,234.5" gives
				  	// digits "12345" with 4 integer digits and 1 fraction digit.
				  	if (parsedFormat.decimalPosition != -1) {
				  		// Multiple decimal signs
				  		// Set all fraction digits to integers and ignore leading zero's
				  		// (no leading zero's in the digit buffer)
				  		parsedFormat.integerDigits += parsedFormat.fractionDigits;
				  		parsedFormat.fractionDigits = 0;
				  		// Remove leading zero's
				  		if (leadingZeros > 0) {
				  			buffer = buffer.delete(0,leadingZeros);
				  			isZeroFirst = false;
				  			leadingZeros = 0;
				  		    }
				  	}
					// The index refers to the input string. The last separator wins.
					parsedFormat.decimalPosition = index;
					break;
				case '-':
					parsedFormat.negative = true;
					break;
				default:
					break;
			}
		}

 		// With zero display on, an empty digit buffer clears the sign, so zero never shows as
 		// negative.
 		if (displayZeroValues) {
 			if (buffer.length() == 0)
 				parsedFormat.negative = false;
 		} else if (parsedFormat.negative) {
 			buffer.append ('-');
 		}

 		// The last separator decides the style: ',' means comma decimals with '.' grouping.
 		if (!isDecimalSign) {
 			parsedFormat.decimalSeparator = ',';
 			parsedFormat.groupSeparator = '.';
 		}
 		
		parsedFormat.digits = buffer.toString();
		
		return parsedFormat;
	}
	
	/**
	 * Apply advanced formatting for the specified field.
	 */
	protected String applyAdvancedFormat(IFormat format,
								           String string,
								           boolean isDecimalSeparator,
								           boolean isGroupSeparator,
								           boolean blankForZeroValues) {
		
		StringBuffer buffer = new StringBuffer(string);
		// The format must be a ParsedFormat, or the cast fails.
		ParsedFormat parsedFormat = (ParsedFormat)format;
		// Here the string is the pattern. It is parsed for its placeholder counts on each side of
		// the separator.
		ParsedFormat parsedPattern = parseFormatPattern(string);
		
		// Aligns the value's fraction digits to the pattern's. 3 fraction digits against a pattern
		// with 2 gives shiftDigits(-1), which appends a '0'. A pattern without fraction places
		// leaves the digits as they are.
		if (parsedPattern.fractionDigits != 0)
			parsedFormat.shiftDigits(parsedFormat.fractionDigits - parsedPattern.fractionDigits);

		boolean isZero = parsedFormat.isZero();
		
		// Zero values in blank-for-zero fields are shown empty
		if (!(isZero && blankForZeroValues)) {
			// Need opening zero for the integer part?
			if (!(isZero && !isDecimalSeparator)) {
				// With no integer digits on either side, a '0' placeholder is put into the pattern
				// at the pattern's separator. This forces a zero in front of the separator.
				if (parsedPattern.integerDigits == 0 || parsedFormat.integerDigits == 0) {
					if (parsedPattern.decimalPosition != -1) {
						if (parsedFormat.integerDigits > 0 || parsedPattern.integerDigits == 0) {
							buffer.insert(parsedPattern.decimalPosition, "0");
						} else {
							buffer.replace(parsedPattern.decimalPosition - 1, parsedPattern.decimalPosition, "0");
						}
					}
				}
			}
				
			// Store minus sign?
			if (parsedFormat.negative) {
				// The sign goes after the digits, so applyFormat's digit count is unchanged and
				// its negative check turns on.
				parsedFormat.digits = parsedFormat.digits + '-' ;
			}
			return applyFormat(parsedFormat, buffer.toString());
		}
		return "";
	}

	/**
	 * Counts the '0' and '#' placeholders before and after the last separator. Quoted text is
	 * skipped.
	 */
	private ParsedFormat parseFormatPattern(String formatPattern) {
		boolean isDecimalSign = true;
		boolean isQuoted = false;
		ParsedFormat parsedFormat = new ParsedFormat();
		
		char[] chars = formatPattern.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			char chr = chars[index];
			switch (chr) {
				case '#':
				case '0':
					if (isQuoted) break;
					if (parsedFormat.decimalPosition != -1)
						parsedFormat.fractionDigits++;
					else
						parsedFormat.integerDigits++;
					break;
				case '\'':
					isQuoted = !isQuoted;
					break;
				case ',':
				case '.':
					if (isQuoted) break;
					isDecimalSign = (chr == '.');
				  	if (parsedFormat.decimalPosition != -1) {
				  		// Multiple decimal signs
				  		// Set all fraction digits to integers
				  		parsedFormat.integerDigits += parsedFormat.fractionDigits;
				  		parsedFormat.fractionDigits = 0;
				  	}
					parsedFormat.decimalPosition = index;
					// ignore multiple ./, e.g. thousand separators
					if (index + 1 < chars.length && chr == chars[index + 1]) {                                               
						index++;                                                                                     
					}
					break;
				case '-':
					parsedFormat.negative = true;
					break;
				default:
					break;
			}
		}
		if (!isDecimalSign) {
			parsedFormat.decimalSeparator = ',';
			parsedFormat.groupSeparator = '.';
		}	
		return parsedFormat;
	}
	
	class ParsedFormat implements IFormat {
		boolean negative = false;
		int fractionDigits = 0;
		int integerDigits = 0;
		/**
		 * A value of -1 means no separator has been seen.
		 */
		int decimalPosition = -1;
		char decimalSeparator = '.';
		char groupSeparator = ',';
		String digits = "";
		
		/**
		 * A positive count cuts trailing digits and a negative count appends zeros. For "1234", 1
		 * gives "123" and -2 gives "123400".
		 */
		void shiftDigits(int count) {
			if (count == 0) return;
			String sign = digits.endsWith("-") ? "-" : "";
			digits = digits.substring(0, digits.length() - sign.length());
			if (count > 0) {
				// we have more than expected
				// ==> truncate
				digits = digits.substring(0, digits.length() - count) + sign;
			} else {
				// we have less than expected
				// ==> fill with trailing zeros
				count = -count;
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < count; i++)
					buffer.append('0');
				digits = digits + buffer + sign;
			}
		}
	
		/**
		 * Only digit characters are checked, so both "000-" and "" count as zero.
		 */
		public boolean isZero() {
			boolean isZero = true;
			char[] chars = digits.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				char chr = chars[index];
				if (Character.isDigit(chr)) {
					isZero = isZero && (chr == '0');
				}
			}
			return isZero;
		}
		
		@Override
		public boolean isValid() {
			return true;
		}

	}

  public void setIsClearPanelField(boolean isClearPanelField)
  {
  }

  public void setIsDisplayZeroValues(boolean isDisplayZeroValues)
  {
  }
}
