/*
 * Listener interface told of a locking state change, with the affected IWindow passed in.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.IWindow;

import java.util.EventListener;

public interface ILockingStateListener extends EventListener {
  public void lockingStateChanged(IWindow w);
}
