/*
 * Non-focusable panel drawn as a plain rectangle. setFillColor sets the AWT background, and
 * set3dDepth installs a Depth3dBorder. A transparent rectangle is painted through
 * SwingTextUtil.paintWithClip before the normal panel painting. A PopupMenuHandler added at
 * construction takes mouse input and shows the menu given to setPopupMenu. The help text and
 * unique id feed the tooltip, the accessible description, the accessible name and the component
 * name.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IRectangle;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Graphics;
import java.awt.event.FocusListener;

import javax.swing.JPanel;

class SwingRectangle extends JPanel implements IRectangle {
    /**
     * Added as an AWT mouse listener in the constructor; the IMouseListener overloads do nothing.
     */
    private final PopupMenuHandler mouseHandler = new PopupMenuHandler(this);
    private GuiRect preferredBounds;

    /**
     * Creates a new instance of SwingRectangle
     */
    SwingRectangle() {
        super.addMouseListener(mouseHandler);
    }

    /**
     * The interface colour setters are ignored; setFillColor is the one that sets the background.
     */
    public void setBackground(GuiColor background) {
    }

    public void setForeground(GuiColor foreground) {
    }

    public void setInteractive(boolean isInteractive) {
    }

    public void setHelpText(String helpText) {
        // The tooltip gets the text converted by toMnemonicHtml, while the accessible description
        // gets the raw text.
        super.setToolTipText(SwingTextUtil.toMnemonicHtml(helpText));
        getAccessibleContext().setAccessibleDescription(helpText);
    }

    public void set3dDepth(int depth) {
        setBorder(new Depth3dBorder(depth));
    }

    public void setFillColor(GuiColor fillColor) {
        super.setBackground(SwingTextUtil.toAwtColor(fillColor));
    }

    /**
     * The control is not focusable.
     */
    public boolean isFocusable() {
        return false;
    }

    /**
     * Overrides Component.addFocusListener with an empty body, so AWT focus listeners are dropped,
     * alongside isFocusable returning false.
     */
    public void addFocusListener(FocusListener focusListener) {
    }

    public void setTabStop(boolean isTabStop) {
    }

    public void setTitle(String label) {
    }
    
    public void setTransparentBackground(boolean isTransparent) {
        // Opaque is the inverse of the flag. paintComponent checks it to decide on clipped
        // painting.
        super.setOpaque(!isTransparent);
    }
    
    public void addFocusListener(IFocusListener focusListener) {
    }
    
    public void removeFocusListener(IFocusListener focusListener) {
    }
    
    public void setPopupMenu(IMenu menu) {
        mouseHandler.setPopupMenu(menu);
    }
    
    public void addMouseListener(IMouseListener mouseListener) {
    }
    
    public void removeMouseListener(IMouseListener mouseListener) {
    }
    
    public void showPopupMenu() {
        mouseHandler.showPopupMenu();
    }
    
    public void setPreferredBounds(GuiRect preferredBounds) {
        this.preferredBounds = preferredBounds;
        // revalidate() queues a layout pass after the stored bounds change.
        revalidate();
    }
    
    public GuiRect getPreferredBounds() {
        return preferredBounds;
    }

    public void setPreferredFont(IFont font) {
    }
    
    public IFont getPreferredFont() {
        return null;
    }
    
    public GuiRect getCurrentBounds() {
        // Returns a snapshot of the current AWT bounds as a new GuiRect.
        return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
    }
    
    public void setUnderlined(boolean isUnderlined) {
    }
    
    public String getContentAsString(GuiRect maxBounds) {
        return null;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // Non-opaque rectangles first paint through SwingTextUtil.paintWithClip;
        // super.paintComponent then runs in both cases.
        if (!this.isOpaque()) {
            SwingTextUtil.paintWithClip(g, this);
        }
        super.paintComponent(g);
    }

    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler keyStrokeHandler) {
    }

    public void setKeyStrokeHandler(IHierarchyKeyStrokeHandler keyStrokeHandler) {
    }

    public String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append("SwingRectangle[");
        buf.append(this.getBounds());
        buf.append("]");
        return buf.toString();
    }

    public void setUniqueId(String id) {
        // The id becomes both the accessible name and the component name.
        getAccessibleContext().setAccessibleName(id);
        super.setName(id);
    }
}
