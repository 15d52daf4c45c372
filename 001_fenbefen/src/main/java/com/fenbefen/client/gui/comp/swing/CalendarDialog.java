package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.ICalendar;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.event.IWindowListener;
import com.fenbefen.client.gui.comp.event.WindowListenerSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Swing implementation of a calendar dialog.
 *
 * <p>
 * This dialog wraps a single {@link IPanelContent} instance and
 * provides:
 * </p>
 *
 * <ul>
 *   <li>Optional positioning relative to an anchor component</li>
 *   <li>Parenting with either a {@link Dialog} or {@link Frame}</li>
 *   <li>Forwarding of window lifecycle events</li>
 * </ul>
 *
 * <p><b>Usage:</b> Create the dialog with a parent (Dialog or Frame),
 * set an anchor and position (via constructor), then assign the actual calendar
 * UI via {@link #setIPanelContent(IPanelContent)}.
 */
public class CalendarDialog extends JDialog implements ICalendar {

    /** Scroll pane holding the content */
    private final JScrollPane scrollPane = new NoPageScrollPane();

    /** Window listener support */
    private final WindowListenerSupport windowListeners = new WindowListenerSupport();

    /** Positioning mode relative to anchor */
    private final int position;
    /** Component used as positioning anchor */
    private final Component anchor;

    /** Positions the dialog by its center */
    private final WindowPositioner centerHelper = new WindowPositioner(this);

    /**
     * Sizes the dialog and places it above, right of, below or left of the anchor
     * (positions 1 to 4), otherwise centered on the owner.
     */
    private final WindowSizer boundsManager = new WindowSizer(this) {

        int getChromeWidth() {
            return -2;
        }

        // Positions 1 to 4 place the dialog above, right of, below or left of the anchor, with a
        // 2-pixel gap. The other axis is centered on the anchor. For example, with an anchor at
        // (100,200) sized 80x20 and a 200x150 dialog, position 3 gives x = 100+40-100 = 40 and y =
        // 200+20+2 = 222.
        protected void applyBounds(int x, int y, int width, int height) {
            if (anchor != null && (position == POS_TOP || position == POS_RIGHT ||
                                   position == POS_BOTTOM || position == POS_LEFT)) {
                Dimension compSize = anchor.getSize();
                // getLocationOnScreen requires the anchor to be showing on screen.
                Point anchorLoc = anchor.getLocationOnScreen();
                int fixedX = anchorLoc.x + compSize.width / 2 - width / 2;
                int fixedY = anchorLoc.y + compSize.height / 2 - height / 2;

                switch (position) {
                    case POS_TOP:
                        fixedY = anchorLoc.y - (height + 2);
                        break;
                    case POS_RIGHT:
                        fixedX = anchorLoc.x + compSize.width + 2;
                        break;
                    case POS_BOTTOM:
                        fixedY = anchorLoc.y + compSize.height + 2;
                        break;
                    case POS_LEFT:
                        fixedX = anchorLoc.x - (width + 2);
                        break;
                }

                // The result is clamped to the top-left first, then pulled back inside the
                // screen's bottom-right. For example, on a 1024-wide screen, x = 900 with width
                // 200 becomes 824. A dialog wider than the screen can still end up with a negative
                // x.
                fixedX = Math.max(0, fixedX);
                fixedY = Math.max(0, fixedY);

                Dimension window = Toolkit.getDefaultToolkit().getScreenSize();
                if (fixedX + width > window.width)
                    fixedX = window.width - width;

                if (fixedY + height > window.height)
                    fixedY = window.height - height;

                x = fixedX;
                y = fixedY;
            } else {
                // With no anchor, or any other position value, the dialog is centered on its
                // owner. The incoming x and y are replaced in both branches.
                Rectangle containerBounds = CalendarDialog.this.getOwner().getBounds();
                x = containerBounds.x + (containerBounds.width - width) / 2;
                y = containerBounds.y + (containerBounds.height - height) / 2;
            }

            CalendarDialog.this.setBounds(x, y, width, height);
        }
    };

    private SwingMainPanelContent panelContent = null;
    private boolean sizeFixed = false;


    /**
     * Constructs a calendar dialog tied to a Dialog parent.
     *
     * @param parent owner dialog
     * @param anchor component to anchor relative to, may be null
     * @param pos positioning mode
     */
    public CalendarDialog(Dialog parent, Component anchor, int pos) {
        super(parent);

        this.position = pos;
        this.anchor = anchor;
        initLayout();
    }

    /**
     * Constructs a calendar dialog tied to a Frame parent.
     *
     * @param parent owner frame
     * @param anchor component to anchor relative to, may be null
     * @param pos positioning mode
     */
    public CalendarDialog(Frame parent, Component anchor, int pos) {
        super(parent);

        this.position = pos;
        this.anchor = anchor;
        initLayout();
    }

    /** Initializes layout and event forwarding */
    private void initLayout() {
        // Closing does nothing by itself. Listeners registered through setWindowCloseHandler
        // decide what happens, and destroy disposes the dialog.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        this.getContentPane().add(scrollPane, BorderLayout.CENTER);
        pack();

        // forward window events
        super.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                windowListeners.fireWindowClosing();
            }

            public void windowOpened(WindowEvent e) {
                windowListeners.fireWindowOpened();
            }
        });
        super.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                Rectangle bounds = e.getComponent().getBounds();
                windowListeners.fireWindowMoved(new GuiPoint(bounds.x, bounds.y));
            }

            public void componentResized(ComponentEvent e) {
                windowListeners.fireWindowResized(ComponentUtils.toGuiSize(e.getComponent().getSize()));
            }

        });
    }

    /**
     * Adds a window listener.
     *
     * @see com.fenbefen.client.gui.comp.event.IWindowListener
     */
    public void addPanelWindowListener(IWindowListener l) {
        this.windowListeners.addWindowListener(l);
    }

    /**
     * Removes a window listener.
     *
     * @see com.fenbefen.client.gui.comp.event.IWindowListener
     */
    public void removePanelWindowListener(IWindowListener l) {
        this.windowListeners.removeWindowListener(l);
    }

    /**
     * Access title
     * See {@link JDialog#setTitle(java.lang.String)}
     * @param title
     */
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Assigns the panel content, which is added to a scroll pane.
     *
     * @see com.fenbefen.client.gui.comp.ICalendar#setIPanelContent(com.fenbefen.client.gui.comp.IPanelContent)
     */
    public void setIPanelContent(IPanelContent panel) {
        if (panel == panelContent) return;

        // Content must be a SwingMainPanelContent; any other IPanelContent fails this cast.
        panelContent = (SwingMainPanelContent) panel;
        // The content takes the base size last recorded by setContentSize, which is why that can
        // be called before content is assigned.
        panelContent.setLayoutSize(boundsManager.getBaseSize());
        scrollPane.setViewportView(panelContent);
        updateContentSize();
        panelContent.requestFocusInWindow();
    }

    private void updateContentSize() {
        if (panelContent != null) {
            // Scaling from the sizer is applied only when sizeFixed is set. Otherwise the content
            // stays at scale 1.0.
            if (sizeFixed)
                panelContent.setPoint(boundsManager.getScaleX(), boundsManager.getScaleY());
            else
                panelContent.setPoint(1.0, 1.0);
        }
    }

    /**
     * Sets the content size and refits the dialog bounds.
     *
     * @see com.fenbefen.client.gui.comp.ICalendar#setContentSize(com.fenbefen.client.gui.comp.GuiSize)
     */
    public void setContentSize(GuiSize size) {
        if (panelContent != null) {
            // The base size is recorded and the bounds refit even when no content has been
            // assigned yet.
            panelContent.setContentSize(size);
        }

        boundsManager.setBaseSize(ComponentUtils.toAwtDimension(size));
        boundsManager.fitToBounds();
    }

    /**
     * Disposes the dialog
     *
     * @see com.fenbefen.client.gui.comp.IBaseWindow#destroy()
     */
    public void destroy() {
        super.dispose();
    }

    /** Calls the runnable handler when the window is closing */
    public void setWindowCloseHandler(final Runnable doClose) {
        // Each call adds another listener, so every handler passed in runs on close, alongside the
        // forwarding listener from initLayout.
        super.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doClose.run();
            }
        });
    }

    /**
     * Positions the center of the dialog.
     */
    public void setCenterPosition(int x, int y) {
        centerHelper.positionRelativeToOwner(x, y);

    }

}
