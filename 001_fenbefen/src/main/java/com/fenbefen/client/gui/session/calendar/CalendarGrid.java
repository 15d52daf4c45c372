package com.fenbefen.client.gui.session.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Contains utilities to let day fields comply with the Gregorian calendar. Two
 * settings can be passed to constructor in order to modify / force default
 * values (0 keeps the locale-specific default):
 * 
 * <pre>
 * firstDayOfWeek
 * </pre>
 * 
 * One of Calendar values SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY
 * and SATURDAY (default setting is locale-specific)
 * 
 * <pre>
 * minimalDaysInFirstWeek
 * </pre>
 * 
 * The minimal amount of days for which the first week is considered part of the
 * new year (default setting is locale-specific).
 */
public class CalendarGrid {

	private int firstDayOfWeek = 0;
	private int minimalDaysInFirstWeek = 0;

	public CalendarGrid(int firstDayOfWeek, int minimalDaysInFirstWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
		this.minimalDaysInFirstWeek = minimalDaysInFirstWeek;
	}

	/**
	 * Return a 6x7 matrix of day numbers for the given month, padded with the
	 * last days of the previous month and the first days of the next month.
	 * When addLeadingRow is set and the month starts on the first day of the
	 * week, the month begins on the second row so that the first row holds
	 * days of the previous month.
	 */
	public int[][] layoutMonth(Calendar month, boolean addLeadingRow) {

		// Only the year and month of the argument are used. The day is fixed at the 1st.
		GregorianCalendar cal = new GregorianCalendar(month.get(Calendar.YEAR),
				month.get(Calendar.MONTH), 1, 1, 1);

		applySettings(cal);

		int firstDayOfMonth = cal.get(Calendar.DAY_OF_WEEK);
		int firstDayOfFirstWeek = cal.getFirstDayOfWeek();
		// The extra row applies only when the 1st falls on the first weekday. Otherwise row 0
		// already has leading cells.
		boolean hasLeadingRow = ((firstDayOfMonth == firstDayOfFirstWeek) && addLeadingRow);

		int startingCol = 0;
		int lastRow = 0;
		int lastCol = 0;

		// prepare date index matrix
		int[][] days = new int[6][7];

		// Set after reading the settings so that day 1 is always in week 1, making row equal to
		// week minus one.
		cal.setMinimalDaysInFirstWeek(1);

		// fill up with actual dates
		for (int i = 1; i <= cal.getActualMaximum(Calendar.DATE); i++) {
			cal.set(Calendar.DATE, i);
			int row = cal.get(Calendar.WEEK_OF_MONTH) - 1 + (hasLeadingRow ? 1
					: 0);

			// With Monday first, Sunday gives 1 - 2 = -1, which wraps to column 6.
			int col = cal.get(Calendar.DAY_OF_WEEK)
					- cal.getFirstDayOfWeek();

			if (col < 0) {
				col = 7 + col;
			}

			days[row][col] = i;

			if (i == 1) {
				startingCol = col;
			}
			lastCol = col;
			lastRow = row;
		}

		// month must be a GregorianCalendar. roll changes the month without carrying, so January
		// rolls back to December of the same year. The year roll below corrects this before
		// getActualMaximum, which depends on the year for February.
		GregorianCalendar prevMonth = (GregorianCalendar) month.clone();
		prevMonth.roll(Calendar.MONTH, false);
		GregorianCalendar nextMonth = (GregorianCalendar) month.clone();
		nextMonth.roll(Calendar.MONTH, true);

		if (prevMonth.get(Calendar.MONTH) == Calendar.DECEMBER) {
			prevMonth.roll(Calendar.YEAR, false);
		}
		if (nextMonth.get(Calendar.MONTH) == Calendar.JANUARY) {
			nextMonth.roll(Calendar.YEAR, true);
		}

		// Count of leading cells. For example, a start in column 3 with a 31-day previous month
		// gives prevRollover 29, filling 29, 30, 31.
		int rowOffset = (hasLeadingRow ? 1 : 0) * 7 + startingCol;

		// last day of previous month - leading cells + 1
		int prevRollover = prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
				- rowOffset + 1;
		int postRollover = 1;

		// Six rows always suffice. 31 days span at most six weeks, and with the leading row the
		// month starts at row 1, column 0, ending by row 5.
		for (int i = 0; i < days.length; i++) {
			for (int j = 0; j < days[i].length; j++) {
				if (i < (hasLeadingRow ? 1 : 0)
						|| ((hasLeadingRow ? 1 : 0) == i && j < startingCol)) {
					// fill previous month's last days
					days[i][j] = prevRollover++;
				} else if (i > lastRow || (i == lastRow && j > lastCol)) {
					// fill next month's days
					days[i][j] = postRollover++;
				}
			}
		}

		return days;
	}

	/**
	 * Return, for each of the seven columns, the zero-based day of week
	 * (0 = Sunday) it shows.
	 */
	public int[] weekdayOrder() {

		int weekdays[] = new int[7];
		Calendar cal = Calendar.getInstance();

		applySettings(cal);

		for (int i = 0; i < weekdays.length; i++) {
			// Calendar weekdays run from SUNDAY = 1 to SATURDAY = 7. With Monday first the result
			// is {1,2,3,4,5,6,0}.
			weekdays[i] = (i + cal.getFirstDayOfWeek() - 1)
					% weekdays.length;
		}

		return weekdays;
	}

	/**
	 * Return the week-of-year numbers of the six rows laid out by layoutMonth
	 * for the same arguments.
	 */
	public int[] weekNumbers(Calendar month, boolean addLeadingRow) {

		int weeks[] = new int[6];

		GregorianCalendar cal = new GregorianCalendar(month.get(Calendar.YEAR),
				month.get(Calendar.MONTH), 1, 1, 1);

		applySettings(cal);

		int firstDayOfMonth = cal.get(Calendar.DAY_OF_WEEK);
		int firstDayOfFirstWeek = cal.getFirstDayOfWeek();
		boolean hasLeadingRow = ((firstDayOfMonth == firstDayOfFirstWeek) && addLeadingRow);

		if (hasLeadingRow == true) {
			// The leading row is labelled with the week of the day before the 1st.
			cal.add(Calendar.DATE, -1);
			weeks[0] = cal.get(Calendar.WEEK_OF_YEAR);
			cal.add(Calendar.DATE, 1);
		}

		for (int i = 0; i < (weeks.length - (hasLeadingRow ? 1 : 0)); i++) {
			// MONTH is reset on every pass, since a date past the month's end, such as 36, rolls
			// into the next month under the default lenient calendar.
			cal.set(Calendar.MONTH, month.get(Calendar.MONTH));
			cal.set(Calendar.DATE, i * 7 + 1);
			weeks[(hasLeadingRow ? 1 : 0) + i] = cal
					.get(Calendar.WEEK_OF_YEAR);
		}

		return weeks;
	}

	private void applySettings(Calendar cal) {
		// A setting of 0 keeps the locale default.
		if (minimalDaysInFirstWeek != 0) {
			cal.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek);
		}
		if (firstDayOfWeek != 0) {
			cal.setFirstDayOfWeek(firstDayOfWeek);
		}
	}
}
