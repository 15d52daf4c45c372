/*
 * Internal frame that serves as the main window. A scroll pane is its content pane, the panel
 * content becomes the scroll pane's view, and an AbstractFrameLayout delegate tracks the preferred
 * size and centring. Content size changes go to the panel first and then to the delegate. Menu bar
 * changes adjust the delegate's extra height. Locking, indicators, listeners and focus tracking
 * are no-ops or fixed values, and both scaling factors are always 1.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IIndicator;
import com.fenbefen.client.gui.comp.IMainWindow;
import com.fenbefen.client.gui.comp.IMenuBar;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

public class SwingMainWindow extends JInternalFrame implements IMainWindow {
    private static final int defaultMargin = 4;
    
    /**
     * Size helper for this frame that reports the 4-pixel margin as extra width.
     */
    private final AbstractFrameLayout scrollDelegate = new AbstractFrameLayout(this) {
        @Override
        int getExtraWidth() {
            return defaultMargin;
        }
    };
    private JScrollPane scrollPane;
    private ContentPanel panelContent;
    
    /**
     * Creates a new instance of SwingMainWindow
     */
    public SwingMainWindow() {
        // The frame has an empty title, is not resizable and is closable. Because of
        // DO_NOTHING_ON_CLOSE, a close request does not close it by itself.
        super("", false, true);
        super.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        scrollPane = new NoKeyScrollPane();
        setContentPane(scrollPane);
    }

    public void addIndicator(IIndicator indicator) {
    }
    
    public void addLockingStateListener(ILockingStateListener lockListener) {
    }
    
    public void addWindowListener(IWindowListener windowListener) {
    }
    
    public IPanelField getFocusedPanelField() {
        return null;
    }
    
    public int getHorizontalScrollbarSize() {
        // Returns the height of the horizontal scroll bar while it is shown, otherwise 0.
        if (scrollPane.getHorizontalScrollBar() != null && scrollPane.getHorizontalScrollBar().isVisible()) {
            return scrollPane.getHorizontalScrollBar().getHeight();
        }
        return 0;
    }
    
    public IMenuBar getIMenuBar() {
        // Casts whatever JMenuBar is installed. Null stays null, and an installed bar that does
        // not implement IMenuBar throws ClassCastException.
        return (IMenuBar)getJMenuBar();
    }
    
    public IPanelField getPreviousFocusedPanelField() {
        return null;
    }
    
    public double getScalingFactorX() {
        return 1d;
    }
    
    public double getScalingFactorY() {
        return 1d;
    }
    
    public int getVerticalScrollbarSize() {
        return 1;
    }
    
    public boolean isLocked() {
        return false;
    }
    
    public void removeIndicator(IIndicator indicator) {
    }
    
    public void removeLockingStateListener(ILockingStateListener lockListener) {
    }
    
    public void setCenterPosition(int centerX, int centerY) {
    }
    
    public void setContentSize(GuiSize size) {
        // The panel, if one is set, is told first. The delegate then takes the same size as an AWT
        // dimension and recentres the frame.
        if (panelContent != null) {
            panelContent.setContentSize(size);
        }
        scrollDelegate.setPreferredSize(SwingTextUtil.toAwtDimension(size));
        scrollDelegate.centerOnScreen();
    }
    
    public void setFocusCandidate(IPanelField panelField, GuiPoint cursorPosition, IPanelField nextPanelField, GuiPoint nextCursorPosition) {
    }
    
    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler keyStrokeHandler) {
    }
    
    public void setIMenuBar(IMenuBar menuBar) {
        JMenuBar bar = null;
        // A bar is installed only if it is a JMenuBar with at least one menu, and its border is
        // removed. In every other case the frame gets no menu bar.
        if (menuBar instanceof JMenuBar) {
            if (((JMenuBar)menuBar).getMenuCount() > 0) {
                bar = (JMenuBar)menuBar;
                bar.setBorder(null);
            }
        }
        setJMenuBar(bar);
        if (bar == null) {
            // Without a bar the delegate gets 19 pixels of extra height; with a bar it gets 0.
            // validate() then lays out the frame again.
            scrollDelegate.setExtraHeight(19);
        } else {
            scrollDelegate.setExtraHeight(0);
        }
        validate();
    }
    
    public void setIPanelContent(IPanelContent content) {
        // Setting the same content again does nothing. Any other content must be a ContentPanel,
        // or the cast throws ClassCastException.
        if (content == panelContent) {
            return;
        }
        
        ((ContentPanel)content).setViewport(scrollPane.getViewport());
        // The panel receives the viewport and its layout size, taken from the delegate's preferred
        // size, before it becomes the viewport's view.
        panelContent = (ContentPanel)content;
        panelContent.setLayoutSize(scrollDelegate.getPreferredSize());
        scrollPane.setViewportView((ContentPanel)content);
    }
    
    public void setLocked(boolean isLocked) {
    }
    
    public void setMaximized(boolean isMaximized) {
    }
    
    public void setPanelResizing(boolean isAuthorize) {
    }
    
    public void setScaling(double scalingFactorX, double scalingFactorY) {
    }
    
    public GuiRect getCurrentBounds() {
        return null;
    }
    
    public IFont getPreferredFont() {
        return null;
    }
    
    public void setBackground(GuiColor background) {
        // The GuiColor is converted to an AWT colour; the foreground setter does the same.
        super.setBackground(SwingTextUtil.toAwtColor(background));
    }
    
    public void setForeground(GuiColor foreground) {
        super.setForeground(SwingTextUtil.toAwtColor(foreground));
    }
    
    public void setPreferredFont(IFont font) {
    }

    public void focus() {
        requestFocus();
    }
}
