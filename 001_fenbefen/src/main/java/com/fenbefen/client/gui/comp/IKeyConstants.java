/*
 * Gives each key its own int code from 1 through 86 with no gaps and no duplicates, so no key uses
 * 0 and the next free code is 87.
 */
package com.fenbefen.client.gui.comp;

public interface IKeyConstants {
    
    /**
     * Function keys need no offset: KEY_Fn equals n, so KEY_F7 is 7.
     */
    public static final int KEY_F1 = 1;
    public static final int KEY_F2 = 2;
    public static final int KEY_F3 = 3;
    public static final int KEY_F4 = 4;
    public static final int KEY_F5 = 5;
    public static final int KEY_F6 = 6;
    public static final int KEY_F7 = 7;
    public static final int KEY_F8 = 8;
    public static final int KEY_F9 = 9;
    public static final int KEY_F10 = 10;
    public static final int KEY_F11 = 11;
    public static final int KEY_F12 = 12;
    
    /**
     * Digit codes follow the function keys, and KEY_n is 13 + n; for example KEY_4 is 17.
     */
    public static final int KEY_0 = 13;
    public static final int KEY_1 = 14;
    public static final int KEY_2 = 15;
    public static final int KEY_3 = 16;
    public static final int KEY_4 = 17;
    public static final int KEY_5 = 18;
    public static final int KEY_6 = 19;
    public static final int KEY_7 = 20;
    public static final int KEY_8 = 21;
    public static final int KEY_9 = 22;
    /**
     * Letters run alphabetically from 23, so a letter's code is 23 plus its zero-based alphabet
     * position: M at position 12 gives 35, and Z at 25 gives 48.
     */
    public static final int KEY_A = 23;
    public static final int KEY_B = 24;
    public static final int KEY_C = 25;
    public static final int KEY_D = 26;
    public static final int KEY_E = 27;
    public static final int KEY_F = 28;
    public static final int KEY_G = 29;
    public static final int KEY_H = 30;
    public static final int KEY_I = 31;
    public static final int KEY_J = 32;
    public static final int KEY_K = 33;
    public static final int KEY_L = 34;
    public static final int KEY_M = 35;
    public static final int KEY_N = 36;
    public static final int KEY_O = 37;
    public static final int KEY_P = 38;
    public static final int KEY_Q = 39;
    public static final int KEY_R = 40;
    public static final int KEY_S = 41;
    public static final int KEY_T = 42;
    public static final int KEY_U = 43;
    public static final int KEY_V = 44;
    public static final int KEY_W = 45;
    public static final int KEY_X = 46;
    public static final int KEY_Y = 47;
    public static final int KEY_Z = 48;
    
    /**
     * Keypad digits form a separate run where KEY_NUMPADn is 49 + n, so KEY_NUMPAD7 is 56 while
     * KEY_7 is 20.
     */
    public static final int KEY_NUMPAD0 = 49;
    public static final int KEY_NUMPAD1 = 50;
    public static final int KEY_NUMPAD2 = 51;
    public static final int KEY_NUMPAD3 = 52;
    public static final int KEY_NUMPAD4 = 53;
    public static final int KEY_NUMPAD5 = 54;
    public static final int KEY_NUMPAD6 = 55;
    public static final int KEY_NUMPAD7 = 56;
    public static final int KEY_NUMPAD8 = 57;
    public static final int KEY_NUMPAD9 = 58;
    
    /**
     * Editing and paging keys take 59 to 64, and their order carries no arithmetic meaning.
     */
    public static final int KEY_INSERT = 59;
    public static final int KEY_DELETE = 60;
    public static final int KEY_PAGE_DOWN = 61;
    public static final int KEY_PAGE_UP = 62;
    public static final int KEY_HOME = 63;
    public static final int KEY_END = 64;
    
    public static final int KEY_ESCAPE = 65;
    public static final int KEY_PAUSE = 66;
    
    /**
     * Keypad operator keys take the consecutive codes 67 to 72.
     */
    public static final int KEY_DIVIDE = 67;
    public static final int KEY_MULTIPLY = 68;
    public static final int KEY_SUBTRACT = 69;
    public static final int KEY_ADD = 70;
    public static final int KEY_SEPARATOR = 71;
    public static final int KEY_DECIMAL = 72;
    
    /**
     * Arrow keys run 73 to 76 in the order left, up, right, down.
     */
    public static final int KEY_LEFT = 73;
    public static final int KEY_UP = 74;
    public static final int KEY_RIGHT = 75;
    public static final int KEY_DOWN = 76;
    
    public static final int KEY_TAB = 77;
    
    public static final int KEY_PERIOD = 78;
    public static final int KEY_PRINTSCREEN = 79;
    
    public static final int KEY_SCROLL_LOCK = 80;

    /**
     * Enter, the modifier keys, Backspace and At finish the table, and KEY_AT at 86 is the highest
     * code.
     */
    public static final int KEY_ENTER = 81;
    public static final int KEY_CONTROL = 82;
    public static final int KEY_SHIFT = 83;
    public static final int KEY_ALT = 84;
    public static final int KEY_BACKSPACE = 85;
    public static final int KEY_AT         = 86;
}
