/*
 * Passes update events to listeners but suppresses any event equal, by UpdateEvent.equals, to the
 * one forwarded last.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;

public class UpdateListenerSupport {
  private LinkedList listeners;
  
  private UpdateEvent lastEvent = null;
  
  public UpdateListenerSupport() {
    listeners = new LinkedList();
    lastEvent = null;
  }

  public void addUpdateListener(IUpdateListener l) {
    listeners.add(l);
  }

  public void removeUpdateListener(IUpdateListener l) {
    listeners.remove(l);
  }

  public void fireUpdated(UpdateEvent ue) {
    // Equality compares only value, cursor position and the changing flag, so an identical edit
    // from a different source is still dropped.
    if ( lastEvent != null && lastEvent.equals( ue ) ) {
      return;
    } else {
      // Stored before notifying, so the next call compares against this event even if a listener
      // fails.
      lastEvent = ue;
    }

    Object[] le = listeners.toArray();

    for (int i = 0; i < le.length; i++) {
      ((IUpdateListener) le[i]).fieldUpdated(ue);
    }
  }
}
