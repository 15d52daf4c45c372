/*
 * Swing panel that shows a graph as its background image, starting from a shared default picture.
 * Most styling, focus, keyboard and title setters are accepted and ignored. Mouse events reach
 * both a popup-menu controller and a listener list registered in the constructor. Interface-level
 * mouse listeners are added to that list, and the popup menu is shown through the controller.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IGraph;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.FocusListener;

import javax.swing.border.EtchedBorder;

/**
 * Implements an IGraph.
 * Note: many IComponent methods are not supported.
 *
 */
class SwingGraph extends SwingMainPanelContent implements IGraph {

    /**
     * Static, so the default picture is loaded on the first construction and shared by all
     * instances; setGraphImage replaces only one instance's background.
     */
    private static Image graphImage = null;

    private final PopupMenuController popupHandler;
    private final MouseListenerSupport mouseListenerList;

    private GuiRect preferredBounds;

    /**
     * Create a SwingGraph object
     */
    SwingGraph() {
        popupHandler = new PopupMenuController(this);
        mouseListenerList = new MouseListenerSupport();
        preferredBounds = null;
        if (graphImage == null) {
            graphImage = Toolkit.getDefaultToolkit().createImage(this.getClass().getResource("/com/fenbefen/client/gui/comp/graph.gif"));
        }
        // The default image is set with the flag false, whereas setGraphImage passes true.
        super.setBackgroundImage(graphImage, false);
        super.addMouseListener(popupHandler);
        // Both handlers are registered through the inherited AWT method, which this class does not
        // override; the IMouseListener overload below only feeds the list.
        super.addMouseListener(mouseListenerList);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SwingGraph[");
        buf.append(this.getBounds());
        buf.append("]");
        return buf.toString();
    }

    public void setHelpText(String helpText) {
        // The tooltip gets the HTML-converted text, while the accessible description keeps the raw
        // text.
        super.setToolTipText(ComponentUtils.toHtml(helpText));
        this.getAccessibleContext().setAccessibleDescription(helpText);
    }

    public void setBackground(Color bg) {
        // ignored
    }

    public void setForeground(Color fg) {
        // ignored
    }

    public void setBackgroundOpaque(boolean flag) {
        // ignored
    }

    public void setGraphImage(Image image) {
        super.setBackgroundImage(image, true);
    }

    public boolean isFocusable() {
        // Together with the ignored focus listeners, this keeps the graph out of keyboard focus.
        return false;
    }

    public void addFocusListener(FocusListener fl) {
        // ignored
    }

    public void setBorder(boolean isBorder) {
        if (isBorder)
            this.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        else
            this.setBorder(null);
    }

    public void setTabStop(boolean tabStop) {
        // ignored
    }

    public void setTitle(String title) {
        // ignored
    }

    public void setTransparentBackground(boolean flag) {
        // ignored
    }

    public void addFocusListener(IFocusListener l) {
        // ignored
    }

    public void removeFocusListener(IFocusListener l) {
        // ignored
    }

    public void setPopupMenu(IMenu popup) {
        popupHandler.setMenu(popup);
    }

    public void addMouseListener(IMouseListener l) {
        mouseListenerList.addMouseListener(l);
    }

    public void removeMouseListener(IMouseListener l) {
        mouseListenerList.removeMouseListener(l);
    }

    public void showPopupMenu() {
        popupHandler.showMenuBelow();
    }

    public void setUnderlined(boolean underlined) {
        // ignored
    }

    public String getContentAsString(GuiRect bounds) {
        // ignored
        return null;
    }

    public void setPreferredBounds(GuiRect bounds) {
        this.preferredBounds = bounds;
        // Revalidation schedules a new layout pass after the change.
        revalidate();
    }

    public GuiRect getPreferredBounds() {
        return preferredBounds;
    }

    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
        // ignored
    }

    public void addHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler hotKeyHandler) {
        // ignored
    }

    public void setUniqueId(String id) {
        // The id becomes both the accessible name and the component name.
        this.getAccessibleContext().setAccessibleName(id);
        super.setName(id);
    }
}
