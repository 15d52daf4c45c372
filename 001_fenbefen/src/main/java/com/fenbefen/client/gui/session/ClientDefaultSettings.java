/*
 * Builds the client's table of options inside its constructor. Each addSetting call pairs an
 * option name with a default value and a localized description. Each addObsoleteSetting call gives
 * a name only a message. setShortcut then gives some options a short alias. Defaults come in
 * several Java types: strings, booleans, ints, a SelectionSet, a StringMap, DeltaFloat.NULL and a
 * font-mapping table from FontInfo, so each call uses the addSetting form that matches its value.
 * The aliases are set last, after every option they name has been added.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.messages.Messages;
import com.fenbefen.client.core.settings.ConnectorSettings;
import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.SelectionSet;
import com.fenbefen.client.core.util.StringMap;
import com.fenbefen.client.gui.util.FontInfo;

/**
 * The implicit super() runs first, so anything ConnectorSettings sets up in its own constructor is
 * in place before any call below.
 */
public class ClientDefaultSettings
extends ConnectorSettings
{
    
    /**
     * All registration happens here, so a new instance is fully populated on return. Every
     * description string is fetched through getString while the object is being built, not later
     * when the option is read.
     */
    public ClientDefaultSettings()
    {
        // The two market-name options take their descriptions from the imported core Messages
        // class. Every other option in this constructor names the gui Messages class in full,
        // because the short name already refers to the core one.
        addSetting(
            "MarketLongName",
            "LegaSuite GUI Java Client",
            Messages.getString("OPTION.DESCRIPTION.MARKET_LONG_NAME"));

        addSetting(
            "MarketShortName",
            "Java Client",
            Messages.getString("OPTION.DESCRIPTION.MARKET_SHORT_NAME"));
        
        // The empty-string default here, and those of DecimalSeparatorOverride, PopupWindowIcon
        // and PrintPanelTitle, start these text options blank.
        addSetting(
            "AppleScriptActionOnPopupClose",
            "",
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.APPLESCRIPT.POPUP.CLOSE"));

        addSetting(
            "DecimalSeparatorOverride",
            "",
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.DECIMAL_SEPARATOR_OVERRIDE"));

        // Both of these boolean options default to false, so disk caching and font and image
        // requests stay on unless one of them is set to true.
        addSetting(
            "DisableDiskCache",
            false,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.DISABLE_DISK_CACHE"));

        addSetting(
            "DisableFontAndImageRequests",
            false,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.DISABLE_FONT_AND_IMAGE_REQUESTS"));

        // The default is a SelectionSet of five named key behaviours. The trailing comma after the
        // last string is legal in a Java array initializer and adds no sixth entry.
        addSetting(
            "EmulatorKeysClient",
            new SelectionSet(new String[] {
                "ControlAsEnter", 
                "ControlAsExit", 
                "NumEnterAsExit", 
                "NumMinAsFieldMin", 
                "NumPlusAsFieldPlus", 
            }),
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.EMULATOR_KEYS_CLIENT"));
        
        addSetting(
            "FontScalingKeepAspectRatio",
            false,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.FONT_SCALING_KEEP_ASPECTRATIO"));

        // FontUsage, PanelResizing and SystemMenu all default to the int 1, not a boolean, so they
        // are stored as numeric options.
        addSetting(
            "FontUsage",
            1,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.FONT_USAGE"));

        // Every entry pairs a key name with an empty string. The default map therefore lists all
        // the key names but binds none of them to a value.
        addSetting(
            "KeyMappings",
            new StringMap(new String[][] {
                {"Left Tab", ""},
                {"Clear", ""},
                {"Delete", ""},
                {"Enter", ""},
                {"Erase EOF", ""},
                {"Help", ""},
                {"Insert", ""},
                {"Jump", ""},
                {"Cursor Left", ""},
                {"New Line", ""},
                {"Space", ""},
                {"Print", ""},
                {"Reset", ""},
                {"Right Tab", ""},
                {"Cursor Up", ""},
                {"Cursor Down", ""},
                {"DBCS", ""},
                {"Caps Lock", ""},
                {"Cursor Right", ""},
                {"Home", ""},
                {"F1", ""},
                {"F2", ""},
                {"F3", ""},
                {"F4", ""},
                {"F5", ""},
                {"F6", ""},
                {"F7", ""},
                {"F8", ""},
                {"F9", ""},
                {"F10", ""},
                {"F11", ""},
                {"F12", ""},
                {"F13", ""},
                {"F14", ""},
                {"F15", ""},
                {"F16", ""},
                {"F17", ""},
                {"F18", ""},
                {"F19", ""},
                {"F20", ""},
                {"F21", ""},
                {"F22", ""},
                {"F23", ""},
                {"F24", ""},
                {"Plus Key", ""},
                {"End", ""},
                {"Scroll Lock", ""},
                {"Num Lock", ""},
                {"Page Up", ""},
                {"Page Down", ""},
                {"PA1", ""},
                {"PA2", ""},
                {"PA3", ""},
                {"Test", ""},
                {"Word Delete", ""},
                {"Field Exit", ""},
                {"Erase Input", ""},
                {"System Request", ""},
                {"Insert Toggle", ""},
                {"Cursor Select", ""},
                {"Cursor Left Fast", ""},
                {"Get Cursor", ""},
                {"Locate Cursor", ""},
                {"Attention", ""},
                {"Device Cancel", ""},
                {"Print Presentation Space", ""},
                {"Cursor Up Fast", ""},
                {"Cursor Down Fast", ""},
                {"Hexadecimal", ""},
                {"Cmd Key", ""},
                {"Cursor Right Fast", ""},
                {"Destructive Backspace", ""},
                {"Underscore", ""},
                {"Reset Reverse Video", ""},
                {"Red", ""},
                {"Pink", ""},
                {"Green", ""},
                {"Yellow", ""},
                {"Blue", ""},
                {"Turquoise", ""},
                {"White", ""},
                {"Reset Colors", ""},
                {"Go session 1", ""},
                {"Go session 2", ""},
                {"Go session 3", ""},
                {"Go session 4", ""},
                {"Go session 5", ""},
                {"Print (PC)", ""},
                {"Forward Word Tab", ""},
                {"Backward Word Tab", ""},
                {"Field -", ""},
                {"Field +", ""},
                {"Record Backspace", ""},
                {"Backspace", ""},
                {"Alternate Cursor", ""},
                {"Duplicate", ""},
                {"SO/SI display", ""},
                {"SO/SI creation", ""},
                {"Attribute display", ""},
                {"Cursor to next word", ""},
                {"Vertical broken bar", ""},
            }),
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.KEY_MAPPINGS"));
        
        // The margin and font-size spool-file options share the DeltaFloat.NULL constant as their
        // default. ModifySpoolfileLinesperpage below uses the plain int 0 instead, and
        // ModifySpoolfileWordWrap the boolean true.
        addSetting(
            "ModifySpoolfileBottomMargin",
            DeltaFloat.NULL,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_BOTTOM_MARGIN"));

        addSetting(
            "ModifySpoolfileFontsize",
            DeltaFloat.NULL,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_FONT_SIZE"));

        addSetting(
            "ModifySpoolfileLeftMargin",
            DeltaFloat.NULL,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_LEFT_MARGIN"));

        // This is the only spool-file modifier with an int default. 0 is the int written here, not
        // a DeltaFloat.
        addSetting(
            "ModifySpoolfileLinesperpage",
            0,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_LINESPERPAGE"));

        addSetting(
            "ModifySpoolfileRightMargin",
            DeltaFloat.NULL,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_RIGHT_MARGIN"));

        addSetting(
            "ModifySpoolfileTopMargin",
            DeltaFloat.NULL,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_TOP_MARGIN"));

        addSetting(
            "ModifySpoolfileWordWrap",
            true,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_WORD_WRAP"));

        // NoBorder, NoSplash and NonLockingFocusMessages all default to false, while TitleBar
        // further down defaults to true.
        addSetting(
            "NoBorder",
            false,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.NO_BORDER"));
        
        addSetting(
            "NoSplash",
            false,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.NO_SPLASH"));
        
        addSetting(
            "NonLockingFocusMessages",
            false,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.NON_LOCKING_FOCUS_MESSAGES"));
        
        addSetting(
            "PanelResizing",
            1,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.PANEL_RESIZING"));

        addSetting(
            "PanelThemesEnabled",
            false,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.PANEL_THEMES_ENABLED"));
        
        addSetting(
            "PopupWindowIcon",
            "",
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.POPUP.WINDOW.ICON"));

        // The default is the literal text "BOTH", so this option is kept as a string rather than
        // as an int or a boolean.
        addSetting(
            "PrintPanelOption",
            "BOTH",
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.PRINT_PANEL_OPTION"));

        addSetting(
            "PrintPanelScaleToFit",
            true,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.PRINT_PANEL_SCALE_TO_FIT"));

        addSetting(
            "PrintPanelTitle",
            "",
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.PRINT_PANEL_TITLE"));
        
        addSetting(
            "ImageScalingEnabled",
            true,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.IMAGE_SCALING_ENABLED"));
        
        // The default is the existing FontInfo constant, passed as is rather than built here. The
        // option starts with whatever object that constant refers to when this constructor runs.
        addSetting(
            "SeagullToSystemFontMappings",
            FontInfo.DEFAULT_SEAGULL_TO_SYSTEM_FONT_MAPPINGS,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.SEAGULL_TO_SYSTEM_FONT_MAPPINGS"));

        addSetting(
            "ShowMnemonics",
            true,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.SHOW_MNEMONICS"));
        
        addSetting(
            "SpoolfilePrintTitle",
            true,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.SPOOLFILE_PRINT_TITLE"));
        
        addSetting(
            "SystemMenu",
            1,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.SYSTEM_MENU"));

        // TitleBar defaults to true and ShowMnemonics above to true, so both start enabled.
        addSetting(
            "TitleBar",
            true,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.TITLE_BAR"));

        addSetting(
            "UseServerDateTimeFormat",
            false,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.USE_SERVER_DATETIME_FORMAT"));
        
        // SessionNotebook reads this option back with getBooleanSetting on every update. With the
        // default of false, each notebook receives setWrapTabs(false).
        addSetting(
            "WrapNotebookTabs",
            false,
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.WRAP_NOTEBOOK_TABS"));
        
        // Obsolete names are registered with a message only and no default value, unlike every
        // addSetting entry above.
        addObsoleteSetting(
            "DisableSystemMenu",
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DEPRECATED.MSG.DISABLE_SYSTEM_MENU"));

        addObsoleteSetting(
            "CachedClient",
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DEPRECATED.MSG.CACHED_CLIENT"));

        addObsoleteSetting(
            "FontMapping",
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DEPRECATED.MSG.FONT_MAPPING"));

        addObsoleteSetting(
            "Java2PrintAPI",
            com.fenbefen.client.gui.messages.Messages.getString("OPTION.DEPRECATED.MSG.JAVA2PRINTAPI"));
        
        // Each first argument repeats a name added above in this constructor, character for
        // character. For example, "msf" becomes an alias for ModifySpoolfileFontsize.
        setShortcut("ModifySpoolfileBottomMargin", "msbm");
        setShortcut("ModifySpoolfileFontsize", "msf");
        setShortcut("ModifySpoolfileLeftMargin", "mslm");
        setShortcut("ModifySpoolfileLinesperpage", "mslpp");
        setShortcut("ModifySpoolfileRightMargin", "msrm");
        setShortcut("ModifySpoolfileTopMargin", "mstm");
        setShortcut("ModifySpoolfileWordWrap", "msww");
        setShortcut("NoSplash", "ns");
        setShortcut("PanelResizing", "pr");
        setShortcut("PanelThemesEnabled", "pte");
        setShortcut("PrintPanelOption", "ppo");
        setShortcut("PrintPanelScaleToFit", "pps");
        setShortcut("PrintPanelTitle", "ppt");
        setShortcut("TitleBar", "tb");
        setShortcut("UseServerDateTimeFormat", "usdts");
    }
    
}
