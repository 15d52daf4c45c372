package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.ITabbable;
import com.fenbefen.client.gui.comp.ITextContainer;
import com.fenbefen.client.gui.comp.ITextOutputField;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleText;
import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Swing label used as a read-only text output field.
 */
public class TextOutputLabel extends JLabel
        implements ITextOutputField,
                   HierarchyKeyStrokeListener,
                   ComponentFilter,
                   TextLike,
                   ITextContainer {

    /**
     * Accessible context without accessible text.
     */
    protected class AccessibleOutputLabel extends AccessibleJLabel {
        /**
         * No AccessibleText is exposed. The label is described only through the accessible name
         * and description set in setUniqueId and setHelpText.
         */
        public AccessibleText getAccessibleText() {
            return null;
        }
    }

    /** focus listeners */
    private final FocusListenerSupport focusListeners = new FocusListenerSupport();

    /** popup menu handling */
    private final PopupMenuController popupHandler = new PopupMenuController(this);

    /** mouse listeners */
    private final MouseListenerSupport mouseListeners = new MouseListenerSupport();

    /** hierarchy key stroke handling */
    private final HierarchyKeyStrokeDispatcher keyHandler = new HierarchyKeyStrokeDispatcher();

    /** HTML view */
    private final WrappedTextView htmlView = new WrappedTextView(this);

    /** tab stop flag */
    private boolean tabStop = false;

    /** original background */
    private Color background;
    /** original foreground */
    private Color foreground;
    private GuiRect preferredBounds;
    private IFont preferredFont;
    /** special flag */
    private boolean underlined;
    private boolean multiLine;
    private boolean wrapLines;

    /** placement */
    private int justification = -1;


    /**
     * Sets the text.  Implements the API {@link ITextOutputField#setTitle(String)}
     * @param title
     * @see javax.swing.JLabel#setText(java.lang.String)
     */
    public void setTitle(final String title) {
        setText(title);
    }

    /** sets text, marked as html */
    public void setText(final String text) {
        super.setText(text);
        // Swing's label UI rebuilds its "html" view whenever text, font or foreground changes.
        // That is why the wrapping view is put back after each of those super calls, never before.
        putClientProperty("html", htmlView);
    }

    /**
     * @see com.fenbefen.client.gui.comp.ITextOutputField#getCurrentBounds()
     */
    public GuiRect getCurrentBounds() {
        // The rectangle is copied from the current bounds at the time of the call.
        return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    /**
     * @return the underlined flag
     */
    public boolean isSelectable() {
        // This reports the underlined flag, not focusability. Focusability is set by
        // setSelectable.
        return underlined;
    }

    /**
     * @see ITextOutputField#getContentAsString(GuiRect)
     */
    public String getContentAsString(GuiRect rect) {
        // The rectangle is ignored; the whole label text is always returned.
        return getText();
    }


    /**
     * Paints the container background first when not opaque.
     * @param g Graphics
     */
    protected void paintComponent(Graphics g) {
        // A transparent label paints the container behind it first, so its area is not left
        // unpainted.
        if (!isOpaque())
            ComponentUtils.paintInContainer(g, this);

        super.paintComponent(g);
    }

    /**
     * @see com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler
     */
    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler h) {
        keyHandler.setHandler(h);
    }

    public void handleKeyPressed(KeyEvent e) {
        keyHandler.dispatchPreKeyEvent(e);
    }

    public void handleKeyReleased(KeyEvent e) {
        keyHandler.dispatchPostKeyEvent(e);
    }

    public void requestFocus() {
        // All four focus request variants call notifyAncestors first, so no focus path skips it.
        ComponentUtils.notifyAncestors(this, false);
        super.requestFocus();
    }

    public boolean requestFocus(boolean temporary) {
        ComponentUtils.notifyAncestors(this, false);
        return super.requestFocus(temporary);
    }

    public boolean requestFocusInWindow() {
        ComponentUtils.notifyAncestors(this, false);
        return super.requestFocusInWindow();
    }

    protected boolean requestFocusInWindow(boolean temporary) {
        ComponentUtils.notifyAncestors(this, false);
        return super.requestFocusInWindow(temporary);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SwingTextOutputField[");
        sb.append(getBounds());
        sb.append("], text = '");
        sb.append(getText());
        sb.append("'");
        return sb.toString();
    }

    public TextOutputLabel() {
        super();

        // The default vertical alignment is top. setJustification can override it.
        super.setVerticalAlignment(JLabel.TOP);

        super.addMouseListener( popupHandler );
        super.addMouseListener(mouseListeners);

        // take focus on mouse press
        super.addMouseListener(
            new MouseAdapter() {
                // Clicking the label requests focus, which switches its colors to the inverted
                // pair.
                public void mousePressed(MouseEvent e) {
                    requestFocus();
                }
            }
        );
        super.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                focusListeners.fireFocusGained();
                // The colors are computed from hasFocus in getBackground and getForeground. A
                // repaint on every focus change keeps the display in step.
                repaint();
            }

            public void focusLost(FocusEvent e)
            {
                focusListeners.fireFocusLost();
                repaint();
            }
        }
        );

        // Ctrl+C copies the text
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                            InputEvent.CTRL_DOWN_MASK), "copy");

        getActionMap().put("copy",
                            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    copy();
                }
            });

    }

    /**
     * @see java.awt.Component#getAccessibleContext()
     */
    public AccessibleContext getAccessibleContext() {
        // The context is created lazily, once, and cached in JComponent's accessibleContext field.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleOutputLabel();
        }
        return accessibleContext;
    }

    /**
     * Invert color when focus is gained
     */
    public Color getBackground() {
        // The stored color is left untouched; only the returned value is inverted while the label
        // has focus.
        if (hasFocus())
            return ComponentUtils.invertColor(super.getBackground());
        else
            return super.getBackground();
    }

    /**
     * Invert color when focus is gained
     */
    public Color getForeground() {
        if (hasFocus())
            return ComponentUtils.invertColor(super.getForeground());
        else
            return super.getForeground();
    }

    /**
     * Ignored.
     */
    public void setSelectionEnabled(boolean b) {
    }

    /**
     * Tooltip/help text, also used as accessible description.
     * @see com.fenbefen.client.gui.comp.IFocusable#setHelpText(String)
     */
    public void setHelpText(String s) {
        // The tooltip gets an HTML-converted copy of the text. The accessible description keeps
        // the raw string.
        super.setToolTipText(ComponentUtils.toHtml(s));
        getAccessibleContext().setAccessibleDescription(s);
    }

    /**
     * Abstract justification type.
     * @param type justification type
     */
    public void setJustification(int type) {
        justification = type;

        ComponentUtils.Alignment alignment = ComponentUtils.alignmentFor(type);

        super.setHorizontalAlignment(alignment.horizontal);
        super.setVerticalAlignment(alignment.vertical);
    }

    /** @see #setJustification(int) */
    public int getJustification() {
        return justification;
    }

    /**
     * @return true only if the component is this label
     */
    public boolean accepts(final Component comp) {
        return comp == this ;
    }

    /**
     * @param tabStop indicates the intention of the panel designer
     */
    public void setTabStop(boolean tabStop) {
        this.tabStop = tabStop;
    }
    /**
     * @return the tab stop flag
     */
    public boolean hasTabStop() {
        return tabStop;
    }

    /**
     * Stores the flags only.
     * @param isDataEntry
     * @param scrollWrap
     */
    public void setMultipleLines(boolean isDataEntry, boolean scrollWrap) {
        multiLine = isDataEntry;
        wrapLines = scrollWrap;
    }

    /**
     * 0 gives no border, 1 a line border, any other value a lowered bevel border.
     * @param thickness
     */
    public void setBorder(int mode) {
        // For example, 0 gives an empty border, 1 a black line border, and 2 or -1 a lowered bevel
        // border.
        if (mode == BORDER_NO_BORDER)
            super.setBorder(new EmptyBorder(0, 0, 0, 0));
        else
        if (mode == BORDER_SIMPLE)
            super.setBorder(new LineBorder(Color.BLACK));
        else
            super.setBorder(new BevelBorder(BevelBorder.LOWERED));

    }

    /**
     * If the background is transparent, the color is that which
     * comes from the container
     * @param b true to be transparent
     */
    public void setTransparentBackground(boolean b) {
        // A transparent label is non-opaque, so paintComponent draws the container behind it.
        super.setOpaque(!b);
    }

    /**
     * @see com.fenbefen.client.gui.comp.IFocusable#addFocusListener(com.fenbefen.client.gui.comp.event.IFocusListener)
     */
    public void addFocusListener(IFocusListener l) {
        // These listeners are kept apart from AWT focus listeners. They are fired by the AWT
        // listener registered in the constructor.
        focusListeners.addFocusListener(l);
    }

    /**
     * @see com.fenbefen.client.gui.comp.IFocusable#removeFocusListener(com.fenbefen.client.gui.comp.event.IFocusListener)
     */
    public void removeFocusListener(IFocusListener l) {
        focusListeners.removeFocusListener(l);
    }

    /**
     * @see com.fenbefen.client.gui.comp.IFocusable#setPopupMenu(com.fenbefen.client.gui.comp.IMenu)
     */
    public void setPopupMenu(IMenu menu) {
        popupHandler.setMenu(menu);
    }

    /**
     * Ignored
     */
    public ITabbable getNextTabbable() {
        return null;
    }

    /**
     * Ignored
     */
    public ITabbable getPreviousTabbable() {
        return null;
    }

    /**
     * Ignored
     */
    public void setNextTabbable(ITabbable next) {}

    /**
     * Ignored
     */
    public void setPreviousTabbable(ITabbable previous) {}

    public void addMouseListener(IMouseListener l) {
        this.mouseListeners.addMouseListener(l);
    }

    public void removeMouseListener(IMouseListener l) {
        this.mouseListeners.removeMouseListener(l);
    }

    /**
     * Sets whether the label is focusable.
     */
    public void setSelectable(boolean b) {
        super.setFocusable(b);
    }

    /**
     * @see com.fenbefen.client.gui.comp.ITextContainer#setForeground(com.fenbefen.client.gui.comp.GuiColor)
     */
    public void setForeground(GuiColor c) {
        // The converted color is kept in a field and also set on the label. The html view is
        // re-put because a foreground change rebuilds it.
        foreground = ComponentUtils.toAwtColor(c);
        super.setForeground(foreground);

        putClientProperty("html", htmlView);
    }

    /**
     * @see com.fenbefen.client.gui.comp.ITextContainer#setBackground(com.fenbefen.client.gui.comp.GuiColor)
     */
    public void setBackground(GuiColor c) {
        background = ComponentUtils.toAwtColor(c);
        super.setBackground(background);
    }

    public void showPopupMenu() {
        popupHandler.showMenuBelow();
    }

    public void setPreferredBounds(GuiRect r) {
        preferredBounds = r;
        // Changing the preferred bounds or font triggers a new layout pass.
        revalidate();
    }

    public GuiRect getPreferredBounds() {
        return preferredBounds;
    }

    /**
     * @see com.fenbefen.client.gui.comp.ITextContainer#setPreferredFont(com.fenbefen.client.gui.comp.IFont)
     */
    public void setPreferredFont(IFont f) {
        preferredFont = f;
        revalidate();
    }

    /**
     * @see com.fenbefen.client.gui.comp.ITextContainer#getPreferredFont()
     */
    public IFont getPreferredFont() {
        return preferredFont;
    }

    /**
     * @see java.awt.Component#setFont(java.awt.Font)
     */
    public void setFont(Font f) {
        super.setFont(f);

        putClientProperty("html", htmlView);
    }

    /**
     * Uses the id as accessible name and component name.
     */
    public void setUniqueId(String id) {
        getAccessibleContext().setAccessibleName(id);
        super.setName(id);
    }
    public boolean isEditable() {
        // This reports the isDataEntry flag stored by setMultipleLines.
        return this.multiLine;
    }
    public boolean isWrapped() {
        return this.wrapLines;
    }
    /**
     * Copies the whole text to the system clipboard.
     */
    public void copy() {
        StringSelection selection = new StringSelection(this.getText());
        // The whole text is copied, not a selection. The StringSelection also acts as its own
        // clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
    /**
     * @see ITextOutputField#cut()
     */
    public void cut() {}
    /**
     * @see ITextOutputField#paste()
     */
    public void paste() {}
    /**
     * @see ITextOutputField#undo()
     */
    public void undo() {}
    /**
     * @see ITextOutputField#delete()
     */
    public void delete() {}
}
