/*
 * Registers the default value of each session setting under the same name as the matching
 * SessionPanel constant. Each addSetting call passes a name, a default and an empty third
 * argument. Code such as ComboBoxField reads these values back through getStringSetting.
 * User-visible texts default to English.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.settings.DefaultSettings;
import com.fenbefen.client.core.util.StringList;

/**
 * Default settings of a session, keyed by the setting names also listed in
 * the SessionPanel interface.
 */
public class SessionSettings extends DefaultSettings {

    /** Creates new SessionSettings */
    public SessionSettings() {
        // The calendar name lists start empty.
        addSetting("CalendarDayShortNames", new StringList(), "");

        addSetting("CalendarMonthNames", new StringList(), "");

        addSetting("CalendarTitle", "", "");

        addSetting("CalendarToday", "", "");

        addSetting("FirstDayOfWeek", 0, "");

        addSetting("FirstWeekOfYear", 0, "");

        // The client cache starts enabled, and storing client settings starts disabled.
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

        addSetting("MessageBoxPasteYes", "Yes", "");

        addSetting("MessageBoxPasteNo", "No", "");

        // This text and the two button labels before it make up the prompt shown when pasted text
        // is too long for a field.
        addSetting(
            "MessageBoxPasteWarning",
            "The paste buffer is too long for this field. Truncate?",
            "");

        addSetting("MessageBoxPasteWarnings", "Remember this setting", "");

        addSetting("MessageBoxHelp", "Help", "");

        addSetting("FieldExitEmulatorKeys", 0, "");

        // ComboBoxField reads these six labels for its popup menu entries.
        addSetting("PopupUndo", "Undo", "");

        addSetting("PopupCut", "Cut", "");

        addSetting("PopupCopy", "Copy", "");

        addSetting("PopupPaste", "Paste", "");

        addSetting("PopupDelete", "Delete", "");

        addSetting("PopupSelectAll", "Select all", "");
    }

}
