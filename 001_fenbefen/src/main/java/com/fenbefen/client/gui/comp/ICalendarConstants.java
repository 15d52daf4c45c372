package com.fenbefen.client.gui.comp;

/**
 * The interface with some of constants used in calendar.
 */
public interface ICalendarConstants {

	/**
	 * Default position.
	 */
	int POS_DEFAULT = 0;

	/**
	 * The position on the top.
	 */
	int POS_TOP = 1;

	/**
	 * The position on the right side.
	 */
	int POS_RIGHT = 2;

	/**
	 * The position on the bottom.
	 */
	int POS_BOTTOM = 3;

	/**
	 * The position on the left side.
	 */
	int POS_LEFT = 4;
}
