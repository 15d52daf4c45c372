/*
 * Wraps a SwingMainPanelContent in a scroll pane and exposes it as an ISubWindow. Component,
 * layout, focus, background-image and point calls are forwarded to the content panel. Hotkeys,
 * border, scroll bars, popup menu and action listeners are handled by the pane itself. A custom
 * viewport recomputes the content panel's layout size whenever its view size changes, scaling it
 * by the ratio between preferredBounds and the pane's current size. The hotkey is registered with
 * ShortcutRegistry while the pane has a parent and removed when the pane leaves the hierarchy. The
 * content panel's background comes from an explicit color, a notebook default or the panel
 * default.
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
import com.fenbefen.client.gui.comp.event.IActionListener;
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
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

/**
 * A scroll pane whose only viewport view is a SwingMainPanelContent. Most ISubWindow calls are
 * passed on to that content panel, and neither scroll bar is shown at first.
 */
class SwingSubWindow extends NoPageScrollPane implements ISubWindow, TabOrderProvider, Painter, HierarchyKeyStrokeListener, ComponentFilter, PointAccessor {
	
	/**
	 * Must be set before the viewport's view size changes, because updateContentSize reads its
	 * width and height.
	 */
	private GuiRect preferredBounds;
	
	private final SwingMainPanelContent contentPanel = new SwingMainPanelContent(false);
	
	private final PopupMenuController popupHandler = new PopupMenuController(this);
	
	private final HierarchyKeyStrokeDispatcher keyHandler = new HierarchyKeyStrokeDispatcher();
	
	/**
	 * Kept after clearHotKeys, so a later addNotify registers it again.
	 */
	private KeyStroke hotKey = null;
	
	/**
	 * When set and no explicit color is given, the notebook default background is used.
	 */
	private INotebookTab notebookTab = null;
	
	private GuiColor background = null;
	
	SwingSubWindow(){
		super();
		// Both bars start hidden; setHorizontalScrollbar and setVerticalScrollbar switch between
		// always and never.
		super.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		super.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		super.setViewport(new JViewport(){
			public void setViewSize(Dimension dim){
				super.setViewSize(dim);
				// The size is applied first so that updateContentSize reads the new view
				// dimensions.
				updateContentSize();
			}
		});
		super.setViewportView(contentPanel);
		// Right clicks on the content therefore reach the popup controller.
		contentPanel.addMouseListener(popupHandler);
	}
	
	private void updateContentSize(){
		final int prefHeight = preferredBounds.height;
		final int prefWidth = preferredBounds.width;
		final int availableHeight = getHeight();
		final int availableWidth = getWidth();
		// Each view dimension is divided by the ratio of current to preferred size. Example:
		// preferred 200x100, pane 400x200 and view 400x200 give factors 2 and 2, so the layout
		// size becomes 200x100.
		final double heightFactor = ((double)availableHeight)/prefHeight;
		final int vpWidth = (int) (getViewport().getView().getWidth() / (((double)availableWidth)/prefWidth));
		final Dimension newSize = new Dimension(vpWidth, (int) (getViewport().getView().getHeight()/heightFactor));
		contentPanel.setLayoutSize(newSize);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setBorder(boolean)
	 */
	public void setBorder(boolean borderVisible) {
		if (borderVisible) {
			// A gray line border, or none at all.
			super.setBorder(new LineBorder(Color.GRAY));
		} else {
			super.setBorder(null);
		}
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setHelpText(java.lang.String)
	 */
	public void setHelpText(String text) {
		// HTML form for the tooltip, plain text for the accessible description.
		super.setToolTipText(ComponentUtils.toHtml(text));
		getAccessibleContext().setAccessibleDescription(text);
	}

	/**
	 * The pane never takes focus; focus listeners are attached to the content panel instead.
	 */
	public boolean isFocusable() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setJustification(int)
	 */
	public void setJustification(int align) {
		contentPanel.setAlignment(align);
	}
	
	public int getJustification() {
		return contentPanel.getAlignment();
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setTabStop(boolean)
	 */
	public void setTabStop(boolean tabStop) {
		// not applicable
	}

	public void setTitle(String text) {
		// not applicable
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setHotkey(int, boolean, boolean, boolean)
	 */
	public void setHotkey(int keycode, boolean shift, boolean control,
			boolean alt) {
		hotKey = ComponentUtils.keyStroke(keycode, shift, control, alt);
		// Without a parent the stroke is only stored; addNotify registers it when the pane is
		// added.
		if (getParent() != null) {
			ShortcutRegistry.getInstance().registerStroke(this, hotKey);
		}
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#clearHotKeys()
	 */
	public void clearHotKeys() {
		ShortcutRegistry.getInstance().removeComponent(this);
	}
	
	public void removeNotify() {
		// Unregistering here and registering in addNotify keeps the registry limited to panes that
		// sit in a hierarchy.
		ShortcutRegistry.getInstance().removeComponent(this);
		super.removeNotify();
	}
	
	public void addNotify() {
		if (hotKey != null) {
			ShortcutRegistry.getInstance().registerStroke(this, hotKey);
		}
		super.addNotify();
	}
	
	KeyStroke getHotKey() {
		return hotKey;
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setHorizontalScrollbar(boolean)
	 */
	public void setHorizontalScrollbar(boolean always) {
		if (always) {
			super.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		} else {
			super.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setVerticalScrollbar(boolean)
	 */
	public void setVerticalScrollbar(boolean always) {
		if (always) {
			super.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		} else {
			super.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setTransparentBackground(boolean)
	 */
	public void setTransparentBackground(boolean transparent) {
		super.setOpaque(!transparent);
		// The content panel's opacity follows the pane's, so the sub-window turns transparent or
		// opaque as a whole.
		contentPanel.setOpaque(!transparent);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#removeFocusListener(com.fenbefen.client.gui.comp.event.IFocusListener)
	 */
	public void removeFocusListener(IFocusListener listener) {
		// not applicable
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setPopupMenu(com.fenbefen.client.gui.comp.IMenu)
	 */
	public void setPopupMenu(IMenu menu) {
		popupHandler.setMenu(menu);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#addMouseListener(com.fenbefen.client.gui.comp.event.IMouseListener)
	 */
	public void addMouseListener(IMouseListener listener) {
		// not applicable
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#removeMouseListener(com.fenbefen.client.gui.comp.event.IMouseListener)
	 */
	public void removeMouseListener(IMouseListener listener) {
		// not applicable
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setBackgroundImage(java.awt.Image, boolean)
	 */
	public void setBackgroundImage(Image image, boolean stretched) {
		contentPanel.setBackgroundImage(image, stretched);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#addFocusListener(com.fenbefen.client.gui.comp.event.IFocusListener)
	 */
	public void addFocusListener(IFocusListener focusListener) {
		contentPanel.addFocusListener(focusListener);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setBackgroundImage(java.lang.String, boolean)
	 */
	public void setBackgroundImage(String imageFile, boolean stretched) {
		contentPanel.setBackgroundImage(imageFile, stretched);
	}


	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#addIComponent(com.fenbefen.client.gui.comp.IComponent)
	 */
	public void addIComponent(IComponent component) {
		contentPanel.addIComponent(component);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#addIComponent(com.fenbefen.client.gui.comp.IComponent, java.lang.Object)
	 */
	public void addIComponent(IComponent component, Object constraints) {
		contentPanel.addIComponent(component, constraints);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#getIComponentCount()
	 */
	public int getIComponentCount() {
		return contentPanel.getIComponentCount();
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#getIComponent(int)
	 */
	public IComponent getIComponent(int index) {
		return contentPanel.getIComponent(index);
	}

	public void setCustomTabOrder(CustomTabOrderMap order) {
		contentPanel.setCustomTabOrder(order);
	}
	
	public void setBackground(GuiColor color) {
		// The explicit color is kept so that setNotebookTab can recompute the background later.
		background = color;
		updateBackground();
	}
	
	private void updateBackground() {
		final Color awtColor;
		// Order of choice: an explicit color, else the notebook default when a tab is set, else
		// Panel.background.
		if (background == null && notebookTab != null) {
			awtColor = UIManager.getColor("com.fenbefen.client.gui.NotebookSubwindowDefaultBackground");
		} else {
			awtColor = background == null ? UIManager.getColor("Panel.background") : ComponentUtils.toAwtColor(background);
		}
		if(contentPanel != null){
			contentPanel.setBackground(awtColor);
		}
	}
	
	public void setPreferredBounds(GuiRect bounds) {
		// Only stored; it is used at the next view-size change by updateContentSize.
		this.preferredBounds = bounds;    
	}
	
	/**
	 * The tab sequence is the content panel's, in the given direction.
	 */
	public Iterator tabOrder(boolean forward){
		return contentPanel.tabOrder(forward);
	}
	
	public void showPopupMenu() {
		popupHandler.showMenu(getWidth(), 1, true);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#getFocusedPanelField()
	 */
	public IPanelField getFocusedPanelField() {
		return contentPanel.getFocusedPanelField();
	}
	
	public IPanelField getPreviousFocusedPanelField() {
		return contentPanel.getPreviousFocusedPanelField();
	}

	public void dispose(){
		contentPanel.dispose();
	}
	
	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#getPreferredBounds()
	 */
	public GuiRect getPreferredBounds() {
		return preferredBounds;
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#setPreferredFont(com.fenbefen.client.gui.comp.IFont)
	 */
	public void setPreferredFont(IFont font) {
		// not supported
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ISubWindow#getPreferredFont()
	 */
	public IFont getPreferredFont() {
		return null; // not supported
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.swing.PointAccessor#setPoint(double, double)
	 */
	public void setPoint(double x, double y) {
		contentPanel.setPoint(x, y);
	}

	/**
	 * Reports the current AWT bounds, not the preferred bounds.
	 */
	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	public void setUnderlined(boolean underlined) {
		// not applicable
	}

	public String getContentAsString(GuiRect partialFieldSpec) {
		return contentPanel.getContentAsString(partialFieldSpec);
	}

	public void setContentSize(GuiSize size) {
		contentPanel.setContentSize(size);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.swing.ComponentFilter#accepts(java.awt.Component)
	 */
	public boolean accepts(Component awtComponent) {
		// the scroll pane itself or any component inside the content panel
		return awtComponent == this || contentPanel.accepts(awtComponent);
	}

	public boolean hasTabStop() {
		return contentPanel.hasTabStop();
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.swing.Painter#paintLayers(java.awt.Graphics)
	 */
	public void paintLayers(Graphics g) {
		contentPanel.paintLayers(g);
	}

	public INotebookTab getNotebookTab() {
		return notebookTab;
	}

	public void setNotebookTab(INotebookTab tab) {
		// Attaching or detaching a tab can change the default background, so it is recomputed.
		this.notebookTab = tab;
		updateBackground();
	}

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
		keyHandler.setHandler(handler);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.swing.HierarchyKeyStrokeListener#handleKeyPressed(java.awt.event.KeyEvent)
	 */
	public void handleKeyPressed(KeyEvent event) {
		keyHandler.dispatchPreKeyEvent(event);
	}
	
	public void handleKeyReleased(KeyEvent event) {
		keyHandler.dispatchPostKeyEvent(event);
	}

	public void setForeground(GuiColor color) {
		contentPanel.setForeground(color);
	}
	
	void fireActionEvent(boolean focused) {
		Object[] listeners = listenerList.getListenerList();
		SubWindowActionEvent event = null;
		// EventListenerList stores class and listener in pairs, so the loop walks back two at a
		// time and the last-added listener is called first. A single event is created at the first
		// match and shared by all listeners.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==IActionListener.class) {
				if(event == null) {
					event = new SubWindowActionEvent(this, focused);
				}
				((IActionListener)listeners[i+1]).actionInvoked(event);
			}
		}
	}

	public void addActionListener(IActionListener listener) {
		// Stored in JComponent's listenerList, which fireActionEvent reads.
		listenerList.add(IActionListener.class, listener);
	}
	
	public void removeActionListener(IActionListener listener) {
		listenerList.remove(IActionListener.class, listener);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffy = new StringBuffer();
		buffy.append("SwingSubWindow[");
		buffy.append(getBounds());
		buffy.append("]");
		return buffy.toString();
	}	
	
	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.swing.PointAccessor#getXCoord()
	 */
	public double getXCoord() {
		return contentPanel.getXCoord();
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.swing.PointAccessor#getYCoord()
	 */
	public double getYCoord() {
		return contentPanel.getYCoord();
	}
	
	public int getIndexOf(IComponent c) {
		return contentPanel.getIndexOf(c);
	}
	
	public void setAdjustmentLimits(int lower, int upper) {
		contentPanel.setAdjustmentLimits(lower, upper);
	}

	public void setUniqueId(String uniqueId) {
		// The same id becomes both the accessible name and the component name.
		getAccessibleContext().setAccessibleName(uniqueId);
		super.setName(uniqueId);
	}

	/**
	 * Switching focus traversal on and off is handled entirely by the content panel.
	 */
	public void offFocusTraversalPolicy() {
		contentPanel.offFocusTraversalPolicy();
	}

	public void onFocusTraversalPolicy() {
		contentPanel.onFocusTraversalPolicy();
	}

	public int[] getFocusedListBoxAndColumnNumber() {
		return null; // not supported
	}
}
