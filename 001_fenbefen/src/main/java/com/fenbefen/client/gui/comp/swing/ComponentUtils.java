package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.util.MnemonicInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Static helpers shared by the Swing components in this package; the private constructor keeps it
 * from being instantiated.
 */
public class ComponentUtils
{
    static class Alignment
    {
        public int horizontal = -1;
        public int vertical = -1;

        Alignment(int horizontal, int vertical)
        {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }
    }

    private ComponentUtils()
    {
    }

    /**
     * Only a starting capacity for the buffer in toHtml, sized for the tags plus six line breaks;
     * longer text just grows the buffer.
     */
    private static final int htmlOverhead = "<html></html>&nbsp;<br>&nbsp;<br>&nbsp;<br>&nbsp;<br>&nbsp;<br>&nbsp;<br>".length();

    /*
     * <p>Converts the given string to html and adds "&nbsp;"'s to the beginning of
     * each line and fully underlines the mnemonic indicated with the mnemonic index.</p>
     * 
     * <p>TODO: Make the html, easier to read.</p>
     */
    static String toHtml(String text)
    {
        StringBuffer html = new StringBuffer(text.length() + htmlOverhead);
        StringTokenizer st = new StringTokenizer(text, "\n");

        html.append("<html>");
        while (st.hasMoreTokens())
        {
            html.append("&nbsp;");

            MnemonicInfo m = new MnemonicInfo(st.nextToken());
            int mnemonicIndex = m.getMnemonicIndex();
            String filteredText = m.getFilteredText();

            if (mnemonicIndex != -1)
            {
                // The mnemonic character is wrapped in <u> at its index in the filtered text, so
                // "Save" with index 0 becomes "<u>S</u>ave".
                html.append(filteredText.substring(0, mnemonicIndex) + "<u>" + filteredText.charAt(mnemonicIndex) + "</u>" + filteredText.substring(mnemonicIndex + 1, filteredText.length()));
            }
            else
            {
                html.append(filteredText);
            }

            if (st.hasMoreTokens())
            {
                html.append("<br>");
            }
        }
        html.append("</html>");

        return html.toString();
    }

    static KeyStroke keyStroke(int keyCode, boolean ctrl, boolean shift, boolean alt)
    {
        int modifiers = 0;

        // InputEvent.SHIFT_MASK is 1, so the increment sets the shift bit; adding the masks works
        // because each is a distinct bit added at most once.
        if (shift)
        {
            modifiers++;
        }

        if (ctrl)
        {
            modifiers += InputEvent.CTRL_MASK;
        }

        if (alt)
        {
            modifiers += InputEvent.ALT_MASK;
        }

        return KeyStroke.getKeyStroke(KeyCodes.toVirtualKey(keyCode), modifiers);
    }

    /**
     * Codes 1000 to 1008 map to the nine horizontal/vertical pairings; any other code returns
     * null, which callers must handle.
     */
    static Alignment alignmentFor(int direction)
    {
        switch (direction)
        {
            case IJustifiable.JUSTIFICATION_WEST:
                return new Alignment(SwingConstants.LEFT, SwingConstants.CENTER);
            case IJustifiable.JUSTIFICATION_EAST:
                return new Alignment(SwingConstants.RIGHT, SwingConstants.CENTER);
            case IJustifiable.JUSTIFICATION_CENTER:
                return new Alignment(SwingConstants.CENTER, SwingConstants.CENTER);
            case IJustifiable.JUSTIFICATION_NORTH_WEST:
                return new Alignment(SwingConstants.LEFT, SwingConstants.TOP);
            case IJustifiable.JUSTIFICATION_NORTH:
                return new Alignment(SwingConstants.CENTER, SwingConstants.TOP);
            case IJustifiable.JUSTIFICATION_NORTH_EAST:
                return new Alignment(SwingConstants.RIGHT, SwingConstants.TOP);
            case IJustifiable.JUSTIFICATION_SOUTH_WEST:
                return new Alignment(SwingConstants.LEFT, SwingConstants.BOTTOM);
            case IJustifiable.JUSTIFICATION_SOUTH:
                return new Alignment(SwingConstants.CENTER, SwingConstants.BOTTOM);
            case IJustifiable.JUSTIFICATION_SOUTH_EAST:
                return new Alignment(SwingConstants.RIGHT, SwingConstants.BOTTOM);
            default:
                return null;
        }
    }

    /**
     * Traverses up the parent hierarchy until an IComponent is located.
     */
    static IComponent findComponent(Component c)
    {
        while (c != null)
        {
            if (c instanceof IComponent)
            {
                break;
            }
            c = c.getParent();
        }
        return (IComponent) c;
    }

    /**
     * Traverses up the parent hierarchy until an IPanelField is located.
     */
    static IPanelField findPanelField(Component c)
    {
        while (c != null)
        {
            if (c instanceof IPanelField)
            {
                break;
            }
            c = c.getParent();
        }
        return (IPanelField) c;
    }

    /**
     * Traverses up the parent hierarchy until an IContainer is located.
     */
    static IContainer findParentContainer(IComponent c)
    {
        Component c2 = ((Component) c).getParent();
        while (c2 != null)
        {
            if (c2 instanceof IContainer)
            {
                break;
            }
            c2 = c2.getParent();
        }

        // A SwingMainPanelContent that is not a focus cycle root is passed over, and the search
        // continues above it.
        if (c2 instanceof SwingMainPanelContent && !((SwingMainPanelContent) c2).isFocusCycleRoot())
        {
            return findParentContainer((IComponent) c2);
        }
        else
        {
            return (IContainer) c2;
        }
    }

    /**
     * Where the caret ends up after a removal, from the dot read before the caret moved: a dot
     * after the removed range moves back by its length, one inside it moves to its start. Dot 5
     * with 2 characters removed before it gives 3.
     */
    public static int caretAfterRemoval(int dot, DocumentEvent e)
    {
        return dot > e.getOffset() + e.getLength() ? dot - e.getLength() : Math.min(dot, e.getOffset());
    }

    /**
     * Climbs container by container and returns the outermost one found.
     */
    static IContainer findRootContainer(IComponent c)
    {
        IContainer parent = findParentContainer(c);
        IContainer next = parent == null ? null : findParentContainer(parent);

        while (next != null)
        {
            parent = next;
            next = findParentContainer(parent);
        }

        return parent;
    }

    public static Color invertColor(Color c)
    {
        // Alpha is not carried over, so the result is always opaque; (10, 200, 255) becomes (245,
        // 55, 0).
        return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue());
    }

    private static final Pattern whitespacePattern = Pattern.compile("[ \r\n]");

    /*
     * Simple word/line wrapping for text. Wraps words on white space for
     * text contained within each line; this process is repeated for each
     * line. When forceCharacterWrap is set, a single word wider than the
     * column is broken between characters.
     */
    static String[] wrapText(String text, Font font, final int columnWidth, final boolean forceCharacterWrap)
    {
        // A non-positive width means no wrapping and returns the text as one line.
        if (columnWidth <= 0)
        {
            return new String[] { text };
        }

        String[] splits;

        // Separate text at new lines
        List<String> autoWrapped = new LinkedList<String>();
        // Widths are measured with an identity transform and without antialiasing or fractional
        // metrics.
        FontRenderContext frc = new FontRenderContext(null, false, false);

        // split drops trailing empty strings, so a trailing newline adds no empty line.
        splits = text.split("\\n");
        for (int j = 0; j < splits.length; j++)
        {
            autoWrapped.add(j, splits[j]);
        }

        for (int lineNum = 0; lineNum < autoWrapped.size(); lineNum++)
        {
            String line = autoWrapped.get(lineNum);

            /*
             * If the line fits within the column width, skip it.
             */
            Rectangle2D rect;
            rect = font.getStringBounds(line, frc);
            if (rect.getWidth() <= columnWidth)
            {
                continue;
            }

            // The over-wide line is removed and its pieces are inserted at its index; the
            // decrement here and the pre-increment at each insert leave lineNum on the last piece,
            // so pieces are never measured again.
            autoWrapped.remove(lineNum--);

            // Split the line into words on white space
            splits = whitespacePattern.split(line);

            int word = 0;
            while (word < splits.length)
            {
                StringBuffer subParagraph = new StringBuffer();

                while (word < splits.length)
                {
                    if ((rect = font.getStringBounds(subParagraph.toString(), frc)).getWidth() >= columnWidth)
                    {
                        break;
                    }

                    String currentWord;
                    int c;

                    currentWord = splits[word];

                    if (forceCharacterWrap && subParagraph.length() == 0 && (rect = font.getStringBounds(currentWord, frc)).getWidth() > columnWidth)
                    {
                        for (c = 0; c < currentWord.length(); ++c)
                        {
                            // The first character is always taken, even if it alone is wider than
                            // the column, so each pass makes progress.
                            if (c == 0)
                            {
                                subParagraph.append(currentWord.charAt(c));
                                continue;
                            }

                            if ((rect = font.getStringBounds(subParagraph.toString() + currentWord.charAt(c), frc)).getWidth() >= columnWidth)
                            {
                                break;
                            }

                            subParagraph.append(currentWord.charAt(c));
                        }

                        if (c == currentWord.length())
                        {
                            word++;
                        }
                        else
                        {
                            // The unused tail of the word replaces it and starts the next piece.
                            splits[word] = currentWord.substring(c);
                        }
                    }
                    else
                    {
                        // Without character wrapping, a single word wider than the column stays on
                        // its own over-wide line.
                        subParagraph.append(splits[word++]);

                        while (word < splits.length)
                        {
                            currentWord = splits[word];

                            if ((rect = font.getStringBounds(subParagraph + " " + currentWord, frc)).getWidth() > columnWidth) break;

                            subParagraph.append(" " + currentWord);

                            word++;
                        }
                    }

                    autoWrapped.add(++lineNum, subParagraph.toString());

                    subParagraph = new StringBuffer();
                }

            }
        }

        // Create results array to hold properly wrapped text
        String[] result = new String[autoWrapped.size()];

        int i = 0;
        for (String str : autoWrapped)
        {
            result[i] = str;
            i++;
        }

        return result;
    }

    /**
     *
     * Simple word/line wrapping for text. Wraps words on white space for
     * text contained within each line; this process is repeated for each
     * line.
     */
    static String[] wrapText(String text, Font font, final int columnWidth)
    {
        return wrapText(text, font, columnWidth, false);
    }

    /*
     * Computes the "distance" between two colors. The bigger the number, the
     * more different the colors.
     */
    private static double colorDistance(Color c1, Color c2)
    {
        // create arrays for the color elements each color
        // 'r','b','g' (0=r, 1=g, 2=b)
        float[] rgb1 = new float[3];
        float[] rgb2 = new float[3];

        // put each element into the array
        c1.getColorComponents(rgb1);
        c2.getColorComponents(rgb2);

        // find deltas
        double delta_r = rgb2[0] - rgb1[0];
        double delta_g = rgb2[1] - rgb1[1];
        double delta_b = rgb2[2] - rgb1[2];

        return Math.sqrt(delta_r * delta_r + delta_g * delta_g + delta_b * delta_b);
    }

    public static boolean isDarkColor(final Color color)
    {
        double whiteDistance = colorDistance(color, Color.WHITE);
        double blackDistance = colorDistance(color, Color.BLACK);

        // Gray (100, 100, 100) is about 0.68 from black and 1.05 from white, so it counts as dark;
        // a color equally far from both does not.
        return blackDistance < whiteDistance;
    }

    /**
     * Draws an underline under each line of the text, from the x position of the first
     * character to the end of the line.
     *
     * @param c             the text component
     * @param g2            the graphics object
     */
    public static void drawUnderline(final JTextComponent c, final java.awt.Graphics g2)
    {
        try
        {

            String text = c.getText();

            // Empty text has nothing to underline.
            if (text.length() == 0) return;

            g2.setColor(c.getForeground());

            FontMetrics fm = c.getFontMetrics(c.getFont());
            Rectangle lastRect = c.modelToView(0);
            Rectangle r;

            // Every underline starts at the first character's x, even on later lines.
            int x = lastRect.x;
            int y;

            // Loop through all of the characters of text.
            for (int i = 0; i < text.length(); ++i)
            {
                // If we get a newline, then go to the next line.
                if (text.charAt(i) == '\n') continue;

                // Get some screen coordinates to draw on.
                r = c.modelToView(i);

                // The last character, or one followed by a newline or by a char
                //   with a new y value, is the end of the line.
                boolean endOfLine = i == text.length() - 1 || text.charAt(i + 1) == '\n';
                if (!endOfLine)
                {
                    lastRect = c.modelToView(i + 1);
                    // A change in y between neighbouring characters marks a soft wrap, which ends
                    // the line as a newline would.
                    if (lastRect.y != r.y)
                    {
                        endOfLine = true;
                    }
                }

                if (endOfLine)
                {
                    // Draw the underline.
                    r.width = (int) fm.getStringBounds(String.valueOf(text.charAt(i)), null).getWidth();


                    // The vertical position of the line.
                    y = r.y + fm.getLeading() + fm.getAscent() + fm.getDescent() / 2;

                    // modelToView gives a caret position rather than the character's extent, so
                    // the character's own width is added to reach its right edge.
                    g2.drawLine(x, y, r.x + r.width, y);
                }
            }

        }
        catch (BadLocationException e)
        {
            // The exception is only printed and the lines not yet reached are left undrawn.
            e.printStackTrace();
        }
    }

    /*
     * Creates a java.awt.Rectangle from two java.awt.Point.
     *
     * @param p1 A point
     * @param p2 Another point
     */
    public static Rectangle rectFromPoints(Point p1, Point p2)
    {
        // The result always has a non-negative size; (10, 5) and (4, 9) give x 4, y 5, width 6,
        // height 4.
        int x = p1.x;
        int y = p1.y;
        int width = p2.x - p1.x;
        int height = p2.y - p1.y;

        if (width < 0)
        {
            x = p2.x;
            width *= -1;
        }
        if (height < 0)
        {
            y = p2.y;
            height *= -1;
        }

        return new Rectangle(x, y, width, height);
    }

    static void paintInContainer(java.awt.Graphics g, JComponent c)
    {
        Rectangle relativeBounds;

        if (!c.isShowing() || c instanceof SwingPanelField) return;

        Container container = c;
        // The search starts at c itself and uses the nearest Painter above it.
        while (container != null && !(container instanceof Painter))
        {
            container = container.getParent();
        }

        if (!(container instanceof Painter)) return;

        relativeBounds = new Rectangle(0, 0, c.getBounds().width, c.getBounds().height);
        relativeBounds = SwingUtilities.convertRectangle(c, relativeBounds, container);

        // The origin moves back to the container's origin and the clip stretches to c's far
        // corner; c at (30, 20) sized 50x10 gives create(-30, -20, 80, 30).
        java.awt.Graphics exposedArea = g.create(
                relativeBounds.x * -1, relativeBounds.y * -1,
                relativeBounds.width + relativeBounds.x,
                relativeBounds.height + relativeBounds.y);

        try
        {
            ((Painter) container).paintLayers(exposedArea);
        }
        finally
        {
            exposedArea.dispose();
        }
    }

    /**
     * Returns 0 for an equal string, 1 when prefix starts testString, and -1 otherwise; an empty
     * prefix gives 1 for any non-empty string.
     */
    static int matchPrefix(String testString, String prefix, boolean caseSensitive)
    {
        if (caseSensitive)
        {
            if (testString.equals(prefix))
                return 0;
            else if (testString.startsWith(prefix)) return 1;
        }
        else
        {
            if (testString.equalsIgnoreCase(prefix))
                return 0;
            else if (testString.toUpperCase().startsWith(prefix.toUpperCase())) return 1;
        }
        return -1;
    }

    static String modifierText(KeyEvent ke)
    {
        // The capacity fits all three words; each word keeps a trailing space and AltGraph counts
        // as alt.
        StringBuffer sb = new StringBuffer("shift ctrl alt ".length());
        if (ke.isShiftDown())
        {
            sb.append("shift ");
        }
        if (ke.isControlDown())
        {
            sb.append("ctrl ");
        }
        if (ke.isAltDown() || ke.isAltGraphDown())
        {
            sb.append("alt ");
        }
        return sb.toString();
    }

    /**
     * Every FocusRequestHandler from c upward is notified with the original c, not only the
     * nearest.
     */
    static void notifyAncestors(Component c, boolean focusError)
    {
        Component ancestor = c;
        while (ancestor != null)
        {
            if (ancestor instanceof FocusRequestHandler)
            {
                ((FocusRequestHandler) ancestor).applyFocus(c, focusError);
            }
            ancestor = ancestor.getParent();
        }
    }

    static Point toAwtPoint(GuiPoint p)
    {
        return new Point(p.x, p.y);
    }

    static GuiSize toGuiSize(Dimension d)
    {
        return new GuiSize(d.width, d.height);
    }

    static Dimension toAwtDimension(GuiSize size)
    {
        return new Dimension(size.width, size.height);
    }

    static Color toAwtColor(GuiColor c)
    {
        // A null color passes through as null.
        if (c == null) return null;

        return new Color(c.getRed(), c.getGreen(), c.getBlue());
    }


    static void drawShadowedText(
            Graphics g,
            String text,
            int x, int y,
            int mnemonicIndex,
            boolean errorState,
            boolean requiredField,
            Color bg,
            Color textColor,
            FontMetrics fm)
    {
        // TODO: need to properly align stuff
        int width = fm.getStringBounds(text, null).getBounds().width;
        int underLineY = y + fm.getDescent() - 1;

        if (errorState)
        {

            g.setColor(textColor);

            // The mnemonic underline is skipped for required fields, so only the full-width
            // required underline is drawn.
            if (mnemonicIndex > -1 && mnemonicIndex < text.length() && !requiredField)
            {
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y);
            }
            else
            {
                g.drawString(text, x, y);
            }

            if (requiredField)
            {
                g.drawLine(x, underLineY, x + width, underLineY);
            }
        }
        else
        {

            /*
             * First draw the text lighter and offset it down and to the
             * right.
             */
            g.setColor(bg.brighter());
            g.drawString(text, x, y);

            /* Draw underline if needed */
            if (requiredField)
                g.drawLine(x, underLineY, x + width, underLineY);

            // The darker copy is drawn second, one pixel up and to the left, so it sits over the
            // lighter one and gives an embossed look.
            g.setColor(bg.darker());

            /*
             * Draw the text darker and offset to it's original location.
             */
            g.drawString(text, x - 1, y - 1);

            /* Draw underline if needed */
            if (requiredField)
                g.drawLine(x, underLineY - 1, x + width, underLineY - 1);
        }

    }

}
