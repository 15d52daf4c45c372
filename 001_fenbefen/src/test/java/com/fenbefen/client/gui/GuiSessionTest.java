package com.fenbefen.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

/**
 * The panels of the stand-in's panel file: typed values, the radio group, the combo box, spin
 * button, notebook and check box reach the host and the next panel shows them, and closing the
 * window asks and then ends the session.
 */
public class GuiSessionTest extends StandInSessionTestBase {

    @Before
    public void start() throws Exception {
        start("../stubs/panels.txt");
    }

    @Test
    public void typedValueAndButtonReachTheHostAndTheNextPanelShowsIt() throws Exception {
        click(waitFor(JTextComponent.class, ""));
        type("smith");
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Customer smith, 1 x Apple");
    }

    @Test
    public void radioButtonsOfAPanelAreExclusive() throws Exception {
        AbstractButton card = waitFor(AbstractButton.class, "Card");
        assertTrue(card.isSelected());
        click(waitFor(AbstractButton.class, "Invoice"));
        assertFalse(card.isSelected());
    }

    @Test
    public void comboBoxShowsWholeAndAPickedItemReachesTheHost() throws Exception {
        JComboBox combo = waitFor(JComboBox.class, null);
        // without a font from the host the closed combo is one text row high, not 5 pixels
        assertTrue(combo.getHeight() > 15);
        click(find(combo, AbstractButton.class));
        JList list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
        click(list, list.getCellBounds(1, 1));
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Customer , 1 x Apple to France");
    }

    @Test
    public void spinButtonArrowsReachTheHost() throws Exception {
        AbstractButton up = find(waitFor(JSpinner.class, null), AbstractButton.class);
        click(up);
        click(up);
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Customer , 3 x Apple");
    }

    @Test
    public void notebookTabSwitchReachesTheHostAndShowsItsPage() throws Exception {
        JTabbedPane notebook = waitFor(JTabbedPane.class, null);
        assertEquals(2, notebook.getTabCount());
        click(notebook, notebook.getBoundsAt(1));
        // the page "Contact" (field 19) is sent as a button of the window
        for (int i = 0; i < 50 && !hostLog().contains("kind=2 id=19"); i++) {
            Thread.sleep(100);
        }
        assertTrue(hostLog().contains("kind=2 id=19"));
        assertFalse(notebook.getComponentAt(0).isVisible());
        click(find(notebook, JTextComponent.class));
        type("555");
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Note:   Phone: 555");
    }

    @Test
    public void checkBoxInputLeavesTheWindowOpenForTheNextInput() throws Exception {
        // the check box locks the window until the host answers it
        int answers = count("input taken");
        click(waitFor(AbstractButton.class, "Express"));
        waitForMore("input taken", answers);
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Express: 1");
    }

    @Test
    public void theHostsAnswerToAnInputLeavesTheFocusInTheClickedField() throws Exception {
        click(waitFor(JTextComponent.class, ""));
        type("ab");
        // leaving the customer field sends it; the host's answer must not move the focus back
        int answers = count("input unlocked");
        click(find(waitFor(JTabbedPane.class, null), JTextComponent.class));
        waitForMore("input unlocked", answers);
        type("xy");
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Note: xy");
        waitFor(JLabel.class, "Customer ab,");
    }

    @Test
    public void closingTheWindowAsksAndThenEndsTheSession() throws Exception {
        // the second panel names no field for the close (8238), so closing ends the session
        click(waitFor(AbstractButton.class, "Order"));
        final Frame frame = (Frame) SwingUtilities.getWindowAncestor(waitFor(AbstractButton.class, "Back"));
        EventQueue.invokeLater(() -> Toolkit.getDefaultToolkit().getSystemEventQueue()
                .postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        AbstractButton ok = waitFor(AbstractButton.class, "OK");
        final Window dialog = SwingUtilities.getWindowAncestor(ok);
        assertTrue(dialog instanceof JDialog);
        // with no window manager under Xvfb the frame can cover its dialog, and the click goes to the frame
        for (int i = 0; i < 5 && ok.isShowing(); i++) {
            EventQueue.invokeAndWait(dialog::toFront);
            click(ok);
        }
        for (int i = 0; i < 100 && session.isRunning(); i++) {
            Thread.sleep(100);
        }
        assertFalse(session.isRunning());
    }

    /** How often the stand-in has logged the text. */
    private int count(String text) {
        return hostLog().split(text, -1).length - 1;
    }

    /** Waits up to 10 s for the stand-in to log the text more often than it had. */
    private void waitForMore(String text, int times) throws InterruptedException {
        for (int i = 0; i < 100 && count(text) == times; i++) {
            Thread.sleep(100);
        }
    }
}
