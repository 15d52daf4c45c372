package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.LocaleUtil;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.util.MnemonicInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Utility methods for the Swing-based renderer.
 */
public class SwingTextUtil {

    /**
     * Only a capacity hint for toMnemonicHtml. It covers the wrapping tags plus room for six lines
     * of "&nbsp;" and "<br>", and the buffer still grows for longer text.
     */
    private static final int htmlPadLength = "<html></html>&nbsp;<br>&nbsp;<br>&nbsp;<br>&nbsp;<br>&nbsp;<br>&nbsp;<br>".length();
    
    private SwingTextUtil() {}
    
    /**
     * Generates html that displays the provided text on one or more lines and
     * underlines mnemonic characters.
     */
    static String toMnemonicHtml(String text) {
    	StringBuffer html = new StringBuffer(text.length() + htmlPadLength);
    	// StringTokenizer skips empty tokens, so blank lines produce no output line, and empty
    	// text yields just "<html></html>".
    	StringTokenizer tok = new StringTokenizer(text, "\n");
    	
    	html.append("<html>");
    	while (tok.hasMoreTokens()) {
    		// Every line starts with one non-breaking space.
    		html.append("&nbsp;");
    		
    		MnemonicInfo info  = new MnemonicInfo(tok.nextToken());
    		int mnemonicIndex = info.getMnemonicIndex();
    		String filteredText = info.getFilteredText();
    		// -1 means no mnemonic. Any other index must lie within filteredText, because charAt
    		// and substring use it directly.
    		if (mnemonicIndex != -1) {
    			html.append(filteredText.substring(0, mnemonicIndex)).append("<u>").
    				append(filteredText.charAt(mnemonicIndex)).append("</u>").
    				append(filteredText.substring(mnemonicIndex + 1, filteredText.length()));
    		} else {
    			html.append(filteredText);
    		}
    		
    		// <br> only goes between lines, never after the last one.
    		if (tok.hasMoreTokens()) {
    			html.append("<br>");
    		}
    	}
    	html.append("</html>");
    	
    	return html.toString();
    }
	
    /**
     * Converts the given arguments to a <code>KeyStroke</code>.
     * 
     * @param keyCode The key code.
     * @param ctrl <code>true</code> if CTRL is pressed, <code>false</code> 
     * otherwise.
     * @param shift <code>true</code> if SHIFT is pressed, <code>false</code> 
     * otherwise.
     * @param alt <code>true</code> if ALT is pressed, <code>false</code> 
     * otherwise.
     * 
     * @return The converted <code>KeyStroke</code> instance.
     */
    public static KeyStroke createKeyStroke(int keyCode, boolean ctrl, 
    	boolean shift, boolean alt) {
        // Each mask is a separate bit, so adding them gives the same value as OR-ing; ctrl+shift
        // yields CTRL_MASK | SHIFT_MASK.
        int awtModifiers = 0;
        
        if (shift) {
        	awtModifiers += KeyEvent.SHIFT_MASK;
        }
        
        if (ctrl) {
            awtModifiers += KeyEvent.CTRL_MASK;
        }
    
        if (alt) {
            awtModifiers += KeyEvent.ALT_MASK;
        }
        
        return KeyStroke.getKeyStroke(KeyCodeMap.toVirtualKey(keyCode), awtModifiers);
    }
    
    /**
     * Maps an alignment code to a Swing-style justification.
     */
    static TextJustification getJustification(int hints) {
		// Codes 1000 to 1008 cover three horizontal by three vertical positions. Anything else
		// yields null, which callers must handle.
		switch (hints) {
		case 1000:
			return new TextJustification(SwingConstants.LEFT, SwingConstants.CENTER);
		case 1001:
			return new TextJustification(SwingConstants.RIGHT, SwingConstants.CENTER);
		case 1002:
			return new TextJustification(SwingConstants.CENTER, SwingConstants.CENTER);
		case 1003:
			return new TextJustification(SwingConstants.LEFT, SwingConstants.TOP);
		case 1004:
			return new TextJustification(SwingConstants.CENTER, SwingConstants.TOP);
		case 1005:
			return new TextJustification(SwingConstants.RIGHT, SwingConstants.TOP);
		case 1006:
			return new TextJustification(SwingConstants.LEFT, SwingConstants.BOTTOM);
		case 1007:
			return new TextJustification(SwingConstants.CENTER, SwingConstants.BOTTOM);
		case 1008:
			return new TextJustification(SwingConstants.RIGHT, SwingConstants.BOTTOM);
		default:
			// The assert fires only with the debug setting on and assertions enabled in the JVM;
			// otherwise an invalid code just returns null.
			if (GlobalSettings.getInstance().isDebug()) {
				assert (false) : "Invalid justification value";
			}
			return null;
		}
	}

    /**
	 * Walks up the component tree and returns the first ancestor that is an
	 * instance of IComponent.
	 */
	static IComponent findIComponentAncestor(Component c) {
		// The check starts with c itself, so an IComponent argument is returned unchanged; null
		// comes back if no ancestor matches.
		while (!(c == null || c instanceof IComponent)) {
			c = c.getParent();
		}

		return (IComponent) c;
	}

	/**
	 * Walks up the component tree and returns the first ancestor that is an
	 * instance of IPanelField.
	 */
	static IPanelField findPanelFieldAncestor(Component c) {
		// Same walk as findIComponentAncestor: c itself counts, and the result is null when
		// nothing matches.
		while (!(c == null || c instanceof IPanelField)) {
			c = c.getParent();
		}

		return (IPanelField) c;
	}

	/**
	 * Tries to find the parent IContainer of a component.
	 */
	static IContainer findParentContainer(IComponent child) {

		// The search starts at the parent, so child is never returned for itself; child must be a
		// Component for this cast.
		Component c = ((Component) child).getParent();
		while (!(c == null || c instanceof IContainer)) {
			c = c.getParent();
		}

		// a content panel that is not a focus cycle root is skipped
		if (c instanceof ContentPanel
				&& !((ContentPanel) c).isFocusCycleRoot()) {
			// Keeps climbing past a ContentPanel unless it is a focus cycle root. The result is
			// the first IContainer above that is not such a panel, or null.
			return findParentContainer((IComponent) c);
		}

		return (IContainer) c;
	}

	static IContainer findRootContainer(IComponent child) {
		// Repeats findParentContainer until it yields null and returns the last non-null
		// container, the outermost one in the chain.
		IContainer origP = findParentContainer(child);
		IContainer p = origP == null ? null : findParentContainer(origP);

		while (p != null) {
			origP = p;
			p = findParentContainer(origP);
		}

		return origP;
	}
	
    /**
	 * Inverts the supplied color.
	 */
	public static Color invertColor(Color color) {
		// Alpha is not carried over, so the result is opaque. Example: (10, 200, 255) becomes
		// (245, 55, 0).
		return new Color((255 - color.getRed()), (255 - color.getGreen()),
			(255 - color.getBlue()));
	}
	
    /**
     * Returns an array of strings, one for each line in the string after it
     * has been wrapped to fit lines of <var>wrapWidth</var> pixels.
     * 
     * @param text the string to be wrapped
     * @param font the font used to render the string
     * @param wrapWidth the width at which line breaks should be introduced
     * @param forceBreaks force long words to be broken
     * 
     * @return a new array of strings, each representing a line of wrapped text
     */
    public static String[] wrapText(String text, Font font, int wrapWidth, 
        boolean forceBreaks) {
        // A zero or negative width disables wrapping and returns the text, newlines included, as
        // one element.
        if (wrapWidth <= 0) {
            return new String[] {text};
        }
        
        LinkedList<String> lines = new LinkedList<String>();
        // Identity transform without antialiasing or fractional metrics, so widths can differ
        // slightly from those measured by SwingFont.getStringSize.
        FontRenderContext frc = new FontRenderContext(null, false, false);
        
        // First, split the text into lines where there are line breaks
        String [] splitLines = text.split("\\n");
        // String.split drops trailing empty strings, so trailing newlines add no lines, while
        // blank lines in between stay as empty strings.
        for (int i = 0; i < splitLines.length; i++) {
            lines.add(i, splitLines[i]);
        }
        
        /*
         * Now, go through and re-split each line into multiple lines based on
         * text width and length. Basic algorithm:
         * 
         *      - Split each line into collection of words, based on spaces
         *      - Accumulate groups of words until we exceed the width limit
         */
        for (int i = 0; i < lines.size(); i++) {
            String currentLine = lines.get(i);
            Rectangle2D lineBounds = font.getStringBounds(currentLine, frc);
            // Easy case, width already OK
            if (lineBounds.getWidth() <= wrapWidth) {
                continue;
            }
            
            // Ok, figure out how to break up this line
            lines.remove(i--);
            // Splits on each single space, CR or LF, so "a  b" gives "a", "" and "b"; rejoining
            // with single spaces restores the run of spaces.
            String[] words = whitespacePattern.split(currentLine);
            int j = 0;
            while (j < words.length) {
                StringBuffer line = new StringBuffer();
                // line is empty whenever this test runs, so for a positive wrapWidth it passes
                // until the words run out; each pass emits one line.
                while (j < words.length && 
                    font.getStringBounds(line.toString(), frc).getWidth() < 
                    wrapWidth) {
                    if (forceBreaks && line.length() == 0 && 
                        font.getStringBounds(words[j], frc).getWidth() > 
                        wrapWidth) {
                        // We have arrived at a particularly long word, where 
                        // even placed an an empty line, it won't fit.
                        // Start adding character-by-character.
                        int wLength = 0;
                        // The first character is always taken, even if it alone is wider than
                        // wrapWidth, so each pass consumes at least one character and cannot
                        // stall.
                        while (wLength < words[j].length() &&
                            (wLength == 0 ||
                            font.getStringBounds(line.toString() + 
                            words[j].charAt(wLength), frc).getWidth() < 
                                wrapWidth)) {
                            line.append(words[j].charAt(wLength));
                            wLength++;
                        }
                         
                        // A partly placed word keeps only its unplaced tail in words[j], and that
                        // tail starts the next line.
                        if (wLength == words[j].length()) {
                            // Ok, took care of the entire word, simply move on
                            j++;
                        } else {
                            // Didn't finish the word, so break it up
                            words[j] = words[j].substring(wLength);
                            // continue from this point on the next line break
                        }
                    } else {
                        // Without forced breaks the first word is taken whatever its width, so a
                        // word wider than wrapWidth sits alone on an overflowing line. Further
                        // words join only while the line plus a space and the word stays within
                        // wrapWidth.
                        line.append(words[j++]);
                        while (j < words.length && 
                            font.getStringBounds(line + " " + words[j],
                            frc).getWidth() <= wrapWidth) {
                            line.append(" ").append(words[j++]);
                        }
                    }
                    // The original line was removed and i stepped back, so each piece lands at
                    // ++i. When the pieces are done, i sits on the last one, and the outer loop
                    // resumes after them without measuring them again.
                    i++;
                    lines.add(i, line.toString());
                    
                    line = new StringBuffer();
                }
            }
        }
        
        // Dump the lines back into a string
        String[] finalLines = new String[lines.size()];
        int i = 0;
        for (String sLine : lines) {
            finalLines[i++] = sLine;
        }
    
        return finalLines;
    }
    
    /**
     * Returns an array of strings, one for each line in the string after it
     * has been wrapped to fit lines of <var>wrapWidth</var> pixels.
     * 
     * @param text the string to be wrapped
     * @param font the font used to render the string
     * @param wrapWidth the width at which line breaks should be introduced
     * 
     * @return a new array of strings, each representing a line of wrapped text
     */
    static String[] wrapText(String text, Font font, int wrapWidth) {
        return wrapText(text, font, wrapWidth, false);
    }

    /**
     * Initialized during class loading, so wrapText can use it although it is declared further
     * down.
     */
    private static final Pattern whitespacePattern = Pattern.compile("[ \r\n]");

    private static double colorDistance(Color c1, Color c2) {
        float[] c1Comps = new float[3];
        float[] c2Comps = new float[3];
        
        // getColorComponents gives each channel as a float from 0 to 1 and ignores alpha, so
        // distances range from 0 to about 1.73.
        c1.getColorComponents(c1Comps);
        c2.getColorComponents(c2Comps);
        double rDiff = c2Comps[0] - c1Comps[0];
        double gDiff = c2Comps[1] - c1Comps[1];
        double bDiff = c2Comps[2] - c1Comps[2]; 
        
        return Math.sqrt((rDiff * rDiff) + (gDiff * gDiff) + (bDiff * bDiff));
    }
    
    /**
     * Computes if the supplied color is dark by comparing the euclidean
     * distance from white and black, and returning if it is closer to black
     * (<code>true</code>) or white (<code>false</code>).
     */
    public static boolean isDark(Color color) {
        double dWhite = colorDistance(color, Color.WHITE);
        double dBlack = colorDistance(color, Color.BLACK);
        
        // Equal distances count as light. Example: mid-gray (128, 128, 128) is about 0.869 from
        // black and 0.863 from white, so it is not dark.
        return (dBlack < dWhite);
    }
    
    /**
     * Draw underlines for the lines of text in a <code>JTextComponent</code>.
     * 
     * @param jtc specified <code>JTextComponent</code>
     * @param g graphics
     */
    public static void paintLineUnderlines(JTextComponent jtc, Graphics g) {
        try {
            if (jtc.getText().length() == 0) {
                return;
            }

            String s = jtc.getText();
            g.setColor(jtc.getForeground());
            
            FontMetrics fontMetrics = jtc.getFontMetrics(jtc.getFont());
            // Every underline starts at the x of the first character, not at the start of its own
            // line.
            int leftMargin = jtc.modelToView(0).x;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '\n') {
                    // FIXME Does this need attention for a Windows newline of \r\n? 
                    continue;
                }
                Rectangle charRect = jtc.modelToView(i);
                boolean lineBreak = false;
                // determine whether this is the last character or the next
                // character is a line break
                if (i == s.length() - 1 || s.charAt(i + 1) == '\n') {
                    lineBreak = true;
                }
                // A change of y between neighbors marks a soft wrap, so each wrapped line gets its
                // own underline.
                if (!lineBreak 
                        && jtc.modelToView(i + 1).y != charRect.y) {
                    // or the next character starts a new visual line
                    lineBreak = true;
                }
                if (lineBreak) {
                    // draw a line at the bottom of the character in the
                    // line of text
                    
                    // Recalculate the width of this character so that any
                    // whitespace included in charRect is not underlined.
                    charRect.width = (int) fontMetrics.getStringBounds(
                            String.valueOf(s.charAt(i)), null).getWidth();
                    // Lands halfway into the descent. Example: y 20, leading 2, ascent 12 and
                    // descent 4 give 36.
                    int j = charRect.y 
                        + fontMetrics.getLeading()
                        + fontMetrics.getAscent() 
                        + fontMetrics.getDescent() / 2;
                    g.drawLine(
                            leftMargin, 
                            j,
                            charRect.x + charRect.width, 
                            j);
                }
            }
        } catch (BadLocationException e) {
            // A failed position lookup ends the loop, so later lines stay without underlines.
            e.printStackTrace();
        }
    }
    
    /**
     * Determine the rectangle between two points, whose orientation will not
     * be a factor. In other words, the rectangle that would be returned with
     * "top-left", "bottom-right" orientation, no matter the positions of 
     * p1 or p2 relative to one another.
     * 
     *          p1
     *          _________
     *         |         |
     *         |         |
     *         |_________|
     *                   p2
     *        returns
     *         _________
     *        |         |
     *        |         |
     *        |_________|
     *        
     *                                                                         */
    public static Rectangle rectangleFromPoints(Point p1, Point p2) {
        // Example: p1 (10, 40) and p2 (4, 15) give x 4, y 15, width 6, height 25.
        int x = p1.x;
        int y = p1.y;
        int width = p2.x - p1.x;
        int height = p2.y - p1.y;
       
        if (width < 0) {
            x = p2.x;
            width = width * -1;
        }
        if (height < 0) {
            y = p2.y;
            height = height * -1; 
        }
       
        return new Rectangle(x, y, width, height);
    }

    /**
     * Paints the nearest {@link Paintable} ancestor of <var>comp</var> into a
     * graphics translated to the position and size of <var>comp</var>. Does
     * nothing if <var>comp</var> is not showing, is a {@link TabbedContent}
     * or has no {@link Paintable} ancestor.
     * 
     * @param g a <code>Graphics</code> instance
     * @param comp a <code>Component</code> that defines the clipping region
     */
    static void paintWithClip(Graphics g, Component comp) {
    	if (!comp.isShowing() || comp instanceof TabbedContent) {
            return;
        }
    
        // Find an ancestor that implements Paintable
        Component c = comp;
        while (!(c == null || c instanceof Paintable)) {
            c = c.getParent();
        }
        
        // Do nothing if we don't find any Paintable interfaces
        if (!(c instanceof Paintable)) {
            return;
        }
        
        Paintable ancestor = (Paintable) c;
    	
    	// Use this bounds and the conversion method provided by 
        // SwingUtilities to find the x/y coordinates of the component
        // relative to the desired ancestor
        Rectangle bounds = comp.getBounds();
        // comp's bounds are rebased to its own origin, so the conversion yields its position
        // within the ancestor.
        Rectangle relBounds = new Rectangle(0, 0, bounds.width, bounds.height);
        Rectangle finalBounds = SwingUtilities.convertRectangle(
                comp, relBounds, (Component)ancestor);
        // Finally, create a new clipped graphics based on these converted 
        // coordinates, defining the new origin and size of the graphics
        Graphics clipped = g.create(finalBounds.x * -1, 
                finalBounds.y * -1, 
                finalBounds.width + finalBounds.x,
                finalBounds.height + finalBounds.y);
        
        // clipped puts the ancestor's origin at its true place relative to comp, so the ancestor
        // paints in its own coordinates. The clip, intersected with g's, spans from that origin to
        // comp's far corner. Example: comp at (30, 20) in the ancestor and 100x50 gives
        // create(-30, -20, 130, 70).
        ancestor.paintLayers(clipped);
        clipped.dispose();
    }
	
    /**
     * hintValue holds the RenderingHints value that applyTextHints passes for this mode.
     */
    public enum ShapeAntialiasMode {
        ON(RenderingHints.VALUE_ANTIALIAS_ON),
        OFF(RenderingHints.VALUE_ANTIALIAS_OFF);
        
        private Object hintValue;
        private ShapeAntialiasMode(Object hintValue) {
            this.hintValue = hintValue;
        }
    }
        
    public enum TextAntialiasMode {
        ON(RenderingHints.VALUE_TEXT_ANTIALIAS_ON),
        OFF(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF),
        LCD(RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        
        private Object hintValue;
        private TextAntialiasMode(Object hintValue) {
            this.hintValue = hintValue;
        }
    }   
    
    /**
     * Read by applyTextHints for every Graphics2D it handles.
     */
    private static ShapeAntialiasMode shapeAntialiasMode = 
        ShapeAntialiasMode.ON;
    private static TextAntialiasMode textAntialiasMode = 
        TextAntialiasMode.LCD;
	
    /**
     * Matches the given input against the start of target and returns 0 for
     * an exact match, 1 for a prefix match and -1 otherwise.
     */
    static int matchPrefix(String target, String input, boolean caseSensitive) {
        // Equality is tested before the prefix, so an exact match reports 0 rather than 1. In the
        // case-sensitive branch an empty input is a prefix of any target.
        if (caseSensitive) {
            if (target.equals(input)) {
                return 0;
            } else if (target.startsWith(input)) {
                return 1;
            }            
        } else {
            if (target.equalsIgnoreCase(input)) {
                return 0;
            } else if (LocaleUtil.startsWithIgnoreCase(target, input)) {
                return 1;
            }            
        }
        
        return -1;
    }
    
    /**
     * Determines the correct string representation of the modifiers used with
     * this event.
     */
    static String modifierText(KeyEvent ke) {
        // Each modifier adds a trailing space, in a fixed order; no modifiers gives "".
        StringBuffer modifTxt = 
            new StringBuffer("shift ctrl alt ".length());
        if (ke.isShiftDown()) {
            modifTxt.append("shift ");
        }
        if (ke.isControlDown()) {
            modifTxt.append("ctrl ");
        }
        // AltGraph is reported as plain "alt".
        if (ke.isAltDown() || ke.isAltGraphDown()) {
            modifTxt.append("alt ");
        }
        
        return modifTxt.toString();
    }
	
    /**
     * Notifies the component itself and every {@link ComponentLockable}
     * ancestor of it about the locked state of the component.
     */
	static void propagateToAncestors(Component c, boolean b) {
		// Starts with c itself, and every lockable ancestor receives the original c rather than
		// its own child.
		Component p = c;
		while ( p != null ) {
			if ( p instanceof ComponentLockable) {					
				ComponentLockable pFx = (ComponentLockable) p;
				pFx.setComponentLocked(c, b);
			}

			p = p.getParent();
		}
	}
    
    /**
     * Convenience method to turn a {@link GuiPoint} into a {@link Point}
     * 
     * @param pt the point to convert, may be <code>null</code>
     * 
     * @return the converted AWT point 
     */
    static Point toAwtPoint(GuiPoint pt) {
    	if ( pt == null ) {
    		return null;
    	}
        return new Point(pt.x, pt.y);
    }

    static GuiSize toGuiSize(Dimension d) {
	    return new GuiSize(d.width,d.height);
    }

    static Dimension toAwtDimension(GuiSize d) {
	    return new Dimension(d.width,d.height);
	} 
    
    /**
     * Convenience method to turn a {@link GuiColor} into an {@link Color}.
     * 
     * @param color the color to convert, may be <code>null</code>
     * 
     * @return the converted AWT <code>Color</code> 
     */
    public static Color toAwtColor(GuiColor color) {
    	if ( color == null ) {
    		return null;
    	}
    	// The three-int constructor makes the result fully opaque.
    	return new Color(color.getRed(), color.getGreen(), color.getBlue());
    }
    
    static void drawLabel(Graphics g, String text, int x, int y, 
            int mnemonicIndex, boolean isEnabled, boolean strikeThrough, 
            Color bckgColor, Color color, FontMetrics fm) {
        Rectangle2D withT = 
            fm.getStringBounds(text, null);
        int textWidth = withT.getBounds().width;
        // Baseline plus descent minus one, near the bottom of the descent. Example: y 30 with
        // descent 5 puts the line at 34.
        int strikeThroughY = y 
            + fm.getDescent() - 1;
        if (isEnabled) {
            g.setColor(color);
    		 // The mnemonic underline is skipped when striking through, and an out-of-range index
    		 // just draws plain text.
    		 if (mnemonicIndex > -1 
                     && mnemonicIndex < text.length() 
                     && !strikeThrough) {
    			 BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, 
                     mnemonicIndex, x, y);
             } else {
                 g.drawString(text, x, y);
             }
            if (strikeThrough) {
                g.drawLine(x, strikeThroughY, x + textWidth, strikeThroughY);
            }
    	} else {                   
            /* 
             * Draw brighter text shifted down-right, darker text
    		 * shifted up-left, therefore achieving a 'raised' look.
             */
    		
    		g.setColor(bckgColor.brighter());
    		g.drawString(text, x, y);
            if (strikeThrough) {
                g.drawLine(x, strikeThroughY, x + textWidth, strikeThroughY);
            }
    		
    		// The darker copy is drawn last, one pixel up and left, so it lies over the brighter
    		// one where they overlap. bckgColor must be non-null in this branch.
    		g.setColor(bckgColor.darker());
    		g.drawString(text, x - 1, y - 1);
            if (strikeThrough) {
                g.drawLine(x, strikeThroughY - 1, x + textWidth, 
                                                  strikeThroughY - 1);
            }
    	}
    }

    /**
     * Determine whether the JVM is capable of rendering the latin glyphs in
     * <code>f</code> as a test to whether the font is symbol-driven or not (and
     * thus anything that assumes Java's text rendering with it will fail).
     * 
     * @param f
     *            a <code>java.awt.Font</code> to be tested
     * @return true if <code>f</code> cannot display the Basic Latin 'a',
     *         false otherwise
     */
    public static boolean lacksBasicLatin(Font f) {        
        return !f.canDisplay('a');
    }
    
    static class TextJustification
    {
    	public int horizontalAlign = -1;
    	public int verticalAlign = -1;
    	TextJustification(int h, int v)
    	{
    		horizontalAlign = h;
    		verticalAlign = v;
    	}
    }

  
    /**
     * Maps Unicode code points to their values in the Windows-1252 code page.
     */
    static class Windows1252Remap {
        /**
         * Built on first use.
         */
        private static Windows1252Remap instance = null;
        public static Windows1252Remap getInstance() {
            if (instance == null) {
                instance = new Windows1252Remap();
            }
            return instance;
        }
        
        /**
         * Keys are code points and values their Windows-1252 bytes. Unlisted code points get false
         * from hasMapping and null from getMapping.
         */
        private final Map<Integer, Integer> mappings = 
            new HashMap<Integer, Integer>();
        
        private Windows1252Remap() {
            initMappings();
        }
        
        private void initMappings() {
            addMapping(0x20AC, 0x80);
            addMapping(0x201A, 0x82);
            addMapping(0x0192, 0x83);
            addMapping(0x201E, 0x84);
            addMapping(0x2026, 0x85);
            addMapping(0x2020, 0x86);
            addMapping(0x2021, 0x87);
            addMapping(0x2030, 0x88);
            addMapping(0x02C6, 0x89);
            addMapping(0x0160, 0x8A);
            addMapping(0x2039, 0x8B);
            addMapping(0x0152, 0x8C);
            addMapping(0x017D, 0x8E);
            addMapping(0x2018, 0x91);
            addMapping(0x2019, 0x92);
            addMapping(0x201C, 0x93);
            addMapping(0x201D, 0x94);
            addMapping(0x2022, 0x95);
            addMapping(0x2013, 0x96);
            addMapping(0x2014, 0x97);
            addMapping(0x02DC, 0x98);
            addMapping(0x2122, 0x99);
            addMapping(0x0161, 0x9A);
            addMapping(0x203A, 0x9B);
            addMapping(0x0153, 0x9C);
            addMapping(0x017E, 0x9E);
            addMapping(0x0178, 0x9F);
        }
        
        private void addMapping(int uniCode, int windows1252) {
            mappings.put(uniCode, windows1252);
        }

        public boolean hasMapping(int uniCode) {
            return mappings.containsKey(uniCode);
        }
        
        public Integer getMapping(int uniCode) {
            return mappings.get(uniCode);
        }
        
    }
	
    public static void applyTextHints(Graphics g, Component comp) {
    	if ( g instanceof Graphics2D ) {
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                shapeAntialiasMode.hintValue);
    		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                textAntialiasMode.hintValue);
    		
    		// Enable fractional metrics for Wingdings fonts
	    	Font f = comp.getFont();
	    	// Fractional metrics are turned on only for fonts that isWingdingsFont accepts. comp
	    	// must be non-null.
	    	if ( f != null && isWingdingsFont(f) ) {
	    		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, 
	    			RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	    	}
	    }
    }
    
    /**
     * Apply the default text hints, then call the provided <var>drawOp</var>. 
     * If <var>doClip</var> is set, {@link #paintWithClip(Graphics, Component)}
     * is called for <var>comp</var> before <var>drawOp</var>.
     * 
     * @param g a <code>Graphics</code> instance
     * @param comp a {@link Component} instance that will eventually define the
     * clipping region
     * @param doClip this controls whether or not the clipping step is
     * performed
     * @param drawOp any code that will draw using the provided graphics
     * @see #applyTextHints(Graphics, Component)
     */
    public static void paintWrapped(Graphics g, Component comp, boolean doClip,
            Runnable drawOp) {
        // The finally block runs the clip paint and drawOp even if applyTextHints throws, and the
        // exception propagates afterwards. The ancestor is painted before drawOp, so drawOp's
        // output lands on top.
        try {
            applyTextHints(g, comp);
        } finally {
            if (doClip)
                paintWithClip(g, comp);
            drawOp.run();
        }
    }
    
    public static boolean isWingdingsFont(Font f) {
    	// Only fonts that cannot show 'a' are checked by family name, so a Wingdings-named font
    	// that does display Latin text is not treated as one.
    	if ( lacksBasicLatin(f) ) {
    		return f.getFamily().contains("Wingdings");
    	}
    	
    	return false;
    }
    
    /**
     * Translate the characters in the provided string that the font cannot
     * display into the symbol font private use area at 0xF000.
     */
    public static String remapToSymbolFont(Font f, String s) {
    	// A null string gives "", never null.
    	String result = null;
    	
    	if (s == null) {
    		result = "";
    	} else {
    	
	    	char [] raw = s.toCharArray();
	    	for(int i = 0; i < raw.length; i++) {
	    		// Only characters the font cannot display are touched. The replacement is not
	    		// checked with canDisplay, and characters matching neither rule stay as they are.
	    		if ( !f.canDisplay(raw[i]) ) {
	    			// Overwrite character array location with a symbol font char
	    			int symbolPoint = 0 | raw[i];
	    			
	    			// First, try mapping every character from 0x20 to
                    // 0xFF directly
	    			if (0x20 <= symbolPoint && symbolPoint <= 0xFF) {
	    				// Add in the offset to the private use area
    					symbolPoint = (0xF000) | symbolPoint;
    					// 0x20 to 0xFF maps straight into 0xF020 to 0xF0FF; 0x41 becomes 0xF041.
    					// The result stays in the BMP, so toChars yields one char.
    					raw[i] = Character.toChars(symbolPoint)[0];
    					continue;
	    			} else if (Windows1252Remap.getInstance().hasMapping(symbolPoint)) {
	    				// Now, try mapping whatever is left through its
	    				// Windows-1252 value
	    				symbolPoint = Windows1252Remap.getInstance().getMapping(symbolPoint);
	    				// Table values lie between 0x80 and 0x9F, so the result lands between
	    				// 0xF080 and 0xF09F; 0x20AC becomes 0xF080.
	    				symbolPoint = (0xF000) | symbolPoint;
	    				raw[i] = Character.toChars(symbolPoint)[0];
	    				continue;
	    			}
	    		}
	    	}
	    	
	    	result =  new String(raw);
    	}
    	
    	return result;
    }
	
	
}
