/*
 * A recording listener logs each popup event into heard as open or close followed by the title.
 * The notifier, built with a null session, fires one opening, and then, after the listener is
 * removed, one closing; only the opening may appear in the log.
 */
package com.fenbefen.client.gui.session.notifier;

import static org.junit.Assert.assertEquals;

import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IPopupWindowListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Popup events reach the listeners added, and no longer reach one that was removed.
 */
public class PopupNotifierTest {

    @Test
    public void removedListenerHearsNothingMore() {
        final List<String> heard = new ArrayList<String>();
        IPopupWindowListener l = new IPopupWindowListener() {
            public void popupOpening(IGuiHostSession s, String title) {
                heard.add("open " + title);
            }

            public void popupClosing(IGuiHostSession s, String title) {
                heard.add("close " + title);
            }
        };
        // A null session is enough here because the listener never uses the session it is passed.
        PopupNotifier n = new PopupNotifier(null);
        n.addListener(l);
        n.firePopupOpening("Calendar");
        n.removeListener(l);
        n.firePopupClosing("Calendar");
        assertEquals("[open Calendar]", heard.toString());
    }
}
