/*
 * Defines the numeric id space for properties and turns ids into readable text. The value of an id
 * alone decides its value type: twelve ascending base constants split the int line into ranges,
 * typeName and typeBase walk the same chain of less-than tests to name the range and find its
 * base, and typeIndex turns some of those bases into a small index. propertyName maps each id that
 * has a case to its constant name, and otherwise builds an UNKNOWN text from typeName and the
 * offset from typeBase. toString and toJson both embed that name, and subclasses add their own
 * data through getDetail and getValueJson. Debug output shares one static indent level, which
 * increaseIndent and decreaseIndent adjust in matched pairs and indent() reads, while each
 * instance carries only the id that also drives equals and hashCode.
 */
package com.fenbefen.client.core.e.e.value;

import com.fenbefen.client.core.io.ActionSerializable;
import com.fenbefen.client.core.util.GlobalSettings;

import java.util.logging.Logger;

/**
 * Base type for a property identified by an int id whose numeric range encodes its value type; see
 * typeName and typeBase. The constants name known ids, flag bits and codes. The static helpers
 * turn an id into text for debug output and JSON. An instance keeps only the id, and getDetail and
 * getValueJson are the protected points where more can be added.
 */
public class Property implements ActionSerializable {
    // Value type ranges: each property id lies in the range starting at its type base
    public static final int PROP_TYPE_BYTE = 4096;
    /**
     * typeName and typeBase test these bases with a chain of less-than comparisons, so the values
     * have to stay in ascending order from PROP_TYPE_BYTE through PROP_TYPE_OBJECT. Each range
     * runs from its base up to one below the next base; USHORT, for example, covers 8192 to 16383.
     */
    public static final int PROP_TYPE_USHORT = 8192;
    /**
     * ULONG covers 16384 to 20479, which is 4096 ids. Later blocks such as PROP_AJAX_GAP at 17084
     * and PROP_VALUE at 17186 sit far past the first OPTS run. They are still below 20480, though,
     * so typeName reports them as PROP_TYPE_ULONG and typeBase gives them base 16384.
     */
    public static final int PROP_TYPE_ULONG = 16384;
    /**
     * LENGTHTYPE covers 20480 to 24575. PROP_LENGTHTYPE, at the base itself, is the only constant
     * declared in it, so every other id in this span goes through the UNKNOWN branch of
     * propertyName. For example, 20481 prints as "*** UNKNOWN: PROP_TYPE_LENGTHTYPE + 1 ***".
     */
    public static final int PROP_TYPE_LENGTHTYPE = 20480;
    /**
     * FONTCOLOR runs from 24576 to 32767, which is 8192 ids, the same width as USHORT. It ends
     * where the DOUBLE base begins, so 32767 is still a font colour id and 32768 is the first
     * double id.
     */
    public static final int PROP_TYPE_FONTCOLOR = 24576;
    /**
     * The DOUBLE and POSSIZE ranges hold only 256 ids each (32768 to 33023 and 33024 to 33279).
     * FONTRGBCOLOR runs from 33280 all the way up to 57343. A DOUBLE id given an offset of 256 or
     * more would be classified as POSSIZE.
     */
    public static final int PROP_TYPE_DOUBLE = 32768;
    /**
     * POSSIZE runs from 33024 to 33279. The four position and size constants use its offsets 0 to
     * 3, so almost all of its 256 slots are unnamed and print as UNKNOWN with a POSSIZE offset.
     */
    public static final int PROP_TYPE_POSSIZE = 33024;
    /**
     * FONTRGBCOLOR runs from 33280 to 57343, which is 24064 ids, the widest span between two
     * adjacent bases. The named ids use only the low offsets 0 to 16 and 70 to 78 of it.
     */
    public static final int PROP_TYPE_FONTRGBCOLOR = 33280;
    /**
     * STRING covers 57344 to 60415, 3072 ids. PROP_TITLE sits at offset 0, and the highest named
     * string id, PROP_PM_CONSTANT at 59351, is offset 2007, well short of the end at 60415.
     */
    public static final int PROP_TYPE_STRING = 57344;
    /**
     * STRINGLIST covers 60416 to 60927 and RAW covers 60928 to 61439, 512 ids each. A string list
     * id above 60927 would therefore be reported as PROP_TYPE_RAW.
     */
    public static final int PROP_TYPE_STRINGLIST = 60416;
    /**
     * RAW starts exactly 512 above STRINGLIST and stops 512 below OBJECT. PROP_USERDATA takes its
     * offset 0, and PROP_GRID_SELECTABLE_ROWS at 60944 is offset 16.
     */
    public static final int PROP_TYPE_RAW = 60928;
    /**
     * This is the last threshold in typeName and typeBase. An id must fail all eleven earlier
     * less-than tests to reach the final else branch, which then takes every remaining value with
     * no upper limit.
     */
    public static final int PROP_TYPE_OBJECT = 61440;
    /**
     * 65280 is 0xFF00, which keeps the upper eight bits of a 16-bit id. That recovers the base
     * only when the id's offset within its range is below 256. For example, 33025 & 65280 = 33024,
     * which is PROP_TYPE_POSSIZE. But 17084 & 65280 = 16896, which is no base at all, which is why
     * typeBase compares against ranges instead of masking.
     */
    public static final int PROP_TYPE_MASK = 65280;
    /**
     * Same value as PROP_TYPE_OBJECT, the highest base. typeName and typeBase place every id at or
     * above it in the object range, with no upper limit.
     */
    public static final int PROP_TYPE_MAX = 61440;

    // Object properties
    public static final int PROP_OBJ_WRAPPER = 61440;
    /**
     * toString tests for this one id before anything else. In debug mode it returns only the bare
     * name, with no indent, type name or detail, and getDetail is never called for it. toJson and
     * propertyName give it no special treatment.
     */
    public static final int PROP_OBJ_STOPPER = 61441;
    /**
     * Object ids here rise by one from the wrapper at 61440, so PROP_OBJ_TEXT is offset 2 of the
     * object range and PROP_OBJ_CONNECT at 61479 is offset 39.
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
     * The object block skips 61480 to 61482 before this id. Ids in such gaps have no case in
     * propertyName and print through the default branch; 61480, for example, gives "*** UNKNOWN:
     * PROP_TYPE_OBJECT + 40 ***".
     */
    public static final int PROP_OBJ_JW_FOCUS = 61483;
    public static final int PROP_OBJ_KB_MACRO_LIST = 61491;
    public static final int PROP_OBJ_KB_MACRO = 61492;
    /**
     * 61510 is offset 70 within the object range. The surrounding object ids jump in larger steps
     * from here on, so most values between the named ones print as UNKNOWN.
     */
    public static final int PROP_OBJ_CALENDAR = 61510;
    public static final int PROP_OBJ_FONT_DEFINITION = 61532;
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
     * At 61568, PROP_OBJ_BLOB sits between PROP_OBJ_FONT_RGBCOLOR_DISABLED (61567) and
     * PROP_OBJ_FONT_RGBCOLOR_DISABLED_EDIT (61569). The FONT_RGBCOLOR names in this block
     * therefore do not form one unbroken run of values.
     */
    public static final int PROP_OBJ_BLOB = 61568;
    public static final int PROP_OBJ_FONT_RGBCOLOR_DISABLED_EDIT = 61569;
    public static final int PROP_OBJ_FONT_JAVA_DEFINITION = 61570;
    /**
     * 61581 is offset 141 from the object base. Like every id of 61440 or more, it is reported as
     * PROP_TYPE_OBJECT by typeName.
     */
    public static final int PROP_OBJ_CURSOR_OFFSET = 61581;
    /**
     * The name has no OBJ part, but 61599 lies in the object range, so typeName reports
     * PROP_TYPE_OBJECT for it. The same applies to PROP_BIT_MASK_VEC_ITEM, PROP_BIT_MASK_VEC64 and
     * JWALK_SEND_EMULATOR_VIEW_DATA.
     */
    public static final int PROP_BIT_MASK_VEC = 61599;
    /**
     * This is PROP_BIT_MASK_VEC plus 1. Both have their own cases in propertyName, so each prints
     * its own name even though neither name contains OBJ.
     */
    public static final int PROP_BIT_MASK_VEC_ITEM = 61600;
    public static final int PROP_OBJ_USER_RUNTIME_COLOR = 61611;
    public static final int PROP_BIT_MASK_VEC64 = 61625;
    /**
     * 62140 is offset 700 in the object range. The first AJAX ids of several other ranges sit at
     * the same offset: PROP_AJAX_CENTER at 4796 in BYTE, PROP_AJAX_ALIGN_X at 8892 in USHORT,
     * PROP_AJAX_GAP at 17084 in ULONG and PROP_FONTCOLOR_AJAX_FILTER_FIELD at 25276 in FONTCOLOR.
     */
    public static final int PROP_OBJ_AJAX_TEXT = 62140;
    public static final int PROP_OBJ_AJAX_RADIO = 62141;
    public static final int PROP_OBJ_AJAX_LABEL = 62142;
    public static final int PROP_OBJ_AJAX_COMBO = 62143;
    public static final int PROP_OBJ_AJAX_DATE = 62144;
    public static final int PROP_OBJ_AJAX_CHECK = 62145;
    public static final int PROP_OBJ_AJAX_BUTTON = 62146;
    public static final int PROP_OBJ_AJAX_GRID = 62147;
    /**
     * PROP_OBJ_AJAX_TEXT through PROP_OBJ_AJAX_TREE take the consecutive values 62140 to 62148,
     * offsets 700 to 708.
     */
    public static final int PROP_OBJ_AJAX_TREE = 62148;
    /**
     * Values in this block are not in declaration order; 62157 and 62179 are declared before
     * 62149. Nothing here relies on the order. Each value must stay distinct, though, because
     * every one is a case in propertyName.
     */
    public static final int PROP_OBJ_AJAX_TREE_ITEM = 62157;
    public static final int PROP_OBJ_AJAX_TREE_NODE = 62179;
    /**
     * By value, 62149 directly follows PROP_OBJ_AJAX_TREE (62148) and so continues that run, even
     * though it is declared after the tree item and tree node constants.
     */
    public static final int PROP_OBJ_AJAX_IMAGE = 62149;
    public static final int PROP_OBJ_AJAX_GRID_COLUMN = 62150;
    public static final int PROP_OBJ_AJAX_COMBO_ITEM = 62151;
    public static final int PROP_OBJ_AJAX_PASSWORD = 62152;
    /**
     * PROP_OBJ_AJAX_COLUMN_CHART (62155) is declared before PROP_OBJ_AJAX_PIE_CHART (62153). By
     * value, the pie chart pair takes 62153 and 62154 and the column chart pair takes 62155 and
     * 62156.
     */
    public static final int PROP_OBJ_AJAX_COLUMN_CHART = 62155;
    public static final int PROP_OBJ_AJAX_COLUMN_CHART_ITEM = 62156;
    public static final int PROP_OBJ_AJAX_PIE_CHART = 62153;
    public static final int PROP_OBJ_AJAX_PIE_CHART_ITEM = 62154;
    public static final int PROP_OBJ_AJAX_SCRIPT_WINDOW = 62158;
    public static final int PROP_OBJ_AJAX_CONTAINER = 62159;
    public static final int PROP_OBJ_AJAX_TAB_VIEW = 62160;
    public static final int PROP_OBJ_AJAX_TAB_VIEW_PAGE = 62161;
    public static final int PROP_OBJ_AJAX_TEXT_AREA = 62162;
    public static final int PROP_OBJ_AJAX_SPINNER = 62163;
    public static final int PROP_OBJ_AJAX_GROUP_BOX = 62164;
    public static final int PROP_OBJ_AJAX_PROGRESSBAR = 62165;
    /**
     * The value 62166 is skipped between PROP_OBJ_AJAX_PROGRESSBAR (62165) and this constant.
     * propertyName reports it as "*** UNKNOWN: PROP_TYPE_OBJECT + 726 ***".
     */
    public static final int PROP_OBJ_AJAX_TOOLBAR = 62167;
    public static final int PROP_OBJ_AJAX_TOOLBAR_BUTTON = 62168;
    public static final int PROP_OBJ_AJAX_TOOLBAR_CHECK = 62169;
    public static final int PROP_OBJ_AJAX_DECORATOR_LIST = 62170;
    public static final int PROP_OBJ_AJAX_DECORATOR = 62171;
    public static final int PROP_OBJ_AJAX_BORDER_STYLE = 62172;
    public static final int PROP_OBJ_AJAX_BORDER_WIDTH = 62173;
    public static final int PROP_OBJ_AJAX_BORDER_COLOR = 62174;
    public static final int PROP_OBJ_AJAX_INNER_BORDER_WIDTH = 62175;
    public static final int PROP_OBJ_AJAX_INNER_BORDER_COLOR = 62176;
    public static final int PROP_OBJ_AJAX_ITEM_FONT_COLOR = 62177;
    /**
     * 62178 and 62180 to 62182 have no constant. 62179 is PROP_OBJ_AJAX_TREE_NODE, declared
     * further up, and the toolbar run resumes here at 62183.
     */
    public static final int PROP_OBJ_AJAX_TOOLBAR_RADIO = 62183;
    public static final int PROP_OBJ_AJAX_TOOLBAR_MENUBUTTON = 62184;
    public static final int PROP_OBJ_AJAX_TOOLBAR_SPLITBUTTON = 62185;
    public static final int PROP_OBJ_AJAX_TOOLBAR_SEPARATOR = 62186;
    public static final int PROP_OBJ_AJAX_TOOLBAR_SPACER = 62187;
    public static final int JWALK_SEND_EMULATOR_VIEW_DATA = 62188;
    /**
     * 62189 and 62190 are the highest named object ids, at offsets 749 and 750 of the object
     * range. Anything above them still counts as an object id, because that range has no upper
     * bound.
     */
    public static final int PROP_OBJ_AJAX_CONTAINER_LIST = 62189;
    public static final int PROP_OBJ_AJAX_CONTAINER_LIST_COLUMN = 62190;

    // ULONG and length properties
    public static final int PROP_OPTS1 = 16384;
    /**
     * PROP_OPTS1 equals PROP_TYPE_ULONG, so PROP_OPTS2 is offset 1. The run then climbs by one
     * without gaps up to PROP_GENERAL_ULONG1 at 16404, offset 20.
     */
    public static final int PROP_OPTS2 = 16385;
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
     * PROP_OPTS4 is declared right after PROP_OPTS3 (16405) but has the value 16413, above
     * PROP_JAVA_CLIENT_OPTS (16408) and PROP_SAY_OPT (16412), which follow it in the source. No
     * method here depends on declaration order, only on values.
     */
    public static final int PROP_OPTS4 = 16413;
    public static final int PROP_JAVA_CLIENT_OPTS = 16408;
    public static final int PROP_SAY_OPT = 16412;
    public static final int PROP_AJAX_OPTS_COMMON = 16415;
    public static final int PROP_AJAX_OPTS_GRID = 16417;
    public static final int PROP_AJAX_OPTS_LAYOUT = 16418;
    public static final int PROP_AJAX_OPTS_GRID_COLUMN = 16419;
    /**
     * PROP_BITSERIES_MAX starts a consecutive run from 16483 to 16499 that ends at
     * PROP_GENERAL_ULONG5, offsets 99 to 115 in the ULONG range.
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
     * 16500 to 16503 are skipped before this id, and 16506 to 16519 are skipped before
     * PROP_OIS_JOINT_EVENT_FILTER.
     */
    public static final int PROP_IN_GROUP_FIELD_NO = 16504;
    public static final int PROP_IN_SUBWIN_FIELD_NO = 16505;
    public static final int PROP_OIS_JOINT_EVENT_FILTER = 16520;
    public static final int PROP_AJAX_GAP = 17084;
    public static final int PROP_AJAX_MARGIN_BOTTOM = 17086;
    public static final int PROP_AJAX_MARGIN_LEFT = 17087;
    public static final int PROP_AJAX_MARGIN_RIGHT = 17088;
    public static final int PROP_AJAX_MARGIN_TOP = 17089;
    public static final int PROP_AJAX_MAX_HEIGHT = 17090;
    /**
     * 17091 is skipped between PROP_AJAX_MAX_HEIGHT (17090) and this id. propertyName reports
     * 17091 as "*** UNKNOWN: PROP_TYPE_ULONG + 707 ***".
     */
    public static final int PROP_AJAX_MAX_WIDTH = 17092;
    public static final int PROP_AJAX_MIN_HEIGHT = 17093;
    public static final int PROP_AJAX_MIN_WIDTH = 17094;
    public static final int PROP_AJAX_PADDING_BOTTOM = 17095;
    public static final int PROP_AJAX_PADDING_LEFT = 17096;
    public static final int PROP_AJAX_PADDING_RIGHT = 17097;
    public static final int PROP_AJAX_PADDING_TOP = 17098;
    /**
     * 17099 to 17101 have no constant. The four decorator ids take 17102 to 17105, and 17106 is
     * skipped before PROP_AJAX_FILTER_FIELD_LENGTH.
     */
    public static final int PROP_AJAX_DECORATOR_TOP = 17102;
    public static final int PROP_AJAX_DECORATOR_LEFT = 17103;
    public static final int PROP_AJAX_DECORATOR_BOTTOM = 17104;
    public static final int PROP_AJAX_DECORATOR_RIGHT = 17105;
    public static final int PROP_AJAX_FILTER_FIELD_LENGTH = 17107;
    /**
     * The layout edges, percentages, size and spacing ids fill 17108 to 17119 consecutively,
     * offsets 724 to 735 of the ULONG range.
     */
    public static final int PROP_AJAX_LAYOUT_LEFT = 17108;
    public static final int PROP_AJAX_LAYOUT_TOP = 17109;
    public static final int PROP_AJAX_LAYOUT_RIGHT = 17110;
    public static final int PROP_AJAX_LAYOUT_BOTTOM = 17111;
    public static final int PROP_AJAX_LAYOUT_LEFT_PERCENTAGE = 17112;
    public static final int PROP_AJAX_LAYOUT_TOP_PERCENTAGE = 17113;
    public static final int PROP_AJAX_LAYOUT_RIGHT_PERCENTAGE = 17114;
    public static final int PROP_AJAX_LAYOUT_BOTTOM_PERCENTAGE = 17115;
    public static final int PROP_AJAX_LAYOUT_WIDTH = 17116;
    public static final int PROP_AJAX_LAYOUT_HEIGHT = 17117;
    public static final int PROP_AJAX_LAYOUT_SPACINGX = 17118;
    public static final int PROP_AJAX_LAYOUT_SPACINGY = 17119;
    /**
     * 8913 lies in the USHORT range (8192 to 16383), so typeName and typeBase report
     * PROP_TYPE_USHORT for it whatever heading it is listed under. By value it sits between
     * PROP_AJAX_LAYOUT_FLEX (8912) and PROP_AJAX_LAYOUT_ALIGNX (8914).
     */
    public static final int PROP_AJAX_LAYOUT_SORT = 8913;
    /**
     * PROP_VALUE through PROP_MAX_HEIGHT (17186 to 17189) are declared after the USHORT-valued
     * sort constant. By value they remain ULONG ids, at offsets 802 to 805.
     */
    public static final int PROP_VALUE = 17186;
    public static final int PROP_TARGET_WIDTH = 17187;
    public static final int PROP_TARGET_HEIGHT = 17188;
    public static final int PROP_MAX_HEIGHT = 17189;
    /**
     * 17120 to 17122 continue directly after PROP_AJAX_LAYOUT_SPACINGY (17119), so the ULONG
     * layout values run unbroken from 17108 to 17122.
     */
    public static final int PROP_AJAX_LAYOUT_MIN_COLUMN_WIDTH = 17120;
    public static final int PROP_AJAX_GRID_LINE_COUNT = 17121;
    public static final int PROP_AJAX_LAYOUT_MIN_ROW_HEIGHT = 17122;
    /**
     * Like PROP_AJAX_LAYOUT_SORT, the values 8919 through 8927 declared from here on lie in the
     * USHORT range and are classified as PROP_TYPE_USHORT.
     */
    public static final int PROP_AJAX_LAYOUT_COLUMN_FLEX = 8919;
    public static final int PROP_AJAX_LAYOUT_ROW_FLEX = 8920;
    public static final int PROP_BACKGROUND_IMAGE_POSITION_X = 8921;
    public static final int PROP_BACKGROUND_IMAGE_POSITION_Y = 8922;
    public static final int PROP_AJAX_LAYOUT_ALLOW_GROW_X = 8923;
    public static final int PROP_AJAX_LAYOUT_ALLOW_GROW_Y = 8924;
    public static final int PROP_AJAX_LAYOUT_ALLOW_SHRINK_X = 8925;
    public static final int PROP_AJAX_LAYOUT_ALLOW_SHRINK_Y = 8926;
    /**
     * 8927 is offset 735 in the USHORT range, the same offset that PROP_AJAX_LAYOUT_SPACINGY has
     * in ULONG.
     */
    public static final int PROP_AJAX_CONTAINER_LIST_MIN_ROW_CY = 8927;

    // String properties
    public static final int PROP_TITLE = 57344;
    /**
     * PROP_TITLE equals PROP_TYPE_STRING, so string ids count up from offset 0. PROP_ID is offset
     * 1, and the run stays consecutive up to PROP_XLATE_TABLENAME at 57463.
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
    /**
     * The RTS project ids from 57393 to 57396 follow PROP_HELP_ID directly. Like every value from
     * 57344 to 60415, they are reported as PROP_TYPE_STRING.
     */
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
     * 57464 to 57475 are skipped between PROP_XLATE_TABLENAME and PROP_YES, so ids in that gap
     * print as UNKNOWN with string offsets 120 to 131.
     */
    public static final int PROP_YES = 57476;
    public static final int PROP_NO = 57477;
    public static final int PROP_EMUL_FONT_NAME = 57478;
    /**
     * 57479 and 57480 are skipped after PROP_EMUL_FONT_NAME. The dialog button names then run from
     * 57481 to 57492.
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
     * 57493 to 57495 are skipped before PROP_TRBL_DEFPHONE. The values then run without gaps to
     * PROP_SCREEN_TEMPLATE at 57510.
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
    public static final int PROP_IMAGE_HOLDER_ID = 57533;
    public static final int PROP_FIELD_FORMAT = 57551;
    public static final int PROP_FONT_FACE_NAME = 57719;
    /**
     * PROP_HTML_ID is declared before PROP_SPEAK (57887) but has the value 57902. By value it
     * follows PROP_PREV_FLD_ID (57898) and precedes PROP_HTML_ENCODING (57903), which is also
     * where its case sits in propertyName.
     */
    public static final int PROP_HTML_ID = 57902;
    public static final int PROP_SPEAK = 57887;
    public static final int PROP_NEXT_FLD_ID = 57897;
    public static final int PROP_PREV_FLD_ID = 57898;
    public static final int PROP_HTML_ENCODING = 57903;
    public static final int PROP_RUNTIME_ENCODING_NAME = 57982;
    public static final int PROP_CONTAINER_LIST_CUSTOM_VALUES = 57987;
    public static final int PROP_AJAX_PLACEHOLDER = 58048;
    public static final int PROP_AJAX_DATE_FORMAT = 58054;
    public static final int PROP_AJAX_DECORATOR_NAME = 58056;
    public static final int PROP_AJAX_FILTER_FIELD_LABEL = 58057;
    public static final int PROP_THEME_APPEARANCE_NAME = 58068;
    public static final int PROP_LABEL_TEXT = 58147;
    public static final int PROP_SELECTED_TAB_ID = 58148;
    /**
     * PROP_END_DATE has the value 58153 but is declared before PROP_START_DATE (58150) and
     * PROP_DISPLAY_TITLE (58152). 58151 has no constant.
     */
    public static final int PROP_END_DATE = 58153;
    public static final int PROP_START_DATE = 58150;
    public static final int PROP_DISPLAY_TITLE = 58152;
    public static final int PROP_IMAGE_FILE_BACKGROUND = 58154;
    public static final int PROP_IMAGE_FILE_BACKGROUND_PORTRAIT = 58155;
    public static final int PROP_IMAGE_FILE_BACKGROUND_LANDSCAPE = 58156;
    /**
     * 59344 to 59351 are still below PROP_TYPE_STRINGLIST (60416), so these popup and AM/PM ids
     * are reported as PROP_TYPE_STRING with offsets 2000 to 2007.
     */
    public static final int PROP_POPUP_UNDO = 59344;
    public static final int PROP_POPUP_CUT = 59345;
    public static final int PROP_POPUP_COPY = 59346;
    public static final int PROP_POPUP_PASTE = 59347;
    public static final int PROP_POPUP_DELETE = 59348;
    public static final int PROP_POPUP_SELECT_ALL = 59349;
    public static final int PROP_AM_CONSTANT = 59350;
    public static final int PROP_PM_CONSTANT = 59351;

    // String list properties
    public static final int PROP_VALUELIST = 60416;
    /**
     * PROP_VALUELIST equals PROP_TYPE_STRINGLIST, so this id is offset 1 of the string list range,
     * and propertyName gives the string list base the name "PROP_VALUELIST".
     */
    public static final int PROP_VALUELIST_NOEND = 60417;
    public static final int PROP_LONG_DAY_NAMES = 60418;
    public static final int PROP_SHORT_MONTH_NAMES = 60419;
    /**
     * 60420 and 60421 have no constant. 60422 is offset 6 of the string list range.
     */
    public static final int PROP_TRBL_PHONELIST = 60422;
    public static final int PROP_IMAGE_NAME_LIST = 60444;
    public static final int PROP_LIST_COMP_VISIBILITY = 60447;
    /**
     * 60727 is offset 311, still inside the 512-id string list range that ends at 60927.
     */
    public static final int PROP_CUSTOM_STRING_LIST = 60727;

    // Raw properties
    public static final int PROP_USERDATA = 60928;
    /**
     * PROP_USERDATA equals PROP_TYPE_RAW, so this id is offset 1 and propertyName gives the raw
     * base the name "PROP_USERDATA".
     */
    public static final int PROP_USERDATA2 = 60929;
    public static final int PROP_JWALK_PALETTE = 60933;
    public static final int PROP_JWALK_GRAPH = 60934;
    public static final int PROP_JWALK_FONTLIST = 60938;
    /**
     * The raw ids from 60933 upward leave gaps (60935 to 60937, 60940 to 60942). Any id in them is
     * reported as PROP_TYPE_RAW with its offset.
     */
    public static final int PROP_COMPRESSED_XML = 60939;
    public static final int PROP_GRID_SELECTED_ROWS = 60943;
    public static final int PROP_GRID_SELECTABLE_ROWS = 60944;

    /**
     * This is the only named id in the LENGTHTYPE range, and it equals the base, so typeIndex
     * returns 5 for it.
     */
    public static final int PROP_LENGTHTYPE = 20480;

    // Font color properties
    public static final int PROP_FONTCOLOR = 24576;
    /**
     * PROP_FONTCOLOR equals PROP_TYPE_FONTCOLOR. The block rises by one from there to
     * PROP_FONTCOLOR_DISABLED_EDIT at 24599, offset 23, with no gaps.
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
     * Despite the NOT_USED names, these two are ordinary constants with their own cases in
     * propertyName, so 24585 and 24586 print their names rather than UNKNOWN.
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
    public static final int PROP_USER_FONTCOLOR = 24594;
    public static final int PROP_USER_FONTCOLOR_HEADER = 24595;
    public static final int PROP_FONTCOLOR_SECONDARY = 24596;
    public static final int PROP_FONTCOLOR_LIST_DIVIDER = 24597;
    public static final int PROP_FONTCOLOR_DISABLED = 24598;
    public static final int PROP_FONTCOLOR_DISABLED_EDIT = 24599;
    /**
     * 24600 and 24601 are skipped. 24602 is offset 26 in the FONTCOLOR range.
     */
    public static final int PROP_FONTCOLOR_AJAX_ITEM = 24602;
    /**
     * The FONTCOLOR range runs up to 32767, so values such as 25276 and 25376, far past the first
     * block, are still classified as font colours.
     */
    public static final int PROP_FONTCOLOR_AJAX_FILTER_FIELD = 25276;
    /**
     * 25376 is offset 800 in the FONTCOLOR range, and 25377 to 25379 follow it. PROP_PANE_WIDTH
     * sits at the same offset, 800, in the USHORT range.
     */
    public static final int PROP_FONTCOLOR_BACKGROUND = 25376;
    public static final int PROP_FONTCOLOR_GRADIENT_START = 25377;
    public static final int PROP_FONTCOLOR_GRADIENT_END = 25378;
    public static final int PROP_FONTCOLOR_SELECTED = 25379;

    // Font RGB color properties
    public static final int PROP_FONTRGBCOLOR = 33280;
    /**
     * PROP_FONTRGBCOLOR equals PROP_TYPE_FONTRGBCOLOR. The values then rise by one to
     * PROP_FONTRGBCOLOR_LEGEND_TITLE at 33296, offset 16.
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
    public static final int PROP_FONTRGBCOLOR_LEGEND_TITLE = 33296;
    /**
     * The FONTRGBCOLOR range ends at 57343, so 33350 and the values after it are still classified
     * as font RGB colours.
     */
    public static final int PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_TOP = 33350;
    /**
     * This second font RGB block spans 33350 to 33358, offsets 70 to 78. The double range's AJAX
     * ids begin at the same offset 70 (32838 - 32768).
     */
    public static final int PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_LEFT = 33351;
    public static final int PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_BOTTOM = 33352;
    public static final int PROP_FONTRGBCOLOR_AJAX_DECORATOR_COLOR_RIGHT = 33353;
    public static final int PROP_FONTRGBCOLOR_AJAX_FILTER_FIELD = 33354;
    public static final int PROP_FONTRGBCOLOR_BACKGROUND = 33355;
    public static final int PROP_FONTRGBCOLOR_GRADIENT_START = 33356;
    public static final int PROP_FONTRGBCOLOR_GRADIENT_END = 33357;
    public static final int PROP_FONTRGBCOLOR_SELECTED = 33358;

    // Position and size properties
    public static final int PROP_POSSIZE = 33024;
    /**
     * PROP_POSSIZE equals PROP_TYPE_POSSIZE, so this id is offset 1. Masking it with
     * PROP_TYPE_MASK also yields 33024, because its offset is below 256.
     */
    public static final int PROP_PANELPLACE = 33025;
    /**
     * Offsets 2 and 3 of the POSSIZE range. The remaining 252 slots up to 33279 are unnamed.
     */
    public static final int PROP_POSSIZE_UNMAPPED = 33026;
    public static final int PROP_POSSIZE_SCREEN = 33027;

    // Double properties
    public static final int PROP_CHART_MIN = 32768;
    /**
     * PROP_CHART_MIN equals PROP_TYPE_DOUBLE, so the four chart ids take offsets 0 to 3 of the
     * double range.
     */
    public static final int PROP_CHART_MAX = 32769;
    public static final int PROP_CHART_STEP = 32770;
    public static final int PROP_CHART_CROSS = 32771;
    /**
     * 32838 is offset 70 into the DOUBLE range, which ends at 33023. An id past that end would
     * count as POSSIZE.
     */
    public static final int PROP_AJAX_MAX_LIST_HEIGHT = 32838;
    /**
     * Offsets 71 and 72, directly after PROP_AJAX_MAX_LIST_HEIGHT at offset 70. The next 183
     * double offsets are unnamed.
     */
    public static final int PROP_AJAX_OPACITY = 32839;
    public static final int PROP_AJAX_ITEM_OPACITY = 32840;

    // Byte properties
    public static final int PROP_STATE_INVALID = 4096;
    /**
     * PROP_STATE_INVALID equals PROP_TYPE_BYTE, so this id is offset 1. The values then rise by
     * one without gaps to PROP_GENERAL_BYTE2 at 4145.
     */
    public static final int PROP_CHECKED_AT_START = 4097;
    public static final int PROP_PASSWORD = 4098;
    public static final int PROP_CLEARNEXT = 4099;
    public static final int PROP_NOSCROLL = 4100;
    public static final int PROP_COMBOSTYLE = 4101;
    public static final int PROP_DYNTRANS_EMULATOR = 4102;
    /**
     * The RESERVED_CAN_BE_USED names, 4103 to 4105, still have their own cases in propertyName, so
     * they print by name.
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
    public static final int PROP_GENERAL_BYTE1 = 4144;
    public static final int PROP_GENERAL_BYTE2 = 4145;
    /**
     * 4146 to 4157 are skipped before PROP_TRBL_FULLREPORT. The run then continues by one to
     * PROP_CA_SUPPORTSAUTOSIGNON at 4169.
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
     * 4176 is offset 80 in the byte range. 4170 to 4175 have no constant.
     */
    public static final int PROP_GENERAL_BYTE3 = 4176;
    /**
     * 4196 is offset 100 in the byte range, as typeBase gives 4096 for it.
     */
    public static final int PROP_CHAR_MIN = 4196;
    /**
     * Same value as PROP_CHAR_MIN. The two names are interchangeable in comparisons, and
     * propertyName reports both as "PROP_CHAR_MIN".
     */
    public static final int PROP_CHAR_FIRST = 4196;
    public static final int PROP_SEPARATOR_1000 = 4197;
    /**
     * 4198 directly follows PROP_SEPARATOR_1000. 4199 to 4209 are unnamed, though they still lie
     * in the CHAR_MIN to CHAR_MAX span.
     */
    public static final int PROP_SEPARATOR_DECIMALS = 4198;
    public static final int PROP_FIRST_DAY_OF_WEEK = 4210;
    public static final int PROP_FIRST_WEEK_OF_YEAR = 4211;
    /**
     * PROP_CHAR_MIN to PROP_CHAR_MAX span 4196 to 4295, 100 values. PROP_SEPARATOR_1000,
     * PROP_SEPARATOR_DECIMALS, PROP_FIRST_DAY_OF_WEEK and PROP_FIRST_WEEK_OF_YEAR all lie inside
     * that span.
     */
    public static final int PROP_CHAR_MAX = 4295;
    /**
     * 4310 lies just past PROP_CHAR_MAX (4295) at offset 214, and so falls outside that span.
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
    public static final int PROP_AUTOSUGGEST_ADJUST_WIDTH = 4413;
    public static final int PROP_FONT_IS_BOLD = 4414;
    public static final int PROP_FONT_IS_ITALIC = 4415;
    public static final int PROP_FONT_IS_STRIKEOUT = 4416;
    public static final int PROP_FONT_IS_UNDERLINE = 4417;
    public static final int PROP_FONT_IS_FIXED_PITCH = 4418;
    public static final int PROP_FONT_FAMILY = 4419;
    public static final int PROP_LIVE_SPELL_CHECK = 4431;
    /**
     * 4796 is offset 700 in the byte range, the same offset as the first AJAX ids in the USHORT,
     * ULONG, FONTCOLOR and OBJECT ranges.
     */
    public static final int PROP_AJAX_CENTER = 4796;
    public static final int PROP_AJAX_RICH = 4799;
    public static final int PROP_AJAX_WRAP = 4802;
    public static final int PROP_TITLE_ALIGN = 4804;
    public static final int PROP_AJAX_FILTER_TYPE = 4805;
    public static final int PROP_AJAX_NODE_HAS_CHILDREN = 4806;
    public static final int PROP_AJAX_MOVABLE_LAYOUT = 4807;
    public static final int PROP_SOURCE_TYPE = 4808;
    public static final int PROP_TILE_TYPE = 4809;
    public static final int PROP_DISPLAY_TYPE = 4810;
    public static final int PROP_TREE_NODE_EXPANDED = 4811;
    public static final int PROP_NODE_IS_SELECTED = 4813;
    public static final int PROP_CONTAINER_IS_DYNAMIC_UI = 4814;
    public static final int PROP_CONTAINER_SCROLLBARS_TYPE = 4816;
    /**
     * 4899 is offset 803, after a gap from PROP_CONTAINER_SCROLLBARS_TYPE at 4816.
     */
    public static final int PROP_SCREEN_SIDE = 4899;
    public static final int PROP_LISTITEM_USELISTACTION = 4905;
    public static final int PROP_DATE_TYPE = 4908;
    public static final int PROP_TIME_TYPE = 4910;
    public static final int PROP_ITEM_IS_ACTIVE = 4911;
    /**
     * 4912 is the highest named byte id, offset 816. Every value from 4913 to 8191 is unnamed but
     * is still classified as PROP_TYPE_BYTE.
     */
    public static final int PROP_GRADIENT_DIRECTION = 4912;

    // Panel types
    public static final int PANEL_TYPE_NONE = 0;
    /**
     * These are small values from 0 to 4, not ids from a type range. Passed to typeName, they
     * would all read as PROP_TYPE_BYTE because they are below every base.
     */
    public static final int PANEL_TYPE_DEFAULT = 1;
    /**
     * No PROP_ constant has a value below 4096, so the panel type values 0 to 4 can never equal a
     * property id, even though they share propertyName's switch.
     */
    public static final int PANEL_TYPE_FORM = 2;
    public static final int PANEL_TYPE_TABBED = 3;
    public static final int PANEL_TYPE_COLLAPSIBLE = 4;

    // USHORT properties
    public static final int PROP_FRAMECOLOR = 8192;
    /**
     * PROP_FRAMECOLOR equals PROP_TYPE_USHORT, so PROP_DEPTH is offset 1. The run climbs by one to
     * PROP_UIM_CANCELKEY at 8265, offset 73.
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
    /**
     * The CAN_BE_REUSED names, 8254 to 8256, keep their own cases in propertyName and print by
     * name.
     */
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
     * 8266 to 8296 are skipped. 8297 is offset 105 in the USHORT range, and 8298 is skipped again
     * before PROP_GENERAL_USHORT1.
     */
    public static final int PROP_TRBL_TECH = 8297;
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
     * PROP_POSX (8341) and PROP_POSY (8344) are not adjacent: PROP_LBOX_POS_RESTORE and
     * PROP_UDI_PRESELECTVAL take 8342 and 8343 between them.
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
     * 8349 is skipped between PROP_UDI_LBOX_MULTISEL and PROP_COLUMN_IDENTIF.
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
     * After a gap from 8445 to 8561, 8562 is offset 370 in the USHORT range.
     */
    public static final int PROP_NOTEBOOK_INITIAL_ACTIVE_PAGE = 8562;
    public static final int PROP_TAB_WIDTH = 8563;
    public static final int PROP_FONT_HEIGHT = 8565;
    public static final int PROP_FONT_SEQUENCE = 8566;
    public static final int PROP_FONT_LEGACY_JAVA_FONT = 8567;
    public static final int PROP_FONT_POINT_SIZE = 8577;
    public static final int PROP_MOBILE_ELEMENT_PARENT_ID = 8579;
    public static final int PROP_UPDATE_TYPE = 8587;
    /**
     * 8892 is offset 700, the same offset used by the first AJAX ids of the BYTE, ULONG, FONTCOLOR
     * and OBJECT ranges.
     */
    public static final int PROP_AJAX_ALIGN_X = 8892;
    public static final int PROP_AJAX_ALIGN_Y = 8893;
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
     * 8905 has no constant. PROP_GRID_SELECTION_TYPE (8917) is declared before the layout block
     * 8906 to 8916, which it follows by value.
     */
    public static final int PROP_GRID_SELECTION_TYPE = 8917;
    public static final int PROP_GRID_SELECTION_START_INDEX = 8918;
    /**
     * Declared mid-list, PROP_PANE_WIDTH (8992) and PROP_LINE_NUMBER (8993) are nonetheless the
     * highest named USHORT values, at offsets 800 and 801.
     */
    public static final int PROP_PANE_WIDTH = 8992;
    public static final int PROP_LINE_NUMBER = 8993;
    public static final int PROP_AJAX_LAYOUT_TYPE = 8906;
    public static final int PROP_AJAX_LAYOUT_EDGE = 8907;
    public static final int PROP_AJAX_LAYOUT_ROW = 8908;
    public static final int PROP_AJAX_LAYOUT_COLUMN = 8909;
    public static final int PROP_AJAX_LAYOUT_ROW_SPAN = 8910;
    public static final int PROP_AJAX_LAYOUT_COLUMN_SPAN = 8911;
    public static final int PROP_AJAX_LAYOUT_FLEX = 8912;
    public static final int PROP_AJAX_LAYOUT_ALIGNX = 8914;
    public static final int PROP_AJAX_LAYOUT_ALIGNY = 8915;
    /**
     * 8916 closes the layout block. Together with 8917 and 8918 declared above and 8919 onward
     * declared among the ULONG constants, the values run unbroken from 8906 to 8927.
     */
    public static final int PROP_AJAX_MENUS = 8916;

    // Bit flags, first set
    public static final int FLAG1_BIT0 = 1;
    /**
     * Each FLAG1_BITn equals 1 << n. FLAG1_BIT1 is 1 << 1 = 2, and setting it in a word w is w |
     * FLAG1_BIT1.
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
    /**
     * FLAG1_BIT12, FLAG1_BIT13 and FLAG1_BIT14 have the same values as the BYTE, USHORT and ULONG
     * type bases. Flags and ids are separate value spaces, and no method here mixes them.
     */
    public static final int FLAG1_BIT12 = 4096;
    public static final int FLAG1_BIT13 = 8192;
    public static final int FLAG1_BIT14 = 16384;
    /**
     * 32768 is 1 << 15, the highest bit of an unsigned 16-bit value. Everything from FLAG1_BIT16
     * upward needs more than 16 bits.
     */
    public static final int FLAG1_BIT15 = 32768;
    /**
     * 49152 is BIT14 | BIT15 (16384 + 32768). Compare the masked value with 49152 to require both
     * bits, or with 0 to detect either one.
     */
    public static final int FLAG1_BITS14_15 = 49152;
    /**
     * 65536 is 1 << 16, the first flag outside the low 16 bits.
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
     * 1073741824 is 1 << 30, the highest single-bit int that is still positive.
     */
    public static final int FLAG1_BIT30 = 1073741824;
    /**
     * This is the sign bit, Integer.MIN_VALUE. When it is set, the masked result is negative, so
     * test it with != 0. A test such as (x & FLAG1_BIT31) > 0 is never true.
     */
    public static final int FLAG1_BIT31 = -2147483648;

    // Bit flags, second set
    public static final int FLAG2_BIT0 = 1;
    /**
     * The second set repeats the first: each FLAG2_BITn has the same value as FLAG1_BITn, so only
     * the flag word being tested tells them apart.
     */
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
    /**
     * Integer.MIN_VALUE again, the same sign-bit value as FLAG1_BIT31. A masked result with this
     * bit set is negative.
     */
    public static final int FLAG2_BIT31 = -2147483648;
    /**
     * Bits 27, 28, 30 and 31 together: 134217728 + 268435456 + 1073741824 - 2147483648 =
     * -671088640. The mask is negative because it includes the sign bit, so test the masked result
     * with != 0.
     */
    public static final int FLAG2_BITS27_28_30_31 = -671088640;
    /**
     * This is the first of four adjacent two-bit fields. Bits 19-20 give 1572864, bits 21-22 give
     * 6291456, bits 23-24 give 25165824, and bits 25-26 give 100663296.
     */
    public static final int FLAG2_BITS19_20 = 1572864;
    public static final int FLAG2_BITS21_22 = 6291456;
    public static final int FLAG2_BITS23_24 = 25165824;
    public static final int FLAG2_BITS25_26 = 100663296;
    /**
     * The union of the four two-bit masks above, covering bits 19 through 26: 1572864 + 6291456 +
     * 25165824 + 100663296 = 133693440.
     */
    public static final int FLAG2_BITS19_26 = 133693440;

    // Bit flags, third set
    public static final int FLAG3_BIT0 = 1;
    /**
     * The third set also follows 1 << n, but it names only some bits: none from 19 to 23, and none
     * at 25, 29 or 30.
     */
    public static final int FLAG3_BIT1 = 2;
    public static final int FLAG3_BIT2 = 4;
    public static final int FLAG3_BIT3 = 8;
    public static final int FLAG3_BIT4 = 16;
    public static final int FLAG3_BIT5 = 32;
    public static final int FLAG3_BIT6 = 64;
    /**
     * Same value as FLAG3_BIT6, so the two names test and set the same bit. The same holds for
     * FLAG3_BIT7_ALT with FLAG3_BIT7 and for FLAG3_BIT10_ALT with FLAG3_BIT10.
     */
    public static final int FLAG3_BIT6_ALT = 64;
    public static final int FLAG3_BIT7 = 128;
    public static final int FLAG3_BIT7_ALT = 128;
    public static final int FLAG3_BIT8 = 256;
    public static final int FLAG3_BIT9 = 512;
    public static final int FLAG3_BIT10 = 1024;
    public static final int FLAG3_BIT10_ALT = 1024;
    public static final int FLAG3_BIT11 = 2048;
    public static final int FLAG3_BIT12 = 4096;
    public static final int FLAG3_BIT13 = 8192;
    public static final int FLAG3_BIT14 = 16384;
    public static final int FLAG3_BIT15 = 32768;
    public static final int FLAG3_BIT16 = 65536;
    public static final int FLAG3_BIT17 = 131072;
    public static final int FLAG3_BIT18 = 262144;
    /**
     * 16777216 is 1 << 24. It is the first third-set bit after the gap from 19 to 23.
     */
    public static final int FLAG3_BIT24 = 16777216;
    public static final int FLAG3_BIT26 = 67108864;
    public static final int FLAG3_BIT27 = 134217728;
    public static final int FLAG3_BIT28 = 268435456;
    /**
     * The sign bit, so (x & FLAG3_BIT31) is either 0 or Integer.MIN_VALUE, never a positive
     * number.
     */
    public static final int FLAG3_BIT31 = -2147483648;

    // Bit flags, fourth set
    public static final int FLAG4_BITS1_2 = 6;
    /**
     * The fourth set names only bits 0, 1, 2, 5, 7 and 10, plus the combined mask declared just
     * before.
     */
    public static final int FLAG4_BIT0 = 1;
    /**
     * FLAG4_BITS1_2 (6) is FLAG4_BIT1 | FLAG4_BIT2, that is 2 + 4. A masked result of 6 means both
     * bits are set, and any nonzero result means at least one is.
     */
    public static final int FLAG4_BIT1 = 2;
    public static final int FLAG4_BIT2 = 4;
    public static final int FLAG4_BIT5 = 32;
    public static final int FLAG4_BIT7 = 128;
    public static final int FLAG4_BIT10 = 1024;

    // Bit flags, fifth set
    public static final int FLAG5_BIT0 = 1;
    /**
     * The fifth set names every bit from 0 to 12 and nothing higher, so a word that uses it fits
     * in 13 bits.
     */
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
    /**
     * 4096 is the highest named bit in the fifth set. FLAG5_MASK leaves it out.
     */
    public static final int FLAG5_BIT12 = 4096;
    /**
     * 478 covers bits 1, 2, 3, 4, 6, 7 and 8 (2 + 4 + 8 + 16 + 64 + 128 + 256). Masking with it
     * clears FLAG5_BIT0, FLAG5_BIT5 and FLAG5_BIT9 through FLAG5_BIT12.
     */
    public static final int FLAG5_MASK = 478;

    // 64-bit flags, first set
    public static final long LONG_FLAG1_BIT0 = 1L;
    /**
     * These constants are long. When one is ANDed with an int, the int is first widened with sign
     * extension, so a negative int brings all of bits 32 to 63 with it.
     */
    public static final long LONG_FLAG1_BIT1 = 2L;
    /**
     * Each long flag also equals 1L << n. Below bit 31 they have the same values as the matching
     * int flags.
     */
    public static final long LONG_FLAG1_BIT2 = 4L;
    public static final long LONG_FLAG1_BIT3 = 8L;
    public static final long LONG_FLAG1_BIT4 = 16L;
    public static final long LONG_FLAG1_BIT5 = 32L;
    public static final long LONG_FLAG1_BIT6 = 64L;
    /**
     * The first long set skips bits 7 and 9, so LONG_FLAG1_BIT8 (1L << 8 = 256) follows
     * LONG_FLAG1_BIT6.
     */
    public static final long LONG_FLAG1_BIT8 = 256L;
    public static final long LONG_FLAG1_BIT10 = 1024L;
    public static final long LONG_FLAG1_BIT11 = 2048L;
    public static final long LONG_FLAG1_BIT12 = 4096L;
    public static final long LONG_FLAG1_BIT13 = 8192L;
    public static final long LONG_FLAG1_BIT14 = 16384L;
    public static final long LONG_FLAG1_BIT15 = 32768L;

    // 64-bit flags, second set
    public static final long LONG_FLAG2_BIT0 = 1L;
    /**
     * The second long set runs from bit 0 to bit 22 without gaps and then names only bits 25, 27,
     * 30 and 31.
     */
    public static final long LONG_FLAG2_BIT1 = 2L;
    public static final long LONG_FLAG2_BIT2 = 4L;
    public static final long LONG_FLAG2_BIT3 = 8L;
    public static final long LONG_FLAG2_BIT4 = 16L;
    public static final long LONG_FLAG2_BIT5 = 32L;
    public static final long LONG_FLAG2_BIT6 = 64L;
    public static final long LONG_FLAG2_BIT7 = 128L;
    public static final long LONG_FLAG2_BIT8 = 256L;
    public static final long LONG_FLAG2_BIT9 = 512L;
    public static final long LONG_FLAG2_BIT10 = 1024L;
    public static final long LONG_FLAG2_BIT11 = 2048L;
    public static final long LONG_FLAG2_BIT12 = 4096L;
    public static final long LONG_FLAG2_BIT13 = 8192L;
    public static final long LONG_FLAG2_BIT14 = 16384L;
    public static final long LONG_FLAG2_BIT15 = 32768L;
    public static final long LONG_FLAG2_BIT16 = 65536L;
    public static final long LONG_FLAG2_BIT17 = 131072L;
    public static final long LONG_FLAG2_BIT18 = 262144L;
    public static final long LONG_FLAG2_BIT19 = 524288L;
    public static final long LONG_FLAG2_BIT20 = 1048576L;
    public static final long LONG_FLAG2_BIT21 = 2097152L;
    public static final long LONG_FLAG2_BIT22 = 4194304L;
    public static final long LONG_FLAG2_BIT25 = 33554432L;
    public static final long LONG_FLAG2_BIT27 = 134217728L;
    public static final long LONG_FLAG2_BIT30 = 1073741824L;
    /**
     * As a long, -2147483648L has every bit from 31 to 63 set. ANDed with an int that was widened
     * by sign extension, it gives a nonzero result exactly when that int was negative, that is
     * when its bit 31 was set.
     */
    public static final long LONG_FLAG2_BIT31 = -2147483648L;

    // 64-bit flags, third set
    public static final long LONG_FLAG3_BIT0 = 1L;
    /**
     * The third long set names bits 0 to 14 without gaps.
     */
    public static final long LONG_FLAG3_BIT1 = 2L;
    public static final long LONG_FLAG3_BIT2 = 4L;
    public static final long LONG_FLAG3_BIT3 = 8L;
    public static final long LONG_FLAG3_BIT4 = 16L;
    public static final long LONG_FLAG3_BIT5 = 32L;
    public static final long LONG_FLAG3_BIT6 = 64L;
    public static final long LONG_FLAG3_BIT7 = 128L;
    public static final long LONG_FLAG3_BIT8 = 256L;
    public static final long LONG_FLAG3_BIT9 = 512L;
    public static final long LONG_FLAG3_BIT10 = 1024L;
    public static final long LONG_FLAG3_BIT11 = 2048L;
    public static final long LONG_FLAG3_BIT12 = 4096L;
    public static final long LONG_FLAG3_BIT13 = 8192L;
    public static final long LONG_FLAG3_BIT14 = 16384L;

    // 64-bit flags, fourth set
    public static final long LONG_FLAG4_BIT0 = 1L;
    /**
     * The fourth long set names bits 0 to 10, followed by a combined mask for bits 3 to 6.
     */
    public static final long LONG_FLAG4_BIT1 = 2L;
    public static final long LONG_FLAG4_BIT2 = 4L;
    public static final long LONG_FLAG4_BIT3 = 8L;
    public static final long LONG_FLAG4_BIT4 = 16L;
    public static final long LONG_FLAG4_BIT5 = 32L;
    public static final long LONG_FLAG4_BIT6 = 64L;
    public static final long LONG_FLAG4_BIT7 = 128L;
    public static final long LONG_FLAG4_BIT8 = 256L;
    public static final long LONG_FLAG4_BIT9 = 512L;
    public static final long LONG_FLAG4_BIT10 = 1024L;
    /**
     * 120 covers bits 3 through 6 (8 + 16 + 32 + 64).
     */
    public static final long LONG_FLAG4_BITS3_6 = 120L;

    // 64-bit flags, fifth set
    public static final long LONG_FLAG5_BIT0 = 1L;
    /**
     * The fifth long set names bits 0 to 11 without gaps.
     */
    public static final long LONG_FLAG5_BIT1 = 2L;
    public static final long LONG_FLAG5_BIT2 = 4L;
    public static final long LONG_FLAG5_BIT3 = 8L;
    public static final long LONG_FLAG5_BIT4 = 16L;
    public static final long LONG_FLAG5_BIT5 = 32L;
    public static final long LONG_FLAG5_BIT6 = 64L;
    public static final long LONG_FLAG5_BIT7 = 128L;
    public static final long LONG_FLAG5_BIT8 = 256L;
    public static final long LONG_FLAG5_BIT9 = 512L;
    public static final long LONG_FLAG5_BIT10 = 1024L;
    public static final long LONG_FLAG5_BIT11 = 2048L;

    // 64-bit flags, sixth set
    public static final long LONG_FLAG6_BIT1 = 2L;
    /**
     * The sixth long set starts at bit 1, with no LONG_FLAG6_BIT0, and names only bits 1, 5, 6, 8,
     * 9, 10, 13 and 15.
     */
    public static final long LONG_FLAG6_BIT5 = 32L;
    public static final long LONG_FLAG6_BIT6 = 64L;
    public static final long LONG_FLAG6_BIT8 = 256L;
    public static final long LONG_FLAG6_BIT9 = 512L;
    public static final long LONG_FLAG6_BIT10 = 1024L;
    public static final long LONG_FLAG6_BIT13 = 8192L;
    public static final long LONG_FLAG6_BIT15 = 32768L;

    // 64-bit flags, seventh set
    public static final long LONG_FLAG7_BIT0 = 1L;
    /**
     * The seventh long set has only bits 0 and 1.
     */
    public static final long LONG_FLAG7_BIT1 = 2L;

    // Byte flags
    public static final byte BYTE_FLAG1_BIT0 = 1;
    /**
     * byte holds -128 to 127, which is why the highest bit named here is 64. A bit-7 byte flag
     * would need a cast and read as -128. Once promoted to int, it would also set bits 8 to 31.
     */
    public static final byte BYTE_FLAG1_BIT1 = 2;
    public static final byte BYTE_FLAG1_BIT2 = 4;
    /**
     * Each byte set restarts at 1, so BYTE_FLAG2_BIT0 has the same value as BYTE_FLAG1_BIT0 and
     * BYTE_FLAG3_BIT0.
     */
    public static final byte BYTE_FLAG2_BIT0 = 1;
    public static final byte BYTE_FLAG2_BIT1 = 2;
    public static final byte BYTE_FLAG2_BIT2 = 4;
    public static final byte BYTE_FLAG2_BIT3 = 8;
    public static final byte BYTE_FLAG2_BIT4 = 16;
    public static final byte BYTE_FLAG2_BIT5 = 32;
    public static final byte BYTE_FLAG2_BIT6 = 64;
    /**
     * The third byte set names bits 0 to 3, values 1 to 8.
     */
    public static final byte BYTE_FLAG3_BIT0 = 1;
    public static final byte BYTE_FLAG3_BIT1 = 2;
    public static final byte BYTE_FLAG3_BIT2 = 4;
    public static final byte BYTE_FLAG3_BIT3 = 8;

    // 64-bit flags, eighth set
    public static final long LONG_FLAG8_BIT0 = 1L;
    /**
     * The eighth long set names bits 0 to 8, values 1L to 256L.
     */
    public static final long LONG_FLAG8_BIT1 = 2L;
    public static final long LONG_FLAG8_BIT2 = 4L;
    public static final long LONG_FLAG8_BIT3 = 8L;
    public static final long LONG_FLAG8_BIT4 = 16L;
    public static final long LONG_FLAG8_BIT5 = 32L;
    public static final long LONG_FLAG8_BIT6 = 64L;
    public static final long LONG_FLAG8_BIT7 = 128L;
    public static final long LONG_FLAG8_BIT8 = 256L;

    // Bit flags, sixth set
    public static final int FLAG6_NONE = 0;
    /**
     * FLAG6_NONE (0) is the empty set. Masking with it always gives 0, so it only makes sense when
     * compared against a whole flag word, not as a bit test.
     */
    public static final int FLAG6_BIT0 = 1;
    /**
     * The sixth int set names bits 0, 1 and 2, then jumps to bit 21.
     */
    public static final int FLAG6_BIT1 = 2;
    public static final int FLAG6_BIT2 = 4;
    /**
     * 2097152 is 1 << 21. Bits 3 to 20 and 22 and 27 have no FLAG6 name.
     */
    public static final int FLAG6_BIT21 = 2097152;
    public static final int FLAG6_BIT23 = 8388608;
    public static final int FLAG6_BIT24 = 16777216;
    public static final int FLAG6_BIT25 = 33554432;
    public static final int FLAG6_BIT26 = 67108864;
    public static final int FLAG6_BIT28 = 268435456;
    public static final int FLAG6_BIT29 = 536870912;
    /**
     * 1073741824 is 1 << 30, the highest positive bit in this set.
     */
    public static final int FLAG6_BIT30 = 1073741824;
    /**
     * The sign bit again, as with FLAG1_BIT31, so test it with != 0 rather than > 0.
     */
    public static final int FLAG6_BIT31 = -2147483648;

    // Bit flags, seventh set
    public static final int FLAG7_BIT0 = 1;
    /**
     * The seventh int set names bits 0 to 15 without gaps.
     */
    public static final int FLAG7_BIT1 = 2;
    public static final int FLAG7_BIT2 = 4;
    public static final int FLAG7_BIT3 = 8;
    public static final int FLAG7_BIT4 = 16;
    public static final int FLAG7_BIT5 = 32;
    public static final int FLAG7_BIT6 = 64;
    public static final int FLAG7_BIT7 = 128;
    public static final int FLAG7_BIT8 = 256;
    public static final int FLAG7_BIT9 = 512;
    public static final int FLAG7_BIT10 = 1024;
    public static final int FLAG7_BIT11 = 2048;
    public static final int FLAG7_BIT12 = 4096;
    public static final int FLAG7_BIT13 = 8192;
    public static final int FLAG7_BIT14 = 16384;
    /**
     * Together the sixteen FLAG7 bits add up to 65535, so a word using only this set stays within
     * an unsigned 16-bit value.
     */
    public static final int FLAG7_BIT15 = 32768;

    // Enumerated codes
    public static final int CODE_1 = 1;
    /**
     * Each CODE_n constant equals n.
     */
    public static final int CODE_2 = 2;
    /**
     * These are plain consecutive integers, not bit flags, so they are compared with == rather
     * than masked.
     */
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
     * There is no CODE_44; the sequence jumps from 43 to 45.
     */
    public static final int CODE_45 = 45;
    /**
     * 46 is the largest code; the codes cover 1 to 46 except 44.
     */
    public static final int CODE_46 = 46;

    /**
     * The logger name is a fixed string from a different package than this class. Logging
     * configuration has to target "com.fenbefen.client.core.jtalk.prop.Property" to affect it.
     */
    public static final Logger logger = Logger.getLogger("com.fenbefen.client.core.jtalk.prop.Property");

    /**
     * Number of spaces per nesting level that indent() emits.
     */
    private static final int indentWidth = 3;
    /**
     * A static counter, so one level is shared by every Property and every thread. Nothing in this
     * class locks around it, and it changes whether or not debug mode is on.
     */
    private static int indentLevel = 0;

    /**
     * The only state in this class. equals compares nothing else, and it is set only in the
     * constructor.
     */
    private int propertyId;

    /**
     * Any int is accepted without a range check. typeName and typeBase still classify out-of-range
     * values, treating negatives as byte and anything from 61440 upward as object.
     */
    public Property(int propertyId) {
        // This is the only write to propertyId, so an instance's hashCode never changes after
        // construction and it keeps its bucket when used as a HashMap key.
        this.propertyId = propertyId;
    }

    /**
     * Returns the id exactly as it was passed to the constructor, with no check or mapping
     * applied.
     */
    public int getPropertyId() {
        return propertyId;
    }

    /**
     * Produces readable text only when GlobalSettings reports debug mode. Otherwise, any code
     * reading this string gets the plain class-name-and-hash form.
     */
    @Override
    public String toString() {
        // Read on every call, so switching debug mode changes the text of existing instances on
        // their next toString, with no cached result.
        if (GlobalSettings.getInstance().isDebug()) {
            // Checked before the general branch, so this id never gets an indent, type name or
            // detail, and any subclass getDetail is skipped for it.
            if (propertyId == PROP_OBJ_STOPPER) {
                return "PROP_OBJ_STOPPER";
            } else {
                // The text is the indent, the type name, the symbolic name in parentheses and the
                // detail. At indent level 1, PROP_TITLE with an empty detail gives "
                // PROP_TYPE_STRING(PROP_TITLE): ". Nested output lines up only while
                // increaseIndent and decreaseIndent calls are paired.
                return indent() + typeName(propertyId) + "(" + propertyName(propertyId) + "): " + getDetail();
            }
        } else {
            // Object.toString: the class name and hash code, with no property data.
            return super.toString();
        }
    }

    /**
     * Text placed after the colon in the debug toString. The base class adds nothing, so the line
     * ends at ": ".
     */
    protected String getDetail() {
        // toString calls this only in debug mode, so an override has no effect on the non-debug
        // output.
        return "";
    }

    /**
     * Supplies the value part of toJson as a JSON literal. The base class holds no value and
     * answers the JSON keyword null. Overrides must return well-formed JSON, because toJson
     * inserts the result exactly as returned.
     */
    protected String getValueJson() {
        // These four characters are the JSON literal null, not a Java null. toJson appends them as
        // they are, giving "value":null.
        return "null";
    }

    /**
     * Returns the constant name for an id, or an UNKNOWN text built from the type name and the
     * offset within the range. Java rejects duplicate case labels, so each value can carry only
     * one name here. Where constants share a value, only one of them can be a case. A new constant
     * needs its own case, or it prints as UNKNOWN in toString and toJson.
     */
    public static String propertyName(int propertyId) {
        // A switch over compile-time int constants. The order of the cases does not change the
        // result, and an id that matches no case goes to the default branch.
        switch (propertyId) {
            // This case maps the value 4, which lies below every type base. The other panel type
            // values, 0 to 3, are not cases. They fall to the default branch and print as
            // PROP_TYPE_BYTE with a negative offset; 3, for example, gives "*** UNKNOWN:
            // PROP_TYPE_BYTE + -4093 ***".
            case PANEL_TYPE_COLLAPSIBLE:
                return "PANEL_TYPE_COLLAPSIBLE";
            // PROP_STATE_INVALID has the same value as PROP_TYPE_BYTE, so
            // propertyName(PROP_TYPE_BYTE) returns "PROP_STATE_INVALID". The same holds wherever a
            // type base is also the first id of its range. The ULONG base prints as "PROP_OPTS1",
            // the STRING base as "PROP_TITLE", the DOUBLE base as "PROP_CHART_MIN", and the USHORT
            // base as "PROP_FRAMECOLOR".
            case PROP_STATE_INVALID:
                return "PROP_STATE_INVALID";
            // The byte-range cases follow here in the order of their values, starting at offset 1.
            case PROP_CHECKED_AT_START:
                return "PROP_CHECKED_AT_START";
            case PROP_PASSWORD:
                return "PROP_PASSWORD";
            case PROP_CLEARNEXT:
                return "PROP_CLEARNEXT";
            case PROP_NOSCROLL:
                return "PROP_NOSCROLL";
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
            case PROP_GENERAL_BYTE3:
                return "PROP_GENERAL_BYTE3";
            // PROP_CHAR_FIRST has the same value, 4196, so this one case covers both and the
            // result is always "PROP_CHAR_MIN". A second case for PROP_CHAR_FIRST would not
            // compile.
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
            case PROP_AUTOSUGGEST_ADJUST_WIDTH:
                return "PROP_AUTOSUGGEST_ADJUST_WIDTH";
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
            case PROP_LIVE_SPELL_CHECK:
                return "PROP_LIVE_SPELL_CHECK";
            case PROP_AJAX_CENTER:
                return "PROP_AJAX_CENTER";
            case PROP_AJAX_RICH:
                return "PROP_AJAX_RICH";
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
            case PROP_CONTAINER_IS_DYNAMIC_UI:
                return "PROP_CONTAINER_IS_DYNAMIC_UI";
            case PROP_CONTAINER_SCROLLBARS_TYPE:
                return "PROP_CONTAINER_SCROLLBARS_TYPE";
            case PROP_SCREEN_SIDE:
                return "PROP_SCREEN_SIDE";
            case PROP_LISTITEM_USELISTACTION:
                return "PROP_LISTITEM_USELISTACTION";
            // Between PROP_LISTITEM_USELISTACTION (4905) and this case the switch moves on from
            // 4905 to 4910.
            case PROP_TIME_TYPE:
                return "PROP_TIME_TYPE";
            case PROP_ITEM_IS_ACTIVE:
                return "PROP_ITEM_IS_ACTIVE";
            case PROP_GRADIENT_DIRECTION:
                return "PROP_GRADIENT_DIRECTION";
            // The switch now moves to the USHORT ids, a group that reaches PROP_LINE_NUMBER at
            // 8993.
            case PROP_FRAMECOLOR:
                return "PROP_FRAMECOLOR";
            case PROP_DEPTH:
                return "PROP_DEPTH";
            case PROP_COLORCONV:
                return "PROP_COLORCONV";
            case PROP_KEY_RMOUSE:
                return "PROP_KEY_RMOUSE";
            case PROP_USERWIN_TYPE:
                return "PROP_USERWIN_TYPE";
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
            case PROP_UPDATE_TYPE:
                return "PROP_UPDATE_TYPE";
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
            // Sits between FLEX (8912) and ALIGNX (8914) in the switch, matching its value 8913,
            // although its declaration is among the ULONG constants.
            case PROP_AJAX_LAYOUT_SORT:
                return "PROP_AJAX_LAYOUT_SORT";
            case PROP_AJAX_LAYOUT_ALIGNX:
                return "PROP_AJAX_LAYOUT_ALIGNX";
            case PROP_AJAX_LAYOUT_ALIGNY:
                return "PROP_AJAX_LAYOUT_ALIGNY";
            case PROP_AJAX_MENUS:
                return "PROP_AJAX_MENUS";
            case PROP_GRID_SELECTION_TYPE:
                return "PROP_GRID_SELECTION_TYPE";
            case PROP_GRID_SELECTION_START_INDEX:
                return "PROP_GRID_SELECTION_START_INDEX";
            case PROP_AJAX_LAYOUT_COLUMN_FLEX:
                return "PROP_AJAX_LAYOUT_COLUMN_FLEX";
            case PROP_AJAX_LAYOUT_ROW_FLEX:
                return "PROP_AJAX_LAYOUT_ROW_FLEX";
            case PROP_BACKGROUND_IMAGE_POSITION_X:
                return "PROP_BACKGROUND_IMAGE_POSITION_X";
            case PROP_BACKGROUND_IMAGE_POSITION_Y:
                return "PROP_BACKGROUND_IMAGE_POSITION_Y";
            case PROP_AJAX_LAYOUT_ALLOW_GROW_X:
                return "PROP_AJAX_LAYOUT_ALLOW_GROW_X";
            case PROP_AJAX_LAYOUT_ALLOW_GROW_Y:
                return "PROP_AJAX_LAYOUT_ALLOW_GROW_Y";
            case PROP_AJAX_LAYOUT_ALLOW_SHRINK_X:
                return "PROP_AJAX_LAYOUT_ALLOW_SHRINK_X";
            case PROP_AJAX_LAYOUT_ALLOW_SHRINK_Y:
                return "PROP_AJAX_LAYOUT_ALLOW_SHRINK_Y";
            case PROP_AJAX_CONTAINER_LIST_MIN_ROW_CY:
                return "PROP_AJAX_CONTAINER_LIST_MIN_ROW_CY";
            case PROP_PANE_WIDTH:
                return "PROP_PANE_WIDTH";
            case PROP_LINE_NUMBER:
                return "PROP_LINE_NUMBER";
            // The ULONG cases begin here, from the base value 16384 upward.
            case PROP_OPTS1:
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
            // PROP_OPTS4 (16413) is matched after PROP_SAY_OPT (16412), in value order, even
            // though it is declared before both.
            case PROP_OPTS4:
                return "PROP_OPTS4";
            case PROP_AJAX_OPTS_COMMON:
                return "PROP_AJAX_OPTS_COMMON";
            case PROP_AJAX_OPTS_GRID:
                return "PROP_AJAX_OPTS_GRID";
            case PROP_AJAX_OPTS_LAYOUT:
                return "PROP_AJAX_OPTS_LAYOUT";
            case PROP_AJAX_OPTS_GRID_COLUMN:
                return "PROP_AJAX_OPTS_GRID_COLUMN";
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
            case PROP_AJAX_LAYOUT_LEFT:
                return "PROP_AJAX_LAYOUT_LEFT";
            case PROP_AJAX_LAYOUT_TOP:
                return "PROP_AJAX_LAYOUT_TOP";
            case PROP_AJAX_LAYOUT_RIGHT:
                return "PROP_AJAX_LAYOUT_RIGHT";
            case PROP_AJAX_LAYOUT_BOTTOM:
                return "PROP_AJAX_LAYOUT_BOTTOM";
            case PROP_AJAX_LAYOUT_LEFT_PERCENTAGE:
                return "PROP_AJAX_LAYOUT_LEFT_PERCENTAGE";
            case PROP_AJAX_LAYOUT_TOP_PERCENTAGE:
                return "PROP_AJAX_LAYOUT_TOP_PERCENTAGE";
            case PROP_AJAX_LAYOUT_RIGHT_PERCENTAGE:
                return "PROP_AJAX_LAYOUT_RIGHT_PERCENTAGE";
            case PROP_AJAX_LAYOUT_BOTTOM_PERCENTAGE:
                return "PROP_AJAX_LAYOUT_BOTTOM_PERCENTAGE";
            case PROP_AJAX_LAYOUT_WIDTH:
                return "PROP_AJAX_LAYOUT_WIDTH";
            case PROP_AJAX_LAYOUT_HEIGHT:
                return "PROP_AJAX_LAYOUT_HEIGHT";
            case PROP_AJAX_LAYOUT_SPACINGX:
                return "PROP_AJAX_LAYOUT_SPACINGX";
            case PROP_AJAX_LAYOUT_SPACINGY:
                return "PROP_AJAX_LAYOUT_SPACINGY";
            case PROP_AJAX_LAYOUT_MIN_COLUMN_WIDTH:
                return "PROP_AJAX_LAYOUT_MIN_COLUMN_WIDTH";
            case PROP_AJAX_GRID_LINE_COUNT:
                return "PROP_AJAX_GRID_LINE_COUNT";
            case PROP_AJAX_LAYOUT_MIN_ROW_HEIGHT:
                return "PROP_AJAX_LAYOUT_MIN_ROW_HEIGHT";
            // PROP_VALUE (17186) follows the 17120 to 17122 cases here, reversing its declaration
            // position.
            case PROP_VALUE:
                return "PROP_VALUE";
            case PROP_TARGET_WIDTH:
                return "PROP_TARGET_WIDTH";
            case PROP_TARGET_HEIGHT:
                return "PROP_TARGET_HEIGHT";
            case PROP_MAX_HEIGHT:
                return "PROP_MAX_HEIGHT";
            // The only LENGTHTYPE case. propertyName(PROP_TYPE_LENGTHTYPE) therefore returns
            // "PROP_LENGTHTYPE", and every other id from 20481 to 24575 takes the UNKNOWN branch.
            case PROP_LENGTHTYPE:
                return "PROP_LENGTHTYPE";
            // This case equals PROP_TYPE_FONTCOLOR, so the font colour base prints as
            // "PROP_FONTCOLOR".
            case PROP_FONTCOLOR:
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
            // The double-range cases. PROP_CHART_MIN equals PROP_TYPE_DOUBLE, so the double base
            // prints under that name.
            case PROP_CHART_MIN:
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
            // Equals PROP_TYPE_POSSIZE, so the POSSIZE base prints as "PROP_POSSIZE".
            case PROP_POSSIZE:
                return "PROP_POSSIZE";
            case PROP_PANELPLACE:
                return "PROP_PANELPLACE";
            case PROP_POSSIZE_UNMAPPED:
                return "PROP_POSSIZE_UNMAPPED";
            case PROP_POSSIZE_SCREEN:
                return "PROP_POSSIZE_SCREEN";
            // Equals PROP_TYPE_FONTRGBCOLOR, so that base prints as "PROP_FONTRGBCOLOR".
            case PROP_FONTRGBCOLOR:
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
            case PROP_FONTRGBCOLOR_AJAX_FILTER_FIELD:
                return "PROP_FONTRGBCOLOR_AJAX_FILTER_FIELD";
            case PROP_FONTRGBCOLOR_GRADIENT_START:
                return "PROP_FONTRGBCOLOR_GRADIENT_START";
            case PROP_FONTRGBCOLOR_GRADIENT_END:
                return "PROP_FONTRGBCOLOR_GRADIENT_END";
            case PROP_FONTRGBCOLOR_SELECTED:
                return "PROP_FONTRGBCOLOR_SELECTED";
            // The string cases begin at the base value 57344.
            case PROP_TITLE:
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
            case PROP_SYSTEM_MENU_TITLE:
                return "PROP_SYSTEM_MENU_TITLE";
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
            // PROP_HTML_ID (57902) comes after PROP_PREV_FLD_ID (57898) here, in value order.
            case PROP_HTML_ID:
                return "PROP_HTML_ID";
            case PROP_HTML_ENCODING:
                return "PROP_HTML_ENCODING";
            case PROP_RUNTIME_ENCODING_NAME:
                return "PROP_RUNTIME_ENCODING_NAME";
            case PROP_CONTAINER_LIST_CUSTOM_VALUES:
                return "PROP_CONTAINER_LIST_CUSTOM_VALUES";
            case PROP_AJAX_PLACEHOLDER:
                return "PROP_AJAX_PLACEHOLDER";
            case PROP_AJAX_DATE_FORMAT:
                return "PROP_AJAX_DATE_FORMAT";
            case PROP_AJAX_DECORATOR_NAME:
                return "PROP_AJAX_DECORATOR_NAME";
            case PROP_AJAX_FILTER_FIELD_LABEL:
                return "PROP_AJAX_FILTER_FIELD_LABEL";
            case PROP_THEME_APPEARANCE_NAME:
                return "PROP_THEME_APPEARANCE_NAME";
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
            // Equals PROP_TYPE_STRINGLIST, so the string list base prints as "PROP_VALUELIST".
            case PROP_VALUELIST:
                return "PROP_VALUELIST";
            case PROP_VALUELIST_NOEND:
                return "PROP_VALUELIST_NOEND";
            case PROP_LONG_DAY_NAMES:
                return "PROP_LONG_DAY_NAMES";
            case PROP_SHORT_MONTH_NAMES:
                return "PROP_SHORT_MONTH_NAMES";
            case PROP_TRBL_PHONELIST:
                return "PROP_TRBL_PHONELIST";
            case PROP_IMAGE_NAME_LIST:
                return "PROP_IMAGE_NAME_LIST";
            case PROP_LIST_COMP_VISIBILITY:
                return "PROP_LIST_COMP_VISIBILITY";
            // Equals PROP_TYPE_RAW, so the raw base prints as "PROP_USERDATA".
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
            case PROP_GRID_SELECTED_ROWS:
                return "PROP_GRID_SELECTED_ROWS";
            case PROP_GRID_SELECTABLE_ROWS:
                return "PROP_GRID_SELECTABLE_ROWS";
            // PROP_OBJ_WRAPPER, PROP_TYPE_OBJECT and PROP_TYPE_MAX are all 61440, so all three
            // print as "PROP_OBJ_WRAPPER".
            case PROP_OBJ_WRAPPER:
                return "PROP_OBJ_WRAPPER";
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
            case PROP_OBJ_USER_RUNTIME_COLOR:
                return "PROP_OBJ_USER_RUNTIME_COLOR";
            case PROP_BIT_MASK_VEC64:
                return "PROP_BIT_MASK_VEC64";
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
            // PROP_OBJ_AJAX_IMAGE (62149) is matched right after PROP_OBJ_AJAX_TREE (62148).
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
            // 62157 is matched after the chart item cases, which cover 62153 to 62156.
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
            case PROP_OBJ_AJAX_PROGRESSBAR:
                return "PROP_OBJ_AJAX_PROGRESSBAR";
            case PROP_OBJ_AJAX_TOOLBAR:
                return "PROP_OBJ_AJAX_TOOLBAR";
            case PROP_OBJ_AJAX_TOOLBAR_BUTTON:
                return "PROP_OBJ_AJAX_TOOLBAR_BUTTON";
            case PROP_OBJ_AJAX_TOOLBAR_CHECK:
                return "PROP_OBJ_AJAX_TOOLBAR_CHECK";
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
            // PROP_OBJ_AJAX_TREE_NODE (62179) is matched here, just before the toolbar values that
            // start at 62183.
            case PROP_OBJ_AJAX_TREE_NODE:
                return "PROP_OBJ_AJAX_TREE_NODE";
            case PROP_OBJ_AJAX_TOOLBAR_RADIO:
                return "PROP_OBJ_AJAX_TOOLBAR_RADIO";
            case PROP_OBJ_AJAX_TOOLBAR_MENUBUTTON:
                return "PROP_OBJ_AJAX_TOOLBAR_MENUBUTTON";
            case PROP_OBJ_AJAX_TOOLBAR_SPLITBUTTON:
                return "PROP_OBJ_AJAX_TOOLBAR_SPLITBUTTON";
            case PROP_OBJ_AJAX_TOOLBAR_SEPARATOR:
                return "PROP_OBJ_AJAX_TOOLBAR_SEPARATOR";
            case PROP_OBJ_AJAX_TOOLBAR_SPACER:
                return "PROP_OBJ_AJAX_TOOLBAR_SPACER";
            case JWALK_SEND_EMULATOR_VIEW_DATA:
                return "JWALK_SEND_EMULATOR_VIEW_DATA";
            case PROP_OBJ_AJAX_CONTAINER_LIST:
                return "PROP_OBJ_AJAX_CONTAINER_LIST";
            case PROP_OBJ_AJAX_CONTAINER_LIST_COLUMN:
                return "PROP_OBJ_AJAX_CONTAINER_LIST_COLUMN";
            // Only this branch calls typeName and typeBase. Every matched case returns a fixed
            // string literal.
            default:
                // Reached for any value without a case. The text joins the range name and the id's
                // offset from its base. 4500 gives "*** UNKNOWN: PROP_TYPE_BYTE + 404 ***", 70000
                // gives "*** UNKNOWN: PROP_TYPE_OBJECT + 8560 ***", and -1 gives "*** UNKNOWN:
                // PROP_TYPE_BYTE + -4097 ***".
                return "*** UNKNOWN: " + typeName(propertyId) + " + " + (propertyId - typeBase(propertyId)) + " ***";
        }
    }

    /**
     * Names the value type of an id by testing the bases from lowest to highest. The first base
     * the id is below ends the chain, so the id belongs to the base just before it. The thresholds
     * must stay the same as in typeBase, or the name and the offset in propertyName's UNKNOWN text
     * will disagree. For example, 17084 is not below 20480's predecessor 16384 but is below 20480,
     * so it reads as PROP_TYPE_ULONG.
     */
    public static String typeName(int propertyId) {
        // Everything under 8192 lands here, including 0 to 4095 and negative values, which lie
        // below PROP_TYPE_BYTE itself.
        if (propertyId < PROP_TYPE_USHORT) {
            // All named byte ids, from 4096 up to PROP_GRADIENT_DIRECTION at 4912, end the chain
            // at this first test.
            return "PROP_TYPE_BYTE";
        } else if (propertyId < PROP_TYPE_ULONG) {
            // 8192 to 16383. PROP_AJAX_LAYOUT_SORT (8913) and PROP_LINE_NUMBER (8993) both end
            // here.
            return "PROP_TYPE_USHORT";
        } else if (propertyId < PROP_TYPE_LENGTHTYPE) {
            // 16384 to 20479. PROP_AJAX_GAP (17084) and PROP_MAX_HEIGHT (17189) both end here.
            return "PROP_TYPE_ULONG";
        } else if (propertyId < PROP_TYPE_FONTCOLOR) {
            // 20480 to 24575. Of the named ids, only PROP_LENGTHTYPE reaches this branch.
            return "PROP_TYPE_LENGTHTYPE";
        } else if (propertyId < PROP_TYPE_DOUBLE) {
            // 24576 to 32767, including ids as far up as PROP_FONTCOLOR_SELECTED at 25379.
            return "PROP_TYPE_FONTCOLOR";
        } else if (propertyId < PROP_TYPE_POSSIZE) {
            // 32768 to 33023. PROP_AJAX_ITEM_OPACITY at 32840 is the highest named id to reach
            // this branch.
            return "PROP_TYPE_DOUBLE";
        } else if (propertyId < PROP_TYPE_FONTRGBCOLOR) {
            // 33024 to 33279, reached by the four position and size ids.
            return "PROP_TYPE_POSSIZE";
        } else if (propertyId < PROP_TYPE_STRING) {
            // 33280 to 57343, for example PROP_FONTRGBCOLOR_SELECTED at 33358.
            return "PROP_TYPE_FONTRGBCOLOR";
        } else if (propertyId < PROP_TYPE_STRINGLIST) {
            // 57344 to 60415, for example PROP_POPUP_UNDO at 59344.
            return "PROP_TYPE_STRING";
        } else if (propertyId < PROP_TYPE_RAW) {
            // 60416 to 60927, for example PROP_CUSTOM_STRING_LIST at 60727.
            return "PROP_TYPE_STRINGLIST";
        } else if (propertyId < PROP_TYPE_OBJECT) {
            // 60928 to 61439, for example PROP_GRID_SELECTED_ROWS at 60943.
            return "PROP_TYPE_RAW";
        } else {
            // There is no upper bound, so any id of 61440 or more, even one above 65535, is
            // reported as an object type.
            return "PROP_TYPE_OBJECT";
        }
    }

    /**
     * Returns the base of the range holding the id, using the same thresholds as typeName. The
     * result is always one of the twelve PROP_TYPE_* values. Subtracting it gives the id's offset
     * within its range: 17084 - typeBase(17084) = 17084 - 16384 = 700.
     */
    public static int typeBase(int propertyId) {
        // Ids below 4096, negatives included, map to PROP_TYPE_BYTE, so their offset comes out
        // negative. typeBase(100) is 4096, and the offset is 100 - 4096 = -3996.
        if (propertyId < PROP_TYPE_USHORT) {
            // For PROP_GRADIENT_DIRECTION, 4912 - 4096 = 816 is the offset.
            return PROP_TYPE_BYTE;
        } else if (propertyId < PROP_TYPE_ULONG) {
            // For PROP_AJAX_LAYOUT_SORT, 8913 - 8192 gives offset 721.
            return PROP_TYPE_USHORT;
        } else if (propertyId < PROP_TYPE_LENGTHTYPE) {
            // For PROP_VALUE, 17186 - 16384 gives offset 802.
            return PROP_TYPE_ULONG;
        } else if (propertyId < PROP_TYPE_FONTCOLOR) {
            // For PROP_LENGTHTYPE the offset is 20480 - 20480 = 0. For 20481 it would be 1.
            return PROP_TYPE_LENGTHTYPE;
        } else if (propertyId < PROP_TYPE_DOUBLE) {
            // For PROP_FONTCOLOR_SELECTED, 25379 - 24576 gives offset 803.
            return PROP_TYPE_FONTCOLOR;
        } else if (propertyId < PROP_TYPE_POSSIZE) {
            // For PROP_AJAX_OPACITY, 32839 - 32768 gives offset 71.
            return PROP_TYPE_DOUBLE;
        } else if (propertyId < PROP_TYPE_FONTRGBCOLOR) {
            // For PROP_POSSIZE_SCREEN, 33027 - 33024 gives offset 3.
            return PROP_TYPE_POSSIZE;
        } else if (propertyId < PROP_TYPE_STRING) {
            // For PROP_FONTRGBCOLOR_SELECTED, 33358 - 33280 gives offset 78.
            return PROP_TYPE_FONTRGBCOLOR;
        } else if (propertyId < PROP_TYPE_STRINGLIST) {
            // For PROP_PM_CONSTANT, 59351 - 57344 gives offset 2007.
            return PROP_TYPE_STRING;
        } else if (propertyId < PROP_TYPE_RAW) {
            // For PROP_CUSTOM_STRING_LIST, 60727 - 60416 gives offset 311.
            return PROP_TYPE_STRINGLIST;
        } else if (propertyId < PROP_TYPE_OBJECT) {
            // For PROP_GRID_SELECTABLE_ROWS, 60944 - 60928 gives offset 16.
            return PROP_TYPE_RAW;
        } else {
            // Every id of 61440 and up maps here, so offsets in the object range have no limit;
            // 70000 gives 8560.
            return PROP_TYPE_OBJECT;
        }
    }

    /**
     * Takes a type base, not an ordinary property id. Only the eight bases listed as cases match,
     * and each one yields bits 12 to 15 of its value. Any other argument falls to the default, so
     * an id has to go through typeBase first to get a nonzero index. For example, typeIndex(4097)
     * is 0, while typeIndex(typeBase(4097)) is 1.
     */
    public static int typeIndex(int propertyId) {
        // Each value below is a distinct int, so the eight cases compile even though three of them
        // return the same 8.
        switch (propertyId) {
            case PROP_TYPE_BYTE:
                // Shift binds tighter than the mask, so this is (4096 >> 12) & 0xf = 1. The
                // following cases give 2 for USHORT (8192), 4 for ULONG (16384), 5 for LENGTHTYPE
                // (20480) and 6 for FONTCOLOR (24576). No base gives 3 or 7.
                return PROP_TYPE_BYTE >> 12 & 0xf;
            case PROP_TYPE_USHORT:
                // 8192 >> 12 = 2. The & 0xf changes nothing for these bases, because each shifted
                // value is at most 8.
                return PROP_TYPE_USHORT >> 12 & 0xf;
            case PROP_TYPE_ULONG:
                return PROP_TYPE_ULONG >> 12 & 0xf;
            case PROP_TYPE_LENGTHTYPE:
                return PROP_TYPE_LENGTHTYPE >> 12 & 0xf;
            case PROP_TYPE_FONTCOLOR:
                return PROP_TYPE_FONTCOLOR >> 12 & 0xf;
            case PROP_TYPE_DOUBLE:
                // 32768 >> 12 = 8. POSSIZE (33024) and FONTRGBCOLOR (33280) differ from this base
                // only in bits 8 and 9, which the shift drops. So all three of these bases return
                // 8, and the index alone does not tell them apart.
                return PROP_TYPE_DOUBLE >> 12 & 0xf;
            case PROP_TYPE_POSSIZE:
                // 33024 = 8 * 4096 + 256, so shifting right by 12 drops the 256 and leaves 8.
                return PROP_TYPE_POSSIZE >> 12 & 0xf;
            case PROP_TYPE_FONTRGBCOLOR:
                // 33280 = 8 * 4096 + 512, so this also yields 8.
                return PROP_TYPE_FONTRGBCOLOR >> 12 & 0xf;
            // The STRING, STRINGLIST, RAW and OBJECT bases are not cases, so they return 0 even
            // though 57344 >> 12 & 0xf would be 14. The value 0 is shared by those four bases and
            // by every argument that is not a base.
            default:
                // Negative arguments and ordinary ids land here too, so a result of 0 does not
                // identify any single type.
                return 0;
        }
    }

    /**
     * Returns indentLevel * indentWidth spaces in debug mode and an empty string otherwise.
     * Callers can therefore prefix every line with it unconditionally; level 2, for example, gives
     * 6 spaces.
     */
    protected static String indent() {
        // Checked first, so outside debug mode the static level is never read and substring cannot
        // throw, however deep the level has grown.
        if (GlobalSettings.getInstance().isDebug()) {
            // Every call takes a prefix of this literal, so the indent is exactly indentLevel *
            // indentWidth of its spaces.
            String spaces = "                                              ";
            // substring throws StringIndexOutOfBoundsException once indentLevel * 3 exceeds the
            // length of the literal above. That literal's length is what caps the nesting depth
            // that can be printed.
            return spaces.substring(0, indentLevel * indentWidth);
        } else {
            // With no debug mode the prefix is empty, so toString's non-debug branch and any other
            // caller get no padding.
            return "";
        }
    }

    /**
     * No upper limit is applied here; too deep a level shows up only when indent() is called in
     * debug mode.
     */
    protected static void increaseIndent() {
        // Raises the shared level by one. At level 3 the next indent() in debug mode gives 9
        // spaces.
        indentLevel++;
    }

    /**
     * Pair each call with an earlier increaseIndent so the shared level returns to where it was.
     */
    protected static void decreaseIndent() {
        // From level 1 this reaches 0, after which indent() returns an empty string even in debug
        // mode.
        indentLevel--;
        // Clamps at 0, so an unmatched extra decrease leaves the level at 0. A negative level
        // would make substring in indent() throw.
        indentLevel = indentLevel < 0 ? 0 : indentLevel;
    }

    /**
     * Two properties are equal when their ids match, whatever their classes or any data a subclass
     * holds. instanceof also makes a null argument return false.
     */
    @Override
    public boolean equals(Object obj) {
        // Neither side checks the runtime class, so a subclass instance and a plain Property with
        // the same id are equal in both directions.
        if (!(obj instanceof Property)) {
            return false;
        } else {
            // The cast cannot fail, because the instanceof test above has already passed.
            Property value = (Property) obj;
            // Reads the other object's private field directly, which Java allows inside the
            // declaring class, for subclass instances as well.
            return this.propertyId == value.propertyId;
        }
    }

    /**
     * Consistent with equals: properties with the same id give the same hash.
     */
    @Override
    public int hashCode() {
        // The id itself is the hash, so equal ids give equal hashes and different ids always give
        // different hashes.
        return propertyId;
    }

    /**
     * Returns the same value as getPropertyId.
     */
    public int getPropertyKey() {
        return propertyId;
    }

    /**
     * Builds {"id":"<name>","value":<json>} by plain concatenation. The id is written as the
     * symbolic name from propertyName, not as the number. None of the texts propertyName can
     * return contain quotes or backslashes, so the id needs no escaping. For PROP_TITLE with the
     * base getValueJson the result is {"id":"PROP_TITLE","value":null}.
     */
    public String toJson() {
        // Unlike toString, this method never checks debug mode and adds no indent, so the output
        // is the same whatever GlobalSettings reports. PROP_OBJ_STOPPER gets no special case here
        // either.
        StringBuilder sBuild = new StringBuilder();
        sBuild.append('{');
        // Opens the id string. The closing quote comes with the separator appended next, so the
        // name sits between the two quotes as it is.
        sBuild.append("\"id\":\"");
        // Where two constants share a value, the name written is the one with the case in
        // propertyName, so PROP_CHAR_FIRST comes out as "PROP_CHAR_MIN". An id with no case is
        // written as its UNKNOWN text, which still identifies it as base plus offset. For example,
        // "PROP_TYPE_BYTE + 404" stands for 4096 + 404 = 4500.
        sBuild.append(propertyName(propertyId));
        // Closes the id string and writes the value key. The value then follows without an opening
        // quote.
        sBuild.append("\",\"value\":");
        // Appended unquoted and unescaped. An override of getValueJson therefore has to return one
        // complete JSON value: a quoted and escaped string, a number, an object, an array, true,
        // false or null. Bare text would make the whole object invalid JSON.
        sBuild.append(getValueJson());
        // Closes the object with no trailing newline or separator, so callers can embed the result
        // directly in a larger JSON array or object.
        sBuild.append('}');
        return sBuild.toString();
    }
}
