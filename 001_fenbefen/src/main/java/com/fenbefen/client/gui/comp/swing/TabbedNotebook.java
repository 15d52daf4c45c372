/*
 * Shows each sub window as one page of a tabbed pane, with its NotebookTab as the tab icon and
 * CustomTabbedPaneUI installed as the UI. The selecting flag tells code selections from user
 * selections: setSelectedIndex fires the new page's action only while the flag is clear, and add
 * and setActivePage set it around their calls. Tab height, erase widths, rounding, strip colour
 * and the holding panel's scale are kept here for package code to read.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.INotebook;
import com.fenbefen.client.gui.comp.ISubWindow;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

/**
 * Notebook: one page (a sub window) per tab. The tabs are NotebookTab icons, scaled like the panel
 * that holds the notebook, and painted by CustomTabbedPaneUI.
 */
class TabbedNotebook extends JTabbedPane implements INotebook {

	private final PopupMenuController popupListener = new PopupMenuController(this);
	private GuiRect preferredBounds;
	private IFont preferredFont;
	private int tabHeight = 0;
	private int leftTabErase = 0;
	private int rightTabErase = 0;
	private boolean roundedTabs = false;
	private boolean handCursorOnTabs = false;
	private Color tabSpaceColor = null;
	/** Set while code selects a page without sending it. */
	private boolean selecting = false;

	TabbedNotebook() {
		super.setUI(new CustomTabbedPaneUI());
		super.addMouseListener(popupListener);
		super.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				// The hand cursor shows only while the option is on and the pointer is over a tab,
				// because indexAtLocation returns -1 anywhere else.
				if (handCursorOnTabs && indexAtLocation(e.getX(), e.getY()) >= 0) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					// A null cursor makes the pane use its parent's cursor.
					setCursor(null);
				}
			}
		});
	}

	public void add(ISubWindow window) {
		// Every added window must be a SwingSubWindow. A null tab is added with no icon and gets
		// no pane set.
		NotebookTab tab = (NotebookTab) ((SwingSubWindow) window).getNotebookTab();
		if (tab != null) {
			tab.setTabbedPane(this);
		}
		// Any selection change that addTab makes runs with selecting set, so setSelectedIndex
		// fires no action for it.
		selecting = true;
		try {
			addTab(null, tab, (Component) window);
		} finally {
			selecting = false;
		}
	}

	/**
	 * A page that the user selects (tab click or key) fires its sub window's action, which sends
	 * the tab switch to the host; so does setActivePage with send.
	 */
	public void setSelectedIndex(int index) {
		// This is computed before the super call, because after it index would equal the selected
		// index. Example: with page 1 selected, index 2 sends, but index 1 or -1 does not.
		boolean sends = !selecting && index >= 0 && index != getSelectedIndex();
		super.setSelectedIndex(index);
		if (sends) {
			((SwingSubWindow) getComponentAt(index)).fireActionEvent(false);
		}
	}

	/**
	 * Only the selected page shows, also when the session has set another page visible.
	 */
	public void doLayout() {
		super.doLayout();
		// Example: with three pages and page 1 selected, pages 0 and 2 are hidden after each
		// layout.
		for (int i = 0; i < getTabCount(); i++) {
			if (i != getSelectedIndex()) {
				getComponentAt(i).setVisible(false);
			}
		}
	}

	public void setTabHeight(int height) {
		this.tabHeight = height;
		revalidate();
	}

	int getTabHeight() {
		return tabHeight;
	}

	public ISubWindow getActivePage() {
		return (ISubWindow) getSelectedComponent();
	}

	public void setActivePage(ISubWindow window, boolean send) {
		// With send true the flag stays clear, so setSelectedComponent, through setSelectedIndex,
		// fires the page's action if the page changes. The finally block clears the flag even if
		// the call throws.
		selecting = !send;
		try {
			setSelectedComponent((Component) window);
		} finally {
			selecting = false;
		}
	}

	/**
	 * The one-argument form never sends.
	 */
	public void setActivePage(ISubWindow window) {
		setActivePage(window, false);
	}

	public void setLeftTabErase(int pixels) {
		this.leftTabErase = pixels;
		repaint();
	}

	int getLeftTabErase() {
		return leftTabErase;
	}

	public void setRightTabErase(int pixels) {
		this.rightTabErase = pixels;
		repaint();
	}

	int getRightTabErase() {
		return rightTabErase;
	}

	public void setRoundedTabs(boolean rounded) {
		this.roundedTabs = rounded;
		repaint();
	}

	boolean isRoundedTabs() {
		return roundedTabs;
	}

	public void setWrapTabs(boolean wrap) {
		// Wrapping puts the tabs in several rows. Otherwise they sit in one scrolling row.
		setTabLayoutPolicy(wrap ? WRAP_TAB_LAYOUT : SCROLL_TAB_LAYOUT);
	}

	public void setHandCursorOnTabs(boolean use) {
		this.handCursorOnTabs = use;
	}

	/**
	 * @return the colour that fills the tab strip, or null for none.
	 */
	Color getTabSpaceColor() {
		return tabSpaceColor;
	}

	/**
	 * @return the horizontal scale of the panel that holds this notebook.
	 */
	double getXCoord() {
		SwingMainPanelContent content = getContent();
		// Outside any SwingMainPanelContent the scale is 1.
		return content == null ? 1 : content.getXCoord();
	}

	/**
	 * @return the vertical scale of the panel that holds this notebook.
	 */
	double getYCoord() {
		SwingMainPanelContent content = getContent();
		return content == null ? 1 : content.getYCoord();
	}

	private SwingMainPanelContent getContent() {
		return (SwingMainPanelContent) SwingUtilities.getAncestorOfClass(SwingMainPanelContent.class, this);
	}

	public void setBackground(GuiColor color) {
		// Only the tab strip colour is stored, and the pane's own background is left as it is. A
		// null colour clears it.
		this.tabSpaceColor = color == null ? null : ComponentUtils.toAwtColor(color);
		repaint();
	}

	public void setForeground(GuiColor color) {
		super.setForeground(color == null ? null : ComponentUtils.toAwtColor(color));
	}

	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	public void setPreferredFont(IFont font) {
		this.preferredFont = font;
		revalidate();
	}

	public IFont getPreferredFont() {
		return preferredFont;
	}

	public void setPopupMenu(IMenu menu) {
		popupListener.setMenu(menu);
	}

	public void showPopupMenu() {
		popupListener.showMenuBelow();
	}

	/**
	 * This handler and the focus, mouse, title and underline calls below are ignored.
	 */
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
	}

	public void addFocusListener(IFocusListener listener) {
	}

	public void removeFocusListener(IFocusListener listener) {
	}

	public void addMouseListener(IMouseListener listener) {
	}

	public void removeMouseListener(IMouseListener listener) {
	}

	public void setHelpText(String text) {
		// The help text becomes the tooltip after ComponentUtils.toHtml.
		super.setToolTipText(ComponentUtils.toHtml(text));
	}

	public void setUniqueId(String uniqueID) {
		getAccessibleContext().setAccessibleName(uniqueID);
	}

	public void setTabStop(boolean stop) {
		super.setFocusable(stop);
	}

	public void setTitle(String title) {
	}

	public void setTransparentBackground(boolean transparent) {
		super.setOpaque(!transparent);
	}

	public void setUnderlined(boolean underlined) {
	}

	public String getContentAsString(GuiRect contentCapture) {
		// No content capture is offered, so the result is always null.
		return null;
	}

	public void setPreferredBounds(GuiRect bounds) {
		this.preferredBounds = bounds;
		revalidate();
	}

	public GuiRect getPreferredBounds() {
		return preferredBounds;
	}
}
