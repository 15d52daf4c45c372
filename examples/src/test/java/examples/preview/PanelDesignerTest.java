/*
 * Opens PanelDesigner's frame with the folder ../stubs/resources and banner.gif, then reads back
 * the texts and the logo icon that the preview pane shows. It then applies a second update with a
 * new title, a new value and an image the folder does not hold. A default uncaught-exception
 * handler gathers errors thrown on any thread during the test, so a failure while drawing also
 * fails the test through the final empty-list check. Texts are gathered on the event dispatch
 * thread.
 */
package examples.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.gui.preview.PanelPreviewPane;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class PanelDesignerTest {

    /**
     * The designer's panel in the preview pane: title, label, entry value, button and the image
     * from the folder; the second update changes the value and the title, and an image name that
     * the folder does not hold leaves the image blank without an error.
     */
    @Test
    public void previewDrawsThePanelAndItsUpdate() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // The handler is set before open so that errors from the first drawing are caught too; the
        // finally block removes it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
        PanelPreviewPane pane = PanelDesigner.open(Paths.get("../stubs/resources"), "banner.gif");
        try {
            List<String> shown = shown(pane);
            assertTrue(shown.toString(), shown.containsAll(List.of("Order entry", "Customer:", "Jane Doe", "OK")));
            // A width of 100 shows that the icon was built from banner.gif found under IMG in the
            // folder.
            assertEquals(100, logo(pane).getIcon().getIconWidth());

            // Unlike main, the update is called from the test thread rather than through
            // invokeAndWait.
            pane.updatePanelData(PanelDesigner.page("Order entry: changed"), null,
                    PanelDesigner.fields("John Smith", "missing.gif"));
            shown = shown(pane);
            assertTrue(shown.toString(), shown.containsAll(List.of("Order entry: changed", "John Smith")));
            assertFalse(shown.contains("Jane Doe"));
            // For the missing file, read returns null, and the button gets an icon with width -1
            // instead of an error, which the empty errors list confirms.
            assertEquals(-1, logo(pane).getIcon().getIconWidth());
            assertEquals(List.of(), errors);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
            SwingUtilities.getWindowAncestor(pane).dispose();
        }
    }

    /** The texts that the pane shows: frame titles, labels, buttons and entries. */
    private static List<String> shown(Component c) throws Exception {
        List<String> texts = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> collect(c, texts));
        return texts;
    }

    private static void collect(Component c, List<String> texts) {
        // The texts are gathered depth-first; internal frame titles are included so that the page
        // title can be checked.
        if (c instanceof JInternalFrame) texts.add(((JInternalFrame) c).getTitle());
        if (c instanceof JLabel) texts.add(((JLabel) c).getText());
        if (c instanceof AbstractButton) texts.add(((AbstractButton) c).getText());
        if (c instanceof JTextComponent) texts.add(((JTextComponent) c).getText());
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) collect(k, texts);
    }

    /**
     * The image button is found by its text Logo, which follows the tab in the field text that
     * PanelDesigner.fields gives it.
     */
    private static AbstractButton logo(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && "Logo".equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? logo((Container) k) : null;
            if (b != null) return b;
        }
        return null;
    }
}
