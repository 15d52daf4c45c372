/*
 * Dispatches list box events to registered IListBoxActionListener instances. Each fire method
 * snapshots the listener list and calls one callback on every listener in the order they were
 * added. Events are passed through unchanged, so every listener receives the same event object.
 * The fire methods share only the listener list and need no call order among themselves.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;

public class ListBoxActionListenerSupport {
  private LinkedList listBoxActionListeners;

  public ListBoxActionListenerSupport() {
    listBoxActionListeners = new LinkedList();
  }

  /**
   * A listener added twice is called twice per fire, and remove drops only its first occurrence.
   */
  public void addListBoxActionListener(IListBoxActionListener l) {
    listBoxActionListeners.add(l);
  }

  public void removeListBoxActionListener(IListBoxActionListener l) {
    listBoxActionListeners.remove(l);
  }

  public void fireDoubleClicked(ListBoxEvent lbe) {
    // The array copy keeps the iteration stable if a listener adds or removes listeners from
    // inside mouseDoubleClicked.
    Object[] le = listBoxActionListeners.toArray();

    for (int i = 0; i < le.length; i++) {
      ((IListBoxActionListener) le[i]).mouseDoubleClicked(lbe);
    }
  }

  /**
   * Forwards the focus event as given, including the byTab and changing flags set by the caller.
   */
  public void fireFocusChanged(ListBoxFocusEvent ce) {
    Object[] le = listBoxActionListeners.toArray();

    for (int i = 0; i < le.length; i++) {
      ((IListBoxActionListener) le[i]).focusChanged(ce);
    }
  }

  public void firePageUp() {
    Object[] le = listBoxActionListeners.toArray();

    for (int i = 0; i < le.length; i++) {
      ((IListBoxActionListener) le[i]).listPageUp();
    }
  }

  public void firePageDown() {
    Object[] le = listBoxActionListeners.toArray();

    for (int i = 0; i < le.length; i++) {
      ((IListBoxActionListener) le[i]).listPageDown();
    }
  }

  public void fireListClicked(ListBoxEvent lbe) {
    Object[] le = listBoxActionListeners.toArray();

    for (int i = 0; i < le.length; i++) {
      ((IListBoxActionListener) le[i]).listClicked(lbe);
    }
  }

  /**
   * The by_tab argument arrives at listeners as the byKeyUpDown parameter of selectionChanged.
   */
  public void fireSelectionChanged(boolean by_tab) {
    Object[] le = listBoxActionListeners.toArray();

    for (int i = 0; i < le.length; i++) {
      ((IListBoxActionListener) le[i]).selectionChanged(by_tab);
    }
  }

  public void fireActionPerformed(ListBoxEvent lbe) {
    Object[] le = listBoxActionListeners.toArray();

    for (int i = 0; i < le.length; i++) {
      ((IListBoxActionListener) le[i]).actionPerformed(lbe);
    }
  }
}
