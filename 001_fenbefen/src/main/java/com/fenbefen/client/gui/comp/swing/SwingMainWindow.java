/*
 * Adapts a Swing JFrame to the main-window interface. It wraps a scrollable content panel, a glass
 * pane that locks input, an indicator layer and a WindowSizer that turns window size into scale
 * factors. The constructor starts the window locked and wires listeners that turn AWT move, resize
 * and state events into IWindowListener events. Size changes flow through refreshLayout, which
 * first recomputes the scale and then pushes it to the content panel. setIPanelContent expects a
 * SwingMainPanelContent and must run before the focus-field getters, which use the panel without a
 * null check.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IIndicator;
import com.fenbefen.client.gui.comp.IMainWindow;
import com.fenbefen.client.gui.comp.IMenuBar;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;
import com.fenbefen.client.gui.comp.event.WindowListenerSupport;
import com.fenbefen.client.gui.util.GuiResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

class SwingMainWindow extends JFrame implements IMainWindow, HierarchyKeyStrokeListener {

    /**
     * Height in pixels of the top strip of an undecorated window that starts a drag (a press with
     * y <= 19). The sizer also reserves this height when no menu bar is shown.
     */
    private static final int DRAG_AREA_HEIGHT = 19;

    /**
     * Logger for disposing problems.
     */
    private static final Logger disposingLogger = Logger.getLogger(
            "com.fenbefen.client.gui.comp.swing.SwingMainWindow.Disposing");

    private static final int DEFAULT_SCALING_MODE = 4;

    //Scroll pane holding the content panel.
    private final JScrollPane scrollPane;

    /**
     * Its lock panel is the frame's glass pane; it holds the locked state and its listeners, and
     * its timer is stopped in dispose.
     */
    private final LockStateController glassPane = new LockStateController(this);

    /**
     * Receives the field and mouse position passed to setFocusCandidate.
     */
    private final FocusCandidateHandler focusHandler = new FocusCandidateHandler(this);

    /**
     * Sends closing, opened, moved, resized, maximized and restored events to the registered
     * IWindowListeners.
     */
    private final WindowListenerSupport windowListenerSupport = new WindowListenerSupport();

    private final WindowPositioner centerPositioner = new WindowPositioner(this);
    /**
     * Gets key presses as pre-events and key releases as post-events, and passes them to the
     * handler set through setHierarchyKeyStrokeHandler.
     */
    private final HierarchyKeyStrokeDispatcher keyStrokeHandler = new HierarchyKeyStrokeDispatcher();

    /**
     * Keeps the base content size, the scale factors, the extra height and an adjusting flag for
     * this window; the override fixes the chrome width at 4 pixels.
     */
    private final WindowSizer scalingState = new WindowSizer(this) {
        @Override
        int getChromeWidth() {
            return 4;
        };
    };

    /*
     * The current content panel.
     */
    private SwingMainPanelContent contentPanel = null;

    /**
     * When true, the content panel's own layout is disabled and it is drawn at the sizer's scale;
     * when false it is drawn at 1:1.
     */
    private boolean panelResizing = false;
    /**
     * Set when the constructor gets explicit bounds, so the first setContentSize keeps those
     * bounds instead of fitting the window; that call clears it.
     */
    private boolean pendingInitialBounds = false;

    /**
     * Creates a new <code>SwingMainWindow</code>.
     *
     * @param maximized open maximized.
     * @param decorated Window will be undecorated if set to false.
     */
    SwingMainWindow(boolean maximized, boolean decorated) {
        // Null bounds mean the window is only packed; the extended state is then set to maximized
        // or normal.
        this((GuiRect)null, decorated);

        /*
         * Maximize the window if requested.
         */
        setMaximized(maximized);
    }

    /**
     * Creates a new <code>SwingMainWindow</code>.
     * @param bounds The size and position of the window or null in which case the window will
     * be packed.
     * @param decorated Window will be undecorated if set to false.
     */
    SwingMainWindow(GuiRect bounds, boolean decorated) {
        super();
        
        // Closing only notifies listeners through windowClosing; the frame neither hides nor
        // disposes itself.
        super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        setIconImage(GuiResourceLoader.getImage("/icon.gif"));

        // Lock this window as long as no content panel has been set.

        super.setGlassPane(glassPane.getLockPanel());        
        
        // Without a title bar, the window gets a raised bevel border and a drag handler on its top
        // strip so it can still be moved.
        if (!decorated) {
            setUndecorated(true);
            getRootPane().setBorder(BorderFactory.createRaisedBevelBorder());

            WindowDragHandler dragHandler = new WindowDragHandler();

            addMouseListener(dragHandler);
            addMouseMotionListener(dragHandler);   
        }

        setLocked(true);  
        
        /*
         * Create scroll pane and add to content pane.
         */
        scrollPane = new NoPageScrollPane();
        // The content panel becomes this scroll pane's viewport view in setIPanelContent.
        getContentPane().add( scrollPane, BorderLayout.CENTER );

        /*
         * Now pack to get the minimum window sizes.
         */
        pack();

        /*
         * Set my bounds.
         */
        if (bounds != null) {
            pendingInitialBounds = true;
            //Pass the parameter bounds.x/y to setBounds directly
            setBounds(new Rectangle(bounds.x, bounds.y, bounds.width , bounds.height));
        }
        
        // Turns the AWT closing and opened callbacks into IWindowListener events.
        super.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                windowListenerSupport.fireWindowClosing();
            }
            
            @Override
            public void windowOpened(WindowEvent e) {
                windowListenerSupport.fireWindowOpened();
            }
        });        
        
        // Moves and resizes are reported to listeners only while the window is not maximized.
        super.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                //This is a maximized window, ignore it
                if ((getExtendedState() & Frame.MAXIMIZED_BOTH) != 0) {
                    return;
                }
                
                Rectangle myBounds = e.getComponent().getBounds();
                windowListenerSupport.fireWindowMoved(new GuiPoint(myBounds.x, myBounds.y));   
            }            
            
            @Override
            public void componentResized(ComponentEvent e) {
                // Resizes made while the sizer reports that it is adjusting are ignored, so the
                // layout is not refreshed again for a size change the scaling code is making
                // itself.
                if (scalingState.isAdjusting()) {	                    
                    return;
                }

                // The relayout also runs for maximized windows; only the listener notification
                // below is skipped for them.
                refreshLayout();

                //This is a maximized window, ignore it
                if ((getExtendedState() & Frame.MAXIMIZED_BOTH) != 0) {
                    return;
                }
                
                Dimension dim = e.getComponent().getSize();
                windowListenerSupport.fireWindowResized(new GuiSize(dim.width, dim.height));                    
            }

        });

        // Saves the scale and base size when the window is maximized. On restore it puts the scale
        // back, and if the base size changed in the meantime it places the window within the full
        // screen rectangle.
        super.addWindowStateListener(new WindowStateListener(){
            // The 1.0 defaults give a 1:1 scale if a restore arrives before any maximize has been
            // recorded.
            double savedScaleX = 1.0;
            double savedScaleY = 1.0;
            // While this is null, a non-null base size never equals it, so a restore then always
            // places the window in the screen.
            Dimension savedSize = null;

            public void windowStateChanged(WindowEvent e) {
                // Maximize event
                if (((e.getOldState() & Frame.MAXIMIZED_BOTH) == 0)
                        && ((e.getNewState() & Frame.MAXIMIZED_BOTH) != 0)) {
                    windowListenerSupport.fireWindowMaximized();

                    savedScaleX = scalingState.getScaleX();
                    savedScaleY = scalingState.getScaleY();
                    savedSize = scalingState.getBaseSize();
                    // Restore event
                } else if (((e.getOldState() & Frame.MAXIMIZED_BOTH) != 0)
                        && ((e.getNewState() & Frame.MAXIMIZED_BOTH) == 0)) {
                    windowListenerSupport.fireWindowRestored();

                    scalingState.setScale(savedScaleX, savedScaleY);

                    if (!scalingState.getBaseSize().equals(savedSize)) {
                        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

                        scalingState.placeInScreen(new Rectangle(0, 0, d.width, d.height));
                    }
                }
            }
        });
    }

    /**
     * Locks or unlocks the window.
     *
     * @param locked whether the window is locked.
     */
    public void setLocked(boolean locked) {
        glassPane.setLocked(locked);
    }

    /**
     * Sets the menu bar. If <code>menuBar</code> doesn't have menus, it's hidden.
     *
     * @param menuBar menu bar.
     */
    public void setIMenuBar(IMenuBar menuBar) {
        JMenuBar mb = null;

        // Only a JMenuBar with at least one menu is installed; anything else leaves mb null, which
        // hides the bar.
        if (menuBar instanceof JMenuBar && ((JMenuBar) menuBar).getMenuCount() > 0) {
            mb = (JMenuBar) menuBar;
            mb.setBorder(null);
        }

        // Set menu bar or hide it.
        setJMenuBar(mb);

        // Let scalingState watch out for the new MenuBar
        if (mb == null) {
            // Without a menu bar, the 19-pixel drag strip is reserved as extra height; with a bar
            // nothing extra is reserved.
            scalingState.setExtraHeight(DRAG_AREA_HEIGHT);
        } else {
            scalingState.setExtraHeight(0);
        }

        // The validate runs before refreshLayout so that the scale is computed with the new menu
        // bar height in place.
        validate();
        refreshLayout();
    }

    public int getContentComponentCount() {
        // Before any content panel is set, the count is 0 and getContentComponent returns null.
        if (contentPanel != null) {
            return contentPanel.getIComponentCount();
        }
        return 0;
    }

    public IComponent getContentComponent(int index) {
        if (contentPanel != null) {
            return contentPanel.getIComponent(index);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fenbefen.client.gui.comp.IMainWindow#getIMenuBar()
     */
    public IMenuBar getIMenuBar() {
        // Returns null when setIMenuBar hid the bar.
        return (IMenuBar)this.getJMenuBar();
    }

    /**
     * Sets the content panel.
     *
     * @param contentPanel panel.
     */
    public void setIPanelContent(IPanelContent contentPanel) {
        // The lock panel is updated even when the same panel is set again. The panel must be a
        // SwingMainPanelContent.
        glassPane.getLockPanel().setTarget((SwingMainPanelContent)contentPanel);

        // Setting the same panel again stops here, after the lock panel has been retargeted.
        if (contentPanel == this.contentPanel) {
            return;
        }

        this.contentPanel = (SwingMainPanelContent)contentPanel;
        // The panel's layout flag follows panelResizing. Then it gets the viewport and the sizer's
        // base size, is shown, takes focus, and finally receives the current scale.
        this.contentPanel.setLayoutEnabled(!panelResizing);

        // Set the viewport of the scroll pane
        this.contentPanel.updateViewport(scrollPane.getViewport());

        // Set a layoutable size
        this.contentPanel.setLayoutSize(scalingState.getBaseSize());

        scrollPane.setViewportView(this.contentPanel);

        this.contentPanel.requestFocusInWindow();

        updateContentScaling();
    }

    /**
     * Dispose the MainWindow.
     */
    @Override
    public void dispose() {
        // The lock timer is stopped before the frame releases its resources.
        glassPane.stopTimer();
        
        super.dispose();
    }

    public boolean isLocked() {
        return glassPane.isLocked();
    }

    /* (non-Javadoc)
     * @see com.fenbefen.client.gui.comp.IMainWindow#getFocusedPanelField()
     */
    public IPanelField getFocusedPanelField() {
        // Requires a content panel to have been set through setIPanelContent.
        return contentPanel.getFocusedPanelField();
    }

    /* (non-Javadoc)
     * @see com.fenbefen.client.gui.comp.IMainWindow#getPreviousFocusedPanelField()
     */
    public IPanelField getPreviousFocusedPanelField() {
        return contentPanel.getPreviousFocusedPanelField();
    }

    /* (non-Javadoc)
     * @see com.fenbefen.client.gui.comp.IMainWindow#addLockingStateListener(com.fenbefen.client.gui.comp.event.ILockingStateListener)
     */
    public void addLockingStateListener(ILockingStateListener listener) {
        glassPane.addLockingStateListener(listener);
    }

    /* (non-Javadoc)
     * @see com.fenbefen.client.gui.comp.IMainWindow#removeLockingStateListener(com.fenbefen.client.gui.comp.event.ILockingStateListener)
     */
    public void removeLockingStateListener(ILockingStateListener listener) {
        glassPane.removeLockingStateListener(listener);
    }

    /* (non-Javadoc)
     * @see com.fenbefen.client.gui.comp.IMainWindow#setFocusCandidate(com.fenbefen.client.gui.comp.IPanelField, com.fenbefen.client.gui.comp.GuiPoint)
     */
    public void setFocusCandidate(IPanelField iPanelField, GuiPoint mousePosition) {
        // Bring the window to front.
        toFront();
        // A null mouse position is passed on as null; otherwise it is converted to an AWT point.
        // The two trailing arguments are always null here.
        focusHandler.setCandidates(
                (Component)iPanelField,
                (mousePosition == null) ? null : ComponentUtils.toAwtPoint(mousePosition), null, null);
    }

    /* (non-Javadoc)
     * @see com.fenbefen.client.gui.comp.IMainWindow#addWindowListener(com.fenbefen.client.gui.comp.event.IWindowListener)
     */
    public void addWindowListener(IWindowListener listener) {
        windowListenerSupport.addWindowListener(listener);
    }

    /**
     * Noop.
     */
    public void setPreferredFont(IFont iFont) {
        ;
    }
    /**
     * Noop.
     */
    public IFont getPreferredFont() {
        return null;
    }

    //=============================================================================================

    public void setScaling(double dScaleX, double dScaleY) {
        // The new scale reaches the content panel only while panelResizing is true; otherwise the
        // panel stays at 1:1.
        scalingState.setScale(dScaleX, dScaleY);
        updateContentScaling();
    }

    /**
     * Returns the scaling factor X.
     * @return scaling factor.
     */
    public double getScalingFactorX() {
        return scalingState.getScaleX();
    }

    /**
     * Returns the scaling factor Y.
     * @return scaling factor.
     */
    public double getScalingFactorY() {
        return scalingState.getScaleY();
    }

    //=============================================================================================

    public void setPanelResizing(boolean panelResizing) {
        // The field is updated before updateContentScaling, which reads it to choose between the
        // sizer's scale and 1:1.
        scalingState.setScaled(panelResizing);

        this.panelResizing = panelResizing;

        if (contentPanel != null) {
            // Disable component's internal layouting during resize
            contentPanel.setLayoutEnabled(!panelResizing);
        }

        updateContentScaling();
    }

    @Override
    public void setResizable(boolean _resizable) {
        // Only change the property when necessary.
        if (isResizable() != _resizable) {
            // Calls super only when the value actually changes.
            super.setResizable(_resizable);
        }
    }

    public GuiRect getCurrentBounds() {
        return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SwingMainWindow [");
        sb.append("title = '");
        sb.append(getTitle());
        sb.append("']");
        return sb.toString();
    }
    
    public void setCenterPosition(int x, int y) {
        centerPositioner.positionRelativeToOwner(x, y);
    }

    /**
     * Sets the size of the content.
     */
    public void setContentSize(GuiSize dim){
        // The base size is stored first, so both branches below work from the new content size.
        scalingState.setBaseSize(new Dimension(dim.width, dim.height));

        // The first call after explicit constructor bounds keeps those bounds and only relayouts.
        if (pendingInitialBounds) {
            refreshLayout();
            pendingInitialBounds = false;
            return;
        }

        // The window is fitted to the content only in the plain NORMAL state; maximized or
        // iconified windows keep their size.
        if (getExtendedState() == Frame.NORMAL) {
            scalingState.fitToBounds();
        }

        refreshLayout();
    }

    private void refreshLayout() {
        // Recomputes the scale from the current window size, then applies it to the content.
        scalingState.updateScale();
        updateContentScaling();
    }

    /**
     * For example, with panelResizing true and a scale of 1.5 x 1.2, the panel gets setPoint(1.5,
     * 1.2); with it false, the panel gets setPoint(1, 1). Nothing happens without a panel.
     */
    private void updateContentScaling() {
        if (contentPanel != null) {
            if (panelResizing) {
                contentPanel.setPoint(scalingState.getScaleX(),
                        scalingState.getScaleY());
            } else {
                contentPanel.setPoint(1, 1);
            }
        }
    }

    public void addIndicator(IIndicator indicator) {
        // Indicators are placed in the flow layer that LayeredContentPane keeps at the top right.
        getIndicatorLayer().add((Component) indicator);
    }

    /* (non-Javadoc)
     * @see com.fenbefen.client.gui.comp.IMainWindow#removeIndicator(com.fenbefen.client.gui.comp.IIndicator)
     */
    public void removeIndicator(IIndicator indicator) {
        getIndicatorLayer().remove((Component) indicator);
    }

    private RtlFlowPanel getIndicatorLayer() {
        // The cast holds because createRootPane always supplies a LayeredContentPane.
        return ((LayeredContentPane) getLayeredPane()).getIndicatorLayer();
    }

    /* (non-Javadoc)
     * @see com.fenbefen.client.gui.comp.IMainWindow#getHorizontalScrollbarSize()
     */
    public int getHorizontalScrollbarSize() {
        // Reports the bar's height only while it is visible, and 0 otherwise.
        if (scrollPane.getHorizontalScrollBar() != null && scrollPane.getHorizontalScrollBar().isVisible()) {
            return scrollPane.getHorizontalScrollBar().getHeight();
        }

        return 0;
    }

    /* (non-Javadoc)
     * @see com.fenbefen.client.gui.comp.IMainWindow#getVerticalScrollbarSize()
     */
    public int getVerticalScrollbarSize() {
        // Reports the bar's width only while it is visible, and 0 otherwise.
        if (scrollPane.getVerticalScrollBar() != null && scrollPane.getVerticalScrollBar().isVisible()) {
            return scrollPane.getVerticalScrollBar().getWidth();
        }

        return 0;
    }

    //=============================================================================================
    // Tricky stuff
    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
        keyStrokeHandler.setHandler(handler);
    }

    public void handleKeyReleased(KeyEvent e) {
        keyStrokeHandler.dispatchPostKeyEvent(e);
    }

    public void handleKeyPressed(KeyEvent e) {
        keyStrokeHandler.dispatchPreKeyEvent(e);
    }

    /**
     * Maximizes or restores the window.
     *
     * @param maximized whether the window should be maximized.
     */
    public void setMaximized(boolean maximized) {
        if (maximized) {
            super.setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else {
            super.setExtendedState(JFrame.NORMAL);
        }
    }

    public void setBackground(GuiColor color) {
        super.setBackground(ComponentUtils.toAwtColor(color));
    }

    public void setForeground(GuiColor color) {
        super.setForeground(ComponentUtils.toAwtColor(color));
    }

    /**
     * Creates an instance of {@link JRootPane} which contains a {@link LayeredContentPane}.
     */
    @Override
    protected JRootPane createRootPane() {
        // JFrame builds its root pane during construction, so this override makes the indicator
        // layer exist before any field of this class is used.
        return new JRootPane() {
            @Override
            protected JLayeredPane createLayeredPane() {
                return new LayeredContentPane();
            }
        };
    }

    /**
     * Shows the window, requests the focus and restores it to normal state.
     */
    public void focus() {
        // After the window is shown and focus requested, the state is set to NORMAL so an
        // iconified window is de-iconified.
        setVisible(true);
        requestFocus();

        // The state is in addition changed to normal
        setState(JFrame.NORMAL);
    }

    /**
     * Moves an undecorated window when a press on its top strip is followed by a drag.
     */
    private class WindowDragHandler extends MouseAdapter implements MouseMotionListener {
        private Point dragStart = null;

        @Override
        public void mouseDragged(MouseEvent e) {
            if (dragStart == null) {
                return;
            }

            Point dragTo = e.getPoint();

            if (dragStart != null) {
                Point loc = SwingMainWindow.this.getLocation();
                // The points are relative to the window, which moves along with the drag. For
                // example, a press at (100, 10) and a drag event at (130, 15) shift the window by
                // (30, 5), which keeps the press point under the pointer.
                loc.x += (dragTo.x - dragStart.x);
                loc.y += (dragTo.y - dragStart.y);
                SwingMainWindow.this.setLocation(loc);
            }
        }

        /**
         * Empty implementation.
         * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseMoved(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Releasing ends the drag; further drag events are ignored until the next press on the
            // strip.
            dragStart = null;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Presses below the drag strip leave dragStart null, so no drag starts.
            if (e.getY() > DRAG_AREA_HEIGHT) {
                return;
            }

            this.dragStart = e.getPoint();
        }
    }
}
