package com.fenbefen.client.gui;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

/**
 * The emulator screen against the host stand-in's feature panels: the host's character screen is
 * shown, typed characters and Enter go to the host, and the panel the host shows next carries what
 * was typed.
 */
public class EmulatorScreenTest extends StandInSessionTestBase {

    @Before
    public void start() throws Exception {
        start("../stubs/features.txt");
    }

    @Test
    public void typedCharactersAndEnterGoToTheHost() throws Exception {
        Frame screen = null;
        for (int i = 0; i < 150 && screen == null; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "Host screen".equals(f.getTitle())) screen = f;
            }
            Thread.sleep(100);
        }
        assertTrue("no emulator screen shown", screen != null);
        Point p = screen.getLocationOnScreen();
        // near the top left corner, which the panel window does not cover
        robot.mouseMove(p.x + 40, p.y + 40);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        Thread.sleep(300);
        for (int key : new int[] {KeyEvent.VK_2, KeyEvent.VK_7, KeyEvent.VK_BACK_SPACE}) {
            robot.keyPress(key);
            robot.keyRelease(key);
            robot.waitForIdle();
            // each key waits for the screen the host sends back
            Thread.sleep(300);
        }
        robot.keyPress(KeyEvent.VK_ENTER);
        robot.keyRelease(KeyEvent.VK_ENTER);
        waitFor(JLabel.class, "Selection on the host screen: 2");
    }
}
