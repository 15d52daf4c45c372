/*
 * Opens a date-picker dialog over a session window and reports the user's choice back to the host
 * as a calendar-result packet. All labels and calendar layout values come from the session's
 * settings. The panel is built at once but shown later on the GUI thread. Each of its two
 * outcomes, cancel or a picked date, becomes one packet sent through the parent window under its
 * content id.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.ICalendarPanel;
import com.fenbefen.client.gui.comp.event.ICalendarListener;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dialog that shows a calendar.
 */
public class CalendarDialog {

  /**
   * The mode and initial date are passed unchanged to the component factory. The dialog object
   * keeps no state after construction, because the listener and the deferred show capture
   * everything they need.
   */
  public CalendarDialog(final PanelSessionWindow parent,final int mode,final Settings settings,final Date date) {
    final String[] dayShortNames = settings.getStringListSetting("CalendarDayShortNames").toStringArray();
    final String[] monthNames = settings.getStringListSetting("CalendarMonthNames").toStringArray();
    // The raw setting values are converted by SessionUtils before the panel receives them, so the
    // panel never sees the stored numbers directly.
    final int firstDayOfWeek = SessionUtils.nextCycleValue(settings.getIntegerSetting("FirstDayOfWeek"));
    final int firstWeekOfYear = SessionUtils.toAlignment(settings.getIntegerSetting("FirstWeekOfYear"));
    // When no component has focus, a null field is passed, so the panel is created without an
    // anchor field.
    final BaseGuiComponent basePanel=parent.getFocusedComponent();
    final ICalendarPanel panel = ComponentFactory.getInstance().createICalendarPanel(parent.getWindow(),(basePanel!=null?basePanel.getField():null),mode,dayShortNames,monthNames,firstDayOfWeek,firstWeekOfYear,date);
    panel.setTitle(settings.getStringSetting("CalendarTitle"));
    panel.setOkLabel(settings.getStringSetting("CloseOK"));
    panel.setCancelLabel(settings.getStringSetting("CloseCancel"));
    panel.setTodayLabel(settings.getStringSetting("CalendarToday"));
    panel.addCalendarListener(new ICalendarListener() {
      public void cancel() {
        // A cancel is reported with a single value of 0 and no year.
        parent.sendAction(parent.getContentId(),new Packet(Packet.MIN_CALENDAR_RESULT,0));
      }

      public void dateSelected(Date date) {
        // The calendar uses the JVM default time zone, so the day, month and year are those of the
        // Date in local time.
        final Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int month = calendar.get(Calendar.MONTH);
        final int year = calendar.get(Calendar.YEAR);
        // The day and month are packed into one int, with the day in the high byte and the month
        // in the low byte. Calendar.MONTH counts from 0. For example, day 15 with month index 2
        // gives (15 + 1) * 256 + (2 + 1) = 4099, and the year goes as a separate value.
        parent.sendAction(parent.getContentId(),new Packet(Packet.MIN_CALENDAR_RESULT,(day + 1) * 256 + (month + 1),year));
      }
    });
    // Showing is queued on the session's GUI thread, so the constructor returns before the dialog
    // is visible.
    parent.getSessionPanel().getIGuiThread().invokeLater(new Runnable(){
      public void run() {
        panel.show();
      }
    });
  }
}
