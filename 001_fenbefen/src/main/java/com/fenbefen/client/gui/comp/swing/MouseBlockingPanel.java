/*
 * Panel that, while blocking, is shown and swallows the mouse events delivered to it, keeping
 * those from the latest press onward. When blocking ends, it hides itself and re-dispatches the
 * kept events to the root container, shifted by the offset found in doLayout. So doLayout must
 * have run before blocking is switched off. A toolkit-wide listener separately copies the cursor
 * of the component under the mouse inside the target, so the panel shows the same cursor.
 * uninstall detaches that listener.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

class MouseBlockingPanel extends JPanel implements AWTEventListener
{

    /**
     * Empty adapter: registering it as a mouse listener is what makes Swing deliver mouse events
     * to this panel rather than to the components beneath.
     */
    private static final MouseInputListener blocker = new MouseInputAdapter() {
    };

    private static final Logger logger = Logger.getLogger("com.fenbefen.client.gui.comp.swing.e");

    /**
     * Mouse events held while blocking. A MOUSE_PRESSED clears it first, so only the latest press
     * and the events after it are replayed.
     */
    private final List queuedEvents = new LinkedList();

    /**
     * Offset of this panel from rootContainer, summed in doLayout and added to each replayed
     * event's coordinates.
     */
    private Point rootOffset = null;

    private Container rootContainer = null;

    /**
     * True only during replay, so any event reaching processEvent then goes through normal
     * processing instead of being queued again.
     */
    private boolean replaying = false;

    private boolean blocking = false;

    private SwingMainPanelContent target = null;

    MouseBlockingPanel() {
        super();
        Toolkit t = Toolkit.getDefaultToolkit();
        // The listener receives mouse and motion events for every component in the application
        // until uninstall removes it.
        t.addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK
                | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public void uninstall() {
        Toolkit t = Toolkit.getDefaultToolkit();
        t.removeAWTEventListener(this);
    }

    public void doLayout() {
        super.doLayout();
        Container c = this;
        int x = 0;
        int y = 0;
        // Climbs parents, adding each x/y, until a Window, an applet or a parentless container.
        // Example: panel at (10,5) inside a container at (20,30) that sits directly in a window
        // gives an offset of (30,35).
        while (!(c instanceof Window) && c.getParent() != null
                && !(c instanceof JApplet)) {
            x += c.getX();
            y += c.getY();
            c = c.getParent();
        }
        rootOffset = new Point(x, y);
        rootContainer = c;
    }

    protected void processEvent(AWTEvent e) {
        if ((e instanceof MouseEvent) && blocking && !replaying) {
            // While any window owned by the source's window is visible, the event is dropped: it
            // is neither queued nor processed.
            Window[] wins = SwingUtilities.getWindowAncestor(
                    (Component) e.getSource()).getOwnedWindows();
            for (int i = 0; i < wins.length; i++)
                if (wins[i].isVisible())
                    return;
            if (e.getID() == MouseEvent.MOUSE_PRESSED)
                this.queuedEvents.clear();
            this.queuedEvents.add(e);
        } else {
            super.processEvent(e);
        }
    }

    public Cursor getCursor() {
        Window window = SwingUtilities.getWindowAncestor(this);
        // While an owned window is showing, the default cursor is reported instead of the one
        // copied from the target.
        if (window.getOwnedWindows() != null) {
            Window[] ownedWindows = window.getOwnedWindows();
            for (int i = 0; i < ownedWindows.length; i++) {
                if (ownedWindows[i].isShowing()) {
                    return Cursor.getDefaultCursor();
                }
            }
        }
        return super.getCursor();
    }

    public void setBlocking(boolean flag) {
        blocking = flag;
        // Visibility follows the flag, so the panel is hidden before the replay below runs.
        setVisible(blocking);

        if (blocking) {
            addMouseListener(blocker);
            addMouseMotionListener(blocker);
        } else {
            removeMouseListener(blocker);
            removeMouseMotionListener(blocker);

            // replay the queued events on the root container
            replaying = true;

            // Each event gets rootContainer as its source, and its point is moved from panel
            // coordinates into root coordinates before dispatch. The queue is emptied afterwards.
            for (Iterator iter = queuedEvents.iterator(); iter.hasNext();) {
                MouseEvent element = (MouseEvent) iter.next();
                element.setSource(rootContainer);
                element.translatePoint(rootOffset.x, rootOffset.y);
                rootContainer.dispatchEvent(element);
            }
            queuedEvents.clear();

            replaying = false;
        }
    }

    /* ----------------------------------------------- */
    /* interface AWTEventListener                      */
    /* ----------------------------------------------- */

    public void eventDispatched(AWTEvent e) {
        // Returns when no target is set, or when the source is neither the target nor inside it.
        // The cast to MouseEvent holds because only mouse and motion masks were registered.
        if (target == null
                || (!target.isAncestorOf((Component) e.getSource()) && target != e
                        .getSource()))
            return;
        updateCursor((MouseEvent) e);
    }

    private void updateCursor(MouseEvent evt) {
        // Only moves and drags change the cursor. A disabled source shows the default cursor
        // rather than its own.
        if (evt.getID() != MouseEvent.MOUSE_MOVED
                && evt.getID() != MouseEvent.MOUSE_DRAGGED)
            return;
        if (!(evt.getSource() instanceof Component))
            return;
        Component c = (Component) evt.getSource();
        if (c.isEnabled())
            setCursor(c.getCursor());
        else
            setCursor(Cursor.getDefaultCursor());
    }

    void setTarget(SwingMainPanelContent content) {
        target = content;
    }
}
