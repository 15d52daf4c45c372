/*
 * Holds a float that is either an absolute value or a change (delta); the string constructor marks
 * a value with a leading + or - as a delta.
 */
package com.fenbefen.client.core.util;

import java.util.regex.Pattern;

public class DeltaFloat {
	
	public static final DeltaFloat NULL = new DeltaFloat(0, true);
	
	private static final Pattern SIGNED_PATTERN = Pattern.compile("^[+-].*");
	
	private final float number;
	private final boolean delta;
	
	public DeltaFloat() {
		this(null);
	}
	
	public DeltaFloat(String val) {
		super();
		if (val == null || "".equals(val)) {
			delta = true;
			number = 0;
		} else {
			if (SIGNED_PATTERN.matcher(val).matches()) {
				delta = true;
			} else {
				delta = false;
			}
			// E.g. "+2" gives delta 2, "-1.5" delta -1.5, "3" absolute 3; text Float.parseFloat
			// rejects throws NumberFormatException.
			number = Float.parseFloat(val);
		}
	}
	
	public DeltaFloat(float number, boolean delta) {
		this.number = number;
		this.delta = delta;
	}

	public float value() {
		return number;
	}

	public boolean isDelta() {
		return delta;
	}

	@Override
	public String toString() {
		// Identity check: only the shared NULL instance prints this.
		if (this == NULL) {
			return "not set";
		}
		if (delta && number > 0) {
			return "+" + number;
		}
		return Double.toString(number);
	}
}
