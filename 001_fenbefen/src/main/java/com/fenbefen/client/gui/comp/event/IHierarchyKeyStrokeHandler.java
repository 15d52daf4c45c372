/*
 * Handler interface with pre and post hooks, each receiving a KeyStrokeEvent.
 */
package com.fenbefen.client.gui.comp.event;

public interface IHierarchyKeyStrokeHandler {
  public void preHandleKeyStroke(KeyStrokeEvent kse);

  public void postHandleKeyStroke(KeyStrokeEvent kse);
}
