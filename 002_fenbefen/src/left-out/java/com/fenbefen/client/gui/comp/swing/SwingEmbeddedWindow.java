/*
 * Hosts one content panel inside a scroll pane within a Swing internal frame that has no title
 * bar, and adapts it to the toolkit-neutral embedded-window interface. Size changes go through the
 * layout helper: the content size becomes its preferred size, and whether a menu bar is present
 * sets its extra height. Each resize or content change recomputes the ratios and passes them to
 * the content panel while panel resizing is on. Locking state is held by a glass-pane helper, and
 * the window starts locked. Focus candidates are honoured only between addNotify and removeNotify,
 * and key events go to a dispatcher.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IEmbeddedWindow;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IIndicator;
import com.fenbefen.client.gui.comp.IMenuBar;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

@SuppressWarnings("serial")
class SwingEmbeddedWindow extends JInternalFrame
	implements IEmbeddedWindow, HierarchyKeyStrokeListener
{
	//==========================================
	// fields
	//==========================================
	private static final int NO_MENU_BAR_INSET = 19; // for adjustment of no-menu-bar
	private static final int DEFAULT_INSET = 4; // for adjustment of bottom, right
	private final JScrollPane scrollPane = new NoKeyScrollPane();
	/**
	 * Layout helper whose extra width is always the right inset of 4; its extra height is set in
	 * setIMenuBar, 19 with no menu bar and 0 with one.
	 */
	private final AbstractFrameLayout scaler = new AbstractFrameLayout(this) {
		@Override
		int getExtraWidth() {
			// Right Inset(for content)
			return DEFAULT_INSET;
		}
	};
	private final LockingGlassPane lockManager = new LockingGlassPane(this);
	private final KeyStrokeDispatcher keyDispatcher = new KeyStrokeDispatcher();

	//==========================================
	// initialize
	//==========================================
	private FocusCandidateHandler focusManager = null;
	private ContentPanel content = null;
	private IFont preferredFont;
	private boolean panelResizing = false;

	/**
	 * The frame's own border is always removed; hasBorder only decides whether the scroll pane
	 * keeps its border.
	 */
	SwingEmbeddedWindow(boolean hasBorder) {
		setBorder(null);
		if (!hasBorder) {
			scrollPane.setBorder(null);
		}
		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		// With checking off, later add and setLayout calls on this frame are not forwarded to the
		// content pane, which is why the scroll pane was added through getContentPane explicitly.
		setRootPaneCheckingEnabled(false);
		setGlassPane(lockManager.getPane());
		setLocked(true);
		// no-north decorational pane
		final BasicInternalFrameUI ui = (BasicInternalFrameUI)super.getUI();
		// Removing the north pane removes the title bar and its buttons.
		ui.setNorthPane(null);
		// configure layout
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				refreshLayout();
				applyScaling();
			}
		});
	}

	//==========================================
	// Notify
	//==========================================
	@Override
	public void addNotify() {
		super.addNotify();
		// find the enclosing frame
		Container container = this;
		// Walks up the parents to the first Frame; if there is none, container ends as null and
		// the focus handler is built with null.
		while (container != null && !(container instanceof Frame)) {
			container = container.getParent();
		}
		focusManager = new FocusCandidateHandler((Frame)container, false);
	}
	@Override
	public void removeNotify() {
		super.removeNotify();
		focusManager = null;
	}

	//==========================================
	// impl methods
	//==========================================
	@Override
	public void setIMenuBar(IMenuBar menuBar) {
		JMenuBar jMenuBar = null;
		// A bar is installed only when it is a JMenuBar holding at least one menu; an empty bar or
		// null clears any existing bar, and the extra height becomes 19.
		if (menuBar instanceof JMenuBar && ((JMenuBar)menuBar).getMenuCount() > 0) {
			jMenuBar = (JMenuBar)menuBar;
			jMenuBar.setBorder(null);
		}
		setJMenuBar(jMenuBar);

		if (jMenuBar == null) {
			scaler.setExtraHeight(NO_MENU_BAR_INSET);
		} else {
			scaler.setExtraHeight(0);
		}
		// Lays out the changed menu bar first so the ratios recomputed next reflect the new space.
		validate();
		refreshLayout();
		applyScaling();
	}
	@Override
	public void setIPanelContent(IPanelContent panelContent) {
		// The glass pane gets the panel even when it is already current, before the early return.
		lockManager.getPane().setPanelContent((ContentPanel)panelContent);
		if (panelContent == content) {
			return;
		}
		final IPanelContent oldContent = content;
		content = (ContentPanel)panelContent;
		content.setViewport(scrollPane.getViewport());
		// The layout size comes from the preferred size given by setContentSize.
		content.setLayoutSize(scaler.getPreferredSize());
		content.setVisible(true);
		scrollPane.setViewportView(content);
		requestFocus();
		refreshLayout();
		applyScaling();
		// The old content is hidden only after the new one is in the viewport and scaled.
		if (oldContent != null) {
			oldContent.setVisible(false);
		}
	}

	@Override
	public boolean isValidateRoot() {
		// Returning false lets revalidation pass through this frame to its ancestors instead of
		// stopping here.
		return false;
	}
	@Override
	public void setTitle(String title) {}
	@Override
	public void dispose() {}
	@Override
	public void setLocked(boolean locked) {
		lockManager.setLocked(locked);
	}
	@Override
	public boolean isLocked() {
		return lockManager.isLocked();
	}
	@Override
	public void addLockingStateListener(ILockingStateListener lockingStateListener) {
		lockManager.addLockingStateListener(lockingStateListener);
	}
	@Override
	public void removeLockingStateListener(ILockingStateListener lockingStateListener) {
		lockManager.removeLockingStateListener(lockingStateListener);
	}
	@Override
	public String toString() {
		final StringBuffer buff = new StringBuffer();
		buff.append("SwingEmbeddedWindow");
		return buff.toString();
	}
	@Override
	public void setFocusCandidate(IPanelField backward, GuiPoint backwardPos, IPanelField forward, GuiPoint forwardPos) {
		// Ignored while not displayable, since focusManager exists only between addNotify and
		// removeNotify.
		if (focusManager != null) {
			requestFocusInWindow();
			requestFocus();
			focusManager.setCandidates((Component)backward, SwingTextUtil.toAwtPoint(backwardPos), (Component)forward, SwingTextUtil.toAwtPoint(forwardPos));
		}
	}
	@Override
	public void addWindowListener(IWindowListener listener) {}
	@Override
	public IPanelField getFocusedPanelField() {
		// Assumes content has already been set through setIPanelContent.
		return content.getFocusedPanelField();
	}
	@Override
	public IPanelField getPreviousFocusedPanelField() {
		return content.getPreviousFocusedPanelField();
	}
	@Override
	public void setContentSize(GuiSize size) {
		scaler.setPreferredSize(new Dimension(size.width, size.height));
		refreshLayout();
		applyScaling();
	}
	private void refreshLayout(){
		if (content == null) {
			return; // no-component
		}
		// Recomputes the ratios only when there is content to scale.
		scaler.updateRatios();
		applyScaling();
	}
	//==========================================
	// utility methods
	//==========================================
	@Override
	public void setPreferredFont(IFont font) {
		preferredFont = font;
	}
	@Override
	public IFont getPreferredFont() {
		return preferredFont;
	}
	@Override
	public void setScaling(double width, double height) {
		// Only stores the ratios; the content sees them at the next applyScaling, after a resize,
		// a content change or setPanelResizing.
		scaler.setRatios(width, height);
	}
	@Override
	public double getScalingFactorX() {
		return scaler.getWidthRatio();
	}
	@Override
	public double getScalingFactorY() {
		return scaler.getHeightRatio();
	}
	@Override
	public void setPanelResizing(boolean resizing) {
		scaler.setScaled(resizing);
		panelResizing = resizing;
		applyScaling();
	}
	/**
	 * Example: with panel resizing on and ratios 1.5 and 1.2, the content gets setScale(1.5, 1.2);
	 * with it off, the content stays at 1.0 in both directions whatever the ratios.
	 */
	private void applyScaling() {
		if (content != null) {
			if (panelResizing) {
				content.setScale(scaler.getWidthRatio(), scaler.getHeightRatio());
			} else {
				content.setScale(1D, 1D);
			}
		}
	}
	@Override
	public void setResizable(boolean resizable) {
		// Calls the superclass only on an actual change, so repeated calls with the same value do
		// nothing.
		if (isResizable() != resizable) {
			super.setResizable(resizable);
		}
	}
	@Override
	public GuiRect getCurrentBounds() {
		// Uses getBounds, so x and y are relative to the parent container, not the screen.
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}
	@Override
	public void setMaximized(boolean max) {
		// nothing to do for an embedded window
	}
	@Override
	public void setCenterPosition(int x, int y) {
		// nothing to do for an embedded window
	}
	@Override
	public void addIndicator(IIndicator indicator) {
		getIndicatorPane().add((Component)indicator);
	}
	@Override
	public void removeIndicator(IIndicator indicator) {
		getIndicatorPane().remove((Component)indicator);
	}
	private RightToLeftPanel getIndicatorPane() {
		// The cast holds because createRootPane installs an IndicatorLayeredPane.
		return ((IndicatorLayeredPane)this.getLayeredPane()).getIndicatorPane();
	}
	@Override
	public int getHorizontalScrollbarSize() {
		// A hidden scroll bar counts as 0; for a visible one the thickness is used, height for
		// horizontal and width for vertical.
		if (scrollPane.getHorizontalScrollBar() != null && scrollPane.getHorizontalScrollBar().isVisible()) {
			return scrollPane.getHorizontalScrollBar().getHeight();
		}
		return 0;
	}
	@Override
	public int getVerticalScrollbarSize() {
		if (scrollPane.getVerticalScrollBar() != null && scrollPane.getVerticalScrollBar().isVisible()) {
			return scrollPane.getVerticalScrollBar().getWidth();
		}
		return 0;
	}
	@Override
	public IMenuBar getIMenuBar() {
		// Returns null when no bar is installed.
		return (IMenuBar)getJMenuBar();
	}
	//==========================================
	// Keystroke utilities
	//==========================================
	@Override
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
		keyDispatcher.setHandler(handler);
	}
	@Override
	public void handleKeyRelease(KeyEvent e) {
		// Releases go to the dispatcher's post handling and presses to its pre handling.
		keyDispatcher.handlePostKeyEvent(e);
	}
	@Override
	public void handleKeyPress(KeyEvent e) {
		keyDispatcher.handlePreKeyEvent(e);
	}
	@Override
	public void setBackground(GuiColor color) {
		super.setBackground(SwingTextUtil.toAwtColor(color));
	}
	@Override
	public void setForeground(GuiColor color) {
		super.setForeground(SwingTextUtil.toAwtColor(color));
	}
	@Override
	protected JRootPane createRootPane() {
        // The internal frame calls this while it is being constructed, so the layered pane is an
        // IndicatorLayeredPane from the start.
        return new JRootPane() {
			@Override
			protected JLayeredPane createLayeredPane() {
				return new IndicatorLayeredPane();
			}
		};
	}
	@Override
	public void focus() {
		requestFocus();
	}
}
