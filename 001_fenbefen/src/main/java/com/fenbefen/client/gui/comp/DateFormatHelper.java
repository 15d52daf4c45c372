/*
 * Parses date masks and typed date text, and renders dates back through a mask. parseFormatType
 * reduces a mask such as "dd/mm/yyyy" to a type code based on the order of its day, month and year
 * letters. parseInputString uses that code to split the digits of user text into a DateFormat
 * holding a day, a zero-based month and a year. applyFormat writes such a DateFormat out through
 * an output mask. The four name arrays given to the constructor are read by the inner DateFormat
 * class for month and weekday names.
 */
package com.fenbefen.client.gui.comp;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class parse input strings in order to indentify its type. It manages
 * only formatted dates
 * 
 * 
 */
public class DateFormatHelper implements IFieldFormatter{

	/**
	 * Pivot for two-digit years in completeDateYear: a year that lands below this after adding
	 * 1900 is moved into the next century, so 39 becomes 2039 and 40 becomes 1940.
	 */
	final static int baseYear = 1940;

	/**
	 * Any of these arrays may be null, and every lookup checks for that. Month arrays are indexed
	 * by zero-based month. Day arrays are indexed by Calendar day-of-week minus one, so they start
	 * with Sunday.
	 */
	private final String[] longMonthNames;
	private final String[] shortMonthNames;
	private final String[] longDayNames;
	private final String[] shortDayNames;
	
	
	
	/**
	 * Stores the arrays as passed, so a caller that later changes an array changes what this
	 * helper reads.
	 */
	public DateFormatHelper(String[] longMonthNames, String[] shortMonthNames, String[] longDayNames,  String[] shortDayNames) {
		this.longMonthNames = longMonthNames;
		this.shortMonthNames = shortMonthNames;
		this.longDayNames = longDayNames;
		this.shortDayNames = shortDayNames;
	}

	/**
	 * Returns the date format type. If it is not a valid date format return -1
	 * @param dateString - string containing the date format
	 * @param skipQuoted - true if text between single quotes must be skipped
	 * @param overrideFormat - true if the day or week day name is used to change the normal PanelField format
	 * @return the date format type
	 */
	public int parseFormatType(String dateString, boolean skipQuoted, boolean overrideFormat) {

		
		// An empty mask is caught before any other work; a null mask would throw here.
		if (dateString.length() == 0)
			return DATE_FORMAT_TYPE_NONE;

		// Remove non-DBCS characters
		dateString = REPLACE_PATTERN_NON_DBCS.matcher(dateString).replaceAll("");
		
		// Make the format lowercase; if skipQuoted skip quoted text
		StringBuffer buffer = new StringBuffer();
		// With skipQuoted, the opening quote and the quoted text are dropped but the closing quote
		// is kept, because the toggle runs before the append check. For example "dd'de'mm" leaves
		// "dd'mm".
		boolean inQuotes = false;
		for (int i = 0; i < dateString.length(); i++) {
			char c = dateString.charAt(i);
			if (skipQuoted) {
				if (c == '\'')
					inQuotes = !inQuotes;
				if (!inQuotes)
					buffer.append(Character.toLowerCase(c));
			} else
				buffer.append(Character.toLowerCase(c));
		}

		// Remove week day name IF necessary
		if (overrideFormat) {
			// Removes the weekday tokens so their letters don't count as the day part. "dddd" goes
			// first, because removing "ddd" from "dddd" would leave a stray "d".
			int pos = buffer.indexOf("dddd");
			while (pos != -1) {
				buffer.delete(pos, pos + 4);
				pos = buffer.indexOf("dddd");
			}

			pos = buffer.indexOf("ddd");
			while (pos != -1) {
				buffer.delete(pos, pos + 3);
				pos = buffer.indexOf("ddd");
			}
		}

		// This code compares string and return the date format
		// Find out the position of day, month and year in the string and count
		// how many parts
		int dPos = buffer.indexOf("d");
		// Only first occurrences are found. "yy" also matches inside "yyyy", so yyyy is tracked
		// separately, only to flag the four-digit variant.
		int mPos = buffer.indexOf("m");
		int yyPos = buffer.indexOf("yy");
		int yyyyPos = buffer.indexOf("yyyy");

		// Shifting each index by one makes 0 mean absent while keeping the order comparisons
		// between present parts valid.
		int d = dPos == -1 ? 0 : dPos + 1;
		int m = mPos == -1 ? 0 : mPos + 1;
		int yy = yyPos == -1 ? 0 : yyPos + 1;
		int yyyy = yyyyPos == -1 ? 0 : yyyyPos + 1;

		// yyyy is not counted, since any "yyyy" also makes yy nonzero.
		int dateParts = 0;
		if (d != 0)
			dateParts += 1;
		if (m != 0)
			dateParts += 1;
		if (yy != 0)
			dateParts += 1;

		// A mask with no d, m or yy stays NO_DATE.
		int type = DATE_FORMAT_TYPE_NO_DATE;
		// Example "dd/mm/yyyy": d=1, m=4, yy=7, yyyy=7. That is three parts with d<m<yy, giving
		// DMY, and yyyy then adds one.
		switch (dateParts) {
		case 1:
			// With one part, 'd' or 'm' counts only when it is the first character; anything else
			// falls to the year type.
			if (d == 1)
				type = DATE_FORMAT_TYPE_D;
			else if (m == 1)
				type = DATE_FORMAT_TYPE_M;
			else
				type = DATE_FORMAT_TYPE_Y;
			break;
		case 2:
			// Two parts without a day compare the month and year positions; two parts without a
			// year compare day and month. A day plus a year with no month leaves NO_DATE.
			if (d == 0) {
				if (m < yy)
					type = DATE_FORMAT_TYPE_MY;
				else
					type = DATE_FORMAT_TYPE_YM;
			} else if (yy == 0) {
				if (d < m)
					type = DATE_FORMAT_TYPE_DM;
				else
					type = DATE_FORMAT_TYPE_MD;
				break;
			}
			break;
		case 3:
			// Only four orders are recognised; day-year-month and month-year-day give INVALID.
			if (d < m && m < yy)
				type = DATE_FORMAT_TYPE_DMY;
			else if (m < d && d < yy)
				type = DATE_FORMAT_TYPE_MDY;
			else if (yy < d && d < m)
				type = DATE_FORMAT_TYPE_YDM;
			else if (yy < m && m < d)
				type = DATE_FORMAT_TYPE_YMD;
			else
				type = DATE_FORMAT_TYPE_INVALID;
			break;
		}

		// The four-digit variant is returned as the matching type plus one, and parseInputString
		// handles each such pair of labels in one case.
		if (yyyy != 0)
			return type + 1;
		else
			return type;
	}

	/**
	 * Parses a date format type and an input string
	 * @param dateString - string containing the date
	 * @param type - the type of date found inside the string
	 * @return a DateFormat object
	 */
	public DateFormat parseInputString(String dateString, int type) {
		// Day, month and year start at zero. If no digits are found, this object is returned as
		// is, with the month never decremented.
		DateFormat returnValue = new DateFormat();

		// Remove non-DBCS characters
		dateString = REPLACE_PATTERN_NON_DBCS.matcher(dateString).replaceAll("");

		// Replace month names
		if (longMonthNames != null)
			for (int i = 0; i < longMonthNames.length; i++) {
				// Each long name is used as a case-sensitive regular expression and replaced by
				// its one-based position, so the third entry becomes "3".
				dateString = Pattern.compile(longMonthNames[i]).matcher(dateString).replaceAll(Integer.toString((i + 1)));
			}

		// All but types above can have any character at the beginning
		if (type != DATE_FORMAT_TYPE_M && type != DATE_FORMAT_TYPE_MD && type != DATE_FORMAT_TYPE_MY && type != DATE_FORMAT_TYPE_MYY && type != DATE_FORMAT_TYPE_MDY && type != DATE_FORMAT_TYPE_MDYY) {
			// Cuts everything before the first digit. Long names were already turned into digits,
			// so a leading long month name survives. Month-first types skip this step so that a
			// leading short month name, which is replaced only afterwards, also survives.
			char[] dateCharacterArray = dateString.toCharArray();
			for (int i = 0; i < dateCharacterArray.length; i++)
				if (Character.isDigit(dateCharacterArray[i])) {
					dateString = dateString.substring(i, dateString.length());
					break;
				}
		}

		if (shortMonthNames != null)
			for (int i = 0; i < shortMonthNames.length; i++) {
				dateString = Pattern.compile(shortMonthNames[i]).matcher(dateString).replaceAll(Integer.toString((i + 1)));
			}

		// scopeSize is the length of the whole remaining text, separators included. It decides how
		// a lone digit run is split.
		int scopeSize = dateString.length();
		int numberCount = 0;
		int[] numberStart = { 0, 0, 0, 0 };
		int[] numberEnd = { 0, 0, 0, 0 };
		int[] numberValue = { 0, 0, 0, 0 };

		// Find a list of all numbers in the string
		Matcher matcher = Pattern.compile("(\\d+)").matcher(dateString);
		// At most four digit runs are kept. numberEnd holds the inclusive last index, so end minus
		// start of two or more means three or more digits.
		while (matcher.find() && numberCount < 4) {
			String matcherNumber = matcher.group();
			int matcherStart = matcher.start();
			int matcherEnd = matcher.end();

			numberStart[numberCount] = matcherStart;
			numberEnd[numberCount] = matcherEnd - 1;
			numberValue[numberCount] = Integer.parseInt(matcherNumber);
			numberCount++;
		}

		if (numberCount == 0)
			return returnValue;


		// Cleared when the year was typed with three or more digits, so completeDateYear leaves it
		// unchanged.
		boolean reformatYear = true;
		switch (type) {
		// Single-part types need exactly one number; otherwise that part stays zero.
		case DATE_FORMAT_TYPE_D:
			returnValue.month = 1;
			if (numberCount == 1)
				returnValue.day = numberValue[0];
			break;

		case DATE_FORMAT_TYPE_M:
			returnValue.day = 1;
			if (numberCount == 1)
				returnValue.month = numberValue[0];
			break;

		case DATE_FORMAT_TYPE_Y:
		case DATE_FORMAT_TYPE_YY:
			returnValue.day = 1;
			returnValue.month = 1;
			if (numberCount == 1) {
				returnValue.year = numberValue[0];
				if (numberEnd[0] - numberStart[0] >= 2)
					reformatYear = false;
			}
			break;

		case DATE_FORMAT_TYPE_DM:
			if (numberCount == 1) {
				
				// A lone number is split by text length: "12" gives day 1, month 2, and "1203"
				// gives day 12, month 3.
				if (scopeSize <= 2) {
					returnValue.day = numberValue[0] / 10;
					returnValue.month = numberValue[0] % 10;
				} else if (scopeSize <= 3) {
					// For three characters, day/two-digit-month is tried first, and if isValid
					// passes it is re-read as two-digit-day/month. For example "111" first gives
					// day 1, month 11, which is valid, so it becomes day 11, month 1. isValid here
					// sees the still one-based month.
					returnValue.day = numberValue[0] / 100;
					returnValue.month = numberValue[0] % 100;
					if (returnValue.isValid() && scopeSize == 3) {
						returnValue.day = numberValue[0] / 10;
						returnValue.month = numberValue[0] % 10;
					}
				} else {
					returnValue.day = numberValue[0] / 100;
					returnValue.month = numberValue[0] % 100;
				}
			} else if (numberCount == 2) {
				returnValue.day = numberValue[0];
				returnValue.month = numberValue[1];
			}
			break;

		case DATE_FORMAT_TYPE_MD:
			if (numberCount == 1) {
				// "12" gives month 1, day 2; "1231" gives month 12, day 31.
				if (scopeSize <= 2) {
					returnValue.day = numberValue[0] % 10;
					returnValue.month = numberValue[0] / 10;
				} else {
					returnValue.day = numberValue[0] % 100;
					returnValue.month = numberValue[0] / 100;
				}

			} else if (numberCount == 2) {
				returnValue.day = numberValue[1];
				returnValue.month = numberValue[0];

			}
			break;

		case DATE_FORMAT_TYPE_MY:
		case DATE_FORMAT_TYPE_MYY:
			returnValue.day = 1;
			if (numberCount == 1) {
				// Up to four characters, the last two digits are the year: "0324" gives month 3,
				// year 24. Longer text takes the last four digits as a full year: "032024" gives
				// month 3, year 2024.
				if (scopeSize <= 4) {
					returnValue.month = numberValue[0] / 100;
					returnValue.year = numberValue[0] % 100;
				} else {
					returnValue.month = numberValue[0] / 10000;
					returnValue.year = numberValue[0] % 10000;
					reformatYear = false;
				}
			} else if (numberCount == 2) {
				returnValue.month = numberValue[0];
				returnValue.year = numberValue[1];
				if (numberEnd[1] - numberStart[1] >= 2)
					reformatYear = false;
			}
			break;

		case DATE_FORMAT_TYPE_YM:
		case DATE_FORMAT_TYPE_YYM:
			returnValue.day = 1;
			if (numberCount == 1) {
				// Three or five characters end in a one-digit month: "245" gives year 24, month 5,
				// and "20245" gives year 2024, month 5. Otherwise the last two digits are the
				// month, so "202412" gives year 2024, month 12.
				if (scopeSize <= 3 || scopeSize == 5) {
					returnValue.month = numberValue[0] % 10;
					returnValue.year = numberValue[0] / 10;
					if (scopeSize == 5)
						reformatYear = false;
				} else {
					returnValue.month = numberValue[0] % 100;
					returnValue.year = numberValue[0] / 100;
					if (scopeSize == 6)
						reformatYear = false;
				}
			} else if (numberCount == 2) {
				returnValue.month = numberValue[1];
				returnValue.year = numberValue[0];
				if (numberEnd[0] - numberStart[0] >= 2)
					reformatYear = false;
			}
			break;

		case DATE_FORMAT_TYPE_DMY:
		case DATE_FORMAT_TYPE_DMYY:
			if (numberCount == 1) {
				// "1203" gives day 1, month 2, year 3, which completeDateYear turns into 2003.
				// "120324" gives day 12, month 3, year 24. Seven or more characters end in a
				// four-digit year.
				if (scopeSize <= 4) {
					returnValue.day = numberValue[0] / 1000;
					returnValue.month = (numberValue[0] / 100) % 10;
					returnValue.year = numberValue[0] % 100;
				} else if (scopeSize <= 6) {
					returnValue.day = numberValue[0] / 10000;
					returnValue.month = (numberValue[0] / 100) % 100;
					returnValue.year = numberValue[0] % 100;
				} else {
					returnValue.day = numberValue[0] / 1000000;
					returnValue.month = (numberValue[0] / 10000) % 100;
					returnValue.year = numberValue[0] % 10000;
					reformatYear = false;
					// Seven characters are read with a two-digit month first, and if that is valid
					// they are re-read with a one-digit month. For example "1112024" first gives
					// 1/11/2024 and ends as day 11, month 1, year 2024.
					if (returnValue.isValid() && scopeSize == 7) {
						returnValue.day = numberValue[0] / 100000;
						returnValue.month = (numberValue[0] / 10000) % 10;
						returnValue.year = numberValue[0] % 10000;
					}
				}
			} else if (numberCount == 3) {
				returnValue.day = numberValue[0];
				returnValue.month = numberValue[1];
				returnValue.year = numberValue[2];
				if (numberEnd[2] - numberStart[2] >= 2)
					reformatYear = false;
			}
			break;

		case DATE_FORMAT_TYPE_MDY:
		case DATE_FORMAT_TYPE_MDYY:
			if (numberCount == 1) {
				// "3124" gives month 3, day 1, year 24.
				if (scopeSize <= 4) {
					returnValue.day = (numberValue[0] / 100) % 10;
					returnValue.month = (numberValue[0] / 1000);
					returnValue.year = numberValue[0] % 100;
				} else if (scopeSize <= 6) {
					returnValue.day = (numberValue[0] / 100) % 100;
					returnValue.month = (numberValue[0] / 10000);
					returnValue.year = numberValue[0] % 100;
				} else {
					returnValue.day = (numberValue[0] / 10000) % 100;
					returnValue.month = (numberValue[0] / 1000000);
					returnValue.year = numberValue[0] % 10000;
					reformatYear = false;
				}
			} else if (numberCount == 3) {
				returnValue.day = numberValue[1];
				returnValue.month = numberValue[0];
				returnValue.year = numberValue[2];
				if (numberEnd[2] - numberStart[2] >= 2)
					reformatYear = false;
			}
			break;

		case DATE_FORMAT_TYPE_YDM:
		case DATE_FORMAT_TYPE_YYDM:
			if (numberCount == 1) {
				// Text of four characters at most with a value up to 3112 is read as day then
				// month, with no year. Year 0 becomes 2000 in completeDateYear: "2512" gives
				// 25/12/2000. "4512" exceeds the limit and gives year 45, day 1, month 2.
				if (scopeSize <= 4 && (numberValue[0] <= 3112)) {
					returnValue.day = numberValue[0] / 100;
					returnValue.month = (numberValue[0] % 100);
					returnValue.year = 0; // Zero used to force autocomplete
				} else if (scopeSize <= 4) {
					returnValue.day = (numberValue[0] / 10) % 10;
					returnValue.month = numberValue[0] % 10;
					returnValue.year = numberValue[0] / 100;
				} else if (scopeSize <= 6) {
					returnValue.day = (numberValue[0] / 100) % 100;
					returnValue.month = numberValue[0] % 100;
					returnValue.year = numberValue[0] / 10000;
				} else {
					returnValue.day = (numberValue[0] / 100) % 100;
					returnValue.month = numberValue[0] % 100;
					returnValue.year = numberValue[0] / 10000;
					reformatYear = false;
				}
			} else if (numberCount == 3) {
				returnValue.day = numberValue[1];
				returnValue.month = numberValue[2];
				returnValue.year = numberValue[0];
				if (numberEnd[0] - numberStart[0] >= 2)
					reformatYear = false;
			}
			break;

		case DATE_FORMAT_TYPE_YMD:
		case DATE_FORMAT_TYPE_YYMD:
			if (numberCount == 1) {
				// The same rule applies with 1231. "0315" parses to 315, giving month 3, day 15,
				// year 2000. "2515" gives year 25, month 1, day 5.
				if (scopeSize <= 4 && (numberValue[0] <= 1231)) {
					returnValue.day = numberValue[0] % 100;
					returnValue.month = numberValue[0] / 100;
					returnValue.year = 0; // Zero used to force autocomplete
				} else if (scopeSize <= 4) {
					returnValue.day = numberValue[0] % 10;
					returnValue.month = (numberValue[0] / 10) % 10;
					returnValue.year = numberValue[0] / 100;
				} else {
					returnValue.day = numberValue[0] % 100;
					returnValue.month = (numberValue[0] / 100) % 100;
					returnValue.year = numberValue[0] / 10000;
					// Six characters, as in "240315", keep a two-digit year that is then
					// completed; more characters keep the full year.
					if (scopeSize > 6)
						reformatYear = false;
				}
			} else if (numberCount == 3) {
				returnValue.day = numberValue[2];
				returnValue.month = numberValue[1];
				returnValue.year = numberValue[0];
				if (numberEnd[0] - numberStart[0] >= 2)
					reformatYear = false;
			}
			break;
		}
		// Adds 1900 or 2000 if the year is two digit
		if (reformatYear)
			returnValue.completeDateYear();
		// Converts to the zero-based month that Calendar, the name lookups and applyFormat expect;
		// applyFormat adds one back.
		returnValue.month--;
		return returnValue;
	}

	/**
	 * Format a date object to string
	 * @param formatObj - The date object the will be formatted
	 * @param formatMask - The date format
	 *  @return returns the formatted date
	 */
	public String applyFormat(IFormat formatObj, String formatMask) {

		// Anything that is not a DateFormat, including null, gives an empty string.
		if (!(formatObj instanceof DateFormat))
			return "";
		DateFormat dateObject = (DateFormat) formatObj; 
		char[] dc = formatMask.toCharArray();
		StringBuffer returnValue = new StringBuffer();
		boolean isString = false;
		char c;

		// Quote characters toggle literal mode and are not output. Letters are grouped into runs
		// of the same character, case-sensitive, so "Mm" is two one-letter runs. For example, mask
		// "dd/mm/yyyy" with day 5, month 2, year 2024 gives "05/03/2024".
		for (int i = 0; i < dc.length; i++) {
			c = dc[i];
			if (c == '\'')
				isString = !isString;
			else if (isString)
				returnValue.append(c);
			else {
				switch (c) {
				
					case 'm':
					case 'M':
						int value = 1;
						for (; (i < (dc.length - 1)) && (dc[i + 1] == c); i++)
							value++;
						switch (value) {
						case 1:
							returnValue.append(dateObject.month + 1);
							break;
						case 2:
							// The month is zero-based, so below 9 means a displayed month under
							// 10.
							if (dateObject.month < 9)
								returnValue.append('0');
							returnValue.append(dateObject.month + 1);
							break;
						case 3:
							returnValue.append(dateObject.getShortMonthName());
							break;
						case 4:
							returnValue.append(dateObject.getLongMonthName());
							break;
						default:
							break;
						}
						break;
					
					case 'y':
					case 'Y':
						value = 1;
						for (; (i < (dc.length - 1)) && (dc[i + 1] == c); i++)
							value++;
						// Only runs of two or four y produce output; runs of one or three produce
						// nothing.
						switch (value) {
						case 2:
							value = dateObject.year % 100;
							if (value < 10)
								returnValue.append('0');
							returnValue.append(value);
							break;
						case 4:
							returnValue.append(dateObject.year);
							break;
						default:
							break;
						}
						break;
		
					case 'd':
					case 'D':
						value = 1;
						for (; (i < (dc.length - 1)) && (dc[i + 1] == c); i++)
							value++;
						switch (value) {
						case 1:
							returnValue.append(dateObject.day);
							break;
						case 2:
							if (dateObject.day < 10)
								returnValue.append('0');
							returnValue.append(dateObject.day);
							break;
						case 3:
							returnValue.append(dateObject.getShortDayOfWeek());
							break;
						case 4:
							returnValue.append(dateObject.getlongDayOfWeek());
							break;
						default:
							break;
						}
						break;
						
						case 'w':
						case 'W':
							value = 1;
							for (; (i < (dc.length - 1)) && (dc[i + 1] == c); i++)
								value++;
							switch (value) {
							// The week number is written unpadded for both two and four w.
							case 2:
							case 4:
								returnValue.append(dateObject.getWeekNumber());
								break;
							default:
								break;
							}
							break;
		
					// An underscore is output as a space; any other unmatched character is copied
					// as is.
					case '_':
						returnValue.append(' ');
						break;

					default:
						returnValue.append(c);
						break;
				}
			}
		}

		return returnValue.toString();
	}

	/**
	 * This inner class is used to store temporary date and contains
	 * utility methods
	 */
	public class DateFormat implements IFormat {

		/**
		 * Inner non-static class, so its name lookups read the outer helper's arrays. The month is
		 * one-based while parseInputString fills it and zero-based afterwards.
		 */
		private int day = 0;
		private int month = 0;
		private int year = 0;

		public DateFormat() {
		}

		public DateFormat(int d, int m, int y) {
			day = d;
			month = m;
			year = y;
		}

		/**
		 * Verify the validity of a date
		 */
		public boolean isValid() {
			// Sets month and day on a calendar holding the current date. The lenient calendar
			// rolls out-of-range values over, so a mismatch on read-back marks an invalid date.
			// The year is not set, so February 29 passes only when the current year is a leap
			// year.
			Calendar testCal = new GregorianCalendar();
			testCal.set(Calendar.MONTH, month);
			testCal.set(Calendar.DATE, day);
			if ((testCal.get(Calendar.MONTH) == month)
					&& (testCal.get(Calendar.DATE) == day))
				return true;
			else
				return false;
		}

		/**
		 * Compute the number for a particular day
		 */
		private int computeDayOfWeek() {
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
			Calendar dayCalendar = new GregorianCalendar();
			dayCalendar.set(Calendar.MONTH, month);
			dayCalendar.set(Calendar.DATE, day);
			dayCalendar.set(Calendar.YEAR, year);
			return dayCalendar.get(Calendar.DAY_OF_WEEK);
		}

		/**
		 * Compute the week of the year for a particular day
		 */
		public int getWeekNumber() {
			// Week numbering follows the default locale's first day of week and its minimum days
			// in the first week.
			Calendar dayCalendar = new GregorianCalendar();
			dayCalendar.set(Calendar.MONTH, month);
			dayCalendar.set(Calendar.DATE, day);
			dayCalendar.set(Calendar.YEAR, year);
			return dayCalendar.get(Calendar.WEEK_OF_YEAR);

		}
		
		/**
		 * Get the day of week using a particular name set
		 */
		public String getShortDayOfWeek() {
			// The local day shadows the field here.
			int day = computeDayOfWeek();
			if (shortDayNames != null && day >= 1 && day <= shortDayNames.length)
				return shortDayNames[day - 1];
			return "";
		}

		/**
		 * Get the day of week using a particular name set
		 */
		public String getlongDayOfWeek() {
			int day = computeDayOfWeek();
			if (longDayNames != null && day >= 1 && day <= longDayNames.length)
				return longDayNames[day - 1];
			return "";
		}

		/**
		 * Return the short month name
		 */
		public String getShortMonthName() {
			if (shortMonthNames != null && month >= 0 && month < shortMonthNames.length)
				return shortMonthNames[month];
			return "";
		}

		/**
		 * Return the long month name
		 */
		public String getLongMonthName() {
			if (longMonthNames != null && month >= 0 && month < longMonthNames.length)
				return longMonthNames[month];
			return "";
		}

		/**
		 * If the year is in two digit add 1900 or 2000 accordingly
		 */
		public int completeDateYear() {
			// Only years below 100 change: 5 becomes 2005, 75 becomes 1975, and 100 or more passes
			// unchanged.
			if (year < 100) {
				year += 1900;
				if (year < baseYear)
					year += 100;
			}
			return year;
		}

		public int getDateDay() {
			return day;
		}

		public int getDateMonth() {
			return month;
		}

		public int getDateYear() {
			return year;
		}

		public void setDateDay(int day) {
			this.day = day;
		}

		public void setDateMonth(int month) {
			this.month = month;
		}

		public void setDateYear(int year) {
			this.year = year;
		}

	}

}
