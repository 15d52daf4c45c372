/*
 * Empty implementation of all seven IListBoxActionListener methods, so a subclass overrides only
 * the callbacks it needs and ignores the rest.
 */
package com.fenbefen.client.gui.comp.event;

public class IListBoxActionAdapter implements IListBoxActionListener {
  public void focusChanged(ListBoxFocusEvent ce) {
  }

  public void listClicked(ListBoxEvent lbe) {
  }

  public void listPageDown() {
  }

  public void listPageUp() {
  }

  public void selectionChanged(boolean by_tab) {
  }

  public void mouseDoubleClicked(ListBoxEvent lbe) {
  }

  public void actionPerformed(ListBoxEvent lbe) {
  }
}
