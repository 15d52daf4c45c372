/*
 * Holds a float plus whether it is a relative change; text starting with + or - marks it relative.
 */
package com.fenbefen.client.core.util;

import java.util.regex.Pattern;

public class DeltaFloat {

  public static final DeltaFloat NULL = new DeltaFloat(0, true);
  private static final Pattern deltaPattern = Pattern.compile("^[+-].*");
  private final boolean delta;
  private final float amount;

  public DeltaFloat() {
    this(null);
  }

  public DeltaFloat(String amount) {
    // Null or empty text gives a relative zero, which prints 0.0, since only the NULL instance
    // prints not set.
    if (amount == null || "".equals(amount)) {
      delta = true;
      this.amount = 0;
    } else {
      delta = deltaPattern.matcher(amount).matches();
      this.amount = Float.parseFloat(amount);
    }
  }

  public DeltaFloat(float amount, boolean isDelta) {
    this.amount = amount;
    this.delta = isDelta;
  }

  public float value() {
    return amount;
  }

  public boolean isDelta() {
    return delta;
  }

  @Override
  public String toString() {
    if (this == NULL) {
      return "not set";
    } else if (delta && amount > 0) {
      return "+" + amount;
    } else {
      return Float.toString(amount);
    }
  }

}
