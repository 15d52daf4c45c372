/*
 * Static helpers shared by session components. They turn string lists into list items, flag
 * combinations into justification codes, key names and raw key codes into numeric codes, and key
 * values into '@' labels. They also apply settings to message-box button captions and provide a
 * few small value mappings. Key handling splits a raw code into a low 12-bit part, which remapKey
 * translates, and the bits 0x1000, 0x2000 and 0x4000, which the hasFlag methods test. KEY_CODES is
 * filled once in the static initializer and only read afterwards.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IKeyConstants;
import com.fenbefen.client.gui.comp.IMessageBox;
import com.fenbefen.client.gui.comp.ListItem;

import java.util.HashMap;
import java.util.Map;

public class SessionUtils {
	private static int KEY_MASK=0xfff,FLAG_4096=0x1000,FLAG_8192=0x2000,FLAG_16384=0x4000;

	private SessionUtils() {
	}
	static String describeError(Throwable e) {
		return null;
	}

	/**
	 * The result has one item per string, in the same order, so an empty list gives an empty
	 * array. Each ListItem takes the text after the first tab as its first argument and the text
	 * before it as its second, or the whole string for both.
	 */
	public static ListItem[] toListItems(StringList list, boolean hasLabelValue) {
		final String[] texts=list.toStringArray();
		final ListItem[] itemList=new ListItem[texts.length];
		for (int i=0;i < texts.length;i++) {
			if (hasLabelValue) {
				final int tabPosition=texts[i].indexOf('\t');
				// A string with no tab, or whose only tab is its last character, falls back to
				// using the whole string for both arguments. For example, "Label\t" becomes
				// ListItem("Label\t","Label\t").
				if (tabPosition != -1 && tabPosition != texts[i].length() - 1) {
					// For example, "Red\tR" becomes ListItem("R","Red"). Only the part after the
					// tab has its newlines turned into spaces; the part before it is used as is.
					itemList[i]=new ListItem(texts[i].substring(tabPosition + 1).replaceAll("\n"," "),texts[i].substring(0,tabPosition));
				} else {
					final String v=texts[i].replaceAll("\n"," ");
					itemList[i]=new ListItem(v,v);
				}
			} else {
				// Without label values, tabs are kept and the whole string fills both arguments.
				final String v=texts[i].replaceAll("\n"," ");
				itemList[i]=new ListItem(v,v);
			}
		}
		return itemList;
	}

	/**
	 * top takes precedence over bottom, and bottom over the middle row. Within each row, centered
	 * is checked before right, so centered plus right returns the centered code. Results are
	 * always IJustifiable codes in 1000..1008.
	 */
	static int toJustification(boolean centered, boolean right, boolean bottom,
							   boolean top) {
		if (top) {
			if (centered) {
				return IJustifiable.JUSTIFICATION_NORTH;
			}
			if (right) {
				return IJustifiable.JUSTIFICATION_NORTH_EAST;
			}
			return IJustifiable.JUSTIFICATION_NORTH_WEST;
		} else if (bottom) {
			if (centered) {
				return IJustifiable.JUSTIFICATION_SOUTH;
			}
			if (right) {
				return IJustifiable.JUSTIFICATION_SOUTH_EAST;
			}
			return IJustifiable.JUSTIFICATION_SOUTH_WEST;
		} else if (centered) {
			return IJustifiable.JUSTIFICATION_CENTER;
		} else if (right) {
			return IJustifiable.JUSTIFICATION_EAST;
		} else {
			// All four flags false gives the west code.
			return IJustifiable.JUSTIFICATION_WEST;
		}
	}

	/**
	 * Maps upper-case key names to numeric codes. The aliases ESC/ESCAPE, INS/INSERT and
	 * DEL/DELETE share one code each, so a name lookup never depends on which alias is used.
	 */
	private static final Map<String,Integer> KEY_CODES=new HashMap<String,Integer>();
	static {
		KEY_CODES.put("F1",Integer.valueOf(1));
		KEY_CODES.put("F2",Integer.valueOf(2));
		KEY_CODES.put("F3",Integer.valueOf(3));
		KEY_CODES.put("F4",Integer.valueOf(4));
		KEY_CODES.put("F5",Integer.valueOf(5));
		KEY_CODES.put("F6",Integer.valueOf(6));
		KEY_CODES.put("F7",Integer.valueOf(7));
		KEY_CODES.put("F8",Integer.valueOf(8));
		KEY_CODES.put("F9",Integer.valueOf(9));
		KEY_CODES.put("F10",Integer.valueOf(10));
		KEY_CODES.put("F11",Integer.valueOf(11));
		KEY_CODES.put("F12",Integer.valueOf(12));
		KEY_CODES.put("0",Integer.valueOf(13));
		KEY_CODES.put("1",Integer.valueOf(14));
		KEY_CODES.put("2",Integer.valueOf(15));
		KEY_CODES.put("3",Integer.valueOf(16));
		KEY_CODES.put("4",Integer.valueOf(17));
		KEY_CODES.put("5",Integer.valueOf(18));
		KEY_CODES.put("6",Integer.valueOf(19));
		KEY_CODES.put("7",Integer.valueOf(20));
		KEY_CODES.put("8",Integer.valueOf(21));
		KEY_CODES.put("9",Integer.valueOf(22));
		KEY_CODES.put("A",Integer.valueOf(23));
		KEY_CODES.put("B",Integer.valueOf(24));
		KEY_CODES.put("C",Integer.valueOf(25));
		KEY_CODES.put("D",Integer.valueOf(26));
		KEY_CODES.put("E",Integer.valueOf(27));
		KEY_CODES.put("F",Integer.valueOf(28));
		KEY_CODES.put("G",Integer.valueOf(29));
		KEY_CODES.put("H",Integer.valueOf(30));
		KEY_CODES.put("I",Integer.valueOf(31));
		KEY_CODES.put("J",Integer.valueOf(32));
		KEY_CODES.put("K",Integer.valueOf(33));
		KEY_CODES.put("L",Integer.valueOf(34));
		KEY_CODES.put("M",Integer.valueOf(35));
		KEY_CODES.put("N",Integer.valueOf(36));
		KEY_CODES.put("O",Integer.valueOf(37));
		KEY_CODES.put("P",Integer.valueOf(38));
		KEY_CODES.put("Q",Integer.valueOf(39));
		KEY_CODES.put("R",Integer.valueOf(40));
		KEY_CODES.put("S",Integer.valueOf(41));
		KEY_CODES.put("T",Integer.valueOf(42));
		KEY_CODES.put("U",Integer.valueOf(43));
		KEY_CODES.put("V",Integer.valueOf(44));
		KEY_CODES.put("W",Integer.valueOf(45));
		KEY_CODES.put("X",Integer.valueOf(46));
		KEY_CODES.put("Y",Integer.valueOf(47));
		KEY_CODES.put("Z",Integer.valueOf(48));
		KEY_CODES.put("ESC",Integer.valueOf(65));
		KEY_CODES.put("ESCAPE",Integer.valueOf(65));
		KEY_CODES.put("INS",Integer.valueOf(59));
		KEY_CODES.put("INSERT",Integer.valueOf(59));
		KEY_CODES.put("DEL",Integer.valueOf(60));
		KEY_CODES.put("DELETE",Integer.valueOf(60));
		KEY_CODES.put("PAGEUP",Integer.valueOf(62));
		KEY_CODES.put("PAGEDOWN",Integer.valueOf(61));
		KEY_CODES.put("HOME",Integer.valueOf(63));
		KEY_CODES.put("END",Integer.valueOf(64));
		KEY_CODES.put("PAUSE",Integer.valueOf(66));
		KEY_CODES.put("NUMPAD0",Integer.valueOf(49));
		KEY_CODES.put("NUMPAD1",Integer.valueOf(50));
		KEY_CODES.put("NUMPAD2",Integer.valueOf(51));
		KEY_CODES.put("NUMPAD3",Integer.valueOf(52));
		KEY_CODES.put("NUMPAD4",Integer.valueOf(53));
		KEY_CODES.put("NUMPAD5",Integer.valueOf(54));
		KEY_CODES.put("NUMPAD6",Integer.valueOf(55));
		KEY_CODES.put("NUMPAD7",Integer.valueOf(56));
		KEY_CODES.put("NUMPAD8",Integer.valueOf(57));
		KEY_CODES.put("NUMPAD9",Integer.valueOf(58));
		KEY_CODES.put("DIVIDE",Integer.valueOf(67));
		KEY_CODES.put("MULTIPLY",Integer.valueOf(68));
		KEY_CODES.put("SUBTRACT",Integer.valueOf(69));
		KEY_CODES.put("ADD",Integer.valueOf(70));
		KEY_CODES.put("SEPARATOR",Integer.valueOf(71));
		KEY_CODES.put("DECIMAL",Integer.valueOf(72));
		KEY_CODES.put("LEFT",Integer.valueOf(73));
		KEY_CODES.put("UP",Integer.valueOf(74));
		KEY_CODES.put("RIGHT",Integer.valueOf(75));
		KEY_CODES.put("DOWN",Integer.valueOf(76));
		KEY_CODES.put("TAB",Integer.valueOf(77));
		KEY_CODES.put("PERIOD",Integer.valueOf(78));
		KEY_CODES.put("PRINTSCREEN",Integer.valueOf(79));
		KEY_CODES.put("CTRL",Integer.valueOf(82));
		KEY_CODES.put("ALT",Integer.valueOf(84));
		KEY_CODES.put("SHIFT",Integer.valueOf(83));
	}

	static int keyCodeFor(String text) {
		// Upper-casing first makes the lookup case-insensitive: "f5" gives 5, "Esc" gives 65, and
		// a name not in the table, such as "F13", gives -1. A null text throws
		// NullPointerException.
		final Integer i=KEY_CODES.get(text.toUpperCase());
		if (i == null) {
			return -1;
		}
		return i.intValue();
	}

	static int remapKey(int keyCode) {
		// Zero returns at once. Any other value whose low 12 bits are zero also ends as 0, because
		// no case matches 0 after masking.
		if (keyCode == 0) {
			return 0;
		}
		// Dropping the 0x1000, 0x2000 and 0x4000 bits lets a code carrying them map like the bare
		// key. For example, 0x1005 masks to 5 and returns 6.
		keyCode=keyCode & KEY_MASK;
		// The mapping is 1–8 to 2–9, 9–10 to 11–12, 11 to 65, 12 to 1, 13 to 10, 14–19 to 59–64,
		// 20–55 down by 7 to 13–48, 56 to 66, 57–66 down by 8 to 49–58, and 67–79 unchanged. Any
		// other masked value is returned unchanged.
		switch (keyCode) {
			case 1:
				keyCode=2;
				break;
			case 2:
				keyCode=3;
				break;
			case 3:
				keyCode=4;
				break;
			case 4:
				keyCode=5;
				break;
			case 5:
				keyCode=6;
				break;
			case 6:
				keyCode=7;
				break;
			case 7:
				keyCode=8;
				break;
			case 8:
				keyCode=9;
				break;
			case 9:
				keyCode=11;
				break;
			case 10:
				keyCode=12;
				break;
			case 11:
				keyCode=65;
				break;
			case 12:
				keyCode=1;
				break;
			// 13 is the only input mapped to 10, and 12 the only one mapped to 1.
			case 13:
				keyCode=10;
				break;
			case 14:
				keyCode=59;
				break;
			case 15:
				keyCode=60;
				break;
			case 16:
				keyCode=61;
				break;
			case 17:
				keyCode=62;
				break;
			case 18:
				keyCode=63;
				break;
			case 19:
				keyCode=64;
				break;
			// From here to 55 each result is the input minus 7, for example 20 to 13 and 55 to 48.
			case 20:
				keyCode=13;
				break;
			case 21:
				keyCode=14;
				break;
			case 22:
				keyCode=15;
				break;
			case 23:
				keyCode=16;
				break;
			case 24:
				keyCode=17;
				break;
			case 25:
				keyCode=18;
				break;
			case 26:
				keyCode=19;
				break;
			case 27:
				keyCode=20;
				break;
			case 28:
				keyCode=21;
				break;
			case 29:
				keyCode=22;
				break;
			case 30:
				keyCode=23;
				break;
			case 31:
				keyCode=24;
				break;
			case 32:
				keyCode=25;
				break;
			case 33:
				keyCode=26;
				break;
			case 34:
				keyCode=27;
				break;
			case 35:
				keyCode=28;
				break;
			case 36:
				keyCode=29;
				break;
			case 37:
				keyCode=30;
				break;
			case 38:
				keyCode=31;
				break;
			case 39:
				keyCode=32;
				break;
			case 40:
				keyCode=33;
				break;
			case 41:
				keyCode=34;
				break;
			case 42:
				keyCode=35;
				break;
			case 43:
				keyCode=36;
				break;
			case 44:
				keyCode=37;
				break;
			case 45:
				keyCode=38;
				break;
			case 46:
				keyCode=39;
				break;
			case 47:
				keyCode=40;
				break;
			case 48:
				keyCode=41;
				break;
			case 49:
				keyCode=42;
				break;
			case 50:
				keyCode=43;
				break;
			case 51:
				keyCode=44;
				break;
			case 52:
				keyCode=45;
				break;
			case 53:
				keyCode=46;
				break;
			case 54:
				keyCode=47;
				break;
			case 55:
				keyCode=48;
				break;
			case 56:
				keyCode=66;
				break;
			// From here to 66 each result is the input minus 8, for example 57 to 49 and 66 to 58.
			case 57:
				keyCode=49;
				break;
			case 58:
				keyCode=50;
				break;
			case 59:
				keyCode=51;
				break;
			case 60:
				keyCode=52;
				break;
			case 61:
				keyCode=53;
				break;
			case 62:
				keyCode=54;
				break;
			case 63:
				keyCode=55;
				break;
			case 64:
				keyCode=56;
				break;
			case 65:
				keyCode=57;
				break;
			case 66:
				keyCode=58;
				break;
			// Cases 67 to 79 map to themselves, giving the same result as having no case at all.
			case 67:
				keyCode=67;
				break;
			case 68:
				keyCode=68;
				break;
			case 69:
				keyCode=69;
				break;
			case 70:
				keyCode=70;
				break;
			case 71:
				keyCode=71;
				break;
			case 72:
				keyCode=72;
				break;
			case 73:
				keyCode=73;
				break;
			case 74:
				keyCode=74;
				break;
			case 75:
				keyCode=75;
				break;
			case 76:
				keyCode=76;
				break;
			case 77:
				keyCode=77;
				break;
			case 78:
				keyCode=78;
				break;
			case 79:
				keyCode=79;
				break;
		}
		// Masked values above 79 come back unchanged, for example 0x2050 returns 80.
		return keyCode;
	}

	/**
	 * These flags sit above KEY_MASK, so they survive only in the raw value. For example, 0x3005
	 * tests true for 4096 and 8192, false for 16384, and remapKey turns it into 6.
	 */
	static boolean hasFlag16384(int v) {
		return (v & FLAG_16384) != 0;
	}

	static boolean hasFlag8192(int v) {
		return (v & FLAG_8192) != 0;
	}

	static boolean hasFlag4096(int v) {
		return (v & FLAG_4096) != 0;
	}

	/**
	 * When altDown is false, values 1..12 take labels from one of two sets chosen by shiftDown.
	 * Value 66 only has a label in the unshifted set. When altDown is true, or a value is not
	 * matched there, the shared switch below decides. Anything unlisted returns null.
	 */
	public static String getKeyLabel(int value, boolean controlDown, boolean shiftDown,
									  boolean altDown) {
		// Only the F-keys and, when unshifted, PAUSE get labels in this block. With altDown they
		// are never produced here, and every value goes straight to the shared switch.
		if (!altDown) {
			if (shiftDown) {
				// A value not listed in this switch falls out of it and on to the shared switch
				// below.
				switch (value) {
					case IKeyConstants.KEY_F1:
						return "@d";
					case IKeyConstants.KEY_F2:
						return "@e";
					case IKeyConstants.KEY_F3:
						return "@f";
					case IKeyConstants.KEY_F4:
						return "@g";
					case IKeyConstants.KEY_F5:
						return "@h";
					case IKeyConstants.KEY_F6:
						return "@i";
					case IKeyConstants.KEY_F7:
						return "@j";
					case IKeyConstants.KEY_F8:
						return "@k";
					case IKeyConstants.KEY_F9:
						return "@l";
					case IKeyConstants.KEY_F10:
						return "@m";
					case IKeyConstants.KEY_F11:
						return "@n";
					case IKeyConstants.KEY_F12:
						return "@o";
				}
			} else {
				switch (value) {
					case IKeyConstants.KEY_F1:
						return "@1";
					case IKeyConstants.KEY_F2:
						return "@2";
					case IKeyConstants.KEY_F3:
						return "@3";
					case IKeyConstants.KEY_F4:
						return "@4";
					case IKeyConstants.KEY_F5:
						return "@5";
					case IKeyConstants.KEY_F6:
						return "@6";
					case IKeyConstants.KEY_F7:
						return "@7";
					case IKeyConstants.KEY_F8:
						return "@8";
					case IKeyConstants.KEY_F9:
						return "@9";
					case IKeyConstants.KEY_F10:
						return "@a";
					case IKeyConstants.KEY_F11:
						return "@b";
					case IKeyConstants.KEY_F12:
						return "@c";
					case IKeyConstants.KEY_PAUSE:
						return "@C";
				}
			}
		}
		// Navigation, editing and the other shared keys get the same label whatever the alt and
		// shift state, apart from Tab.
		switch (value) {
			case IKeyConstants.KEY_DELETE:
				return "@D";
			case IKeyConstants.KEY_PAGE_DOWN:
				return "@v";
			case IKeyConstants.KEY_PAGE_UP:
				return "@u";
			case IKeyConstants.KEY_HOME:
				return "@0";
			case IKeyConstants.KEY_END:
				return "@q";
			case IKeyConstants.KEY_LEFT:
				return "@L";
			case IKeyConstants.KEY_UP:
				return "@U";
			case IKeyConstants.KEY_RIGHT:
				return "@Z";
			case IKeyConstants.KEY_DOWN:
				return "@V";
			case IKeyConstants.KEY_TAB:
				// Tab is the only shared key whose label depends on shiftDown.
				if (shiftDown) {
					return "@B";
				} else {
					return "@T";
				}
			case IKeyConstants.KEY_SCROLL_LOCK:
				return "@H";
			case IKeyConstants.KEY_ENTER:
				return "@E";
			case IKeyConstants.KEY_BACKSPACE:
				return "@<";
			case IKeyConstants.KEY_AT:
				return "@@";
		}
		return null;
	}

	/**
	 * Each button caption comes from a settings string that MnemonicText splits into display text,
	 * mnemonic character and mnemonic index. Cancel and OK read the CloseCancel and CloseOK
	 * settings, while the other seven buttons read MessageBox-prefixed keys.
	 */
	public static void applyButtonTranslations(final Settings settings,
											   final IMessageBox mb) {
		MnemonicText mn;
		mn=new MnemonicText(settings.getStringSetting("MessageBoxAbort"));
		mb.setButtonInfo("ButtonAbort",mn.getText(),mn.getMnemonicChar(),mn.getMnemonicIndex());
		mn=new MnemonicText(settings.getStringSetting("CloseCancel"));
		mb.setButtonInfo("ButtonCancel",mn.getText(),mn.getMnemonicChar(),mn.getMnemonicIndex());
		mn=new MnemonicText(settings.getStringSetting("MessageBoxIgnore"));
		mb.setButtonInfo("ButtonIgnore",mn.getText(),mn.getMnemonicChar(),mn.getMnemonicIndex());
		mn=new MnemonicText(settings.getStringSetting("MessageBoxNo"));
		mb.setButtonInfo("ButtonNo",mn.getText(),mn.getMnemonicChar(),mn.getMnemonicIndex());
		mn=new MnemonicText(settings.getStringSetting("MessageBoxNoToAll"));
		mb.setButtonInfo("ButtonNoToAll",mn.getText(),mn.getMnemonicChar(),mn.getMnemonicIndex());
		mn=new MnemonicText(settings.getStringSetting("CloseOK"));
		mb.setButtonInfo("ButtonOk",mn.getText(),mn.getMnemonicChar(),mn.getMnemonicIndex());
		mn=new MnemonicText(settings.getStringSetting("MessageBoxRetry"));
		mb.setButtonInfo("ButtonRetry",mn.getText(),mn.getMnemonicChar(),mn.getMnemonicIndex());
		mn=new MnemonicText(settings.getStringSetting("MessageBoxYes"));
		mb.setButtonInfo("ButtonYes",mn.getText(),mn.getMnemonicChar(),mn.getMnemonicIndex());
		mn=new MnemonicText(settings.getStringSetting("MessageBoxYesToAll"));
		mb.setButtonInfo("ButtonYesToAll",mn.getText(),mn.getMnemonicChar(),mn.getMnemonicIndex());
	}

	public static GuiSize toGuiSize(final RectAttribute rectAttribute) {
		// Only width and height are copied; any position stored in the rectangle is ignored.
		return new GuiSize(rectAttribute.width,rectAttribute.height);
	}

	public static int nextCycleValue(int value) {
		// Zero stays zero, 1 to 6 step up by one and 7 wraps to 1, so repeated calls from 1 cycle
		// through 1..7. Values above 7 or below 0 simply increment, for example 9 gives 10, and -1
		// gives 0 and then stays there.
		switch (value) {
			case 0: return 0;
			case 7: return 1;
			default: return value+1;
		}
	}

	public static int toAlignment(int value) {
		// Maps 1 to 1, 2 to 7 and 3 to 4; every other input, including negatives, gives 0.
		switch (value) {
			case 1: return 1;
			case 2: return 7;
			case 3: return 4;
			default: return 0;
		}
	}
}
