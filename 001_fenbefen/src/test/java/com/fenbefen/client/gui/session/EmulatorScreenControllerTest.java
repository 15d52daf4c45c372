/*
 * The tests drive EmulatorScreenController through updateScreen, using attribute sets built by
 * screen(), and read the result from the shown array, where the fake IEmulatorScreen writes cell
 * values by column. GUI work that the controller hands to invokeLater is queued in paints rather
 * than run. Each test therefore decides when painting happens by calling paint(), which runs the
 * queue in order and empties it. The controller's private screen field is replaced by reflection
 * after construction, so nothing it draws reaches a real window.
 */
package com.fenbefen.client.gui.session;

import static org.junit.Assert.assertEquals;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.attribute.StringListAttribute;
import com.fenbefen.client.gui.comp.EmulatorChar;
import com.fenbefen.client.gui.comp.IEmulatorScreen;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

/**
 * The emulator's character screen: the cells the host's screen messages change are painted, one
 * row of four columns here, with the painting held until paint().
 */
public class EmulatorScreenControllerTest {

    /**
     * Holds the Runnables the controller passed to invokeLater, in the order given; paint() drains
     * it.
     */
    private final List<Runnable> paints = new ArrayList<>();
    /**
     * Holds the single painted row, four columns wide, which starts blank; only setCharAt with a
     * non-null cell changes it.
     */
    private final char[] shown = "    ".toCharArray();

    @Test
    public void aScreenThatComesBeforeThePreviousOneIsPaintedIsShownWhole() throws Exception {
        EmulatorScreenController controller = controller();
        controller.updateScreen(screen("abcd", "    ", 0, 4));
        paint();
        // Both of these updates are queued before the next paint. The first differs from the
        // painted row only in column 0, and the second brings the row back to abcd, so the
        // assertion checks that the last screen is shown in full.
        controller.updateScreen(screen("xbcd", "    ", 0, 4));
        controller.updateScreen(screen("abcd", "    ", 0, 4));
        paint();
        assertEquals("abcd", new String(shown));
    }

    @Test
    public void aPartialScreenAfterADoubleWideCharacterFillsTheColumnsOfItsBounds() throws Exception {
        EmulatorScreenController controller = controller();
        // the double-wide x takes columns 0 and 1, so y and z are in columns 2 and 3
        controller.updateScreen(screen("xyz", "\u00a0   ", 2, 2));
        paint();
        // Columns 0 and 1 keep their blanks because the bounds start at column 2 and are 2 wide,
        // so only columns 2 and 3 receive y and z.
        assertEquals("  yz", new String(shown));
    }

    /** A controller whose GUI work waits for paint() and whose screen is the row shown. */
    private EmulatorScreenController controller() throws Exception {
        // On a headless JVM the test is skipped rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // A dynamic proxy stands in for IGuiThread: invokeLater queues its Runnable into paints,
        // and every other method does nothing and returns null.
        IGuiThread later = (IGuiThread) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IGuiThread.class}, (p, m, a) -> {
                    if (m.getName().equals("invokeLater")) paints.add((Runnable) a[0]);
                    return null;
                });
        // Proxy only implements interfaces, so SessionPanel is one; its getIGuiThread returns the
        // queuing thread and all its other methods return null.
        SessionPanel panel = (SessionPanel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SessionPanel.class}, (p, m, a) -> m.getName().equals("getIGuiThread") ? later : null);
        EmulatorScreenController controller = new EmulatorScreenController(panel);
        // The controller keeps its IEmulatorScreen in a private field named screen, set here after
        // the constructor, so the fake below replaces whatever the constructor put there.
        Field screen = EmulatorScreenController.class.getDeclaredField("screen");
        screen.setAccessible(true);
        screen.set(controller, new IEmulatorScreen() {
            // Only the column is used because the fake has a single row, and a null cell leaves
            // its column unchanged.
            public void setCharAt(EmulatorChar c, int row, int column) { if (c != null) shown[column] = c.getValue(); }
            public void setTitle(String title) { }
            public void setCursorPosition(int row, int column) { }
            public void setScreenSize(int rows, int columns) { }
            public void display() { }
            public void addKeyListener(IEmulatorKeyListener l) { }
            public void removeKeyListener(IEmulatorKeyListener l) { }
            public void addWindowListener(IWindowListener l) { }
            public void removeWindowListener(IWindowListener l) { }
            public void dispose() { }
        });
        return controller;
    }

    private void paint() {
        // The Runnables run in the order they were queued; the list is cleared afterwards so that
        // a second paint() does not repeat them.
        for (Runnable r : paints) r.run();
        paints.clear();
    }

    /** The bounds' left column and width pick the columns of the row that are updated. */
    private static AttributeSet screen(String text, String attributes, int left, int width) {
        AttributeSet a = new AttributeSet(0);
        a.addAttribute(new RectAttribute(33024, 1, 1, 4, 1));
        // This rectangle carries the bounds: the left column and width come from the arguments, at
        // row 0 and one row high. In the second test, left 2 and width 2 cover columns 2 and 3.
        a.addAttribute(new RectAttribute(33025, left, 0, width, 1));
        // The text and attribute strings are split at newlines, so each argument here is one row.
        a.addAttribute(new StringListAttribute(60416, text, '\n'));
        a.addAttribute(new StringListAttribute(60417, attributes, '\n'));
        return a;
    }
}
