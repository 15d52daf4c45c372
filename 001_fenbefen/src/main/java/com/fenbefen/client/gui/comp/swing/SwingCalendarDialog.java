/*
 * Presents a date-picker dialog with three parts: a header holding month arrows, a day-offset
 * spinner, a month combo box and a year spinner; a grid of six weeks of day buttons with week
 * numbers; and OK, Cancel and Today buttons. Every control edits one shared GregorianCalendar,
 * calendar. After each change the handlers call resetDayOffset, syncSelectors and refreshDays,
 * which keep the offset base, the selectors and the grid in step with it. The updatingSelectors
 * flag stops programmatic selector updates from re-entering the month and year handlers. Confirm
 * hands the chosen date to each registered listener, cancel or a window close reports
 * cancellation, and both dispose the dialog.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.ICalendarPanel;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.ListItem;
import com.fenbefen.client.gui.comp.event.ICalendarListener;
import com.fenbefen.client.gui.session.calendar.CalendarGrid;
import com.fenbefen.client.gui.util.GuiResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Swing Calendar Widget.
 */
class SwingCalendarDialog extends JDialog implements ICalendarPanel {

	private static final String LEFT_ARROW_PATH = "/arrow_left.gif";
	private static final String RIGHT_ARROW_PATH = "/arrow_right.gif";
	private static final int ROW_HEIGHT = 20;
	private static final int CELL_WIDTH = 24;

	private final String[] monthNames;
	private final String[] dayNames;

	/**
	 * Six rows of seven cells: the week rows below the day-name row in the grid panel.
	 */
	private final DayButton[][] dayCells = new DayButton[6][7];
	private final JLabel[] weekNumberLabels = new JLabel[6];
	/**
	 * Holds ICalendarListener instances in registration order; cancel and confirm notify them in
	 * that order.
	 */
	private final LinkedList calendarListeners = new LinkedList();
	/**
	 * The selected date. It starts at the current time unless the constructor receives a date.
	 */
	private final GregorianCalendar calendar = new GregorianCalendar();
	private final CalendarGrid calendarModel;

	private JComboBox monthComboBox;
	private JSpinner dayOffsetSpinner;
	private JSpinner yearSpinner;
	/**
	 * The date that the day-offset spinner counts from. resetDayOffset replaces it with a copy of
	 * calendar.
	 */
	private GregorianCalendar baseCalendar;
	/**
	 * True only while syncSelectors writes to the month and year controls, so their listeners
	 * ignore those writes.
	 */
	private boolean updatingSelectors = false;
	private JButton okButton;
	private JButton cancelButton;
	private JButton todayButton;

	public SwingCalendarDialog(final Dialog owner, final Component comp, final int position, final String[] dayNames, final String[] monthNames, final int firstDayOfWeek, final int minimalDaysInFirstWeek, final Date date) {
		super(owner);
		this.dayNames = dayNames;
		this.monthNames = monthNames;
		this.calendarModel = new CalendarGrid(firstDayOfWeek, minimalDaysInFirstWeek);

		setupDialog(owner, comp, position, date);
	}

	public SwingCalendarDialog(final Frame owner, final Component comp, final int position, final String[] dayNames, final String[] monthNames, final int firstDayOfWeek, final int minimalDaysInFirstWeek, final Date date) {
		super(owner);
		this.dayNames = dayNames;
		this.monthNames = monthNames;
		this.calendarModel = new CalendarGrid(firstDayOfWeek, minimalDaysInFirstWeek);

		setupDialog(owner, comp, position, date);
	}

	public SwingCalendarDialog(final Window owner, final Component comp, final int position, final String[] dayNames, final String[] monthNames, final int firstDayOfWeek, final int minimalDaysInFirstWeek, final Date date) {
		// The no-argument super leaves the dialog without an owner; owner is still passed on and
		// is used only for centering.
		super();
		this.dayNames = dayNames;
		this.monthNames = monthNames;
		this.calendarModel = new CalendarGrid(firstDayOfWeek, minimalDaysInFirstWeek);

		setupDialog(owner, comp, position, date);
	}

	private void setupDialog(final Window owner, final Component comp, final int position, final Date date) {
		super.setResizable(false);
		super.getContentPane().setLayout(new BorderLayout(2, 2));

		if (date != null) {
			this.calendar.setTime(date);
		}

		// calendar must hold its final start date before the panels are built, because
		// createHeaderPanel reads it through syncSelectors.
		this.baseCalendar = (GregorianCalendar) this.calendar.clone();
		super.getContentPane().add(createHeaderPanel(), BorderLayout.NORTH);
		super.getContentPane().add(createDayGrid(), BorderLayout.CENTER);
		super.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		// The grid is filled only after createDayGrid has created every cell, and pack must come
		// before the placement below, which reads the dialog's own width and height.
		refreshDays();
		super.pack();

		// position 1 to 4 places the dialog beside comp. Any other value, or a null comp, centers
		// it on owner, which must then be non-null. getLocationOnScreen requires comp to be
		// showing.
		if ((comp != null) && ((position == POS_TOP) || (position == POS_RIGHT) || (position == POS_BOTTOM) || (position == POS_LEFT))) {
			final Dimension size = comp.getSize();
			final Point locationOnScreen = comp.getLocationOnScreen();

			final Point point = new Point();
			// The starting point centers the dialog on comp, and the switch then replaces one
			// coordinate; for comp at (100, 200) sized 80x20 and a dialog 200x180, x is 100 + 40 -
			// 100 = 40, and POS_BOTTOM sets y to 200 + 20 + 2 = 222.
			point.x = (locationOnScreen.x + size.width / 2) - (getWidth() / 2);
			point.y = (locationOnScreen.y + size.height / 2) - (getHeight() / 2);

			switch (position) {
				case POS_TOP:
					// above the component
					point.y = locationOnScreen.y - (getHeight() + 2);
					break;

				case POS_LEFT:
					// left of the component
					point.x = locationOnScreen.x - (getWidth() + 2);
					break;

				case POS_RIGHT:
					// right of the component
					point.x = (locationOnScreen.x + size.width) + 2;
					break;

				case POS_BOTTOM:
					// below the component
					point.y = (locationOnScreen.y + size.height) + 2;
					break;
			}

			point.x = Math.max(0, point.x);
			point.y = Math.max(0, point.y);
			final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			// The right and bottom checks run after the zero clamp, so they take precedence when
			// the two conflict.
			if ((point.x + this.getWidth()) > screenSize.width) {
				point.x = screenSize.width - this.getWidth();
			}

			if ((point.y + this.getHeight()) > screenSize.height) {
				point.y = screenSize.height - this.getHeight();
			}

			super.setLocation(point);
		} else {
			// place in center
			final Rectangle bins = owner.getBounds();
			super.setLocation(bins.x + ((bins.width - this.getWidth()) / 2), bins.y + ((bins.height - this.getHeight()) / 2));
		}

		// Closing through the title bar goes through cancel, so listeners hear about it just as
		// they do for the Cancel button.
		super.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(final WindowEvent e) {
				cancel();
			}
		});
	}

	/** Creates mini calendar grid. */
	private JPanel createDayGrid() {
		// Seven rows (the day-name row plus six weeks) by eight columns (week number plus seven
		// days); cells fill row by row, so the add order below must be corner, seven names, then
		// for each week a label followed by seven buttons.
		final JPanel jp = new JPanel(new GridLayout(7, 8));
		jp.setBorder(BorderFactory.createEtchedBorder());
		final int h = 15;

		// first row (the row with day names)
		jp.add(new JPanel()); // draw an empty cell in the top-left corner

		final int[] dayOrder = this.calendarModel.weekdayOrder();

		for (int i = 0; i < 7; i++) {
			// dayOrder maps each display column to an index into dayNames, so the names follow the
			// first day of the week given to CalendarGrid.
			final int orderedIdx = dayOrder[i];
			final JLabel l = new JLabel(this.dayNames[orderedIdx]);
			l.setFont(l.getFont().deriveFont(9f));
			l.setHorizontalAlignment(SwingConstants.CENTER);
			l.setSize(CELL_WIDTH, h);
			jp.add(l);
		}

		// rest of the rows (the row containing numbers and week number)
		for (int i = 0; i < this.dayCells.length; i++) {
			this.weekNumberLabels[i] = new JLabel();
			this.weekNumberLabels[i].setFont(this.weekNumberLabels[i].getFont().deriveFont(9f));
			this.weekNumberLabels[i].setPreferredSize(new Dimension(CELL_WIDTH, ROW_HEIGHT));
			this.weekNumberLabels[i].setVerticalAlignment(SwingConstants.CENTER);
			this.weekNumberLabels[i].setForeground(Color.BLUE);

			jp.add(this.weekNumberLabels[i]);

			for (int j = 0; j < this.dayCells[i].length; j++) {
				this.dayCells[i][j] = new DayButton();
				this.dayCells[i][j].setActive(true);
				this.dayCells[i][j].setFocusPainted(false);
				this.dayCells[i][j].setVerticalAlignment(SwingConstants.CENTER);
				this.dayCells[i][j].setHorizontalAlignment(SwingConstants.CENTER);
				this.dayCells[i][j].setPreferredSize(new Dimension(CELL_WIDTH, ROW_HEIGHT));

				jp.add(this.dayCells[i][j]);
			}
		}

		return jp;
	}

	/** Creates the panel containing the "OK", "Cancel" and "Today" buttons. */
	private JPanel createButtonPanel() {
		// Zero rows with three columns lets the grid add rows as needed; the buttons start without
		// text, which setOkLabel, setCancelLabel and setTodayLabel supply.
		final JPanel jp = new JPanel(new GridLayout(0, 3, 5, 5));
		this.okButton = new JButton();
		this.cancelButton = new JButton();
		this.todayButton = new JButton();

		this.okButton.setMargin(new Insets(0, 0, 0, 0));
		this.cancelButton.setMargin(new Insets(0, 0, 0, 0));
		this.todayButton.setMargin(new Insets(0, 0, 0, 0));

		this.todayButton.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				// Today moves calendar to the current time and then runs the same refresh sequence
				// as the other controls.
				calendar.setTime(Calendar.getInstance().getTime());
				resetDayOffset();
				refreshDays();
				syncSelectors();
			}
		});

		this.cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				cancel();
			}
		});

		this.okButton.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				confirm();
			}
		});

		jp.add(this.okButton);
		jp.add(this.cancelButton);
		jp.add(this.todayButton);

		return jp;
	}

	/**
	 * Creates the panel containing the month/year/spinner selectors and the
	 * increment/decrement buttons for the month field.
	 */
	private JPanel createHeaderPanel() {
		final JPanel jp = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		jp.setBorder(BorderFactory.createEtchedBorder());
		this.dayOffsetSpinner = new JSpinner();
		this.monthComboBox = new JComboBox();
		this.yearSpinner = new JSpinner();
		final SwingPushButton incMonth = new SwingPushButton();
		final SwingPushButton decMonth = new SwingPushButton();
		incMonth.setBorder(IPushButton.BORDER_NO_BORDER);
		decMonth.setBorder(IPushButton.BORDER_NO_BORDER);
		incMonth.setFocusPainted(false);
		decMonth.setFocusPainted(false);

		final Dimension d = new Dimension(15, 15);
		incMonth.setPreferredSize(d);
		decMonth.setPreferredSize(d);

		// Spinner size
		this.dayOffsetSpinner.setPreferredSize(new Dimension(40, 20));

		final Image incImg = GuiResourceLoader.getImage(RIGHT_ARROW_PATH);
		final Image decImg = GuiResourceLoader.getImage(LEFT_ARROW_PATH);

		// A text arrow stands in when the image resource cannot be loaded; the same applies to the
		// left arrow below.
		if (incImg != null) {
			incMonth.setImage(incImg, 0);
		} else {
			incMonth.setText(">");
		}

		if (decImg != null) {
			decMonth.setImage(decImg, 0);
		} else {
			decMonth.setText("<");
		}

		// The casts assume the spinner's default number editor; the pattern prints the year as
		// plain digits with no grouping separator.
		final JSpinner.DefaultEditor de = (JSpinner.DefaultEditor) this.yearSpinner.getEditor();
		final DefaultFormatterFactory ff = (DefaultFormatterFactory) de.getTextField().getFormatterFactory();
		final NumberFormatter formatter = (NumberFormatter) ff.getDefaultFormatter();
		formatter.setFormat(new DecimalFormat("####"));

		for (int i = 0; i < this.monthNames.length; i++) {
			// Each item carries its index as data, so item i stands for Calendar.MONTH value i;
			// syncSelectors relies on this when it selects by month index, so monthNames must be
			// in calendar order.
			this.monthComboBox.addItem(new ListItem(this.monthNames[i], new Integer(i)));
		}

		// This runs before any listener below is attached, so it cannot trigger refreshDays before
		// the day grid exists.
		syncSelectors();

		this.monthComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(final ItemEvent e) {
				if (!updatingSelectors && (e.getStateChange() == ItemEvent.SELECTED)) {
					final int newMonth = ((Integer) ((ListItem) e.getItem()).data).intValue();
					// Adding the month difference instead of setting the month lets the calendar
					// clamp the day: the 31st moved one month forward lands on the last day of
					// that month, not in the month after.
					calendar.add(GregorianCalendar.MONTH, newMonth - calendar.get(GregorianCalendar.MONTH));

					resetDayOffset();
					syncSelectors();
					refreshDays();
				}
			}
		});

		this.yearSpinner.addChangeListener(new ChangeListener() {

			public void stateChanged(final ChangeEvent e) {
				if (!updatingSelectors) {
					final JSpinner src = (JSpinner) e.getSource();
					final int newYear = ((Integer) src.getValue()).intValue();
					// set does not clamp: the 29th of February moved to a non-leap year becomes
					// the 1st of March once the lenient calendar recomputes.
					calendar.set(GregorianCalendar.YEAR, newYear);
					resetDayOffset();
					syncSelectors();
					refreshDays();
				}
			}
		});

		this.dayOffsetSpinner.addChangeListener(new ChangeListener() {

			public void stateChanged(final ChangeEvent e) {
				final JSpinner src = (JSpinner) e.getSource();
				// The offset is absolute from baseCalendar, not cumulative: from the 30th of a
				// 30-day month, a value of 3 gives the 3rd of the next month, and stepping back to
				// 2 gives the 2nd.
				final int dayOffset = ((Integer) src.getValue()).intValue();

				// Zero is skipped only when the date already equals the base, as after
				// resetDayOffset writes 0 and that write fires this listener.
				if ((dayOffset != 0) || !calendar.equals(baseCalendar)) {
					final GregorianCalendar newCal = (GregorianCalendar) baseCalendar.clone();
					newCal.add(GregorianCalendar.DAY_OF_YEAR, dayOffset);
					calendar.setTime(newCal.getTime());

					syncSelectors();
					refreshDays();
				}
			}
		});

		incMonth.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				// add carries into the year, so stepping forward from December reaches January of
				// the next year; the same holds backward in decMonth.
				calendar.add(GregorianCalendar.MONTH, 1);
				resetDayOffset();
				syncSelectors();
				refreshDays();
			}
		});

		decMonth.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				calendar.add(GregorianCalendar.MONTH, -1);
				resetDayOffset();
				syncSelectors();
				refreshDays();
			}
		});

		jp.add(decMonth);
		jp.add(this.dayOffsetSpinner);
		jp.add(this.monthComboBox);
		jp.add(this.yearSpinner);
		jp.add(incMonth);

		return jp;
	}

	/**
	 * Resets the temporary calendar used for day spinner increment and
	 * decrement.
	 */
	private void resetDayOffset() {
		// The base must be copied before the spinner is written, because setValue fires the offset
		// listener; in the reverse order that listener would find calendar differing from the old
		// base and reset calendar to it.
		this.baseCalendar = (GregorianCalendar) this.calendar.clone();
		this.dayOffsetSpinner.setValue(new Integer(0));
	}

	/**
	 * Sets the values of the selection components to reflect selected date.
	 */
	private void syncSelectors() {
		this.updatingSelectors = true;
		// Setting the already selected index fires no event, and the flag blocks the events that
		// do fire; the day-offset spinner is not touched here.
		this.monthComboBox.setSelectedIndex(this.calendar.get(GregorianCalendar.MONTH));
		this.yearSpinner.setValue(new Integer(this.calendar.get(GregorianCalendar.YEAR)));
		this.updatingSelectors = false;
	}

	/**
	 * Updates the day buttons grid to reflect current selected date.
	 */
	private void refreshDays() {
		final int[] weekNumbers = this.calendarModel.weekNumbers(this.calendar, false);

		for (int i = 0; i < this.weekNumberLabels.length; i++) {
			this.weekNumberLabels[i].setText(Integer.toString(weekNumbers[i]));
		}

		final int[][] days = this.calendarModel.layoutMonth(this.calendar, false);
		final Calendar cal = (Calendar) this.calendar.clone();
		// roll keeps the year and changes only the month, so January becomes month 11; only the
		// month number is read from cal.
		cal.roll(Calendar.MONTH, -1);

		for (int i = 0; i < this.weekNumberLabels.length; i++) {
			for (int j = 0; j < 7; j++) {
				// The grid's day numbers restart at 1 exactly where a month begins, so each 1
				// advances cal: with leading cells 29, 30, 31 and then 1, the first three get the
				// previous month and the cells from the 1 onward get the current month.
				if (days[i][j] == 1) {
					cal.roll(Calendar.MONTH, true);
				}

				// setDay restyles with the cell's old month until setMonth runs, so both calls are
				// needed for the style to be correct.
				this.dayCells[i][j].setDay(days[i][j]);
				this.dayCells[i][j].setMonth(cal.get(Calendar.MONTH));
			}
		}
	}

	/** Notifies listeners that user canceled selection. */
	private void cancel() {
		// Listeners are notified before dispose, while the dialog still exists.
		for (final Iterator i = this.calendarListeners.iterator(); i.hasNext();) {
			((ICalendarListener) i.next()).cancel();
		}

		super.dispose();
	}

	/**
	 * Notifies listeners that user accepted selected date.
	 */
	private void confirm() {
		for (final Iterator i = this.calendarListeners.iterator(); i.hasNext();) {
			((ICalendarListener) i.next()).dateSelected(calendar.getTime());
		}
		super.dispose();
	}

	// ==================== Calendar interface ================================

	/**
	 * Adds a calendar listener.
	 */
	public void addCalendarListener(final ICalendarListener listener) {
		this.calendarListeners.add(listener);
	}

	/**
	 * Removes a calendar listener.
	 */
	public void removeCalendarListener(final ICalendarListener listener) {
		this.calendarListeners.remove(listener);
	}

	/**
	 * The buttons are created with empty text, so callers set the three labels after construction.
	 */
	public void setOkLabel(final String okLabel) {
		this.okButton.setText(okLabel);
	}

	public void setTodayLabel(final String todayLabel) {
		this.todayButton.setText(todayLabel);
	}

	public void setCancelLabel(final String cancelLabel) {
		this.cancelButton.setText(cancelLabel);
	}

	// ==================== Overridden Methods ================================
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SwingCalendarPanel";
	}

	// ==================== Calendar day button class =========================

	/** Class for calendar day buttons. */
	private class DayButton extends SwingPushButton {

		private int day;
		private int month;
		/**
		 * lastDay and lastMonth remember the previous click on this button; reselected is true
		 * when a click repeats that day and month.
		 */
		private int lastDay;
		private int lastMonth;
		private boolean reselected;

		DayButton() {
			super();

			super.addActionListener(new ActionListener() {

				public void actionPerformed(final ActionEvent e) {
					// reselected must be computed before lastDay and lastMonth are overwritten, or
					// it would always be true.
					reselected = (lastDay == day) && (lastMonth == month);
					lastDay = day;
					lastMonth = month;
					int newMonth = month;
					int calYear = calendar.get(GregorianCalendar.YEAR);

					// fix year if this is a prev or next day
					if ((month == 11) && (calendar.get(GregorianCalendar.MONTH) == 0)) {
						calYear--;
					} else if ((month == 0) && (calendar.get(GregorianCalendar.MONTH) == 11)) {
						calYear++;
					}

					// Clicking a leading or trailing cell moves calendar into that month, and
					// refreshDays then redraws the grid around it.
					calendar.set(calYear, newMonth, day);
					resetDayOffset();
					syncSelectors();
					refreshDays();
				}
			});

			super.addMouseListener(new MouseAdapter() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * java.awt.event.MouseAdapter#mouseClicked(java.awt.event
				 * .MouseEvent)
				 */
				@Override
				public void mouseClicked(final MouseEvent e) {
					// A multiple click confirms only while reselected holds, that is, when the
					// action listener found the same day and month as the click before.
					if (reselected && !e.isPopupTrigger() && (e.getClickCount() > 1)) {
						confirm();
					}
				}
			});
		}

		/** Sets the day displayed on this button. */
		private void setDay(final int day) {
			this.day = day;
			refreshStyle();
		}

		/** Sets the month displayed in this cell. */
		public void setMonth(final int month) {
			this.month = month;
			refreshStyle();
		}

		/** Refreshes style of this button to represent day and month displayed. */
		private void refreshStyle() {

			super.setTitle(Integer.toString(this.day));

			// The year is not compared; because the grid spans at most the adjacent months, a
			// matching month means the displayed month.
			if ((this.day == calendar.get(GregorianCalendar.DAY_OF_MONTH)) && (this.month == calendar.get(GregorianCalendar.MONTH))) {
				// selected day
				super.setForeground(GuiColor.WHITE);
				super.setBackground(GuiColor.GRAY);
			} else {
				// The cast selects the GuiColor overload and clears the highlight of a previously
				// selected day.
				super.setBackground((GuiColor) null);

				// different month
				if (this.month == calendar.get(GregorianCalendar.MONTH)) {
					super.setForeground(GuiColor.BLACK);
				} else {
					super.setForeground(GuiColor.GRAY);
				}
			}
		}
	} // DayButton

}
