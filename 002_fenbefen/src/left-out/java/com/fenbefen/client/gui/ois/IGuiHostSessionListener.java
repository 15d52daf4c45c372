/*
 * Callbacks for connection status, session start and stop, and panel, lock, screen and field-list
 * changes. Each callback receives the session that raised it, and JavaScriptNotifier forwards them
 * to page scripts.
 */
package com.fenbefen.client.gui.ois;

import java.util.List;

public interface IGuiHostSessionListener {

  public void hostConnectionStatusChanged(IGuiHostSession session, int status);

  public void sessionStarted(IGuiHostSession session);

  public void sessionStopped(IGuiHostSession session);

  public void sessionPanelChanged(IGuiHostSession session);

  public void sessionStateChanged(IGuiHostSession session, boolean lockState);

  public void sessionScreenChanged(IGuiHostSession session, String screen);

  public void sessionPanelFieldsChanged(IGuiHostSession session, List<String> fields);
}
