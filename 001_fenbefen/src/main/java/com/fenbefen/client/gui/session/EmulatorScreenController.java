/*
 * Renders a character grid for a terminal-style screen and forwards typed keys and window closing
 * to the session panel. Each update builds a grid of cells from a screen attribute set on the
 * calling thread, then queues the painting on the GUI thread. An update either fills only the rows
 * and columns inside its bounds (partial), or covers the whole grid and leaves null the cells
 * equal to the previous grid, so they are not repainted. Each update's grid is the comparison base
 * for the next one, so updates must be applied in the order they arrive.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.EmulatorChar;
import com.fenbefen.client.gui.comp.IEmulatorScreen;
import com.fenbefen.client.gui.comp.IKeyConstants;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IWindowAdapter;

public class EmulatorScreenController {

    private IEmulatorScreen screen;

    private SessionPanel presenter;

    /**
     * The grid of the last update, kept when the update is built; full updates compare against it
     * to skip unchanged cells.
     */
    private EmulatorChar[][] cells;

    public EmulatorScreenController(SessionPanel presenter) {
        this.presenter = presenter;
        screen = ComponentFactory.getInstance().createIEmulatorScreen();

        screen.addKeyListener(new IEmulatorKeyListener() {
            public void emulatorKeyTyped(char keyChar, int keyCode,
                                         boolean controlDown, boolean shiftDown,
                                         boolean altDown) {
                // Modifier keys, lock keys and a few special keys return here, and nothing is sent
                // for them.
                switch (keyCode) {
                    case IKeyConstants.KEY_CONTROL :
                    case IKeyConstants.KEY_PRINTSCREEN :
                    case IKeyConstants.KEY_SHIFT :
                    case IKeyConstants.KEY_SCROLL_LOCK :
                    case IKeyConstants.KEY_ALT :
                    case IKeyConstants.KEY_PAUSE :
                    case IKeyConstants.KEY_ESCAPE :
                    case IKeyConstants.KEY_INSERT :
                        return;
                }

                String keyLabel = SessionUtils.getKeyLabel(keyCode, controlDown,
                                                           shiftDown, altDown);

                // '@' is always sent doubled as "@@", replacing any label from the lookup.
                if (keyChar == '@') {
                    keyLabel = "@@";
                }

                // When the lookup gives no label, the typed character itself is sent; for example,
                // 'a' sends "a".
                if (keyLabel == null) {
                    keyLabel = String.valueOf(keyChar);
                }

                if (keyLabel != null) {
                    EmulatorScreenController.this.presenter.sendKey(keyLabel);
                }
            }
        });

        // Closing the emulator window goes through the presenter's toggle rather than disposing
        // the screen here.
        screen.addWindowListener(new IWindowAdapter() {
            @Override
            public void windowClosing() {
                EmulatorScreenController.this.presenter.toggleEmulator();
            }
        });
    }

    /**
     * Text line i and attribute line i describe the same row, and a row is read only while both
     * lists have an entry for it.
     */
    public void updateScreen(final AttributeSet attributes) {
        final RectAttribute screenRect = attributes.findRect(33024);
        final RectAttribute bounds = attributes.findRect(33025);
        final StringList text = attributes.getStringList(60416);
        final StringList attr = attributes.getStringList(60417);
        // Negative sizes are clamped to zero, which gives an empty grid instead of an exception.
        // Every cell starts null, meaning there is nothing to paint there.
        final EmulatorChar[][] data = new EmulatorChar[Math.max(0, screenRect.height)][Math.max(0, screenRect.width)];

        // Bounds smaller than the screen in either dimension select the partial path. For example,
        // a 24x80 screen with 10x80 bounds is partial, while bounds of 24x80 use the full path.
        if ((bounds.width < screenRect.width) || (bounds.height < screenRect.height)) {
            for (int i = 0; i < bounds.height; i++) {
                // List line i goes to screen row bounds.top + i. A row past the screen's last row
                // ends the loop, and a row above the screen, or one with no text or attribute
                // line, is skipped.
                int pos = (bounds.top + i);

                if (pos >= screenRect.height) {
                    break;
                }

                if ((pos < 0) || (i >= text.size()) || (i >= attr.size())) {
                    continue;
                }

                int j = 0;
                int width = screenRect.width;
                String strText = text.elementAt(i);
                String strAttr = attr.elementAt(i);

                // k indexes the text, and j indexes both the attribute line and the output column.
                // A double-wide cell uses two attribute characters (the flag, then the real
                // attribute) and two columns. For example, attributes {0x80, 'x', 'y'} with text
                // "ab" put a double-wide 'a' with 'x' at column 0, then 'b' with 'y' at column 2.
                for (int k = 0; k < width; k++) {
                    if ((k >= strText.length()) || (j >= strAttr.length())) {
                        break;
                    }

                    char attr2 = strAttr.charAt(j);
                    boolean doubleWide = (attr2 & 0x80) != 0;

                    if (doubleWide) {
                        // A double-wide flag as the last attribute character has no attribute
                        // after it, so the row stops there.
                        if (j + 1 >= strAttr.length()) {
                            break;
                        }

                        attr2 = strAttr.charAt(j + 1);
                    }

                    EmulatorChar ec = EmulatorChar.createEmulatorChar(attr2,
                                                                      strText.charAt(k),
                                                                      doubleWide);

                    // The horizontal bounds are tested on the column j the cell is written at;
                    // characters outside the bounds still advance j.
                    if ((j >= bounds.left) && (j < (bounds.left + bounds.width))
                        && (j < data[pos].length)) {
                        data[pos][j] = ec;
                    }

                    if (doubleWide) {
                        j++;
                    }

                    j++;
                }
            }
        } else {
            EmulatorChar ec = null;
            String currentString = null;

            // List row i maps to grid row i, and rows beyond the shorter list or beyond the grid
            // are dropped.
            for (int i = 0; i < text.size(); i++) {
                if ((i >= attr.size()) || (i >= data.length)) {
                    break;
                }

                currentString = text.elementAt(i);

                String currentAttr = attr.elementAt(i);
                int l = 0;

                // Same scheme as the partial path, except that a tab attribute character marks
                // double width. For example, attributes tab, 'X', 'Y' with text "ab" give 'a' with
                // 'X' at column 0, null at column 1, and 'b' with 'Y' at column 2.
                for (int j = 0; j < currentString.length(); j++) {
                    if ((l >= currentAttr.length()) || (l >= data[i].length)) {
                        break;
                    }

                    char attr2 = currentAttr.charAt(l);
                    boolean doubleWide = attr2 == '\t';

                    if (doubleWide) {
                        if (l + 1 >= currentAttr.length()) {
                            break;
                        }

                        attr2 = currentAttr.charAt(l + 1);
                    }

                    ec = EmulatorChar.createEmulatorChar(attr2,
                                                         currentString.charAt(j),
                                                         doubleWide);

                    // cells unchanged since the last update stay null and are not repainted
                    if ((cells != null) && (i < cells.length)
                        && (l < cells[i].length) && ec.equals(cells[i][l])) {
                        data[i][l] = null;
                    } else {
                        data[i][l] = ec;
                    }

                    // The column under the right half of a double-wide cell is cleared, so it is
                    // not painted on its own.
                    if (doubleWide) {
                        l++;

                        if (l < data[i].length) {
                            data[i][l] = null;
                        }
                    }

                    l++;
                }
            }
        }

        // Replaced after every update, partial or full, before the next update is built.
        cells = data;

        presenter.getIGuiThread().invokeLater(new Runnable() {
            public void run() {
                screen.setScreenSize(screenRect.height, screenRect.width);
                // screenRect.top and screenRect.left are 1-based and the cursor is 0-based, e.g.
                // top 1, left 1 gives (0, 0).
                screen.setCursorPosition(screenRect.top - 1, screenRect.left - 1);

                // An empty title leaves the current window title unchanged.
                if (attributes.getText().length() > 0) {
                    screen.setTitle(attributes.getText());
                }

                if (data != null) {
                    for (int i = 0; i < data.length; i++) {
                        for (int j = 0; j < data[i].length; j++) {
                            if (data[i][j] != null) {
                                screen.setCharAt(data[i][j], i, j);

                                // At paint time, the column right of a double-wide cell is also
                                // set to null; in partial updates this column was never filled in
                                // the grid.
                                if (data[i][j].isDoubleWidth()) {
                                    screen.setCharAt(null, i, j + 1);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public IEmulatorScreen getScreen() {
        return screen;
    }

    /**
     * Showing and disposing the screen are queued on the GUI thread, as painting is.
     */
    public void display() {
        presenter.getIGuiThread().invokeLater(new Runnable() {
            public void run() {
                screen.display();
            }
        });
    }

    public void dispose() {
        presenter.getIGuiThread().invokeLater(new Runnable() {
            public void run() {
                screen.dispose();
            }
        });
    }

}
