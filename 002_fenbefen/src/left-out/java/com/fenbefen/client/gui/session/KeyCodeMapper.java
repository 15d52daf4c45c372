/*
 * Static helpers for session screens, mostly about keys. KEY_CODES maps key names to internal
 * codes. normalizeKeyCode strips the modifier bits from a packed code and renumbers the key part,
 * and the three has*Flag tests read those modifier bits. getKeyCodeString and getCharKeyString
 * turn a code or a character plus modifier states into a mnemonic string. The other methods are
 * small converters: StringList entries to ListItems, four booleans to a dialog button code,
 * settings text to message box button labels, and a rectangle to a GuiSize.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IMessageBox;
import com.fenbefen.client.gui.comp.ListItem;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.KeyStroke;

public class KeyCodeMapper {
	/**
	 * A packed key code keeps the key in its low 12 bits and ALT, SHIFT and CTRL as single bits
	 * above them. For example, 0x5009 is CTRL plus ALT plus key 9.
	 */
	private static int KEY_MASK = 0x0FFF, ALT_MASK = 0x01000, SHIFT_MASK = 0x02000, CTRL_MASK = 0x04000;
	/**
	 * Every name is stored in upper case and getKeyCodeByName upper-cases its input, so lookups
	 * ignore case. Aliases such as ESC/ESCAPE, INS/INSERT and DEL/DELETE share one code.
	 */
	private static final Map<String, Integer> KEY_CODES = new HashMap<String, Integer>();

	static {
		KEY_CODES.put("F1", 1);
		KEY_CODES.put("F2", 2);
		KEY_CODES.put("F3", 3);
		KEY_CODES.put("F4", 4);
		KEY_CODES.put("F5", 5);
		KEY_CODES.put("F6", 6);
		KEY_CODES.put("F7", 7);
		KEY_CODES.put("F8", 8);
		KEY_CODES.put("F9", 9);
		KEY_CODES.put("F10", 10);
		KEY_CODES.put("F11", 11);
		KEY_CODES.put("F12", 12);
		KEY_CODES.put("0", 13);
		KEY_CODES.put("1", 14);
		KEY_CODES.put("2", 15);
		KEY_CODES.put("3", 16);
		KEY_CODES.put("4", 17);
		KEY_CODES.put("5", 18);
		KEY_CODES.put("6", 19);
		KEY_CODES.put("7", 20);
		KEY_CODES.put("8", 21);
		KEY_CODES.put("9", 22);
		KEY_CODES.put("A", 23);
		KEY_CODES.put("B", 24);
		KEY_CODES.put("C", 25);
		KEY_CODES.put("D", 26);
		KEY_CODES.put("E", 27);
		KEY_CODES.put("F", 28);
		KEY_CODES.put("G", 29);
		KEY_CODES.put("H", 30);
		KEY_CODES.put("I", 31);
		KEY_CODES.put("J", 32);
		KEY_CODES.put("K", 33);
		KEY_CODES.put("L", 34);
		KEY_CODES.put("M", 35);
		KEY_CODES.put("N", 36);
		KEY_CODES.put("O", 37);
		KEY_CODES.put("P", 38);
		KEY_CODES.put("Q", 39);
		KEY_CODES.put("R", 40);
		KEY_CODES.put("S", 41);
		KEY_CODES.put("T", 42);
		KEY_CODES.put("U", 43);
		KEY_CODES.put("V", 44);
		KEY_CODES.put("W", 45);
		KEY_CODES.put("X", 46);
		KEY_CODES.put("Y", 47);
		KEY_CODES.put("Z", 48);
		KEY_CODES.put("ESC", 65);
		KEY_CODES.put("ESCAPE", 65);
		KEY_CODES.put("INS", 59);
		KEY_CODES.put("INSERT", 59);
		KEY_CODES.put("DEL", 60);
		KEY_CODES.put("DELETE", 60);
		KEY_CODES.put("PAGEUP", 62);
		KEY_CODES.put("PAGEDOWN", 61);
		KEY_CODES.put("HOME", 63);
		KEY_CODES.put("END", 64);
		KEY_CODES.put("PAUSE", 66);
		KEY_CODES.put("NUMPAD0", 49);
		KEY_CODES.put("NUMPAD1", 50);
		KEY_CODES.put("NUMPAD2", 51);
		KEY_CODES.put("NUMPAD3", 52);
		KEY_CODES.put("NUMPAD4", 53);
		KEY_CODES.put("NUMPAD5", 54);
		KEY_CODES.put("NUMPAD6", 55);
		KEY_CODES.put("NUMPAD7", 56);
		KEY_CODES.put("NUMPAD8", 57);
		KEY_CODES.put("NUMPAD9", 58);
		KEY_CODES.put("DIVIDE", 67);
		KEY_CODES.put("MULTIPLY", 68);
		KEY_CODES.put("SUBTRACT", 69);
		KEY_CODES.put("ADD", 70);
		KEY_CODES.put("SEPARATOR", 71);
		KEY_CODES.put("DECIMAL", 72);
		KEY_CODES.put("LEFT", 73);
		KEY_CODES.put("UP", 74);
		KEY_CODES.put("RIGHT", 75);
		KEY_CODES.put("DOWN", 76);
		KEY_CODES.put("TAB", 77);
		KEY_CODES.put("PERIOD", 78);
		KEY_CODES.put("PRINTSCREEN", 79);
        // CTRL, SHIFT and ALT get 82, 83 and 84, so ALT has the higher number even though it is
        // listed before SHIFT.
        KEY_CODES.put("CTRL", 82);
        KEY_CODES.put("ALT", 84);
        KEY_CODES.put("SHIFT", 83);
	}

	/**
	 * No instance.
	 */
	private KeyCodeMapper() {
	}

	/**
	 * Returns the stack trace as text when in debug mode.
	 * 
	 * @param t the throwable.
	 * @return the stack trace; null if not in debug mode.
	 */
	static String getDebugStackTrace(Throwable t) {
		// Outside debug mode the throwable is not read at all and null comes back. In debug mode
		// each frame ends with a newline, so a throwable with no frames gives an empty string.
		if (GlobalSettings.getInstance().isDebug()) {
            StackTraceElement[] stk = t.getStackTrace();
           StringBuffer sb = new StringBuffer();
            for (int a = 0; a < stk.length; a++) {
                sb.append(stk[a].toString());
                 sb.append("\n");
             }
           return sb.toString();
         }
        return null;
     }

    public static ListItem[] toListItems(StringList sl, boolean hasCodes) {
        String[] str = sl.toStringArray();
        ListItem[] tli = new ListItem[str.length];
       for (int a = 0; a < str.length; a++) {
              // With codes, each entry is split at its first tab: the text after the tab goes in
              // as the first ListItem argument and the text before it as the second. For example,
              // "A1\tFirst" gives "First" and "A1".
              if (hasCodes) {
                    int tabIndex = str[a].indexOf('\t');
                    // With no tab, or with the tab as the last character, the whole string is used
                    // for both arguments, with the tab kept. A leading tab, as in "\tX", gives "X"
                    // and an empty second argument.
                    if (tabIndex == -1 || tabIndex == (str[a].length() - 1)) {
                        String label = str[a].replaceAll("\n", " ");
                       tli[a] = new ListItem(label, label);
                     } else {
                        // Only the text after the tab has its newlines turned into spaces; the
                        // part before the tab is passed unchanged.
                        tli[a] = new ListItem(str[a].substring(tabIndex + 1).replaceAll("\n", " "), str[a].substring(0, tabIndex));
                     }
                } else {
                 String label = str[a].replaceAll("\n", " ");
                 tli[a] = new ListItem(label, label);
            }
         }
       return tli;
    }

   /**
     * Returns a dialog button code.
     * 
     * @param canYes
     * @param canNo
     * @param canIgnore
     * @param canAbort
     * @return
     */
     public static int getDialogButtonCode(boolean canYes, boolean canNo, boolean canIgnore, boolean canAbort) {
           // Abort outranks ignore, and ignore outranks the plain group; within each group yes is
           // tested before no. So abort with yes and no gives 1004, and canIgnore is never looked
           // at when canAbort is true.
           if (canAbort) {
              if (canYes)
                  return 1004;
               if (canNo)
                 return 1005;
              return 1003;
          }
           if (canIgnore) {
               if (canYes)
                  return 1007;
               if (canNo)
                   return 1008;
              return 1006;
         }
           // Neither abort nor ignore: yes gives 1002, only no gives 1001, and no flags at all
           // give 1000.
           if (canYes)
                return 1002;
          if (canNo)
                return 1001;
           return 1000;
    }

    /**
     * Tries to get the internal key code by its name.
      * 
      * @param keyName
     * @return the key code; -1 if the name is unknown.
     */
    static int getKeyCodeByName(String keyName) {
	// Locale.ENGLISH keeps the upper-casing the same under any default locale, so "esc" always
	// becomes "ESC". A null name throws NullPointerException here.
	keyName = keyName.toUpperCase(Locale.ENGLISH);
    Integer code = KEY_CODES.get(keyName);
   if (code == null) {
        return -1;
   }
    return code;
     }

     /**
     * Removes the modifier bits and translates the remaining key code.
     * 
      * @param keyCode
     * @return
     */
     static int normalizeKeyCode(int keyCode) {
        // A code of 0 is returned at once. A code holding only modifier bits, such as 0x2000, also
        // masks down to 0 and leaves the switch unchanged.
        if (keyCode == 0) {
            return 0;
        }
        // The mask drops ALT, SHIFT and CTRL, so callers must read those with the has*Flag methods
        // before or after normalizing.
        keyCode = keyCode & KEY_MASK;
        // Inputs 1 to 66 are renumbered; 67 to 79 map to themselves, and anything else falls
        // through unchanged. For example, 0x1009 masks to 9 and becomes 11, which is the KEY_CODES
        // value of F11.
        switch (keyCode) {
            case 1:
                keyCode = 2;
                break;
            case 2:
                keyCode = 3;
                break;
            case 3:
                keyCode = 4;
                break;
            case 4:
                keyCode = 5;
                break;
            case 5:
                keyCode = 6;
                break;
            case 6:
                keyCode = 7;
                break;
            case 7:
                keyCode = 8;
                break;
            case 8:
                keyCode = 9;
                break;
            case 9:
                keyCode = 11;
                break;
            case 10:
                keyCode = 12;
                break;
            case 11:
                keyCode = 65;
                break;
            case 12:
                keyCode = 1;
                break;
            case 13:
                keyCode = 10;
                break;
            case 14:
                keyCode = 59;
                break;
            case 15:
                keyCode = 60;
                break;
            case 16:
                keyCode = 61;
                break;
            case 17:
                keyCode = 62;
                break;
            case 18:
                keyCode = 63;
                break;
            case 19:
                keyCode = 64;
                break;
            case 20:
                keyCode = 13;
                break;
            case 21:
                keyCode = 14;
                break;
            case 22:
                keyCode = 15;
                break;
            case 23:
                keyCode = 16;
                break;
            case 24:
                keyCode = 17;
                break;
            case 25:
                keyCode = 18;
                break;
            case 26:
                keyCode = 19;
                break;
            case 27:
                keyCode = 20;
                break;
            case 28:
                keyCode = 21;
                break;
            case 29:
                keyCode = 22;
                break;
            case 30:
                keyCode = 23;
                break;
            case 31:
                keyCode = 24;
                break;
            case 32:
                keyCode = 25;
                break;
            case 33:
                keyCode = 26;
                break;
            case 34:
                keyCode = 27;
                break;
            case 35:
                keyCode = 28;
                break;
            case 36:
                keyCode = 29;
                break;
            case 37:
                keyCode = 30;
                break;
            case 38:
                keyCode = 31;
                break;
            case 39:
                keyCode = 32;
                break;
            case 40:
                keyCode = 33;
                break;
            case 41:
                keyCode = 34;
                break;
            case 42:
                keyCode = 35;
                break;
            case 43:
                keyCode = 36;
                break;
            case 44:
                keyCode = 37;
                break;
            case 45:
                keyCode = 38;
                break;
            case 46:
                keyCode = 39;
                break;
            case 47:
                keyCode = 40;
                break;
            case 48:
                keyCode = 41;
                break;
            case 49:
                keyCode = 42;
                break;
            case 50:
                keyCode = 43;
                break;
            case 51:
                keyCode = 44;
                break;
            case 52:
                keyCode = 45;
                break;
            case 53:
                keyCode = 46;
                break;
            case 54:
                keyCode = 47;
                break;
            case 55:
                keyCode = 48;
                break;
            case 56:
                keyCode = 66;
                break;
            case 57:
                keyCode = 49;
                break;
            case 58:
                keyCode = 50;
                break;
            case 59:
                keyCode = 51;
                break;
            case 60:
                keyCode = 52;
                break;
            case 61:
                keyCode = 53;
                break;
            case 62:
                keyCode = 54;
                break;
            case 63:
                keyCode = 55;
                break;
            case 64:
                keyCode = 56;
                break;
            case 65:
                keyCode = 57;
                break;
            case 66:
                keyCode = 58;
                break;
            case 67:
                keyCode = 67;
                break;
            case 68:
                keyCode = 68;
                break;
            case 69:
                keyCode = 69;
                break;
            case 70:
                keyCode = 70;
                break;
            case 71:
                keyCode = 71;
                break;
            case 72:
                keyCode = 72;
                break;
            case 73:
                keyCode = 73;
                break;
            case 74:
                keyCode = 74;
                break;
            case 75:
                keyCode = 75;
                break;
            case 76:
                keyCode = 76;
                break;
            case 77:
                keyCode = 77;
                break;
            case 78:
                keyCode = 78;
                break;
            case 79:
                keyCode = 79;
                break;
            default:
                break;
        }
        return keyCode;
    }

   /**
    * Each test checks one modifier bit of the packed code and ignores the key bits. For example,
    * 0x4041 has CTRL, but neither SHIFT nor ALT.
    */
   static boolean hasCtrlFlag(int keyCode) {
         return (keyCode & CTRL_MASK) != 0;
    }

     static boolean hasShiftFlag(int keyCode) {
          return (keyCode & SHIFT_MASK) != 0;
    }

      static boolean hasAltFlag(int keyCode) {
     return (keyCode & ALT_MASK) != 0;
   }

    /**
     * Returns the host key mnemonic for a key value.
     * 
     * @param keyCode the key value.
     * @param hasCtrl whether CTRL is pressed.
     * @param hasShift whether SHIFT is pressed.
     * @param hasAlt whether ALT is pressed.
     * @return the mnemonic; null if none.
     */
    public static String getKeyCodeString(int keyCode, boolean hasCtrl, boolean hasShift, boolean hasAlt) {
        // With ALT pressed, both modifier tables are skipped and only the shared switch below is
        // used.
        if (!hasAlt) {
            // The SHIFT table maps 1 to 12 (F1 to F12 in KEY_CODES) to their own mnemonics. Codes
            // 59 and 73 to 76 answer here only without CTRL; with CTRL they break out to the
            // shared switch. For example, SHIFT+73 gives "@#@L", while SHIFT+CTRL+73 gives "@L".
            if (hasShift) {
                switch (keyCode) {
                    case 1:
                        return "@d";
                    case 2:
                        return "@e";
                    case 3:
                        return "@f";
                    case 4:
                        return "@g";
                    case 5:
                        return "@h";
                    case 6:
                        return "@i";
                    case 7:
                        return "@j";
                    case 8:
                        return "@k";
                    case 9:
                        return "@l";
                    case 10:
                        return "@m";
                    case 11:
                        return "@n";
                    case 12:
                        return "@o";
                    case 77:
                        return "@B";
                    case 15:
                        return "@@";
                    case 59:
                        if(!hasCtrl) {
                        	return "@S@x";
                        }
                        break;
                    case 73:
                        if(!hasCtrl) {
                        	return "@#@L";
                        }
                        break;
                    case 74:
                        if(!hasCtrl) {
                        	return "@#@U";
                        }
                        break;
                    case 75:
                        if(!hasCtrl) {
                        	return "@#@Z";
                        }
                        break;
                    case 76:
                        if(!hasCtrl) {
                        	return "@#@V";
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Without SHIFT, 1 to 12 get the unshifted mnemonics. CTRL+59 returns an empty
                // string, which differs from the null returned for unmatched codes, while 59
                // without CTRL goes on to the shared switch and gives "@A@I".
                switch (keyCode) {
                    case 1:
                        return "@1";
                    case 2:
                        return "@2";
                    case 3:
                        return "@3";
                    case 4:
                        return "@4";
                    case 5:
                        return "@5";
                    case 6:
                        return "@6";
                    case 7:
                        return "@7";
                    case 8:
                        return "@8";
                    case 9:
                        return "@9";
                    case 10:
                        return "@a";
                    case 11:
                        return "@b";
                    case 12:
                        return "@c";
                    case 59:
                    	if(hasCtrl) {
                    		return "";
                    	}
                    	break;
                    case 66:
                        return "@C";
                    default:
                        break;
                }
            }
        }
        // The shared switch serves ALT combinations and every case above that broke out or did not
        // match. Its answers for 77 and 79 still depend on SHIFT and ALT, and any code not listed
        // gives null.
        switch (keyCode) {
        case 73:
            return "@L";
            case 75:
            return "@Z";
            case 74:
            return "@U";
            case 76:
            return "@V";
            case 86:
                return "@@";
            case 62:
            return "@u";
            case 61:
            return "@v";
            case 64:
            return "@q";
            case 63:
            return "@0";
            case 59:
            return "@A@I";
            case 60:
        	return "@D";
            case 77:
            	return (hasShift ? "@B" : "@T");
            case 65:
        	return "@A@Q";
            case 79:
            	return (hasAlt ? "@A@H" : "@S@E");
            case 80:
            	return "@H";
            case 81:
            	return "@E";
            case 85:
            	return "@<";
        }
        return null;
    }

    /**
     * The character is unboxed in both switches, so a null Character throws NullPointerException.
     */
    public static String getCharKeyString(Character c, boolean hasCtrl, boolean hasShift, boolean hasAlt) {
        // SHIFT with '2' and no ALT gives "@@"; without SHIFT, '2' matches nothing and ends as
        // null.
        if (!hasAlt) {
        	if(hasShift) {
	            switch (c) {
		            case '2':
		            	return "@@";	          
	            }        		
        	}
        }
        // Only control characters (backspace, tab, newline, escape and '\177', which is 127) and
        // '@' are mapped; tab still depends on SHIFT. Every other character returns null.
        switch (c) {
            case '\b':
             	return "@<";
            case '\t':
                return (hasShift ? "@B" : "@T");
            case '\n':
            	return "@E";
            case '\u001B':
                return "@A@Q";
            case '@':
            	return "@@";	            
            case '\177':
                return "@D";
        }
        return null;
    }

    public static void setupMessageBoxButtons(SettingsAccessor settings, IMessageBox mb) {
        // Each button gets its label from one settings key, and MnemonicLabel.create splits it
        // into text, mnemonic code and mnemonic index. Cancel and OK read the "CloseCancel" and
        // "CloseOK" keys rather than keys prefixed with "MessageBox".
        MnemonicLabel ml = MnemonicLabel.create(settings.getStringSetting("MessageBoxAbort"));
        mb.setButtonInfo("ButtonAbort", ml.getText(), ml.getMnemonicCode(), ml.getMnemonicIndex());
        ml = MnemonicLabel.create(settings.getStringSetting("CloseCancel"));
        mb.setButtonInfo("ButtonCancel", ml.getText(), ml.getMnemonicCode(), ml.getMnemonicIndex());
        ml = MnemonicLabel.create(settings.getStringSetting("MessageBoxIgnore"));
        mb.setButtonInfo("ButtonIgnore", ml.getText(), ml.getMnemonicCode(), ml.getMnemonicIndex());
        ml = MnemonicLabel.create(settings.getStringSetting("MessageBoxNo"));
        mb.setButtonInfo("ButtonNo", ml.getText(), ml.getMnemonicCode(), ml.getMnemonicIndex());
        ml = MnemonicLabel.create(settings.getStringSetting("MessageBoxNoToAll"));
        mb.setButtonInfo("ButtonNoToAll", ml.getText(), ml.getMnemonicCode(), ml.getMnemonicIndex());
        ml = MnemonicLabel.create(settings.getStringSetting("CloseOK"));
        mb.setButtonInfo("ButtonOk", ml.getText(), ml.getMnemonicCode(), ml.getMnemonicIndex());
        ml = MnemonicLabel.create(settings.getStringSetting("MessageBoxRetry"));
        mb.setButtonInfo("ButtonRetry", ml.getText(), ml.getMnemonicCode(), ml.getMnemonicIndex());
        ml = MnemonicLabel.create(settings.getStringSetting("MessageBoxYes"));
        mb.setButtonInfo("ButtonYes", ml.getText(), ml.getMnemonicCode(), ml.getMnemonicIndex());
        ml = MnemonicLabel.create(settings.getStringSetting("MessageBoxYesToAll"));
        mb.setButtonInfo("ButtonYesToAll", ml.getText(), ml.getMnemonicCode(), ml.getMnemonicIndex());
    }

    public static GuiSize toGuiSize(RectProperty rectProperty) {
        // Only width and height are carried into the GuiSize.
        return new GuiSize(rectProperty.width, rectProperty.height);
    }

    /**
     * Steps through 1 to 7 and wraps: 6 gives 7, and 7 gives 1. 0 stays 0, and values outside the
     * cycle just count up, so 8 gives 9.
     */
    public static int nextIndex(int cur) {
        if (cur == 0) {
            return 0;
        }
        switch (cur) {
        case 7:
        	return (1);
        default:
        	return (++cur);
        }
    }

    public static int mapCodeToType(int featureCode) {
        // Fixed table: 1 gives 1, 2 gives 7, 3 gives 4, and every other value, including 0, gives
        // 0.
        switch (featureCode) {
            case 1:
                return 1;
            case 2:
                return 7;
            case 3:
                return 4;
            default:
                return 0;
        }
    }

    public static int getKeyCodeForChar(char c) {
        // Space, tab, newline and the other Character.isWhitespace characters return 0, the same
        // value as KeyEvent.VK_UNDEFINED that unknown characters get below.
        if(Character.isWhitespace(c))  {
        	return 0;
        }        
        int chType = Character.getType(c);
        switch(chType) {
        case Character.LOWERCASE_LETTER:
        	// Letters are looked up in upper case: 'A' (0x41) is VK_A. Letters that are not lower
        	// case keep their value.
        	c = Character.toUpperCase(c);
        	break;
        }
        
        // The character is translated to its key code first, so punctuation such as '\'' gives
        // VK_QUOTE, and characters without a key code give VK_UNDEFINED. Digits '0' to '9' give
        // VK_0 to VK_9.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar(c), 0);
        // The keystroke is built with no modifiers, so only the key code it carries is returned.
        int keyCode = ks.getKeyCode();
		return keyCode;
    }

}
