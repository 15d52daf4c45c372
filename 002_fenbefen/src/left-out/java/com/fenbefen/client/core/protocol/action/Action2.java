/*
 * Defines the numeric opcodes of client actions and a mutable object that holds one action:
 * opcode, target control id, a general int and string payload, a group id, a sequence number and a
 * locking flag. ActionWriter turns an instance into bytes and ActionReader rebuilds it; ActionList
 * adds child actions and GridAction adds grid data on top of these fields. On the wire the opcode
 * shares a 16-bit word with LOCKING_FLAG, and the reader takes the opcode from the low byte only.
 * opcodeName gives each opcode a display name for the debug form of toString.
 */
package com.fenbefen.client.core.protocol.action;

import com.fenbefen.client.core.io.ActionSerializable;
import com.fenbefen.client.core.util.GlobalSettings;

public class Action2 implements ActionSerializable {
	
	//opcode defs
	public final static int LOCKING_FLAG = 0x8000;
	/**
	 * Opcode values kept in opcode; values 22 to 24 have no constant here.
	 */
	public static final int SEND_KEY = 1;
	public static final int ACTION = 2;
	public static final int EDIT_FIELD = 3;
	public static final int RADIO_CHECK = 4;
	public static final int RIGHT_MOUSE = 5;
	public static final int GET_PANEL_FIELD = 6;
	public static final int MENU_ACTION = 7;
	public static final int DOUBLE_CLICK = 8;
	public static final int GET_PANEL_FIELD_PROPERTY = 9;
	public static final int LIST_UP = 10;
	public static final int LIST_DOWN = 11;
	public static final int SEND_FOCUS = 12;
	public static final int LIST_CLICK = 13;
	public static final int LIST_DECLICK = 14;
	public static final int LIST_DOUBLE_CLICK = 15;
	public static final int LIST_DATA = 16;
	public static final int LIST_FOCUS = 17;
	public static final int CALENDAR_RESULT = 18;
	public static final int GET_FOCUS_FIELD = 19;
	public static final int MESSAGEBOX_RESULT = 20;
	public static final int LIST_DATA_FIELD_EXIT = 21;
	public static final int OIS_CALL_RESULT = 25;
	public static final int ACTION_LIST = 26;
	/** 
	* Calendar destination action.
	*/
	public static final int CAL_DEST = 27;
	public static final int CLIPBOARD_PASTE_RESULT = 28;
	public static final int RESERVED_29 = 29;
	public static final int GET_DATA_FIRST_VISIBLE_INDEX_RESULT = 30;
	public static final int RESERVED_31 = 31;
	public static final int GET_DATA_FOCUS_LINE_INDEX_RESULT = 32;
	public static final int GET_DATA_PREV_FOCUS_LINE_INDEX_RESULT = 33;

	public static final int OIS_GET_FOCUS = 34;
	public static final int OIS_LCLICK = 35;
	public static final int OIS_LDBLCLICK = 36;
	public static final int OIS_RCLICK = 37;
	public static final int OIS_RDBLCLICK = 38;
	public static final int OIS_L_MOUSE_CLICK_REPL = 39;
	public static final int OIS_L_MOUSE_DBL_CLICK_REPL = 40;
	public static final int OIS_R_MOUSE_CLICK_REPL = 41;
	public static final int OIS_R_MOUSE_DBL_CLICK_REPL = 42;
	
	//tree view click
	public static final int TREE_CLICK = 43;
	
	public static final	int EPASTE = 44;
	public static final int OPEN_COLLAPSIBLE_PANE = 45;
	public static final int CLOSE_COLLAPSIBLE_PANE = 46;
	public static final int SWIPE_BUTTON_CLICK = 47;

    /**
     * Edit field action for a field that had no focus.
     */
    public final static int EDIT_FIELD_HAD_NO_FOCUS = 0x7fff;
	/**
	 * Same value as LOCKING_FLAG; ActionReader and ActionWriter test and set LOCKING_FLAG, not
	 * this constant.
	 */
	public static final int LOCKING_MASK = 0x8000;

	/** Grid specific actions */
	public static final int GRID_SELECTION = 48;
	public static final int GRID_CLICK = 49;
	public static final int GRID_DBLCLICK = 50;
	public static final int GRID_DATA = 51;
	public static final int GRID_FOCUS = 52;
	public static final int GRID_OIS_L_CLICK = 53;
	public static final int GRID_OIS_L_DBL_CLICK = 54;
	public static final int GRID_OIS_R_CLICK = 55;
	public static final int GRID_OIS_R_DBL_CLICK = 56;
	public static final int GRID_OIS_L_CLICK_REPL = 57;
	public static final int GRID_OIS_L_DBL_CLICK_REPL = 58;
	public static final int GRID_OIS_R_CLICK_REPL = 59;
	public static final int GRID_OIS_R_DBL_CLICK_REPL = 60;

	public static final int JSON_ACTIONS = 61; 
	/**
	 * Like ACTION_LIST, this opcode marks a list header on the wire, but its string is kept;
	 * ActionReader decodes it into an ActionList carrying this opcode and that string.
	 */
	public static final int CONTAINER_LIST_ACTIONS = 62;

	//attributes
	protected int opcode = -1;
	protected int controlId = -1;
	protected int generalInt = 0;
	/**
	 * No constructor sets this, so it is 0 until setGroupId; ActionReader fills it from the
	 * header, and ActionWriter overwrites each child's value with its list's.
	 */
	protected int groupId;
	protected String generalString = null;
	/**
	 * Every constructor ends in the five-argument one, so this initializer never survives; the
	 * chains without a boolean argument pass true, which makes new actions locking by default.
	 */
	protected boolean locking = false;
	/**
	 * Public and ignored by equals; the writer sends only sequence % 256 as one byte, so for
	 * example 300 goes out as 44.
	 */
	public int sequence;
	
	/**
	 * Each shorter constructor fills a default (generalInt 0, generalString null, locking true)
	 * and delegates down to the five-argument form.
	 */
	public Action2(int opcode, int controlId) {
		this(opcode, controlId, 0);
	}

	/**
	 * The only short form that lets the caller choose locking; generalInt is 0 and generalString
	 * null.
	 */
	public Action2(int opcode, int controlId, boolean locking) {
		this(opcode, controlId, 0, null, locking);
	}
	
	public Action2(int opcode, int controlId, int generalInt) {
		this(opcode, controlId, generalInt, null);
	}

	public Action2(int opcode, int controlId, int generalInt, String generalString) {
		this(opcode, controlId, generalInt, generalString, true);
	}

	/**
	 * groupId and sequence are left at 0 here; callers such as ActionReader set them afterwards.
	 */
	public Action2(int opcode, int controlId, int generalInt, String generalString, boolean locking) {
		this.opcode = opcode;
		this.controlId = controlId;
		this.generalInt = generalInt;
		this.generalString = generalString;
		this.locking = locking;
	}

	public int getGroupId() {
		return groupId;
	}
	
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	public int getOpcode() {
		return opcode;
	}
	
	public void setOpcode(int opcode) {
		this.opcode = opcode;
	}
	
	public int getControlId() {
		return controlId;
	}
	
	public void setControlId(int controlId) {
		this.controlId = controlId;
	}
	
	public int getGeneralInt() {
		return generalInt;
	}
	
	public void setGeneralInt(int generalInt) {
		this.generalInt = generalInt;
	}
	
	public String getGeneralString() {
		return generalString;
	}
	
	public void setGeneralString(String generalString) {
		this.generalString = generalString;
	}
	
	public boolean isLocking() {
		return locking;
	}
	
	public void setLocking(boolean locking) {
		this.locking = locking;
	}
	
	@Override
	public String toString() {
		// All fields except groupId and sequence are dumped only in debug mode; otherwise Object's
		// default class-and-hash text is returned.
		if (GlobalSettings.getInstance().isDebug()) {
			StringBuffer buf = new StringBuffer();
			buf.append("ClientAction [Control id = ");
			buf.append(controlId);
			buf.append(", opcode = ");
			buf.append(opcodeName(opcode));
			buf.append(", general int = ");
			buf.append(generalInt);
			buf.append(", general string = '");
			buf.append(generalString);
			buf.append("', ");
			buf.append(locking ? "locking" : "non-locking");
			buf.append("]");
			return buf.toString();
		} else {
			return super.toString();
		}
	}

	
	/**
	 * Looks the opcode up in a switch. Anything without a case, including RESERVED_29, RESERVED_31
	 * and a value with LOCKING_FLAG still set, falls through to "Unknown opcode": opcodeName(26)
	 * is "MIN_ACTION_LIST" but opcodeName(0x801A) is unknown.
	 */
	public static String opcodeName(int opcode) {
		switch (opcode) {
			case SEND_KEY:                    return "MIN_SENDKEY";
			case ACTION:                      return "MIN_ACTION";
			case EDIT_FIELD:                  return "MIN_EDITFIELD";
			case EDIT_FIELD_HAD_NO_FOCUS:     return "MIN_EDITFIELD_HAD_NO_FOCUS";
			case RADIO_CHECK:                 return "MIN_RADIOCHECK";
			case RIGHT_MOUSE:                 return "MIN_RMOUSE";
			case GET_PANEL_FIELD:             return "MIN_GETPANFLD";
			case MENU_ACTION:                 return "MIN_MENUACTION";
			case DOUBLE_CLICK:                return "MIN_DBLCLICK";
			case GET_PANEL_FIELD_PROPERTY:    return "MIN_GETPANFLDPROP";
			case LIST_UP:                     return "MIN_LISTUP";
			case LIST_DOWN:                   return "MIN_LISTDOWN";
			case SEND_FOCUS:                  return "MIN_SENDFOCUS";
			case LIST_CLICK:                  return "MIN_LISTCLICK";
			case LIST_DECLICK:                return "MIN_LISTDECLICK";
			case LIST_DOUBLE_CLICK:           return "MIN_LISTDBLCLICK";
			case LIST_DATA:                   return "MIN_LISTDATA";
			case LIST_FOCUS:                  return "MIN_LISTFOCUS";
			case CALENDAR_RESULT:             return "MIN_CALENDAR_RESULT";
			case GET_FOCUS_FIELD:             return "MIN_GETFOCUSFLD";
			case MESSAGEBOX_RESULT:           return "MIN_MESSAGEBOX_RESULT";
			case LIST_DATA_FIELD_EXIT:     	  return "MIN_LISTDATA_FIELDEXIT";
			case OIS_CALL_RESULT:             return "MIN_OIS_CALL_RESULT";
			case ACTION_LIST:				  return "MIN_ACTION_LIST";
			case CAL_DEST:					  return "MIN_CALDEST";
			case CLIPBOARD_PASTE_RESULT:	  return "MIN_CLIPBOARDPASTE_RESULT";
			case GET_DATA_FIRST_VISIBLE_INDEX_RESULT:	  return "MIN_GETDATA_FIRST_VISIBLE_INDEX_RESULT";
			case GET_DATA_FOCUS_LINE_INDEX_RESULT:	  return "MIN_GETDATA_FOCUS_LINE_INDEX_RESULT";
			case GET_DATA_PREV_FOCUS_LINE_INDEX_RESULT:return "MIN_GETDATA_PREV_FOCUS_LINE_INDEX_RESULT";				  
			case OIS_GET_FOCUS:			      return "MIN_OIS_GET_FOCUS";
			case OIS_LCLICK:			      return "MIN_OIS_LCLICK";
			case OIS_LDBLCLICK:			      return "MIN_OIS_LDBLCLICK";
			case OIS_RCLICK:				  return "MIN_OIS_RCLICK";
			case OIS_RDBLCLICK:				  return "MIN_OIS_RDBLCLICK";	
			case OIS_L_MOUSE_CLICK_REPL:      return "MIN_OIS_L_MOUSE_CLICK_REPL";
			case OIS_L_MOUSE_DBL_CLICK_REPL:  return "MIN_OIS_L_MOUSE_DBL_CLICK_REPL";
			case OIS_R_MOUSE_CLICK_REPL:      return "MIN_OIS_R_MOUSE_CLICK_REPL";
			case OIS_R_MOUSE_DBL_CLICK_REPL:  return "MIN_OIS_R_MOUSE_DBL_CLICK_REPL";	

			case EPASTE:  		  			  return "MIN_EPASTE";
			case TREE_CLICK:                  return "MIN_TREE_CLICK";
			case SWIPE_BUTTON_CLICK:          return "JWALK_SWIPE_BUTTON_CLICK";
			case OPEN_COLLAPSIBLE_PANE:       return "MIN_OPEN_COLLAPSIBLE_PANE";
			case CLOSE_COLLAPSIBLE_PANE:      return "MIN_CLOSE_COLLAPSIBLE_PANE";
			case GRID_SELECTION:			  return "JWALK_GRID_SELECTION";
			case GRID_CLICK:				  return "JWALK_GRID_CLICK";
			case GRID_DBLCLICK:				  return "JWALK_GRID_DBLCLICK";
			case GRID_DATA:					  return "JWALK_GRID_DATA";	
			case GRID_FOCUS:				  return "JWALK_GRID_FOCUS";
			case GRID_OIS_L_CLICK:			  return "JWALK_GRID_OIS_L_CLICK";
			case GRID_OIS_L_DBL_CLICK:		  return "JWALK_GRID_OIS_L_DBL_CLICK";
			case GRID_OIS_R_CLICK:			  return "JWALK_GRID_OIS_R_CLICK";
			case GRID_OIS_R_DBL_CLICK:		  return "JWALK_GRID_OIS_R_DBL_CLICK";	
			case GRID_OIS_L_CLICK_REPL:		  return "JWALK_GRID_OIS_L_CLICK_REPL";
			case GRID_OIS_L_DBL_CLICK_REPL:	  return "JWALK_GRID_OIS_L_DBL_CLICK_REPL";
			case GRID_OIS_R_CLICK_REPL:		  return "JWALK_GRID_OIS_R_CLICK_REPL";
			case GRID_OIS_R_DBL_CLICK_REPL:	  return "JWALK_GRID_OIS_R_DBL_CLICK_REPL";
			
			case JSON_ACTIONS:				  return "JWALK_JSON_ACTIONS";
			case CONTAINER_LIST_ACTIONS:	      return "JWALK_CONTAINER_LIST_ACTIONS";

		}
		return "Unknown opcode";
	}
	
	
	/**
	 * Packs two values into 16 bits: the low byte of generalInt + 1 in bits 0 to 7 and the low
	 * byte of generalLong in bits 8 to 15. For example generalInt 4 and generalLong 2 give 2 * 256
	 * + 5 = 517, and generalInt 255 wraps to a low byte of 0.
	 */
	public static int packBytes(int generalInt, int generalLong) {
		int a = generalInt +1;
		int b = generalLong + 0;
		return (b & 0xff)*256 + (a & 0xff);
	}

	/**
	 * Compares opcode, controlId, generalInt, generalString and locking, so actions that differ
	 * only in groupId or sequence are equal; a subclass argument passes the instanceof test and is
	 * judged on these fields alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Action2)) {
			return false;
		}
		Action2 other = (Action2) obj;
		// Non-null strings compare by content; a null matches only another null.
		boolean equalGeneralString = (generalString != null && generalString.equals(other.generalString))
				|| (generalString == null && other.generalString == null);
		return opcode == other.opcode && controlId == other.controlId &&
				generalInt == other.generalInt && equalGeneralString &&
				locking == other.locking;
	}
}
