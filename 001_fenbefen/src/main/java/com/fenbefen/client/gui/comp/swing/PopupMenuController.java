package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IMenu;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

/**
 * Popup menu controller that shows a popup menu on the given <code>Component</code>.
 * 
 * <h2>Context Menu Handling</h2>
 * If the UI property <code>com.fenbefen.client.gui.ContextMenuVirtualKeyConstant</code> holds a
 * key code, the constructor adds a {@link KeyListener} to the given <code>Component</code> that
 * shows the context menu when that key is pressed.<br />
 * To determine the current mouse pointer location a <code>AWTEventListener</code> is added to listen
 * for {@link MouseEvent}.
 * 
 */
public class PopupMenuController extends MouseAdapter implements KeyListener {

    /**
     * These fields are static, so all controllers share them. The mouse point is kept in screen
     * coordinates.
     */
    private static Point lastMousePoint = null;
    private static boolean initialized = false;
    /**
     * -1 means no context menu key is configured.
     */
    private static int contextMenuKeyCode = -1;
    private final Component component;
    private SwingPopupMenu popupMenu;

    PopupMenuController(Component component) {
        this.component = component;
        // The key listener is added only when a context menu key is configured.
        if (isContextMenuEnabled()) {
            this.component.addKeyListener(this);
        }
        if (this.component instanceof JTextComponent) {
            ((JTextComponent) this.component)
                    .addCaretListener(new CaretListener() {

                        public void caretUpdate(CaretEvent e) {
                            if (e.getSource() instanceof JTextComponent) {
                                JTextComponent comp = (JTextComponent) e.getSource();
                                // A selection exists only when its end is past its start. An empty
                                // selection counts as none.
                                boolean hasSelection = (comp.getSelectionEnd() - comp
                                        .getSelectionStart()) > 0;
                                if (popupMenu != null) {
                                    popupMenu.syncSelected(hasSelection);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns <code>true</code> if the context menu key is active.
     * 
     * @return <code>true</code> if active.
     */
    static boolean isContextMenuEnabled() {
        initialize();
        return contextMenuKeyCode != -1;
    }

    private static void initialize() {
        if (initialized) {
            return;
        }

        // The UI property is read only once. initialized is set in finally, so a missing value, or
        // a value that is not an Integer and throws ClassCastException, is never read again.
        try {
            Integer value = (Integer) UIManager
                    .get("com.fenbefen.client.gui.ContextMenuVirtualKeyConstant");

            if (value == null) {
                return;
            }

            contextMenuKeyCode = value;

            // Get the location of the mouse on a key event. So when the user presses that
            // magic
            // key, the popup menu will be placed where the mouse currently is. If mouse
            // pointer is outside of our window, the popup menu will be place beneath the
            // component.
            Toolkit.getDefaultToolkit().addAWTEventListener(
                    new AWTEventListener() {
                        public void eventDispatched(AWTEvent event) {
                            // This cast holds because the listener mask admits only mouse and
                            // mouse motion events.
                            MouseEvent me = (MouseEvent) event;

                            // Leaving a component clears the point, so the next key press opens
                            // the menu below the component instead.
                            if (me.getID() == MouseEvent.MOUSE_EXITED) {
                                // When the user places the mouse
                                // over the Java window, presses the context menu key
                                // and then moves the mouse over another Java window, the
                                // popup menu is shown at the wrong place.
                                lastMousePoint = null;
                            } else {
                                lastMousePoint = me.getPoint();
                                SwingUtilities.convertPointToScreen(lastMousePoint, me
                                        .getComponent());
                            }
                        }
                    }, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        } finally {
            initialized = true;
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // The press and release handlers both check isPopupTrigger, because platforms differ on
        // which of the two triggers the popup.
        showMenuForEvent(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showMenuForEvent(e);
    }

    /**
     * Sets a menu.
     * 
     * @param menu menu.
     */
    public void setMenu(IMenu menu) {
        popupMenu = (SwingPopupMenu) menu;
    }

    /**
     * Returns the current menu.
     * 
     * @return menu.
     */
    public IMenu getMenu() {
        return popupMenu;
    }

    /**
     * Shows the popup menu right below the owning {@link Component}.
     */
    void showMenuBelow() {
        // The menu opens 4 pixels left of the component, at its bottom edge. For height 20, that
        // is (-4, 20).
        showMenu(-4, component.getHeight(), false);
    }

    /**
     * Shows the popup menu at a specialized location.
     * 
     * @param x horizontal coordinate or right coordinate if <code>invertPosition</code> is
     *        set.
     * @param y vertical coordinate.
     * @param invertPosition position menu left of <code>(x, y)</code>.
     */
    void showMenu(int x, int y, boolean invertPosition) {
        if (this.popupMenu == null) {
            return;
        }

        if (invertPosition) {
            // The menu ends at x: for x=200 and a preferred width of 150, it opens at 50. The
            // compound assignment truncates the double width to an int.
            x -= popupMenu.getPreferredSize().getWidth();
        }

        showMenuAt(component, x, y);
    }

    /**
     * Shows the popup menu at a specialized location on the specialized component.
     * 
     * @param component component to be used as parent.
     * @param x horizontal coordinate of the menu.
     * @param y vertical coordinate of the menu.
     */
    private void showMenuAt(Component component, int x, int y) {
        // Menus without items are never shown.
        if (popupMenu != null && popupMenu.getComponentCount() > 0) {
            popupMenu.show(component, x, y);
        }
    }

    /**
     * Shows the menu on the specialized event.
     * 
     * @param me event that triggered the popup menu.
     */
    private void showMenuForEvent(MouseEvent me) {
        if (!((Component) me.getSource()).isEnabled() || popupMenu == null
                || !me.isPopupTrigger()) {
            return;
        }

        // The menu opens on the component that received the event. That component can differ from
        // the owner that gets the focus request.
        Component component = me.getComponent();
        Point invokerPoint = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(),
                component);
        this.component.requestFocusInWindow();
        showMenuAt(component, invokerPoint.x, invokerPoint.y);
    }

    /**
     * Returns <code>true</code> if the popup menu is visible or no menu is set.
     * 
     * @return <code>true</code> if the menu is visible or missing.
     */
    boolean isMenuVisible() {
        // A missing menu counts as visible.
        return popupMenu == null || popupMenu.isVisible();
    }

    public void keyPressed(KeyEvent ke) {
        if (!isContextMenuEnabled()) {
            return;
        }

        if (popupMenu != null && ke.getID() == KeyEvent.KEY_PRESSED
                && ke.getKeyCode() == contextMenuKeyCode) {
            // If there is no stored Mouse-Pointer (was outside of
            // the window), show the menu below the component.
            if (lastMousePoint == null) {
                showMenuBelow();
            } else {
                // The point is copied because convertPointFromScreen changes its argument, and the
                // stored point is shared by all controllers.
                Point clonedPoint = new Point(lastMousePoint);
                // Just translate the absolute position of the mouse
                // into the components local position, so the popup
                // will be placed correctly.
                SwingUtilities.convertPointFromScreen(clonedPoint, this.component);
                showMenuAt(this.component, clonedPoint.x, clonedPoint.y);
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
