package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

/**
 * Listeners registered through ActionListenerSupport all receive one shared ActionEvent per fire.
 */
public interface IActionListener extends EventListener {
  /**
   * Event that is fired whenever a component is trying to perform any action if
   * the action is allowed by the framework at all. After this event is fired,
   * the framework assumes that the start of action is done now.
   */
  public void actionInvoked(ActionEvent ae);
}
