/*
 * Adapts a Swing JFrame to IMainWindow: a scroll pane hosts one active content panel, and a glass
 * pane locks or unlocks input. Open, close, resize and move events are forwarded to the registered
 * IWindowListener objects, but resize and move are not reported while the frame is maximized. The
 * layout controller holds width and height ratios, and refreshLayout and updatePanelScaling push
 * them to the content panel, or scale 1 when panel resizing is off. Maximizing saves the ratios
 * and preferred size. Restoring puts the ratios back and places the window again if the preferred
 * size changed in between.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.GlobalSettings;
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
import com.fenbefen.client.gui.comp.IconImages;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;
import com.fenbefen.client.gui.comp.event.WindowListenerSupport;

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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;

class SwingMainWindow2 extends JFrame implements IMainWindow, HierarchyKeyStrokeListener {
	/**
	 * Reported to the layout controller as the extra width the frame border takes.
	 */
	private static final int borderWidth = 4;
	/**
	 * Used both as the extra height reserved when no menu bar is installed and as the top strip in
	 * which an undecorated window can be dragged.
	 */
	private static final int titleBarHeight = 19;
	private static final Logger disposeLogger = Logger.getLogger("com.fenbefen.client.gui.comp.swing.SwingMainWindow.Disposing");

	private final JScrollPane scrollPane;
	private final LockingGlassPane glassPane = new LockingGlassPane(this);
	private final FocusCandidateHandler focusManager = new FocusCandidateHandler(this);
	private final WindowListenerSupport windowListeners = new WindowListenerSupport();
	private final WindowLocator centerPositioner = new WindowLocator(this);
	private final KeyStrokeDispatcher keyStrokeHandler = new KeyStrokeDispatcher();
	/**
	 * Overrides only the extra width, so the controller's size and ratio math accounts for the
	 * frame border.
	 */
	private final AbstractFrameLayout scalingController = new AbstractFrameLayout(this) {
		int getExtraWidth() {return borderWidth;}
	};
	private ContentPanel panelContent = null;
	/**
	 * When true the panel is scaled by the controller's ratios and does not wrap its layout; when
	 * false it stays at scale 1 and wraps.
	 */
	private boolean panelResizing = false;
	/**
	 * Set only when the constructor applies explicit bounds, so the first setContentSize keeps
	 * that position instead of centering; that call clears it.
	 */
	private boolean initialBoundsPending = false;

	/**
	 * Passes null bounds, so the frame keeps its packed size until setContentSize or the maximized
	 * state decides size and position.
	 */
	SwingMainWindow2(boolean maximized, boolean decorated) {
		this(null, decorated);
		setMaximized(maximized);
	}

	SwingMainWindow2(GuiRect bounds, boolean decorated) {
		// Closing the window only fires windowClosing to the listeners; whether the frame is
		// disposed is left to them.
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setIconImage(IconImages.PRODUCT_ICON_IMAGE_FILE.getImage());
		super.setGlassPane(glassPane.getGlassPane());

		// An undecorated frame gets a bevel border in place of native decoration and a drag
		// listener that moves it by the top titleBarHeight pixels.
		if (!decorated) {
			setUndecorated(!decorated);
			getRootPane().setBorder(BorderFactory.createRaisedBevelBorder());
			WindowDragListener listener = new WindowDragListener();
			addMouseListener(listener);
			addMouseMotionListener(listener);
		}
		
		// Starts locked, so the glass pane blocks input until a caller unlocks it.
		setLocked(true);
		scrollPane = new NoKeyScrollPane();
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		// pack makes the frame displayable before any explicit bounds are applied.
		super.pack();
		
		if (bounds != null) {
			initialBoundsPending = true;
			super.setBounds(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
		}
		
		super.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent evt) {
				windowListeners.fireWindowOpened();
			}

			public void windowClosing(WindowEvent evt) {
				windowListeners.fireWindowClosing();
			}
		});

		super.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Resizes caused by the controller's own adjusting are ignored, which keeps the
				// ratio update from re-entering itself.
				if (scalingController.isAdjusting()) {
					return;
				}
				// The layout is refreshed even when maximized, but only a normal-state size is
				// reported, so listeners keep the size to restore to.
				refreshLayout();
				
				if ((getExtendedState() & Frame.MAXIMIZED_BOTH) != 0) {
					return;
				}
				else {
					Dimension size = e.getComponent().getSize();
					windowListeners.fireWindowResized(new GuiSize(size.width, size.height));
				}
			}

			public void componentMoved(ComponentEvent e) {
				if ((getExtendedState() & Frame.MAXIMIZED_BOTH) != 0) {
					return;
				}
				else {
					Rectangle bounds = e.getComponent().getBounds();
					windowListeners.fireWindowMoved(new GuiPoint(bounds.x, bounds.y));
				}
			}
		});

		super.addWindowStateListener(new WindowStateListener() {
			// Filled when the frame is maximized; if a restore arrives first, ratio 1 and a null
			// size are used, and the null size never equals a real one, so the window is placed
			// again.
			double previousScaleX = 1;
			double previousScaleY = 1;
			Dimension previousSize = null;

			public void windowStateChanged(WindowEvent e) {
				// Either maximized bit counts, so maximizing only horizontally or only vertically
				// also fires the maximized event and saves the state.
				if ((e.getOldState() & Frame.MAXIMIZED_BOTH) == 0 && (e.getNewState() & Frame.MAXIMIZED_BOTH) != 0) {
					windowListeners.fireWindowMaximized();
					previousScaleX = scalingController.getWidthRatio();
					previousScaleY = scalingController.getHeightRatio();
					previousSize = scalingController.getPreferredSize();
				}
				else if ((e.getOldState() & Frame.MAXIMIZED_BOTH) != 0 && (e.getNewState() & Frame.MAXIMIZED_BOTH) == 0) {
					windowListeners.fireWindowRestored();
					scalingController.setRatios(previousScaleX, previousScaleY);
					// If the preferred size changed while maximized, the controller places the
					// window again within a screen rectangle at origin 0,0.
					if (!scalingController.getPreferredSize().equals(previousSize)) {
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						scalingController.placeOnScreen(new Rectangle(0, 0, screenSize.width, screenSize.height));
					}
				}
			}
		});
	}

	public void setLocked(boolean locked) {
		glassPane.setLocked(locked);
	}

	public void setIMenuBar(IMenuBar menuBar) {
		JMenuBar realMenuBar = null;
		// Only a JMenuBar with at least one menu is installed; an empty or non-Swing menu bar
		// leaves the frame with none.
		if (menuBar instanceof JMenuBar) {
			if (((JMenuBar) menuBar).getMenuCount() > 0) {
				realMenuBar = (JMenuBar) menuBar;
				realMenuBar.setBorder(null);
			}
		}
		setJMenuBar(realMenuBar);

		// The controller reserves titleBarHeight extra height when there is no menu bar and none
		// when there is one.
		if (realMenuBar == null) {
			scalingController.setExtraHeight(titleBarHeight);
		}
		else {
			scalingController.setExtraHeight(0);
		}

		// validate lays the frame out with the new menu bar first, then refreshLayout recomputes
		// the ratios and rescales the panel.
		validate();
		refreshLayout();
	}
	
	public int getIComponentCount() {
		if (panelContent != null) {
			return panelContent.getIComponentCount();
		}
		else {
			return 0;
		}
	}

	public IComponent getIComponent(int index) {
		if (panelContent != null) {
			return panelContent.getIComponent(index);
		}
		else {
			return null;
		}
	}

	/**
	 * The cast succeeds only for a menu bar that implements IMenuBar; with no menu bar installed
	 * it returns null.
	 */
	public IMenuBar getIMenuBar() {
		return (IMenuBar) getJMenuBar();
	}

	/**
	 * The glass pane gets the active panel even when the same panel is passed again; the rest is
	 * skipped for that panel. The content must be a ContentPanel or the cast throws.
	 */
	public void setIPanelContent(IPanelContent content) {
		glassPane.getGlassPane().setActivePanel((ContentPanel) content);
		if (content == panelContent) {
			return;
		}
		
		panelContent = (ContentPanel) content;
		// Wrap mode, viewport and layout size are set before the panel becomes the viewport view;
		// focus and scaling follow.
		panelContent.setLayoutWrap(!panelResizing);
		panelContent.setViewport(scrollPane.getViewport());
		panelContent.setLayoutSize(scalingController.getPreferredSize());
		scrollPane.setViewportView(panelContent);
		panelContent.requestFocusInWindow();
		updatePanelScaling();
	}

	public void dispose() {
		if (GlobalSettings.getInstance().isDebug() && disposeLogger.isLoggable(Level.ALL)) {
			disposeLogger.log(Level.ALL, "Entering SwingMainWindow.dispose()");
		}
		
		// The glass pane is released before the frame is disposed. Logging happens only in debug
		// mode.
		glassPane.release();
		if (GlobalSettings.getInstance().isDebug() && disposeLogger.isLoggable(Level.ALL)) {
			disposeLogger.log(Level.ALL, "Calling super.dispose()");				
		}
		super.dispose();
		
		if (GlobalSettings.getInstance().isDebug() && disposeLogger.isLoggable(Level.ALL)) {
			disposeLogger.log(Level.ALL, "Leaving SwingMainWindow.dispose()");
		}
	}

	public boolean isLocked() {
		return glassPane.isLocked();
	}

	/**
	 * Both focus queries need a content panel to have been set; they go straight to it.
	 */
	public IPanelField getFocusedPanelField() {
		return panelContent.getFocusedPanelField();
	}

	public IPanelField getPreviousFocusedPanelField() {
		return panelContent.getPreviousFocusedPanelField();
	}

	public void addLockingStateListener(ILockingStateListener lockingStateListener) {
		glassPane.addLockingStateListener(lockingStateListener);
	}

	public void removeLockingStateListener(ILockingStateListener lockingStateListener) {
		glassPane.removeLockingStateListener(lockingStateListener);
	}

	public void setFocusCandidate(IPanelField mainCandidate, GuiPoint mainCandidatePoint, IPanelField secondCandidate, GuiPoint secondCandidatePoint) {
		// The fields are cast to Component and the points converted to AWT before they reach the
		// focus handler.
		focusManager.setCandidates((Component) mainCandidate, SwingTextUtil.toAwtPoint(mainCandidatePoint), (Component) secondCandidate, SwingTextUtil.toAwtPoint(secondCandidatePoint));
	}

	public void addWindowListener(IWindowListener iWindowListener) {
		windowListeners.addWindowListener(iWindowListener);
	}

	public void setPreferredFont(IFont preferredFont) {

	}

	public IFont getPreferredFont() {
		return null;
	}

	public void setScaling(double ratioX, double ratioY) {
		scalingController.setRatios(ratioX, ratioY);
		updatePanelScaling();
	}

	public double getScalingFactorX() {
		return scalingController.getWidthRatio();
	}

	public double getScalingFactorY() {
		return scalingController.getHeightRatio();
	}

	/**
	 * The controller's scaled flag, this field and the panel's wrap mode change together, then the
	 * scale is applied again.
	 */
	public void setPanelResizing(boolean panelResizing) {
		scalingController.setScaled(panelResizing);
		this.panelResizing = panelResizing;

		if (panelContent != null) {
			panelContent.setLayoutWrap(!panelResizing);
		}
		
		updatePanelScaling();
	}

	public void setResizable(boolean resizable) {
		// Only touch the frame when the value really changes, to avoid recalculating its decorations
		if (isResizable() != resizable) {
			super.setResizable(resizable);
		}
	}

	public GuiRect getCurrentBounds() {
		// The bounds are copied into a new GuiRect, so later moves do not change the returned
		// value.
		return new GuiRect(this.getBounds().x, this.getBounds().y, this.getBounds().width, this.getBounds().height);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SwingMainWindow [title = '");
		buffer.append(getTitle());
		buffer.append("']");
		return buffer.toString();
	}

	public void setCenterPosition(int width, int height) {
		centerPositioner.positionWithOffset(width, height);
	}

	/**
	 * The first call after explicit constructor bounds keeps them. Otherwise only a window whose
	 * state is exactly NORMAL is centered, so iconified or maximized frames stay put; the layout
	 * is refreshed in both cases.
	 */
	public void setContentSize(GuiSize contentSize) {
		scalingController.setPreferredSize(new Dimension(contentSize.width, contentSize.height));
		if (initialBoundsPending) {
			refreshLayout();
			initialBoundsPending = false;
		}
		else {
			if (getExtendedState() == JFrame.NORMAL) {
				scalingController.centerOnScreen();
			}
			refreshLayout();
		}
	}

	/**
	 * Recomputes the ratios from the current frame size, then passes them to the panel.
	 */
	private void refreshLayout() {
		scalingController.updateRatios();
		updatePanelScaling();
	}
	
	/**
	 * For example, ratios 1.5 and 1.25 reach the panel only when panelResizing is true; otherwise
	 * it is set to 1 and 1. With no panel nothing happens.
	 */
	private void updatePanelScaling() {
		if (panelContent != null) {
			if (panelResizing) {
				panelContent.setScale(scalingController.getWidthRatio(), scalingController.getHeightRatio());
			}
			else {
				panelContent.setScale(1, 1);
			}
		}
	}

	public void addIndicator(IIndicator indicador) {
		getIndicatorContainer().add((Component) indicador);
	}

	public void removeIndicator(IIndicator indicator) {
		getIndicatorContainer().remove((Component) indicator);
	}

	/**
	 * Works because createRootPane installs an IndicatorLayeredPane; indicators go into its
	 * right-to-left panel.
	 */
	private RightToLeftPanel getIndicatorContainer() {
		return ((IndicatorLayeredPane) getLayeredPane()).getIndicatorPanel();
	}

	/**
	 * A hidden or missing bar counts as 0. The horizontal bar's thickness is its height, the
	 * vertical bar's its width.
	 */
	public int getHorizontalScrollbarSize() {
		if (scrollPane.getHorizontalScrollBar() != null && scrollPane.getHorizontalScrollBar().isVisible()) {
			return scrollPane.getHorizontalScrollBar().getHeight();
		}
		else {
			return 0;
		}
	}

	public int getVerticalScrollbarSize() {
		if (scrollPane.getVerticalScrollBar() != null && scrollPane.getVerticalScrollBar().isVisible()) {
			return scrollPane.getVerticalScrollBar().getWidth();
		}
		else {
			return 0;
		}
	}
	
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler keyStrokeHandler) {
		this.keyStrokeHandler.setHandler(keyStrokeHandler);
	}
	
	/**
	 * Key release goes to the dispatcher's post handler, key press to its pre handler.
	 */
	public void handleKeyRelease(KeyEvent e) {
		keyStrokeHandler.handlePostKeyEvent(e);
	}

	public void handleKeyPress(KeyEvent e) {
		keyStrokeHandler.handlePreKeyEvent(e);
	}

	public void setMaximized(boolean maximized) {
		if (maximized) {
			super.setExtendedState(Frame.MAXIMIZED_BOTH);
		}
		else {
			super.setExtendedState(Frame.NORMAL);
		}
	}

	public void setBackground(GuiColor color) {
		super.setBackground(SwingTextUtil.toAwtColor(color));
	}

	public void setForeground(GuiColor color) {
		super.setForeground(SwingTextUtil.toAwtColor(color));
	}
	
	/**
	 * Keeps the pressed point under the cursor: with the frame at (200,300) and a press at
	 * (100,10), a drag to (130,15) moves the frame to (230,305).
	 */
	private class WindowDragListener extends MouseAdapter implements MouseMotionListener {
		private Point dragOrigin = null;

		public void mouseDragged(MouseEvent e) {
			if (dragOrigin == null) {
				return;
			}

			Point dragStop = e.getPoint();
			if (dragOrigin != null) {
				Point windowPosition = getLocation();
				setLocation(windowPosition.x + dragStop.x - dragOrigin.x, windowPosition.y + dragStop.y - dragOrigin.y);
			}
		}

		public void mouseMoved(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
			dragOrigin = null;
		}

		public void mousePressed(MouseEvent e) {
			// Only presses within the top 19 pixels, y up to and including titleBarHeight, start a
			// drag.
			if (e.getY() > titleBarHeight) {
				return;
			}
			dragOrigin = e.getPoint();
		}
	}

	/**
	 * Shows the frame, asks for focus and clears an iconified state.
	 */
	public void focus() {
        setVisible(true);
        requestFocus();
        setState(JFrame.NORMAL);		
	}

	/**
	 * JFrame calls this while it is being built; the IndicatorLayeredPane it installs is what
	 * getIndicatorContainer casts to.
	 */
	protected JRootPane createRootPane() {
		return new JRootPane() {
			protected JLayeredPane createLayeredPane() {
				return new IndicatorLayeredPane();
			}
		};
	}
}
