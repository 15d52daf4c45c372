/*
 * Drives a month-view date picker and reports the chosen date back to the session as a result
 * packet. The constructor reads labels and week rules from settings, and showCalendar builds the
 * window on the GUI thread from the subclass's createPanelContent. Day buttons and selectors
 * change selectedDate, and the refresh methods then redraw the grid, month and year from it.
 * commitSelection or cancelSelection sends exactly one result packet per shown window and then
 * destroys the window. The updating flag is raised around programmatic refreshes and cleared in a
 * finally block.
 */
package com.fenbefen.client.gui.session.calendar;

import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.ICalendar;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.ITextOutputField;
import com.fenbefen.client.gui.session.PanelSessionWindow;
import com.fenbefen.client.gui.session.SessionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class AbstractCalendarDialog 
{
    private final String calendarTitle;
    private final String closeOkLabel;
    private final String closeCancelLabel;
    private final String todayLabel;
    private final RectAttribute windowPlacement;
    private final int dialogType;

    
    /**
     * Date the grid currently shows and that clicks change; it is sent in the result packet, and
     * committedDate only catches up with it in commitDate.
     */
    protected final Calendar selectedDate = Calendar.getInstance();
    protected final PanelSessionWindow session;
    protected final CalendarGrid weekCalculator;
    /**
     * Six week rows of seven days; refreshDayButtons walks rows by weekNumberFields.length, so
     * both arrays must be fully filled before any refresh, or it throws NullPointerException.
     */
    protected ITextOutputField[] weekNumberFields = new ITextOutputField[6];
    protected CalendarDayButton[][] dayButtons = new CalendarDayButton[6][7];
    protected MonthComboBinder monthSelector = null;
    protected YearSpinBinder yearSelector= null;
    protected DayOffsetSpinBinder inputField = null;
    /**
     * True only while a refresh method is writing into the selectors; isUpdating exposes it to
     * other classes in this package.
     */
    protected boolean updating = false;
	protected Calendar committedDate = Calendar.getInstance();
	/**
	 * Non-null only while the window is shown; commitSelection and cancelSelection test it so that
	 * a result is sent at most once.
	 */
	protected ICalendar calendarWindow = null;
    
    protected AbstractCalendarDialog(PanelSessionWindow session, int dialogType, Date date, Settings settings, RectAttribute windowPlacement) {
        this.session = session;
        this.dialogType = dialogType;
		// With a null date, selectedDate keeps the current time from Calendar.getInstance.
		if(date != null)
			selectedDate.setTime(date);
        calendarTitle = settings.getStringSetting("CalendarTitle");
        closeOkLabel = settings.getStringSetting("CloseOK");
        closeCancelLabel = settings.getStringSetting("CloseCancel");
        todayLabel = settings.getStringSetting("CalendarToday");
        this.windowPlacement = windowPlacement;
        int firstDayOfWeek = SessionUtils.nextCycleValue(settings.getIntegerSetting("FirstDayOfWeek"));
        int minimalDaysInFirstWeek = SessionUtils.toAlignment(settings.getIntegerSetting("FirstWeekOfYear"));
        // Weeks are laid out and numbered from the configured first weekday and the minimal days
        // of the first week, both converted through SessionUtils.
        weekCalculator = new CalendarGrid(firstDayOfWeek, minimalDaysInFirstWeek);
    }
    
    public void showCalendar()
    {      
        // The window is created and filled later on the GUI thread, so calendarWindow is still
        // null when showCalendar returns.
        session.getSessionPanel().getIGuiThread().invokeLater(new Runnable() {
            public void run() {
                calendarWindow = ComponentFactory.getInstance().createICalendar(session.getWindow(), session.getFocusedComponent() != null ? session.getFocusedComponent().getField() : null, dialogType);
                calendarWindow.setTitle(calendarTitle);
                calendarWindow.setContentSize(SessionUtils.toGuiSize(windowPlacement));
                // Only dialog type 0 is centred on the stored left/top; other types keep the
                // position the factory gives them.
                if(dialogType == 0)
                	calendarWindow.setCenterPosition(windowPlacement.left, windowPlacement.top);
                calendarWindow.setIPanelContent(createPanelContent());
                calendarWindow.show();
                // Closing the window counts as a cancel, so the session still gets a result
                // packet.
                calendarWindow.setWindowCloseHandler(new Runnable() {
                    public void run(){
                        cancelSelection();
                    }
                });
            }
            
        });
    }

    protected String getCalendarTitle() {
        return calendarTitle;
    }

    protected String getCloseOkLabel() {
        return closeOkLabel;
    }

    protected String getCloseCancelLabel() {
        return closeCancelLabel;
    }

    protected String getTodayLabel() {
        return todayLabel;
    }

    protected PanelSessionWindow getSession() {
        return session;
    }
    
	/**
	 * Sends the selected date and closes the window; it does nothing once the window is gone.
	 */
	protected void commitSelection() {
	    if(calendarWindow == null)
	        return;
	    
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        int month = selectedDate.get(Calendar.MONTH);
        int year = selectedDate.get(Calendar.YEAR);
        getSession().sendAction(
                getSession().getContentId(), 
                new Packet(Packet.MIN_CALENDAR_RESULT, ((day + 1) * 256) + (month + 1), year));
        calendarWindow.destroy();
        // Clearing the reference makes a later commit, cancel or close handler call return early.
        calendarWindow = null;
    }
    
	protected void cancelSelection() {
	    if(calendarWindow == null)
	        return;

	    getSession().sendAction(
                getSession().getContentId(), 
                new Packet(Packet.MIN_CALENDAR_RESULT, 0));
        calendarWindow.destroy();
        calendarWindow = null;
	}

	/**
	 * Copies selectedDate so that later clicks do not change the committed value, and resets the
	 * offset field to "0".
	 */
	protected void commitDate(){
	    try {
	        updating = true;
    		committedDate = (GregorianCalendar)selectedDate.clone();
    		if(inputField != null)
    		    inputField.setCaption("0");
	    } finally {
    		updating = false;
	    }
	}

	protected void refreshMonthAndYear() {
	    try {
	        updating = true;
    		if(monthSelector != null)
    		    monthSelector.selectIndex(selectedDate.get(Calendar.MONTH));
    		
    		// The year is shown as four digits from selectedDate's time, e.g. "2024" rather than
    		// "24".
    		String year = new SimpleDateFormat("yyyy").format(selectedDate.getTime());
    		if(yearSelector != null)
    		    yearSelector.setCaption(year);
	    }finally{
	        updating = false;
	    }
	}

	/**
	 * Unlike refreshMonthAndYear, this has no null check, so monthSelector must already be set.
	 */
	protected void refreshMonth() {
	    try {
            updating = true;
            monthSelector.selectIndex(selectedDate.get(Calendar.MONTH));
	    } finally {
	        updating = false;
	    }
	}
	
	protected void refreshDayButtons() {
	    // One week number per row, taken from CalendarGrid for the month of selectedDate.
	    int[] weekNumbers = weekCalculator.weekNumbers(selectedDate, false);
		for(int i = 0; i < weekNumberFields.length; i++)
		    weekNumberFields[i].setTitle(Integer.toString(weekNumbers[i]));
		
        int[][] layout = weekCalculator.layoutMonth(selectedDate, false);
        
	    // A working copy starts one month back, because the leading cells of the grid belong to
	    // the previous month.
	    Calendar c = (Calendar)selectedDate.clone();
	    c.roll(Calendar.MONTH, -1);
	    
		for(int row = 0; row < weekNumberFields.length; row++) {
			for(int col = 0; col < 7; col++) {
			    // Each cell holding day 1 starts a new month, so cells move from previous to
			    // current to next month; roll leaves the year alone, and only the month is read.
			    if(layout[row][col] == 1) {
			        c.roll(Calendar.MONTH, true);
			    }
				dayButtons[row][col].setDay(layout[row][col]);
				dayButtons[row][col].setMonth(c.get(Calendar.MONTH));
			}
		}
	}

	Calendar getCalendar() {
		return selectedDate;
	}

	protected abstract IPanelContent createPanelContent();

	public StringList getMonthNames() {
	    return getSession().getSessionPanel().getServerSettings().getStringListSetting("CalendarMonthNames");
	}

    boolean isUpdating()
    {
        return updating;
    }

    void setUpdating(boolean updating)
    {
        this.updating = updating;
    }
	
	/**
	 * Returns a copy, so callers cannot alter the committed date.
	 */
	public Calendar getCommittedDate() {
		return (Calendar)committedDate.clone();
	}
}
