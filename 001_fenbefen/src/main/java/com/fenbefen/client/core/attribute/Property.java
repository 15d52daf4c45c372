/*
 * Defines the integer property codes that a Property carries, grouped into numbered type ranges,
 * along with bit masks and small enumerated values declared beside the option properties. A
 * Property object holds exactly one code, given at construction. That code alone drives equals and
 * hashCode. A code's range is found by comparing it against the ascending range starts. typeName
 * and typeBase walk that same ladder of comparisons. nameOf first tries an exact match in its
 * switch and otherwise combines both ladders into range name plus offset. A static depth counter
 * is shared by every instance and subclass; enter raises it and exit lowers it.
 */
package com.fenbefen.client.core.attribute;

import com.fenbefen.client.core.negotiation.ProtocolPacket;
import java.util.logging.Logger;

/**
 * Each instance wraps a single int code fixed in the constructor, and no method here changes it,
 * so its hash stays stable while it sits in a hash set or map key. Because equals tests with
 * instanceof, instances of different subclasses that carry the same code compare equal.
 */
public class Property implements ProtocolPacket {

	/** First code of each property type range. */
	public static final int PROP_TYPE_BYTE = 4096;
	/**
	 * The range starts ascend strictly, and typeName and typeBase depend on that order: each start
	 * is also the exclusive upper bound of the range before it, so BYTE covers 4096 to 8191 and
	 * USHORT covers 8192 to 16383. A new range needs one new comparison in each method, placed at
	 * the same spot.
	 */
	public static final int PROP_TYPE_USHORT = 8192;
	public static final int PROP_TYPE_ULONG = 16384;
	public static final int PROP_TYPE_LENGTHTYPE = 20480;
	public static final int PROP_TYPE_FONTCOLOR = 24576;
	/**
	 * DOUBLE is only 256 codes wide, 32768 to 33023, because POSSIZE begins at 33024; any double
	 * code numbered 33024 or above would be classified as POSSIZE by typeName.
	 */
	public static final int PROP_TYPE_DOUBLE = 32768;
	public static final int PROP_TYPE_POSSIZE = 33024;
	/**
	 * FONTRGBCOLOR is the widest bounded range, 24064 codes from 33280 up to 57343, although its
	 * named codes stop at 33293.
	 */
	public static final int PROP_TYPE_FONTRGBCOLOR = 33280;
	/**
	 * STRING spans 57344 to 60415, so the popup menu codes declared further down at 59344 and up
	 * also classify as PROP_TYPE_STRING.
	 */
	public static final int PROP_TYPE_STRING = 57344;
	/**
	 * STRINGLIST and RAW are each 512 codes wide: 60416 to 60927 and 60928 to 61439.
	 */
	public static final int PROP_TYPE_STRINGLIST = 60416;
	public static final int PROP_TYPE_RAW = 60928;
	/**
	 * OBJECT is the last rung of the ladder and has no upper bound: any code from 61440 upward,
	 * including values beyond 65535, classifies as an object; for example 70000 gives offset 70000
	 * - 61440 = 8560.
	 */
	public static final int PROP_TYPE_OBJECT = 61440;
	/**
	 * The value is 0xFF00, so ANDing a code with it keeps bits 8 to 15 and clears the low byte:
	 * 33281 & 65280 = 33280, which is PROP_TYPE_FONTRGBCOLOR. This matches typeBase only for codes
	 * within the first 256 of their range: 8563 & 65280 = 8448, whereas typeBase(8563) is 8192.
	 * Bits above 15 are cleared as well.
	 */
	public static final int PROP_TYPE_MASK = 65280;
	/**
	 * Shares 61440 with PROP_TYPE_OBJECT and PROP_OBJ_WRAPPER. The switch can hold only one label
	 * for a value, so nameOf(61440) returns "PROP_OBJ_WRAPPER".
	 */
	public static final int PROP_OBJ_BASE = 61440;

	/** PROPERTY BYTE( 4096 ) 0x1000 */
	public static final int PROP_STATE_INVALID = 4096;
	/**
	 * Byte-range codes count up one at a time from the range start. The first of them shares 4096
	 * with PROP_TYPE_BYTE. Every range start likewise doubles as a named property code with its
	 * own case. As a result, nameOf never prints an offset of zero for a range start.
	 */
	public static final int PROP_CHECKED_AT_START = 4097;
	public static final int PROP_PASSWORD = 4098;
	public static final int PROP_CLEARNEXT = 4099;
	public static final int PROP_NOSCROLL = 4100;
	public static final int PROP_COMBOSTYLE = 4101;
	public static final int PROP_DYNTRANS_EMULATOR = 4102;
	/**
	 * Reserved codes still have their own cases in nameOf, so they print by name rather than as an
	 * unknown offset.
	 */
	public static final int PROP_RESERVED_CAN_BE_USED2 = 4103;
	public static final int PROP_RESERVED_CAN_BE_USED3 = 4104;
	public static final int PROP_RESERVED_CAN_BE_USED4 = 4105;
	public static final int PROP_CHART_PIE_LEGEND = 4106;
	public static final int PROP_CHART_LEGEND_ALIGN = 4107;
	public static final int PROP_CHART_LEGEND_BORDER = 4108;
	public static final int PROP_CHART_CATEG_TICK = 4109;
	public static final int PROP_CHART_CATEG_PLACE = 4110;
	public static final int PROP_CHART_VALUE_TICK = 4111;
	public static final int PROP_CHART_VALUE_PLACE = 4112;
	public static final int PROP_REPORT_SORT = 4113;
	public static final int PROP_REPORT_SELECT = 4114;
	public static final int PROP_PROJ_RTSMAXSIZE = 4115;
	public static final int PROP_PROJ_RTSMNEM = 4116;
	public static final int PROP_PROJ_RTSFKEY = 4117;
	public static final int PROP_PROJ_RTSLINE25 = 4118;
	public static final int PROP_PROJ_RTSDBCS = 4119;
	public static final int PROP_ADK_SHOWID = 4120;
	public static final int PROP_ADK_DRAWFRAMES = 4121;
 	public static final int PROP_ADK_AUTOADDPANEL = 4122;
	public static final int PROP_ADK_AUTOSAVE = 4123;  
	public static final int PROP_ADK_AUTOWRITE = 4124;
	public static final int PROP_ADK_SCRMATCHSTOP = 4125;  
	public static final int PROP_ADK_SCRMATCHBINSRCH = 4126; 
	public static final int PROP_ADK_EXACTRECTMATCH = 4127; 
	
	/**
	 * The run stays contiguous from 4096 through 4145, so each code's offset from the range start
	 * is plain subtraction; PROP_ADK_CUACHECK, for instance, sits at 4128 - 4096 = 32.
	 */
	public static final int PROP_ADK_CUACHECK = 4128; 
	public static final int PROP_ADK_TEXTOVERLAP = 4129; 
	public static final int PROP_ADK_FIELDOVERLAP = 4130; 
	public static final int PROP_MACRO_SCOPE = 4131;  
	public static final int PROP_VERIFY = 4132;
	public static final int PROP_SETCLIP = 4133;
	public static final int PROP_ATTRIBUTES = 4134;
	public static final int PROP__210_COMPATIBLE = 4135;
	public static final int PROP_OPTIMIZE = 4136;
	public static final int PROP_MSGID = 4137;
	public static final int PROP_DBCS_COLLECTOR_FILE = 4138;
	public static final int PROP_ADK_NO_TEXT_EVALUATE = 4139;  
	public static final int PROP_SISO_INSERTION = 4140;
	public static final int PROP_CHART_VALID = 4141;
	public static final int PROP_SYSNAME_LOCKED = 4142;
	public static final int PROP_LUNAME_LOCKED = 4143;
	/**
	 * The two general byte codes close the contiguous run at 4144 and 4145.
	 */
	public static final int PROP_GENERAL_BYTE1 = 4144;
	public static final int PROP_GENERAL_BYTE2 = 4145;
	
	/**
	 * Codes 4146 to 4157 have no constant, so nameOf(4150) falls through to "*** UNKNOWN:
	 * PROP_TYPE_BYTE + 54 ***", since 4150 - 4096 = 54.
	 */
	public static final int PROP_TRBL_FULLREPORT = 4158;
	public static final int PROP_TRBL_SAVELOG = 4159;
	public static final int PROP_TRBL_PRINTLOG = 4160;
	public static final int PROP_TRBL_DUMPLOG = 4161;
	public static final int PROP_FILENAME_EXT = 4162;
	public static final int PROP_SCREENLIST_TYPE = 4163;
	public static final int PROP_LBOX1_VALLIDITEM = 4164;
	public static final int PROP_LBOX2_VALLIDITEM = 4165;
	public static final int PROP_TRBL_CONNINFO = 4166;
	public static final int PROP_UIM_EXAM_EMUL = 4167;
	public static final int PROP_SB_CHECKRANGE = 4168;
	public static final int PROP_CA_SUPPORTSAUTOSIGNON = 4169;
	
	/**
	 * Codes 4170 to 4175 are skipped; this one sits at offset 4176 - 4096 = 80.
	 */
	public static final int PROP_GENERAL_BYTE3 = 4176;
	
	// Character Format
	public static final int PROP_CHAR_FORMAT = 4196;
	/**
	 * PROP_CHAR_MIN has the same value as PROP_CHAR_FORMAT, and only PROP_CHAR_MIN has a case, so
	 * nameOf(4196) returns "PROP_CHAR_MIN". A second case for the other name would not compile,
	 * because a switch cannot repeat a constant value. Undeclared codes between the MIN and MAX
	 * bounds print as offsets, for example 4200 gives "PROP_TYPE_BYTE + 104".
	 */
	public static final int PROP_CHAR_MIN = 4196; 
	public static final int PROP_SEPARATOR_1000 = 4197;
	public static final int PROP_SEPARATOR_DECIMALS = 4198;
	public static final int PROP_FIRST_DAY_OF_WEEK = 4210;
	public static final int PROP_FIRST_WEEK_OF_YEAR = 4211;
	public static final int PROP_CHAR_MAX = 4295; 
	/**
	 * After PROP_CHAR_MAX the byte codes become sparse (4310, 4338, 4342 and so on), and every
	 * value in the gaps prints as an unknown offset.
	 */
	public static final int PROP_JW_EXTRAOPTS = 4310;
	public static final int PROP_MULTIPLEX_ID = 4338;
	public static final int PROP_ALLOW_HOSTCURS_TO_DISFLD = 4342;
	public static final int PROP_SORT_TYPE = 4345;
	public static final int PROP_APPLY_FIELD_FORMAT_ON_EDIT = 4371;
	/**
	 * 4408 is the highest byte code declared, offset 312, far below the 8191 end of the range.
	 */
	public static final int PROP_RSC_POPUP_POS = 4408;
	
	/** PROPERTY USHORT( 8192 ) 0x2000 */
	// Basic Attributes
	public static final int PROP_FRAMECOLOR = 8192;
	/**
	 * USHORT codes ascend one by one from 8192, which PROP_FRAMECOLOR shares with
	 * PROP_TYPE_USHORT, up to 8265, and are sparser after that.
	 */
	public static final int PROP_DEPTH = 8193;
	public static final int PROP_COLORCONV = 8194;
	public static final int PROP_KEY_RMOUSE = 8195;
	public static final int PROP_USERWIN_TYPE = 8196;
	public static final int PROP_KEY_SEND = 8197;
	public static final int PROP_KEY_SHORTCUT = 8198;
	public static final int PROP_SUBMENUS = 8199;
	public static final int PROP_ICONTYPE = 8200;
	public static final int PROP_COLUMN_CX = 8201;
	public static final int PROP_COLUMN_CX_CHARS = 8202;
	public static final int PROP_HEADER_CX_CHARS = 8203;
	public static final int PROP_KEY_PAGEUP = 8204;
	public static final int PROP_KEY_PAGEDOWN = 8205;
	public static final int PROP_LISTWIDTH = 8206;
	public static final int PROP_TAB_CY = 8207;
	public static final int PROP_HEADER_CY = 8208;
	public static final int PROP_HEADER_ROW1_CY = 8209;
	public static final int PROP_DIVIDER_COLUMNS = 8210;
	public static final int PROP_DIVIDER_HEADER = 8211;
	public static final int PROP_DIVIDER_HEADER_LIST = 8212;
	public static final int PROP_DIVIDER_LINES = 8213;
	public static final int PROP_TABSIZE = 8214;
	/**
	 * Like the other reserved names, this code still has its own case, so nameOf prints it by
	 * name.
	 */
	public static final int PROP_RESERVED_CAN_BE_USED5 = 8215;
	
	// Graph Specific Attributes
	public static final int PROP_CHART_TYPE = 8216;
	public static final int PROP_CHART_BASEWIDTH = 8217;
	public static final int PROP_CHART_ANGLE = 8218;
	public static final int PROP_CHART_CATEG_MARK_INT = 8219;
	public static final int PROP_CHART_CATEG_INT = 8220;
	public static final int PROP_CHART_CATEG_CROSS = 8221;
	
	// Panel specific properties
 	public static final int PROP_PANEL_TYPE = 8222;
	/**
	 * Panel, report and ADK codes continue the same unbroken count, so each new group starts at
	 * the value after the previous group's last code.
	 */
	public static final int PROP_PANEL_DIV_HORZ = 8223;
	public static final int PROP_PANEL_DIV_VERT = 8224;
	public static final int PROP_ICON_ID = 8225;
 	
	// Report specifc properties
 	public static final int PROP_REPORT_MARGIN_BOTTOM = 8226;
	public static final int PROP_REPORT_MARGIN_LEFT = 8227;
	public static final int PROP_REPORT_MARGIN_RIGHT = 8228;
	public static final int PROP_REPORT_MARGIN_TOP = 8229;
	
	// ADK specific properties
 	public static final int PROP_ADK_HORIZGRIDSTEP = 8230;
	public static final int PROP_ADK_VERTGRIDSTEP = 8231;
	public static final int PROP_ADK_HORIZMARGIN = 8232;
	public static final int PROP_ADK_VERTMARGIN = 8233;
	public static final int PROP_ADK_HORIZFIELDSPACE = 8234;
	public static final int PROP_ADK_VERTFIELDSPACE = 8235;
	public static final int PROP_ADK_HORIZPBSPACE = 8236;
	public static final int PROP_ADK_VERTPBSPACE = 8237;
	public static final int PROP_CONTROL_ID = 8238;

	public static final int PROP_REPORT_GRAPH_COL = 8239;
	public static final int PROP_REPORT_GRAPH_ROW = 8240;
	public static final int PROP_CHART_COLSUB = 8241;
	public static final int PROP_CHART_BARSUB = 8242;
	public static final int PROP_CHART_LINESUB = 8243;
	public static final int PROP_CHART_AREASUB = 8244;
	public static final int PROP_CHART_PIESUB = 8245;
	public static final int PROP_CHART_3DBARSUB = 8246;
	public static final int PROP_PROPERTYLIST_ID = 8247;
	
	public static final int PROP_TOP_ROW = 8248;
	public static final int PROP_BOTTOM_ROW = 8249;
	public static final int PROP_LEFT_COLUMN = 8250;
	public static final int PROP_RIGHT_COLUMN = 8251;
	public static final int PROP_MENU_ID = 8252;
	
	public static final int PROP_EDIT_LEN = 8253;
	/**
	 * These reusable placeholders keep their values and cases, so any new use must take over the
	 * name or add a new distinct value; a new constant that reuses an existing value cannot get a
	 * case of its own.
	 */
	public static final int PROP_USHORT_CAN_BE_REUSED_3 = 8254;
	public static final int PROP_USHORT_CAN_BE_REUSED_4 = 8255;
	public static final int PROP_USHORT_CAN_BE_REUSED_5 = 8256;
 	
	// 3D Colors
 	public static final int PROP_COLOR_RIGHTWALL = 8257;
 	public static final int PROP_COLOR_LEFTWALL = 8258;
 	public static final int PROP_COLOR_FLOOR = 8259;
 	public static final int PROP_CHART_GROUPSPACE = 8260;
 	
 	// UIM properties
 	public static final int PROP_UIM_TOPMARGIN = 8261;
 	public static final int PROP_UIM_EMPTYSPACING = 8262;
 	public static final int PROP_UIM_LINESFROMBOTTOM = 8263;
 	public static final int PROP_UIM_SPLITNEWPOSITION = 8264;
 	public static final int PROP_UIM_CANCELKEY = 8265;
 	
 	// Trouble Shooter properties
 	public static final int PROP_TRBL_TECH = 8297;
 
 	// Generic Properties
 	public static final int PROP_GENERAL_USHORT1 = 8299;
 	public static final int PROP_GENERAL_USHORT2 = 8300;
 	public static final int PROP_GENERAL_USHORT3 = 8301;
 	public static final int PROP_GENERAL_USHORT4 = 8302;
 	public static final int PROP_GENERAL_USHORT5 = 8303;
 	public static final int PROP_GENERAL_USHORT6 = 8304;
 	public static final int PROP_GENERAL_USHORT7 = 8305;
 	public static final int PROP_LBOX_LINE_SELECTED = 8306;
 	public static final int PROP_UIM_SELECTIONCOLUMN = 8307;
 	
 	// CA properties
 	public static final int PROP_CA_DEVICENSEQ = 8308; 
 	/**
 	 * The codes from here on are grouped by name, not in strict numeric order relative to other
 	 * groups, but every value still appears only once.
 	 */
 	public static final int PROP_CA_TCPIPTELNETPORT = 8309;	
 	public static final int PROP_CA_SHOWALLKEYS = 8310;
 	public static final int PROP_UDI_OPEN = 8311;
 	
 	public static final int PROP_JWALK_ID = 8312;
 	public static final int PROP_HOST_SIZE = 8313;
 	public static final int PROP_UDI_COPY = 8314;
 	public static final int PROP_UDI_DELETE = 8315; 
 	public static final int PROP_UDI_RENAME = 8316; 
 	public static final int PROP_UDI_IMPORT = 8317; 
 	public static final int PROP_UDI_EXECUTE = 8318; 
 	public static final int PROP_UDI_PRINT = 8319;
 	
 	public static final int PROP_UDI_OBJECTTYPE = 8320;
 	public static final int PROP_UDI_FILTER = 8321;
 	public static final int PROP_OBJECT_TYPE = 8322;
 	
 	public static final int PROP_GENERAL_USHORT8 = 8323;
	public static final int PROP_GENERAL_USHORT9 = 8324;
	public static final int PROP_GENERAL_USHORT10 = 8325;
	public static final int PROP_GENERAL_USHORT11 = 8326;
	public static final int PROP_UDI_ADVOPTIONS = 8327;
	public static final int PROP_UDI_SELECTONLY = 8328;
	public static final int PROP_PANEL_DEF_HEIGHT = 8329;
	public static final int PROP_PANEL_DEF_WIDTH = 8330;
	public static final int PROP_FR_DOMAIN = 8331;
	public static final int PROP_UDI_SELECTEDADV = 8332; 
	public static final int PROP_UDI_SELECTALL = 8333;
	public static final int PROP_PROJ_NUMPANELS = 8334;
	public static final int PROP_PROJ_NUMOBJS = 8335;
	public static final int PROP_CODEPAGE = 8336;
	public static final int PROP_SCREEN_ACTION = 8337;
	public static final int PROP_PANEL_ACTION =8338;
	public static final int PROP_PICDIFF =8339;
	
	public static final int PROP_UDI_SELECTALL2 = 8340;

	/**
	 * The position and size codes interleave with UDI codes (8341, 8342, 8343, 8344), so
	 * declaration order does not follow name order. nameOf matches by value, so the order of
	 * constants does not matter, only that their values stay distinct.
	 */
	public static final int PROP_POSX = 8341;
	public static final int PROP_LBOX_POS_RESTORE = 8342;
	public static final int PROP_UDI_PRESELECTVAL = 8343;
	public static final int PROP_POSY = 8344;
	public static final int PROP_SIZEX = 8345;
	public static final int PROP_SIZEY = 8346;
	public static final int PROP_UDI_PROMPT = 8347;
	public static final int PROP_UDI_LBOX_MULTISEL = 8348;
	/**
	 * 8349 is skipped, so nameOf(8349) prints "PROP_TYPE_USHORT + 157".
	 */
	public static final int PROP_COLUMN_IDENTIF = 8350;
	public static final int PROP_TRACK_NEXTID = 8351;
	public static final int PROP_TRACK_NEXTCOL = 8352;	
	public static final int PROP_UDI_HIDE_SELALL = 8353;
	public static final int PROP_TRACK_NEXTVAL = 8354;	
	public static final int PROP_SERVER_CLIENT_LOCKING = 8355;
	public static final int PROP_TOOLOWNER = 8357;
	public static final int PROP_TABERASE_LEFT = 8366;
	public static final int PROP_TABERASE_RIGHT = 8367;
	public static final int PROP_CLIENT_ALIVE_CHECK_TIME = 8369;
    /**
     * From 8384 on, the codes jump by larger steps, and the values in between print as unknown
     * offsets.
     */
    public static final int PROP_DIRECT_HOSTFIELD_UPDATE = 8384;
    public static final int PROP_HOSTFIELD_QTY = 8409;
    public static final int PROP_FIXED_WRAP = 8432;
    public static final int PROP_CONTENT_NOT_CHANGED = 8433;
    public static final int PROP_COL_NUMBER_OF_THIS_COMPONENT = 8438;
    public static final int PROP_COMPONENT_FLD_NR_OF_THIS_COL = 8439;
    public static final int PROP_LB_ROW_MARGIN = 8440;	
    public static final int PROP_LBOX_LINES_PER_PAGE = 8442;
    public static final int PROP_OBJECT_ACTION = 8443; 
    
    public static final int PROP_BUTTON_LAYOUT = 8444;
    /**
     * 8562 and 8563 are the highest USHORT codes, at offsets 370 and 371.
     */
    public static final int PROP_NOTEBOOK_INITIAL_ACTIVE_PAGE = 8562;
    public static final int PROP_TAB_WIDTH = 8563;
	
 	/**
	 * PROPERTY ULONG( 16384 ) 0x4000
	 */
	public static final int PROP_OPTS1 = 16384;
	/**
	 * These single-bit masks follow PROP_OPTS1. A1 is bit 0 and A16 is bit 15, each one double the
	 * one before. Test a bit with (value & FLAG_A5) != 0, and set it with value | FLAG_A5.
	 */
	public static final int FLAG_A1 = 0x0001;
	public static final int FLAG_A2 = 0x0002;
	public static final int FLAG_A3 = 0x0004;
	public static final int FLAG_A4 = 0x0008;
	public static final int FLAG_A5 = 0x0010;
	public static final int FLAG_A6 = 0x0020;
	public static final int FLAG_A7 = 0x0040;
	public static final int FLAG_A8 = 0x0080;
	public static final int FLAG_A9 = 0x0100;
	public static final int FLAG_A10 = 0x0200;
	public static final int FLAG_A11 = 0x0400;
	public static final int FLAG_A12 = 0x0800;
	public static final int FLAG_A13 = 0x1000;
	public static final int FLAG_A14 = 0x2000;
	public static final int FLAG_A15 = 0x4000;
	public static final int FLAG_A16 = 0x8000;
	/**
	 * 0xC000 is FLAG_A15 | FLAG_A16, two bits. (v & FLAG_A17) != 0 holds when either bit is set;
	 * (v & FLAG_A17) == FLAG_A17 requires both. A18 then resumes single bits at bit 16.
	 */
	public static final int FLAG_A17 = 0xC000;
	public static final int FLAG_A18 = 0x10000;
	public static final int FLAG_A19 = 0x20000;
	public static final int FLAG_A20 = 0x40000;
	public static final int FLAG_A21 = 0x80000;
	public static final int FLAG_A22 = 0x100000;
	public static final int FLAG_A23 = 0x200000;
	public static final int FLAG_A24 = 0x400000;
	public static final int FLAG_A25 = 0x800000;
	public static final int FLAG_A26 = 0x1000000;
	public static final int FLAG_A27 = 0x2000000;
	public static final int FLAG_A28 = 0x4000000;
	public static final int FLAG_A29 = 0x8000000;
	public static final int FLAG_A30 = 0x10000000;
	public static final int FLAG_A31 = 0x20000000;
	public static final int FLAG_A32 = 0x40000000;
	/**
	 * The cast keeps the value as an int with only the sign bit set, -2147483648. Widening it to
	 * long sign-extends it to 0xFFFFFFFF80000000L, unlike the long FLAG_D39, which stays
	 * 0x80000000L.
	 */
	public static final int FLAG_A33 = (int)0x80000000L;
	
	public static final int PROP_OPTS2 = 16385;
	/**
	 * B1 to B32 are single bits 0 to 31, following PROP_OPTS2, with B32 being the int sign bit.
	 */
	public static final int FLAG_B1 = 0x0001;
	public static final int FLAG_B2 = 0x0002;
	public static final int FLAG_B3 = 0x0004;
    public static final int FLAG_B4 = 0x0008;
    public static final int FLAG_B5 = 0x0010;
    public static final int FLAG_B6 = 0x0020;
    public static final int FLAG_B7 = 0x0040;
    public static final int FLAG_B8 = 0x0080;
    public static final int FLAG_B9 = 0x0100;
    public static final int FLAG_B10 = 0x0200;
    public static final int FLAG_B11 = 0x0400;
    public static final int FLAG_B12 = 0x0800;
    public static final int FLAG_B13 = 0x1000;
    public static final int FLAG_B14 = 0x2000;
    public static final int FLAG_B15 = 0x4000;
    public static final int FLAG_B16 = 0x8000;
    public static final int FLAG_B17 = 0x10000;
    public static final int FLAG_B18 = 0x20000;
    public static final int FLAG_B19 = 0x40000;
    public static final int FLAG_B20 = 0x80000;
    public static final int FLAG_B21 = 0x100000;
    public static final int FLAG_B22 = 0x200000;
    public static final int FLAG_B23 = 0x400000;
    public static final int FLAG_B24 = 0x800000;
    public static final int FLAG_B25 = 0x1000000;
    public static final int FLAG_B26 = 0x2000000;
    public static final int FLAG_B27 = 0x4000000;
    public static final int FLAG_B28 = 0x8000000;
    public static final int FLAG_B29 = 0x10000000;
    public static final int FLAG_B30 = 0x20000000;
    public static final int FLAG_B31 = 0x40000000;
    public static final int FLAG_B32 = (int)0x80000000L;
    /**
     * 0xD8000000 combines B28, B29, B31 and B32 (0x08000000, 0x10000000, 0x40000000, 0x80000000).
     * Because bit 31 is set, the int is negative.
     */
    public static final int FLAG_B33 = (int)0xd8000000L;
    /**
     * B34 to B37 each cover two adjacent bits: B34 = B20 | B21, B35 = B22 | B23, B36 = B24 | B25,
     * B37 = B26 | B27. Masking and shifting isolates a pair, so (v & FLAG_B35) >>> 21 yields a
     * number from 0 to 3.
     */
    public static final int FLAG_B34 = 0x180000;
    public static final int FLAG_B35 = 0x600000;
    public static final int FLAG_B36 = 0x1800000;
    public static final int FLAG_B37 = 0x6000000;
    /**
     * 0x7F80000 covers bits 19 to 26, which is exactly B34 | B35 | B36 | B37, or equally B20
     * through B27; clearing it with v & ~FLAG_B38 resets all four pairs at once.
     */
    public static final int FLAG_B38 = 0x7F80000;
    
	public static final int PROP_OPTS_MESSAGE = 16386;
	
	/**
	 * C1 onward are single bits from bit 0 up. Some values appear under two names: C7 and C8 share
	 * 0x0040, and C9 and C10 share 0x0080.
	 */
	public static final int FLAG_C1 = 0x0001;
	public static final int FLAG_C2 = 0x0002;
	public static final int FLAG_C3 = 0x0004;
    public static final int FLAG_C4 = 0x0008;
    public static final int FLAG_C5 = 0x0010;
    public static final int FLAG_C6 = 0x0020;
    public static final int FLAG_C7 = 0x0040;
    public static final int FLAG_C8 = 0x0040;
    public static final int FLAG_C9 = 0x0080;
    public static final int FLAG_C10 = 0x0080;
    public static final int FLAG_C11 = 0x0100;
    public static final int FLAG_C12 = 0x0200;
    public static final int FLAG_C13 = 0x0400;
    public static final int FLAG_C14 = 0x0800;
    public static final int FLAG_C15 = 0x1000;
    public static final int FLAG_C16 = 0x2000;
    public static final int FLAG_C17 = 0x4000;
    public static final int FLAG_C18 = 0x8000;
    public static final int FLAG_C19 = 0x10000;
    public static final int FLAG_C20 = 0x20000;
    public static final int FLAG_C21 = 0x40000;
    
    /**
     * After C21 (bit 18), the series skips to bit 24 and covers only bits 24, 26, 27, 28 and 31.
     * C26 is the int sign bit and is negative.
     */
    public static final int FLAG_C22 = 0x1000000;
    public static final int FLAG_C23 = 0x4000000;
    public static final int FLAG_C24 = 0x8000000;
    public static final int FLAG_C25 = 0x10000000;
    public static final int FLAG_C26 = (int)0x80000000L;
    /**
     * C27 = 0x6 = C2 | C3. C28 to C32 reuse values already present higher up, for example C28 = C1
     * = 0x1 and C32 = C13 = 0x400.
     */
    public static final int FLAG_C27 = 0x6;
    public static final int FLAG_C28 = 0x1;
    public static final int FLAG_C29 = 0x4;
    public static final int FLAG_C30 = 0x20;
    public static final int FLAG_C31 = 0x80;
    public static final int FLAG_C32 = 0x400;
    
    /**
     * C33 to C45 restart at 0x01 and form a separate run of bits 0 to 12.
     */
    public static final int FLAG_C33 = 0x01;
    public static final int FLAG_C34 = 0x02;
    public static final int FLAG_C35 = 0x04;
    public static final int FLAG_C36 = 0x08;
    public static final int FLAG_C37 = 0x10;
    public static final int FLAG_C38 = 0x20;
    public static final int FLAG_C39 = 0x40;
    public static final int FLAG_C40 = 0x80;
    public static final int FLAG_C41 = 0x100;
    public static final int FLAG_C42 = 0x200;
    public static final int FLAG_C43 = 0x400;
    public static final int FLAG_C44 = 0x800;
    public static final int FLAG_C45 = 0x1000;
    /**
     * 0x1DE is C34 | C35 | C36 | C37 | C39 | C40 | C41 (0x02 + 0x04 + 0x08 + 0x10 + 0x40 + 0x80 +
     * 0x100). It leaves out C33 (0x01) and C38 (0x20), so (v & FLAG_C46) != 0 holds if any of
     * those seven bits is set.
     */
    public static final int FLAG_C46 = 0x1de;
    
	/**
	 * These masks are long, so ANDing them with an int value promotes the int to long with sign
	 * extension. The run skips 0x20 and 0x80 through 0x200.
	 */
	public static final int PROP_OPTS_LISTCOL = 16387;
	public static final long FLAG_D1 = 0x01;
	public static final long FLAG_D2 = 0x02;
	public static final long FLAG_D3 = 0x04;
	public static final long FLAG_D4 = 0x08;
	public static final long FLAG_D5 = 0x10;
	public static final long FLAG_D6 = 0x40;
	public static final long FLAG_D7 = 0x400;
	public static final long FLAG_D8 = 0x800;
	public static final long FLAG_D9 = 0x1000;
	public static final long FLAG_D10 = 0x2000;
	public static final long FLAG_D11 = 0x4000;
	public static final long FLAG_D12 = 0x8000;

	public static final int PROP_OPTS_LISTBOX = 16388; 
	/**
	 * D13 to D35 are bits 0 to 22 in order, following PROP_OPTS_LISTBOX.
	 */
	public static final long FLAG_D13 = 0x01;
	public static final long FLAG_D14 = 0x02;
	public static final long FLAG_D15 = 0x04;
	public static final long FLAG_D16 = 0x08;
	public static final long FLAG_D17 = 0x10;
	public static final long FLAG_D18 = 0x20;
	public static final long FLAG_D19 = 0x40;
	public static final long FLAG_D20 = 0x80;
	public static final long FLAG_D21 = 0x100;
	public static final long FLAG_D22 = 0x200;
	public static final long FLAG_D23 = 0x400;
	public static final long FLAG_D24 = 0x800;
	public static final long FLAG_D25 = 0x1000;
	public static final long FLAG_D26 = 0x2000;
	public static final long FLAG_D27 = 0x4000;
    public static final long FLAG_D28 = 0x08000;
    public static final long FLAG_D29 = 0x10000;
    public static final long FLAG_D30 = 0x020000;
    public static final long FLAG_D31 = 0x040000;
    public static final long FLAG_D32 = 0x080000;
    public static final long FLAG_D33 = 0x100000;
    public static final long FLAG_D34 = 0x200000;
    public static final long FLAG_D35 = 0x400000; 
    /**
     * D36 to D39 take sparse high bits 25, 27, 30 and 31. D39 is written with an L suffix, so as a
     * long it stays positive at 2147483648, unlike the int flags with bit 31.
     */
    public static final long FLAG_D36 = 0x02000000;
    public static final long FLAG_D37 = 0x08000000;
    public static final long FLAG_D38 = 0x40000000;
    public static final long FLAG_D39 = 0x80000000L; 
    	
    public static final int PROP_OPTS_GRAPH = 16389;
	/**
	 * D40 to D54 are bits 0 to 14 in order.
	 */
	public static final long FLAG_D40 = 0x01;
	public static final long FLAG_D41 = 0x02;
	public static final long FLAG_D42 = 0x04;
	public static final long FLAG_D43 = 0x08;
	public static final long FLAG_D44 = 0x10;
	public static final long FLAG_D45 = 0x20;
	public static final long FLAG_D46 = 0x40;
	public static final long FLAG_D47 = 0x80;
	public static final long FLAG_D48 = 0x100;
	public static final long FLAG_D49 = 0x200;
	public static final long FLAG_D50 = 0x400;
	public static final long FLAG_D51 = 0x800;
	public static final long FLAG_D52 = 0x1000;
	public static final long FLAG_D53 = 0x2000;
	public static final long FLAG_D54 = 0x4000;

	public static final int PROP_OPTS_PANEL = 16390;
	/**
	 * D55 to D65 are bits 0 to 10; the numbering then jumps to D72.
	 */
	public static final long FLAG_D55 = 0x01;
	public static final long FLAG_D56 = 0x02;
	public static final long FLAG_D57 = 0x04;
	public static final long FLAG_D58 = 0x08;
	public static final long FLAG_D59 = 0x10;
	public static final long FLAG_D60 = 0x20;
	public static final long FLAG_D61 = 0x40;
	public static final long FLAG_D62 = 0x80;
	public static final long FLAG_D63 = 0x100;
	public static final long FLAG_D64 = 0x200;
	public static final long FLAG_D65 = 0x400;

	public static final int PROP_OPTS_FIELD = 16391;
	/**
	 * 0x78 = 0x08 | 0x10 | 0x20 | 0x40, bits 3 to 6, so one AND tests or clears four adjacent bits
	 * together.
	 */
	public static final long FLAG_D72 = 0x78;

	/**
	 * These flags are bytes. In an expression like b & FLAG_E2, both sides are promoted to int.
	 * Every value here is below 0x80, so no sign extension occurs.
	 */
	public static final byte FLAG_E1 = 0x01;
	public static final byte FLAG_E2 = 0x02;
	public static final byte FLAG_E3 = 0x04;

	/**
	 * F7 = 0x40 is the highest bit that fits a byte constant without a cast; byte holds -128 to
	 * 127, so 0x80 would need (byte) and would become -128.
	 */
	public static final byte FLAG_F1 = 0x01;
	public static final byte FLAG_F2 = 0x02;
	public static final byte FLAG_F3 = 0x04;
	public static final byte FLAG_F4 = 0x08;
	public static final byte FLAG_F5 = 0x10;
	public static final byte FLAG_F6 = 0x20;
	public static final byte FLAG_F7 = 0x40;

	/**
	 * G1 to G4 are byte bits 0 to 3.
	 */
	public static final byte FLAG_G1 = 0x01;
	public static final byte FLAG_G2 = 0x02;
	public static final byte FLAG_G3 = 0x04;
	public static final byte FLAG_G4 = 0x08;

	/**
	 * H1 to H9 are long bits 0 to 8, the same values as the first D masks but a separate set.
	 */
	public static final long FLAG_H1 = 0x01;
	public static final long FLAG_H2 = 0x02;
	public static final long FLAG_H3 = 0x04;
	public static final long FLAG_H4 = 0x08;
	public static final long FLAG_H5 = 0x10;
	public static final long FLAG_H6 = 0x20;
	public static final long FLAG_H7 = 0x40;
	public static final long FLAG_H8 = 0x80;
	public static final long FLAG_H9 = 0x100;

	/**
	 * These are consecutive values 0 to 2, not distinct bits: VALUE_I1 | VALUE_I2 is 3, which
	 * equals none of them, so they are compared with == rather than combined.
	 */
	public static final int VALUE_I0 = 0;
	public static final int VALUE_I1 = 1;
	public static final int VALUE_I2 = 2;

	/**
	 * Each J value equals its own suffix from 1 to 40, then 45; 41 to 44 have no name.
	 */
	public static final int VALUE_J1 = 1;
	public static final int VALUE_J2 = 2;
	public static final int VALUE_J3 = 3;
	public static final int VALUE_J4 = 4;
	public static final int VALUE_J5 = 5;
	public static final int VALUE_J6 = 6;
	public static final int VALUE_J7 = 7;
	public static final int VALUE_J8 = 8;
	public static final int VALUE_J9 = 9;
	public static final int VALUE_J10 = 10;
	public static final int VALUE_J11 = 11;
	public static final int VALUE_J12 = 12;
	public static final int VALUE_J13 = 13;
	public static final int VALUE_J14 = 14;
	public static final int VALUE_J15 = 15;
	public static final int VALUE_J16 = 16;
	public static final int VALUE_J17 = 17;
	public static final int VALUE_J18 = 18;
	public static final int VALUE_J19 = 19;
	public static final int VALUE_J20 = 20;
	public static final int VALUE_J21 = 21;
	public static final int VALUE_J22 = 22;
	public static final int VALUE_J23 = 23;
	public static final int VALUE_J24 = 24;
	public static final int VALUE_J25 = 25;
	public static final int VALUE_J26 = 26;
	public static final int VALUE_J27 = 27;
	public static final int VALUE_J28 = 28;
	public static final int VALUE_J29 = 29;
	public static final int VALUE_J30 = 30;
	public static final int VALUE_J31 = 31;
	public static final int VALUE_J32 = 32;
	public static final int VALUE_J33 = 33;
	public static final int VALUE_J34 = 34;
	public static final int VALUE_J35 = 35;
	public static final int VALUE_J36 = 36;
	public static final int VALUE_J37 = 37;
	public static final int VALUE_J38 = 38;
	public static final int VALUE_J39 = 39;
	public static final int VALUE_J40 = 40;
	public static final int VALUE_J45 = 45;
	
	/**
	 * The ULONG codes continue one per step from 16392 to 16405, then skip 16406 and 16407 and
	 * resume sparsely at 16408, 16412 and 16413.
	 */
	public static final int PROP_OPTS_REPORT = 16392;
	public static final int PROP_OPTS_DYNAMIC = 16393;
	public static final int PROP_OPTS_TOOLBAR_FIELD = 16394;
	public static final int PROP_OPTS_TOOLBAR_PROPERTY = 16395;
	public static final int PROP_OPTS_TOOLBAR_EDIT = 16396;
	public static final int PROP_OPTS_TOOLBAR_TERMINAL = 16397;
	public static final int PROP_OPTS_TOOLBAR_CUSTOM = 16398;
	public static final int PROP_OPTS_OVE = 16399;
	public static final int PROP_OPTS_DYNAMIC2 = 16400;
	public static final int PROP_OPTS_DISABLEFIELDS1 = 16401;
	public static final int PROP_OPTS_DISABLEFIELDS2 = 16402;
	public static final int PROP_OPTS_HOSTFIELD = 16403;
	public static final int PROP_GENERAL_ULONG1 = 16404;
	public static final int PROP_OPTS3 = 16405;   
	
	public static final int PROP_JAVA_CLIENT_OPTS = 16408;
	public static final int PROP_SAY_OPT = 16412;
	public static final int PROP_OPTS4 = 16413;
	
	// Graph Specific Attributes
	public static final int PROP_BITSERIES_MAX = 16483;
	/**
	 * The graph range codes sit at offsets 100 to 102 of the ULONG range (16484 - 16384 = 100).
	 */
	public static final int PROP_RANGE_MIN = 16484;
	public static final int PROP_RANGE_MAX = 16485;
	public static final int PROP_RANGE_STEP = 16486;

	public static final int PROP_WINPROC = 16487;

	// Basic Attributes part 2
	public static final int PROP_PICTURE_CURRENT = 16488;
	/**
	 * The picture and work range codes continue the unbroken count after 16487 up to 16499.
	 */
	public static final int PROP_WORKRANGE_MIN = 16489;
	public static final int PROP_WORKRANGE_MAX = 16490;
	public static final int PROP_ATTRIB_ID = 16491;
	public static final int PROP_FILTER_ID = 16492;
	public static final int PROP_FLTR_PATTLIST = 16493;
	public static final int PROP_GENERAL_ULONG2 = 16494;
	public static final int PROP_GENERAL_ULONG3 = 16495;
	
	public static final int PROP_ACTIONID = 16496;
	public static final int PROP_RGB_COLOR = 16497;
	public static final int PROP_GENERAL_ULONG4 = 16498;
	public static final int PROP_GENERAL_ULONG5 = 16499;
	
	/**
	 * 16504 and 16505 are the highest ULONG codes, at offsets 120 and 121.
	 */
	public static final int PROP_IN_GROUP_FIELD_NO = 16504;
	public static final int PROP_IN_SUBWIN_FIELD_NO = 16505;
	
	/**
	 * PROPERTY LENGTHTYPE( 20480 ) 0x5000
	 */
	public static final int PROP_LENGTHTYPE = 20480;

	/**
	 * PROPERTY FONTCOLOR( 24576 ) 0x6000
	 */
	public static final int PROP_FONTCOLOR = 24576;
	/**
	 * The LENGTHTYPE range contains only its start code, 20480. FONTCOLOR codes run without a gap
	 * from 24576 to 24599.
	 */
	public static final int PROP_FONTCOLOR_HEADER = 24577;
	public static final int PROP_FONTCOLOR_LEGEND = 24578;
	public static final int PROP_FONTCOLOR_HEADING = 24579;
	public static final int PROP_FONTCOLOR_VALUE_AXIS = 24580;
	public static final int PROP_FONTCOLOR_CATEG_AXIS = 24581;
	public static final int PROP_FONTCOLOR_CATEG_DATA = 24582;
	public static final int PROP_FONTCOLOR_VALUE_DATA = 24583;
	public static final int PROP_FONTCOLOR_LEGEND_TITLE = 24584;
	/**
	 * The NOT_USED codes still have cases, so they print by name.
	 */
	public static final int PROP_FONTCOLOR_NOT_USED_0009 = 24585;
	public static final int PROP_FONTCOLOR_NOT_USED_0010 = 24586;
	public static final int PROP_FONTCOLOR_TAB_SELECT = 24587;
	public static final int PROP_FONTCOLOR_TAB_UNSELECT = 24588;
	
	public static final int PROP_FONTCOLOR_TABSPACE = 24589;
	public static final int PROP_FONTCOLOR_FOCUS = 24590;
	public static final int PROP_FONTCOLOR_BORDER = 24591;
	public static final int PROP_FONTCOLOR_MOUSEOVER = 24592;
	public static final int PROP_FONTCOLOR_LISTBOX_ALTER = 24593;
	public static final int PROP_USER_FONTCOLOR =24594;
    public static final int PROP_USER_FONTCOLOR_HEADER = 24595;
	public static final int PROP_FONTCOLOR_SECONDARY = 24596;
	public static final int PROP_FONTCOLOR_LIST_DIVIDER = 24597;
	public static final int PROP_FONTCOLOR_DISABLED = 24598;
	/**
	 * This code has no case in nameOf, so nameOf(24599) returns "*** UNKNOWN: PROP_TYPE_FONTCOLOR
	 * + 23 ***".
	 */
	public static final int PROP_RESERVED_24599= 24599;

	/** PROPERTY DOUBLE ( 32768 ) 0x8000 */
	public static final int PROP_CHART_MIN = 32768;
	/**
	 * The DOUBLE range names four codes, 32768 to 32771, at offsets 0 to 3.
	 */
	public static final int PROP_CHART_MAX = 32769;
	public static final int PROP_CHART_STEP = 32770;
	public static final int PROP_CHART_CROSS = 32771;


	/** POSSIZE attributes ( 33024 ) 0x8100 */

	public static final int PROP_POSSIZE = 33024;
	/**
	 * The POSSIZE range names 33024 to 33026.
	 */
	public static final int PROP_PANELPLACE = 33025;
	public static final int PROP_POSSIZE_UNMAPPED = 33026;

	/** FONTRGBCOLOR ( 33280 ) 0x8200 Used for RGB colors */
	public static final int PROP_FONTRGBCOLOR = 33280;
	/**
	 * Several names mirror FONTCOLOR ones at different offsets: FOCUS is at offset 14 in FONTCOLOR
	 * (24590 - 24576) but offset 5 here (33285 - 33280). Converting between the two sets cannot be
	 * done by adding one fixed difference.
	 */
	public static final int PROP_FONTRGBCOLOR_HEADER = 33281;
	public static final int PROP_FONTRGBCOLOR_TAB_SELECT = 33282;
	public static final int PROP_FONTRGBCOLOR_TAB_UNSELECT = 33283;
	public static final int PROP_FONTRGBCOLOR_TABSPACE = 33284;
	public static final int PROP_FONTRGBCOLOR_FOCUS = 33285;
	public static final int PROP_FONTRGBCOLOR_BORDER = 33286;
	public static final int PROP_FONTRGBCOLOR_BORDER_FOCUS = 33287;
	public static final int PROP_FONTRGBCOLOR_MOUSEOVER = 33288;
	public static final int PROP_FONTRGBCOLOR_LISTBOX_ALTER = 33289;
	public static final int PROP_FONTRGBCOLOR_SECONDARY = 33290;
	public static final int PROP_FONTRGBCOLOR_LISTBOX_DIVIDERS = 33291;
	public static final int PROP_FONTRGBCOLOR_DISABLED = 33292;
	/**
	 * This code has no case in nameOf, so nameOf(33293) returns "*** UNKNOWN:
	 * PROP_TYPE_FONTRGBCOLOR + 13 ***".
	 */
	public static final int PROP_RESERVED_33293= 33293;

	/** PROPERTY STRING( 57344 ) 0xE000 */
	public static final int PROP_TITLE = 57344;
	/**
	 * STRING codes run one per step from 57344 to 57463.
	 */
	public static final int PROP_ID = 57345;
	public static final int PROP_HOSTFLD_NAME = 57346;
	public static final int PROP_OBJECT_NAME = 57347;
	public static final int PROP_VALUE_SELECTED = 57348;
	public static final int PROP_VALUE_UNSELECTED = 57349;
	public static final int PROP_ID_DOUBLECLICK = 57350;
	public static final int PROP_ID_MASTER = 57351;
	public static final int PROP_MODULE = 57352;
	public static final int PROP_PROCEDURE = 57353;
	public static final int PROP_PANEL_NEXT = 57354;
	public static final int PROP_LIST_NAME = 57355;
	public static final int PROP_STRING_SEND = 57356;
	public static final int PROP_ID_PAGEDOWN = 57357;
	
	public static final int PROP_ID_PAGEUP = 57358;
	public static final int PROP_VALUE_FLD_NAME = 57359;
	public static final int PROP_ENABLE_FLD_NAME = 57360;
	public static final int PROP_ITEM_FLD_NAME = 57361;
	public static final int PROP_TITLE_VALUE_AXIS = 57362;
	public static final int PROP_TITLE_CATEGORY_AXIS = 57363;
	public static final int PROP_CATEG_FLD_NAME = 57364;
	public static final int PROP_CATEG_DATA = 57365;
	public static final int PROP_SCREEN_NAME = 57366;
	public static final int PROP_ICON_DLL_NAME = 57367;
	public static final int PROP_HELPTEXT = 57368;
	public static final int PROP_RMOUSE_MENU_NAME = 57369 ;
	public static final int PROP_REPORT_RANGE = 57370;
	public static final int PROP_REPORT_TITLE = 57371;
	public static final int PROP_SUBST_1 = 57372;
	public static final int PROP_SUBST_2 = 57373;
	public static final int PROP_TEMPLATE = 57374;
	public static final int PROP_COMPANY = 57375;
	public static final int PROP_CODE = 57376;
	public static final int PROP_SERIALNO = 57377;
	public static final int PROP_LICENSES = 57378;
	public static final int PROP_AUTHCODE = 57379;
	
	public static final int PROP_INCLUDE = 57380;
	public static final int PROP_SCRIPT = 57381;
	public static final int PROP_PROJ_NAME = 57382;
	public static final int PROP_PROJ_PATH_TEMPLATE = 57383;
	public static final int PROP_PROJ_TITLE = 57384;
	public static final int PROP_PROJ_ICON = 57385;
	public static final int PROP_PROJ_PATH_PROJECT = 57386;
	public static final int PROP_PROJ_AWEFILENAME = 57387;
	public static final int PROP_PROJ_AWAFILENAME = 57388;
	public static final int PROP_PROJ_AWPFILENAME = 57389;
	public static final int PROP_PROJ_AWMFILENAME = 57390;
	public static final int PROP_PROJ_AWXFILENAME = 57391;
	public static final int PROP_HELP_ID = 57392;
	public static final int PROP_PROJ_RTSPROC = 57393;
	public static final int PROP_PROJ_RTSCLOSE = 57394;
	public static final int PROP_PROJ_RTSWINHELP = 57395;
	public static final int PROP_PROJ_RTSCLRSCHEME = 57396;
	public static final int PROP_GPROC_NAME = 57397;
	public static final int PROP_GPROC_DESC = 57398;
	public static final int PROP_GPROC_TYPE = 57399;
	public static final int PROP_GPROC_DLLNAME = 57400;
	public static final int PROP_GPROC_FUNCNAME = 57401;
	public static final int PROP_GPROC_FUNCPARAM = 57402;
	public static final int PROP_MSAA_ID = 57403;
	public static final int PROP_USER_DEF_VALUE = 57404;
	public static final int PROP_NOTES = 57405;
	public static final int PROP_VALUE1 = 57406;
	public static final int PROP_VALUE2 = 57407;
	public static final int PROP_ENABLE_EXPRESSION = 57408;

	public static final int PROP_RMOUSE_PANEL_NAME = 57409 ;
	public static final int PROP_ADKTYPE = 57410;
	public static final int PROP_ADKTYPEO = 57411;
	public static final int PROP_AUTHCODET = 57412;
	public static final int PROP_EXPDATE = 57413;
	public static final int PROP_EXPDATEO = 57414;
	public static final int PROP_WARNDATE = 57415;
	public static final int PROP_NODATE = 57416;
	public static final int PROP_AUTHCODEE = 57417;
	public static final int PROP_COMPANYO = 57418;
	public static final int PROP_AUTHCODEC = 57419;
	public static final int PROP_S1 = 57420;
	public static final int PROP_S1O = 57421;
	public static final int PROP_AUTHCODE1 = 57422;
	public static final int PROP_S2 = 57423;
	public static final int PROP_S2O = 57424;
	public static final int PROP_AUTHCODE2 = 57425;
	public static final int PROP_S3 = 57426;
	public static final int PROP_S3O = 57427;
	public static final int PROP_AUTHCODE3 = 57428;
	public static final int PROP_S4 = 57429;
	public static final int PROP_S4O = 57430;
	public static final int PROP_AUTHCODE4 = 57431;
	public static final int PROP_S5 = 57432;
	public static final int PROP_S5O = 57433;
	public static final int PROP_AUTHCODE5 = 57434;
	public static final int PROP_DONGLENR= 57435;
	public static final int PROP_FILENAME= 57436;
	
	public static final int PROP_HOSTFLD_COLORCONV= 57437;
	public static final int PROP_ALBUMNAME= 57438;
	public static final int PROP_WARNDATO= 57439;
	public static final int PROP_ENABLE_CHECK= 57440;
	public static final int PROP_CTLIC= 57441;
	public static final int PROP_DEMOCOUNT= 57442;
	public static final int PROP_EXCEEDCNT= 57443;
	public static final int PROP_SUPPLIER= 57444;
	public static final int PROP_PRODUCT= 57445;
	public static final int PROP_AS400= 57446;
	public static final int PROP_AS1= 57447;
	public static final int PROP_AS2= 57448;
	public static final int PROP_AS3= 57449;
	public static final int PROP_OK= 57450;
	public static final int PROP_CANCEL= 57451;
	public static final int PROP_ERRORCODE= 57452;
	public static final int PROP_NEWLIC= 57453;
	public static final int PROP_CLIC= 57454;
	public static final int PROP_TXT_CALEND= 57455;
	public static final int PROP_PSH_TODAY= 57456;
	public static final int PROP_AUTHV3= 57457;
	public static final int PROP_AUTHLIM= 57458;
	public static final int PROP_DEMODONG= 57459;
	public static final int PROP_UIM_SEPLINECHARS= 57460;
	public static final int PROP_SYSNAME= 57461;
	public static final int PROP_USERID= 57462;
	public static final int PROP_XLATE_TABLENAME= 57463;
	/**
	 * 57464 to 57475 are skipped, so this code is at offset 57476 - 57344 = 132.
	 */
	public static final int PROP_YES= 57476;
	public static final int PROP_NO= 57477;
	public static final int PROP_ABORT= 57481;
	public static final int PROP_RETRY= 57482;
	public static final int PROP_IGNORE= 57483;
	public static final int PROP_YES_TO_ALL= 57484;
	public static final int PROP_NO_TO_ALL= 57485;
	public static final int PROP_NO_TO_AL2= 57486;
	public static final int PROP_SYSTEM_MENU_TITLE= 57487;
	public static final int PROP_PSH_YES= 57488;
	public static final int PROP_PSH_NO= 57489;
	public static final int PROP_PSH_PASTEWARN= 57490;
	public static final int PROP_PSH_PASTEWARNS= 57491;
	public static final int PROP_PSH_HELP= 57492;
	/**
	 * 57493 to 57495 are skipped; the troubleshooter and progress codes resume at 57496.
	 */
	public static final int PROP_TRBL_DEFPHONE= 57496;
	public static final int PROP_TRBL_PHONENR= 57497;
	public static final int PROP_PROGRESS_TEXT= 57498;
	public static final int PROP_PROGRESS_INDICATOR= 57499;
	public static final int PROP_PROGRESS_PERCENT= 57500;

	public static final int PROP_GENERAL_STRING1= 57501;
	public static final int PROP_GENERAL_STRING2= 57502;

	public static final int PROP_ID_LBOXSEL= 57503;

	public static final int PROP_COMPILE_LOG= 57504;
	public static final int PROP_GENERAL_STRING3= 57505;
	public static final int PROP_GENERAL_STRING4= 57506;
	public static final int PROP_GENERAL_STRING5= 57507;
	public static final int PROP_FILENAMEBODY= 57508;
	public static final int PROP_ID_FIELD= 57509;
	public static final int PROP_SCREEN_TEMPLATE = 57510;
	
	/**
	 * This code sits 207 above the STRING range start (57551 - 57344).
	 */
	public static final int PROP_FIELD_FORMAT = 57551; 		//  = 0xE0CF
	/**
	 * 57887 is at offset 543. The codes here are far apart, and everything in between prints as an
	 * unknown offset.
	 */
	public static final int PROP_SPEAK = 57887;

	public static final int PROP_NEXT_FLD_ID  = 57897;
	public static final int PROP_PREV_FLD_ID  = 57898;
	
	public static final int PROP_HTML_ENCODING = 57903;


	// MENU
	public static final int PROP_POPUP_UNDO = 59344;
	/**
	 * The popup codes start at 59344, offset 2000, still inside STRING because they are below
	 * 60416; typeName reports them as PROP_TYPE_STRING.
	 */
	public static final int PROP_POPUP_CUT = 59345;
	public static final int PROP_POPUP_COPY = 59346;
	public static final int PROP_POPUP_PASTE= 59347;
	public static final int PROP_POPUP_DELETE= 59348;
	public static final int PROP_POPUP_SELECT_ALL = 59349;

	/** PROPERTY STRINGLIST( 60416 ) 0xEC00 */
	public static final int PROP_VALUELIST = 60416;
	/**
	 * The STRINGLIST codes are sparse: 60416, 60417, 60422, 60444, 60447 and 60450.
	 */
	public static final int PROP_VALUELIST_NOEND = 60417;
	public static final int PROP_TRBL_PHONELIST= 60422;
	public static final int PROP_IMAGE_NAME_LIST = 60444;
	public static final int PROP_LIST_COMP_VISIBILITY = 60447;
	public static final int PROP_LIST_COL_FOCUS_COLOR_CONV = 60450;

	/** PROPERTY RAW( 60928 ) 0xEE00 */
	public static final int PROP_USERDATA = 60928;
	/**
	 * The RAW codes run from 60928 to 60939 with gaps, all below the 61440 OBJECT start.
	 */
	public static final int PROP_USERDATA2 = 60929;
	public static final int PROP_JWALK_PALETTE = 60933;
	public static final int PROP_JWALK_GRAPH = 60934;
	public static final int PROP_JWALK_FONTLIST = 60938;
	public static final int PROP_COMPRESSED_XML = 60939;

	/** PROPERTY OBJECT( 61440 ) 0xF000 Values for property collections * */
	public static final int PROP_OBJ_WRAPPER = 61440;
	/**
	 * The OBJECT codes ascend one per step from 61440 to 61479, and are sparse after that.
	 */
	public static final int PROP_OBJ_STOPPER = 61441;
	public static final int PROP_OBJ_TEXT = 61442;
	public static final int PROP_OBJ_GROUP = 61443;
	public static final int PROP_OBJ_RECT = 61444;
	public static final int PROP_OBJ_FRAME = 61445;
	public static final int PROP_OBJ_CHECK = 61446;		//	checkbox
	public static final int PROP_OBJ_RADIO = 61447;		//	radiobutton
	public static final int PROP_OBJ_OUTPUT = 61448;
	public static final int PROP_OBJ_EDIT = 61449;
	public static final int PROP_OBJ_MLE = 61450;			//	multiline edit
	public static final int PROP_OBJ_COMBO = 61451;		//	combobox
	public static final int PROP_OBJ_SPIN = 61452;
	public static final int PROP_OBJ_USER = 61453;
	public static final int PROP_OBJ_SUBWINDOW = 61454;
	public static final int PROP_OBJ_PUSH = 61455;			//	pushbutton
	public static final int PROP_OBJ_MESSAGE = 61456;
	public static final int PROP_OBJ_LISTCOLUMN = 61457;
	public static final int PROP_OBJ_LISTBOX = 61458;
	public static final int PROP_OBJ_PULLDOWN = 61459;
	public static final int PROP_OBJ_NOTEBOOK = 61460;
	public static final int PROP_OBJ_GRAPHCOL = 61461;
	public static final int PROP_OBJ_GRAPH = 61462;
	public static final int PROP_OBJ_PANEL = 61463;
	public static final int PROP_OBJ_MENUITEM = 61464;
	public static final int PROP_OBJ_MESSAGES = 61465;
	public static final int PROP_OBJ_MENUBAR = 61466;
	
	
	/**
	 * These continue the unbroken count from 61467 to 61476.
	 */
	public static final int PROP_OBJ_PROJECT = 61467;
	public static final int PROP_OBJ_STATUSLIST = 61468;
	public static final int PROP_OBJ_FILTERLIST = 61469;
	public static final int PROP_OBJ_COLOR = 61470;
	public static final int PROP_OBJ_HOSTCOLOR = 61471;
	public static final int PROP_OBJ_TRIGGER = 61472;
	public static final int PROP_OBJ_FONT = 61473;
	public static final int PROP_OBJ_CONTROL = 61474;
	public static final int PROP_OBJ_SCRIPT = 61475;
	public static final int PROP_OBJ_DYNTRANS = 61476;
	
	public static final int PROP_OBJ_LBOX_SELECTION = 61477;
	
	public static final int PROP_OBJ_LISTBOXHEADER = 61478;
	public static final int PROP_OBJ_CONNECT = 61479;
	/**
	 * The count jumps from 61479 to 61483; 61480 to 61482 print as unknown offsets 40 to 42.
	 */
	public static final int PROP_OBJ_JW_FOCUS = 61483;
	public static final int PROP_OBJ_KB_MACRO_LIST = 61491;
	public static final int PROP_OBJ_KB_MACRO = 61492;
	
	
	/**
	 * 61510 is at offset 70 of the OBJECT range.
	 */
	public static final int PROP_OBJ_CALENDAR = 61510;
	
	
	/**
	 * 61568 and 61581 are at offsets 128 and 141; 61581 is the highest code named in this class.
	 */
	public static final int PROP_OBJ_BLOB = 61568;
	public static final int PROP_OBJ_CURSOR_OFFSET = 61581;

	/**
	 * Assigned once in the constructor with no setter, and private, so subclasses cannot change it
	 * either; equals and hashCode rely on it not changing.
	 */
	private int code;

	/**
	 * The logger is looked up once when the class loads, under a literal name string rather than
	 * one taken from the class. Renaming or moving the class does not change it, and
	 * Logger.getLogger hands back the same logger to anything else asking for that name.
	 */
	public static final Logger LOG = Logger
			.getLogger("com.fenbefen.client.core.jtalk.prop.Property");

	/**
	 * Any int is accepted, including codes with no constant or codes below every range; nameOf
	 * still renders those as a range name plus offset.
	 */
	public Property(int code) {
		super();
		this.code = code;
	}
	public int getCode() {
		return code;
	}

	/**
	 * Object.toString combines the class name, "@" and the hex of hashCode(), and hashCode returns
	 * the code. So a Property with code 57344 prints as
	 * com.fenbefen.client.core.attribute.Property@e000, and a subclass prints its own class name.
	 * nameOf(getCode()) gives the symbolic name instead.
	 */
	public String toString() {
		return super.toString();
	}

	/**
	 * The base class returns an empty string. Being protected and non-static, it can be overridden
	 * by a subclass.
	 */
	protected String getExtra() {
		return "";
	}

	/**
	 * Returns the constant name of a property code, or a description of its type
	 * range and offset if the code is not known.
	 */
	public static final String nameOf(int code) {
		// Each case label is a compile-time constant, and no value may appear twice.
		// PROP_CHAR_FORMAT, PROP_RESERVED_24599 and PROP_RESERVED_33293 have no case of their own,
		// so the first resolves to "PROP_CHAR_MIN" and the other two fall to the unknown branch.
		// Every case returns at once, so there is no fall-through between cases.
		switch (code) {
		case Property.PROP_STATE_INVALID:
			return "PROP_STATE_INVALID";
		case Property.PROP_CHECKED_AT_START:
			return "PROP_CHECKED_AT_START";
		case Property.PROP_PASSWORD:
			return "PROP_PASSWORD";
		case Property.PROP_CLEARNEXT:
			return "PROP_CLEARNEXT";
		case Property.PROP_NOSCROLL:
			return "PROP_NOSCROLL";
		case Property.PROP_COMBOSTYLE:
			return "PROP_COMBOSTYLE";
		case Property.PROP_DYNTRANS_EMULATOR:
			return "PROP_DYNTRANS_EMULATOR";
		case Property.PROP_RESERVED_CAN_BE_USED2:
			return "PROP_RESERVED_CAN_BE_USED2";
		case Property.PROP_RESERVED_CAN_BE_USED3:
			return "PROP_RESERVED_CAN_BE_USED3";
		case Property.PROP_RESERVED_CAN_BE_USED4:
			return "PROP_RESERVED_CAN_BE_USED4";
		case Property.PROP_CHART_PIE_LEGEND:
			return "PROP_CHART_PIE_LEGEND";
		case Property.PROP_CHART_LEGEND_ALIGN:
			return "PROP_CHART_LEGEND_ALIGN";
		case Property.PROP_CHART_LEGEND_BORDER:
			return "PROP_CHART_LEGEND_BORDER";
		case Property.PROP_CHART_CATEG_TICK:
			return "PROP_CHART_CATEG_TICK";
		case Property.PROP_CHART_CATEG_PLACE:
			return "PROP_CHART_CATEG_PLACE";
		case Property.PROP_CHART_VALUE_TICK:
			return "PROP_CHART_VALUE_TICK";
		case Property.PROP_CHART_VALUE_PLACE:
			return "PROP_CHART_VALUE_PLACE";
		case Property.PROP_REPORT_SORT:
			return "PROP_REPORT_SORT";
		case Property.PROP_REPORT_SELECT:
			return "PROP_REPORT_SELECT";
		case Property.PROP_PROJ_RTSMAXSIZE:
			return "PROP_PROJ_RTSMAXSIZE";
		case Property.PROP_PROJ_RTSMNEM:
			return "PROP_PROJ_RTSMNEM";
		case Property.PROP_PROJ_RTSFKEY:
			return "PROP_PROJ_RTSFKEY";
		case Property.PROP_PROJ_RTSLINE25:
			return "PROP_PROJ_RTSLINE25";
		case Property.PROP_PROJ_RTSDBCS:
			return "PROP_PROJ_RTSDBCS";
		case Property.PROP_ADK_SHOWID:
			return "PROP_ADK_SHOWID";
		case Property.PROP_ADK_DRAWFRAMES:
			return "PROP_ADK_DRAWFRAMES";
		case Property.PROP_ADK_AUTOADDPANEL:
			return "PROP_ADK_AUTOADDPANEL";
		case Property.PROP_ADK_AUTOSAVE:
			return "PROP_ADK_AUTOSAVE";
		case Property.PROP_ADK_AUTOWRITE:
			return "PROP_ADK_AUTOWRITE";
		case Property.PROP_ADK_SCRMATCHSTOP:
			return "PROP_ADK_SCRMATCHSTOP";
		case Property.PROP_ADK_SCRMATCHBINSRCH:
			return "PROP_ADK_SCRMATCHBINSRCH";
		case Property.PROP_ADK_EXACTRECTMATCH:
			return "PROP_ADK_EXACTRECTMATCH";
		case Property.PROP_ADK_CUACHECK:
			return "PROP_ADK_CUACHECK";
		case Property.PROP_ADK_TEXTOVERLAP:
			return "PROP_ADK_TEXTOVERLAP";
		case Property.PROP_ADK_FIELDOVERLAP:
			return "PROP_ADK_FIELDOVERLAP";
		case Property.PROP_MACRO_SCOPE:
			return "PROP_MACRO_SCOPE";
		case Property.PROP_VERIFY:
			return "PROP_VERIFY";
		case Property.PROP_SETCLIP:
			return "PROP_SETCLIP";
		case Property.PROP_ATTRIBUTES:
			return "PROP_ATTRIBUTES";
		case Property.PROP__210_COMPATIBLE:
			return "PROP__210_COMPATIBLE";
		case Property.PROP_OPTIMIZE:
			return "PROP_OPTIMIZE";
		case Property.PROP_MSGID:
			return "PROP_MSGID";
		case Property.PROP_DBCS_COLLECTOR_FILE:
			return "PROP_DBCS_COLLECTOR_FILE";
		case Property.PROP_ADK_NO_TEXT_EVALUATE:
			return "PROP_ADK_NO_TEXT_EVALUATE";
		case Property.PROP_SISO_INSERTION:
			return "PROP_SISO_INSERTION";
		case Property.PROP_CHART_VALID:
			return "PROP_CHART_VALID";
		case Property.PROP_SYSNAME_LOCKED:
			return "PROP_SYSNAME_LOCKED";
		case Property.PROP_LUNAME_LOCKED:
			return "PROP_LUNAME_LOCKED";
		case Property.PROP_GENERAL_BYTE1:
			return "PROP_GENERAL_BYTE1";
		case Property.PROP_GENERAL_BYTE2:
			return "PROP_GENERAL_BYTE2";
		case Property.PROP_TRBL_FULLREPORT:
			return "PROP_TRBL_FULLREPORT";
		case Property.PROP_TRBL_SAVELOG:
			return "PROP_TRBL_SAVELOG";
		case Property.PROP_TRBL_PRINTLOG:
			return "PROP_TRBL_PRINTLOG";
		case Property.PROP_TRBL_DUMPLOG:
			return "PROP_TRBL_DUMPLOG";
		case Property.PROP_FILENAME_EXT:
			return "PROP_FILENAME_EXT";
		case Property.PROP_SCREENLIST_TYPE:
			return "PROP_SCREENLIST_TYPE";
		case Property.PROP_LBOX1_VALLIDITEM:
			return "PROP_LBOX1_VALLIDITEM";
		case Property.PROP_LBOX2_VALLIDITEM:
			return "PROP_LBOX2_VALLIDITEM";
		case Property.PROP_TRBL_CONNINFO:
			return "PROP_TRBL_CONNINFO";
		case Property.PROP_UIM_EXAM_EMUL:
			return "PROP_UIM_EXAM_EMUL";
		case Property.PROP_SB_CHECKRANGE:
			return "PROP_SB_CHECKRANGE";
		case Property.PROP_CA_SUPPORTSAUTOSIGNON:
			return "PROP_CA_SUPPORTSAUTOSIGNON";
		case Property.PROP_GENERAL_BYTE3:
			return "PROP_GENERAL_BYTE3";
		// This one label also answers for PROP_CHAR_FORMAT, because both names hold 4196.
		case Property.PROP_CHAR_MIN:
			return "PROP_CHAR_MIN";
		case Property.PROP_SEPARATOR_1000:
			return "PROP_SEPARATOR_1000";
		case Property.PROP_SEPARATOR_DECIMALS:
			return "PROP_SEPARATOR_DECIMALS";
		case Property.PROP_FIRST_DAY_OF_WEEK:
			return "PROP_FIRST_DAY_OF_WEEK";
		case Property.PROP_FIRST_WEEK_OF_YEAR:
			return "PROP_FIRST_WEEK_OF_YEAR";
		case Property.PROP_CHAR_MAX:
			return "PROP_CHAR_MAX";
		case Property.PROP_JW_EXTRAOPTS:
			return "PROP_JW_EXTRAOPTS";
		case Property.PROP_MULTIPLEX_ID:
			return "PROP_MULTIPLEX_ID";
		case Property.PROP_ALLOW_HOSTCURS_TO_DISFLD:
			return "PROP_ALLOW_HOSTCURS_TO_DISFLD";
		case Property.PROP_SORT_TYPE:
			return "PROP_SORT_TYPE";
		case Property.PROP_APPLY_FIELD_FORMAT_ON_EDIT:
			return "PROP_APPLY_FIELD_FORMAT_ON_EDIT";
		case Property.PROP_RSC_POPUP_POS:
			return "PROP_RSC_POPUP_POS";
		case Property.PROP_FRAMECOLOR:
			return "PROP_FRAMECOLOR";
		case Property.PROP_DEPTH:
			return "PROP_DEPTH";
		case Property.PROP_COLORCONV:
			return "PROP_COLORCONV";
		case Property.PROP_KEY_RMOUSE:
			return "PROP_KEY_RMOUSE";
		case Property.PROP_USERWIN_TYPE:
			return "PROP_USERWIN_TYPE";
		case Property.PROP_KEY_SEND:
			return "PROP_KEY_SEND";
		case Property.PROP_KEY_SHORTCUT:
			return "PROP_KEY_SHORTCUT";
		case Property.PROP_SUBMENUS:
			return "PROP_SUBMENUS";
		case Property.PROP_ICONTYPE:
			return "PROP_ICONTYPE";
		case Property.PROP_COLUMN_CX:
			return "PROP_COLUMN_CX";
		case Property.PROP_COLUMN_CX_CHARS:
			return "PROP_COLUMN_CX_CHARS";
		case Property.PROP_HEADER_CX_CHARS:
			return "PROP_HEADER_CX_CHARS";
		case Property.PROP_KEY_PAGEUP:
			return "PROP_KEY_PAGEUP";
		case Property.PROP_KEY_PAGEDOWN:
			return "PROP_KEY_PAGEDOWN";
		case Property.PROP_LISTWIDTH:
			return "PROP_LISTWIDTH";
		case Property.PROP_TAB_CY:
			return "PROP_TAB_CY";
		case Property.PROP_HEADER_CY:
			return "PROP_HEADER_CY";
		case Property.PROP_HEADER_ROW1_CY:
			return "PROP_HEADER_ROW1_CY";
		case Property.PROP_DIVIDER_COLUMNS:
			return "PROP_DIVIDER_COLUMNS";
		case Property.PROP_DIVIDER_HEADER:
			return "PROP_DIVIDER_HEADER";
		case Property.PROP_DIVIDER_HEADER_LIST:
			return "PROP_DIVIDER_HEADER_LIST";
		case Property.PROP_DIVIDER_LINES:
			return "PROP_DIVIDER_LINES";
		case Property.PROP_TABSIZE:
			return "PROP_TABSIZE";
		case Property.PROP_RESERVED_CAN_BE_USED5:
			return "PROP_RESERVED_CAN_BE_USED5";
		case Property.PROP_CHART_TYPE:
			return "PROP_CHART_TYPE";
		case Property.PROP_CHART_BASEWIDTH:
			return "PROP_CHART_BASEWIDTH";
		case Property.PROP_CHART_ANGLE:
			return "PROP_CHART_ANGLE";
		case Property.PROP_CHART_CATEG_MARK_INT:
			return "PROP_CHART_CATEG_MARK_INT";
		case Property.PROP_CHART_CATEG_INT:
			return "PROP_CHART_CATEG_INT";
		case Property.PROP_CHART_CATEG_CROSS:
			return "PROP_CHART_CATEG_CROSS";
		case Property.PROP_PANEL_TYPE:
			return "PROP_PANEL_TYPE";
		case Property.PROP_PANEL_DIV_HORZ:
			return "PROP_PANEL_DIV_HORZ";
		case Property.PROP_PANEL_DIV_VERT:
			return "PROP_PANEL_DIV_VERT";
		case Property.PROP_ICON_ID:
			return "PROP_ICON_ID";
		case Property.PROP_REPORT_MARGIN_BOTTOM:
			return "PROP_REPORT_MARGIN_BOTTOM";
		case Property.PROP_REPORT_MARGIN_LEFT:
			return "PROP_REPORT_MARGIN_LEFT";
		case Property.PROP_REPORT_MARGIN_RIGHT:
			return "PROP_REPORT_MARGIN_RIGHT";
		case Property.PROP_REPORT_MARGIN_TOP:
			return "PROP_REPORT_MARGIN_TOP";
		case Property.PROP_ADK_HORIZGRIDSTEP:
			return "PROP_ADK_HORIZGRIDSTEP";
		case Property.PROP_ADK_VERTGRIDSTEP:
			return "PROP_ADK_VERTGRIDSTEP";
		case Property.PROP_ADK_HORIZMARGIN:
			return "PROP_ADK_HORIZMARGIN";
		case Property.PROP_ADK_VERTMARGIN:
			return "PROP_ADK_VERTMARGIN";
		case Property.PROP_ADK_HORIZFIELDSPACE:
			return "PROP_ADK_HORIZFIELDSPACE";
		case Property.PROP_ADK_VERTFIELDSPACE:
			return "PROP_ADK_VERTFIELDSPACE";
		case Property.PROP_ADK_HORIZPBSPACE:
			return "PROP_ADK_HORIZPBSPACE";
		case Property.PROP_ADK_VERTPBSPACE:
			return "PROP_ADK_VERTPBSPACE";
		case Property.PROP_CONTROL_ID:
			return "PROP_CONTROL_ID";
		case Property.PROP_REPORT_GRAPH_COL:
			return "PROP_REPORT_GRAPH_COL";
		case Property.PROP_REPORT_GRAPH_ROW:
			return "PROP_REPORT_GRAPH_ROW";
		case Property.PROP_CHART_COLSUB:
			return "PROP_CHART_COLSUB";
		case Property.PROP_CHART_BARSUB:
			return "PROP_CHART_BARSUB";
		case Property.PROP_CHART_LINESUB:
			return "PROP_CHART_LINESUB";
		case Property.PROP_CHART_AREASUB:
			return "PROP_CHART_AREASUB";
		case Property.PROP_CHART_PIESUB:
			return "PROP_CHART_PIESUB";
		case Property.PROP_CHART_3DBARSUB:
			return "PROP_CHART_3DBARSUB";
		case Property.PROP_PROPERTYLIST_ID:
			return "PROP_PROPERTYLIST_ID";
		case Property.PROP_TOP_ROW:
			return "PROP_TOP_ROW";
		case Property.PROP_BOTTOM_ROW:
			return "PROP_BOTTOM_ROW";
		case Property.PROP_LEFT_COLUMN:
			return "PROP_LEFT_COLUMN";
		case Property.PROP_RIGHT_COLUMN:
			return "PROP_RIGHT_COLUMN";
		case Property.PROP_MENU_ID:
			return "PROP_MENU_ID";
		case Property.PROP_EDIT_LEN:
			return "PROP_EDIT_LEN";
		case Property.PROP_USHORT_CAN_BE_REUSED_3:
			return "PROP_USHORT_CAN_BE_REUSED_3";
		case Property.PROP_USHORT_CAN_BE_REUSED_4:
			return "PROP_USHORT_CAN_BE_REUSED_4";
		case Property.PROP_USHORT_CAN_BE_REUSED_5:
			return "PROP_USHORT_CAN_BE_REUSED_5";
		case Property.PROP_COLOR_RIGHTWALL:
			return "PROP_COLOR_RIGHTWALL";
		case Property.PROP_COLOR_LEFTWALL:
			return "PROP_COLOR_LEFTWALL";
		case Property.PROP_COLOR_FLOOR:
			return "PROP_COLOR_FLOOR";
		case Property.PROP_CHART_GROUPSPACE:
			return "PROP_CHART_GROUPSPACE";
		case Property.PROP_UIM_TOPMARGIN:
			return "PROP_UIM_TOPMARGIN";
		case Property.PROP_UIM_EMPTYSPACING:
			return "PROP_UIM_EMPTYSPACING";
		case Property.PROP_UIM_LINESFROMBOTTOM:
			return "PROP_UIM_LINESFROMBOTTOM";
		case Property.PROP_UIM_SPLITNEWPOSITION:
			return "PROP_UIM_SPLITNEWPOSITION";
		case Property.PROP_UIM_CANCELKEY:
			return "PROP_UIM_CANCELKEY";
		case Property.PROP_TRBL_TECH:
			return "PROP_TRBL_TECH";
		case Property.PROP_GENERAL_USHORT1:
			return "PROP_GENERAL_USHORT1";
		case Property.PROP_GENERAL_USHORT2:
			return "PROP_GENERAL_USHORT2";
		case Property.PROP_GENERAL_USHORT3:
			return "PROP_GENERAL_USHORT3";
		case Property.PROP_GENERAL_USHORT4:
			return "PROP_GENERAL_USHORT4";
		case Property.PROP_GENERAL_USHORT5:
			return "PROP_GENERAL_USHORT5";
		case Property.PROP_GENERAL_USHORT6:
			return "PROP_GENERAL_USHORT6";
		case Property.PROP_GENERAL_USHORT7:
			return "PROP_GENERAL_USHORT7";
		case Property.PROP_LBOX_LINE_SELECTED:
			return "PROP_LBOX_LINE_SELECTED";
		case Property.PROP_UIM_SELECTIONCOLUMN:
			return "PROP_UIM_SELECTIONCOLUMN";
		case Property.PROP_CA_DEVICENSEQ:
			return "PROP_CA_DEVICENSEQ";
		case Property.PROP_CA_TCPIPTELNETPORT:
			return "PROP_CA_TCPIPTELNETPORT";
		case Property.PROP_CA_SHOWALLKEYS:
			return "PROP_CA_SHOWALLKEYS";
		case Property.PROP_UDI_OPEN:
			return "PROP_UDI_OPEN";
		case Property.PROP_JWALK_ID:
			return "PROP_JWALK_ID";
		case Property.PROP_HOST_SIZE:
			return "PROP_HOST_SIZE";
		case Property.PROP_UDI_COPY:
			return "PROP_UDI_COPY";
		case Property.PROP_UDI_DELETE:
			return "PROP_UDI_DELETE";
		case Property.PROP_UDI_RENAME:
			return "PROP_UDI_RENAME";
		case Property.PROP_UDI_IMPORT:
			return "PROP_UDI_IMPORT";
		case Property.PROP_UDI_EXECUTE:
			return "PROP_UDI_EXECUTE";
		case Property.PROP_UDI_PRINT:
			return "PROP_UDI_PRINT";
		case Property.PROP_UDI_OBJECTTYPE:
			return "PROP_UDI_OBJECTTYPE";
		case Property.PROP_UDI_FILTER:
			return "PROP_UDI_FILTER";
		case Property.PROP_OBJECT_TYPE:
			return "PROP_OBJECT_TYPE";
		case Property.PROP_GENERAL_USHORT8:
			return "PROP_GENERAL_USHORT8";
		case Property.PROP_GENERAL_USHORT9:
			return "PROP_GENERAL_USHORT9";
		case Property.PROP_GENERAL_USHORT10:
			return "PROP_GENERAL_USHORT10";
		case Property.PROP_GENERAL_USHORT11:
			return "PROP_GENERAL_USHORT11";
		case Property.PROP_UDI_ADVOPTIONS:
			return "PROP_UDI_ADVOPTIONS";
		case Property.PROP_UDI_SELECTONLY:
			return "PROP_UDI_SELECTONLY";
		case Property.PROP_PANEL_DEF_HEIGHT:
			return "PROP_PANEL_DEF_HEIGHT";
		case Property.PROP_PANEL_DEF_WIDTH:
			return "PROP_PANEL_DEF_WIDTH";
		case Property.PROP_FR_DOMAIN:
			return "PROP_FR_DOMAIN";
		case Property.PROP_UDI_SELECTEDADV:
			return "PROP_UDI_SELECTEDADV";
		case Property.PROP_UDI_SELECTALL:
			return "PROP_UDI_SELECTALL";
		case Property.PROP_PROJ_NUMPANELS:
			return "PROP_PROJ_NUMPANELS";
		case Property.PROP_PROJ_NUMOBJS:
			return "PROP_PROJ_NUMOBJS";
		case Property.PROP_CODEPAGE:
			return "PROP_CODEPAGE";
		case Property.PROP_SCREEN_ACTION:
			return "PROP_SCREEN_ACTION";
		case Property.PROP_PANEL_ACTION:
			return "PROP_PANEL_ACTION";
		case Property.PROP_PICDIFF:
			return "PROP_PICDIFF";
		case Property.PROP_UDI_SELECTALL2:
			return "PROP_UDI_SELECTALL2";
		case Property.PROP_POSX:
			return "PROP_POSX";
		case Property.PROP_LBOX_POS_RESTORE:
			return "PROP_LBOX_POS_RESTORE";
		case Property.PROP_UDI_PRESELECTVAL:
			return "PROP_UDI_PRESELECTVAL";
		case Property.PROP_POSY:
			return "PROP_POSY";
		case Property.PROP_SIZEX:
			return "PROP_SIZEX";
		case Property.PROP_SIZEY:
			return "PROP_SIZEY";
		case Property.PROP_UDI_PROMPT:
			return "PROP_UDI_PROMPT";
		case Property.PROP_UDI_LBOX_MULTISEL:
			return "PROP_UDI_LBOX_MULTISEL";
		case Property.PROP_COLUMN_IDENTIF:
			return "PROP_COLUMN_IDENTIF";
		case Property.PROP_TRACK_NEXTID:
			return "PROP_TRACK_NEXTID";
		case Property.PROP_TRACK_NEXTCOL:
			return "PROP_TRACK_NEXTCOL";
		case Property.PROP_UDI_HIDE_SELALL:
			return "PROP_UDI_HIDE_SELALL";
		case Property.PROP_TRACK_NEXTVAL:
			return "PROP_TRACK_NEXTVAL";
		case Property.PROP_SERVER_CLIENT_LOCKING:
			return "PROP_SERVER_CLIENT_LOCKING";
		case Property.PROP_TOOLOWNER:
			return "PROP_TOOLOWNER";
		case Property.PROP_TABERASE_LEFT:
			return "PROP_TABERASE_LEFT";
		case Property.PROP_TABERASE_RIGHT:
			return "PROP_TABERASE_RIGHT";
		case Property.PROP_CLIENT_ALIVE_CHECK_TIME:
			return "PROP_CLIENT_ALIVE_CHECK_TIME";
		case Property.PROP_DIRECT_HOSTFIELD_UPDATE:
			return "PROP_DIRECT_HOSTFIELD_UPDATE";
		case Property.PROP_HOSTFIELD_QTY:
			return "PROP_HOSTFIELD_QTY";
		case Property.PROP_FIXED_WRAP:
			return "PROP_FIXED_WRAP";
		case Property.PROP_CONTENT_NOT_CHANGED:
			return "PROP_CONTENT_NOT_CHANGED";
		case Property.PROP_COL_NUMBER_OF_THIS_COMPONENT:
			return "PROP_COL_NUMBER_OF_THIS_COMPONENT";
		case Property.PROP_COMPONENT_FLD_NR_OF_THIS_COL:
			return "PROP_COMPONENT_FLD_NR_OF_THIS_COL";
		case Property.PROP_LB_ROW_MARGIN:
			return "PROP_LB_ROW_MARGIN";
		case Property.PROP_LBOX_LINES_PER_PAGE:
			return "PROP_LBOX_LINES_PER_PAGE";
		case Property.PROP_OBJECT_ACTION:
			return "PROP_OBJECT_ACTION";
		case Property.PROP_BUTTON_LAYOUT:
			return "PROP_BUTTON_LAYOUT";
		case Property.PROP_NOTEBOOK_INITIAL_ACTIVE_PAGE:
			return "PROP_NOTEBOOK_INITIAL_ACTIVE_PAGE";
		case Property.PROP_TAB_WIDTH:
			return "PROP_TAB_WIDTH";
		// The ULONG cases start here. Like the other ranges, the start code has its own case, so
		// 16384 prints as "PROP_OPTS1" rather than an offset.
		case Property.PROP_OPTS1:
			return "PROP_OPTS1";
		case Property.PROP_OPTS2:
			return "PROP_OPTS2";
		case Property.PROP_OPTS_MESSAGE:
			return "PROP_OPTS_MESSAGE";
		case Property.PROP_OPTS_LISTCOL:
			return "PROP_OPTS_LISTCOL";
		case Property.PROP_OPTS_LISTBOX:
			return "PROP_OPTS_LISTBOX";
		case Property.PROP_OPTS_GRAPH:
			return "PROP_OPTS_GRAPH";
		case Property.PROP_OPTS_PANEL:
			return "PROP_OPTS_PANEL";
		case Property.PROP_OPTS_FIELD:
			return "PROP_OPTS_FIELD";
		case Property.PROP_OPTS_REPORT:
			return "PROP_OPTS_REPORT";
		case Property.PROP_OPTS_DYNAMIC:
			return "PROP_OPTS_DYNAMIC";
		case Property.PROP_OPTS_TOOLBAR_FIELD:
			return "PROP_OPTS_TOOLBAR_FIELD";
		case Property.PROP_OPTS_TOOLBAR_PROPERTY:
			return "PROP_OPTS_TOOLBAR_PROPERTY";
		case Property.PROP_OPTS_TOOLBAR_EDIT:
			return "PROP_OPTS_TOOLBAR_EDIT";
		case Property.PROP_OPTS_TOOLBAR_TERMINAL:
			return "PROP_OPTS_TOOLBAR_TERMINAL";
		case Property.PROP_OPTS_TOOLBAR_CUSTOM:
			return "PROP_OPTS_TOOLBAR_CUSTOM";
		case Property.PROP_OPTS_OVE:
			return "PROP_OPTS_OVE";
		case Property.PROP_OPTS_DYNAMIC2:
			return "PROP_OPTS_DYNAMIC2";
		case Property.PROP_OPTS_DISABLEFIELDS1:
			return "PROP_OPTS_DISABLEFIELDS1";
		case Property.PROP_OPTS_DISABLEFIELDS2:
			return "PROP_OPTS_DISABLEFIELDS2";
		case Property.PROP_OPTS_HOSTFIELD:
			return "PROP_OPTS_HOSTFIELD";
		case Property.PROP_GENERAL_ULONG1:
			return "PROP_GENERAL_ULONG1";
		case Property.PROP_OPTS3:
			return "PROP_OPTS3";
		case Property.PROP_JAVA_CLIENT_OPTS:
			return "PROP_JAVA_CLIENT_OPTS";
		case Property.PROP_SAY_OPT:
			return "PROP_SAY_OPT";
		case Property.PROP_OPTS4:
			return "PROP_OPTS4";
		case Property.PROP_BITSERIES_MAX:
			return "PROP_BITSERIES_MAX";
		case Property.PROP_RANGE_MIN:
			return "PROP_RANGE_MIN";
		case Property.PROP_RANGE_MAX:
			return "PROP_RANGE_MAX";
		case Property.PROP_RANGE_STEP:
			return "PROP_RANGE_STEP";
		case Property.PROP_WINPROC:
			return "PROP_WINPROC";
		case Property.PROP_PICTURE_CURRENT:
			return "PROP_PICTURE_CURRENT";
		case Property.PROP_WORKRANGE_MIN:
			return "PROP_WORKRANGE_MIN";
		case Property.PROP_WORKRANGE_MAX:
			return "PROP_WORKRANGE_MAX";
		case Property.PROP_ATTRIB_ID:
			return "PROP_ATTRIB_ID";
		case Property.PROP_FILTER_ID:
			return "PROP_FILTER_ID";
		case Property.PROP_FLTR_PATTLIST:
			return "PROP_FLTR_PATTLIST";
		case Property.PROP_GENERAL_ULONG2:
			return "PROP_GENERAL_ULONG2";
		case Property.PROP_GENERAL_ULONG3:
			return "PROP_GENERAL_ULONG3";
		case Property.PROP_ACTIONID:
			return "PROP_ACTIONID";
		case Property.PROP_RGB_COLOR:
			return "PROP_RGB_COLOR";
		case Property.PROP_GENERAL_ULONG4:
			return "PROP_GENERAL_ULONG4";
		case Property.PROP_GENERAL_ULONG5:
			return "PROP_GENERAL_ULONG5";
		case Property.PROP_IN_GROUP_FIELD_NO:
			return "PROP_IN_GROUP_FIELD_NO";
		case Property.PROP_IN_SUBWIN_FIELD_NO:
			return "PROP_IN_SUBWIN_FIELD_NO";
		// This is the only case in the LENGTHTYPE range; any other code from 20481 to 24575 prints
		// as "PROP_TYPE_LENGTHTYPE + n".
		case Property.PROP_LENGTHTYPE:
			return "PROP_LENGTHTYPE";
		case Property.PROP_FONTCOLOR:
			return "PROP_FONTCOLOR";
		case Property.PROP_FONTCOLOR_HEADER:
			return "PROP_FONTCOLOR_HEADER";
		case Property.PROP_FONTCOLOR_LEGEND:
			return "PROP_FONTCOLOR_LEGEND";
		case Property.PROP_FONTCOLOR_HEADING:
			return "PROP_FONTCOLOR_HEADING";
		case Property.PROP_FONTCOLOR_VALUE_AXIS:
			return "PROP_FONTCOLOR_VALUE_AXIS";
		case Property.PROP_FONTCOLOR_CATEG_AXIS:
			return "PROP_FONTCOLOR_CATEG_AXIS";
		case Property.PROP_FONTCOLOR_CATEG_DATA:
			return "PROP_FONTCOLOR_CATEG_DATA";
		case Property.PROP_FONTCOLOR_VALUE_DATA:
			return "PROP_FONTCOLOR_VALUE_DATA";
		case Property.PROP_FONTCOLOR_LEGEND_TITLE:
			return "PROP_FONTCOLOR_LEGEND_TITLE";
		case Property.PROP_FONTCOLOR_NOT_USED_0009:
			return "PROP_FONTCOLOR_NOT_USED_0009";
		case Property.PROP_FONTCOLOR_NOT_USED_0010:
			return "PROP_FONTCOLOR_NOT_USED_0010";
		case Property.PROP_FONTCOLOR_TAB_SELECT:
			return "PROP_FONTCOLOR_TAB_SELECT";
		case Property.PROP_FONTCOLOR_TAB_UNSELECT:
			return "PROP_FONTCOLOR_TAB_UNSELECT";
		case Property.PROP_FONTCOLOR_TABSPACE:
			return "PROP_FONTCOLOR_TABSPACE";
		case Property.PROP_FONTCOLOR_FOCUS:
			return "PROP_FONTCOLOR_FOCUS";
		case Property.PROP_FONTCOLOR_BORDER:
			return "PROP_FONTCOLOR_BORDER";
		case Property.PROP_FONTCOLOR_MOUSEOVER:
			return "PROP_FONTCOLOR_MOUSEOVER";
		case Property.PROP_FONTCOLOR_LISTBOX_ALTER:
			return "PROP_FONTCOLOR_LISTBOX_ALTER";
		case Property.PROP_USER_FONTCOLOR:
			return "PROP_USER_FONTCOLOR";
		case Property.PROP_USER_FONTCOLOR_HEADER:
			return "PROP_USER_FONTCOLOR_HEADER";
		case Property.PROP_FONTCOLOR_SECONDARY:
			return "PROP_FONTCOLOR_SECONDARY";
		case Property.PROP_FONTCOLOR_LIST_DIVIDER:
			return "PROP_FONTCOLOR_LIST_DIVIDER";
		case Property.PROP_FONTCOLOR_DISABLED:
			return "PROP_FONTCOLOR_DISABLED";
		case Property.PROP_CHART_MIN:
			return "PROP_CHART_MIN";
		case Property.PROP_CHART_MAX:
			return "PROP_CHART_MAX";
		case Property.PROP_CHART_STEP:
			return "PROP_CHART_STEP";
		case Property.PROP_CHART_CROSS:
			return "PROP_CHART_CROSS";
		case Property.PROP_POSSIZE:
			return "PROP_POSSIZE";
		case Property.PROP_PANELPLACE:
			return "PROP_PANELPLACE";
		case Property.PROP_POSSIZE_UNMAPPED:
			return "PROP_POSSIZE_UNMAPPED";
		case Property.PROP_FONTRGBCOLOR:
			return "PROP_FONTRGBCOLOR";
		case Property.PROP_FONTRGBCOLOR_HEADER:
			return "PROP_FONTRGBCOLOR_HEADER";
		case Property.PROP_FONTRGBCOLOR_TAB_SELECT:
			return "PROP_FONTRGBCOLOR_TAB_SELECT";
		case Property.PROP_FONTRGBCOLOR_TAB_UNSELECT:
			return "PROP_FONTRGBCOLOR_TAB_UNSELECT";
		case Property.PROP_FONTRGBCOLOR_TABSPACE:
			return "PROP_FONTRGBCOLOR_TABSPACE";
		case Property.PROP_FONTRGBCOLOR_FOCUS:
			return "PROP_FONTRGBCOLOR_FOCUS";
		case Property.PROP_FONTRGBCOLOR_BORDER:
			return "PROP_FONTRGBCOLOR_BORDER";
		case Property.PROP_FONTRGBCOLOR_BORDER_FOCUS:
			return "PROP_FONTRGBCOLOR_BORDER_FOCUS";
		case Property.PROP_FONTRGBCOLOR_MOUSEOVER:
			return "PROP_FONTRGBCOLOR_MOUSEOVER";
		case Property.PROP_FONTRGBCOLOR_LISTBOX_ALTER:
			return "PROP_FONTRGBCOLOR_LISTBOX_ALTER";
		case Property.PROP_FONTRGBCOLOR_SECONDARY:
			return "PROP_FONTRGBCOLOR_SECONDARY";
		case Property.PROP_FONTRGBCOLOR_LISTBOX_DIVIDERS:
			return "PROP_FONTRGBCOLOR_LISTBOX_DIVIDERS";
		case Property.PROP_FONTRGBCOLOR_DISABLED:
			return "PROP_FONTRGBCOLOR_DISABLED";
		// The STRING cases include the popup menu codes further down, matching typeName, which
		// classifies 59344 to 59349 as STRING.
		case Property.PROP_TITLE:
			return "PROP_TITLE";
		case Property.PROP_ID:
			return "PROP_ID";
		case Property.PROP_HOSTFLD_NAME:
			return "PROP_HOSTFLD_NAME";
		case Property.PROP_OBJECT_NAME:
			return "PROP_OBJECT_NAME";
		case Property.PROP_VALUE_SELECTED:
			return "PROP_VALUE_SELECTED";
		case Property.PROP_VALUE_UNSELECTED:
			return "PROP_VALUE_UNSELECTED";
		case Property.PROP_ID_DOUBLECLICK:
			return "PROP_ID_DOUBLECLICK";
		case Property.PROP_ID_MASTER:
			return "PROP_ID_MASTER";
		case Property.PROP_MODULE:
			return "PROP_MODULE";
		case Property.PROP_PROCEDURE:
			return "PROP_PROCEDURE";
		case Property.PROP_PANEL_NEXT:
			return "PROP_PANEL_NEXT";
		case Property.PROP_LIST_NAME:
			return "PROP_LIST_NAME";
		case Property.PROP_STRING_SEND:
			return "PROP_STRING_SEND";
		case Property.PROP_ID_PAGEDOWN:
			return "PROP_ID_PAGEDOWN";
		case Property.PROP_ID_PAGEUP:
			return "PROP_ID_PAGEUP";
		case Property.PROP_VALUE_FLD_NAME:
			return "PROP_VALUE_FLD_NAME";
		case Property.PROP_ENABLE_FLD_NAME:
			return "PROP_ENABLE_FLD_NAME";
		case Property.PROP_ITEM_FLD_NAME:
			return "PROP_ITEM_FLD_NAME";
		case Property.PROP_TITLE_VALUE_AXIS:
			return "PROP_TITLE_VALUE_AXIS";
		case Property.PROP_TITLE_CATEGORY_AXIS:
			return "PROP_TITLE_CATEGORY_AXIS";
		case Property.PROP_CATEG_FLD_NAME:
			return "PROP_CATEG_FLD_NAME";
		case Property.PROP_CATEG_DATA:
			return "PROP_CATEG_DATA";
		case Property.PROP_SCREEN_NAME:
			return "PROP_SCREEN_NAME";
		case Property.PROP_ICON_DLL_NAME:
			return "PROP_ICON_DLL_NAME";
		case Property.PROP_HELPTEXT:
			return "PROP_HELPTEXT";
		case Property.PROP_RMOUSE_MENU_NAME:
			return "PROP_RMOUSE_MENU_NAME";
		case Property.PROP_REPORT_RANGE:
			return "PROP_REPORT_RANGE";
		case Property.PROP_REPORT_TITLE:
			return "PROP_REPORT_TITLE";
		case Property.PROP_SUBST_1:
			return "PROP_SUBST_1";
		case Property.PROP_SUBST_2:
			return "PROP_SUBST_2";
		case Property.PROP_TEMPLATE:
			return "PROP_TEMPLATE";
		case Property.PROP_COMPANY:
			return "PROP_COMPANY";
		case Property.PROP_CODE:
			return "PROP_CODE";
		case Property.PROP_SERIALNO:
			return "PROP_SERIALNO";
		case Property.PROP_LICENSES:
			return "PROP_LICENSES";
		case Property.PROP_AUTHCODE:
			return "PROP_AUTHCODE";
		case Property.PROP_INCLUDE:
			return "PROP_INCLUDE";
		case Property.PROP_SCRIPT:
			return "PROP_SCRIPT";
		case Property.PROP_PROJ_NAME:
			return "PROP_PROJ_NAME";
		case Property.PROP_PROJ_PATH_TEMPLATE:
			return "PROP_PROJ_PATH_TEMPLATE";
		case Property.PROP_PROJ_TITLE:
			return "PROP_PROJ_TITLE";
		case Property.PROP_PROJ_ICON:
			return "PROP_PROJ_ICON";
		case Property.PROP_PROJ_PATH_PROJECT:
			return "PROP_PROJ_PATH_PROJECT";
		case Property.PROP_PROJ_AWEFILENAME:
			return "PROP_PROJ_AWEFILENAME";
		case Property.PROP_PROJ_AWAFILENAME:
			return "PROP_PROJ_AWAFILENAME";
		case Property.PROP_PROJ_AWPFILENAME:
			return "PROP_PROJ_AWPFILENAME";
		case Property.PROP_PROJ_AWMFILENAME:
			return "PROP_PROJ_AWMFILENAME";
		case Property.PROP_PROJ_AWXFILENAME:
			return "PROP_PROJ_AWXFILENAME";
		case Property.PROP_HELP_ID:
			return "PROP_HELP_ID";
		case Property.PROP_PROJ_RTSPROC:
			return "PROP_PROJ_RTSPROC";
		case Property.PROP_PROJ_RTSCLOSE:
			return "PROP_PROJ_RTSCLOSE";
		case Property.PROP_PROJ_RTSWINHELP:
			return "PROP_PROJ_RTSWINHELP";
		case Property.PROP_PROJ_RTSCLRSCHEME:
			return "PROP_PROJ_RTSCLRSCHEME";
		case Property.PROP_GPROC_NAME:
			return "PROP_GPROC_NAME";
		case Property.PROP_GPROC_DESC:
			return "PROP_GPROC_DESC";
		case Property.PROP_GPROC_TYPE:
			return "PROP_GPROC_TYPE";
		case Property.PROP_GPROC_DLLNAME:
			return "PROP_GPROC_DLLNAME";
		case Property.PROP_GPROC_FUNCNAME:
			return "PROP_GPROC_FUNCNAME";
		case Property.PROP_GPROC_FUNCPARAM:
			return "PROP_GPROC_FUNCPARAM";
		case Property.PROP_MSAA_ID:
			return "PROP_MSAA_ID";
		case Property.PROP_USER_DEF_VALUE:
			return "PROP_USER_DEF_VALUE";
		case Property.PROP_NOTES:
			return "PROP_NOTES";
		case Property.PROP_VALUE1:
			return "PROP_VALUE1";
		case Property.PROP_VALUE2:
			return "PROP_VALUE2";
		case Property.PROP_ENABLE_EXPRESSION:
			return "PROP_ENABLE_EXPRESSION";
		case Property.PROP_RMOUSE_PANEL_NAME:
			return "PROP_RMOUSE_PANEL_NAME";
		case Property.PROP_ADKTYPE:
			return "PROP_ADKTYPE";
		case Property.PROP_ADKTYPEO:
			return "PROP_ADKTYPEO";
		case Property.PROP_AUTHCODET:
			return "PROP_AUTHCODET";
		case Property.PROP_EXPDATE:
			return "PROP_EXPDATE";
		case Property.PROP_EXPDATEO:
			return "PROP_EXPDATEO";
		case Property.PROP_WARNDATE:
			return "PROP_WARNDATE";
		case Property.PROP_NODATE:
			return "PROP_NODATE";
		case Property.PROP_AUTHCODEE:
			return "PROP_AUTHCODEE";
		case Property.PROP_COMPANYO:
			return "PROP_COMPANYO";
		case Property.PROP_AUTHCODEC:
			return "PROP_AUTHCODEC";
		case Property.PROP_S1:
			return "PROP_S1";
		case Property.PROP_S1O:
			return "PROP_S1O";
		case Property.PROP_AUTHCODE1:
			return "PROP_AUTHCODE1";
		case Property.PROP_S2:
			return "PROP_S2";
		case Property.PROP_S2O:
			return "PROP_S2O";
		case Property.PROP_AUTHCODE2:
			return "PROP_AUTHCODE2";
		case Property.PROP_S3:
			return "PROP_S3";
		case Property.PROP_S3O:
			return "PROP_S3O";
		case Property.PROP_AUTHCODE3:
			return "PROP_AUTHCODE3";
		case Property.PROP_S4:
			return "PROP_S4";
		case Property.PROP_S4O:
			return "PROP_S4O";
		case Property.PROP_AUTHCODE4:
			return "PROP_AUTHCODE4";
		case Property.PROP_S5:
			return "PROP_S5";
		case Property.PROP_S5O:
			return "PROP_S5O";
		case Property.PROP_AUTHCODE5:
			return "PROP_AUTHCODE5";
		case Property.PROP_DONGLENR:
			return "PROP_DONGLENR";
		case Property.PROP_FILENAME:
			return "PROP_FILENAME";
		case Property.PROP_HOSTFLD_COLORCONV:
			return "PROP_HOSTFLD_COLORCONV";
		case Property.PROP_ALBUMNAME:
			return "PROP_ALBUMNAME";
		case Property.PROP_WARNDATO:
			return "PROP_WARNDATO";
		case Property.PROP_ENABLE_CHECK:
			return "PROP_ENABLE_CHECK";
		case Property.PROP_CTLIC:
			return "PROP_CTLIC";
		case Property.PROP_DEMOCOUNT:
			return "PROP_DEMOCOUNT";
		case Property.PROP_EXCEEDCNT:
			return "PROP_EXCEEDCNT";
		case Property.PROP_SUPPLIER:
			return "PROP_SUPPLIER";
		case Property.PROP_PRODUCT:
			return "PROP_PRODUCT";
		case Property.PROP_AS400:
			return "PROP_AS400";
		case Property.PROP_AS1:
			return "PROP_AS1";
		case Property.PROP_AS2:
			return "PROP_AS2";
		case Property.PROP_AS3:
			return "PROP_AS3";
		case Property.PROP_OK:
			return "PROP_OK";
		case Property.PROP_CANCEL:
			return "PROP_CANCEL";
		case Property.PROP_ERRORCODE:
			return "PROP_ERRORCODE";
		case Property.PROP_NEWLIC:
			return "PROP_NEWLIC";
		case Property.PROP_CLIC:
			return "PROP_CLIC";
		case Property.PROP_TXT_CALEND:
			return "PROP_TXT_CALEND";
		case Property.PROP_PSH_TODAY:
			return "PROP_PSH_TODAY";
		case Property.PROP_AUTHV3:
			return "PROP_AUTHV3";
		case Property.PROP_AUTHLIM:
			return "PROP_AUTHLIM";
		case Property.PROP_DEMODONG:
			return "PROP_DEMODONG";
		case Property.PROP_UIM_SEPLINECHARS:
			return "PROP_UIM_SEPLINECHARS";
		case Property.PROP_SYSNAME:
			return "PROP_SYSNAME";
		case Property.PROP_USERID:
			return "PROP_USERID";
		case Property.PROP_XLATE_TABLENAME:
			return "PROP_XLATE_TABLENAME";
		case Property.PROP_YES:
			return "PROP_YES";
		case Property.PROP_NO:
			return "PROP_NO";
		case Property.PROP_ABORT:
			return "PROP_ABORT";
		case Property.PROP_RETRY:
			return "PROP_RETRY";
		case Property.PROP_IGNORE:
			return "PROP_IGNORE";
		case Property.PROP_YES_TO_ALL:
			return "PROP_YES_TO_ALL";
		case Property.PROP_NO_TO_ALL:
			return "PROP_NO_TO_ALL";
		case Property.PROP_NO_TO_AL2:
			return "PROP_NO_TO_AL2";
		case Property.PROP_SYSTEM_MENU_TITLE:
			return "PROP_SYSTEM_MENU_TITLE";
		case Property.PROP_PSH_YES:
			return "PROP_PSH_YES";
		case Property.PROP_PSH_NO:
			return "PROP_PSH_NO";
		case Property.PROP_PSH_PASTEWARN:
			return "PROP_PSH_PASTEWARN";
		case Property.PROP_PSH_PASTEWARNS:
			return "PROP_PSH_PASTEWARNS";
		case Property.PROP_PSH_HELP:
			return "PROP_PSH_HELP";
		case Property.PROP_TRBL_DEFPHONE:
			return "PROP_TRBL_DEFPHONE";
		case Property.PROP_TRBL_PHONENR:
			return "PROP_TRBL_PHONENR";
		case Property.PROP_PROGRESS_TEXT:
			return "PROP_PROGRESS_TEXT";
		case Property.PROP_PROGRESS_INDICATOR:
			return "PROP_PROGRESS_INDICATOR";
		case Property.PROP_PROGRESS_PERCENT:
			return "PROP_PROGRESS_PERCENT";
		case Property.PROP_GENERAL_STRING1:
			return "PROP_GENERAL_STRING1";
		case Property.PROP_GENERAL_STRING2:
			return "PROP_GENERAL_STRING2";
		case Property.PROP_ID_LBOXSEL:
			return "PROP_ID_LBOXSEL";
		case Property.PROP_COMPILE_LOG:
			return "PROP_COMPILE_LOG";
		case Property.PROP_GENERAL_STRING3:
			return "PROP_GENERAL_STRING3";
		case Property.PROP_GENERAL_STRING4:
			return "PROP_GENERAL_STRING4";
		case Property.PROP_GENERAL_STRING5:
			return "PROP_GENERAL_STRING5";
		case Property.PROP_FILENAMEBODY:
			return "PROP_FILENAMEBODY";
		case Property.PROP_ID_FIELD:
			return "PROP_ID_FIELD";
		case Property.PROP_SCREEN_TEMPLATE:
			return "PROP_SCREEN_TEMPLATE";
		case Property.PROP_FIELD_FORMAT:
			return "PROP_FIELD_FORMAT";
		case Property.PROP_SPEAK:
			return "PROP_SPEAK";
		case Property.PROP_NEXT_FLD_ID:
			return "PROP_NEXT_FLD_ID";
		case Property.PROP_PREV_FLD_ID:
			return "PROP_PREV_FLD_ID";
		case Property.PROP_HTML_ENCODING:
			return "PROP_HTML_ENCODING";
		case Property.PROP_POPUP_UNDO:
			return "PROP_POPUP_UNDO";
		case Property.PROP_POPUP_CUT:
			return "PROP_POPUP_CUT";
		case Property.PROP_POPUP_COPY:
			return "PROP_POPUP_COPY";
		case Property.PROP_POPUP_PASTE:
			return "PROP_POPUP_PASTE";
		case Property.PROP_POPUP_DELETE:
			return "PROP_POPUP_DELETE";
		case Property.PROP_POPUP_SELECT_ALL:
			return "PROP_POPUP_SELECT_ALL";
		case Property.PROP_VALUELIST:
			return "PROP_VALUELIST";
		case Property.PROP_VALUELIST_NOEND:
			return "PROP_VALUELIST_NOEND";
		case Property.PROP_TRBL_PHONELIST:
			return "PROP_TRBL_PHONELIST";
		case Property.PROP_IMAGE_NAME_LIST:
			return "PROP_IMAGE_NAME_LIST";
		case Property.PROP_LIST_COMP_VISIBILITY:
			return "PROP_LIST_COMP_VISIBILITY";
		case Property.PROP_LIST_COL_FOCUS_COLOR_CONV:
			return "PROP_LIST_COL_FOCUS_COLOR_CONV";
		case Property.PROP_USERDATA:
			return "PROP_USERDATA";
		case Property.PROP_USERDATA2:
			return "PROP_USERDATA2";
		case Property.PROP_JWALK_PALETTE:
			return "PROP_JWALK_PALETTE";
		case Property.PROP_JWALK_GRAPH:
			return "PROP_JWALK_GRAPH";
		case Property.PROP_JWALK_FONTLIST:
			return "PROP_JWALK_FONTLIST";
		case Property.PROP_COMPRESSED_XML:
			return "PROP_COMPRESSED_XML";
		// The OBJECT cases end at 61581; any higher code reaches the fallback with an offset
		// measured from 61440.
		case Property.PROP_OBJ_WRAPPER:
			return "PROP_OBJ_WRAPPER";
		case Property.PROP_OBJ_STOPPER:
			return "PROP_OBJ_STOPPER";
		case Property.PROP_OBJ_TEXT:
			return "PROP_OBJ_TEXT";
		case Property.PROP_OBJ_GROUP:
			return "PROP_OBJ_GROUP";
		case Property.PROP_OBJ_RECT:
			return "PROP_OBJ_RECT";
		case Property.PROP_OBJ_FRAME:
			return "PROP_OBJ_FRAME";
		case Property.PROP_OBJ_CHECK:
			return "PROP_OBJ_CHECK";
		case Property.PROP_OBJ_RADIO:
			return "PROP_OBJ_RADIO";
		case Property.PROP_OBJ_OUTPUT:
			return "PROP_OBJ_OUTPUT";
		case Property.PROP_OBJ_EDIT:
			return "PROP_OBJ_EDIT";
		case Property.PROP_OBJ_MLE:
			return "PROP_OBJ_MLE";
		case Property.PROP_OBJ_COMBO:
			return "PROP_OBJ_COMBO";
		case Property.PROP_OBJ_SPIN:
			return "PROP_OBJ_SPIN";
		case Property.PROP_OBJ_USER:
			return "PROP_OBJ_USER";
		case Property.PROP_OBJ_SUBWINDOW:
			return "PROP_OBJ_SUBWINDOW";
		case Property.PROP_OBJ_PUSH:
			return "PROP_OBJ_PUSH";
		case Property.PROP_OBJ_MESSAGE:
			return "PROP_OBJ_MESSAGE";
		case Property.PROP_OBJ_LISTCOLUMN:
			return "PROP_OBJ_LISTCOLUMN";
		case Property.PROP_OBJ_LISTBOX:
			return "PROP_OBJ_LISTBOX";
		case Property.PROP_OBJ_PULLDOWN:
			return "PROP_OBJ_PULLDOWN";
		case Property.PROP_OBJ_NOTEBOOK:
			return "PROP_OBJ_NOTEBOOK";
		case Property.PROP_OBJ_GRAPHCOL:
			return "PROP_OBJ_GRAPHCOL";
		case Property.PROP_OBJ_GRAPH:
			return "PROP_OBJ_GRAPH";
		case Property.PROP_OBJ_PANEL:
			return "PROP_OBJ_PANEL";
		case Property.PROP_OBJ_MENUITEM:
			return "PROP_OBJ_MENUITEM";
		case Property.PROP_OBJ_MESSAGES:
			return "PROP_OBJ_MESSAGES";
		case Property.PROP_OBJ_MENUBAR:
			return "PROP_OBJ_MENUBAR";
		case Property.PROP_OBJ_PROJECT:
			return "PROP_OBJ_PROJECT";
		case Property.PROP_OBJ_STATUSLIST:
			return "PROP_OBJ_STATUSLIST";
		case Property.PROP_OBJ_FILTERLIST:
			return "PROP_OBJ_FILTERLIST";
		case Property.PROP_OBJ_COLOR:
			return "PROP_OBJ_COLOR";
		case Property.PROP_OBJ_HOSTCOLOR:
			return "PROP_OBJ_HOSTCOLOR";
		case Property.PROP_OBJ_TRIGGER:
			return "PROP_OBJ_TRIGGER";
		case Property.PROP_OBJ_FONT:
			return "PROP_OBJ_FONT";
		case Property.PROP_OBJ_CONTROL:
			return "PROP_OBJ_CONTROL";
		case Property.PROP_OBJ_SCRIPT:
			return "PROP_OBJ_SCRIPT";
		case Property.PROP_OBJ_DYNTRANS:
			return "PROP_OBJ_DYNTRANS";
		case Property.PROP_OBJ_LBOX_SELECTION:
			return "PROP_OBJ_LBOX_SELECTION";
		case Property.PROP_OBJ_LISTBOXHEADER:
			return "PROP_OBJ_LISTBOXHEADER";
		case Property.PROP_OBJ_CONNECT:
			return "PROP_OBJ_CONNECT";
		case Property.PROP_OBJ_JW_FOCUS:
			return "PROP_OBJ_JW_FOCUS";
		case Property.PROP_OBJ_KB_MACRO_LIST:
			return "PROP_OBJ_KB_MACRO_LIST";
		case Property.PROP_OBJ_KB_MACRO:
			return "PROP_OBJ_KB_MACRO";
		case Property.PROP_OBJ_CALENDAR:
			return "PROP_OBJ_CALENDAR";
		case Property.PROP_OBJ_BLOB:
			return "PROP_OBJ_BLOB";
		case Property.PROP_OBJ_CURSOR_OFFSET:
			return "PROP_OBJ_CURSOR_OFFSET";
        }
        // The offset is code - typeBase(code), which can be negative for codes below 4096:
        // nameOf(100) gives "*** UNKNOWN: PROP_TYPE_BYTE + -3996 ***". The subtraction is int
        // arithmetic, so Integer.MIN_VALUE - 4096 wraps around to 2147479552.
        return "*** UNKNOWN: " + typeName(code) + " + " + (code - typeBase(code)) + " ***";
    }

	/** Returns the name of the type range the code falls in. */
	public static String typeName(int code) {
		// Each test has only an upper bound, so the order of the tests is what defines the ranges,
		// and every int returns a name without throwing. Codes below 4096, including negative
		// ones, are reported as BYTE. For example, 33100 fails every test up to < 33024 and passes
		// < 33280, giving "PROP_TYPE_POSSIZE".
		if (code < PROP_TYPE_USHORT)
			return "PROP_TYPE_BYTE";
		if (code < PROP_TYPE_ULONG)
			return "PROP_TYPE_USHORT";
		if (code < PROP_TYPE_LENGTHTYPE)
			return "PROP_TYPE_ULONG";
		if (code < PROP_TYPE_FONTCOLOR)
			return "PROP_TYPE_LENGTHTYPE";
		if (code < PROP_TYPE_DOUBLE)
			return "PROP_TYPE_FONTCOLOR";
		if (code < PROP_TYPE_POSSIZE)
			return "PROP_TYPE_DOUBLE";
		if (code < PROP_TYPE_FONTRGBCOLOR)
			return "PROP_TYPE_POSSIZE";
		if (code < PROP_TYPE_STRING)
			return "PROP_TYPE_FONTRGBCOLOR";
		if (code < PROP_TYPE_STRINGLIST)
			return "PROP_TYPE_STRING";
		if (code < PROP_TYPE_RAW)
			return "PROP_TYPE_STRINGLIST";
		if (code < PROP_TYPE_OBJECT)
			return "PROP_TYPE_RAW";
		// This is reached for every code of 61440 or more, with no upper limit.
		return "PROP_TYPE_OBJECT";
	}

	/** Returns the first code of the type range the code falls in. */
	public static int typeBase(int code) {
		// This mirrors typeName test for test, so typeName(c) is always the name of the constant
		// that typeBase(c) returns; for 33100, that is 33024 and "PROP_TYPE_POSSIZE". Changing a
		// bound in one method without the other would make nameOf pair a range name with an offset
		// from a different range.
		if (code < PROP_TYPE_USHORT)
			return PROP_TYPE_BYTE;
		if (code < PROP_TYPE_ULONG)
			return PROP_TYPE_USHORT;
		if (code < PROP_TYPE_LENGTHTYPE)
			return PROP_TYPE_ULONG;
		if (code < PROP_TYPE_FONTCOLOR)
			return PROP_TYPE_LENGTHTYPE;
		if (code < PROP_TYPE_DOUBLE)
			return PROP_TYPE_FONTCOLOR;
		if (code < PROP_TYPE_POSSIZE)
			return PROP_TYPE_DOUBLE;
		if (code < PROP_TYPE_FONTRGBCOLOR)
			return PROP_TYPE_POSSIZE;
		if (code < PROP_TYPE_STRING)
			return PROP_TYPE_FONTRGBCOLOR;
		if (code < PROP_TYPE_STRINGLIST)
			return PROP_TYPE_STRING;
		if (code < PROP_TYPE_RAW)
			return PROP_TYPE_STRINGLIST;
		if (code < PROP_TYPE_OBJECT)
			return PROP_TYPE_RAW;
		// Like typeName, this has no upper bound here, so a very large code yields a large
		// positive offset from 61440.
		return PROP_TYPE_OBJECT;
	}


    /**
     * Static methods are hidden, not overridden. A subclass may declare its own getPrefix, but a
     * call written as getPrefix() inside Property's code always resolves to this one, which
     * returns an empty string.
     */
    protected static String getPrefix() {
        return "";
    }

	/**
	 * A single counter shared by all Property instances and subclasses in the JVM. It starts at 0
	 * and changes only through enter and exit, neither of which synchronizes.
	 */
	private static int depth = 0;

	/**
	 * Fixed at 3 and private, so only code inside this class can read it.
	 */
	private static final int INDENT_SIZE = 3;

	
	/**
	 * This has no upper bound, and each call needs a matching exit for depth to return to its
	 * earlier value: three enters followed by one exit leave it at 2.
	 */
	protected static void enter() {
		depth++;
	}
	
	// Decrements the nesting depth, never going below zero.
	protected static void exit() {
		// Decrementing from 0 gives -1, which the next line resets to 0. Extra exits are therefore
		// absorbed rather than remembered: enter, exit, exit, enter ends at 1, not 0.
		depth--;
		depth = (depth < 0) ? 0 : depth;
	}

	/**
	 * Return true if property is equals.
	 * <p>
	 * @param other
	 *            
	 * @return Boolean true if property is equals
	 */
	public boolean equals(Object other) {
		// instanceof is false for null and for any non-Property, so equals(null) returns false
		// without throwing. A subclass instance passes this test.
		if (!(other instanceof Property))
			return false;
		else {
			// After the cast, only the codes are compared. Two objects with equal codes are equal
			// even if they are different subclasses, and because both sides run this same method,
			// the result is symmetric unless a subclass overrides it.
			Property property = (Property) other;
			if (property != null && this.code == property.code)
				return true;
		}
		return false;
	}

	/**
	 * Hash code derived from the code alone, consistent with equals.
	 */
	public int hashCode() {
		// Returning the code keeps the equals contract: equal codes always give equal hashes.
		// Distinct codes also give distinct hashes, so hash tables distribute Property keys by
		// code value.
		return code;
	}

}
