/*
 * An internal frame that serves as the application's main window, with a scroll pane as its
 * content pane whose viewport shows the panel content. setContentSize passes the size to the panel
 * content, if one is set, and to a WindowSizer that then fits the frame's bounds. setIMenuBar
 * installs a menu bar only if it has menus, and otherwise sets an extra height on that sizer.
 * Several interface methods do nothing or return fixed values.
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

/**
 * Acts as GUI toplevel window containing all other GUI components.
 * This type of application window may comprise a menu bar.
 */
public class MainWindowFrame
		extends JInternalFrame	// Beware: JInternalFrame
		implements IMainWindow {

	private static final int INSET = 4;

	/**
	 * The anonymous subclass gives the sizer a chrome width of INSET, which is 4 pixels.
	 */
	private final WindowSizer layoutHelper = new WindowSizer(this) {int getChromeWidth() {return INSET;}};

	/**
	 * Creates a new main window frame.
	 */
	public MainWindowFrame() {
		// The JInternalFrame arguments are the title, resizable and closable: an empty title, not
		// resizable, closable.
		super("", false, true);	// Beware: JInternalFrame
		// With DO_NOTHING_ON_CLOSE, the close button neither hides nor disposes the frame on its
		// own.
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The scroll pane is created here, so the scrollbar query and setIPanelContent can use it
		// without a null check.
		scrollPane = new NoPageScrollPane();
		setContentPane(scrollPane);
	}

	public void addIndicator(IIndicator i) {
	}

	public void addLockingStateListener(ILockingStateListener l) {
	}

	public void addWindowListener(IWindowListener l) {
	}

	public IPanelField getFocusedPanelField() {
		return null;
	}

	public int getHorizontalScrollbarSize() {
		// Returns the height of the horizontal scrollbar only while it exists and is visible, and
		// 0 otherwise.
		if ((scrollPane.getHorizontalScrollBar() != null)
				&& scrollPane.getHorizontalScrollBar().isVisible()) {
			return scrollPane.getHorizontalScrollBar().getHeight();
		} else {
			return 0;
		}
	}

	public IMenuBar getIMenuBar() {
		// Returns null when no menu bar is set. It throws ClassCastException if the installed menu
		// bar does not implement IMenuBar.
		return (IMenuBar) this.getJMenuBar();
	}

	public IPanelField getPreviousFocusedPanelField() {
		return null;
	}

	public double getScalingFactorX() {
		return 1;
	}

	public double getScalingFactorY() {
		return 1;
	}
	
	private JScrollPane scrollPane;

	public int getVerticalScrollbarSize() {
		return 1;
	}

	public boolean isLocked() {
		return false;
	}

	public void removeIndicator(IIndicator i) {
	}

	public void removeLockingStateListener(ILockingStateListener l) {
	}

	public void setCenterPosition(int xPosition, int yPosition) {
	}

	public void setContentSize(GuiSize contentSize) {
		// The panel content is null until setIPanelContent has run, so only the sizer is updated
		// before then.
		if (this.panelContent != null) {
			this.panelContent.setContentSize(contentSize);
		}
		// The base size must be stored before fitToBounds, which fits the frame to it.
		this.layoutHelper.setBaseSize(ComponentUtils.toAwtDimension(contentSize));
		this.layoutHelper.fitToBounds();
	}

	public void setFocusCandidate(IPanelField field, GuiPoint guiPoint) {
	}

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler keyHandler) {
	}

	public void setIMenuBar(IMenuBar iMenuBar) {
		JMenuBar menuBar = null;
		// A non-Swing menu bar, or one with no menus, leaves menuBar null, so the frame shows no
		// menu bar. The border of an accepted bar is removed.
		if ((iMenuBar instanceof JMenuBar)) {
			JMenuBar mb = (JMenuBar) iMenuBar;
			if (mb.getMenuCount() > 0) {
				menuBar = mb;
				menuBar.setBorder(null);
			}
		}
		this.setJMenuBar(menuBar);

		// Reserve extra height when no menu bar is shown.
		if (menuBar == null) {
			this.layoutHelper.setExtraHeight(19);
		} else {
			this.layoutHelper.setExtraHeight(0);
		}

		// Revalidates so the layout reflects the added or removed menu bar.
		this.validate();
	}

	private SwingMainPanelContent panelContent;

	public void setIPanelContent(IPanelContent iPanelContent) {
		// Passing the current content again returns early, so it is not re-attached to the
		// viewport. Any content that is not a SwingMainPanelContent throws ClassCastException
		// below.
		if (iPanelContent == this.panelContent) {
			return;
		}

		((SwingMainPanelContent) iPanelContent).updateViewport(scrollPane.getViewport());
		// The content must be a SwingMainPanelContent. It receives the viewport before becoming
		// its view.
		this.panelContent = (SwingMainPanelContent) iPanelContent;
		// The content takes the sizer's current base size as its layout size before it becomes the
		// viewport's view.
		this.panelContent.setLayoutSize(this.layoutHelper.getBaseSize());
		scrollPane.setViewportView((SwingMainPanelContent) iPanelContent);
	}

	public void setLocked(boolean isLocked) {
	}

	public void setMaximized(boolean maximized) {
	}

	public void setPanelResizing(boolean resizingStart) {
	}

	public void setScaling(double scaleX, double scaleY) {
	}

	public GuiRect getCurrentBounds() {
		return null;
	}

	public IFont getPreferredFont() {
		return null;
	}

	public void setBackground(GuiColor c) {
		super.setBackground(ComponentUtils.toAwtColor(c));
	}

	public void setForeground(GuiColor c) {
		super.setForeground(ComponentUtils.toAwtColor(c));
	}

	public void setPreferredFont(IFont f) {
	}
	
	public void focus() {
		this.requestFocus();
	}
}
