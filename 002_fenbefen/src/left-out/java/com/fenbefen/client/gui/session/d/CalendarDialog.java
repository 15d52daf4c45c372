/*
 * Base of a date picker: calendar holds the date being picked, and show builds the window on the
 * GUI thread. onOk or onCancel then send action 18 to the session and close the window. The day,
 * month, year, offset and navigation widgets change calendar, then call refreshDays, the month and
 * year refreshers and commitSelection to redraw and take a new base date. The updating flag is
 * raised during these programmatic refreshes, so the widgets' update listeners ignore what those
 * refreshes cause. Subclasses build the window content in createPanelContent.
 */
package com.fenbefen.client.gui.session.d;

import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.ICalendar;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.ITextOutputField;
import com.fenbefen.client.gui.session.KeyCodeMapper;
import com.fenbefen.client.gui.session.SessionWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class CalendarDialog {

	private final String title;
	private final String okText;
	private final String cancelText;
	private final String todayText;
	private final RectProperty windowPosition;
	private final int calendarType;

	/**
	 * The date being shown and picked; it starts at the current time unless the constructor
	 * receives a date.
	 */
	protected final Calendar calendar = Calendar.getInstance();
	protected final SessionWindow sessionContext;
	protected final WeekCalculator weekCalculator;

	/**
	 * Six rows of seven days; refreshDays takes the length of weekNumberFields as its row count
	 * and needs every slot filled first.
	 */
	protected ITextOutputField[] weekNumberFields = new ITextOutputField[6];
	protected DayButton[][] dayButtons = new DayButton[6][7];
	protected MonthComboBox monthComboBox = null;
	protected YearSpinner yearSpinner = null;
	protected DayOffsetSpinner dayOffsetSpinner = null;
	protected boolean updating = false;
	/**
	 * The date the day offset spinner counts from; commitSelection replaces it with a copy of
	 * calendar.
	 */
	protected Calendar baseDate = Calendar.getInstance();

	protected ICalendar calendarWindow = null;

	protected CalendarDialog(SessionWindow sc, int calendarType, Date calendar, SettingsAccessor settings, RectProperty position) {
		this.sessionContext = sc;
		this.calendarType = calendarType;

		if (calendar != null)
			this.calendar.setTime(calendar);

		title = settings.getStringSetting("CalendarTitle");
		okText = settings.getStringSetting("CloseOK");
		cancelText = settings.getStringSetting("CloseCancel");
		todayText = settings.getStringSetting("CalendarToday");
		windowPosition = position;

		// Both week settings pass through KeyCodeMapper before they reach the WeekCalculator that
		// lays out the week and day numbers.
		int firstDayOfWeek = KeyCodeMapper.nextIndex(settings.getIntegerSetting("FirstDayOfWeek"));
		int weekOfYear = KeyCodeMapper.mapCodeToType(settings.getIntegerSetting("FirstWeekOfYear"));

		weekCalculator = new WeekCalculator(firstDayOfWeek, weekOfYear);
	}

	public void show() {
		// Runs later on the GUI thread, so calendarWindow is still null right after show returns,
		// and onOk and onCancel do nothing until then.
		sessionContext.getClient().getIGuiThread().invokeLater(new Runnable() {

			@Override
			public void run() {
				CalendarDialog.this.calendarWindow = ComponentFactory.getInstance().createICalendar(sessionContext.getParentWindow(),
						sessionContext.getSessionView().getDialogOwner(), CalendarDialog.this.calendarType);

				CalendarDialog.this.calendarWindow.setTitle(CalendarDialog.this.title);
				CalendarDialog.this.calendarWindow.setContentSize(KeyCodeMapper.toGuiSize(windowPosition));

				// Only type 0 is centred on the stored position; other types take only its size.
				if (CalendarDialog.this.calendarType == 0)
					CalendarDialog.this.calendarWindow.setCenterPosition(windowPosition.x, windowPosition.y);

				CalendarDialog.this.calendarWindow.setIPanelContent(createPanelContent());

				CalendarDialog.this.calendarWindow.show();
				CalendarDialog.this.calendarWindow.setWindowCloseHandler(new Runnable() {

					@Override
					public void run() {
						onCancel();
					}
				});
			}
		});
	}

	protected String getTitle() {
		return title;
	}

	protected String getOkText() {
		return okText;
	}

	protected String getCancelText() {
		return cancelText;
	}

	protected String getTodayText() {
		return todayText;
	}

	protected SessionWindow getSessionContext() {
		return sessionContext;
	}

	protected void onOk() {
		if (calendarWindow == null)
			return;

		// Example: day 5 of March gives day 5 and zero-based month 2, so the packed value is (5 +
		// 1) * 256 + 2 + 1 = 1539, and the year goes as the third argument.
		int day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
		int month = calendar.get(GregorianCalendar.MONTH);
		int year = calendar.get(GregorianCalendar.YEAR);
		// day and month are packed into a single value, the year is sent separately
		getSessionContext().sendAction(getSessionContext().getActionTarget(),
				new Action2(18, (day + 1) * 256 + month + 1, year));

		// Clearing the reference makes later calls to onOk or onCancel return at once, so a result
		// is sent once per shown window.
		calendarWindow.destroy();
		calendarWindow = null;
	}

	protected void onCancel() {
		if (calendarWindow == null)
			return;

		getSessionContext().sendAction(getSessionContext().getActionTarget(),
				new Action2(18, 0));

		calendarWindow.destroy();
		calendarWindow = null;
	}

	protected abstract IPanelContent createPanelContent();

	/**
	 * Makes the current date the new base for the offset spinner and resets that spinner to 0, so
	 * later offsets count from here instead of adding up.
	 */
	protected void commitSelection() {
		try {
			updating = true;
			baseDate = (GregorianCalendar) calendar.clone();
			if (dayOffsetSpinner != null)
				dayOffsetSpinner.setDisplayText("0");
		} finally {
			updating = false;
		}
	}

	protected void refreshMonthAndYear() {
		try {
			updating = true;
			if (monthComboBox != null)
				monthComboBox.selectMonth(calendar.get(Calendar.MONTH));

			SimpleDateFormat df = new SimpleDateFormat("yyyy");
			String year = df.format(calendar.getTime());
			if (yearSpinner != null)
				yearSpinner.setDisplayText(year);
		} finally {
			updating = false;
		}
	}

	protected void refreshMonth() {
		try {
			updating = true;
			monthComboBox.selectMonth(calendar.get(Calendar.MONTH));
		} finally {
			updating = false;
		}
	}

	protected void refreshDays() {

		int[] weeks = weekCalculator.getWeekNumbers(calendar, false);
		for (int i = 0; i < weekNumberFields.length; i++)
			weekNumberFields[i].setTitle(Integer.toString(weeks[i]));

		int[][] dayIds = weekCalculator.getDayNumbers(calendar, false);
		Calendar dayCal = (Calendar) calendar.clone();
		// the grid starts in the previous month; each day 1 moves on to the next month
		dayCal.roll(Calendar.MONTH, -1);
		for (int i = 0; i < weekNumberFields.length; i++)
			for (int j = 0; j < 7; j++) {
				if (dayIds[i][j] == 1)
					dayCal.roll(Calendar.MONTH, true);

				dayButtons[i][j].setDay(dayIds[i][j]);
				dayButtons[i][j].setMonth(dayCal.get(Calendar.MONTH));
			}
	}

	Calendar getCalendar() {
		return calendar;
	}

	public StringList getMonthNames() {
		return getSessionContext().getClient().getServerSettings().getStringListSetting("CalendarMonthNames");
	}

	boolean isUpdating() {
		return updating;
	}

	void setUpdating(boolean updating) {
		this.updating = updating;
	}

	/**
	 * Returns a copy, so callers such as the offset spinner can add days without moving the base.
	 */
	public Calendar getBaseDate() {
		return (Calendar) baseDate.clone();
	}

	/**
	 * The today colours mark the cell that matches calendar's current date, not the system date.
	 */
	public GuiColor getTodayForeground() {
		return GuiColor.WHITE;
	}

	public GuiColor getDayForeground() {
		return GuiColor.BLACK;
	}

	public GuiColor getTodayBackground() {
		return GuiColor.GRAY;
	}

	public GuiColor getDayBackground() {
		return null;
	}

	public GuiColor getOtherMonthBackground() {
		return null;
	}

	public GuiColor getOtherMonthForeground() {
		return GuiColor.GRAY;
	}

}
