package com.fenbefen.client.gui.comp.event;

import java.util.Date;
import java.util.EventListener;

/**
 * The two outcomes of a date chooser are a chosen date or a cancel.
 */
public interface ICalendarListener extends EventListener {
  /**
   * called when a date has been set
   */
  public void dateSelected(Date dt);

  /**
   * called when the date chooser has been cancelled
   */
  public void cancel();
}
