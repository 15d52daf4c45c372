/*
 * Converts between typed time text and hour, minute and second values under a field pattern of
 * 'h', 'n' and 's' letters, with optional AM/PM markers supplied to the constructor.
 * parseFormatType reduces a pattern to an int type code that packs the field letters in the order
 * they appear. parseInputString expects a code of that shape: it uses the code to split the digits
 * of an input string into fields and returns them as a TimeFormat. applyFormat renders a
 * TimeFormat back to text from a pattern string. The two marker strings are the only state, and
 * they are fixed at construction.
 */
package com.fenbefen.client.gui.comp;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeFormatHelper implements IFieldFormatter {

	/**
	 * Holds one parsed time; the fields start at zero, so every input that parseInputString
	 * rejects comes back as 00:00:00.
	 */
	public class TimeFormat implements IFormat{
		byte hour = 0;
		byte minute = 0;
		byte second = 0;
		
		TimeFormat() {
		}
		@Override
		public boolean isValid() {
			// Only upper bounds are checked, because parseInputString stores only digit-derived
			// values that have already passed its own range test.
			if (hour > 23 || minute > 59 || second > 59) {
				return false;
			}
			return true;
		}
		public byte getTimeHour() {
			return hour;
		}
		public byte getTimeMinute() {
			return minute;
		}
		public byte getTimeSecond() {
			return second;
		}
	}
	
	private final String amMarker;
	private final String pmMarker;
	
	public TimeFormatHelper(String amMarker, String pmMarker) {
		this.amMarker = amMarker;
		this.pmMarker = pmMarker;
	}

	/**
	 * Builds the format type from the order of the 'h', 'n' and 's' fields,
	 * one byte per field with the last field in the lowest byte.
	 */
	public int parseFormatType(String format, boolean maskField) {
		// An empty pattern gives TIME_FORMAT_TYPE_NONE, while a non-empty pattern with no field
		// letter falls through to TIME_FORMAT_TYPE_NO_TIME below.
		if (format.length() == 0)
			return TIME_FORMAT_TYPE_NONE;		
		//delete all DBCS
		format = REPLACE_PATTERN_NON_DBCS.matcher(format).replaceAll("");
		//to lower case
		char[] f = format.toLowerCase(Locale.ENGLISH).toCharArray();
		int type = 0;		//accumulated format type
		int inLiteral = 0;			//flag is in literal
		boolean h = false;	//'h' already seen
		boolean n = false;	//'n' already seen
		boolean ss = false;	//'s' already seen
		boolean invalid = true;	//flag is invalid
		for (int i = 0; i < f.length; i++) {
			char c = f[i];
		
			if (c == '\'') {
				// The quote toggles before the test, so the quote character itself reaches the
				// switch but matches no case, and letters between a pair of quotes are skipped.
				inLiteral = (inLiteral == 0)? 1 : 0;
			}
			if (inLiteral == 0) {//is not in literal
				switch (c) {
					case 'h':
						if (!h) {
							h = true;
							invalid = false;
							// Repeated letters count once, so "hh:nn:ss" gives ('h' << 16) + ('n'
							// << 8) + 's', the same code as "hns".
							type = (type << 8) + 'h';
						}
						break;
					case 'n':
						if (!n) {
							n = true;
							invalid = false;
							type = (type << 8) + 'n';
						}
						break;
					case 's':
						if (!ss) {
							ss = true;
							invalid = false;
							type = (type << 8) + 's';
						}
						break;
					default:
				}
			}
		}
		//is invalid
		if (invalid) {
			return TIME_FORMAT_TYPE_NO_TIME;
		}
		return type;
	}
	
	
	/**
	 * Returns a zero time when the input has no digits, more than three digit runs, a run too
	 * large for an int, or a field out of range.
	 */
	public TimeFormat parseInputString(String input, int format) {
		TimeFormat tf = new TimeFormat();
		//delete all DBCS
		input = REPLACE_PATTERN_NON_DBCS.matcher(input).replaceAll("");
		
		boolean isAmPattern = false;	
		boolean isPmPattern = false;
		int markerIndex = input.indexOf(amMarker);
		// The length test keeps an empty marker from matching, since indexOf finds an empty string
		// at 0.
		if (markerIndex != -1 && amMarker.length() > 0) {
			//if 'am' exists, it only counts when it is not part of a longer word
			if (input.length() == amMarker.length() ||
					((markerIndex <= 0 || !Character.isLetter(input.charAt(markerIndex-1))) &&
					(markerIndex+amMarker.length() >= input.length() || !Character.isLetter(input.charAt(markerIndex+amMarker.length()))))) {
				isAmPattern = true;
			}
			// The first occurrence is removed even when it sits inside a longer word, so its
			// letters never reach the length count below.
			input = input.replaceFirst(amMarker, "");
		}
		// The PM search runs on the string left after the AM marker is removed; if both markers
		// count, PM wins in the hour conversion further down.
		markerIndex = input.indexOf(pmMarker);
		if (markerIndex != -1 && pmMarker.length() > 0) {
			//if 'pm' exists, it only counts when it is not part of a longer word
			if (input.length() == pmMarker.length() ||
					((markerIndex <= 0 || !Character.isLetter(input.charAt(markerIndex-1))) &&
					(markerIndex+pmMarker.length() >= input.length() || !Character.isLetter(input.charAt(markerIndex+pmMarker.length()))))) {
				isPmPattern = true;
			}
			input = input.replaceFirst(pmMarker, "");
		}
		// len counts every character left after marker removal, including separators and spaces,
		// and it chooses how a single digit run is split.
		int len = input.length();
		int count = 0;
		
		long[]	values = {0, 0, 0, 0};
		Matcher m = Pattern.compile("(\\d+)").matcher(input);
		// At most four runs are read so that a fourth number is seen and rejected. A run too large
		// for an int rejects the input.
		while (m.find() && count < 4) {
			try {
				values[count++] = Integer.parseInt(m.group());
			} catch (NumberFormatException e) {
				return tf;
			}
		}
		if (count < 1 || count > 3) {//return empty value if the count of integer is invalid 
			return tf;
		}
		
		long h = 0;
		long n = 0;
		long s = 0;
		//make sure the value of h,n,s are assigned
		if (count == 1) {//if only one values
			//split the single number according to the pattern
			switch (format) {
				case TIME_FORMAT_TYPE_H://h
					h = values[0];
					break;
				case TIME_FORMAT_TYPE_M://n
					n = values[0];
					break;
				case TIME_FORMAT_TYPE_S://s
					s = values[0];
					break;
				case TIME_FORMAT_TYPE_HM://hn
					// For example, "93" gives h=9, n=3 and "930" gives h=9, n=30.
					if (len <= 2) {
						h = values[0] / 10;
						n = values[0] % 10;
					}
					else {
						h = values[0] / 100;
						n = values[0] % 100;
					}
					break;
				case TIME_FORMAT_TYPE_HS://hs
					if (len <= 2) {
						h = values[0] / 10;
						s = values[0] % 10;
					}
					else {
						h = values[0] / 100;
						s = values[0] % 100;
					}
					break;
				case TIME_FORMAT_TYPE_MH://nh
					if (len <= 2) {
						n = values[0] / 10;
						h = values[0] % 10;
					}
					else {
						n = values[0] / 100;
						h = values[0] % 100;
					}
					break;
				case TIME_FORMAT_TYPE_MS://ns
					if (len <= 2) {
						n = values[0] / 10;
						s = values[0] % 10;
					}
					else {
						n = values[0] / 100;
						s = values[0] % 100;
					}
					break;
				case TIME_FORMAT_TYPE_SH://sh
					if (len <= 2) {
						s = values[0] / 10;
						h = values[0] % 10;
					}
					else {
						s = values[0] / 100;
						h = values[0] % 100;
					}
					break;
				case TIME_FORMAT_TYPE_SM://sn
					if (len <= 2) {
						s = values[0] / 10;
						n = values[0] % 10;
					}
					else {
						s = values[0] / 100;
						n = values[0] % 100;
					}
					break;
				case TIME_FORMAT_TYPE_HMS://hns
					// For example, "123" gives 1:2:3, "1234" gives 1:2:34 and "93015" gives
					// 9:30:15; with len above 6 no branch runs and all three fields stay zero.
					if (len <= 3) {
						h = values[0] / 100;
						n = values[0] % 100 / 10;
						s = values[0] % 10;
					}
					else if (len == 4) {
						h = values[0] / 1000;
						n = values[0] % 1000 / 100;
						s = values[0] % 100;
					}
					else if (len <= 6) {
						h = values[0] / 10000;
						n = values[0] % 10000 / 100;
						s = values[0] % 100;
					}
					break;
				case TIME_FORMAT_TYPE_HSM://hsn
					if (len <= 3) {
						h = values[0] / 100;
						s = values[0] % 100 / 10;
						n = values[0] % 10;
					}
					else if (len == 4) {
						h = values[0] / 1000;
						s = values[0] % 1000 / 100;
						n = values[0] % 100;
					}
					else if (len <= 6) {
						h = values[0] / 10000;
						s = values[0] % 10000 / 100;
						n = values[0] % 100;
					}
					break;
				case TIME_FORMAT_TYPE_MHS://nhs
					if (len <= 3) {
						n = values[0] / 100;
						h = values[0] % 100 / 10;
						s = values[0] % 10;
					}
					else  if (len == 4) {
						n = values[0] / 1000;
						h = values[0] % 1000 / 100;
						s = values[0] % 100;
					}
					else if (len <= 6) {
						n = values[0] / 10000;
						h = values[0] % 10000 / 100;
						s = values[0] % 100;
					}
					
					break;
				case TIME_FORMAT_TYPE_MSH://nsh
					if (len <= 3) {
						n = values[0] / 100;
						s = values[0] % 100 / 10;
						h = values[0] % 10;
					}
					else if (len == 4) {
						n = values[0] / 1000;
						s = values[0] % 1000 / 100;
						h = values[0] % 100;
					}
					else if (len <= 6) {
						n = values[0] / 10000;
						s = values[0] % 10000 / 100;
						h = values[0] % 100;
					}
					break;
				case TIME_FORMAT_TYPE_SMH://snh
					if (len <= 3) {
						s = values[0] / 100;
						n = values[0] % 100 / 10;
						h = values[0] % 10;
					}
					else if (len == 4) {
						s = values[0] / 1000;
						n = values[0] % 1000 / 100;
						h = values[0] % 100;
					}
					else if (len <= 6) {
						s = values[0] / 10000;
						n = values[0] % 10000 / 100;
						h = values[0] % 100;
					}
					break;
				case TIME_FORMAT_TYPE_SHM://shn
					if (len <= 3) {
						s = values[0] / 100;
						h = values[0] % 100 / 10;
						n = values[0] % 10;
					}
					else if (len == 4) {
						s = values[0] / 1000;
						h = values[0] % 1000 / 100;
						n = values[0] % 100;
					}
					else if (len <= 6) {
						s = values[0] / 10000;
						h = values[0] % 10000 / 100;
						n = values[0] % 100;
					}
					break;
				default:
			}
		}
		else {
			// Fields are matched from the right, so the lowest byte of the code, the last field in
			// the pattern, takes the last number. With "hns" and "10:20", s=20, n=10 and h stays
			// 0.
			for (int i = 0; i < count; i++) {
				int f = i == 0? format & TIME_FORMAT_TYPE_MASK_1 : 
							i == 1? (format & TIME_FORMAT_TYPE_MASK_2) >> 8 : 
							i == 2? (format & TIME_FORMAT_TYPE_MASK_3) >> 16 : 'h';
				switch (f) {
					case 'h':
						h = values[count-i-1];
						break;
					case 'n':
						n = values[count-i-1];
						break;
					case 's':
						s = values[count-i-1];
						break;
					default:
				}
			}
		}
		//make sure hour is 00-11, not 12-23 when use 12-hour time
		if ((isAmPattern || isPmPattern) && h == 12) {
			h = 0;
		}
		if (isPmPattern) { //according to AM and PM pattern, h converts to 24-hour
			h += 12;
		}
		// An out-of-range field leaves all three fields at zero rather than storing a partial
		// time.
		if (h < 24 && n < 60 && s < 60) {
			tf.hour = (byte)h;
			tf.minute = (byte)n;
			tf.second = (byte)s;
		}
		return tf;
	}

	/**
	 * Pattern letters are case-insensitive here, and a run of one or two letters prints a field
	 * unpadded or zero-padded; longer runs print nothing.
	 */
	public String applyFormat(IFormat value, String format) {
		if (!(value instanceof TimeFormat)) {
			return "";
		}
		TimeFormat time = (TimeFormat)value;
		
		char[] f = format.toCharArray();
		//where is AM or PM
		int 		display_am_pm = -1;
		StringBuffer output = new StringBuffer();
		boolean isLiteral = false;
		char c;
		int k;
		
		int h_start = -1;	//when format is hhss
		int h_length = -1;
		int h_k = -1;		//letter count of the hour field
		for (int i = 0; i < f.length; i++) {
			c = f[i];
			if (c == '\'') {
				isLiteral = (!isLiteral);
			}
			else if (isLiteral) {
				output.append(c);
			}
			else {
				switch (c) {
					case 'T':
					case 't':
						k = 1;
						while (i < f.length-1 && f[i+1] == c) {
							i++;
							k++;
						}
						
						//an hour printed before the AM/PM marker is redrawn in 12-hour time
						int hh = time.getTimeHour() % 12;
						if (hh == 0) {
							hh = 12;
						}
						// h_start starts at -1, so this test passes before any hour is printed,
						// but h_k is then -1 and matches no case, leaving the output unchanged.
						if (h_start < output.length()) {
							switch(h_k) {
								case 1:
									output.replace(h_start, h_start + h_length, "" + hh);
									break;
								case 2:
									StringBuffer str = new StringBuffer();
									if (hh < 10) {
										str.append('0');
									}
									str.append(hh);
									output.replace(h_start, h_start + h_length, str.toString());
									break;
							}
						}
						// Recording the marker position switches any hour printed later to 12-hour
						// form. The marker is picked from the stored 24-hour value, so 15:05 with
						// "hh:nn tt" becomes "03:05" followed by the PM marker.
						display_am_pm = output.length();
						if(time.getTimeHour() < 12) {
							output.append(amMarker);
						}
						else {
							output.append(pmMarker);
						}
						break;
					case 'h':
					case 'H':
						h_start = output.length();
						k = 1;
						while (i < f.length-1 && f[i+1] == c) {
							i++;
							k++;
						}
						hh = time.getTimeHour();
						if (display_am_pm != -1) {
							hh = hh % 12;
							if (hh == 0) {
								hh = 12;
							}
						}
						switch(k) {
							case 1:
								output.append(hh);
								break;
							case 2:
								if (hh < 10) {
									output.append('0');
								}
								output.append(hh);
								break;
						}
						// The printed width is kept so that a later marker can replace exactly
						// these characters, for instance "0" replaced by "12".
						h_length =  output.length() - h_start;
						h_k = k;
						break;
					case 'n':
					case 'N':
						k = 1;
						while (i < f.length-1 && f[i+1] == c) {
							i++;
							k++;
						}
						switch(k) {
							case 1:
								output.append(time.getTimeMinute());
								break;
							case 2:
								if (time.getTimeMinute() < 10) {
									output.append('0');
								}
								output.append(time.getTimeMinute());
								break;
						}
						break;
					case 's':
					case 'S':
						k = 1;
						while (i < f.length-1 && f[i+1] == c) {
							i++;
							k++;
						}
						switch(k) {
							case 1:
								output.append(time.getTimeSecond());
								break;
							case 2:
								if (time.getTimeSecond() < 10) {
									output.append('0');
								}
								output.append(time.getTimeSecond());
								break;
						}
						break;
					// An underscore in the pattern stands for a space in the output; any other
					// unquoted character is copied as is.
					case '_':
						output.append(' ');
						break;
					default:
						output.append(c);
				}
			
			}
		}
		
		return output.toString();
	}
	
}
