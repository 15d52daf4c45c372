/*
 * Registers the client's default session settings: calendar names and week rules, cache and
 * close-confirmation switches, and English captions for message boxes, paste warnings, popup menu
 * items and AM/PM markers. Each entry gives a name, a default value that is a list, string, int or
 * boolean, and an empty third argument.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.settings.ServerSettings;
import com.fenbefen.client.core.util.StringList;

public class SessionDefaults extends ServerSettings
{

  public SessionDefaults()
  {
    // Calendar name lists start empty, and the calendar title and today strings start blank.
    addSetting("CalendarMonthNames", new StringList(), "");
    addSetting("CalendarDayShortNames", new StringList(), "");
    addSetting("CalendarDayNames", new StringList(), "");
    addSetting("CalendarMonthShortNames", new StringList(), "");
    addSetting("CalendarTitle", "", "");
    addSetting("CalendarToday", "", "");
    addSetting("FirstDayOfWeek", 0, "");
    addSetting("FirstWeekOfYear", 0, "");

    addSetting("ClientCacheEnabled", true, "");
    addSetting("ClientStoreSettingsEnabled", false, "");

    addSetting("CloseConfirmation", true, "");
    addSetting("CloseText", "", "");
    addSetting("CloseCancel", "", "");
    addSetting("CloseOK", "", "");

    addSetting("MessageBoxAbort", "Abort", "");
    addSetting("MessageBoxIgnore", "Ignore", "");
    addSetting("MessageBoxNo", "No", "");
    addSetting("MessageBoxNoToAll", "No to all", "");
    addSetting("MessageBoxRetry", "Retry", "");
    addSetting("MessageBoxYes", "Yes", "");
    addSetting("MessageBoxYesToAll", "Yes to all", "");
    addSetting("SystemMenuTitle", "System Menu", "");
    addSetting("MessageBoxHelp", "Help", "");

    addSetting("FieldExitEmulatorKeys", 0, "");

    addSetting("MessageBoxPasteYes", "Yes", "");
    addSetting("MessageBoxPasteNo", "No", "");
    addSetting("MessageBoxPasteWarning", "The paste buffer is too long for this field. Truncate?", "");
    addSetting("MessageBoxPasteWarnings", "Remember this setting", "");

    // These Popup names are the same keys SpinButtonField looks up to caption its edit popup menu.
    addSetting("PopupUndo", "Undo", "");
    addSetting("PopupCut", "Cut", "");
    addSetting("PopupCopy", "Copy", "");
    addSetting("PopupPaste", "Paste", "");
    addSetting("PopupDelete", "Delete", "");
    addSetting("PopupSelectAll", "Select all", "");

    addSetting("TimeAmConstant", "AM", "");
    addSetting("TimePmConstant", "PM", "");

  }

}
