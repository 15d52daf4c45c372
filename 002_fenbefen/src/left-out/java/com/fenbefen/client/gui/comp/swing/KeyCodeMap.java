/*
 * Translates in both directions between the client's key numbers 1 to 87 and
 * java.awt.event.KeyEvent codes, using two hand-written switch tables that mirror each other.
 * Unknown values in either direction give -1. Any entry changed in one table has to be changed in
 * its twin case in the other table.
 */
package com.fenbefen.client.gui.comp.swing;

public class KeyCodeMap
{
	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private KeyCodeMap() {}

	// maps the client's key numbers to java.awt.event.KeyEvent codes, -1 if unknown
	public static int toVirtualKey(int keyCode)
	{
		// Client numbers run from 1 to 87. Letters are contiguous: 23 gives 65 (VK_A) and 48 gives
		// 90 (VK_Z), so for letters the key code is the number plus 42.
		switch (keyCode)
		{
		// Numbers 1 to 12 map to the consecutive codes 112 to 123, an offset of 111: 5 gives 116.
		case 1: return 112;
		case 2: return 113;
		case 3: return 114;
		case 4: return 115;
		case 5: return 116;
		case 6: return 117;
		case 7: return 118;
		case 8: return 119;
		case 9: return 120;
		case 10: return 121;
		case 11: return 122;
		case 12: return 123;
		
		// Numbers 13 to 22 map to the consecutive codes 48 to 57, an offset of 35: 17 gives 52.
		case 13: return 48;
		case 14: return 49;
		case 15: return 50;
		case 16: return 51;
		case 17: return 52;
		case 18: return 53;
		case 19: return 54;
		case 20: return 55;
		case 21: return 56;
		case 22: return 57;
		
		case 23: return 65;
		case 24: return 66;
		case 25: return 67;
		case 26: return 68;
		case 27: return 69;
		case 28: return 70;
		case 29: return 71;
		case 30: return 72;
		case 31: return 73;
		case 32: return 74;
		case 33: return 75;
		case 34: return 76;
		case 35: return 77;
		case 36: return 78;
		case 37: return 79;
		case 38: return 80;
		case 39: return 81;
		case 40: return 82;
		case 41: return 83;
		case 42: return 84;
		case 43: return 85;
		case 44: return 86;
		case 45: return 87;
		case 46: return 88;
		case 47: return 89;
		case 48: return 90;
		
		// Numbers 49 to 58 map to the consecutive codes 96 to 105, an offset of 47: 50 gives 97.
		case 49: return 96;
		case 50: return 97;
		case 51: return 98;
		case 52: return 99;
		case 53: return 100;
		case 54: return 101;
		case 55: return 102;
		case 56: return 103;
		case 57: return 104;
		case 58: return 105;
		
		// From 59 on, the codes follow no arithmetic pattern, so each entry must be matched by
		// hand with its case in fromVirtualKey.
		case 59: return 155;
		case 60: return 127;
		case 61: return 34;
		case 62: return 33;
		case 63: return 36;
		case 64: return 35;
		case 65: return 27;
		case 66: return 19;
		case 67: return 111;
		case 68: return 106;
		case 69: return 109;
		case 70: return 107;
		case 71: return 108;
		case 72: return 110;
		case 73: return 37;
		case 74: return 38;
		case 75: return 39;
		case 76: return 40;
		case 77: return 9;
		case 78: return 46;
		case 79: return 154;
		case 80: return 145;
		case 81: return 10;
		case 82: return 17;
		case 83: return 16;
		case 84: return 18;
		case 85: return 8;
		case 86: return 512;
		case 87: return 157;

		// Zero, negative numbers and anything above 87 land here, so -1 is the only result outside
		// the KeyEvent codes listed above.
		default: return -1;
		}
		
	}
	
	// maps java.awt.event.KeyEvent codes back to the client's key numbers, -1 if unknown
	public static int fromVirtualKey(int virtualKeyCode)
	{
		// The cases are ordered by code rather than by client number. Each one reverses a
		// toVirtualKey case, so fromVirtualKey(toVirtualKey(n)) returns n for every n from 1 to
		// 87.
		switch (virtualKeyCode)
		{
		case 8: return 85;
		case 9: return 77;
		case 10: return 81;
		case 16: return 83;
		case 17: return 82;
		case 18: return 84;
		case 19: return 66;
		case 27: return 65;
		case 33: return 62;
		case 34: return 61;
		case 35: return 64;
		case 36: return 63;
		case 37: return 73;
		case 38: return 74;
		case 39: return 75;
		case 40: return 76;
		case 46: return 78;
		
		case 48: return 13;
		case 49: return 14;
		case 50: return 15;
		case 51: return 16;
		case 52: return 17;
		case 53: return 18;
		case 54: return 19;
		case 55: return 20;
		case 56: return 21;
		case 57: return 22;
		
		case 65: return 23;
		case 66: return 24;
		case 67: return 25;
		case 68: return 26;
		case 69: return 27;
		case 70: return 28;
		case 71: return 29;
		case 72: return 30;
		case 73: return 31;
		case 74: return 32;
		case 75: return 33;
		case 76: return 34;
		case 77: return 35;
		case 78: return 36;
		case 79: return 37;
		case 80: return 38;
		case 81: return 39;
		case 82: return 40;
		case 83: return 41;
		case 84: return 42;
		case 85: return 43;
		case 86: return 44;
		case 87: return 45;
		case 88: return 46;
		case 89: return 47;
		case 90: return 48;
		
		case 96: return 49;
		case 97: return 50;
		case 98: return 51;
		case 99: return 52;
		case 100: return 53;
		case 101: return 54;
		case 102: return 55;
		case 103: return 56;
		case 104: return 57;
		case 105: return 58;
		
		// These codes do not map back in order: 106 gives 68, 109 gives 69 and 111 gives 67. They
		// mirror the irregular entries 67 to 72 of toVirtualKey.
		case 106: return 68;
		case 107: return 70;
		case 108: return 71;
		case 109: return 69;
		case 110: return 72;
		case 111: return 67;
		
		case 112: return 1;
		case 113: return 2;
		case 114: return 3;
		case 115: return 4;
		case 116: return 5;
		case 117: return 6;
		case 118: return 7;
		case 119: return 8;
		case 120: return 9;
		case 121: return 10;
		case 122: return 11;
		case 123: return 12;
		
		case 127: return 60;
		case 145: return 80;
		case 154: return 79;
		case 155: return 59;
		case 157: return 87;
		case 512: return 86;

		// Any code that toVirtualKey never produces gives -1, including gaps between the listed
		// ranges such as 58 to 64.
		default: return -1;
		}
	}
}
