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
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

/**
 * Without titlebar. E.g. for in-place edit.
 * 
 */
public class SwingPopupWindowNoTitleBar extends JDialog implements IPopupWindow, KeyEventHandler
{
	/**
	 * Width of border.
	 */
	private static final int BORDER_WIDTH = 4;

	/** Scrolling is done here. */
	private final JScrollPane scrollPane = new NoKeyScrollPane();

	/** All calls to glass pane are handled through this. */
	private final LockingGlassPane glassPaneManager = new LockingGlassPane(this);

	/** Keeps focus states of the window. */
	private final FocusCandidateHandler focusHandler = new FocusCandidateHandler(this);

	/** Window listeners on the interface. */
	private final WindowListenerSupport windowListeners = new WindowListenerSupport();

	/** Sets the center position of this window. */
	private final WindowLocator centering = new WindowLocator(this);

	/** Listens to events we are interested in from the pop-up window. */
	private final KeyStrokeDispatcher keyStrokeHandler = new KeyStrokeDispatcher();

	/** Does the scaling. */
	private final AbstractFrameLayout scaler = new AbstractFrameLayout(this)
	{
		@Override
		int getExtraWidth()
		{
			return BORDER_WIDTH; // extra when using border below
		}
	};

	/** Content panel. */
	private ContentPanel panelContent = null;

	/** When panel is in resize mode. */
	private boolean resizing = false;

	/**
	 * Constructor.
	 * 
	 * @param owner owner frame
	 * @param modalityType modality type
	 */
	public SwingPopupWindowNoTitleBar(final Frame owner, final ModalityType modalityType)
	{
		// JDialog(owner) is modeless, so the modality is set before initLayout(); the other
		// constructors do the same.
		super(owner);

		setModalityType(modalityType);

		initLayout();
	}

	/**
	 * Constructor.
	 * 
	 * @param owner owner dialog
	 * @param modalityType modality type
	 */
	public SwingPopupWindowNoTitleBar(final Dialog owner, final ModalityType modalityType)
	{
		super(owner);

		setModalityType(modalityType);

		initLayout();
	}

	/**
	 * Constructor.
	 * 
	 * @param owner owner window
	 * @param modalityType modality type
	 */
	public SwingPopupWindowNoTitleBar(final Window owner, final ModalityType modalityType)
	{
		super(owner);

		setModalityType(modalityType);

		initLayout();
	}

	/**
	 * Inits layout.
	 */
	private void initLayout()
	{
		// Must stay before pack() below, because setUndecorated throws
		// IllegalComponentStateException once the dialog is displayable.
		setUndecorated(true);

		// Add the scroll pane to the content pane
		scrollPane.setBorder(new BevelBorder(BevelBorder.RAISED, Color.WHITE.darker(), Color.WHITE, Color.GRAY.darker(), Color.GRAY));
		super.getContentPane().add(scrollPane, BorderLayout.CENTER);

		// Replaces the glass pane
		super.setGlassPane(glassPaneManager.getPane());
		// The window starts locked; setIPanelContent unlocks it once a content panel is in place.
		setLocked(true);

		// Pack to make size correct
		super.pack();

		// Forward window events to our own window listeners
		super.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(final WindowEvent e)
			{
				windowListeners.fireWindowClosing();
			}

			@Override
			public void windowOpened(final WindowEvent e)
			{
				windowListeners.fireWindowOpened();
			}

			@Override
			public void windowClosed(final WindowEvent e)
			{
				windowListeners.fireWindowClosed();
			}
		});

		// A move reports the window's own bounds, which are screen coordinates for a top-level
		// dialog.
		super.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentMoved(final ComponentEvent e)
			{
				final Rectangle b = e.getComponent().getBounds();
				windowListeners.fireWindowMoved(new GuiPoint(b.x, b.y));
			}

			@Override
			public void componentResized(final ComponentEvent e)
			{
				windowListeners.fireWindowResized(SwingTextUtil.toGuiSize(e.getComponent().getSize()));
			}
		});

		setFocusable(true);
	}

	/** {@inheritDoc} */
	@Override
	public void setIMenuBar(final IMenuBar icMainMenu)
	{
		// This window has no menu bar
	}

	/** {@inheritDoc} */
	@Override
	public IMenuBar getIMenuBar()
	{
		// This window has no menu bar
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void setIPanelContent(final IPanelContent iContentPanel)
	{
		// Hand the content panel to the glass pane
		glassPaneManager.getPane().setPanelContent((ContentPanel) iContentPanel);

		// The glass pane gets the panel on every call, but setting the same panel again skips
		// viewport setup, scaling, focus and unlocking.
		if (iContentPanel == panelContent)
		{
			return;
		}

		// The cast requires a ContentPanel; any other IPanelContent throws ClassCastException.
		panelContent = (ContentPanel) iContentPanel;

		// Sets up the viewport
		panelContent.setViewport(scrollPane.getViewport());

		// Give the content panel the layout size held by the scaler
		panelContent.setLayoutSize(scaler.getPreferredSize());

		// Set the view
		scrollPane.setViewportView(panelContent);

		// The window stays locked until scaling and focus have been applied to the new panel.
		applyScaling();
		panelContent.requestFocusInWindow();
		setLocked(false);
	}

	/** {@inheritDoc} */
	@Override
	public void setTitle(final String title)
	{
		// Not used
	}

	/** {@inheritDoc} */
	@Override
	public String getTitle()
	{
		// Not used
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void dispose()
	{
		glassPaneManager.dispose();
		// The glass pane manager is released first; the window itself is then disposed.
		super.dispose();
	}

	/** {@inheritDoc} */
	@Override
	public void setLocked(final boolean locked)
	{
		glassPaneManager.setLocked(locked);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isLocked()
	{
		return glassPaneManager.isLocked();
	}

	/** {@inheritDoc} */
	@Override
	public IPanelField getFocusedPanelField()
	{
		// Requires a content panel; before setIPanelContent this throws NullPointerException.
		return panelContent.getFocusedPanelField();
	}

	/** {@inheritDoc} */
	@Override
	public IPanelField getPreviousFocusedPanelField()
	{
		return panelContent.getPreviousFocusedPanelField();
	}

	/** {@inheritDoc} */
	@Override
	public void addLockingStateListener(final ILockingStateListener listener)
	{
		glassPaneManager.addLockingStateListener(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void removeLockingStateListener(final ILockingStateListener listener)
	{
		glassPaneManager.removeLockingStateListener(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void setFocusCandidate(final IPanelField comp1, final GuiPoint pos1, final IPanelField comp2, final GuiPoint pos2)
	{
		// Both fields must be AWT Components; the positions are converted to AWT points.
		focusHandler.setCandidates((Component) comp1, SwingTextUtil.toAwtPoint(pos1), (Component) comp2, SwingTextUtil.toAwtPoint(pos2));
	}

	/** {@inheritDoc} */
	@Override
	public void addWindowListener(final IWindowListener l)
	{
		windowListeners.addWindowListener(l);
	}

	@Override
	public void setPreferredFont(final IFont font)
	{
	}

	@Override
	public IFont getPreferredFont()
	{
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public double getScalingFactorX()
	{
		return scaler.getWidthRatio();
	}

	/** {@inheritDoc} */
	@Override
	public double getScalingFactorY()
	{
		return scaler.getHeightRatio();
	}

	/** {@inheritDoc} */
	@Override
	public void setPanelResizing(final boolean isResizing)
	{
		// The flag is stored before applyScaling(), which reads it.
		scaler.setScaled(isResizing);
		resizing = isResizing;
		applyScaling();
	}

	/**
	 * The ratios stay in the scaler while resizing is off, so switching it back on restores them.
	 * For example, ratios 1.5 and 0.8 give setScale(1.5, 0.8) while resizing and setScale(1.0,
	 * 1.0) otherwise. This does nothing until a content panel is set.
	 */
	private void applyScaling()
	{
		if (panelContent != null)
		{
			if (resizing)
			{
				panelContent.setScale(scaler.getWidthRatio(), scaler.getHeightRatio());
			}
			else
			{
				panelContent.setScale(1.0, 1.0);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setResizable(final boolean b)
	{
		// This is a non-resizable top component
	}

	/** {@inheritDoc} */
	@Override
	public GuiRect getCurrentBounds()
	{
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	/** {@inheritDoc} */
	@Override
	public void setMaximized(final boolean maximized)
	{
		// This is a non-resizable top component
	}

	@Override
	public void setCenterPosition(final int xPos, final int yPos)
	{
		centering.positionWithOffset(xPos, yPos);
	}

	/** {@inheritDoc} */
	@Override
	public void setContentSize(final GuiSize size)
	{
		if (panelContent != null)
		{
			panelContent.setContentSize(size);
		}

		// The size is kept in the scaler even when no panel is set yet, so a later
		// setIPanelContent picks it up; the window is also recentred on the screen.
		scaler.setPreferredSize(SwingTextUtil.toAwtDimension(size));
		scaler.centerOnScreen();
	}

	/** {@inheritDoc} */
	@Override
	public void setScaling(final double scaleX, final double scaleY)
	{
		// The ratios are stored even while resizing is off; they only reach the panel while it is
		// on.
		scaler.setRatios(scaleX, scaleY);

		applyScaling();
	}

	/** {@inheritDoc} */
	@Override
	public void addIndicator(final IIndicator indicator)
	{
		getIndicatorContainer().add((Component) indicator);
	}

	/** {@inheritDoc} */
	@Override
	public void removeIndicator(final IIndicator indicator)
	{
		getIndicatorContainer().remove((Component) indicator);
	}

	/**
	 * @return the container panel for indicators
	 */
	private RightToLeftPanel getIndicatorContainer()
	{
		// The cast holds because createRootPane() installs an IndicatorLayeredPane; replacing the
		// layered pane breaks both indicator methods.
		return ((IndicatorLayeredPane) getLayeredPane()).getIndicatorPanel();
	}

	/** {@inheritDoc} */
	@Override
	public int getHorizontalScrollbarSize()
	{
		// A horizontal bar's thickness is its height, and a vertical bar's is its width; a hidden
		// bar counts as 0.
		if (scrollPane.getHorizontalScrollBar() != null && scrollPane.getHorizontalScrollBar().isVisible())
		{
			return scrollPane.getHorizontalScrollBar().getHeight();
		}
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getVerticalScrollbarSize()
	{
		if (scrollPane.getVerticalScrollBar() != null && scrollPane.getVerticalScrollBar().isVisible())
		{
			return scrollPane.getVerticalScrollBar().getWidth();
		}
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public void setHierarchyKeyStrokeHandler(final IHierarchyKeyStrokeHandler iKeyStrokeHandler)
	{
		keyStrokeHandler.setHandler(iKeyStrokeHandler);
	}

	/** {@inheritDoc} */
	@Override
	public void handleKeyRelease(final KeyEvent e)
	{
		// Key releases go to the post handler; key presses below go to the pre handler.
		keyStrokeHandler.handlePostKeyEvent(e);
	}

	/** {@inheritDoc} */
	@Override
	public void handleKeyPress(final KeyEvent e)
	{
		keyStrokeHandler.handlePreKeyEvent(e);
	}

	/** {@inheritDoc} */
	@Override
	public void setBackground(final GuiColor bg)
	{
		super.setBackground(SwingTextUtil.toAwtColor(bg));
	}

	/** {@inheritDoc} */
	@Override
	public void setForeground(final GuiColor fg)
	{
		super.setForeground(SwingTextUtil.toAwtColor(fg));
	}

	/** {@inheritDoc} */
	@Override
	public void setIcon(final Image icon)
	{
		// Not used
	}

	/** {@inheritDoc} */
	@Override
	protected JRootPane createRootPane()
	{
		// This is called from the JDialog constructor, before this class's fields are initialized,
		// so it must not use them.
		return new JRootPane()
		{
			@Override
			protected JLayeredPane createLayeredPane()
			{
				return new IndicatorLayeredPane();
			}
		};
	}

	@Override
	public void focus()
	{
	}

	@Override
	public String toString()
	{
		return "SwingPopupWindowNoTitleBar";
	}

}
