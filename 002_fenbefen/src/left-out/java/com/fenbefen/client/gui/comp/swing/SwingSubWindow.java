/*
 * Wraps a content panel in a scroll pane so it can serve as a sub-window, passing most of the
 * window's calls on to that panel. The constructor builds the panel and its popup, mouse, key and
 * click helpers, then installs a custom viewport whose view-size changes drive resizeContent.
 * Mouse events on the panel reach the popup handler and the registered mouse listeners. Events on
 * the pane itself pass first through the click replacer. The hotkey is registered with the
 * mnemonic registry only while the pane is attached, through addNotify and removeNotify. The
 * background colour is worked out from an explicit colour, whether a notebook tab is set, and
 * look-and-feel defaults.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.CustomTabOrderMap;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.INotebookTab;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ISubWindow;
import com.fenbefen.client.gui.comp.ITabbable;
import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.comp.event.ICollapsiblePaneListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.SubWindowActionEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

class SwingSubWindow extends NoKeyScrollPane implements ISubWindow, TabbableContainer, Paintable, HierarchyKeyStrokeListener, TabStopAware, IScalable {
    /**
     * The single view inside the viewport; components, tab order, scale, focus tracking and
     * painting are all passed on to it.
     */
    private final ContentPanel contentPanel;
    private final PopupMenuHandler popupMenuHandler;
    private final MouseListenerSupport mouseHandler;
    private final KeyStrokeDispatcher keyHandler;
    /**
     * Wraps mouseHandler and gets the first look at every mouse event in processMouseEvent; the
     * four replacement flags are set through the setters near the end.
     */
    private MouseClickHandler clickReplacer;
    /**
     * Null until setHotkey is called; it is kept so addNotify can register it again after the pane
     * is reattached.
     */
    private KeyStroke hotkeyStroke;
    /**
     * The design-time size that resizeContent uses as its reference scale; it stays null until
     * setPreferredBounds is called.
     */
    private GuiRect preferredBounds;
    /**
     * Together with background, this picks the default colour in updateBackground, so both setters
     * recompute it.
     */
    private INotebookTab notebookTab = null;
    private GuiColor background = null;

    SwingSubWindow() {
        this.contentPanel = new ContentPanel(false);
        this.popupMenuHandler = new PopupMenuHandler(this);
        this.mouseHandler = new MouseListenerSupport();
        this.keyHandler = new KeyStrokeDispatcher();
        // Must come after mouseHandler is created, because the replacer is handed that same
        // listener support.
        this.clickReplacer = new MouseClickHandler(this.mouseHandler);
        this.hotkeyStroke = null;
        // Swing scroll-pane constant 21 never shows the vertical bar and 31 never shows the
        // horizontal bar; these match the defaults that the scrollbar setters restore on false.
        super.setVerticalScrollBarPolicy(21);
        super.setHorizontalScrollBarPolicy(31);
        // The viewport is overridden so that every change to the view's size also recomputes the
        // content panel's layout size.
        super.setViewport(new JViewport() {
            @Override
            public void setViewSize(final Dimension dimension) {
                super.setViewSize(dimension);
                SwingSubWindow.this.resizeContent();
            }
        });
        super.setViewportView(this.contentPanel);
        // Listeners go on the content panel, not on the pane, because the panel covers the visible
        // area and receives the clicks.
        this.contentPanel.addMouseListener(this.popupMenuHandler);
        this.contentPanel.addMouseListener(this.mouseHandler);
    }

    // Maps the current view size back into the preferred-bounds scale for the content panel's layout.
    private void resizeContent() {
        final int height = this.preferredBounds.height;
        final int width = this.preferredBounds.width;
        final int height2 = this.getHeight();
        final int width2 = this.getWidth();
        // If getHeight() is 0 the ratio is 0 and the division below gives Infinity, which the int
        // cast clamps to Integer.MAX_VALUE.
        final double n = height2 / (double) height;
        final int n2 = (int)(this.getViewport().getView().getWidth() / (width2 / (double) width));
        final Dimension dimension = new Dimension(n2, (int)(this.getViewport().getView().getHeight() / n));
        this.contentPanel.setLayoutSize(dimension);
    }

    @Override
    public void setBorder(final boolean b) {
        if (b) {
            super.setBorder(new LineBorder(Color.GRAY));
        }
        else {
            super.setBorder(null);
        }
    }

    @Override
    public void setTabStop(final boolean b) {
    }

    @Override
    public void setTitle(final String s) {
    }

    /**
     * The tooltip gets the HTML form of the text, while the accessible description keeps the raw
     * string.
     */
    @Override
    public void setHelpText(final String s) {
        super.setToolTipText(SwingTextUtil.toMnemonicHtml(s));
        this.getAccessibleContext().setAccessibleDescription(s);
    }

    @Override
    public void setUnderlined(final boolean b) {
    }

    /**
     * The pane never takes focus itself, so keyboard focus goes to the fields inside the content
     * panel.
     */
    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public void setJustification(final int n) {
        this.contentPanel.setTextJustification(n);
    }

    @Override
    public int getJustification() {
        return this.contentPanel.getTextJustification();
    }

    @Override
    public void setHotkey(final int n, final boolean b, final boolean b2, final boolean b3) {
        this.hotkeyStroke = SwingTextUtil.createKeyStroke(n, b, b2, b3);
        if (this.getParent() != null) {
            MnemonicRegistry.getInstance().register(this, this.hotkeyStroke);
        }
    }

    @Override
    public void removeNotify() {
        // Unregistering before detaching keeps the registry from holding a hotkey for a window
        // that is not shown.
        MnemonicRegistry.getInstance().unregister(this);
        super.removeNotify();
    }

    @Override
    public void addNotify() {
        // This registers the stroke stored by setHotkey, which was deferred if that call came
        // before the pane had a parent.
        if (this.hotkeyStroke != null) {
            MnemonicRegistry.getInstance().register(this, this.hotkeyStroke);
        }
        super.addNotify();
    }

    KeyStroke getHotkey() {
        return this.hotkeyStroke;
    }

    @Override
    protected void processMouseEvent(final MouseEvent mouseEvent) {
        // When the click replacer reports the event as handled, the superclass never sees it, so
        // Swing's own mouse listeners on the pane are skipped.
        if (this.clickReplacer.handleMouse(mouseEvent)) {
            return;
        }
        super.processMouseEvent(mouseEvent);
    }

    @Override
    public void setHorizontalScrollbar(final boolean b) {
        if (b) {
            super.setHorizontalScrollBarPolicy(32);
        }
        else {
            super.setHorizontalScrollBarPolicy(31);
        }
    }

    @Override
    public void setVerticalScrollbar(final boolean b) {
        if (b) {
            super.setVerticalScrollBarPolicy(22);
        }
        else {
            super.setVerticalScrollBarPolicy(21);
        }
    }

    @Override
    public void setTransparentBackground(final boolean b) {
        super.setOpaque(!b);
        this.contentPanel.setOpaque(!b);
    }

    @Override
    public void removeFocusListener(final IFocusListener focusListener) {
    }

    @Override
    public void setPopupMenu(final IMenu menu) {
        this.popupMenuHandler.setMenu(menu);
    }

    @Override
    public void addMouseListener(final IMouseListener mouseListener) {
        this.mouseHandler.addMouseListener(mouseListener);
    }

    @Override
    public void removeMouseListener(final IMouseListener mouseListener) {
        this.mouseHandler.removeMouseListener(mouseListener);
    }

    @Override
    public void setBackgroundImage(final Image image, final boolean b) {
        this.contentPanel.setBackgroundImage(image, b);
    }

    @Override
    public void addFocusListener(final IFocusListener focusListener) {
        this.contentPanel.addFocusListener(focusListener);
    }

    @Override
    public void setSpacingX(long n) {
    }
    @Override
    public void setSpacingY(long n) {
    }
    @Override
    public void setLayoutAlignY(int n) {
    }
    @Override
    public void setLayoutAlignX(int n) {
    }
    @Override
    public void setBgImagePositionY(int n) {
    }
    @Override
    public void setBgImagePositionX(int n) {
    }
    @Override
    public void setBgImageBackgroundRepeat(int n) {
    }
    @Override
    public void setSort(int n) {
    }
    @Override
    public void setReversed(boolean b) {
    }
    @Override
    public void setLayoutType(int n) {
    }


    @Override
    public void setBackgroundImage(final String s, final boolean b) {
        this.contentPanel.setBackgroundImage(s, b);
    }

    @Override
    public void addIComponent(final IComponent iComponent) {
        this.contentPanel.addIComponent(iComponent);
    }

    @Override
    public void addIComponent(final IComponent iComponent, final Object o) {
        this.contentPanel.addIComponent(iComponent, o);
    }

    @Override
    public int getIComponentCount() {
        return this.contentPanel.getIComponentCount();
    }

    @Override
    public IComponent getIComponent(final int n) {
        return this.contentPanel.getIComponent(n);
    }

    @Override
    public void setCustomTabOrder(final CustomTabOrderMap customTabOrderMap) {
        this.contentPanel.setCustomTabOrder(customTabOrderMap);
    }

    @Override
    public void setBackground(final GuiColor background) {
        this.background = background;
        this.updateBackground();
    }

    private void updateBackground() {
        // Precedence: an explicit colour wins, then the notebook default when a tab is set, then
        // the standard panel background. Only the content panel is coloured, not the scroll pane.
        Color color;
        if (this.background == null && this.notebookTab != null) {
            color = UIManager.getColor("com.fenbefen.client.gui.NotebookSubwindowDefaultBackground");
        }
        else if (this.background == null) {
            color = UIManager.getColor("Panel.background");
        }
        else {
            color = SwingTextUtil.toAwtColor(this.background);
        }
        if (this.contentPanel != null) {
            this.contentPanel.setBackground(color);
        }
    }

    @Override
    public void setPreferredBounds(final GuiRect preferredBounds) {
        this.preferredBounds = preferredBounds;
    }

    @Override
    public Iterator<ITabbable> tabbableIterator(final boolean b) {
        return this.contentPanel.tabbableIterator(b);
    }

    /**
     * Passes the pane's current width and 1 as the placement arguments, so the position follows
     * the window's width at the moment of the call.
     */
    @Override
    public void showPopupMenu() {
        this.popupMenuHandler.showPopup(this.getWidth(), 1, true);
    }

    @Override
    public IPanelField getFocusedPanelField() {
        return this.contentPanel.getFocusedPanelField();
    }

    @Override
    public IPanelField getPreviousFocusedPanelField() {
        return this.contentPanel.getPreviousFocusedPanelField();
    }

    @Override
    public void dispose() {
        this.contentPanel.dispose();
    }

    @Override
    public GuiRect getPreferredBounds() {
        return this.preferredBounds;
    }

    @Override
    public void setPreferredFont(final IFont font) {
    }

    @Override
    public IFont getPreferredFont() {
        return null;
    }

    @Override
    public void setScale(final double scale, final double scale2) {
        this.contentPanel.setScale(scale, scale2);
    }

    @Override
    public GuiRect getCurrentBounds() {
        // Copies the pane's own bounds into a GuiRect, so the result reflects the actual on-screen
        // size rather than preferredBounds.
        return new GuiRect(this.getBounds().x, this.getBounds().y, this.getBounds().width, this.getBounds().height);
    }

    @Override
    public String getContentAsString(final GuiRect guiRect) {
        return this.contentPanel.getContentAsString(guiRect);
    }

    @Override
    public void setContentSize(final GuiSize contentSize) {
        this.contentPanel.setContentSize(contentSize);
    }

    @Override
    public boolean containsComponent(final Component component) {
        // True for the pane itself, or for anything the content panel reports as its own.
        return component == this || this.contentPanel.containsComponent(component);
    }

    @Override
    public boolean hasTabStop() {
        return this.contentPanel.hasTabStop();
    }

    @Override
    public void paintLayers(final Graphics graphics) {
        this.contentPanel.paintLayers(graphics);
    }

    public INotebookTab getNotebookTab() {
        return this.notebookTab;
    }

    @Override
    public void setNotebookTab(final INotebookTab notebookTab) {
        this.notebookTab = notebookTab;
        this.updateBackground();
    }

    @Override
    public void setHierarchyKeyStrokeHandler(final IHierarchyKeyStrokeHandler hierarchyKeyStrokeHandler) {
        this.keyHandler.setHandler(hierarchyKeyStrokeHandler);
    }

    /**
     * A key press goes to the dispatcher's pre-event path and a release to its post-event path.
     */
    @Override
    public void handleKeyPress(final KeyEvent keyEvent) {
        this.keyHandler.handlePreKeyEvent(keyEvent);
    }

    @Override
    public void handleKeyRelease(final KeyEvent keyEvent) {
        this.keyHandler.handlePostKeyEvent(keyEvent);
    }

    @Override
    public void setForeground(final GuiColor foreground) {
        this.contentPanel.setForeground(foreground);
    }

    // Notifies action listeners, last registered first.
    void fireActionEvent(final boolean b) {
        final Object[] listenerList = this.listenerList.getListenerList();
        SubWindowActionEvent actionEvent = null;
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == IActionListener.class) {
                if (actionEvent == null) {
                    actionEvent = new SubWindowActionEvent(this, b);
                }
                ((IActionListener)listenerList[i + 1]).actionInvoked(actionEvent);
            }
        }
    }

    @Override
    public void addActionListener(final IActionListener actionListener) {
        this.listenerList.add(IActionListener.class, actionListener);
    }

    @Override
    public void removeActionListener(final IActionListener actionListener) {
        this.listenerList.remove(IActionListener.class, actionListener);
    }

    @Override
    public String toString() {
        // The output looks like SwingSubWindow[java.awt.Rectangle[x=0,y=0,width=10,height=10]].
        final StringBuffer sb = new StringBuffer();
        sb.append("SwingSubWindow");
        sb.append("[");
        sb.append(this.getBounds());
        sb.append("]");
        return sb.toString();
    }

    @Override
    public double getScaleX() {
        return this.contentPanel.getScaleX();
    }

    @Override
    public double getScaleY() {
        return this.contentPanel.getScaleY();
    }

    @Override
    public int getIndexOf(final IComponent iComponent) {
        return this.contentPanel.getIndexOf(iComponent);
    }

    @Override
    public void setAdjustmentLimits(final int lowLimit, final int highLimit) {
        this.contentPanel.setAdjustmentLimits(lowLimit, highLimit);
    }

    @Override
    public void setUniqueId(final String name) {
        // The same identifier is used both as the accessible name and as the component name.
        this.getAccessibleContext().setAccessibleName(name);
        super.setName(name);
    }

    @Override
    public void offFocusTraversalPolicy() {
        this.contentPanel.offFocusTraversalPolicy();
    }

    @Override
    public void onFocusTraversalPolicy() {
        this.contentPanel.onFocusTraversalPolicy();
    }

    @Override
    public void setLeftClickReplOisEnabled(final boolean leftSingle) {
        this.clickReplacer.setLeftSingle(leftSingle);
    }

    @Override
    public void setLeftDblClickReplOisEnabled(final boolean leftDouble) {
        this.clickReplacer.setLeftDouble(leftDouble);
    }

    @Override
    public void setRightClickReplOisEnabled(final boolean rightSingle) {
        this.clickReplacer.setRightSingle(rightSingle);
    }

    @Override
    public void setRightDblClickReplOisEnabled(final boolean rightDouble) {
        this.clickReplacer.setRightDouble(rightDouble);
    }
    @Override
    public void setHorizontalAlign(int n) {}
    @Override
    public void setVerticalAlign(int n) {}
    @Override
    public void setSplitLayout(int n) {}
    @Override
    public void addCollapsiblePaneListener(ICollapsiblePaneListener listener) {}
    /**
     * Always returns null, so callers must handle that case.
     */
    @Override
    public int[] getFocusedListBoxAndColumnNumber() { return null; }
}
