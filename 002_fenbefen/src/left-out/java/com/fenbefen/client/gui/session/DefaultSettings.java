/*
 * Registers the client's default options, each with a starting value and a localized description.
 * The constructor fills the inherited ConnectorSettings store in three passes: current options
 * first, then retired option names with only a message, then short aliases for some option names.
 * The type of each default value (boolean, int, String or a structured object) sets the type that
 * option carries, so a changed default must keep that type. Two message bundles supply
 * descriptions: the core bundle for the two market-name options and the GUI bundle for the rest.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.messages.Messages;
import com.fenbefen.client.core.settings.ConnectorSettings;
import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.SelectionSet;
import com.fenbefen.client.core.util.StringMap;
import com.fenbefen.client.gui.util.FontInfo;

/**
 * Holds no state of its own; everything is stored through the inherited add and shortcut methods.
 */
public class DefaultSettings extends ConnectorSettings
{
	/**
	 * Every registration runs on construction, so each new instance repeats the full set of
	 * message lookups.
	 */
	public DefaultSettings()
	{
		// Both market-name descriptions come from the core Messages class, unlike the later
		// options, which use the fully qualified GUI Messages class.
		addSetting("MarketLongName","LegaSuite GUI Java Client",
				(String) Messages.getString("OPTION.DESCRIPTION.MARKET_LONG_NAME"));
		addSetting("MarketShortName","Java Client",
				(String) Messages.getString("OPTION.DESCRIPTION.MARKET_SHORT_NAME"));
		// Caret color and width start as empty strings rather than numbers, so these options are
		// typed as text.
		addSetting("CaretColor", "",
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.CARET_COLOR"));
		addSetting("CaretWidth", "",
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.CARET_WIDTH"));
		addSetting("DecimalSeparatorOverride", "", 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.DECIMAL_SEPARATOR_OVERRIDE")); 
		// Boolean defaults such as these two are registered as false and can be switched on by
		// configuration.
		addSetting("DisableDiskCache", false,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.DISABLE_DISK_CACHE"));
		addSetting("DisableFontAndImageRequests", false,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.DISABLE_FONT_AND_IMAGE_REQUESTS"));
		// The default is a SelectionSet built from the listed names, so this option holds a set of
		// chosen entries rather than a single value.
		addSetting("EmulatorKeysClient", new SelectionSet(new String[]{
				"ControlAsEnter",
				"ControlAsExit",
				"NumEnterAsExit",
				"NumMinAsFieldMin",
				"NumPlusAsFieldPlus"
		}),
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.EMULATOR_KEYS_CLIENT"));
		addSetting("FontScalingKeepAspectRatio", false, 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.FONT_SCALING_KEEP_ASPECTRATIO"));
		addSetting("ConvertFontSizeToSystemDpi", true, 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.CONVERT_FONT_SIZE_TO_SYSTEM_DPI"));
		// Default is the literal text NONE, so the option is string-typed rather than boolean.
		addSetting("MnemonicAlternateModKey", "NONE",
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MNEMONIC_ALTERNATE_MOD_KEY"));
		// FontUsage takes an integer default of 1, as do PanelResizing and SystemMenu below; what
		// each number selects is decided by the code that reads the option.
		addSetting("FontUsage", 1,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.FONT_USAGE"));
		addSetting("ForceDesktopBrowseForUrlOpen", false,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.FORCE.DESKTOP.BROWSE"));
		addSetting("AppleScriptActionOnPopupClose","",
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.APPLESCRIPT.POPUP.CLOSE"));
		addSetting("DialogModalityType","",
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.DIALOG.MODALITY.TYPE"));
		addSetting("DisableSubwindowContents", false,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.DISABLE.SUBWINDOW.CONTENTS"));
		// KeyMappings defaults to a StringMap in which every listed key name is paired with an
		// empty string, so each name is already a key with no mapping set. A new key name only
		// becomes a default entry if it is added to this table.
		addSetting("KeyMappings", new StringMap(new String[][] {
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
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.KEY_MAPPINGS"));
		// The spool-file margin and font-size options default to DeltaFloat.NULL, while the
		// lines-per-page option below uses the integer 0 and word wrap uses a boolean, so these
		// related options carry three different value types.
		addSetting("ModifySpoolfileBottomMargin", DeltaFloat.NULL,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_BOTTOM_MARGIN"));
		addSetting("ModifySpoolfileFontsize", DeltaFloat.NULL,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_FONT_SIZE"));
		addSetting("ModifySpoolfileLeftMargin", DeltaFloat.NULL,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_LEFT_MARGIN"));
		addSetting("ModifySpoolfileLinesperpage", 0,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_LINESPERPAGE"));
		addSetting("ModifySpoolfileRightMargin", DeltaFloat.NULL,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_RIGHT_MARGIN"));
		addSetting("ModifySpoolfileTopMargin", DeltaFloat.NULL,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_TOP_MARGIN"));
		addSetting("ModifySpoolfileWordWrap", true,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.MODIFY_SPOOLFILE_WORD_WRAP"));
		addSetting("NoBorder", false,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.NO_BORDER"));
		addSetting("NoSplash", false,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.NO_SPLASH"));
		// Icon and splash image options both start as empty strings.
		addSetting("IconImage", "", 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.ICON_URL"));
		addSetting("SplashImage", "", 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.IMG_URL"));		
		addSetting("NonLockingFocusMessages", false,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.NON_LOCKING_FOCUS_MESSAGES"));
		addSetting("PanelResizing", 1,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.PANEL_RESIZING"));
		addSetting("PanelThemesEnabled", false,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.PANEL_THEMES_ENABLED"));
		addSetting("PopupWindowIcon", "", 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.POPUP.WINDOW.ICON"));
		// PrintPanelOption is string-typed with default BOTH, while its two neighbours are a
		// boolean and a string.
		addSetting("PrintPanelOption", "BOTH", 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.PRINT_PANEL_OPTION"));
		addSetting("PrintPanelScaleToFit", true, 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.PRINT_PANEL_SCALE_TO_FIT"));
		addSetting("PrintPanelTitle", "", 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.PRINT_PANEL_TITLE"));
		addSetting("ImageScalingEnabled", true,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.IMAGE_SCALING_ENABLED"));
		// The default here is the FontInfo constant itself, passed as is rather than built inside
		// this constructor.
		addSetting("SeagullToSystemFontMappings", FontInfo.DEFAULT_SEAGULL_TO_SYSTEM_FONT_MAPPINGS, 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.SEAGULL_TO_SYSTEM_FONT_MAPPINGS"));
		addSetting("ShowMnemonics", true,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.SHOW_MNEMONICS"));
		addSetting("SpoolfilePrintTitle", true, 
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.SPOOLFILE_PRINT_TITLE"));
		// SystemMenu is an integer option; the retired DisableSystemMenu name is registered as
		// obsolete below.
		addSetting("SystemMenu", 1,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.SYSTEM_MENU"));
		addSetting("TitleBar", true,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.TITLE_BAR"));
		addSetting("UseServerDateTimeFormat", false,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.USE_SERVER_DATETIME_FORMAT"));

		addSetting("WrapNotebookTabs", false,
				(String) com.fenbefen.client.gui.messages.Messages.getString("OPTION.DESCRIPTION.WRAP_NOTEBOOK_TABS"));

		// The emulator font defaults to Monospaced, a logical font family that Java maps to a
		// fixed-width system font, at point size 15. Its description keys come from the
		// EMULATOR.FONT group rather than OPTION.DESCRIPTION.
		addSetting("EmulatorDefaultFontName", "Monospaced",
				(String) com.fenbefen.client.gui.messages.Messages.getString("EMULATOR.FONT.NAME"));
		addSetting("EmulatorDefaultFontPointSize", 15,
				(String) com.fenbefen.client.gui.messages.Messages.getString("EMULATOR.FONT.SIZE"));
		
		// Obsolete names get only a deprecation message and no default value, unlike the options
		// above.
		addObsoleteSetting("DisableSystemMenu",(String) 
				com.fenbefen.client.gui.messages.Messages.getString("OPTION.DEPRECATED.MSG.DISABLE_SYSTEM_MENU"));
		addObsoleteSetting("CachedClient", (String)
				com.fenbefen.client.gui.messages.Messages.getString("OPTION.DEPRECATED.MSG.CACHED_CLIENT"));		
		addObsoleteSetting("FontMapping", (String)
				com.fenbefen.client.gui.messages.Messages.getString("OPTION.DEPRECATED.MSG.FONT_MAPPING"));
		addObsoleteSetting("Java2PrintAPI", (String)
				com.fenbefen.client.gui.messages.Messages.getString("OPTION.DEPRECATED.MSG.JAVA2PRINTAPI"));
		
		// Each alias below names an option registered earlier in this constructor, so renaming an
		// option means updating its alias line too.
		setShortcut("ModifySpoolfileBottomMargin", "msbm");
		setShortcut("ModifySpoolfileFontsize", "msf");
		setShortcut("ModifySpoolfileLeftMargin", "mslm");
		setShortcut("ModifySpoolfileLinesperpage","mslpp");
		setShortcut("ModifySpoolfileRightMargin","msrm");
		setShortcut("ModifySpoolfileTopMargin","mstm");
		setShortcut("ModifySpoolfileWordWrap","msww");
		setShortcut("NoSplash","ns");
		setShortcut("PanelResizing","pr");
		setShortcut("PanelThemesEnabled","pte");
		setShortcut("PrintPanelOption","ppo");
		setShortcut("PrintPanelScaleToFit","pps");
		setShortcut("PrintPanelTitle","ppt");
		setShortcut("TitleBar","tb");
		setShortcut("UseServerDateTimeFormat","usdts");
	}
}
