package com.fenbefen.client.gui.comp.swing;

import static org.junit.Assert.assertEquals;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.IMainWindow;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The AppleScriptActionOnPopupClose script runs when a popup opened from an embedded window
 * closes, and not for a popup of a main window. Seen through the executor's debug log.
 */
public class PopupCloseScriptTest {

    private static final Logger EXECUTOR_LOG = Logger.getLogger("com.fenbefen.client.gui.ois.b.c");
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final Handler handler = new Handler() {
        public void publish(LogRecord r) {
            if (r.getLevel() == Level.FINE) calls.add(r.getMessage());
        }
        public void flush() { }
        public void close() { }
    };

    @Before
    public void watchExecutor() {
        GlobalSettings.getInstance().setDebug(true);
        EXECUTOR_LOG.setLevel(Level.FINE);
        EXECUTOR_LOG.addHandler(handler);
    }

    @After
    public void stopWatching() {
        EXECUTOR_LOG.removeHandler(handler);
        EXECUTOR_LOG.setLevel(null);
        GlobalSettings.getInstance().setDebug(false);
    }

    @Test
    public void onlyAPopupOfAnEmbeddedWindowRunsTheScriptOnClose() throws Exception {
        final SwingComponentFactory factory = new SwingComponentFactory();
        factory.setAppleScriptOnPopupClose("beep");
        // on the event thread, as the session closes its windows
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                ((Window) factory.createIPopupWindow((IMainWindow) null, true, false)).dispose();
                ((Window) factory.createIPopupWindow(factory.createIEmbeddedWindow(true), false, false)).dispose();
            }
        });
        // the close events, then the script queued by them
        EventQueue.invokeAndWait(new Runnable() { public void run() { } });
        EventQueue.invokeAndWait(new Runnable() { public void run() { } });
        assertEquals(Collections.singletonList("Calling AppleScriptExecutor.execute(\"beep\")"), calls);
    }
}
