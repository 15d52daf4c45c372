/*
 * A Swing dialog that implements the popup-window contract. Its content sits in a borderless
 * scroll pane, a locking glass pane covers it, and indicators go into a custom layered pane that
 * the overridden root pane supplies. The window is locked during construction and is unlocked when
 * setIPanelContent installs a new content panel. Native window and component events are turned
 * into calls on windowListenerSupport, which the IWindowListener overload of addWindowListener
 * fills. Scale ratios live in scalingManager; updateScaling passes them to the content only while
 * panel resizing is on, and key presses and releases go to keyStrokeDispatcher.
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
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

class SwingPopupWindow extends JDialog implements IPopupWindow, HierarchyKeyStrokeListener {

	/**
	 * Extra width reported to the scaling layout while a menu bar is shown; the width is 0 without
	 * one.
	 */
	private static final int MENU_BAR_OFFSET= 4;

	private final JScrollPane contentScrollPane= new NoKeyScrollPane();

	private final LockingGlassPane glassPane= new LockingGlassPane(this);

	private final FocusCandidateHandler focusManager= new FocusCandidateHandler(this);

	private final WindowListenerSupport windowListenerSupport= new WindowListenerSupport();

	private final WindowLocator positioner= new WindowLocator(this);

	private final KeyStrokeDispatcher keyStrokeDispatcher= new KeyStrokeDispatcher();

	/**
	 * getJMenuBar is read on every call, so the extra width follows later setIMenuBar changes.
	 */
	private final AbstractFrameLayout scalingManager= new AbstractFrameLayout(this) {
		@Override
		int getExtraWidth() {
			return (getJMenuBar() == null) ? 0 : MENU_BAR_OFFSET;
		}
	};

	/**
	 * Stays null until the first setIPanelContent; updateScaling and setContentSize check for null
	 * before using it.
	 */
	private ContentPanel panelContent= null;

	/**
	 * Mirrors the flag given to scalingManager.setScaled and chooses between real ratios and 1.0
	 * in updateScaling.
	 */
	private boolean panelResizing= false;

	/**
	 * initComponents runs after super(owner) and after the field initializers, which it needs
	 * because it uses the scroll pane, glass pane and listener support.
	 */
	public SwingPopupWindow(Frame owner, Dialog.ModalityType type) {
		super(owner);
		setModalityType(type);
		initComponents();
	}

	public SwingPopupWindow(Dialog owner, Dialog.ModalityType type) {
		super(owner);
		setModalityType(type);
		initComponents();
	}

	public SwingPopupWindow(Window owner, Dialog.ModalityType type) {
		super(owner);
		setModalityType(type);
		initComponents();
	}

	private void initComponents() {
		// Closing does not hide the dialog by itself; the close request only reaches
		// IWindowListeners through fireWindowClosing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		contentScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		getContentPane().add(contentScrollPane, BorderLayout.CENTER);
		// The glass pane is installed and locked before pack, so the window accepts no input until
		// content is set.
		setGlassPane(glassPane.getComponent());
		setLocked(true);
		pack();
		// Calls the AWT registration explicitly, because this class's own addWindowListener
		// overload takes an IWindowListener and only feeds windowListenerSupport.
		super.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				windowListenerSupport.fireWindowClosing();
			}

			@Override
			public void windowOpened(WindowEvent e) {
				windowListenerSupport.fireWindowOpened();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				windowListenerSupport.fireWindowClosed();
			}
		});
		super.addComponentListener(new ComponentAdapter(){
			@Override
			public void componentMoved(ComponentEvent e) {
				// For example, a dialog moved to (120, 80) fires fireWindowMoved with
				// GuiPoint(120, 80).
				final Rectangle bounds = e.getComponent().getBounds();
				windowListenerSupport.fireWindowMoved(new GuiPoint(bounds.x, bounds.y));
			}

			@Override
			public void componentResized(ComponentEvent e) {
				windowListenerSupport.fireWindowResized(GuiConverter.toGuiSize(e.getComponent().getSize()));
			}
		});
	}

	@Override
	public void setIMenuBar(IMenuBar menuBar) {
		try {
			// The cast requires the IMenuBar to be a JMenuBar; the finally block still validates
			// if the cast fails.
			final JMenuBar m= (JMenuBar)menuBar;
			if (m.getMenuCount() == 0) {
				// having an empty menu bar is valid, but it should not be displayed
				setJMenuBar(null);
			} else {
				contentScrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
				m.setBorder(null);
				setJMenuBar(m);
			}
		} finally {
			validate();
		}
	}

	@Override
	public void setLocked(boolean locked) {
		glassPane.setLocked(locked);
	}

	@Override
	public void setIPanelContent(IPanelContent panelContent) {
		// The glass pane receives the content on every call, before the identity check below.
		glassPane.getComponent().setPanelContent((ContentPanel)panelContent);
		// Compares by identity, so passing the same instance again returns early without resetting
		// the viewport, focus or lock state.
		if (panelContent == this.panelContent) {
			// no change in the current panel content
			return;
		}

		// panel added/changed
		this.panelContent= (ContentPanel)panelContent;

		// Viewport and layout state are handed over before the panel becomes the viewport view,
		// and then the current scale factors are applied.
		this.panelContent.setViewport(contentScrollPane.getViewport());
		this.panelContent.setLayoutState(scalingManager.getLayoutState());
		contentScrollPane.setViewportView(this.panelContent);
		updateScaling();

		// Focus is requested first, then the window is unlocked; apart from an explicit
		// setLocked(false), this is the only path that unlocks the window.
		this.panelContent.requestFocusInWindow();
		setLocked(false);
	}

	@Override
	public void dispose() {
		// The glass pane is released before the dialog itself is disposed.
		glassPane.dispose();
		// The glass pane is released first, then the dialog is disposed.
		super.dispose();
	}

	@Override
	public String toString() {
		// A title "Login" gives "SwingPopupWindow: 'Login'", and a null title is appended as null.
		final StringBuffer buffer= new StringBuffer();
		buffer.append("SwingPopupWindow: '"); //$NON-NLS-1$
		buffer.append(getTitle());
		buffer.append("'"); //$NON-NLS-1$
		return buffer.toString();
	}

	@Override
	public boolean isLocked() {
		return glassPane.isLocked();
	}

	@Override
	public IPanelField getFocusedPanelField() {
		// Delegates to the content, so a panel must have been set before this call.
		return panelContent.getFocusedPanelField();
	}

	@Override
	public IPanelField getPreviousFocusedPanelField() {
		return panelContent.getPreviousFocusedPanelField();
	}

	@Override
	public void addLockingStateListener(ILockingStateListener listener) {
		glassPane.addLockingStateListener(listener);
	}

	@Override
	public void removeLockingStateListener(ILockingStateListener listener) {
		glassPane.removeLockingStateListener(listener);
	}

	@Override
	public void setFocusCandidate(IPanelField next, GuiPoint iNextPoint, IPanelField previous, GuiPoint iPreviousPoint) {
		// the window parent needs to have the focus in order to give
		// it to one of its childs
		requestFocusInWindow();
		requestFocus();

		// The casts require both fields to be AWT Components; the GUI points are converted to AWT
		// points.
		focusManager.setCandidates((Component)next, GuiConverter.toAwtPoint(iNextPoint), (Component)previous, GuiConverter.toAwtPoint(iPreviousPoint));
	}

	@Override
	public void addWindowListener(IWindowListener listener) {
		windowListenerSupport.addWindowListener(listener);
	}

	@Override
	public void setPreferredFont(IFont font) {
		// NA
	}

	@Override
	public IFont getPreferredFont() {
		return null;
	}

	/**
	 * With resizing on and ratios 1.5 and 2.0, the content is scaled by 1.5 and 2.0. With resizing
	 * off it gets 1.0 and 1.0 whatever the ratios are. Without content, nothing happens.
	 */
	private void updateScaling() {
		if (panelContent != null) {
			if (panelResizing) {
				panelContent.setScaleFactors(scalingManager.getWidthRatio(), scalingManager.getHeightRatio());
			} else {
				panelContent.setScaleFactors(1.0, 1.0);
			}
		}
	}

	@Override
	public void setScaling(double scaleX, double scaleY) {
		// Ratios are stored even while resizing is off, and they take effect only after
		// setPanelResizing(true).
		scalingManager.setRatios(scaleX, scaleY);
		updateScaling();
	}

	@Override
	public double getScalingFactorX() {
		return scalingManager.getWidthRatio();
	}

	@Override
	public double getScalingFactorY() {
		return scalingManager.getHeightRatio();
	}

	@Override
	public void setPanelResizing(boolean isResizing) {
		// The layout's scaled flag and the field are updated before updateScaling reads the field.
		scalingManager.setScaled(isResizing);
		this.panelResizing= isResizing;
		updateScaling();
	}

	@Override
	public void setResizable(boolean resizable) {
		// Only a real change is forwarded to the dialog.
		if (isResizable() != resizable) {
			super.setResizable(resizable);
		}
	}

	@Override
	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	@Override
	public void setMaximized(boolean maximized) {
		// NOP
	}

	@Override
	public void setCenterPosition(int cx, int cy) {
		positioner.positionWithOffset(cx, cy);
	}

	@Override
	public void setContentSize(GuiSize size) {
		// The layout's preferred size and the screen centering apply even when no content is
		// installed yet.
		if (panelContent != null) {
			panelContent.setContentSize(size);
		}
		scalingManager.setPreferredSize(GuiConverter.toAwtDimension(size));
		scalingManager.centerOnScreen();
	}

	@Override
	public void addIndicator(IIndicator indicator) {
		getIndicatorContainer().add((Component)indicator);
	}

	@Override
	public void removeIndicator(IIndicator indicator) {
		getIndicatorContainer().remove((Component)indicator);
	}

	private RightToLeftPanel getIndicatorContainer() {
		// This cast holds because createRootPane supplies an IndicatorLayeredPane.
		return ((IndicatorLayeredPane)getLayeredPane()).getIndicatorPanel();
	}

	@Override
	public int getHorizontalScrollbarSize() {
		// Returns 0 when the bar is absent or hidden; otherwise it returns the bar's thickness,
		// which is the height here and the width for the vertical bar.
		if ((contentScrollPane.getHorizontalScrollBar() == null) || (!contentScrollPane.getHorizontalScrollBar().isVisible())) {
			return 0;
		}
		return contentScrollPane.getHorizontalScrollBar().getHeight();
	}

	@Override
	public int getVerticalScrollbarSize() {
		if ((contentScrollPane.getVerticalScrollBar() == null) || (!contentScrollPane.getVerticalScrollBar().isVisible())) {
			return 0;
		}
		return contentScrollPane.getVerticalScrollBar().getWidth();
	}

	@Override
	public IMenuBar getIMenuBar() {
		// Returns null when no menu bar is shown, for example after an empty one was set.
		return (IMenuBar)getJMenuBar();
	}

	@Override
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
		keyStrokeDispatcher.setHandler(handler);
	}

	@Override
	public void handleKeyRelease(KeyEvent e) {
		// Releases go to the post-event path and presses to the pre-event path.
		keyStrokeDispatcher.handlePostKeyEvent(e);
	}

	@Override
	public void handleKeyPress(KeyEvent e) {
		keyStrokeDispatcher.handlePreKeyEvent(e);
	}

	@Override
	public void setBackground(GuiColor color) {
		super.setBackground(GuiConverter.toAwtColor(color));
	}

	@Override
	public void setForeground(GuiColor color) {
		super.setForeground(GuiConverter.toAwtColor(color));;
	}

	@Override
	protected JRootPane createRootPane() {
		// JDialog calls createRootPane from its constructor, before this class's fields exist, so
		// this root pane uses none of them.
		return new JRootPane() {
			@Override
			protected JLayeredPane createLayeredPane() {
				return new IndicatorLayeredPane();
			}
		};
	}

	@Override
	public void focus() {
	}

	@Override
	public void setIcon(Image image) {
		// Looks up the public setIconImage by reflection and invokes it; any exception is
		// swallowed, leaving the icon unchanged.
		try {
			final Method method= getClass().getMethod("setIconImage", new Class[]{Image.class}); //$NON-NLS-1$
			method.invoke(this, new Object[]{image});
		} catch (Exception e) {
			// ignored
		}
	}
}
