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
 * A Swing dialog that hosts calendar content.
 */
public class CalendarDialog extends JDialog implements ICalendar {
    private final JScrollPane contentScrollPane = new NoKeyScrollPane();
    private final WindowListenerSupport windowListeners = new WindowListenerSupport();

    private final int position;
    private final Component anchorComponent;

    private ContentPanel panelContent = null;

    private boolean fitToContent = false;

	private final WindowLocator centerHelper = 
	    new WindowLocator(this);
    
    /**
     * The layout helper computes where the dialog goes and applies the bounds through
     * setContainerBounds.
     */
    private final AbstractFrameLayout placement = new AbstractFrameLayout(this) {
        @Override
        int getExtraWidth() {
            return -2;
        }

        @Override
        protected void setContainerBounds(int x, int y, int width, int height) {
            // Placement beside the anchor happens only for positions 1 to 4 with a non-null
            // anchor. getLocationOnScreen throws IllegalComponentStateException if the anchor is
            // not showing.
            if (anchorComponent != null && (position == 1 || position == 2 ||
                                            position == 3 || position == 4)) {
                final Dimension componentSize = anchorComponent.getSize();
                final Point pt = anchorComponent.getLocationOnScreen();

                // Center the window on the middle of the field.
                x = pt.x + (componentSize.width / 2) - (width / 2);
                y = pt.y + (componentSize.height / 2) - (height / 2);

                // Now place a two pixel gap between the range of the field and the box.
                switch (position) {
                case 1:
                    // Place the box above the component.
                    y = pt.y - (height + 2);
                    break;

                case 2:
                    // Place the box to the right of the component.
                    x = pt.x + componentSize.width + 2;
                    break;

                case 3:
                    // Place the box below the component.
                    y = pt.y + componentSize.height + 2;
                    break;

                case 4:
                    // Place the box to the left of the component.
                    x = pt.x - (width + 2);
                    break;
                }

                // Don't let the box location be off screen.
                x = Math.max(0, x);
                y = Math.max(0, y);

                final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

                // Example: on a 1280-pixel-wide screen, x = 1200 with width 200 becomes x = 1080.
                if (x + width > screenSize.width)
                    x = screenSize.width - width;

                if (y + height > screenSize.height)
                    y = screenSize.height - height;
            }
            else {
                // Center on the owner window.
                final Rectangle rectParent = CalendarDialog.this.getOwner().getBounds();
                // Centres on the owner; a 100-pixel-wide owner at x = 0 and a 60-pixel dialog give
                // x = 20.
                x = rectParent.x + ((rectParent.width - width) / 2);
                y = rectParent.y + ((rectParent.height - height) / 2);
            }

            CalendarDialog.this.setBounds(x, y, width, height);
        }
    };
    
    /**
     * Constructs a CalendarDialog attached to the specified parent.
     * 
     * @param parent The parent of this CalendarDialog.
     * @param anchor The component with which this CalendarDialog should be anchored to for positioning calculations.
     * @param position The relative position of this CalendarDialog to the anchor component: 1 above, 2 right, 3 below, 4 left; other values center it on the owner.
     */
    public CalendarDialog(Dialog parent, Component anchor, int position) {
        super(parent);
        this.position = position;
        this.anchorComponent = anchor;
        initialize();
    }

    /**
     * Constructs a CalendarDialog attached to the specified parent.
     * 
     * @param parent The parent of this CalendarDialog.
     * @param anchor The component with which this CalendarDialog should be anchored to for positioning calculations.
     * @param position The relative position of this CalendarDialog to the anchor component: 1 above, 2 right, 3 below, 4 left; other values center it on the owner.
     */
    public CalendarDialog(Frame parent, Component anchor, int position) {
        super(parent);
        this.position = position;
        this.anchorComponent = anchor;
        initialize();
    }

    private void initialize() {
        // Closing the window only fires the closing listeners. Hiding or disposing is left to
        // those handlers or to destroy().
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        contentScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        getContentPane().add(contentScrollPane, BorderLayout.CENTER);
        pack();
        super.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                windowListeners.fireWindowClosing();
            }

            @Override
            public void windowOpened(WindowEvent e) {
                windowListeners.fireWindowOpened();
            }

            @Override
            public void windowClosed(WindowEvent e) {
                windowListeners.fireWindowClosed();
            }
        });
        super.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                final Rectangle rect = e.getComponent().getBounds();
                windowListeners.fireWindowMoved(new GuiPoint(rect.x, rect.y));
            }

            @Override
            public void componentResized(ComponentEvent e) {
                windowListeners.fireWindowResized(SwingTextUtil.toGuiSize(e.getComponent().getSize()));
            }
        });
    }

    public void addDialogWindowListener(IWindowListener listener) {
        windowListeners.addWindowListener(listener);
    }

    public void removeDialogWindowListener(IWindowListener listener) {
        windowListeners.removeWindowListener(listener);
    }

    @Override
    public void setTitle(final String title) {
        super.setTitle(title);
    }

    @Override
    public void setIPanelContent(final IPanelContent panel) {
        // Passing the current panel again does nothing. Any panel that is not a ContentPanel makes
        // the cast throw ClassCastException.
        if (panel == this.panelContent) return;

        this.panelContent = (ContentPanel) panel;
        panelContent.setLayoutSize(placement.getPreferredSize());
        contentScrollPane.setViewportView(panelContent);
        applyContentSize();
    }

    /**
     * Content is scaled to the layout's width and height ratios when fitToContent is set, and
     * shown at 1:1 otherwise.
     */
    private void applyContentSize() {
        if (panelContent != null) {
            if (fitToContent) {
                panelContent.setScale(placement.getWidthRatio(), placement.getHeightRatio());
            }
            else {
                panelContent.setScale(1.0, 1.0);
            }
        }
    }

    @Override
    public void setContentSize(final GuiSize size) {
        if (panelContent != null) {
            panelContent.setContentSize(size);
        }
        // The size is stored as the layout's preferred size even when no panel is set yet, and the
        // dialog is then re-centred.
        placement.setPreferredSize(SwingTextUtil.toAwtDimension(size));
        placement.centerOnScreen();
    }

	@Override
	public void destroy() {
		super.dispose();
	}

    @Override
    public void setWindowCloseHandler(final Runnable onWindowClose) {
        // Each call adds another listener. Handlers accumulate, and all of them run on every
        // window-closing event.
        super.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onWindowClose.run();
            }
        });
    }

    /**
     * Sets the calendar's center position.
     * 
     * @param posX - The X coordinate of the calendar's center position.
     * @param posY - The Y coordinate of the calendar's center position.
     */
    @Override
    public void setCenterPosition(int posX, int posY) {
        centerHelper.positionWithOffset(posX, posY);
    }
}
