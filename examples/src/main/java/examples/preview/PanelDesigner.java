/* Example: a panel designer that shows its panel in the client's preview pane (gui.preview). */
package examples.preview;

import com.fenbefen.client.gui.preview.AbstractGuiSession;
import com.fenbefen.client.gui.preview.PanelPreviewPane;
import com.fenbefen.client.gui.preview.PropListBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example: plays a panel designer that shows its panel in the client's preview pane
 * (gui.preview), with no host behind it. Fonts and images come from a folder (FOLDER/S0/NAME.ttf,
 * FOLDER/IMG/NAME.EXT); the property ids and field group codes are those the host sends.
 *
 *   java -cp <client classes>:<example classes> examples.preview.PanelDesigner [folder] [seconds] [image]
 */
public class PanelDesigner extends AbstractGuiSession {

    // property ids and field group codes, as the host sends them
    static final int P_VERSION = 8220, P_FLAGS = 4310, P_CHILDREN = 0x1013, P_ID = 8312, P_OPTS = 16391;
    static final int P_STYLE = 16384, P_RECT = 0x8100, P_FONT = 0x8200, P_TEXT = 0xE000, P_NAME = 57345;
    static final int P_PANEL_NAME = 57346, P_VALUE = 57344;
    static final int G_MAIN = 0xF000, G_TEXT = 0xF002, G_ENTRY = 0xF006, G_BUTTON = 0xF00F;

    private final Path folder;

    public PanelDesigner(Path folder) {
        this.folder = folder;
    }

    protected byte[] getFontData(String name) {
        return read(folder.resolve("S0").resolve(name + ".ttf"));
    }

    protected byte[] getImageData(String name) {
        return read(folder.resolve("IMG").resolve(name));
    }

    /** The file's bytes, or null when the folder does not hold it. */
    private static byte[] read(Path file) {
        try {
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The page: version, size, name and title (the window's title bar). */
    static Object page(String title) {
        Object page = PropListBuilder.addPropList(null, G_MAIN);
        PropListBuilder.addUnsignedShortProperty(page, P_VERSION, 1);
        PropListBuilder.addByteProperty(page, P_FLAGS, 0);
        PropListBuilder.addByteProperty(page, P_CHILDREN, 0);
        PropListBuilder.addPosSizeProperty(page, P_RECT, 0, 0, 420, 200);
        PropListBuilder.addStringProperty(page, P_PANEL_NAME, "ORDER");
        PropListBuilder.addStringProperty(page, P_TEXT, title);
        return page;
    }

    /** The page's fields: a label, an entry with its value, a push button and an image button. */
    static Object fields(String value, String image) {
        Object fields = PropListBuilder.addPropList(null, G_MAIN);
        Object label = field(fields, G_TEXT, 1, null, 16, 20, 100, 22, "Customer:", 0);
        PropListBuilder.addFontRGBColorProperty(label, P_FONT, 12, 2,
                new PropListBuilder.RGB(0, 0, 0x80), new PropListBuilder.RGB(0xEE, 0xEE, 0xEE));
        Object entry = field(fields, G_ENTRY, 2, "CUSTOMER", 120, 20, 160, 22, value, 256);
        PropListBuilder.addStringProperty(entry, P_VALUE, value);
        field(fields, G_BUTTON, 3, "PB_OK", 16, 120, 100, 28, "OK", 256);
        Object logo = field(fields, G_BUTTON, 4, "PB_LOGO", 300, 20, 100, 100, ";IMG;" + image + "\tLogo", 256);
        PropListBuilder.addLongProperty(logo, P_STYLE, 0x1000);
        return fields;
    }

    private static Object field(Object fields, int group, int id, String name, int x, int y, int w, int h,
            String text, long opts) {
        Object f = PropListBuilder.addPropList(fields, group);
        PropListBuilder.addUnsignedShortProperty(f, P_ID, id);
        if (name != null) PropListBuilder.addStringProperty(f, P_NAME, name);
        PropListBuilder.addPosSizeProperty(f, P_RECT, x, y, w, h);
        PropListBuilder.addLongProperty(f, P_OPTS, opts);
        PropListBuilder.addStringProperty(f, P_TEXT, text);
        return f;
    }

    /** The designer's window: the preview pane in a frame, showing the first state of the panel. */
    static PanelPreviewPane open(Path folder, String image) {
        PanelPreviewPane pane = new PanelPreviewPane(new PanelDesigner(folder));
        pane.updatePanelData(page("Order entry"), null, fields("Jane Doe", image));
        JFrame frame = new JFrame("Panel designer");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(pane);
        frame.pack();
        frame.setVisible(true);
        return pane;
    }

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/resources");
        long seconds = args.length > 1 ? Long.parseLong(args[1]) : 10;
        String image = args.length > 2 ? args[2] : "banner.gif";
        final PanelPreviewPane[] opened = new PanelPreviewPane[1];
        SwingUtilities.invokeAndWait(() -> opened[0] = open(folder, image));
        PanelPreviewPane pane = opened[0];
        Thread.sleep(seconds * 500);
        SwingUtilities.invokeAndWait(
                () -> pane.updatePanelData(page("Order entry: changed"), null, fields("John Smith", image)));
        System.out.println("updated: entry value and title changed");
        Thread.sleep(seconds * 500);
        SwingUtilities.getWindowAncestor(pane).dispose();
        System.exit(0);
    }
}
