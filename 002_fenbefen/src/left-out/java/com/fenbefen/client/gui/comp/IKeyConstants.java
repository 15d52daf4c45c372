/*
 * Key codes numbered in this program's own scheme. They form one gapless run from 1 to 87, with no
 * duplicates and no key at 0. They differ from java.awt.event.KeyEvent codes: KEY_A is 23 here,
 * while VK_A is 65. Because each block of related keys is contiguous, a key's code can be derived
 * from its position in the block, as traced on the block starts below.
 */
package com.fenbefen.client.gui.comp;

public interface IKeyConstants {

    /**
     * Function keys use their own number as code, so KEY_Fn equals n; for example, KEY_F12 is 12.
     */
    final static int KEY_F1            =   1;
    final static int KEY_F2            =   2;
    final static int KEY_F3            =   3;
    final static int KEY_F4            =   4;
    final static int KEY_F5            =   5;
    final static int KEY_F6            =   6;
    final static int KEY_F7            =   7;
    final static int KEY_F8            =   8;
    final static int KEY_F9            =   9;
    final static int KEY_F10           =  10;
    final static int KEY_F11           =  11;
    final static int KEY_F12           =  12;
    /**
     * Digit d has code 13 + d. For example, KEY_7 is 13 + 7 = 20, and the block ends at KEY_9 =
     * 22, just before the letters.
     */
    final static int KEY_0             =  13;
    final static int KEY_1             =  14;
    final static int KEY_2             =  15;
    final static int KEY_3             =  16;
    final static int KEY_4             =  17;
    final static int KEY_5             =  18;
    final static int KEY_6             =  19;
    final static int KEY_7             =  20;
    final static int KEY_8             =  21;
    final static int KEY_9             =  22;
    /**
     * Letter codes are 23 plus the letter's offset from A. For example, KEY_Z is 23 + 25 = 48.
     */
    final static int KEY_A             =  23;
    final static int KEY_B             =  24;
    final static int KEY_C             =  25;
    final static int KEY_D             =  26;
    final static int KEY_E             =  27;
    final static int KEY_F             =  28;
    final static int KEY_G             =  29;
    final static int KEY_H             =  30;
    final static int KEY_I             =  31;
    final static int KEY_J             =  32;
    final static int KEY_K             =  33;
    final static int KEY_L             =  34;
    final static int KEY_M             =  35;
    final static int KEY_N             =  36;
    final static int KEY_O             =  37;
    final static int KEY_P             =  38;
    final static int KEY_Q             =  39;
    final static int KEY_R             =  40;
    final static int KEY_S             =  41;
    final static int KEY_T             =  42;
    final static int KEY_U             =  43;
    final static int KEY_V             =  44;
    final static int KEY_W             =  45;
    final static int KEY_X             =  46;
    final static int KEY_Y             =  47;
    final static int KEY_Z             =  48;
    /**
     * Numpad digit n has code 49 + n. For example, KEY_NUMPAD9 is 49 + 9 = 58.
     */
    final static int KEY_NUMPAD0       =  49;
    final static int KEY_NUMPAD1       =  50;
    final static int KEY_NUMPAD2       =  51;
    final static int KEY_NUMPAD3       =  52;
    final static int KEY_NUMPAD4       =  53;
    final static int KEY_NUMPAD5       =  54;
    final static int KEY_NUMPAD6       =  55;
    final static int KEY_NUMPAD7       =  56;
    final static int KEY_NUMPAD8       =  57;
    final static int KEY_NUMPAD9       =  58;
    /**
     * From here on, the editing, navigation, keypad-operator and modifier keys take the following
     * codes in declaration order, from 59 up.
     */
    final static int KEY_INSERT        =  59;
    final static int KEY_DELETE        =  60;
    final static int KEY_PAGE_DOWN     =  61;
    final static int KEY_PAGE_UP       =  62;
    final static int KEY_HOME          =  63;
    final static int KEY_END           =  64;
    final static int KEY_ESCAPE        =  65;
    final static int KEY_PAUSE         =  66;
    final static int KEY_DIVIDE        =  67;
    final static int KEY_MULTIPLY      =  68;
    final static int KEY_SUBTRACT      =  69;
    final static int KEY_ADD           =  70;
    final static int KEY_SEPARATOR     =  71;
    final static int KEY_DECIMAL       =  72;
    final static int KEY_LEFT          =  73;
    final static int KEY_UP            =  74;
    final static int KEY_RIGHT         =  75;
    final static int KEY_DOWN          =  76;
    final static int KEY_TAB           =  77;
    final static int KEY_PERIOD        =  78;
    final static int KEY_PRINTSCREEN   =  79;
    final static int KEY_SCROLL_LOCK   =  80;
    final static int KEY_ENTER         =  81;
    final static int KEY_CONTROL       =  82;
    final static int KEY_SHIFT         =  83;
    final static int KEY_ALT           =  84;
    final static int KEY_BACKSPACE     =  85;
    final static int KEY_AT            =  86;
    /**
     * 87 is the highest code, which closes the gapless run that began at KEY_F1.
     */
    final static int KEY_META          =  87;

}
