/*
 * Splits an int into flag bits 12, 13 and 14 and a 12-bit code passed through
 * KeyCodeMapper.normalizeKeyCode; for example 0x1041 gives flagBit12 true and the normalized code
 * of 0x041.
 */
package com.fenbefen.client.gui.session;

class FlagsDecoder {

	private static final int VALUE_MASK = 0x0fff;
	private static final int BIT_12 = 0x1000;
	private static final int BIT_13 = 0x2000;
	private static final int BIT_14 = 0x4000;
	private final int code;
	private final boolean flagBit14;
	private final boolean flagBit12;
	private final boolean flagBit13;
	
	FlagsDecoder(int value) {
		flagBit12 = (value & BIT_12) != 0;
		flagBit13 = (value & BIT_13) != 0;
		flagBit14 = (value & BIT_14) != 0;
		// Bits above 14 are dropped.
		code = KeyCodeMapper.normalizeKeyCode(value & VALUE_MASK);
	}
	
	int getCode() {
		return code;
	}
	
	boolean isFlagBit14() {
		return flagBit14;
	}
	
	boolean isFlagBit12() {
		return flagBit12;
	}
	
	boolean isFlagBit13() {
		return flagBit13;
	}
}
