/*
 * Wraps one integer property code and supplies the catalogue of code constants, the rules that
 * sort a code into a typed range, and the debug text built from them. The PROP_TYPE_* lower bounds
 * split the int line into byte, USHORT, ULONG, length type, font color, double, position and size,
 * font RGB color, string, string list, raw and object ranges. getTypeName and getTypeBase walk
 * those bounds in the same ascending order, and getPropertyName maps a known code to its
 * constant's name or falls back to that type name plus the offset. In debug mode toString combines
 * all three, appends whatever a subclass returns from describeDetails, and prefixes an indent
 * taken from a static depth that every instance shares and that increaseIndent and decreaseIndent
 * move. Identity is the code alone: equals, hashCode and getPropertyIdValue all read the one int
 * field.
 */
package com.fenbefen.client.core.property;

import com.fenbefen.client.core.jtalk.PropertyIdProvider;
import com.fenbefen.client.core.util.GlobalSettings;

import java.util.logging.Logger;

/**
 * Property code constants and the base class of all properties.
 * 
 * NOTE: In some cases, ranges of codes are used to define a category of
 * properties. In order to allow efficient queries based on ranges, property
 * codes must be continuous within each range.
 * 
 */
public class Property implements PropertyIdProvider {

	/**
	 * The logger name is this fixed string, not the class name, and it names a different package
	 * (jtalk.prop) than this file's (core.property). Logging configuration has to use the string
	 * as written.
	 */
	public static final Logger log = Logger.getLogger("com.fenbefen.client.core.jtalk.prop.Property");

	/**
	 * Set once by the constructor and never changed by this class. equals compares only this
	 * value.
	 */
	private int propertyId;

	/**
	 * The code is stored as given; nothing here checks that it falls inside a PROP_TYPE_* range.
	 * getTypeName reports any code below 4096 as a byte property.
	 */
	public Property(int propertyId) {
		// Any number of instances may carry the same code. equals and hashCode read only this
		// field, so such instances count as one element in a HashSet and as one key in a HashMap,
		// whatever their subclass or details.
		this.propertyId = propertyId;
	}

	/**
	 * Returns the same field as getPropertyIdValue. The two differ only in name: this one belongs
	 * to the class, and the other implements PropertyIdProvider.
	 */
	public int getPropertyId() {
		return propertyId;
	}

	/***********************************************/
	/* Property type ranges (lower bound of each range) */

	public static final int PROP_TYPE_BYTE = 4096;
	/**
	 * Each PROP_TYPE_* constant is the inclusive lower bound of a range that ends just below the
	 * next one: byte 4096..8191, USHORT 8192..16383, ULONG 16384..20479, LENGTHTYPE 20480..24575,
	 * FONTCOLOR 24576..32767. getTypeName and getTypeBase test these bounds in ascending order, so
	 * the constants must stay strictly increasing.
	 */
	public static final int PROP_TYPE_USHORT = 8192;
	/**
	 * Lower bound of the ULONG range. The option and ULONG codes declared below all fall between
	 * this value and 17189, well short of the next bound at 20480.
	 */
	public static final int PROP_TYPE_ULONG = 16384;
	/**
	 * The length type range is 4096 codes wide, yet PROP_LENGTHTYPE, at the bound itself, is the
	 * only constant declared inside it.
	 */
	public static final int PROP_TYPE_LENGTHTYPE = 20480;
	/**
	 * The font color codes declared below run only from 24576 to 25379, the lower part of a range
	 * that reaches 32767.
	 */
	public static final int PROP_TYPE_FONTCOLOR = 24576;
	/**
	 * The DOUBLE and POSSIZE ranges are only 256 codes wide: 32768..33023 and 33024..33279. A
	 * floating point code past 33023 would be classified as POSSIZE.
	 */
	public static final int PROP_TYPE_DOUBLE = 32768;
	/**
	 * Only three codes are declared in this range: PROP_POSSIZE at the bound, then 33025 and
	 * 33026.
	 */
	public static final int PROP_TYPE_POSSIZE = 33024;
	/**
	 * FONTRGBCOLOR runs from 33280 to 57343. STRING runs from 57344 to 60415 (3072 codes).
	 * STRINGLIST is 60416..60927 and RAW is 60928..61439 (512 codes each).
	 */
	public static final int PROP_TYPE_FONTRGBCOLOR = 33280;
	/**
	 * String codes are declared up to PROP_PM_CONSTANT at 59351, offset 2007. Nothing is declared
	 * from there up to 60415.
	 */
	public static final int PROP_TYPE_STRING = 57344;
	/**
	 * Declared string list codes use offsets 0 to 311 of this 512-code range, and PROP_VALUELIST
	 * takes the bound itself.
	 */
	public static final int PROP_TYPE_STRINGLIST = 60416;
	/**
	 * The raw codes declared below occupy offsets 0 to 11 only, with gaps between them.
	 */
	public static final int PROP_TYPE_RAW = 60928;
	/**
	 * Everything from 61440 up is classified as an object property. getTypeName and getTypeBase
	 * never compare against PROP_TYPE_LIMIT, so codes at or above 65280 are still reported as
	 * PROP_TYPE_OBJECT.
	 */
	public static final int PROP_TYPE_OBJECT = 61440;
	/**
	 * The highest declared object code, PROP_OBJ_MOBILE_LIST_CANCEL_BUTTON at 62328, sits 2952
	 * codes below this value.
	 */
	public static final int PROP_TYPE_LIMIT = 65280;
	/**
	 * Same value as PROP_TYPE_OBJECT and PROP_OBJ_WRAPPER, so the wrapper code sits at offset 0 of
	 * the object range.
	 */
	public static final int PROP_OBJ_BASE = 61440;

	/***********************************************/
	/* Object properties */

	public static final int PROP_OBJ_WRAPPER = 61440;
	/**
	 * toString special-cases this code. In debug mode it prints just this name, without indent,
	 * type or details.
	 */
	public static final int PROP_OBJ_STOPPER = 61441;
	/**
	 * The object codes from PROP_OBJ_WRAPPER up to PROP_OBJ_CONNECT (61440..61479) run without a
	 * gap, offsets 0 to 39.
	 */
	public static final int PROP_OBJ_TEXT = 61442;
	public static final int PROP_OBJ_GROUP = 61443;
	public static final int PROP_OBJ_RECT = 61444;
	public static final int PROP_OBJ_FRAME = 61445;
	public static final int PROP_OBJ_CHECK = 61446;
	public static final int PROP_OBJ_RADIO = 61447;
	public static final int PROP_OBJ_OUTPUT = 61448;
	public static final int PROP_OBJ_EDIT = 61449;
	public static final int PROP_OBJ_MLE = 61450;
	public static final int PROP_OBJ_COMBO = 61451;
	public static final int PROP_OBJ_SPIN = 61452;
	public static final int PROP_OBJ_USER = 61453;
	public static final int PROP_OBJ_SUBWINDOW = 61454;
	public static final int PROP_OBJ_PUSH = 61455;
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
	 * Offsets 40 to 42 (61480..61482) are skipped, so getPropertyName(61480) returns "*** UNKNOWN:
	 * PROP_TYPE_OBJECT + 40 ***".
	 */
	public static final int PROP_OBJ_JW_FOCUS = 61483;
	/**
	 * 61491 is offset 51. The codes between it and PROP_OBJ_JW_FOCUS have no constant.
	 */
	public static final int PROP_OBJ_KB_MACRO_LIST = 61491;
	public static final int PROP_OBJ_KB_MACRO = 61492;
	/**
	 * Offset 70 from the object base (61510 - 61440). Nothing is declared between 61493 and 61509.
	 */
	public static final int PROP_OBJ_CALENDAR = 61510;
	public static final int PROP_OBJ_FONT_DEFINITION = 61532;
	/**
	 * The object font RGB color codes from 61556 onward share suffixes with the
	 * PROP_FONTRGBCOLOR_* constants, but the values are unrelated. PROP_OBJ_FONT_RGBCOLOR_HEADER
	 * is 61557 while PROP_FONTRGBCOLOR_HEADER is 33281, and getTypeName classifies each by its own
	 * range.
	 */
	public static final int PROP_OBJ_FONT_RGBCOLOR = 61556;
	public static final int PROP_OBJ_FONT_RGBCOLOR_HEADER = 61557;
	public static final int PROP_OBJ_FONT_RGBCOLOR_TAB_SELECT = 61558;
	public static final int PROP_OBJ_FONT_RGBCOLOR_TAB_UNSELECT = 61559;
	public static final int PROP_OBJ_FONT_RGBCOLOR_TABSPACE = 61560;
	public static final int PROP_OBJ_FONT_RGBCOLOR_FOCUS = 61561;
	public static final int PROP_OBJ_FONT_RGBCOLOR_BORDER = 61562;
	public static final int PROP_OBJ_FONT_RGBCOLOR_MOUSEOVER = 61563;
	public static final int PROP_OBJ_FONT_RGBCOLOR_LISTBOX_ALTER = 61564;
	public static final int PROP_OBJ_FONT_RGBCOLOR_SECONDARY = 61565;
	public static final int PROP_OBJ_FONT_RGBCOLOR_LIST_DIVIDER = 61566;
	public static final int PROP_OBJ_FONT_RGBCOLOR_DISABLED = 61567;
	/**
	 * PROP_OBJ_BLOB takes 61568, between PROP_OBJ_FONT_RGBCOLOR_DISABLED (61567) and
	 * PROP_OBJ_FONT_RGBCOLOR_DISABLED_EDIT (61569). The object font RGB color codes are therefore
	 * not one unbroken run.
	 */
	public static final int PROP_OBJ_BLOB = 61568;
	public static final int PROP_OBJ_FONT_RGBCOLOR_DISABLED_EDIT = 61569;
	public static final int PROP_OBJ_FONT_JAVA_DEFINITION = 61570;
	/**
	 * 61581 is offset 141, and 61571..61580 have no constant.
	 */
	public static final int PROP_OBJ_CURSOR_OFFSET = 61581;
	/**
	 * The name lacks the OBJ part, but 61599 lies above 61440. getTypeName therefore reports
	 * PROP_TYPE_OBJECT for it, as it does for PROP_BIT_MASK_VEC_ITEM.
	 */
	public static final int PROP_BIT_MASK_VEC = 61599;
	public static final int PROP_BIT_MASK_VEC_ITEM = 61600;
	/**
	 * The AJAX object codes begin at offset 700 (62140 - 61440). The byte, USHORT, ULONG and font
	 * color AJAX codes use the same offset in their own ranges.
	 */
	public static final int PROP_OBJ_AJAX_TEXT = 62140;
	public static final int PROP_OBJ_AJAX_RADIO = 62141;
	public static final int PROP_OBJ_AJAX_LABEL = 62142;
	public static final int PROP_OBJ_AJAX_COMBO = 62143;
	public static final int PROP_OBJ_AJAX_DATE = 62144;
	public static final int PROP_OBJ_AJAX_CHECK = 62145;
	public static final int PROP_OBJ_AJAX_BUTTON = 62146;
	public static final int PROP_OBJ_AJAX_GRID = 62147;
	public static final int PROP_OBJ_AJAX_TREE = 62148;
	/**
	 * Declaration order in this block isn't numeric. The tree codes 62157 and 62179 are declared
	 * before 62149, and the chart codes 62153..62156 appear out of order below. Check the whole
	 * list for a free value before adding one.
	 */
	public static final int PROP_OBJ_AJAX_TREE_ITEM = 62157;
	public static final int PROP_OBJ_AJAX_TREE_NODE = 62179;
	public static final int PROP_OBJ_AJAX_IMAGE = 62149;
	public static final int PROP_OBJ_AJAX_GRID_COLUMN = 62150;
	public static final int PROP_OBJ_AJAX_COMBO_ITEM = 62151;
	public static final int PROP_OBJ_AJAX_PASSWORD = 62152;
	/**
	 * By value, the pie chart codes (62153, 62154) come before the column chart codes (62155,
	 * 62156), which is the reverse of the declaration order here. getPropertyName lists the pie
	 * cases first.
	 */
	public static final int PROP_OBJ_AJAX_COLUMN_CHART = 62155;
	public static final int PROP_OBJ_AJAX_COLUMN_CHART_ITEM = 62156;
	public static final int PROP_OBJ_AJAX_PIE_CHART = 62153;
	public static final int PROP_OBJ_AJAX_PIE_CHART_ITEM = 62154;
	/**
	 * 62158 follows PROP_OBJ_AJAX_TREE_ITEM (62157) by value, not the chart codes declared just
	 * above.
	 */
	public static final int PROP_OBJ_AJAX_SCRIPT_WINDOW = 62158;
	public static final int PROP_OBJ_AJAX_CONTAINER = 62159;
	public static final int PROP_OBJ_AJAX_TAB_VIEW = 62160;
	public static final int PROP_OBJ_AJAX_TAB_VIEW_PAGE = 62161;
	public static final int PROP_OBJ_AJAX_TEXT_AREA = 62162;
	public static final int PROP_OBJ_AJAX_SPINNER = 62163;
	public static final int PROP_OBJ_AJAX_GROUP_BOX = 62164;
	/**
	 * Named after its offset from the object base: 62165 - 61440 = 725. It has no case in
	 * getPropertyName, so that method reports it as "*** UNKNOWN: PROP_TYPE_OBJECT + 725 ***".
	 */
	public static final int PROP_OBJ_OFFSET_725 = 62165;
	/**
	 * Offsets 726 to 729 (62166..62169) have no constants; they come just after
	 * PROP_OBJ_OFFSET_725.
	 */
	public static final int PROP_OBJ_AJAX_DECORATOR_LIST = 62170;
	public static final int PROP_OBJ_AJAX_DECORATOR = 62171;
	public static final int PROP_OBJ_AJAX_BORDER_STYLE = 62172;
	public static final int PROP_OBJ_AJAX_BORDER_WIDTH = 62173;
	public static final int PROP_OBJ_AJAX_BORDER_COLOR = 62174;
	public static final int PROP_OBJ_AJAX_INNER_BORDER_WIDTH = 62175;
	public static final int PROP_OBJ_AJAX_INNER_BORDER_COLOR = 62176;
	/**
	 * 62177 is offset 737. PROP_OBJ_AJAX_TREE_NODE, declared further up, takes 62179, and 62178
	 * has no constant.
	 */
	public static final int PROP_OBJ_AJAX_ITEM_FONT_COLOR = 62177;
	/**
	 * The mobile object codes begin at offset 800 (62240 - 61440), the same offset the mobile
	 * codes use in the byte and ULONG ranges.
	 */
	public static final int PROP_OBJ_MOBILE_PAGE = 62240;
	public static final int PROP_OBJ_MOBILE_COMPOSITE = 62241;
	public static final int PROP_OBJ_MOBILE_LABEL = 62242;
	public static final int PROP_OBJ_MOBILE_BUTTON = 62243;
	public static final int PROP_OBJ_MOBILE_IMAGE = 62244;
	public static final int PROP_OBJ_MOBILE_TEXT_FIELD = 62245;
	public static final int PROP_OBJ_MOBILE_LIST = 62246;
	public static final int PROP_OBJ_MOBILE_PASSWORD_FIELD = 62247;
	public static final int PROP_OBJ_MOBILE_CHECK = 62248;
	public static final int PROP_OBJ_MOBILE_RADIO = 62249;
	public static final int PROP_OBJ_MOBILE_SELECT = 62250;
	public static final int PROP_OBJ_MOBILE_LIST_ITEM = 62251;
	public static final int PROP_OBJ_MOBILE_SELECT_ITEM = 62252;
	public static final int PROP_OBJ_MOBILE_MOVABLE_PANE = 62253;
	public static final int PROP_OBJ_MOBILE_TEXT_AREA = 62254;
	public static final int PROP_OBJ_MOBILE_TOGGLE_BUTTON = 62255;
	/**
	 * 62256 has no constant, so getPropertyName(62256) returns "*** UNKNOWN: PROP_TYPE_OBJECT +
	 * 816 ***".
	 */
	public static final int PROP_OBJ_NAVIGATION_BACK_BUTTON = 62257;
	public static final int PROP_OBJ_NAVIGATION_BUTTON = 62258;
	public static final int PROP_OBJ_MOBILE_NAVIGATION_BAR = 62259;
	public static final int PROP_OBJ_MOBILE_FORM = 62260;
	public static final int PROP_OBJ_MOBILE_LIST_BUTTON_UP = 62261;
	public static final int PROP_OBJ_MOBILE_LIST_BUTTON_DOWN = 62262;
	public static final int PROP_OBJ_MOBILE_TOOLBAR = 62263;
	public static final int PROP_OBJ_MOBILE_JAVASCRIPT = 62264;
	public static final int PROP_OBJ_MOBILE_SLIDER = 62265;
	public static final int PROP_OBJ_MOBILE_TABBAR = 62266;
	public static final int PROP_OBJ_MOBILE_CAMERA_BUTTON = 62267;
	public static final int PROP_OBJ_MOBILE_EXPANDABLE_COMPOSITE = 62268;
	public static final int PROP_OBJ_MOBILE_PICKER = 62269;
	public static final int PROP_OBJ_MOBILE_DATETIMEPICKER = 62270;
	/**
	 * Codes jump from 62270 to 62320, which is offset 880; 62271..62319 have no constant.
	 */
	public static final int PROP_OBJ_MOBILE_PICKER_ITEM = 62320;
	public static final int PROP_OBJ_MOBILE_LIST_ITEM_ACTION_PROPS = 62321;
	/**
	 * 62322..62326 are skipped. The two list buttons take offsets 887 and 888.
	 */
	public static final int PROP_OBJ_MOBILE_LIST_EDIT_BUTTON = 62327;
	public static final int PROP_OBJ_MOBILE_LIST_CANCEL_BUTTON = 62328;

	/***********************************************/
	/* ULONG properties */

	public static final int PROP_OPTS1 = 16384;
	/**
	 * The ULONG block starts exactly at PROP_TYPE_ULONG (16384), so PROP_OPTS1 has offset 0 in its
	 * range.
	 */
	public static final int PROP_OPTS2 = 16385;
	/**
	 * PROP_OPTS1 through PROP_OPTS3 (16384..16405) run without gaps.
	 */
	public static final int PROP_OPTS_MESSAGE = 16386;
	public static final int PROP_OPTS_LISTCOL = 16387;
	public static final int PROP_OPTS_LISTBOX = 16388;
	public static final int PROP_OPTS_GRAPH = 16389;
	public static final int PROP_OPTS_PANEL = 16390;
	public static final int PROP_OPTS_FIELD = 16391;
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
	/**
	 * PROP_OPTS4 (16413) is declared next to PROP_OPTS3, but its value comes after
	 * PROP_JAVA_CLIENT_OPTS (16408) and PROP_SAY_OPT (16412). Values in this block don't follow
	 * declaration order.
	 */
	public static final int PROP_OPTS4 = 16413;
	/**
	 * 16408 is offset 24. 16406 and 16407 have no constant, and neither do 16409..16411 before
	 * PROP_SAY_OPT.
	 */
	public static final int PROP_JAVA_CLIENT_OPTS = 16408;
	public static final int PROP_SAY_OPT = 16412;
	/**
	 * 16414 is skipped, between PROP_OPTS4 (16413) and this code.
	 */
	public static final int PROP_AJAX_OPTS_COMMON = 16415;
	public static final int PROP_MOBILE_OPTS1 = 16416;
	public static final int PROP_AJAX_OPTS_GRID = 16417;
	/**
	 * 16483 is offset 99, and nothing is declared in 16418..16482.
	 */
	public static final int PROP_BITSERIES_MAX = 16483;
	public static final int PROP_RANGE_MIN = 16484;
	public static final int PROP_RANGE_MAX = 16485;
	public static final int PROP_RANGE_STEP = 16486;
	public static final int PROP_WINPROC = 16487;
	public static final int PROP_PICTURE_CURRENT = 16488;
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
	 * 16500..16503 have no constant. These two field-number codes take offsets 120 and 121.
	 */
	public static final int PROP_IN_GROUP_FIELD_NO = 16504;
	public static final int PROP_IN_SUBWIN_FIELD_NO = 16505;
	/**
	 * Offset 136 (16520 - 16384).
	 */
	public static final int PROP_OIS_JOINT_EVENT_FILTER = 16520;
	/**
	 * Codes jump from 16520 to 17084. All of them must stay below 20480, where the LENGTHTYPE
	 * range begins.
	 */
	public static final int PROP_AJAX_GAP = 17084;
	/**
	 * 17085 is skipped, so PROP_AJAX_GAP (17084, offset 700) and the margin codes are not
	 * contiguous.
	 */
	public static final int PROP_AJAX_MARGIN_BOTTOM = 17086;
	public static final int PROP_AJAX_MARGIN_LEFT = 17087;
	public static final int PROP_AJAX_MARGIN_RIGHT = 17088;
	public static final int PROP_AJAX_MARGIN_TOP = 17089;
	public static final int PROP_AJAX_MAX_HEIGHT = 17090;
	/**
	 * 17091 has no constant; it falls between the two maximum codes.
	 */
	public static final int PROP_AJAX_MAX_WIDTH = 17092;
	public static final int PROP_AJAX_MIN_HEIGHT = 17093;
	public static final int PROP_AJAX_MIN_WIDTH = 17094;
	public static final int PROP_AJAX_PADDING_BOTTOM = 17095;
	public static final int PROP_AJAX_PADDING_LEFT = 17096;
	public static final int PROP_AJAX_PADDING_RIGHT = 17097;
	public static final int PROP_AJAX_PADDING_TOP = 17098;
	/**
	 * 17099..17101 are skipped before the decorator side codes.
	 */
	public static final int PROP_AJAX_DECORATOR_TOP = 17102;
	public static final int PROP_AJAX_DECORATOR_LEFT = 17103;
	public static final int PROP_AJAX_DECORATOR_BOTTOM = 17104;
	public static final int PROP_AJAX_DECORATOR_RIGHT = 17105;
	/**
	 * 17106 is skipped, and 17107 is offset 723.
	 */
	public static final int PROP_AJAX_FILTER_FIELD_LENGTH = 17107;
	/**
	 * The mobile ULONG codes start at offset 800 (17184 - 16384).
	 */
	public static final int PROP_MOBILE_MAX_LENGTH = 17184;
	public static final int PROP_MOBILE_FLEX = 17185;
	/**
	 * PROP_VALUE is a ULONG code. It is not related to the string codes PROP_VALUE1 (57406) and
	 * PROP_VALUE2 (57407) or to the string list PROP_VALUELIST (60416), and getTypeName sorts each
	 * by its own value.
	 */
	public static final int PROP_VALUE = 17186;
	public static final int PROP_TARGET_WIDTH = 17187;
	public static final int PROP_TARGET_HEIGHT = 17188;
	/**
	 * PROP_MAX_HEIGHT (17189) is a different code from PROP_AJAX_MAX_HEIGHT (17090), although both
	 * are ULONG properties.
	 */
	public static final int PROP_MAX_HEIGHT = 17189;

	/***********************************************/
	/* String properties */

	public static final int PROP_TITLE = 57344;
	/**
	 * String codes begin at PROP_TYPE_STRING (57344), which PROP_TITLE takes. New ones must stay
	 * below 60416, or getTypeName reports them as string lists.
	 */
	public static final int PROP_ID = 57345;
	/**
	 * String codes from PROP_TITLE to PROP_XLATE_TABLENAME (57344..57463) run without gaps,
	 * offsets 0 to 119.
	 */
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
	public static final int PROP_RMOUSE_MENU_NAME = 57369;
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
	public static final int PROP_RMOUSE_PANEL_NAME = 57409;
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
	public static final int PROP_DONGLENR = 57435;
	public static final int PROP_FILENAME = 57436;
	public static final int PROP_HOSTFLD_COLORCONV = 57437;
	public static final int PROP_ALBUMNAME = 57438;
	public static final int PROP_WARNDATO = 57439;
	public static final int PROP_ENABLE_CHECK = 57440;
	public static final int PROP_CTLIC = 57441;
	public static final int PROP_DEMOCOUNT = 57442;
	public static final int PROP_EXCEEDCNT = 57443;
	public static final int PROP_SUPPLIER = 57444;
	public static final int PROP_PRODUCT = 57445;
	public static final int PROP_AS400 = 57446;
	public static final int PROP_AS1 = 57447;
	public static final int PROP_AS2 = 57448;
	public static final int PROP_AS3 = 57449;
	public static final int PROP_OK = 57450;
	public static final int PROP_CANCEL = 57451;
	public static final int PROP_ERRORCODE = 57452;
	public static final int PROP_NEWLIC = 57453;
	public static final int PROP_CLIC = 57454;
	public static final int PROP_TXT_CALEND = 57455;
	public static final int PROP_PSH_TODAY = 57456;
	public static final int PROP_AUTHV3 = 57457;
	public static final int PROP_AUTHLIM = 57458;
	public static final int PROP_DEMODONG = 57459;
	public static final int PROP_UIM_SEPLINECHARS = 57460;
	public static final int PROP_SYSNAME = 57461;
	public static final int PROP_USERID = 57462;
	public static final int PROP_XLATE_TABLENAME = 57463;
	/**
	 * 57464..57475 have no constant, and PROP_YES sits at offset 132.
	 */
	public static final int PROP_YES = 57476;
	public static final int PROP_NO = 57477;
	public static final int PROP_EMUL_FONT_NAME = 57478;
	/**
	 * 57479 and 57480 are skipped between PROP_EMUL_FONT_NAME and PROP_ABORT.
	 */
	public static final int PROP_ABORT = 57481;
	public static final int PROP_RETRY = 57482;
	public static final int PROP_IGNORE = 57483;
	public static final int PROP_YES_TO_ALL = 57484;
	public static final int PROP_NO_TO_ALL = 57485;
	public static final int PROP_NO_TO_AL2 = 57486;
	public static final int PROP_SYSTEM_MENU_TITLE = 57487;
	public static final int PROP_PSH_YES = 57488;
	public static final int PROP_PSH_NO = 57489;
	public static final int PROP_PSH_PASTEWARN = 57490;
	public static final int PROP_PSH_PASTEWARNS = 57491;
	public static final int PROP_PSH_HELP = 57492;
	/**
	 * 57493..57495 are skipped before the two phone codes.
	 */
	public static final int PROP_TRBL_DEFPHONE = 57496;
	public static final int PROP_TRBL_PHONENR = 57497;
	public static final int PROP_PROGRESS_TEXT = 57498;
	public static final int PROP_PROGRESS_INDICATOR = 57499;
	public static final int PROP_PROGRESS_PERCENT = 57500;
	public static final int PROP_GENERAL_STRING1 = 57501;
	public static final int PROP_GENERAL_STRING2 = 57502;
	public static final int PROP_ID_LBOXSEL = 57503;
	public static final int PROP_COMPILE_LOG = 57504;
	public static final int PROP_GENERAL_STRING3 = 57505;
	public static final int PROP_GENERAL_STRING4 = 57506;
	public static final int PROP_GENERAL_STRING5 = 57507;
	public static final int PROP_FILENAMEBODY = 57508;
	public static final int PROP_ID_FIELD = 57509;
	public static final int PROP_SCREEN_TEMPLATE = 57510;
	/**
	 * 57511..57532 have no constant, and 57533 is offset 189.
	 */
	public static final int PROP_IMAGE_HOLDER_ID = 57533;
	/**
	 * Offset 207. PROP_FONT_FACE_NAME below jumps to offset 375.
	 */
	public static final int PROP_FIELD_FORMAT = 57551;
	public static final int PROP_FONT_FACE_NAME = 57719;
	/**
	 * PROP_HTML_ID (57902) is declared before PROP_SPEAK (57887). Check values, not neighbours,
	 * when adding codes here.
	 */
	public static final int PROP_HTML_ID = 57902;
	public static final int PROP_SPEAK = 57887;
	/**
	 * 57897 and 57898 sit between PROP_SPEAK (57887) and PROP_HTML_ID (57902), and 57899..57901
	 * have no constant.
	 */
	public static final int PROP_NEXT_FLD_ID = 57897;
	public static final int PROP_PREV_FLD_ID = 57898;
	public static final int PROP_HTML_ENCODING = 57903;
	public static final int PROP_MOBILE_INVALID_MESSAGE = 58046;
	/**
	 * Declared after 58046 but lower in value at 57957. It is a string code, separate from the
	 * object code PROP_OBJ_MOBILE_JAVASCRIPT (62264).
	 */
	public static final int PROP_MOBILE_JAVASCRIPT = 57957;
	/**
	 * 58047 is skipped, between the invalid-message code (58046) and this one.
	 */
	public static final int PROP_MOBILE_PLACEHOLDER = 58048;
	public static final int PROP_AJAX_DECORATOR_NAME = 58056;
	public static final int PROP_AJAX_FILTER_FIELD_LABEL = 58057;
	/**
	 * 58146 is offset 802. Among 58058..58145, only the layout codes 58066..58071, declared
	 * further down, have constants.
	 */
	public static final int PROP_MOBILE_RADIO_GROUP_ID = 58146;
	public static final int PROP_LABEL_TEXT = 58147;
	public static final int PROP_SELECTED_TAB_ID = 58148;
	/**
	 * Named after its offset from the string base: 58152 - 57344 = 808. It has the same value as
	 * PROP_DISPLAY_TITLE, and getPropertyName lists only that name, so 58152 prints as
	 * "PROP_DISPLAY_TITLE".
	 */
	public static final int PROP_STRING_OFFSET_808 = 58152;
	/**
	 * 58153 - 57344 = 809. There is no case for it, so getPropertyName returns "*** UNKNOWN:
	 * PROP_TYPE_STRING + 809 ***".
	 */
	public static final int PROP_STRING_OFFSET_809 = 58153;
	/**
	 * 58150 is declared after 58152 and 58153, and 58149 and 58151 have no constant.
	 */
	public static final int PROP_START_DATE = 58150;
	public static final int PROP_DISPLAY_TITLE = 58152;
	/**
	 * 58154..58156 follow PROP_STRING_OFFSET_809 directly.
	 */
	public static final int PROP_IMAGE_FILE_BACKGROUND = 58154;
	public static final int PROP_IMAGE_FILE_BACKGROUND_PORTRAIT = 58155;
	public static final int PROP_IMAGE_FILE_BACKGROUND_LANDSCAPE = 58156;
	/**
	 * The popup and AM/PM codes (59344..59351) are declared before the layout codes 58066..58071,
	 * though their values are higher.
	 */
	public static final int PROP_POPUP_UNDO = 59344;
	public static final int PROP_POPUP_CUT = 59345;
	public static final int PROP_POPUP_COPY = 59346;
	public static final int PROP_POPUP_PASTE = 59347;
	public static final int PROP_POPUP_DELETE = 59348;
	public static final int PROP_POPUP_SELECT_ALL = 59349;
	public static final int PROP_AM_CONSTANT = 59350;
	public static final int PROP_PM_CONSTANT = 59351;
	/**
	 * These AJAX layout codes are strings (58066..58071). PROP_AJAX_LAYOUT_TYPE and the other
	 * USHORT layout codes sit at 8906..8912, so the shared name prefix does not put them in one
	 * range.
	 */
	public static final int PROP_AJAX_LAYOUT_LEFT = 58066;
	public static final int PROP_AJAX_LAYOUT_TOP = 58067;
	public static final int PROP_AJAX_LAYOUT_RIGHT = 58068;
	public static final int PROP_AJAX_LAYOUT_BOTTOM = 58069;
	public static final int PROP_AJAX_LAYOUT_WIDTH = 58070;
	public static final int PROP_AJAX_LAYOUT_HEIGHT = 58071;

	/***********************************************/
	/* String list properties */

	public static final int PROP_VALUELIST = 60416;
	/**
	 * String list codes must stay within 60416..60927; 60727 is the highest declared so far.
	 */
	public static final int PROP_VALUELIST_NOEND = 60417;
	public static final int PROP_LONG_DAY_NAMES = 60418;
	public static final int PROP_SHORT_MONTH_NAMES = 60419;
	/**
	 * 60420 and 60421 are skipped after PROP_SHORT_MONTH_NAMES.
	 */
	public static final int PROP_TRBL_PHONELIST = 60422;
	public static final int PROP_IMAGE_NAME_LIST = 60444;
	public static final int PROP_LIST_COMP_VISIBILITY = 60447;
	/**
	 * The mobile list item titles take offsets 309 and 310 of the string list range.
	 */
	public static final int PROP_MOBILE_LIST_ITEM_TITLE1 = 60725;
	public static final int PROP_MOBILE_LIST_ITEM_TITLE2 = 60726;
	public static final int PROP_AJAX_CHART_LABEL_LIST = 60727;

	/***********************************************/
	/* Raw (binary) properties */

	public static final int PROP_USERDATA = 60928;
	/**
	 * Raw codes must stay within 60928..61439.
	 */
	public static final int PROP_USERDATA2 = 60929;
	/**
	 * 60930..60932 have no constant.
	 */
	public static final int PROP_JWALK_PALETTE = 60933;
	public static final int PROP_JWALK_GRAPH = 60934;
	public static final int PROP_JWALK_FONTLIST = 60938;
	/**
	 * 60939, offset 11, is the highest raw code declared.
	 */
	public static final int PROP_COMPRESSED_XML = 60939;

	/***********************************************/
	/* Length type properties */

	public static final int PROP_LENGTHTYPE = 20480;

	/***********************************************/
	/* Font color properties */

	public static final int PROP_FONTCOLOR = 24576;
	/**
	 * The font color block starts at PROP_TYPE_FONTCOLOR (24576) and may extend up to 32767.
	 */
	public static final int PROP_FONTCOLOR_HEADER = 24577;
	/**
	 * Font color codes 24576..24599 run without gaps, including the two NOT_USED codes, which
	 * getPropertyName still names.
	 */
	public static final int PROP_FONTCOLOR_LEGEND = 24578;
	public static final int PROP_FONTCOLOR_HEADING = 24579;
	public static final int PROP_FONTCOLOR_VALUE_AXIS = 24580;
	public static final int PROP_FONTCOLOR_CATEG_AXIS = 24581;
	public static final int PROP_FONTCOLOR_CATEG_DATA = 24582;
	public static final int PROP_FONTCOLOR_VALUE_DATA = 24583;
	public static final int PROP_FONTCOLOR_LEGEND_TITLE = 24584;
	public static final int PROP_FONTCOLOR_NOT_USED_0009 = 24585;
	public static final int PROP_FONTCOLOR_NOT_USED_0010 = 24586;
	public static final int PROP_FONTCOLOR_TAB_SELECT = 24587;
	public static final int PROP_FONTCOLOR_TAB_UNSELECT = 24588;
	public static final int PROP_FONTCOLOR_TABSPACE = 24589;
	public static final int PROP_FONTCOLOR_FOCUS = 24590;
	public static final int PROP_FONTCOLOR_BORDER = 24591;
	public static final int PROP_FONTCOLOR_MOUSEOVER = 24592;
	public static final int PROP_FONTCOLOR_LISTBOX_ALTER = 24593;
	/**
	 * PROP_USER_FONTCOLOR and PROP_USER_FONTCOLOR_HEADER (24594, 24595) sit inside the font color
	 * run, between the listbox-alter and secondary codes.
	 */
	public static final int PROP_USER_FONTCOLOR = 24594;
	public static final int PROP_USER_FONTCOLOR_HEADER = 24595;
	public static final int PROP_FONTCOLOR_SECONDARY = 24596;
	public static final int PROP_FONTCOLOR_LIST_DIVIDER = 24597;
	public static final int PROP_FONTCOLOR_DISABLED = 24598;
	public static final int PROP_FONTCOLOR_DISABLED_EDIT = 24599;
	/**
	 * 24600 and 24601 are skipped, and 24602 is offset 26.
	 */
	public static final int PROP_FONTCOLOR_AJAX_ITEM = 24602;
	/**
	 * Offset 700 in the font color range (25276 - 24576).
	 */
	public static final int PROP_FONTCOLOR_AJAX_FILTER_FIELD = 25276;
	/**
	 * 25376 - 24576 = 800. With no case in getPropertyName, it is reported as "*** UNKNOWN:
	 * PROP_TYPE_FONTCOLOR + 800 ***".
	 */
	public static final int PROP_FONTCOLOR_OFFSET_800 = 25376;
	/**
	 * The gradient and selected codes follow PROP_FONTCOLOR_OFFSET_800 directly, at offsets 801 to
	 * 803.
	 */
	public static final int PROP_FONTCOLOR_GRADIENT_START = 25377;
	public static final int PROP_FONTCOLOR_GRADIENT_END = 25378;
	public static final int PROP_FONTCOLOR_SELECTED = 25379;

	/***********************************************/
	/* Font RGB color properties */

	public static final int PROP_FONTRGBCOLOR = 33280;
	/**
	 * The RGB codes 33280..33295 run without gaps. Their suffixes match the PROP_FONTCOLOR_*
	 * names, but the values differ: PROP_FONTCOLOR_TAB_SELECT is 24587 and
	 * PROP_FONTRGBCOLOR_TAB_SELECT is 33282, so each is classified by its own range.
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
	public static final int PROP_FONTRGBCOLOR_DISABLED_EDIT = 33293;
	public static final int PROP_FONTRGBCOLOR_ITEM = 33294;
	public static final int PROP_FONTRGBCOLOR_LEGEND = 33295;
	/**
	 * The decorator color codes start at offset 70 (33350 - 33280), and 33296..33349 have no
	 * constant.
	 */
	public static final int PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_TOP = 33350;
	public static final int PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_LEFT = 33351;
	public static final int PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_BOTTOM = 33352;
	public static final int PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_RIGHT = 33353;
	/**
	 * 33354 - 33280 = 74, and PROP_FONTRGBCOLOR_OFFSET_75 is 75. Neither has a case in
	 * getPropertyName, so both print as UNKNOWN with these offsets.
	 */
	public static final int PROP_FONTRGBCOLOR_OFFSET_74 = 33354;
	public static final int PROP_FONTRGBCOLOR_OFFSET_75 = 33355;
	/**
	 * Offsets 76 to 78 (33356..33358) follow the two OFFSET constants. They carry the same
	 * gradient and selected names that the font color range holds at offsets 801 to 803.
	 */
	public static final int PROP_FONTRGBCOLOR_GRADIENT_START = 33356;
	public static final int PROP_FONTRGBCOLOR_GRADIENT_END = 33357;
	public static final int PROP_FONTRGBCOLOR_SELECTED = 33358;

	/***********************************************/
	/* Position and size properties */

	public static final int PROP_POSSIZE = 33024;
	/**
	 * Only 256 POSSIZE codes exist (33024..33279).
	 */
	public static final int PROP_PANELPLACE = 33025;
	/**
	 * 33026, offset 2, is the last position and size code declared.
	 */
	public static final int PROP_POSSIZE_UNMAPPED = 33026;

	/***********************************************/
	/* Floating point properties */

	public static final int PROP_CHART_MIN = 32768;
	/**
	 * Floating point codes must stay within 32768..33023, since 33024 already belongs to
	 * PROP_POSSIZE.
	 */
	public static final int PROP_CHART_MAX = 32769;
	public static final int PROP_CHART_STEP = 32770;
	public static final int PROP_CHART_CROSS = 32771;
	/**
	 * 32772..32837 have no constant, and 32838 is offset 70. It is a double code, while
	 * PROP_AJAX_MAX_HEIGHT (17090), with a similar name, is ULONG.
	 */
	public static final int PROP_AJAX_MAX_LIST_HEIGHT = 32838;
	public static final int PROP_AJAX_OPACITY = 32839;
	public static final int PROP_AJAX_ITEM_OPACITY = 32840;

	/***********************************************/
	/* Byte properties */

	public static final int PROP_STATE_INVALID = 4096;
	/**
	 * Byte codes start at 4096. Anything below that, including 0 and negative values, is also
	 * reported as a byte property by getTypeName.
	 */
	public static final int PROP_CHECKED_AT_START = 4097;
	public static final int PROP_PASSWORD = 4098;
	public static final int PROP_CLEARNEXT = 4099;
	public static final int PROP_NOSCROLL = 4100;
	public static final int PROP_COMBOSTYLE = 4101;
	public static final int PROP_DYNTRANS_EMULATOR = 4102;
	/**
	 * The RESERVED names still have cases in getPropertyName, so these codes print under those
	 * names rather than as UNKNOWN.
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
	 * PROP_GENERAL_BYTE1 and PROP_GENERAL_BYTE2 close the gapless byte run 4096..4145, offsets 0
	 * to 49.
	 */
	public static final int PROP_GENERAL_BYTE1 = 4144;
	public static final int PROP_GENERAL_BYTE2 = 4145;
	/**
	 * 4146..4157 have no constant, and 4158 is offset 62.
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
	 * 4176 is offset 80, declared after PROP_CA_SUPPORTSAUTOSIGNON (4169); 4170..4175 have no
	 * constant.
	 */
	public static final int PROP_GENERAL_BYTE3 = 4176;
	/**
	 * PROP_CHAR_MIN (4196) and PROP_CHAR_MAX (4295) span 100 codes, counting both ends.
	 * PROP_SEPARATOR_1000 through PROP_FIRST_WEEK_OF_YEAR fall inside that span.
	 */
	public static final int PROP_CHAR_MIN = 4196;
	/**
	 * Same value as PROP_CHAR_MIN, and named after its offset: 4196 - 4096 = 100. getPropertyName
	 * can hold only one case per value, so it reports 4196 as "PROP_CHAR_MIN".
	 */
	public static final int PROP_BYTE_OFFSET_100 = 4196;
	public static final int PROP_SEPARATOR_1000 = 4197;
	public static final int PROP_SEPARATOR_DECIMALS = 4198;
	/**
	 * 4199..4209 lie inside the PROP_CHAR_MIN..PROP_CHAR_MAX span but have no constant, so
	 * getPropertyName(4199) returns "*** UNKNOWN: PROP_TYPE_BYTE + 103 ***".
	 */
	public static final int PROP_FIRST_DAY_OF_WEEK = 4210;
	public static final int PROP_FIRST_WEEK_OF_YEAR = 4211;
	/**
	 * PROP_CHAR_MAX at 4295 is offset 199.
	 */
	public static final int PROP_CHAR_MAX = 4295;
	/**
	 * 4310, offset 214, lies past the character span.
	 */
	public static final int PROP_JW_EXTRAOPTS = 4310;
	public static final int PROP_MULTIPLEX_ID = 4338;
	public static final int PROP_ALLOW_HOSTCURS_TO_DISFLD = 4342;
	public static final int PROP_SORT_TYPE = 4345;
	public static final int PROP_FORMAT_IF_FILLED = 4346;
	public static final int PROP_APPLY_FIELD_FORMAT_ON_EDIT = 4371;
	public static final int PROP_CLEAR_HOST_FIELD_ON_WHITE_VALUE = 4394;
	public static final int PROP_CLEAR_PANEL_FIELD_ON_WHITE_VALUE = 4395;
	public static final int PROP_RSC_POPUP_POS = 4408;
	/**
	 * The font style codes 4414..4419 run without gaps, ending with PROP_FONT_FAMILY at offset
	 * 323.
	 */
	public static final int PROP_FONT_IS_BOLD = 4414;
	public static final int PROP_FONT_IS_ITALIC = 4415;
	public static final int PROP_FONT_IS_STRIKEOUT = 4416;
	public static final int PROP_FONT_IS_UNDERLINE = 4417;
	public static final int PROP_FONT_IS_FIXED_PITCH = 4418;
	public static final int PROP_FONT_FAMILY = 4419;
	/**
	 * The AJAX byte codes begin at offset 700 (4796 - 4096).
	 */
	public static final int PROP_AJAX_CENTER = 4796;
	public static final int PROP_MOBILE_READONLY = 4798;
	public static final int PROP_MOBILE_VALID = 4801;
	public static final int PROP_AJAX_WRAP = 4802;
	public static final int PROP_TITLE_ALIGN = 4804;
	public static final int PROP_AJAX_FILTER_TYPE = 4805;
	public static final int PROP_AJAX_NODE_HAS_CHILDREN = 4806;
	public static final int PROP_AJAX_MOVABLE_LAYOUT = 4807;
	public static final int PROP_SOURCE_TYPE = 4808;
	public static final int PROP_TILE_TYPE = 4809;
	public static final int PROP_DISPLAY_TYPE = 4810;
	public static final int PROP_TREE_NODE_EXPANDED = 4811;
	/**
	 * 4812 is skipped between the expanded and selected codes.
	 */
	public static final int PROP_NODE_IS_SELECTED = 4813;
	/**
	 * Offset 800 (4896 - 4096).
	 */
	public static final int PROP_MOBILE_LAYOUT_TYPE = 4896;
	public static final int PROP_SCREEN_SIDE = 4899;
	public static final int PROP_LISTITEM_USELISTACTION = 4905;
	/**
	 * 4908 - 4096 = 812. There is no case for it, so getPropertyName returns "*** UNKNOWN:
	 * PROP_TYPE_BYTE + 812 ***".
	 */
	public static final int PROP_BYTE_OFFSET_812 = 4908;
	/**
	 * PROP_BYTE_OFFSET_812 at 4908 sits between the list item code (4905) and this one, and 4906
	 * and 4907 have no constant.
	 */
	public static final int PROP_MOBILE_INPUT_KEYBOARD_TYPE = 4909;
	public static final int PROP_TIME_TYPE = 4910;
	public static final int PROP_ITEM_IS_ACTIVE = 4911;
	/**
	 * 4912, offset 816, is the highest byte code declared.
	 */
	public static final int PROP_GRADIENT_DIRECTION = 4912;

	/* panel type values */
	public static final int PANEL_TYPE_0 = 0;
	/**
	 * These are values, not property codes. They start at 0 and overlap other small constants in
	 * this class, such as the FLAG and CODE values.
	 */
	public static final int PANEL_TYPE_1 = 1;
	public static final int PANEL_TYPE_2 = 2;
	public static final int PANEL_TYPE_3 = 3;
	/**
	 * Of the panel type values, only this one has a case in getPropertyName. The others fall to
	 * the default, so getPropertyName(0) returns "*** UNKNOWN: PROP_TYPE_BYTE + -4096 ***".
	 */
	public static final int PANEL_TYPE_COLLAPSIBLE = 4;

	/***********************************************/
	/* USHORT properties */

	public static final int PROP_FRAMECOLOR = 8192;
	/**
	 * The USHORT block starts at PROP_TYPE_USHORT (8192), which PROP_FRAMECOLOR takes. Codes must
	 * stay below 16384.
	 */
	public static final int PROP_DEPTH = 8193;
	/**
	 * USHORT codes 8192..8265, offsets 0 to 73, run without gaps. The run includes the RESERVED
	 * and CAN_BE_REUSED names, which getPropertyName still names.
	 */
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
	public static final int PROP_RESERVED_CAN_BE_USED5 = 8215;
	public static final int PROP_CHART_TYPE = 8216;
	public static final int PROP_CHART_BASEWIDTH = 8217;
	public static final int PROP_CHART_ANGLE = 8218;
	public static final int PROP_CHART_CATEG_MARK_INT = 8219;
	public static final int PROP_CHART_CATEG_INT = 8220;
	public static final int PROP_CHART_CATEG_CROSS = 8221;
	public static final int PROP_PANEL_TYPE = 8222;
	public static final int PROP_PANEL_DIV_HORZ = 8223;
	public static final int PROP_PANEL_DIV_VERT = 8224;
	public static final int PROP_ICON_ID = 8225;
	public static final int PROP_REPORT_MARGIN_BOTTOM = 8226;
	public static final int PROP_REPORT_MARGIN_LEFT = 8227;
	public static final int PROP_REPORT_MARGIN_RIGHT = 8228;
	public static final int PROP_REPORT_MARGIN_TOP = 8229;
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
	public static final int PROP_USHORT_CAN_BE_REUSED_3 = 8254;
	public static final int PROP_USHORT_CAN_BE_REUSED_4 = 8255;
	public static final int PROP_USHORT_CAN_BE_REUSED_5 = 8256;
	public static final int PROP_COLOR_RIGHTWALL = 8257;
	public static final int PROP_COLOR_LEFTWALL = 8258;
	public static final int PROP_COLOR_FLOOR = 8259;
	public static final int PROP_CHART_GROUPSPACE = 8260;
	public static final int PROP_UIM_TOPMARGIN = 8261;
	public static final int PROP_UIM_EMPTYSPACING = 8262;
	public static final int PROP_UIM_LINESFROMBOTTOM = 8263;
	public static final int PROP_UIM_SPLITNEWPOSITION = 8264;
	public static final int PROP_UIM_CANCELKEY = 8265;
	/**
	 * 8266..8296 have no constant, and 8297 is offset 105.
	 */
	public static final int PROP_TRBL_TECH = 8297;
	/**
	 * 8298 is skipped. General USHORT codes 1 to 7 take 8299..8305.
	 */
	public static final int PROP_GENERAL_USHORT1 = 8299;
	public static final int PROP_GENERAL_USHORT2 = 8300;
	public static final int PROP_GENERAL_USHORT3 = 8301;
	public static final int PROP_GENERAL_USHORT4 = 8302;
	public static final int PROP_GENERAL_USHORT5 = 8303;
	public static final int PROP_GENERAL_USHORT6 = 8304;
	public static final int PROP_GENERAL_USHORT7 = 8305;
	public static final int PROP_LBOX_LINE_SELECTED = 8306;
	public static final int PROP_UIM_SELECTIONCOLUMN = 8307;
	public static final int PROP_CA_DEVICENSEQ = 8308;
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
	public static final int PROP_PANEL_ACTION = 8338;
	public static final int PROP_PICDIFF = 8339;
	public static final int PROP_UDI_SELECTALL2 = 8340;
	/**
	 * PROP_POSX (8341) and PROP_POSY (8344) are not adjacent, because two other codes sit at 8342
	 * and 8343. PROP_SIZEX and PROP_SIZEY follow at 8345 and 8346.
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
	 * 8349 has no constant.
	 */
	public static final int PROP_COLUMN_IDENTIF = 8350;
	public static final int PROP_TRACK_NEXTID = 8351;
	public static final int PROP_TRACK_NEXTCOL = 8352;
	public static final int PROP_UDI_HIDE_SELALL = 8353;
	public static final int PROP_TRACK_NEXTVAL = 8354;
	public static final int PROP_SERVER_CLIENT_LOCKING = 8355;
	/**
	 * 8356 is skipped before PROP_TOOLOWNER, and 8358..8365 are skipped before the tab erase
	 * codes.
	 */
	public static final int PROP_TOOLOWNER = 8357;
	public static final int PROP_TABERASE_LEFT = 8366;
	public static final int PROP_TABERASE_RIGHT = 8367;
	public static final int PROP_CLIENT_ALIVE_CHECK_TIME = 8369;
	public static final int PROP_EMUL_FONT_SIZE = 8370;
	public static final int PROP_DIRECT_HOSTFIELD_UPDATE = 8384;
	public static final int PROP_HOSTFIELD_QTY = 8409;
	public static final int PROP_JWALK_INITIAL_FOCUS_ID = 8431;
	public static final int PROP_FIXED_WRAP = 8432;
	public static final int PROP_CONTENT_NOT_CHANGED = 8433;
	public static final int PROP_COL_NUMBER_OF_THIS_COMPONENT = 8438;
	public static final int PROP_COMPONENT_FLD_NR_OF_THIS_COL = 8439;
	public static final int PROP_LB_ROW_MARGIN = 8440;
	public static final int PROP_LBOX_LINES_PER_PAGE = 8442;
	public static final int PROP_OBJECT_ACTION = 8443;
	public static final int PROP_BUTTON_LAYOUT = 8444;
	/**
	 * Codes jump from 8444 to 8562, which is offset 370.
	 */
	public static final int PROP_NOTEBOOK_INITIAL_ACTIVE_PAGE = 8562;
	public static final int PROP_TAB_WIDTH = 8563;
	public static final int PROP_FONT_HEIGHT = 8565;
	public static final int PROP_FONT_SEQUENCE = 8566;
	public static final int PROP_FONT_LEGACY_JAVA_FONT = 8567;
	/**
	 * 8568..8576 have no constant before the point size code.
	 */
	public static final int PROP_FONT_POINT_SIZE = 8577;
	public static final int PROP_MOBILE_ELEMENT_PARENT_ID = 8579;
	/**
	 * The AJAX USHORT codes begin at offset 700 (8892 - 8192), the same offset used in the byte
	 * and ULONG ranges.
	 */
	public static final int PROP_AJAX_ALIGN_X = 8892;
	public static final int PROP_AJAX_ALIGN_Y = 8893;
	/**
	 * 8894 and 8896 have no constant; they fall between the align, show and icon codes.
	 */
	public static final int PROP_AJAX_SHOW = 8895;
	public static final int PROP_AJAX_ICON_POSITION = 8897;
	public static final int PROP_AJAX_DECORATOR_BORDER_TYPE = 8898;
	public static final int PROP_AJAX_DECORATOR_TYPE = 8899;
	public static final int PROP_AJAX_DECORATOR_SEQUENCE = 8900;
	public static final int PROP_HOVERMENUS = 8901;
	public static final int PROP_AJAX_ITEM_COLORCONV = 8902;
	public static final int PROP_AJAX_FILTER_FIELD_POSITION = 8903;
	public static final int PROP_AJAX_FORMAT_TYPE = 8904;
	/**
	 * PROP_PANE_WIDTH (8992) and PROP_LINE_NUMBER (8993) are declared before the layout codes
	 * 8906..8912, though their values are higher.
	 */
	public static final int PROP_PANE_WIDTH = 8992;
	public static final int PROP_LINE_NUMBER = 8993;
	/**
	 * 8905 is skipped. The layout codes run 8906..8912, below the pane codes at offsets 800 and
	 * 801 that are declared just above.
	 */
	public static final int PROP_AJAX_LAYOUT_TYPE = 8906;
	public static final int PROP_AJAX_LAYOUT_EDGE = 8907;
	public static final int PROP_AJAX_LAYOUT_ROW = 8908;
	public static final int PROP_AJAX_LAYOUT_COLUMN = 8909;
	public static final int PROP_AJAX_LAYOUT_ROW_SPAN = 8910;
	public static final int PROP_AJAX_LAYOUT_COLUMN_SPAN = 8911;
	public static final int PROP_AJAX_LAYOUT_FLEX = 8912;

	/***********************************************/
	/* Bit flags */

	public static final int FLAG1_BIT0 = 1;
	/**
	 * Each FLAGn_BITk is 1 << k in an int. The FLAGn groups repeat the same values, so the group
	 * number only says which options word a bit is meant for. The compiler won't catch a bit from
	 * one group applied to another group's word.
	 */
	public static final int FLAG1_BIT1 = 2;
	public static final int FLAG1_BIT2 = 4;
	public static final int FLAG1_BIT3 = 8;
	public static final int FLAG1_BIT4 = 16;
	public static final int FLAG1_BIT5 = 32;
	public static final int FLAG1_BIT6 = 64;
	public static final int FLAG1_BIT7 = 128;
	public static final int FLAG1_BIT8 = 256;
	public static final int FLAG1_BIT9 = 512;
	public static final int FLAG1_BIT10 = 1024;
	public static final int FLAG1_BIT11 = 2048;
	public static final int FLAG1_BIT12 = 4096;
	public static final int FLAG1_BIT13 = 8192;
	public static final int FLAG1_BIT14 = 16384;
	public static final int FLAG1_BIT15 = 32768;
	/**
	 * FLAG1_BIT14 | FLAG1_BIT15 = 16384 + 32768 = 49152.
	 */
	public static final int FLAG1_BITS_14_15 = 49152;
	/**
	 * 65536 is the first bit above 16 bits, so FLAG1_BIT16 and every higher bit fall outside an
	 * unsigned 16-bit value.
	 */
	public static final int FLAG1_BIT16 = 65536;
	public static final int FLAG1_BIT17 = 131072;
	public static final int FLAG1_BIT18 = 262144;
	public static final int FLAG1_BIT19 = 524288;
	public static final int FLAG1_BIT20 = 1048576;
	public static final int FLAG1_BIT21 = 2097152;
	public static final int FLAG1_BIT22 = 4194304;
	public static final int FLAG1_BIT23 = 8388608;
	public static final int FLAG1_BIT24 = 16777216;
	public static final int FLAG1_BIT25 = 33554432;
	public static final int FLAG1_BIT26 = 67108864;
	public static final int FLAG1_BIT27 = 134217728;
	public static final int FLAG1_BIT28 = 268435456;
	public static final int FLAG1_BIT29 = 536870912;
	/**
	 * 1073741824 is the largest single bit that still gives a positive int.
	 */
	public static final int FLAG1_BIT30 = 1073741824;
	/**
	 * Bit 31 is the int sign bit, so this value is Integer.MIN_VALUE. A word with this bit set
	 * compares as negative.
	 */
	public static final int FLAG1_BIT31 = -2147483648;
	/**
	 * FLAG2 declares every bit from 0 to 31, as FLAG1 does, and adds the composite masks below.
	 */
	public static final int FLAG2_BIT0 = 1;
	public static final int FLAG2_BIT1 = 2;
	public static final int FLAG2_BIT2 = 4;
	public static final int FLAG2_BIT3 = 8;
	public static final int FLAG2_BIT4 = 16;
	public static final int FLAG2_BIT5 = 32;
	public static final int FLAG2_BIT6 = 64;
	public static final int FLAG2_BIT7 = 128;
	public static final int FLAG2_BIT8 = 256;
	public static final int FLAG2_BIT9 = 512;
	public static final int FLAG2_BIT10 = 1024;
	public static final int FLAG2_BIT11 = 2048;
	public static final int FLAG2_BIT12 = 4096;
	public static final int FLAG2_BIT13 = 8192;
	public static final int FLAG2_BIT14 = 16384;
	public static final int FLAG2_BIT15 = 32768;
	public static final int FLAG2_BIT16 = 65536;
	public static final int FLAG2_BIT17 = 131072;
	public static final int FLAG2_BIT18 = 262144;
	public static final int FLAG2_BIT19 = 524288;
	public static final int FLAG2_BIT20 = 1048576;
	public static final int FLAG2_BIT21 = 2097152;
	public static final int FLAG2_BIT22 = 4194304;
	public static final int FLAG2_BIT23 = 8388608;
	public static final int FLAG2_BIT24 = 16777216;
	public static final int FLAG2_BIT25 = 33554432;
	public static final int FLAG2_BIT26 = 67108864;
	public static final int FLAG2_BIT27 = 134217728;
	public static final int FLAG2_BIT28 = 268435456;
	public static final int FLAG2_BIT29 = 536870912;
	public static final int FLAG2_BIT30 = 1073741824;
	public static final int FLAG2_BIT31 = -2147483648;
	/**
	 * Bits 27, 28, 30 and 31: 134217728 + 268435456 + 1073741824 - 2147483648 = -671088640. It is
	 * negative because bit 31 is included.
	 */
	public static final int FLAG2_BITS_27_28_30_31 = -671088640;
	/**
	 * 524288 + 1048576 = 1572864. The next three masks follow the same pattern for the bit pairs
	 * 21-22, 23-24 and 25-26.
	 */
	public static final int FLAG2_BITS_19_20 = 1572864;
	/**
	 * 2097152 + 4194304 = 6291456, bits 21 and 22.
	 */
	public static final int FLAG2_BITS_21_22 = 6291456;
	/**
	 * 8388608 + 16777216 = 25165824, bits 23 and 24.
	 */
	public static final int FLAG2_BITS_23_24 = 25165824;
	/**
	 * 33554432 + 67108864 = 100663296, bits 25 and 26.
	 */
	public static final int FLAG2_BITS_25_26 = 100663296;
	/**
	 * The union of the four pair masks above: 1572864 + 6291456 + 25165824 + 100663296 =
	 * 133693440, which is bits 19 through 26.
	 */
	public static final int FLAG2_BITS_19_TO_26 = 133693440;
	/**
	 * FLAG3 declares bits 0 to 18, then only 24, 26, 27, 28 and 31. Bits 19 to 23, 25, 29 and 30
	 * have no FLAG3 constant.
	 */
	public static final int FLAG3_BIT0 = 1;
	public static final int FLAG3_BIT1 = 2;
	public static final int FLAG3_BIT2 = 4;
	public static final int FLAG3_BIT3 = 8;
	public static final int FLAG3_BIT4 = 16;
	public static final int FLAG3_BIT5 = 32;
	public static final int FLAG3_BIT6 = 64;
	/**
	 * Each alias carries the same bit as its plain constant. OR-ing both changes nothing, and
	 * testing either gives the same result.
	 */
	public static final int FLAG3_BIT6_ALIAS = 64;
	public static final int FLAG3_BIT7 = 128;
	public static final int FLAG3_BIT7_ALIAS = 128;
	public static final int FLAG3_BIT8 = 256;
	public static final int FLAG3_BIT9 = 512;
	public static final int FLAG3_BIT10 = 1024;
	public static final int FLAG3_BIT10_ALIAS = 1024;
	public static final int FLAG3_BIT11 = 2048;
	public static final int FLAG3_BIT12 = 4096;
	public static final int FLAG3_BIT13 = 8192;
	public static final int FLAG3_BIT14 = 16384;
	public static final int FLAG3_BIT15 = 32768;
	public static final int FLAG3_BIT16 = 65536;
	public static final int FLAG3_BIT17 = 131072;
	public static final int FLAG3_BIT18 = 262144;
	public static final int FLAG3_BIT24 = 16777216;
	public static final int FLAG3_BIT26 = 67108864;
	public static final int FLAG3_BIT27 = 134217728;
	public static final int FLAG3_BIT28 = 268435456;
	/**
	 * Equal to Integer.MIN_VALUE. A test such as (x & FLAG3_BIT31) > 0 is never true, because the
	 * masked value is either 0 or negative, so test with != 0. The same holds for every BIT31
	 * constant in this class.
	 */
	public static final int FLAG3_BIT31 = -2147483648;
	/**
	 * FLAG4_BIT1 | FLAG4_BIT2 = 2 + 4 = 6.
	 */
	public static final int FLAG4_BITS_1_2 = 6;
	/**
	 * FLAG4 declares bits 0, 1, 2, 5, 7 and 10 only. FLAG4_BITS_1_2, just above, combines the
	 * second and third of these.
	 */
	public static final int FLAG4_BIT0 = 1;
	public static final int FLAG4_BIT1 = 2;
	public static final int FLAG4_BIT2 = 4;
	public static final int FLAG4_BIT5 = 32;
	public static final int FLAG4_BIT7 = 128;
	public static final int FLAG4_BIT10 = 1024;
	/**
	 * FLAG5 declares bits 0 to 12 without gaps.
	 */
	public static final int FLAG5_BIT0 = 1;
	public static final int FLAG5_BIT1 = 2;
	public static final int FLAG5_BIT2 = 4;
	public static final int FLAG5_BIT3 = 8;
	public static final int FLAG5_BIT4 = 16;
	public static final int FLAG5_BIT5 = 32;
	public static final int FLAG5_BIT6 = 64;
	public static final int FLAG5_BIT7 = 128;
	public static final int FLAG5_BIT8 = 256;
	public static final int FLAG5_BIT9 = 512;
	public static final int FLAG5_BIT10 = 1024;
	public static final int FLAG5_BIT11 = 2048;
	public static final int FLAG5_BIT12 = 4096;
	/**
	 * 478 = 2 + 4 + 8 + 16 + 64 + 128 + 256, which is bits 1, 2, 3, 4, 6, 7 and 8 of FLAG5. Bits 0
	 * and 5 are outside the mask.
	 */
	public static final int FLAG5_MASK = 478;
	/**
	 * The LFLAG constants are long-typed, so expressions built from them are long. Storing the
	 * result back into an int needs a narrowing cast.
	 */
	public static final long LFLAG1_BIT0 = 1L;
	/**
	 * LFLAG1 declares bits 0 to 6, 8, and 10 to 15. Bits 7 and 9 have no constant.
	 */
	public static final long LFLAG1_BIT1 = 2L;
	public static final long LFLAG1_BIT2 = 4L;
	public static final long LFLAG1_BIT3 = 8L;
	public static final long LFLAG1_BIT4 = 16L;
	public static final long LFLAG1_BIT5 = 32L;
	public static final long LFLAG1_BIT6 = 64L;
	public static final long LFLAG1_BIT8 = 256L;
	public static final long LFLAG1_BIT10 = 1024L;
	public static final long LFLAG1_BIT11 = 2048L;
	public static final long LFLAG1_BIT12 = 4096L;
	public static final long LFLAG1_BIT13 = 8192L;
	public static final long LFLAG1_BIT14 = 16384L;
	public static final long LFLAG1_BIT15 = 32768L;
	/**
	 * LFLAG2 declares bits 0 to 22, then 25, 27, 30 and 31.
	 */
	public static final long LFLAG2_BIT0 = 1L;
	public static final long LFLAG2_BIT1 = 2L;
	public static final long LFLAG2_BIT2 = 4L;
	public static final long LFLAG2_BIT3 = 8L;
	public static final long LFLAG2_BIT4 = 16L;
	public static final long LFLAG2_BIT5 = 32L;
	public static final long LFLAG2_BIT6 = 64L;
	public static final long LFLAG2_BIT7 = 128L;
	public static final long LFLAG2_BIT8 = 256L;
	public static final long LFLAG2_BIT9 = 512L;
	public static final long LFLAG2_BIT10 = 1024L;
	public static final long LFLAG2_BIT11 = 2048L;
	public static final long LFLAG2_BIT12 = 4096L;
	public static final long LFLAG2_BIT13 = 8192L;
	public static final long LFLAG2_BIT14 = 16384L;
	public static final long LFLAG2_BIT15 = 32768L;
	public static final long LFLAG2_BIT16 = 65536L;
	public static final long LFLAG2_BIT17 = 131072L;
	public static final long LFLAG2_BIT18 = 262144L;
	public static final long LFLAG2_BIT19 = 524288L;
	public static final long LFLAG2_BIT20 = 1048576L;
	public static final long LFLAG2_BIT21 = 2097152L;
	public static final long LFLAG2_BIT22 = 4194304L;
	public static final long LFLAG2_BIT25 = 33554432L;
	public static final long LFLAG2_BIT27 = 134217728L;
	/**
	 * Written as a positive long, unlike LFLAG2_BIT31 below, so it sets bit 30 and nothing else.
	 */
	public static final long LFLAG2_BIT30 = 1073741824L;
	/**
	 * Written as a negative long, this value is sign-extended to 0xFFFFFFFF80000000L. A test like
	 * (x & LFLAG2_BIT31) != 0 is also true when any of bits 32..63 is set, which is not the case
	 * for 1L << 31 (2147483648L).
	 */
	public static final long LFLAG2_BIT31 = -2147483648L;
	/**
	 * LFLAG3 declares bits 0 to 14.
	 */
	public static final long LFLAG3_BIT0 = 1L;
	public static final long LFLAG3_BIT1 = 2L;
	public static final long LFLAG3_BIT2 = 4L;
	public static final long LFLAG3_BIT3 = 8L;
	public static final long LFLAG3_BIT4 = 16L;
	public static final long LFLAG3_BIT5 = 32L;
	public static final long LFLAG3_BIT6 = 64L;
	public static final long LFLAG3_BIT7 = 128L;
	public static final long LFLAG3_BIT8 = 256L;
	public static final long LFLAG3_BIT9 = 512L;
	public static final long LFLAG3_BIT10 = 1024L;
	public static final long LFLAG3_BIT11 = 2048L;
	public static final long LFLAG3_BIT12 = 4096L;
	public static final long LFLAG3_BIT13 = 8192L;
	public static final long LFLAG3_BIT14 = 16384L;
	/**
	 * LFLAG4 declares bits 0 to 10.
	 */
	public static final long LFLAG4_BIT0 = 1L;
	public static final long LFLAG4_BIT1 = 2L;
	public static final long LFLAG4_BIT2 = 4L;
	public static final long LFLAG4_BIT3 = 8L;
	public static final long LFLAG4_BIT4 = 16L;
	public static final long LFLAG4_BIT5 = 32L;
	public static final long LFLAG4_BIT6 = 64L;
	public static final long LFLAG4_BIT7 = 128L;
	public static final long LFLAG4_BIT8 = 256L;
	public static final long LFLAG4_BIT9 = 512L;
	public static final long LFLAG4_BIT10 = 1024L;
	/**
	 * 8 + 16 + 32 + 64 = 120, which is bits 3 through 6.
	 */
	public static final long LFLAG4_BITS_3_TO_6 = 120L;
	/**
	 * LFLAG5 declares bits 0 to 6.
	 */
	public static final long LFLAG5_BIT0 = 1L;
	public static final long LFLAG5_BIT1 = 2L;
	public static final long LFLAG5_BIT2 = 4L;
	public static final long LFLAG5_BIT3 = 8L;
	public static final long LFLAG5_BIT4 = 16L;
	public static final long LFLAG5_BIT5 = 32L;
	public static final long LFLAG5_BIT6 = 64L;
	/**
	 * LFLAG6 declares bits 5, 6, 8, 9 and 13 only.
	 */
	public static final long LFLAG6_BIT5 = 32L;
	public static final long LFLAG6_BIT6 = 64L;
	public static final long LFLAG6_BIT8 = 256L;
	public static final long LFLAG6_BIT9 = 512L;
	public static final long LFLAG6_BIT13 = 8192L;
	/**
	 * LFLAG7 declares bits 4, 5 and 6 only.
	 */
	public static final long LFLAG7_BIT4 = 16L;
	public static final long LFLAG7_BIT5 = 32L;
	public static final long LFLAG7_BIT6 = 64L;
	/**
	 * Java bytes are signed. Bits 0 to 6 give positive values up to 64, while bit 7 as a byte
	 * would be -128.
	 */
	public static final byte BFLAG1_BIT0 = 1;
	/**
	 * With a byte variable b, the expression b | BFLAG1_BIT1 is an int and needs a (byte) cast to
	 * be stored back. b |= BFLAG1_BIT1 narrows implicitly.
	 */
	public static final byte BFLAG1_BIT1 = 2;
	public static final byte BFLAG1_BIT2 = 4;
	/**
	 * BFLAG2 declares bits 0 to 6, every bit that gives a positive byte. BFLAG1 stops at bit 2 and
	 * BFLAG3 at bit 3.
	 */
	public static final byte BFLAG2_BIT0 = 1;
	public static final byte BFLAG2_BIT1 = 2;
	public static final byte BFLAG2_BIT2 = 4;
	public static final byte BFLAG2_BIT3 = 8;
	public static final byte BFLAG2_BIT4 = 16;
	public static final byte BFLAG2_BIT5 = 32;
	public static final byte BFLAG2_BIT6 = 64;
	public static final byte BFLAG3_BIT0 = 1;
	public static final byte BFLAG3_BIT1 = 2;
	public static final byte BFLAG3_BIT2 = 4;
	public static final byte BFLAG3_BIT3 = 8;
	/**
	 * LFLAG8 declares bits 0 to 8. It is long-typed although it is declared among the byte flags.
	 */
	public static final long LFLAG8_BIT0 = 1L;
	public static final long LFLAG8_BIT1 = 2L;
	public static final long LFLAG8_BIT2 = 4L;
	public static final long LFLAG8_BIT3 = 8L;
	public static final long LFLAG8_BIT4 = 16L;
	public static final long LFLAG8_BIT5 = 32L;
	public static final long LFLAG8_BIT6 = 64L;
	public static final long LFLAG8_BIT7 = 128L;
	public static final long LFLAG8_BIT8 = 256L;
	/**
	 * FLAG6_NONE is 0, so (x & FLAG6_NONE) is always 0. Test it with == rather than with a mask.
	 */
	public static final int FLAG6_NONE = 0;
	/**
	 * Besides FLAG6_NONE, FLAG6 declares bits 0 to 2.
	 */
	public static final int FLAG6_BIT0 = 1;
	public static final int FLAG6_BIT1 = 2;
	public static final int FLAG6_BIT2 = 4;
	/**
	 * FLAG7 declares bits 21, 23 to 26 and 28 to 31 only. Bits 0 to 20, 22 and 27 have no FLAG7
	 * constant.
	 */
	public static final int FLAG7_BIT21 = 2097152;
	public static final int FLAG7_BIT23 = 8388608;
	public static final int FLAG7_BIT24 = 16777216;
	public static final int FLAG7_BIT25 = 33554432;
	public static final int FLAG7_BIT26 = 67108864;
	public static final int FLAG7_BIT28 = 268435456;
	public static final int FLAG7_BIT29 = 536870912;
	public static final int FLAG7_BIT30 = 1073741824;
	public static final int FLAG7_BIT31 = -2147483648;

	/* enumerated codes */
	public static final int CODE_1 = 1;
	/**
	 * The CODE values are plain numbers 1 to 43 and 45. They share values with PANEL_TYPE_* and
	 * the small flag bits, so getPropertyName can't tell them apart: getPropertyName(CODE_4)
	 * returns "PANEL_TYPE_COLLAPSIBLE", and getPropertyName(CODE_1) returns "*** UNKNOWN:
	 * PROP_TYPE_BYTE + -4095 ***".
	 */
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_7 = 7;
	public static final int CODE_8 = 8;
	public static final int CODE_9 = 9;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_15 = 15;
	public static final int CODE_16 = 16;
	public static final int CODE_17 = 17;
	public static final int CODE_18 = 18;
	public static final int CODE_19 = 19;
	public static final int CODE_20 = 20;
	public static final int CODE_21 = 21;
	public static final int CODE_22 = 22;
	public static final int CODE_23 = 23;
	public static final int CODE_24 = 24;
	public static final int CODE_25 = 25;
	public static final int CODE_26 = 26;
	public static final int CODE_27 = 27;
	public static final int CODE_28 = 28;
	public static final int CODE_29 = 29;
	public static final int CODE_30 = 30;
	public static final int CODE_31 = 31;
	public static final int CODE_32 = 32;
	public static final int CODE_33 = 33;
	public static final int CODE_34 = 34;
	public static final int CODE_35 = 35;
	public static final int CODE_36 = 36;
	public static final int CODE_37 = 37;
	public static final int CODE_38 = 38;
	public static final int CODE_39 = 39;
	public static final int CODE_40 = 40;
	public static final int CODE_41 = 41;
	public static final int CODE_42 = 42;
	public static final int CODE_43 = 43;
	/**
	 * CODE_44 is not declared; the sequence jumps from 43 to 45.
	 */
	public static final int CODE_45 = 45;

	/***********************************************/

	/**
	 * In debug mode, returns the indented type and name of the property followed
	 * by its details.
	 */
	@Override
	public String toString() {
		// The readable form and its indent exist only in debug mode. Otherwise Object's default
		// toString (class name and hash) is returned, so the output depends on the global setting
		// at call time.
		if (GlobalSettings.getInstance().isDebug()) {
			// The stopper returns its bare name, with no indent, type or details.
			if (propertyId == PROP_OBJ_STOPPER) {
				return "PROP_OBJ_STOPPER";
			}
			StringBuffer buffer = new StringBuffer();
			// The format is TYPE(NAME): details. For example, a PROP_TITLE property at indent
			// depth 1 with no details prints "   PROP_TYPE_STRING(PROP_TITLE): ".
			buffer.append(getTypeName(propertyId) + "(" + getPropertyName(propertyId) + "): ");
			// The text returned by a subclass override is appended unchanged, so the subclass
			// decides the format of everything after the colon.
			buffer.append(describeDetails());
			// The indent is read from the shared static depth at the moment of the call. The same
			// object therefore prints at different indents, depending on how many increaseIndent
			// calls are still open.
			return getIndent() + buffer.toString();
		}
		// Object.toString prints the class name, '@' and the hex of hashCode(). Because hashCode
		// returns the code, a plain Property holding PROP_TITLE (57344) prints with the suffix
		// Property@e000.
		return super.toString();
	}

	/**
	 * Hook for subclasses to append their value to the debug string; this base version adds
	 * nothing.
	 */
	protected String describeDetails() {
		// An empty string, rather than null, keeps the concatenation in toString from printing the
		// text null.
		return "";
	}

	/**
	 * Return the readable name of the property with the given code.
	 */
	public static final String getPropertyName(int code) {
		// Java rejects duplicate case labels, so each code value can appear only once here.
		// Constants that share a value print under the one name listed: PROP_BYTE_OFFSET_100 as
		// PROP_CHAR_MIN, PROP_STRING_OFFSET_808 as PROP_DISPLAY_TITLE, and PROP_OBJ_BASE as
		// PROP_OBJ_WRAPPER. The section comments below group cases for reading only and don't
		// affect lookup.
		switch (code) {

		// ***********************************************

		// byte properties

		case PROP_STATE_INVALID:
			// PROP_STATE_INVALID equals PROP_TYPE_BYTE (4096), so getPropertyName(PROP_TYPE_BYTE)
			// returns "PROP_STATE_INVALID". The PROP_TYPE_* bounds have no cases of their own in
			// this switch.
			return "PROP_STATE_INVALID";
		case PROP_CHECKED_AT_START:
			return "PROP_CHECKED_AT_START";
		case PROP_PASSWORD:
			return "PROP_PASSWORD";
		case PROP_CLEARNEXT:
			return "PROP_CLEARNEXT";
		case PROP_NOSCROLL:
			return "PROP_NOSCROLL";

		// A panel type value rather than a property code. Because it is listed, getPropertyName(4)
		// returns "PANEL_TYPE_COLLAPSIBLE" instead of the UNKNOWN text. No other constant with
		// value 4 can be added as a case in this switch.
		case PANEL_TYPE_COLLAPSIBLE:
			return "PANEL_TYPE_COLLAPSIBLE";

		case PROP_COMBOSTYLE:
			return "PROP_COMBOSTYLE";
		case PROP_DYNTRANS_EMULATOR:
			return "PROP_DYNTRANS_EMULATOR";

		case PROP_RESERVED_CAN_BE_USED2:
			return "PROP_RESERVED_CAN_BE_USED2";
		case PROP_RESERVED_CAN_BE_USED3:
			return "PROP_RESERVED_CAN_BE_USED3";
		case PROP_RESERVED_CAN_BE_USED4:
			return "PROP_RESERVED_CAN_BE_USED4";

		case PROP_CHART_PIE_LEGEND:
			return "PROP_CHART_PIE_LEGEND";
		case PROP_CHART_LEGEND_ALIGN:
			return "PROP_CHART_LEGEND_ALIGN";
		case PROP_CHART_LEGEND_BORDER:
			return "PROP_CHART_LEGEND_BORDER";
		case PROP_CHART_CATEG_TICK:
			return "PROP_CHART_CATEG_TICK";
		case PROP_CHART_CATEG_PLACE:
			return "PROP_CHART_CATEG_PLACE";
		case PROP_CHART_VALUE_TICK:
			return "PROP_CHART_VALUE_TICK";
		case PROP_CHART_VALUE_PLACE:
			return "PROP_CHART_VALUE_PLACE";
		case PROP_REPORT_SORT:
			return "PROP_REPORT_SORT";
		case PROP_REPORT_SELECT:
			return "PROP_REPORT_SELECT";

		case PROP_PROJ_RTSMAXSIZE:
			return "PROP_PROJ_RTSMAXSIZE";
		case PROP_PROJ_RTSMNEM:
			return "PROP_PROJ_RTSMNEM";
		case PROP_PROJ_RTSFKEY:
			return "PROP_PROJ_RTSFKEY";
		case PROP_PROJ_RTSLINE25:
			return "PROP_PROJ_RTSLINE25";
		case PROP_PROJ_RTSDBCS:
			return "PROP_PROJ_RTSDBCS";

		case PROP_ADK_SHOWID:
			return "PROP_ADK_SHOWID";
		case PROP_ADK_DRAWFRAMES:
			return "PROP_ADK_DRAWFRAMES";
		case PROP_ADK_AUTOADDPANEL:
			return "PROP_ADK_AUTOADDPANEL";
		case PROP_ADK_AUTOSAVE:
			return "PROP_ADK_AUTOSAVE";
		case PROP_ADK_AUTOWRITE:
			return "PROP_ADK_AUTOWRITE";
		case PROP_ADK_SCRMATCHSTOP:
			return "PROP_ADK_SCRMATCHSTOP";
		case PROP_ADK_SCRMATCHBINSRCH:
			return "PROP_ADK_SCRMATCHBINSRCH";
		case PROP_ADK_EXACTRECTMATCH:
			return "PROP_ADK_EXACTRECTMATCH";
		case PROP_ADK_CUACHECK:
			return "PROP_ADK_CUACHECK";
		case PROP_ADK_TEXTOVERLAP:
			return "PROP_ADK_TEXTOVERLAP";
		case PROP_ADK_FIELDOVERLAP:
			return "PROP_ADK_FIELDOVERLAP";

		case PROP_MACRO_SCOPE:
			return "PROP_MACRO_SCOPE";
		case PROP_VERIFY:
			return "PROP_VERIFY";
		case PROP_SETCLIP:
			return "PROP_SETCLIP";
		case PROP_ATTRIBUTES:
			return "PROP_ATTRIBUTES";
		case PROP__210_COMPATIBLE:
			return "PROP__210_COMPATIBLE";
		case PROP_OPTIMIZE:
			return "PROP_OPTIMIZE";
		case PROP_MSGID:
			return "PROP_MSGID";
		case PROP_DBCS_COLLECTOR_FILE:
			return "PROP_DBCS_COLLECTOR_FILE";

		case PROP_ADK_NO_TEXT_EVALUATE:
			return "PROP_ADK_NO_TEXT_EVALUATE";

		case PROP_SISO_INSERTION:
			return "PROP_SISO_INSERTION";
		case PROP_CHART_VALID:
			return "PROP_CHART_VALID";
		case PROP_SYSNAME_LOCKED:
			return "PROP_SYSNAME_LOCKED";
		case PROP_LUNAME_LOCKED:
			return "PROP_LUNAME_LOCKED";
		case PROP_GENERAL_BYTE1:
			return "PROP_GENERAL_BYTE1";
		case PROP_GENERAL_BYTE2:
			return "PROP_GENERAL_BYTE2";
		case PROP_GENERAL_BYTE3:
			return "PROP_GENERAL_BYTE3";
		case PROP_TRBL_FULLREPORT:
			return "PROP_TRBL_FULLREPORT";
		case PROP_TRBL_SAVELOG:
			return "PROP_TRBL_SAVELOG";
		case PROP_TRBL_PRINTLOG:
			return "PROP_TRBL_PRINTLOG";
		case PROP_TRBL_DUMPLOG:
			return "PROP_TRBL_DUMPLOG";
		case PROP_FILENAME_EXT:
			return "PROP_FILENAME_EXT";
		case PROP_SCREENLIST_TYPE:
			return "PROP_SCREENLIST_TYPE";
		case PROP_LBOX1_VALLIDITEM:
			return "PROP_LBOX1_VALLIDITEM";
		case PROP_LBOX2_VALLIDITEM:
			return "PROP_LBOX2_VALLIDITEM";
		case PROP_TRBL_CONNINFO:
			return "PROP_TRBL_CONNINFO";
		case PROP_UIM_EXAM_EMUL:
			return "PROP_UIM_EXAM_EMUL";
		case PROP_SB_CHECKRANGE:
			return "PROP_SB_CHECKRANGE";
		case PROP_CA_SUPPORTSAUTOSIGNON:
			return "PROP_CA_SUPPORTSAUTOSIGNON";

		case PROP_CHAR_MIN:
			return "PROP_CHAR_MIN";
		case PROP_SEPARATOR_1000:
			return "PROP_SEPARATOR_1000";
		case PROP_SEPARATOR_DECIMALS:
			return "PROP_SEPARATOR_DECIMALS";
		case PROP_FIRST_DAY_OF_WEEK:
			return "PROP_FIRST_DAY_OF_WEEK";
		case PROP_FIRST_WEEK_OF_YEAR:
			return "PROP_FIRST_WEEK_OF_YEAR";
		case PROP_CHAR_MAX:
			return "PROP_CHAR_MAX";

		case PROP_JW_EXTRAOPTS:
			return "PROP_JW_EXTRAOPTS";
		case PROP_MULTIPLEX_ID:
			return "PROP_MULTIPLEX_ID";
		case PROP_ALLOW_HOSTCURS_TO_DISFLD:
			return "PROP_ALLOW_HOSTCURS_TO_DISFLD";
		case PROP_SORT_TYPE:
			return "PROP_SORT_TYPE";
		case PROP_FORMAT_IF_FILLED:
			return "PROP_FORMAT_IF_FILLED";
		case PROP_APPLY_FIELD_FORMAT_ON_EDIT:
			return "PROP_APPLY_FIELD_FORMAT_ON_EDIT";
		case PROP_CLEAR_HOST_FIELD_ON_WHITE_VALUE:
			return "PROP_CLEAR_HOST_FIELD_ON_WHITE_VALUE";
		case PROP_CLEAR_PANEL_FIELD_ON_WHITE_VALUE:
			return "PROP_CLEAR_PANEL_FIELD_ON_WHITE_VALUE";
		case PROP_RSC_POPUP_POS:
			return "PROP_RSC_POPUP_POS";

		// font properties
		case PROP_FONT_IS_BOLD:
			return "PROP_FONT_IS_BOLD";
		case PROP_FONT_IS_ITALIC:
			return "PROP_FONT_IS_ITALIC";
		case PROP_FONT_IS_STRIKEOUT:
			return "PROP_FONT_IS_STRIKEOUT";
		case PROP_FONT_IS_UNDERLINE:
			return "PROP_FONT_IS_UNDERLINE";
		case PROP_FONT_IS_FIXED_PITCH:
			return "PROP_FONT_IS_FIXED_PITCH";
		case PROP_FONT_FAMILY:
			return "PROP_FONT_FAMILY";

		case PROP_AJAX_CENTER:
			return "PROP_AJAX_CENTER";
		case PROP_MOBILE_READONLY:
			return "PROP_MOBILE_READONLY";
		case PROP_MOBILE_VALID:
			return "PROP_MOBILE_VALID";
		case PROP_AJAX_WRAP:
			return "PROP_AJAX_WRAP";
		case PROP_TITLE_ALIGN:
			return "PROP_TITLE_ALIGN";
		case PROP_AJAX_FILTER_TYPE:
			return "PROP_AJAX_FILTER_TYPE";
		case PROP_AJAX_NODE_HAS_CHILDREN:
			return "PROP_AJAX_NODE_HAS_CHILDREN";
		case PROP_AJAX_MOVABLE_LAYOUT:
			return "PROP_AJAX_MOVABLE_LAYOUT";
		case PROP_SOURCE_TYPE:
			return "PROP_SOURCE_TYPE";
		case PROP_TILE_TYPE:
			return "PROP_TILE_TYPE";
		case PROP_DISPLAY_TYPE:
			return "PROP_DISPLAY_TYPE";
		case PROP_TREE_NODE_EXPANDED:
			return "PROP_TREE_NODE_EXPANDED";
		case PROP_NODE_IS_SELECTED:
			return "PROP_NODE_IS_SELECTED";
		case PROP_MOBILE_LAYOUT_TYPE:
			return "PROP_MOBILE_LAYOUT_TYPE";
		case PROP_SCREEN_SIDE:
			return "PROP_SCREEN_SIDE";
		case PROP_LISTITEM_USELISTACTION:
			return "PROP_LISTITEM_USELISTACTION";
		case PROP_MOBILE_INPUT_KEYBOARD_TYPE:
			return "PROP_MOBILE_INPUT_KEYBOARD_TYPE";
		case PROP_TIME_TYPE:
			return "PROP_TIME_TYPE";
		case PROP_ITEM_IS_ACTIVE:
			return "PROP_ITEM_IS_ACTIVE";
		case PROP_GRADIENT_DIRECTION:
			return "PROP_GRADIENT_DIRECTION";

		// ***********************************************
		// USHORT PROPERTIES

		// PANELS
		case PROP_FRAMECOLOR:
			// Same value as PROP_TYPE_USHORT (8192), so passing that bound prints PROP_FRAMECOLOR.
			return "PROP_FRAMECOLOR";
		case PROP_DEPTH:
			return "PROP_DEPTH";
		case PROP_COLORCONV:
			return "PROP_COLORCONV";
		case PROP_KEY_RMOUSE:
			return "PROP_KEY_RMOUSE";

		case PROP_USERWIN_TYPE:
			return "PROP_USERWIN_TYPE";

		// MENU BARS, MENU ITEMS
		case PROP_KEY_SEND:
			return "PROP_KEY_SEND";
		case PROP_KEY_SHORTCUT:
			return "PROP_KEY_SHORTCUT";

		case PROP_SUBMENUS:
			return "PROP_SUBMENUS";

		case PROP_ICONTYPE:
			return "PROP_ICONTYPE";

		case PROP_COLUMN_CX:
			return "PROP_COLUMN_CX";
		case PROP_COLUMN_CX_CHARS:
			return "PROP_COLUMN_CX_CHARS";

		case PROP_HEADER_CX_CHARS:
			return "PROP_HEADER_CX_CHARS";

		// GENERAL
		case PROP_KEY_PAGEUP:
			return "PROP_KEY_PAGEUP";
		case PROP_KEY_PAGEDOWN:
			return "PROP_KEY_PAGEDOWN";

		case PROP_LISTWIDTH:
			return "PROP_LISTWIDTH";

		case PROP_TAB_CY:
			return "PROP_TAB_CY";

		case PROP_HEADER_CY:
			return "PROP_HEADER_CY";
		case PROP_HEADER_ROW1_CY:
			return "PROP_HEADER_ROW1_CY";

		case PROP_DIVIDER_COLUMNS:
			return "PROP_DIVIDER_COLUMNS";
		case PROP_DIVIDER_HEADER:
			return "PROP_DIVIDER_HEADER";
		case PROP_DIVIDER_HEADER_LIST:
			return "PROP_DIVIDER_HEADER_LIST";
		case PROP_DIVIDER_LINES:
			return "PROP_DIVIDER_LINES";

		case PROP_TABSIZE:
			return "PROP_TABSIZE";
		case PROP_RESERVED_CAN_BE_USED5:
			return "PROP_RESERVED_CAN_BE_USED5";

		case PROP_CHART_TYPE:
			return "PROP_CHART_TYPE";
		case PROP_CHART_BASEWIDTH:
			return "PROP_CHART_BASEWIDTH";
		case PROP_CHART_ANGLE:
			return "PROP_CHART_ANGLE";
		case PROP_CHART_CATEG_MARK_INT:
			return "PROP_CHART_CATEG_MARK_INT";
		case PROP_CHART_CATEG_INT:
			return "PROP_CHART_CATEG_INT";
		case PROP_CHART_CATEG_CROSS:
			return "PROP_CHART_CATEG_CROSS";

		case PROP_PANEL_TYPE:
			return "PROP_PANEL_TYPE";
		case PROP_PANEL_DIV_HORZ:
			return "PROP_PANEL_DIV_HORZ";
		case PROP_PANEL_DIV_VERT:
			return "PROP_PANEL_DIV_VERT";

		case PROP_ICON_ID:
			return "PROP_ICON_ID";

		case PROP_REPORT_MARGIN_BOTTOM:
			return "PROP_REPORT_MARGIN_BOTTOM";
		case PROP_REPORT_MARGIN_LEFT:
			return "PROP_REPORT_MARGIN_LEFT";
		case PROP_REPORT_MARGIN_RIGHT:
			return "PROP_REPORT_MARGIN_RIGHT";
		case PROP_REPORT_MARGIN_TOP:
			return "PROP_REPORT_MARGIN_TOP";

		case PROP_ADK_HORIZGRIDSTEP:
			return "PROP_ADK_HORIZGRIDSTEP";
		case PROP_ADK_VERTGRIDSTEP:
			return "PROP_ADK_VERTGRIDSTEP";
		case PROP_ADK_HORIZMARGIN:
			return "PROP_ADK_HORIZMARGIN";
		case PROP_ADK_VERTMARGIN:
			return "PROP_ADK_VERTMARGIN";
		case PROP_ADK_HORIZFIELDSPACE:
			return "PROP_ADK_HORIZFIELDSPACE";
		case PROP_ADK_VERTFIELDSPACE:
			return "PROP_ADK_VERTFIELDSPACE";
		case PROP_ADK_HORIZPBSPACE:
			return "PROP_ADK_HORIZPBSPACE";
		case PROP_ADK_VERTPBSPACE:
			return "PROP_ADK_VERTPBSPACE";
		case PROP_CONTROL_ID:
			return "PROP_CONTROL_ID";
		case PROP_REPORT_GRAPH_COL:
			return "PROP_REPORT_GRAPH_COL";
		case PROP_REPORT_GRAPH_ROW:
			return "PROP_REPORT_GRAPH_ROW";
		case PROP_CHART_COLSUB:
			return "PROP_CHART_COLSUB";
		case PROP_CHART_BARSUB:
			return "PROP_CHART_BARSUB";
		case PROP_CHART_LINESUB:
			return "PROP_CHART_LINESUB";
		case PROP_CHART_AREASUB:
			return "PROP_CHART_AREASUB";
		case PROP_CHART_PIESUB:
			return "PROP_CHART_PIESUB";
		case PROP_CHART_3DBARSUB:
			return "PROP_CHART_3DBARSUB";
		case PROP_PROPERTYLIST_ID:
			return "PROP_PROPERTYLIST_ID";
		case PROP_TOP_ROW:
			return "PROP_TOP_ROW";
		case PROP_BOTTOM_ROW:
			return "PROP_BOTTOM_ROW";
		case PROP_LEFT_COLUMN:
			return "PROP_LEFT_COLUMN";
		case PROP_RIGHT_COLUMN:
			return "PROP_RIGHT_COLUMN";
		case PROP_MENU_ID:
			return "PROP_MENU_ID";
		case PROP_EDIT_LEN:
			return "PROP_EDIT_LEN";
		case PROP_USHORT_CAN_BE_REUSED_3:
			return "PROP_USHORT_CAN_BE_REUSED_3";
		case PROP_USHORT_CAN_BE_REUSED_4:
			return "PROP_USHORT_CAN_BE_REUSED_4";
		case PROP_USHORT_CAN_BE_REUSED_5:
			return "PROP_USHORT_CAN_BE_REUSED_5";
		case PROP_COLOR_RIGHTWALL:
			return "PROP_COLOR_RIGHTWALL";
		case PROP_COLOR_LEFTWALL:
			return "PROP_COLOR_LEFTWALL";
		case PROP_COLOR_FLOOR:
			return "PROP_COLOR_FLOOR";
		case PROP_CHART_GROUPSPACE:
			return "PROP_CHART_GROUPSPACE";

		case PROP_UIM_TOPMARGIN:
			return "PROP_UIM_TOPMARGIN";
		case PROP_UIM_EMPTYSPACING:
			return "PROP_UIM_EMPTYSPACING";
		case PROP_UIM_LINESFROMBOTTOM:
			return "PROP_UIM_LINESFROMBOTTOM";
		case PROP_UIM_SPLITNEWPOSITION:
			return "PROP_UIM_SPLITNEWPOSITION";
		case PROP_UIM_CANCELKEY:
			return "PROP_UIM_CANCELKEY";

		case PROP_TRBL_TECH:
			return "PROP_TRBL_TECH";

		case PROP_GENERAL_USHORT1:
			return "PROP_GENERAL_USHORT1";
		case PROP_GENERAL_USHORT2:
			return "PROP_GENERAL_USHORT2";
		case PROP_GENERAL_USHORT3:
			return "PROP_GENERAL_USHORT3";
		case PROP_GENERAL_USHORT4:
			return "PROP_GENERAL_USHORT4";
		case PROP_GENERAL_USHORT5:
			return "PROP_GENERAL_USHORT5";
		case PROP_GENERAL_USHORT6:
			return "PROP_GENERAL_USHORT6";
		case PROP_GENERAL_USHORT7:
			return "PROP_GENERAL_USHORT7";

		case PROP_LBOX_LINE_SELECTED:
			return "PROP_LBOX_LINE_SELECTED";

		case PROP_UIM_SELECTIONCOLUMN:
			return "PROP_UIM_SELECTIONCOLUMN";

		case PROP_CA_DEVICENSEQ:
			return "PROP_CA_DEVICENSEQ";
		case PROP_CA_TCPIPTELNETPORT:
			return "PROP_CA_TCPIPTELNETPORT";
		case PROP_CA_SHOWALLKEYS:
			return "PROP_CA_SHOWALLKEYS";

		case PROP_UDI_OPEN:
			return "PROP_UDI_OPEN";
		case PROP_JWALK_ID:
			return "PROP_JWALK_ID";
		case PROP_HOST_SIZE:
			return "PROP_HOST_SIZE";
		case PROP_UDI_COPY:
			return "PROP_UDI_COPY";
		case PROP_UDI_DELETE:
			return "PROP_UDI_DELETE";
		case PROP_UDI_RENAME:
			return "PROP_UDI_RENAME";
		case PROP_UDI_IMPORT:
			return "PROP_UDI_IMPORT";
		case PROP_UDI_EXECUTE:
			return "PROP_UDI_EXECUTE";
		case PROP_UDI_PRINT:
			return "PROP_UDI_PRINT";
		case PROP_UDI_OBJECTTYPE:
			return "PROP_UDI_OBJECTTYPE";
		case PROP_UDI_FILTER:
			return "PROP_UDI_FILTER";
		case PROP_OBJECT_TYPE:
			return "PROP_OBJECT_TYPE";

		case PROP_GENERAL_USHORT8:
			return "PROP_GENERAL_USHORT8";
		case PROP_GENERAL_USHORT9:
			return "PROP_GENERAL_USHORT9";
		case PROP_GENERAL_USHORT10:
			return "PROP_GENERAL_USHORT10";
		case PROP_GENERAL_USHORT11:
			return "PROP_GENERAL_USHORT11";

		case PROP_UDI_ADVOPTIONS:
			return "PROP_UDI_ADVOPTIONS";
		case PROP_UDI_SELECTONLY:
			return "PROP_UDI_SELECTONLY";
		case PROP_PANEL_DEF_HEIGHT:
			return "PROP_PANEL_DEF_HEIGHT";
		case PROP_PANEL_DEF_WIDTH:
			return "PROP_PANEL_DEF_WIDTH";
		case PROP_FR_DOMAIN:
			return "PROP_FR_DOMAIN";
		case PROP_UDI_SELECTEDADV:
			return "PROP_UDI_SELECTEDADV";
		case PROP_UDI_SELECTALL:
			return "PROP_UDI_SELECTALL";
		case PROP_PROJ_NUMPANELS:
			return "PROP_PROJ_NUMPANELS";
		case PROP_PROJ_NUMOBJS:
			return "PROP_PROJ_NUMOBJS";
		case PROP_CODEPAGE:
			return "PROP_CODEPAGE";
		case PROP_SCREEN_ACTION:
			return "PROP_SCREEN_ACTION";
		case PROP_PANEL_ACTION:
			return "PROP_PANEL_ACTION";
		case PROP_PICDIFF:
			return "PROP_PICDIFF";
		case PROP_UDI_SELECTALL2:
			return "PROP_UDI_SELECTALL2";
		case PROP_POSX:
			return "PROP_POSX";
		case PROP_LBOX_POS_RESTORE:
			return "PROP_LBOX_POS_RESTORE";
		case PROP_UDI_PRESELECTVAL:
			return "PROP_UDI_PRESELECTVAL";
		case PROP_POSY:
			return "PROP_POSY";
		case PROP_SIZEX:
			return "PROP_SIZEX";
		case PROP_SIZEY:
			return "PROP_SIZEY";
		case PROP_UDI_PROMPT:
			return "PROP_UDI_PROMPT";
		case PROP_UDI_LBOX_MULTISEL:
			return "PROP_UDI_LBOX_MULTISEL";

		case PROP_COLUMN_IDENTIF:
			return "PROP_COLUMN_IDENTIF";
		case PROP_TRACK_NEXTID:
			return "PROP_TRACK_NEXTID";
		case PROP_TRACK_NEXTCOL:
			return "PROP_TRACK_NEXTCOL";
		case PROP_UDI_HIDE_SELALL:
			return "PROP_UDI_HIDE_SELALL";
		case PROP_TRACK_NEXTVAL:
			return "PROP_TRACK_NEXTVAL";
		case PROP_SERVER_CLIENT_LOCKING:
			return "PROP_SERVER_CLIENT_LOCKING";
		case PROP_TOOLOWNER:
			return "PROP_TOOLOWNER";
		case PROP_TABERASE_LEFT:
			return "PROP_TABERASE_LEFT";
		case PROP_TABERASE_RIGHT:
			return "PROP_TABERASE_RIGHT";
		case PROP_CLIENT_ALIVE_CHECK_TIME:
			return "PROP_CLIENT_ALIVE_CHECK_TIME";
		case PROP_EMUL_FONT_SIZE:
			return "PROP_EMUL_FONT_SIZE";
		case PROP_DIRECT_HOSTFIELD_UPDATE:
			return "PROP_DIRECT_HOSTFIELD_UPDATE";
		case PROP_HOSTFIELD_QTY:
			return "PROP_HOSTFIELD_QTY";
		case PROP_JWALK_INITIAL_FOCUS_ID:
			return "PROP_JWALK_INITIAL_FOCUS_ID";
		case PROP_FIXED_WRAP:
			return "PROP_FIXED_WRAP";
		case PROP_CONTENT_NOT_CHANGED:
			return "PROP_CONTENT_NOT_CHANGED";
		case PROP_COL_NUMBER_OF_THIS_COMPONENT:
			return "PROP_COL_NUMBER_OF_THIS_COMPONENT";
		case PROP_COMPONENT_FLD_NR_OF_THIS_COL:
			return "PROP_COMPONENT_FLD_NR_OF_THIS_COL";
		case PROP_LB_ROW_MARGIN:
			return "PROP_LB_ROW_MARGIN";
		case PROP_LBOX_LINES_PER_PAGE:
			return "PROP_LBOX_LINES_PER_PAGE";
		case PROP_OBJECT_ACTION:
			return "PROP_OBJECT_ACTION";
		case PROP_BUTTON_LAYOUT:
			return "PROP_BUTTON_LAYOUT";
		case PROP_NOTEBOOK_INITIAL_ACTIVE_PAGE:
			return "PROP_NOTEBOOK_INITIAL_ACTIVE_PAGE";
		case PROP_TAB_WIDTH:
			return "PROP_TAB_WIDTH";
		case PROP_FONT_HEIGHT:
			return "PROP_FONT_HEIGHT";
		case PROP_FONT_SEQUENCE:
			return "PROP_FONT_SEQUENCE";
		case PROP_FONT_LEGACY_JAVA_FONT:
			return "PROP_FONT_LEGACY_JAVA_FONT";
		case PROP_FONT_POINT_SIZE:
			return "PROP_FONT_POINT_SIZE";
		case PROP_MOBILE_ELEMENT_PARENT_ID:
			return "PROP_MOBILE_ELEMENT_PARENT_ID";

		case PROP_AJAX_ALIGN_X:
			return "PROP_AJAX_ALIGN_X";
		case PROP_AJAX_ALIGN_Y:
			return "PROP_AJAX_ALIGN_Y";
		case PROP_AJAX_SHOW:
			return "PROP_AJAX_SHOW";
		case PROP_AJAX_ICON_POSITION:
			return "PROP_AJAX_ICON_POSITION";
		case PROP_AJAX_DECORATOR_BORDER_TYPE:
			return "PROP_AJAX_DECORATOR_BORDER_TYPE";
		case PROP_AJAX_DECORATOR_TYPE:
			return "PROP_AJAX_DECORATOR_TYPE";
		case PROP_AJAX_DECORATOR_SEQUENCE:
			return "PROP_AJAX_DECORATOR_SEQUENCE";
		case PROP_HOVERMENUS:
			return "PROP_HOVERMENUS";
		case PROP_AJAX_ITEM_COLORCONV:
			return "PROP_AJAX_ITEM_COLORCONV";
		case PROP_AJAX_FILTER_FIELD_POSITION:
			return "PROP_AJAX_FILTER_FIELD_POSITION";
		case PROP_AJAX_FORMAT_TYPE:
			return "PROP_AJAX_FORMAT_TYPE";
		case PROP_AJAX_LAYOUT_TYPE:
			return "PROP_AJAX_LAYOUT_TYPE";
		case PROP_AJAX_LAYOUT_EDGE:
			return "PROP_AJAX_LAYOUT_EDGE";
		case PROP_AJAX_LAYOUT_ROW:
			return "PROP_AJAX_LAYOUT_ROW";
		case PROP_AJAX_LAYOUT_COLUMN:
			return "PROP_AJAX_LAYOUT_COLUMN";
		case PROP_AJAX_LAYOUT_ROW_SPAN:
			return "PROP_AJAX_LAYOUT_ROW_SPAN";
		case PROP_AJAX_LAYOUT_COLUMN_SPAN:
			return "PROP_AJAX_LAYOUT_COLUMN_SPAN";
		case PROP_AJAX_LAYOUT_FLEX:
			return "PROP_AJAX_LAYOUT_FLEX";
		case PROP_PANE_WIDTH:
			return "PROP_PANE_WIDTH";
		case PROP_LINE_NUMBER:
			return "PROP_LINE_NUMBER";

		// ***********************************************

		// ULONG properties

		case PROP_OPTS1:
			// Same value as PROP_TYPE_ULONG (16384), so the bound prints as PROP_OPTS1.
			return "PROP_OPTS1";
		case PROP_OPTS2:
			return "PROP_OPTS2";
		case PROP_OPTS_MESSAGE:
			return "PROP_OPTS_MESSAGE";
		case PROP_OPTS_LISTCOL:
			return "PROP_OPTS_LISTCOL";
		case PROP_OPTS_LISTBOX:
			return "PROP_OPTS_LISTBOX";
		case PROP_OPTS_GRAPH:
			return "PROP_OPTS_GRAPH";
		case PROP_OPTS_PANEL:
			return "PROP_OPTS_PANEL";
		case PROP_OPTS_FIELD:
			return "PROP_OPTS_FIELD";
		case PROP_OPTS_REPORT:
			return "PROP_OPTS_REPORT";
		case PROP_OPTS_DYNAMIC:
			return "PROP_OPTS_DYNAMIC";
		case PROP_OPTS_TOOLBAR_FIELD:
			return "PROP_OPTS_TOOLBAR_FIELD";
		case PROP_OPTS_TOOLBAR_PROPERTY:
			return "PROP_OPTS_TOOLBAR_PROPERTY";
		case PROP_OPTS_TOOLBAR_EDIT:
			return "PROP_OPTS_TOOLBAR_EDIT";
		case PROP_OPTS_TOOLBAR_TERMINAL:
			return "PROP_OPTS_TOOLBAR_TERMINAL";
		case PROP_OPTS_TOOLBAR_CUSTOM:
			return "PROP_OPTS_TOOLBAR_CUSTOM";
		case PROP_OPTS_OVE:
			return "PROP_OPTS_OVE";
		case PROP_OPTS_DYNAMIC2:
			return "PROP_OPTS_DYNAMIC2";
		case PROP_OPTS_DISABLEFIELDS1:
			return "PROP_OPTS_DISABLEFIELDS1";
		case PROP_OPTS_DISABLEFIELDS2:
			return "PROP_OPTS_DISABLEFIELDS2";
		case PROP_OPTS_HOSTFIELD:
			return "PROP_OPTS_HOSTFIELD";
		case PROP_GENERAL_ULONG1:
			return "PROP_GENERAL_ULONG1";
		case PROP_OPTS3:
			return "PROP_OPTS3";
		case PROP_JAVA_CLIENT_OPTS:
			return "PROP_JAVA_CLIENT_OPTS";

		case PROP_SAY_OPT:
			return "PROP_SAY_OPT";
		case PROP_OPTS4:
			return "PROP_OPTS4";

		case PROP_AJAX_OPTS_COMMON:
			return "PROP_AJAX_OPTS_COMMON";
		case PROP_MOBILE_OPTS1:
			return "PROP_MOBILE_OPTS1";
		case PROP_AJAX_OPTS_GRID:
			return "PROP_AJAX_OPTS_GRID";

		case PROP_BITSERIES_MAX:
			return "PROP_BITSERIES_MAX";
		case PROP_RANGE_MIN:
			return "PROP_RANGE_MIN";
		case PROP_RANGE_MAX:
			return "PROP_RANGE_MAX";
		case PROP_RANGE_STEP:
			return "PROP_RANGE_STEP";

		case PROP_WINPROC:
			return "PROP_WINPROC";

		case PROP_PICTURE_CURRENT:
			return "PROP_PICTURE_CURRENT";

		// Scrolling
		case PROP_WORKRANGE_MIN:
			return "PROP_WORKRANGE_MIN";
		case PROP_WORKRANGE_MAX:
			return "PROP_WORKRANGE_MAX";

		case PROP_ATTRIB_ID:
			return "PROP_ATTRIB_ID";
		case PROP_FILTER_ID:
			return "PROP_FILTER_ID";
		case PROP_FLTR_PATTLIST:
			return "PROP_FLTR_PATTLIST";
		case PROP_GENERAL_ULONG2:
			return "PROP_GENERAL_ULONG2";
		case PROP_GENERAL_ULONG3:
			return "PROP_GENERAL_ULONG3";
		case PROP_ACTIONID:
			return "PROP_ACTIONID";

		case PROP_RGB_COLOR:
			return "PROP_RGB_COLOR";
		case PROP_GENERAL_ULONG4:
			return "PROP_GENERAL_ULONG4";
		case PROP_GENERAL_ULONG5:
			return "PROP_GENERAL_ULONG5";

		case PROP_IN_GROUP_FIELD_NO:
			return "PROP_IN_GROUP_FIELD_NO";
		case PROP_IN_SUBWIN_FIELD_NO:
			return "PROP_IN_SUBWIN_FIELD_NO";
		case PROP_OIS_JOINT_EVENT_FILTER:
			return "PROP_OIS_JOINT_EVENT_FILTER";
		case PROP_AJAX_GAP:
			return "PROP_AJAX_GAP";
		case PROP_AJAX_MARGIN_BOTTOM:
			return "PROP_AJAX_MARGIN_BOTTOM";
		case PROP_AJAX_MARGIN_LEFT:
			return "PROP_AJAX_MARGIN_LEFT";
		case PROP_AJAX_MARGIN_RIGHT:
			return "PROP_AJAX_MARGIN_RIGHT";
		case PROP_AJAX_MARGIN_TOP:
			return "PROP_AJAX_MARGIN_TOP";
		case PROP_AJAX_MAX_HEIGHT:
			return "PROP_AJAX_MAX_HEIGHT";
		case PROP_AJAX_MAX_WIDTH:
			return "PROP_AJAX_MAX_WIDTH";
		case PROP_AJAX_MIN_HEIGHT:
			return "PROP_AJAX_MIN_HEIGHT";
		case PROP_AJAX_MIN_WIDTH:
			return "PROP_AJAX_MIN_WIDTH";
		case PROP_AJAX_PADDING_BOTTOM:
			return "PROP_AJAX_PADDING_BOTTOM";
		case PROP_AJAX_PADDING_LEFT:
			return "PROP_AJAX_PADDING_LEFT";
		case PROP_AJAX_PADDING_RIGHT:
			return "PROP_AJAX_PADDING_RIGHT";
		case PROP_AJAX_PADDING_TOP:
			return "PROP_AJAX_PADDING_TOP";
		case PROP_AJAX_DECORATOR_TOP:
			return "PROP_AJAX_DECORATOR_TOP";
		case PROP_AJAX_DECORATOR_LEFT:
			return "PROP_AJAX_DECORATOR_LEFT";
		case PROP_AJAX_DECORATOR_BOTTOM:
			return "PROP_AJAX_DECORATOR_BOTTOM";
		case PROP_AJAX_DECORATOR_RIGHT:
			return "PROP_AJAX_DECORATOR_RIGHT";
		case PROP_AJAX_FILTER_FIELD_LENGTH:
			return "PROP_AJAX_FILTER_FIELD_LENGTH";
		case PROP_MOBILE_MAX_LENGTH:
			return "PROP_MOBILE_MAX_LENGTH";
		case PROP_MOBILE_FLEX:
			return "PROP_MOBILE_FLEX";
		case PROP_VALUE:
			return "PROP_VALUE";
		case PROP_TARGET_WIDTH:
			return "PROP_TARGET_WIDTH";
		case PROP_TARGET_HEIGHT:
			return "PROP_TARGET_HEIGHT";
		case PROP_MAX_HEIGHT:
			return "PROP_MAX_HEIGHT";
		// PROP_LENGTHTYPE (20480) is listed among the ULONG names, but getTypeName puts it in the
		// LENGTHTYPE range.
		case PROP_LENGTHTYPE:
			return "PROP_LENGTHTYPE";

		// ***********************************************

		// font colors

		case PROP_FONTCOLOR:
			// Same value as PROP_TYPE_FONTCOLOR (24576), so the bound prints as PROP_FONTCOLOR.
			return "PROP_FONTCOLOR";
		case PROP_FONTCOLOR_HEADER:
			return "PROP_FONTCOLOR_HEADER";
		case PROP_FONTCOLOR_LEGEND:
			return "PROP_FONTCOLOR_LEGEND";
		case PROP_FONTCOLOR_HEADING:
			return "PROP_FONTCOLOR_HEADING";
		case PROP_FONTCOLOR_VALUE_AXIS:
			return "PROP_FONTCOLOR_VALUE_AXIS";
		case PROP_FONTCOLOR_CATEG_AXIS:
			return "PROP_FONTCOLOR_CATEG_AXIS";
		case PROP_FONTCOLOR_CATEG_DATA:
			return "PROP_FONTCOLOR_CATEG_DATA";
		case PROP_FONTCOLOR_VALUE_DATA:
			return "PROP_FONTCOLOR_VALUE_DATA";
		case PROP_FONTCOLOR_LEGEND_TITLE:
			return "PROP_FONTCOLOR_LEGEND_TITLE";
		case PROP_FONTCOLOR_NOT_USED_0009:
			return "PROP_FONTCOLOR_NOT_USED_0009";
		case PROP_FONTCOLOR_NOT_USED_0010:
			return "PROP_FONTCOLOR_NOT_USED_0010";
		case PROP_FONTCOLOR_TAB_SELECT:
			return "PROP_FONTCOLOR_TAB_SELECT";
		case PROP_FONTCOLOR_TAB_UNSELECT:
			return "PROP_FONTCOLOR_TAB_UNSELECT";
		case PROP_FONTCOLOR_TABSPACE:
			return "PROP_FONTCOLOR_TABSPACE";
		case PROP_FONTCOLOR_FOCUS:
			return "PROP_FONTCOLOR_FOCUS";
		case PROP_FONTCOLOR_BORDER:
			return "PROP_FONTCOLOR_BORDER";
		case PROP_FONTCOLOR_MOUSEOVER:
			return "PROP_FONTCOLOR_MOUSEOVER";
		case PROP_FONTCOLOR_LISTBOX_ALTER:
			return "PROP_FONTCOLOR_LISTBOX_ALTER";
		case PROP_USER_FONTCOLOR:
			return "PROP_USER_FONTCOLOR";
		case PROP_USER_FONTCOLOR_HEADER:
			return "PROP_USER_FONTCOLOR_HEADER";
		case PROP_FONTCOLOR_SECONDARY:
			return "PROP_FONTCOLOR_SECONDARY";
		case PROP_FONTCOLOR_LIST_DIVIDER:
			return "PROP_FONTCOLOR_LIST_DIVIDER";
		case PROP_FONTCOLOR_DISABLED:
			return "PROP_FONTCOLOR_DISABLED";
		case PROP_FONTCOLOR_DISABLED_EDIT:
			return "PROP_FONTCOLOR_DISABLED_EDIT";
		case PROP_FONTCOLOR_AJAX_ITEM:
			return "PROP_FONTCOLOR_AJAX_ITEM";
		case PROP_FONTCOLOR_AJAX_FILTER_FIELD:
			return "PROP_FONTCOLOR_AJAX_FILTER_FIELD";
		case PROP_FONTCOLOR_GRADIENT_START:
			return "PROP_FONTCOLOR_GRADIENT_START";
		case PROP_FONTCOLOR_GRADIENT_END:
			return "PROP_FONTCOLOR_GRADIENT_END";
		case PROP_FONTCOLOR_SELECTED:
			return "PROP_FONTCOLOR_SELECTED";

		// ***********************************************

		// floating point values
		case PROP_CHART_MIN:
			// Same value as PROP_TYPE_DOUBLE (32768), so the bound prints as PROP_CHART_MIN.
			return "PROP_CHART_MIN";
		case PROP_CHART_MAX:
			return "PROP_CHART_MAX";
		case PROP_CHART_STEP:
			return "PROP_CHART_STEP";
		case PROP_CHART_CROSS:
			return "PROP_CHART_CROSS";
		case PROP_AJAX_MAX_LIST_HEIGHT:
			return "PROP_AJAX_MAX_LIST_HEIGHT";
		case PROP_AJAX_OPACITY:
			return "PROP_AJAX_OPACITY";
		case PROP_AJAX_ITEM_OPACITY:
			return "PROP_AJAX_ITEM_OPACITY";

		// ***********************************************
		// position and size
		case PROP_POSSIZE:
			// Same value as PROP_TYPE_POSSIZE (33024).
			return "PROP_POSSIZE";

		// Miscellaneous
		case PROP_PANELPLACE:
			return "PROP_PANELPLACE";
		case PROP_POSSIZE_UNMAPPED:
			return "PROP_POSSIZE_UNMAPPED";

		// ***********************************************
		// font color RGB values
		case PROP_FONTRGBCOLOR:
			// Same value as PROP_TYPE_FONTRGBCOLOR (33280).
			return "PROP_FONTRGBCOLOR";
		case PROP_FONTRGBCOLOR_HEADER:
			return "PROP_FONTRGBCOLOR_HEADER";
		case PROP_FONTRGBCOLOR_TAB_SELECT:
			return "PROP_FONTRGBCOLOR_TAB_SELECT";
		case PROP_FONTRGBCOLOR_TAB_UNSELECT:
			return "PROP_FONTRGBCOLOR_TAB_UNSELECT";
		case PROP_FONTRGBCOLOR_TABSPACE:
			return "PROP_FONTRGBCOLOR_TABSPACE";
		case PROP_FONTRGBCOLOR_FOCUS:
			return "PROP_FONTRGBCOLOR_FOCUS";
		case PROP_FONTRGBCOLOR_BORDER:
			return "PROP_FONTRGBCOLOR_BORDER";
		case PROP_FONTRGBCOLOR_BORDER_FOCUS:
			return "PROP_FONTRGBCOLOR_BORDER_FOCUS";
		case PROP_FONTRGBCOLOR_MOUSEOVER:
			return "PROP_FONTRGBCOLOR_MOUSEOVER";
		case PROP_FONTRGBCOLOR_LISTBOX_ALTER:
			return "PROP_FONTRGBCOLOR_LISTBOX_ALTER";
		case PROP_FONTRGBCOLOR_SECONDARY:
			return "PROP_FONTRGBCOLOR_SECONDARY";
		case PROP_FONTRGBCOLOR_LISTBOX_DIVIDERS:
			return "PROP_FONTRGBCOLOR_LISTBOX_DIVIDERS";
		case PROP_FONTRGBCOLOR_DISABLED:
			return "PROP_FONTRGBCOLOR_DISABLED";
		case PROP_FONTRGBCOLOR_DISABLED_EDIT:
			return "PROP_FONTRGBCOLOR_DISABLED_EDIT";
		case PROP_FONTRGBCOLOR_ITEM:
			return "PROP_FONTRGBCOLOR_ITEM";
		case PROP_FONTRGBCOLOR_LEGEND:
			return "PROP_FONTRGBCOLOR_LEGEND";
		case PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_TOP:
			return "PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_TOP";
		case PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_LEFT:
			return "PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_LEFT";
		case PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_BOTTOM:
			return "PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_BOTTOM";
		case PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_RIGHT:
			return "PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_RIGHT";
		case PROP_FONTRGBCOLOR_GRADIENT_START:
			return "PROP_FONTRGBCOLOR_GRADIENT_START";
		case PROP_FONTRGBCOLOR_GRADIENT_END:
			return "PROP_FONTRGBCOLOR_GRADIENT_END";
		case PROP_FONTRGBCOLOR_SELECTED:
			return "PROP_FONTRGBCOLOR_SELECTED";

		// ***********************************************
		// STRING & STRINGLIST PROPERTIES

		case PROP_TITLE:
			// Same value as PROP_TYPE_STRING (57344), so the string bound prints as PROP_TITLE.
			return "PROP_TITLE";
		case PROP_ID:
			return "PROP_ID";
		case PROP_HOSTFLD_NAME:
			return "PROP_HOSTFLD_NAME";
		case PROP_OBJECT_NAME:
			return "PROP_OBJECT_NAME";
		case PROP_VALUE_SELECTED:
			return "PROP_VALUE_SELECTED";
		case PROP_VALUE_UNSELECTED:
			return "PROP_VALUE_UNSELECTED";

		case PROP_ID_DOUBLECLICK:
			return "PROP_ID_DOUBLECLICK";
		case PROP_ID_MASTER:
			return "PROP_ID_MASTER";
		case PROP_MODULE:
			return "PROP_MODULE";
		case PROP_PROCEDURE:
			return "PROP_PROCEDURE";
		case PROP_PANEL_NEXT:
			return "PROP_PANEL_NEXT";
		case PROP_LIST_NAME:
			return "PROP_LIST_NAME";

		case PROP_STRING_SEND:
			return "PROP_STRING_SEND";
		case PROP_ID_PAGEDOWN:
			return "PROP_ID_PAGEDOWN";
		case PROP_ID_PAGEUP:
			return "PROP_ID_PAGEUP";

		case PROP_VALUE_FLD_NAME:
			return "PROP_VALUE_FLD_NAME";
		case PROP_ENABLE_FLD_NAME:
			return "PROP_ENABLE_FLD_NAME";
		case PROP_ITEM_FLD_NAME:
			return "PROP_ITEM_FLD_NAME";
		case PROP_TITLE_VALUE_AXIS:
			return "PROP_TITLE_VALUE_AXIS";
		case PROP_TITLE_CATEGORY_AXIS:
			return "PROP_TITLE_CATEGORY_AXIS";
		case PROP_CATEG_FLD_NAME:
			return "PROP_CATEG_FLD_NAME";
		case PROP_CATEG_DATA:
			return "PROP_CATEG_DATA";

		// names
		case PROP_SCREEN_NAME:
			return "PROP_SCREEN_NAME";
		case PROP_ICON_DLL_NAME:
			return "PROP_ICON_DLL_NAME";
		case PROP_HELPTEXT:
			return "PROP_HELPTEXT";
		case PROP_RMOUSE_MENU_NAME:
			return "PROP_RMOUSE_MENU_NAME";

		case PROP_REPORT_RANGE:
			return "PROP_REPORT_RANGE";
		case PROP_REPORT_TITLE:
			return "PROP_REPORT_TITLE";

		case PROP_SUBST_1:
			return "PROP_SUBST_1";
		case PROP_SUBST_2:
			return "PROP_SUBST_2";
		case PROP_TEMPLATE:
			return "PROP_TEMPLATE";

		case PROP_COMPANY:
			return "PROP_COMPANY";
		case PROP_CODE:
			return "PROP_CODE";
		case PROP_SERIALNO:
			return "PROP_SERIALNO";
		case PROP_LICENSES:
			return "PROP_LICENSES";
		case PROP_AUTHCODE:
			return "PROP_AUTHCODE";

		case PROP_INCLUDE:
			return "PROP_INCLUDE";

		case PROP_SCRIPT:
			return "PROP_SCRIPT";

		// Project properties
		case PROP_PROJ_NAME:
			return "PROP_PROJ_NAME";
		case PROP_PROJ_PATH_TEMPLATE:
			return "PROP_PROJ_PATH_TEMPLATE";
		case PROP_PROJ_TITLE:
			return "PROP_PROJ_TITLE";
		case PROP_PROJ_ICON:
			return "PROP_PROJ_ICON";
		case PROP_PROJ_PATH_PROJECT:
			return "PROP_PROJ_PATH_PROJECT";

		case PROP_PROJ_AWEFILENAME:
			return "PROP_PROJ_AWEFILENAME";
		case PROP_PROJ_AWAFILENAME:
			return "PROP_PROJ_AWAFILENAME";
		case PROP_PROJ_AWPFILENAME:
			return "PROP_PROJ_AWPFILENAME";
		case PROP_PROJ_AWMFILENAME:
			return "PROP_PROJ_AWMFILENAME";
		case PROP_PROJ_AWXFILENAME:
			return "PROP_PROJ_AWXFILENAME";

		case PROP_HELP_ID:
			return "PROP_HELP_ID";
		case PROP_PROJ_RTSPROC:
			return "PROP_PROJ_RTSPROC";
		case PROP_PROJ_RTSCLOSE:
			return "PROP_PROJ_RTSCLOSE";
		case PROP_PROJ_RTSWINHELP:
			return "PROP_PROJ_RTSWINHELP";
		case PROP_PROJ_RTSCLRSCHEME:
			return "PROP_PROJ_RTSCLRSCHEME";

		// System procedures
		case PROP_GPROC_NAME:
			return "PROP_GPROC_NAME";
		case PROP_GPROC_DESC:
			return "PROP_GPROC_DESC";
		case PROP_GPROC_TYPE:
			return "PROP_GPROC_TYPE";
		case PROP_GPROC_DLLNAME:
			return "PROP_GPROC_DLLNAME";
		case PROP_GPROC_FUNCNAME:
			return "PROP_GPROC_FUNCNAME";
		case PROP_GPROC_FUNCPARAM:
			return "PROP_GPROC_FUNCPARAM";

		case PROP_MSAA_ID:
			return "PROP_MSAA_ID";

		case PROP_USER_DEF_VALUE:
			return "PROP_USER_DEF_VALUE";

		case PROP_NOTES:
			return "PROP_NOTES";

		case PROP_VALUE1:
			return "PROP_VALUE1";
		case PROP_VALUE2:
			return "PROP_VALUE2";
		case PROP_ENABLE_EXPRESSION:
			return "PROP_ENABLE_EXPRESSION";

		case PROP_RMOUSE_PANEL_NAME:
			return "PROP_RMOUSE_PANEL_NAME";
		// Product authorization properties
		case PROP_ADKTYPE:
			return "PROP_ADKTYPE";
		case PROP_ADKTYPEO:
			return "PROP_ADKTYPEO";
		case PROP_AUTHCODET:
			return "PROP_AUTHCODET";
		case PROP_EXPDATE:
			return "PROP_EXPDATE";
		case PROP_EXPDATEO:
			return "PROP_EXPDATEO";
		case PROP_WARNDATE:
			return "PROP_WARNDATE";
		case PROP_NODATE:
			return "PROP_NODATE";
		case PROP_AUTHCODEE:
			return "PROP_AUTHCODEE";
		case PROP_COMPANYO:
			return "PROP_COMPANYO";
		case PROP_AUTHCODEC:
			return "PROP_AUTHCODEC";
		case PROP_S1:
			return "PROP_S1";
		case PROP_S1O:
			return "PROP_S1O";
		case PROP_AUTHCODE1:
			return "PROP_AUTHCODE1";
		case PROP_S2:
			return "PROP_S2";
		case PROP_S2O:
			return "PROP_S2O";
		case PROP_AUTHCODE2:
			return "PROP_AUTHCODE2";
		case PROP_S3:
			return "PROP_S3";
		case PROP_S3O:
			return "PROP_S3O";
		case PROP_AUTHCODE3:
			return "PROP_AUTHCODE3";
		case PROP_S4:
			return "PROP_S4";
		case PROP_S4O:
			return "PROP_S4O";
		case PROP_AUTHCODE4:
			return "PROP_AUTHCODE4";
		case PROP_S5:
			return "PROP_S5";
		case PROP_S5O:
			return "PROP_S5O";
		case PROP_AUTHCODE5:
			return "PROP_AUTHCODE5";
		case PROP_DONGLENR:
			return "PROP_DONGLENR";
		case PROP_FILENAME:
			return "PROP_FILENAME";
		case PROP_HOSTFLD_COLORCONV:
			return "PROP_HOSTFLD_COLORCONV";
		case PROP_ALBUMNAME:
			return "PROP_ALBUMNAME";
		case PROP_WARNDATO:
			return "PROP_WARNDATO";
		case PROP_ENABLE_CHECK:
			return "PROP_ENABLE_CHECK";
		case PROP_CTLIC:
			return "PROP_CTLIC";
		case PROP_DEMOCOUNT:
			return "PROP_DEMOCOUNT";
		case PROP_EXCEEDCNT:
			return "PROP_EXCEEDCNT";
		case PROP_SUPPLIER:
			return "PROP_SUPPLIER";
		case PROP_PRODUCT:
			return "PROP_PRODUCT";
		case PROP_AS400:
			return "PROP_AS400";
		case PROP_AS1:
			return "PROP_AS1";
		case PROP_AS2:
			return "PROP_AS2";
		case PROP_AS3:
			return "PROP_AS3";
		case PROP_OK:
			return "PROP_OK";
		case PROP_CANCEL:
			return "PROP_CANCEL";
		case PROP_ERRORCODE:
			return "PROP_ERRORCODE";
		case PROP_NEWLIC:
			return "PROP_NEWLIC";
		case PROP_CLIC:
			return "PROP_CLIC";

		case PROP_TXT_CALEND:
			return "PROP_TXT_CALEND";
		case PROP_PSH_TODAY:
			return "PROP_PSH_TODAY";
		case PROP_AUTHV3:
			return "PROP_AUTHV3";
		case PROP_AUTHLIM:
			return "PROP_AUTHLIM";
		case PROP_DEMODONG:
			return "PROP_DEMODONG";

		case PROP_UIM_SEPLINECHARS:
			return "PROP_UIM_SEPLINECHARS";
		case PROP_SYSNAME:
			return "PROP_SYSNAME";
		case PROP_USERID:
			return "PROP_USERID";
		case PROP_XLATE_TABLENAME:
			return "PROP_XLATE_TABLENAME";

		// YES & NO button texts
		case PROP_YES:
			return "PROP_YES";
		case PROP_NO:
			return "PROP_NO";

		case PROP_EMUL_FONT_NAME:
			return "PROP_EMUL_FONT_NAME";

		case PROP_ABORT:
			return "PROP_ABORT";
		case PROP_RETRY:
			return "PROP_RETRY";
		case PROP_IGNORE:
			return "PROP_IGNORE";
		case PROP_YES_TO_ALL:
			return "PROP_YES_TO_ALL";
		case PROP_NO_TO_ALL:
			return "PROP_NO_TO_ALL";

		case PROP_NO_TO_AL2:
			return "PROP_NO_TO_AL2";

		// system menu title
		case PROP_SYSTEM_MENU_TITLE:
			return "PROP_SYSTEM_MENU_TITLE";

		// Predefined PushButton texts
		case PROP_PSH_YES:
			return "PROP_PSH_YES";
		case PROP_PSH_NO:
			return "PROP_PSH_NO";
		case PROP_PSH_PASTEWARN:
			return "PROP_PSH_PASTEWARN";
		case PROP_PSH_PASTEWARNS:
			return "PROP_PSH_PASTEWARNS";
		case PROP_PSH_HELP:
			return "PROP_PSH_HELP";

		case PROP_TRBL_DEFPHONE:
			return "PROP_TRBL_DEFPHONE";
		case PROP_TRBL_PHONENR:
			return "PROP_TRBL_PHONENR";

		case PROP_PROGRESS_TEXT:
			return "PROP_PROGRESS_TEXT";
		case PROP_PROGRESS_INDICATOR:
			return "PROP_PROGRESS_INDICATOR";
		case PROP_PROGRESS_PERCENT:
			return "PROP_PROGRESS_PERCENT";

		case PROP_GENERAL_STRING1:
			return "PROP_GENERAL_STRING1";
		case PROP_GENERAL_STRING2:
			return "PROP_GENERAL_STRING2";

		case PROP_ID_LBOXSEL:
			return "PROP_ID_LBOXSEL";
		case PROP_COMPILE_LOG:
			return "PROP_COMPILE_LOG";

		case PROP_GENERAL_STRING3:
			return "PROP_GENERAL_STRING3";
		case PROP_GENERAL_STRING4:
			return "PROP_GENERAL_STRING4";
		case PROP_GENERAL_STRING5:
			return "PROP_GENERAL_STRING5";

		case PROP_FILENAMEBODY:
			return "PROP_FILENAMEBODY";
		case PROP_ID_FIELD:
			return "PROP_ID_FIELD";
		case PROP_SCREEN_TEMPLATE:
			return "PROP_SCREEN_TEMPLATE";
		case PROP_IMAGE_HOLDER_ID:
			return "PROP_IMAGE_HOLDER_ID";
		case PROP_FIELD_FORMAT:
			return "PROP_FIELD_FORMAT";
		case PROP_FONT_FACE_NAME:
			return "PROP_FONT_FACE_NAME";
		case PROP_SPEAK:
			return "PROP_SPEAK";
		case PROP_NEXT_FLD_ID:
			return "PROP_NEXT_FLD_ID";
		case PROP_PREV_FLD_ID:
			return "PROP_PREV_FLD_ID";
		case PROP_HTML_ID:
			return "PROP_HTML_ID";
		case PROP_HTML_ENCODING:
			return "PROP_HTML_ENCODING";
		case PROP_MOBILE_JAVASCRIPT:
			return "PROP_MOBILE_JAVASCRIPT";
		case PROP_MOBILE_INVALID_MESSAGE:
			return "PROP_MOBILE_INVALID_MESSAGE";
		case PROP_MOBILE_PLACEHOLDER:
			return "PROP_MOBILE_PLACEHOLDER";
		case PROP_AJAX_DECORATOR_NAME:
			return "PROP_AJAX_DECORATOR_NAME";
		case PROP_AJAX_FILTER_FIELD_LABEL:
			return "PROP_AJAX_FILTER_FIELD_LABEL";
		case PROP_AJAX_LAYOUT_LEFT:
			return "PROP_AJAX_LAYOUT_LEFT";
		case PROP_AJAX_LAYOUT_TOP:
			return "PROP_AJAX_LAYOUT_TOP";
		case PROP_AJAX_LAYOUT_RIGHT:
			return "PROP_AJAX_LAYOUT_RIGHT";
		case PROP_AJAX_LAYOUT_BOTTOM:
			return "PROP_AJAX_LAYOUT_BOTTOM";
		case PROP_AJAX_LAYOUT_WIDTH:
			return "PROP_AJAX_LAYOUT_WIDTH";
		case PROP_AJAX_LAYOUT_HEIGHT:
			return "PROP_AJAX_LAYOUT_HEIGHT";
		case PROP_MOBILE_RADIO_GROUP_ID:
			return "PROP_MOBILE_RADIO_GROUP_ID";
		case PROP_LABEL_TEXT:
			return "PROP_LABEL_TEXT";
		case PROP_SELECTED_TAB_ID:
			return "PROP_SELECTED_TAB_ID";
		case PROP_START_DATE:
			return "PROP_START_DATE";
		case PROP_DISPLAY_TITLE:
			return "PROP_DISPLAY_TITLE";
		case PROP_IMAGE_FILE_BACKGROUND:
			return "PROP_IMAGE_FILE_BACKGROUND";
		case PROP_IMAGE_FILE_BACKGROUND_PORTRAIT:
			return "PROP_IMAGE_FILE_BACKGROUND_PORTRAIT";
		case PROP_IMAGE_FILE_BACKGROUND_LANDSCAPE:
			return "PROP_IMAGE_FILE_BACKGROUND_LANDSCAPE";
		// The popup and AM/PM codes (59344..59351) are the highest string codes this switch names.
		case PROP_POPUP_UNDO:
			return "PROP_POPUP_UNDO";
		case PROP_POPUP_CUT:
			return "PROP_POPUP_CUT";
		case PROP_POPUP_COPY:
			return "PROP_POPUP_COPY";
		case PROP_POPUP_PASTE:
			return "PROP_POPUP_PASTE";
		case PROP_POPUP_DELETE:
			return "PROP_POPUP_DELETE";
		case PROP_POPUP_SELECT_ALL:
			return "PROP_POPUP_SELECT_ALL";
		case PROP_AM_CONSTANT:
			return "PROP_AM_CONSTANT";
		case PROP_PM_CONSTANT:
			return "PROP_PM_CONSTANT";

		// ***********************************************

		case PROP_VALUELIST:
			// Same value as PROP_TYPE_STRINGLIST (60416).
			return "PROP_VALUELIST";

		case PROP_VALUELIST_NOEND:
			return "PROP_VALUELIST_NOEND";

		case PROP_LONG_DAY_NAMES:
			return "PROP_LONG_DAY_NAMES";

		case PROP_SHORT_MONTH_NAMES:
			return "PROP_SHORT_MONTH_NAMES";

		// Trouble shooting...
		case PROP_TRBL_PHONELIST:
			return "PROP_TRBL_PHONELIST";

		// list of image names used by an image list object
		case PROP_IMAGE_NAME_LIST:
			return "PROP_IMAGE_NAME_LIST";

		case PROP_LIST_COMP_VISIBILITY:
			return "PROP_LIST_COMP_VISIBILITY";

		// ***********************************************
		// property list / binary data

		case PROP_MOBILE_LIST_ITEM_TITLE1:
			// These three are string list codes (60725..60727), so getTypeName reports
			// PROP_TYPE_STRINGLIST for them even though they sit under the binary-data heading.
			// The raw codes begin with PROP_USERDATA below.
			return "PROP_MOBILE_LIST_ITEM_TITLE1";
		case PROP_MOBILE_LIST_ITEM_TITLE2:
			return "PROP_MOBILE_LIST_ITEM_TITLE2";
		case PROP_AJAX_CHART_LABEL_LIST:
			return "PROP_AJAX_CHART_LABEL_LIST";

		// Same value as PROP_TYPE_RAW (60928), so the raw bound prints as PROP_USERDATA.
		case PROP_USERDATA:
			return "PROP_USERDATA";
		case PROP_USERDATA2:
			return "PROP_USERDATA2";
		case PROP_JWALK_PALETTE:
			return "PROP_JWALK_PALETTE";
		case PROP_JWALK_GRAPH:
			return "PROP_JWALK_GRAPH";
		case PROP_JWALK_FONTLIST:
			return "PROP_JWALK_FONTLIST";
		case PROP_COMPRESSED_XML:
			return "PROP_COMPRESSED_XML";

		// ***********************************************
		// Objects
		case PROP_OBJ_WRAPPER:
			// PROP_TYPE_OBJECT, PROP_OBJ_BASE and PROP_OBJ_WRAPPER are all 61440, so all three
			// print as PROP_OBJ_WRAPPER.
			return "PROP_OBJ_WRAPPER";
		// In debug mode toString returns for the stopper before it calls this method. Direct
		// callers still get the name from this case.
		case PROP_OBJ_STOPPER:
			return "PROP_OBJ_STOPPER";

		case PROP_OBJ_TEXT:
			return "PROP_OBJ_TEXT";
		case PROP_OBJ_GROUP:
			return "PROP_OBJ_GROUP";
		case PROP_OBJ_RECT:
			return "PROP_OBJ_RECT";
		case PROP_OBJ_FRAME:
			return "PROP_OBJ_FRAME";
		case PROP_OBJ_CHECK:
			return "PROP_OBJ_CHECK";
		case PROP_OBJ_RADIO:
			return "PROP_OBJ_RADIO";
		case PROP_OBJ_OUTPUT:
			return "PROP_OBJ_OUTPUT";
		case PROP_OBJ_EDIT:
			return "PROP_OBJ_EDIT";
		case PROP_OBJ_MLE:
			return "PROP_OBJ_MLE";
		case PROP_OBJ_COMBO:
			return "PROP_OBJ_COMBO";
		case PROP_OBJ_SPIN:
			return "PROP_OBJ_SPIN";
		case PROP_OBJ_USER:
			return "PROP_OBJ_USER";
		case PROP_OBJ_SUBWINDOW:
			return "PROP_OBJ_SUBWINDOW";
		case PROP_OBJ_PUSH:
			return "PROP_OBJ_PUSH";
		case PROP_OBJ_MESSAGE:
			return "PROP_OBJ_MESSAGE";
		case PROP_OBJ_LISTCOLUMN:
			return "PROP_OBJ_LISTCOLUMN";
		case PROP_OBJ_LISTBOX:
			return "PROP_OBJ_LISTBOX";
		case PROP_OBJ_PULLDOWN:
			return "PROP_OBJ_PULLDOWN";
		case PROP_OBJ_NOTEBOOK:
			return "PROP_OBJ_NOTEBOOK";
		case PROP_OBJ_GRAPHCOL:
			return "PROP_OBJ_GRAPHCOL";
		case PROP_OBJ_GRAPH:
			return "PROP_OBJ_GRAPH";
		case PROP_OBJ_PANEL:
			return "PROP_OBJ_PANEL";
		case PROP_OBJ_MENUITEM:
			return "PROP_OBJ_MENUITEM";
		case PROP_OBJ_MESSAGES:
			return "PROP_OBJ_MESSAGES";
		case PROP_OBJ_MENUBAR:
			return "PROP_OBJ_MENUBAR";
		case PROP_OBJ_PROJECT:
			return "PROP_OBJ_PROJECT";
		case PROP_OBJ_STATUSLIST:
			return "PROP_OBJ_STATUSLIST";
		case PROP_OBJ_FILTERLIST:
			return "PROP_OBJ_FILTERLIST";
		case PROP_OBJ_COLOR:
			return "PROP_OBJ_COLOR";
		case PROP_OBJ_HOSTCOLOR:
			return "PROP_OBJ_HOSTCOLOR";
		case PROP_OBJ_TRIGGER:
			return "PROP_OBJ_TRIGGER";
		case PROP_OBJ_FONT:
			return "PROP_OBJ_FONT";
		case PROP_OBJ_CONTROL:
			return "PROP_OBJ_CONTROL";
		case PROP_OBJ_SCRIPT:
			return "PROP_OBJ_SCRIPT";
		case PROP_OBJ_DYNTRANS:
			return "PROP_OBJ_DYNTRANS";

		case PROP_OBJ_LBOX_SELECTION:
			return "PROP_OBJ_LBOX_SELECTION";
		case PROP_OBJ_LISTBOXHEADER:
			return "PROP_OBJ_LISTBOXHEADER";
		case PROP_OBJ_CONNECT:
			return "PROP_OBJ_CONNECT";
		case PROP_OBJ_JW_FOCUS:
			return "PROP_OBJ_JW_FOCUS";
		case PROP_OBJ_KB_MACRO_LIST:
			return "PROP_OBJ_KB_MACRO_LIST";
		case PROP_OBJ_KB_MACRO:
			return "PROP_OBJ_KB_MACRO";
		case PROP_OBJ_CALENDAR:
			return "PROP_OBJ_CALENDAR";
		case PROP_OBJ_FONT_DEFINITION:
			return "PROP_OBJ_FONT_DEFINITION";
		case PROP_OBJ_FONT_RGBCOLOR:
			return "PROP_OBJ_FONT_RGBCOLOR";
		case PROP_OBJ_FONT_RGBCOLOR_HEADER:
			return "PROP_OBJ_FONT_RGBCOLOR_HEADER";
		case PROP_OBJ_FONT_RGBCOLOR_TAB_SELECT:
			return "PROP_OBJ_FONT_RGBCOLOR_TAB_SELECT";
		case PROP_OBJ_FONT_RGBCOLOR_TAB_UNSELECT:
			return "PROP_OBJ_FONT_RGBCOLOR_TAB_UNSELECT";
		case PROP_OBJ_FONT_RGBCOLOR_TABSPACE:
			return "PROP_OBJ_FONT_RGBCOLOR_TABSPACE";
		case PROP_OBJ_FONT_RGBCOLOR_FOCUS:
			return "PROP_OBJ_FONT_RGBCOLOR_FOCUS";
		case PROP_OBJ_FONT_RGBCOLOR_BORDER:
			return "PROP_OBJ_FONT_RGBCOLOR_BORDER";
		case PROP_OBJ_FONT_RGBCOLOR_MOUSEOVER:
			return "PROP_OBJ_FONT_RGBCOLOR_MOUSEOVER";
		case PROP_OBJ_FONT_RGBCOLOR_LISTBOX_ALTER:
			return "PROP_OBJ_FONT_RGBCOLOR_LISTBOX_ALTER";
		case PROP_OBJ_FONT_RGBCOLOR_SECONDARY:
			return "PROP_OBJ_FONT_RGBCOLOR_SECONDARY";
		case PROP_OBJ_FONT_RGBCOLOR_LIST_DIVIDER:
			return "PROP_OBJ_FONT_RGBCOLOR_LIST_DIVIDER";
		case PROP_OBJ_FONT_RGBCOLOR_DISABLED:
			return "PROP_OBJ_FONT_RGBCOLOR_DISABLED";
		case PROP_OBJ_BLOB:
			return "PROP_OBJ_BLOB";
		case PROP_OBJ_FONT_RGBCOLOR_DISABLED_EDIT:
			return "PROP_OBJ_FONT_RGBCOLOR_DISABLED_EDIT";
		case PROP_OBJ_FONT_JAVA_DEFINITION:
			return "PROP_OBJ_FONT_JAVA_DEFINITION";
		case PROP_OBJ_CURSOR_OFFSET:
			return "PROP_OBJ_CURSOR_OFFSET";
		case PROP_BIT_MASK_VEC:
			return "PROP_BIT_MASK_VEC";
		case PROP_BIT_MASK_VEC_ITEM:
			return "PROP_BIT_MASK_VEC_ITEM";

		case PROP_OBJ_AJAX_TEXT:
			return "PROP_OBJ_AJAX_TEXT";
		case PROP_OBJ_AJAX_RADIO:
			return "PROP_OBJ_AJAX_RADIO";
		case PROP_OBJ_AJAX_LABEL:
			return "PROP_OBJ_AJAX_LABEL";
		case PROP_OBJ_AJAX_COMBO:
			return "PROP_OBJ_AJAX_COMBO";
		case PROP_OBJ_AJAX_DATE:
			return "PROP_OBJ_AJAX_DATE";
		case PROP_OBJ_AJAX_CHECK:
			return "PROP_OBJ_AJAX_CHECK";
		case PROP_OBJ_AJAX_BUTTON:
			return "PROP_OBJ_AJAX_BUTTON";
		case PROP_OBJ_AJAX_GRID:
			return "PROP_OBJ_AJAX_GRID";
		case PROP_OBJ_AJAX_TREE:
			return "PROP_OBJ_AJAX_TREE";
		case PROP_OBJ_AJAX_IMAGE:
			return "PROP_OBJ_AJAX_IMAGE";
		case PROP_OBJ_AJAX_GRID_COLUMN:
			return "PROP_OBJ_AJAX_GRID_COLUMN";
		case PROP_OBJ_AJAX_COMBO_ITEM:
			return "PROP_OBJ_AJAX_COMBO_ITEM";
		case PROP_OBJ_AJAX_PASSWORD:
			return "PROP_OBJ_AJAX_PASSWORD";
		case PROP_OBJ_AJAX_PIE_CHART:
			return "PROP_OBJ_AJAX_PIE_CHART";
		case PROP_OBJ_AJAX_PIE_CHART_ITEM:
			return "PROP_OBJ_AJAX_PIE_CHART_ITEM";
		case PROP_OBJ_AJAX_COLUMN_CHART:
			return "PROP_OBJ_AJAX_COLUMN_CHART";
		case PROP_OBJ_AJAX_COLUMN_CHART_ITEM:
			return "PROP_OBJ_AJAX_COLUMN_CHART_ITEM";
		case PROP_OBJ_AJAX_TREE_ITEM:
			return "PROP_OBJ_AJAX_TREE_ITEM";
		case PROP_OBJ_AJAX_SCRIPT_WINDOW:
			return "PROP_OBJ_AJAX_SCRIPT_WINDOW";
		case PROP_OBJ_AJAX_CONTAINER:
			return "PROP_OBJ_AJAX_CONTAINER";
		case PROP_OBJ_AJAX_TAB_VIEW:
			return "PROP_OBJ_AJAX_TAB_VIEW";
		case PROP_OBJ_AJAX_TAB_VIEW_PAGE:
			return "PROP_OBJ_AJAX_TAB_VIEW_PAGE";
		case PROP_OBJ_AJAX_TEXT_AREA:
			return "PROP_OBJ_AJAX_TEXT_AREA";
		case PROP_OBJ_AJAX_SPINNER:
			return "PROP_OBJ_AJAX_SPINNER";
		case PROP_OBJ_AJAX_GROUP_BOX:
			return "PROP_OBJ_AJAX_GROUP_BOX";
		case PROP_OBJ_AJAX_DECORATOR_LIST:
			return "PROP_OBJ_AJAX_DECORATOR_LIST";
		case PROP_OBJ_AJAX_DECORATOR:
			return "PROP_OBJ_AJAX_DECORATOR";
		case PROP_OBJ_AJAX_BORDER_STYLE:
			return "PROP_OBJ_AJAX_BORDER_STYLE";
		case PROP_OBJ_AJAX_BORDER_WIDTH:
			return "PROP_OBJ_AJAX_BORDER_WIDTH";
		case PROP_OBJ_AJAX_BORDER_COLOR:
			return "PROP_OBJ_AJAX_BORDER_COLOR";
		case PROP_OBJ_AJAX_INNER_BORDER_WIDTH:
			return "PROP_OBJ_AJAX_INNER_BORDER_WIDTH";
		case PROP_OBJ_AJAX_INNER_BORDER_COLOR:
			return "PROP_OBJ_AJAX_INNER_BORDER_COLOR";
		case PROP_OBJ_AJAX_ITEM_FONT_COLOR:
			return "PROP_OBJ_AJAX_ITEM_FONT_COLOR";
		// Listed last among the AJAX object cases, in keeping with its value, 62179, the highest
		// of them.
		case PROP_OBJ_AJAX_TREE_NODE:
			return "PROP_OBJ_AJAX_TREE_NODE";

		case PROP_OBJ_MOBILE_PAGE:
			return "PROP_OBJ_MOBILE_PAGE";
		case PROP_OBJ_MOBILE_COMPOSITE:
			return "PROP_OBJ_MOBILE_COMPOSITE";
		case PROP_OBJ_MOBILE_LABEL:
			return "PROP_OBJ_MOBILE_LABEL";
		case PROP_OBJ_MOBILE_BUTTON:
			return "PROP_OBJ_MOBILE_BUTTON";
		case PROP_OBJ_MOBILE_IMAGE:
			return "PROP_OBJ_MOBILE_IMAGE";
		case PROP_OBJ_MOBILE_TEXT_FIELD:
			return "PROP_OBJ_MOBILE_TEXT_FIELD";
		case PROP_OBJ_MOBILE_LIST:
			return "PROP_OBJ_MOBILE_LIST";
		case PROP_OBJ_MOBILE_PASSWORD_FIELD:
			return "PROP_OBJ_MOBILE_PASSWORD_FIELD";
		case PROP_OBJ_MOBILE_CHECK:
			return "PROP_OBJ_MOBILE_CHECK";
		case PROP_OBJ_MOBILE_RADIO:
			return "PROP_OBJ_MOBILE_RADIO";
		case PROP_OBJ_MOBILE_SELECT:
			return "PROP_OBJ_MOBILE_SELECT";
		case PROP_OBJ_MOBILE_LIST_ITEM:
			return "PROP_OBJ_MOBILE_LIST_ITEM";
		case PROP_OBJ_MOBILE_SELECT_ITEM:
			return "PROP_OBJ_MOBILE_SELECT_ITEM";
		case PROP_OBJ_MOBILE_MOVABLE_PANE:
			return "PROP_OBJ_MOBILE_MOVABLE_PANE";
		case PROP_OBJ_MOBILE_TEXT_AREA:
			return "PROP_OBJ_MOBILE_TEXT_AREA";
		case PROP_OBJ_MOBILE_TOGGLE_BUTTON:
			return "PROP_OBJ_MOBILE_TOGGLE_BUTTON";
		case PROP_OBJ_NAVIGATION_BACK_BUTTON:
			return "PROP_OBJ_NAVIGATION_BACK_BUTTON";
		case PROP_OBJ_NAVIGATION_BUTTON:
			return "PROP_OBJ_NAVIGATION_BUTTON";
		case PROP_OBJ_MOBILE_NAVIGATION_BAR:
			return "PROP_OBJ_MOBILE_NAVIGATION_BAR";
		case PROP_OBJ_MOBILE_FORM:
			return "PROP_OBJ_MOBILE_FORM";
		case PROP_OBJ_MOBILE_LIST_BUTTON_UP:
			return "PROP_OBJ_MOBILE_LIST_BUTTON_UP";
		case PROP_OBJ_MOBILE_LIST_BUTTON_DOWN:
			return "PROP_OBJ_MOBILE_LIST_BUTTON_DOWN";
		case PROP_OBJ_MOBILE_TOOLBAR:
			return "PROP_OBJ_MOBILE_TOOLBAR";
		case PROP_OBJ_MOBILE_JAVASCRIPT:
			return "PROP_OBJ_MOBILE_JAVASCRIPT";
		case PROP_OBJ_MOBILE_SLIDER:
			return "PROP_OBJ_MOBILE_SLIDER";
		case PROP_OBJ_MOBILE_TABBAR:
			return "PROP_OBJ_MOBILE_TABBAR";
		case PROP_OBJ_MOBILE_CAMERA_BUTTON:
			return "PROP_OBJ_MOBILE_CAMERA_BUTTON";
		case PROP_OBJ_MOBILE_EXPANDABLE_COMPOSITE:
			return "PROP_OBJ_MOBILE_EXPANDABLE_COMPOSITE";
		case PROP_OBJ_MOBILE_PICKER:
			return "PROP_OBJ_MOBILE_PICKER";
		case PROP_OBJ_MOBILE_DATETIMEPICKER:
			return "PROP_OBJ_MOBILE_DATETIMEPICKER";
		case PROP_OBJ_MOBILE_PICKER_ITEM:
			return "PROP_OBJ_MOBILE_PICKER_ITEM";
		case PROP_OBJ_MOBILE_LIST_ITEM_ACTION_PROPS:
			return "PROP_OBJ_MOBILE_LIST_ITEM_ACTION_PROPS";
		case PROP_OBJ_MOBILE_LIST_EDIT_BUTTON:
			return "PROP_OBJ_MOBILE_LIST_EDIT_BUTTON";
		case PROP_OBJ_MOBILE_LIST_CANCEL_BUTTON:
			return "PROP_OBJ_MOBILE_LIST_CANCEL_BUTTON";

		default:
			// Unlisted codes print their type and their offset from the type base. For example,
			// 58153 becomes "*** UNKNOWN: PROP_TYPE_STRING + 809 ***". This never throws: any int
			// gets a result, including negatives, so -1 gives "*** UNKNOWN: PROP_TYPE_BYTE + -4097
			// ***".
			return "*** UNKNOWN: " + getTypeName(code) + " + " + (code - getTypeBase(code)) + " ***";
		}
	}

	/**
	 * Return a readable string naming this type of property.
	 */
	public static String getTypeName(int code) {
		// The checks run in ascending order, and each relies on the earlier ones having failed, so
		// reordering them changes the result. For example, 33100 fails every test up to
		// PROP_TYPE_POSSIZE and passes code < 33280, so it is PROP_TYPE_POSSIZE.
		if (code < PROP_TYPE_USHORT)
			return "PROP_TYPE_BYTE";
		// A code of 8192 reaches this test after failing the byte test, so it is PROP_TYPE_USHORT;
		// 8191 is the last code reported as a byte property.
		if (code < PROP_TYPE_ULONG)
			return "PROP_TYPE_USHORT";
		// 20480 fails this test, so PROP_LENGTHTYPE is reported as PROP_TYPE_LENGTHTYPE by the
		// next check.
		if (code < PROP_TYPE_LENGTHTYPE)
			return "PROP_TYPE_ULONG";
		if (code < PROP_TYPE_FONTCOLOR)
			return "PROP_TYPE_LENGTHTYPE";
		if (code < PROP_TYPE_DOUBLE)
			return "PROP_TYPE_FONTCOLOR";
		// For example, 32838 (PROP_AJAX_MAX_LIST_HEIGHT) first passes here and is reported as
		// PROP_TYPE_DOUBLE.
		if (code < PROP_TYPE_POSSIZE)
			return "PROP_TYPE_DOUBLE";
		if (code < PROP_TYPE_FONTRGBCOLOR)
			return "PROP_TYPE_POSSIZE";
		// Every code from 33280 to 57343, a span of 24064, ends here.
		if (code < PROP_TYPE_STRING)
			return "PROP_TYPE_FONTRGBCOLOR";
		if (code < PROP_TYPE_STRINGLIST)
			return "PROP_TYPE_STRING";
		// 60927 is the last code reported as PROP_TYPE_STRINGLIST; 60928 moves on to the raw test.
		if (code < PROP_TYPE_RAW)
			return "PROP_TYPE_STRINGLIST";
		// Everything at or above 61440 falls through to OBJECT, including values past
		// PROP_TYPE_LIMIT.
		if (code < PROP_TYPE_OBJECT)
			return "PROP_TYPE_RAW";
		else
			return "PROP_TYPE_OBJECT";
	}

	/**
	 * Return the lower bound of the type range the given code belongs to.
	 */
	public static int getTypeBase(int code) {
		// This must use the same thresholds, in the same order, as getTypeName. getPropertyName
		// combines both methods, so a mismatch would pair one range's name with another range's
		// offset.
		if (code < PROP_TYPE_USHORT)
			return PROP_TYPE_BYTE;
		// For 8300 this returns 8192, so getPropertyName gives an unnamed USHORT code the offset
		// code - 8192.
		if (code < PROP_TYPE_ULONG)
			return PROP_TYPE_USHORT;
		if (code < PROP_TYPE_LENGTHTYPE)
			return PROP_TYPE_ULONG;
		// Every code from 20480 to 24575 gets 20480, so an unnamed code such as 20481 prints with
		// offset 1.
		if (code < PROP_TYPE_FONTCOLOR)
			return PROP_TYPE_LENGTHTYPE;
		if (code < PROP_TYPE_DOUBLE)
			return PROP_TYPE_FONTCOLOR;
		// PROP_AJAX_OPACITY (32839) gets 32768 here, offset 71.
		if (code < PROP_TYPE_POSSIZE)
			return PROP_TYPE_DOUBLE;
		if (code < PROP_TYPE_FONTRGBCOLOR)
			return PROP_TYPE_POSSIZE;
		if (code < PROP_TYPE_STRING)
			return PROP_TYPE_FONTRGBCOLOR;
		// 58153 returns 57344, giving the offset 809 that PROP_STRING_OFFSET_809 is named after.
		if (code < PROP_TYPE_STRINGLIST)
			return PROP_TYPE_STRING;
		if (code < PROP_TYPE_RAW)
			return PROP_TYPE_STRINGLIST;
		// 60939 returns 60928, offset 11.
		if (code < PROP_TYPE_OBJECT)
			return PROP_TYPE_RAW;
		else
			return PROP_TYPE_OBJECT;
	}

	/**
	 * Spaces added per nesting level, so depth 2 gives 6 spaces.
	 */
	private static final int debugIndentStep = 3;

	/**
	 * Shared by every Property instance. Calls to increaseIndent and decreaseIndent need to be
	 * paired around nested output.
	 */
	private static int indentDepth = 0;

	/**
	 * only valid if in debug mode
	 */
	protected static String getIndent() {
		// The debug flag is read on every call, so changing it at run time changes the indent of
		// the next line printed.
		if (GlobalSettings.getInstance().isDebug()) {
			// The length of this padding string caps the depth. Once indentDepth * 3 exceeds its
			// length, substring throws StringIndexOutOfBoundsException. A negative end can't occur
			// because decreaseIndent clamps the depth at 0.
			String s = "                                              ";
			// At depth 0 the end index is 0 and the result is the empty string, and depth 1 gives
			// three spaces.
			return s.substring(0, indentDepth * debugIndentStep);
		} else {
			// Outside debug mode indentDepth still moves with increaseIndent and decreaseIndent,
			// but the depth has no visible effect.
			return "";
		}
	}

	/**
	 * A plain static counter with no locking, shared by every instance and every thread that
	 * prints properties.
	 */
	protected static void increaseIndent() {
		// No upper limit is checked here; getIndent's padding string sets how deep indentation can
		// go.
		indentDepth++;
	}

	/**
	 * Decreases the indent depth, never below zero.
	 */
	protected static void decreaseIndent() {
		// An extra decrease at depth 0 is absorbed by the clamp, so a later increase goes to 1
		// rather than back to 0; unmatched calls shift the indents that follow.
		indentDepth--;
		// Without this clamp, an unmatched decrease would give getIndent a negative substring end,
		// and it would throw.
		indentDepth = ((indentDepth < 0) ? 0 : indentDepth);
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) is false. Any two Property objects,
		// including subclasses, with the same code are equal, whatever their details.
		if (!(o instanceof Property))
			return false;
		Property other = (Property) o;
		return (propertyId == other.propertyId);
	}

	/**
	 * Consistent with equals: properties with the same id give the same hash.
	 */
	@Override
	public int hashCode() {
		// Distinct codes give distinct hash values. Object.toString prints this value in hex,
		// which is what the non-debug toString shows.
		return propertyId;
	}

	/**
	 * Returns the same value as getPropertyId.
	 */
	@Override
	public int getPropertyIdValue() {
		// Implements PropertyIdProvider, so callers that know only that interface get the same
		// code that getPropertyId returns.
		return propertyId;
	}
}
