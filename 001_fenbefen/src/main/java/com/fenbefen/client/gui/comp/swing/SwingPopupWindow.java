/*
 * A borderless popup window that shows one panel content inside a bordered scroll pane, with a
 * glass pane that blocks input while the window is locked. AWT window and component events are
 * translated into calls on the registered IWindowListener objects, and key presses and releases go
 * to a key stroke dispatcher. A sizing controller holds a base size and scale factors; the scale
 * reaches the panel content only while panel resizing is on, otherwise the content gets unit
 * scale. Setting a panel content wires it to the viewport and lock panel and then unlocks the
 * window. Title, menu bar, icon, maximizing, resizing, focusing and preferred font calls have no
 * effect.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IIndicator;
import com.fenbefen.client.gui.comp.IMenuBar;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IPopupWindow;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;
import com.fenbefen.client.gui.comp.event.WindowListenerSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;

/**
 * IPopupWindow implementation without a title bar.
 */
public class SwingPopupWindow extends JWindow implements IPopupWindow, HierarchyKeyStrokeListener {
    
    /**
     * Returned by the sizer below as the chrome width added around the content.
     */
    private static final int defaultPadding = 4;

    /**
     * Holds the panel content as its viewport view; the scrollbar size getters read this pane's
     * bars.
     */
    private final JScrollPane contentScrollPane = new NoPageScrollPane();

    /**
     * Its lock panel is installed as the glass pane, it is retargeted on every setIPanelContent
     * call, and its timer is stopped in dispose.
     */
    private final LockStateController lockingGlassPane = new LockStateController(this);

    /**
     * Receives the field and point passed to setFocusCandidate.
     */
    private final FocusCandidateHandler focusHandler = new FocusCandidateHandler(this);

    /**
     * Collects IWindowListener registrations; the AWT adapters in initLayout fire them.
     */
    private final WindowListenerSupport windowListeners = new WindowListenerSupport();
    
    private final WindowPositioner centerPositioner = new WindowPositioner(this);
    
    /**
     * Key presses are dispatched as pre events and releases as post events; the handler is set
     * through setHierarchyKeyStrokeHandler.
     */
    private final HierarchyKeyStrokeDispatcher keyStrokeDispatcher = new HierarchyKeyStrokeDispatcher();
    
    /**
     * Keeps the base size and the scale factors, and reports this window's padding as its chrome
     * width.
     */
    private final WindowSizer scalingController = new WindowSizer(this) {
        @Override
        int getChromeWidth() {
            return defaultPadding;
        }
        
    };
    
    
    
    
    // ...... fields ........................................................................................................

    private SwingMainPanelContent panelContent = null;

    /**
     * When true, applyScaling passes the controller's scale to the content; when false it passes 1
     * and 1.
     */
    private boolean panelResizing = false;


    // ...... constructors ...................................................................................................

    public SwingPopupWindow(Frame owner, boolean modal) {
        // Each constructor passes only the owner to JWindow and then runs the shared layout setup.
        super(owner);
        initLayout();
    }

    public SwingPopupWindow(Dialog owner, boolean modal) {
        super(owner);
        initLayout();
    }

    public SwingPopupWindow(Window owner, boolean modal) {
        super(owner);
        initLayout();
    }

    


    // ...... private implementation ........................................................................................

    
    /**
     * Builds the scroll pane, installs the locking glass pane and registers the window listeners.
     */
    private void initLayout() {
        contentScrollPane.setBorder(new BevelBorder(BevelBorder.RAISED, Color.WHITE.darker(), Color.WHITE, Color.GRAY.darker(), Color.GRAY));
        
        // The scroll pane fills the centre of the border layout, so it takes all space in the
        // window.
        super.getContentPane().add(contentScrollPane, BorderLayout.CENTER);
        
        // the window starts locked until a panel content is set
        super.setGlassPane(lockingGlassPane.getLockPanel());
        setLocked(true);
        
        // Sizes the window to the scroll pane's preferred size before any content exists.
        super.pack();
        
        
        // forward window open/close events
        super.addWindowListener(
                new WindowAdapter() {
                    
                    @Override
                    public void windowClosing(WindowEvent e) {
                        windowListeners.fireWindowClosing();
                    }

                    @Override
                    public void windowOpened(WindowEvent e) {
                        windowListeners.fireWindowOpened();
                    }
                });
        
        // forward window move/resize events
        super.addComponentListener(
                new ComponentAdapter() {
                    
                    @Override
                    public void componentMoved(ComponentEvent e) {
                        // Bounds of a top-level window are in screen coordinates, so x and y give
                        // its screen position.
                        Rectangle awtRect = e.getComponent().getBounds();
                        windowListeners.fireWindowMoved(new GuiPoint(awtRect.x, awtRect.y));
                    }
                    
                    @Override
                    public void componentResized(ComponentEvent e) {
                        windowListeners.fireWindowResized(ComponentUtils.toGuiSize(e.getComponent().getSize()));
                    }
                });
        
        
        // Lets the window itself take keyboard focus.
        this.setFocusable(true);
    }
    
    
    
    
    // ...... inherited methods : IPopupWindow ...........................................................................................

    @Override
    public void setTitle(String title) {
        // no title bar on this window
    }

    @Override
    public String getTitle() {
        // no title bar on this window
        return null;
    }

    @Override
    public void setIMenuBar(IMenuBar value) {
    	// no menu bar on this window
    }

    @Override
    public IMenuBar getIMenuBar() {
    	// no menu bar on this window
        return null;
    }
    
    @Override
    public void setIPanelContent(IPanelContent panelContent) {
        // Runs before the identity check, so passing the current content again still retargets the
        // lock panel.
        lockingGlassPane.getLockPanel().setTarget((SwingMainPanelContent)panelContent);
        
        // Passing the same instance again skips the rewiring below and leaves the lock state
        // unchanged.
        if (panelContent == this.panelContent) return;
        
        // The content must be a SwingMainPanelContent; any other implementation throws
        // ClassCastException here.
        this.panelContent = (SwingMainPanelContent)panelContent;
        // The viewport and the stored base size are handed over before the content becomes the
        // viewport view.
        this.panelContent.updateViewport(this.contentScrollPane.getViewport());
        this.panelContent.setLayoutSize(scalingController.getBaseSize());
        this.contentScrollPane.setViewportView(this.panelContent);
        
        // Applies the scale that matches the current panelResizing state to the new content.
        applyScaling();
        
        
        this.panelContent.requestFocusInWindow();
        // Unlocks only after the content is installed and has asked for focus.
        setLocked(false);
    }

    
    @Override
    public void setResizable(boolean resizable) {
        // no resizining bounds on this window
    }

    public void setLocked(final boolean lock) {
        lockingGlassPane.setLocked(lock);
    }


    @Override
    public boolean isLocked() {
        return lockingGlassPane.isLocked();
    }

    @Override
    public void dispose() {
        // The lock controller's timer is stopped before the window is released.
        lockingGlassPane.stopTimer();
        super.dispose();
    }


    @Override
    public void addWindowListener(IWindowListener listener) {
        windowListeners.addWindowListener(listener);
    }
    

    @Override
    public double getScalingFactorX() {
        return scalingController.getScaleX();
    }

    @Override
    public double getScalingFactorY() {
        return scalingController.getScaleY();
    }

   

    @Override
    public void setCenterPosition(final int cx, final int cy) {
        // The given point is treated as the desired centre and resolved against the owner window.
        centerPositioner.positionRelativeToOwner(cx, cy);
    }
    
    @Override
    public void setContentSize(GuiSize awtSize) {
        // Without content only the base size is stored; setIPanelContent later reads it through
        // getBaseSize.
        if (panelContent != null) panelContent.setContentSize(awtSize);
        scalingController.setBaseSize(ComponentUtils.toAwtDimension(awtSize));
        // The window bounds are recomputed from the new base size.
        scalingController.fitToBounds();
    }

    @Override
    public void setScaling(double x, double y) {
        // The new scale takes effect on the content only if panel resizing is on.
        scalingController.setScale(x, y);
        applyScaling();
    }

    @Override
    public GuiRect getCurrentBounds() {
        return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
    }

    
    @Override
    public void setMaximized(boolean value) {
        // no maximization on this bounds
    }

    
    @Override
    public void addIndicator(IIndicator indicator) {
        // Indicators must be Components; they are added to a right-to-left flow panel, so the
        // first one added sits at the right edge.
        getIndicatorLayer().add((Component)indicator);
    }
    

    @Override
    public void removeIndicator(IIndicator indicator) {
        getIndicatorLayer().remove((Component)indicator);
    }
    
    

    @Override
    public void setIcon(Image value) {
    	// no icon on this bounds
    }


    @Override
    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
        keyStrokeDispatcher.setHandler(handler);
    }
    

    @Override
    public void focus() {
        // no need to focus to this bounds
    }
    
    


    
    // ...... panel related methods .............................................................................................

    @Override
    public IPanelField getFocusedPanelField() {
        // Requires a panel content to be set first, since panelContent is dereferenced directly.
        return panelContent.getFocusedPanelField();
    }

    @Override
    public IPanelField getPreviousFocusedPanelField() {
        return panelContent.getPreviousFocusedPanelField();
    }

    @Override
    public void addLockingStateListener(ILockingStateListener listener) {
        lockingGlassPane.addLockingStateListener(listener);
    }
    

    @Override
    public void removeLockingStateListener(ILockingStateListener listener) {
        lockingGlassPane.removeLockingStateListener(listener);
    }
    

    @Override
    public void setFocusCandidate(IPanelField field, GuiPoint point) {
        // A null point stays null rather than being converted.
        Point targPt = (point == null ? null : ComponentUtils.toAwtPoint(point));
        // Only the first candidate and its point are given; the other two candidate slots are
        // null.
        focusHandler.setCandidates((Component)field, targPt, null, null);
    }
    
    

    @Override
    public void setPanelResizing(boolean dragging) {
        // Order matters: the controller and flag are updated before applyScaling reads the flag.
        // With scale 1.5 and 0.8, dragging true gives setPoint(1.5, 0.8), false gives setPoint(1,
        // 1).
        this.scalingController.setScaled(dragging);
        panelResizing = dragging;
        applyScaling();
    }

    @Override
    public void setPreferredFont(IFont preferredFont) {
        // not supported on this window
    }
    
    
    @Override
    public IFont getPreferredFont() {
        // No preferred font is ever kept, since the setter ignores its argument.
        return null;
    }


    @Override
    public int getHorizontalScrollbarSize() {
        
        // A hidden horizontal bar counts as 0; a visible one reports its height, the space it
        // takes from the viewport.
        if (contentScrollPane.getHorizontalScrollBar() != null 
                && contentScrollPane.getHorizontalScrollBar().isVisible()) {
            return contentScrollPane.getHorizontalScrollBar().getHeight();
        }
        
        return 0;
    }


    @Override
    public int getVerticalScrollbarSize() {
        if (contentScrollPane.getVerticalScrollBar() != null 
                && contentScrollPane.getVerticalScrollBar().isVisible()) {
            // For the vertical bar the space taken is its width.
            return contentScrollPane.getVerticalScrollBar().getWidth();
        }
        
        return 0;
    }



    
    

    

    /**
     * Returns the layer that holds the indicators.
     * 
     * @return the indicator layer
     */
    private RtlFlowPanel getIndicatorLayer() {
        // The layered pane is a LayeredContentPane because createRootPane builds it that way.
        return ((LayeredContentPane)this.getLayeredPane()).getIndicatorLayer();
    }
    

    /**
     * Applies the current scaling to the panel content, or unit scaling when panel resizing is off.
     */
    private void applyScaling() {
        // Does nothing until a panel content exists; setIPanelContent calls this again once it
        // does.
        if (panelContent == null) return;

        if (panelResizing) {
            this.panelContent.setPoint(scalingController.getScaleX(), scalingController.getScaleY());
        } else {
            this.panelContent.setPoint(1d, 1d);
        }
    }

    
    
    
    @Override
    public void handleKeyReleased(KeyEvent e) {
        // Key releases go to the dispatcher's post phase.
        keyStrokeDispatcher.dispatchPostKeyEvent(e);
    }
    
    

    @Override
    public void handleKeyPressed(KeyEvent e) {
        // Key presses go to the dispatcher's pre phase.
        keyStrokeDispatcher.dispatchPreKeyEvent(e);
    }

    /**
     * Sets the background color of this window.
     * 
     * @param guiColor
     */
    @Override
    public void setBackground(GuiColor guiColor) {
        // Converts the toolkit-neutral color and applies it through the AWT setter.
        super.setBackground(ComponentUtils.toAwtColor(guiColor));
    }

    /**
     * Sets the foreground color of this window.
     * 
     * @param guiColor
     */
    @Override
    public void setForeground(GuiColor guiColor) {
        super.setForeground(ComponentUtils.toAwtColor(guiColor));
    }


    /* (non-Javadoc)
     * @see javax.swing.JWindow#createRootPane()
     */
    @Override
    protected JRootPane createRootPane() {
        // Overriding the root pane factory is how the indicator layer gets into the window's layer
        // stack.
        return new JRootPane() {
            
            @Override
            protected JLayeredPane createLayeredPane() {
                // layered pane that also carries the indicator layer
                return new LayeredContentPane(); 
            }
        };
    }


    @Override
    public String toString() {
        // Fixed text, independent of window state or content.
        return "SwingPopupWindowNoTitleBar";
    }
    
}
