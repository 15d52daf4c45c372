/*
 * Swing internal frame, with its title bar removed, that hosts one panel content inside a scroll
 * pane and serves as an embedded window for the rest of the GUI layer. Content, menu bar, size and
 * resize changes all pass through refreshLayout and applyScaling. These let a WindowSizer compute
 * scale factors and hand them to the content only while panel resizing is on. A
 * LockStateController supplies the glass pane that locks the window, which starts locked. Key
 * events go to a HierarchyKeyStrokeDispatcher, and indicators go into a layer of the custom
 * layered pane that createRootPane installs.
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

class SwingEmbeddedWindow extends JInternalFrame implements IEmbeddedWindow,
															HierarchyKeyStrokeListener
{
	/**
	 * Extra height given to the sizer when no menu bar is shown; 0 is used when one is.
	 */
	private static final int noMenuOffset = 19;
	/**
	 * Reported to the sizer as the chrome width by the override below.
	 */
	private static final int menuOffset = 4;

	private final JScrollPane scrollPane = new NoPageScrollPane();

	private final WindowSizer scaler = new WindowSizer(this)
	{
		int getChromeWidth()
		{
			return menuOffset;
		}
	};

	/**
	 * Owns the glass pane that blocks input; its lock panel is also pointed at the current
	 * content.
	 */
	private final LockStateController lockingGlassPane;
	private final HierarchyKeyStrokeDispatcher keyHandler;
	/**
	 * Created in addNotify and cleared in removeNotify, so it is null whenever the frame is not
	 * displayable.
	 */
	private FocusCandidateHandler focusPopup = null;

	/**
	 * Null until setIPanelContent is first called; layout and scaling skip work while it is null,
	 * but the focused-field getters need it set.
	 */
	private SwingMainPanelContent content = null;
	private IFont preferredFont;
	/**
	 * When false, the content is drawn at scale 1,1 whatever factors the sizer holds.
	 */
	private boolean panelResizing = false;

	SwingEmbeddedWindow(boolean placeBorder)
	{
		lockingGlassPane = new LockStateController(this);
		keyHandler = new HierarchyKeyStrokeDispatcher();

		setBorder(null);
		if (!placeBorder)
			scrollPane.setBorder(null);
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		// With checking off, add and setLayout calls on this frame act on the frame itself instead
		// of being forwarded to the content pane.
		setRootPaneCheckingEnabled(false);
		setGlassPane(lockingGlassPane.getLockPanel());
		// Windows start locked until setLocked(false) is called.
		setLocked(true);

		((BasicInternalFrameUI)super.getUI()).setNorthPane(null);

		// Each resize recomputes the scale from the new size and reapplies it to the content.
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				refreshLayout();
				applyScaling();
			}
		});
	}

	public void addNotify()
	{
		super.addNotify();
		Container parent = this;

		// Walks up the parent chain to the enclosing Frame; with no Frame ancestor the handler is
		// built with null.
		while((parent != null) && !(parent instanceof Frame))
			parent = parent.getParent();
		focusPopup = new FocusCandidateHandler((Frame)parent, false);
	}

	public void removeNotify()
	{
		super.removeNotify();
		focusPopup = null;
	}

	/**
	 * Only a JMenuBar holding at least one menu is installed; anything else, including an empty
	 * JMenuBar, clears the menu bar and gives the sizer an extra height of 19.
	 */
	public void setIMenuBar(final IMenuBar iMenuBar)
	{
		JMenuBar menuBar = null;

		if(iMenuBar instanceof JMenuBar)
			if(((JMenuBar)iMenuBar).getMenuCount() > 0)
			{
				menuBar = (JMenuBar)iMenuBar;
				menuBar.setBorder(null);
			}
		setJMenuBar(menuBar);
		if (menuBar == null)
			scaler.setExtraHeight(noMenuOffset);
		else
			scaler.setExtraHeight(0);
		validate();
		refreshLayout();
		applyScaling();
	}

	public void setIPanelContent(final IPanelContent content)
	{
		// The lock panel is retargeted even when the content is unchanged; the cast requires
		// content to be a SwingMainPanelContent.
		lockingGlassPane.getLockPanel().setTarget((SwingMainPanelContent) content);
		if (content == this.content)
			return;
		final IPanelContent oldContent = this.content;

		this.content = (SwingMainPanelContent) content;
		// The content receives the viewport and base size before it becomes the viewport view.
		this.content.updateViewport(scrollPane.getViewport());
		this.content.setLayoutSize(scaler.getBaseSize());

		// Display the new content first and hide the old one afterwards.
		this.content.setVisible(true);
		scrollPane.setViewportView(this.content);
		this.content.requestFocusInWindow();
		refreshLayout();
		applyScaling();
		if (oldContent != null)
			oldContent.setVisible(false);
	}

	/**
	 * Returning false lets revalidate requests from inside keep climbing to an ancestor's validate
	 * root instead of stopping here.
	 */
	public boolean isValidateRoot()
	{
		return false;
	}

	public void setTitle(String title)
	{
		// As this class represents a window embedded in a frame, its title
		// cannot be displayed.
	}

	public void dispose()
	{
		// As this class represents a window embedded in a frame, it cannot be
		// disposed.
	}

	public void setLocked(boolean locked)
	{
		lockingGlassPane.setLocked(locked);
	}

	public boolean isLocked()
	{
		return lockingGlassPane.isLocked();
	}

	public void addLockingStateListener(final ILockingStateListener listener)
	{
		lockingGlassPane.addLockingStateListener(listener);
	}

	public void removeLockingStateListener(final ILockingStateListener listener)
	{
		lockingGlassPane.removeLockingStateListener(listener);
	}

	public String toString()
	{
		final StringBuffer result = new StringBuffer();

		result.append("SwingEmbeddedWindow");
		return result.toString();
	}

	/**
	 * Does nothing while the frame is not displayed; otherwise takes focus for this frame, then
	 * hands the candidate and its location (converted to an AWT point, or kept null) to the focus
	 * popup handler.
	 */
	public void setFocusCandidate(IPanelField candidate, GuiPoint location)
	{
		if (focusPopup != null) {
			requestFocusInWindow();
			requestFocus();
			focusPopup.setCandidates((Component)candidate,
				location == null ? null : ComponentUtils.toAwtPoint(location), null, null);
		}
	}

	public void addWindowListener(IWindowListener listener)
	{
	}

	public IPanelField getFocusedPanelField()
	{
		return content.getFocusedPanelField();
	}

	public IPanelField getPreviousFocusedPanelField()
	{
		return content.getPreviousFocusedPanelField();
	}

	/**
	 * Stores the requested size as the sizer's base size and recomputes the scale.
	 */
	public void setContentSize(final GuiSize size)
	{
		scaler.setBaseSize(new Dimension(size.width, size.height));
		refreshLayout();
		applyScaling();
	}

	private void refreshLayout()
	{
		if(content == null)
			return;
		scaler.updateScale();
		applyScaling();
	}

	public void setPreferredFont(IFont font)
	{
		preferredFont = font;
	}

	public IFont getPreferredFont()
	{
		return preferredFont;
	}

	/**
	 * Does not call applyScaling itself, so the content sees new factors on the next resize,
	 * layout refresh or setPanelResizing.
	 */
	public void setScaling(double sx, double sy)
	{
		scaler.setScale(sx, sy);
	}

	public double getScalingFactorX()
	{
		return scaler.getScaleX();
	}

	public double getScalingFactorY()
	{
		return scaler.getScaleY();
	}

	/**
	 * Reapplies at once, so turning resizing off snaps the content back to 1,1.
	 */
	public void setPanelResizing(boolean resizing)
	{
		scaler.setScaled(resizing);
		panelResizing = resizing;
		applyScaling();
	}

	/**
	 * Example: with sizer factors 1.5 and 1.2 the content gets setPoint(1.5, 1.2) while panel
	 * resizing is on, and setPoint(1, 1) while it is off.
	 */
	private void applyScaling()
	{
		if (content != null) {
			if (panelResizing)
				content.setPoint(scaler.getScaleX(), scaler.getScaleY());
			else
				content.setPoint(1, 1);
		}
	}

	/**
	 * super is called only when the value changes, so repeating the current value does nothing.
	 */
	public void setResizable(boolean resizable)
	{
		if (isResizable() != resizable)
			super.setResizable(resizable);
	}

	public GuiRect getCurrentBounds()
	{
		return new GuiRect(getBounds().x, getBounds().y,
				getBounds().width, getBounds().height);
	}

	public void setMaximized(boolean maximized)
	{
		// nop
	}

	public void setCenterPosition(int x, int y)
	{
		// nop
	}

	/**
	 * Indicators must be AWT components; they are laid out in the indicator layer of the layered
	 * pane.
	 */
	public void addIndicator(IIndicator indicator)
	{
		getIndicatorLayer().add((Component)indicator);
	}

	public void removeIndicator(IIndicator indicator)
	{
		getIndicatorLayer().remove((Component)indicator);
	}

	/**
	 * The cast relies on createRootPane having installed a LayeredContentPane.
	 */
	private RtlFlowPanel getIndicatorLayer()
	{
		return ((LayeredContentPane)getLayeredPane()).getIndicatorLayer();
	}

	/**
	 * Thickness of the horizontal bar, or 0 when it is absent or hidden; the vertical variant
	 * below uses the bar's width.
	 */
	public int getHorizontalScrollbarSize()
	{
		int size = 0;

		if ((scrollPane.getHorizontalScrollBar() != null)
				&& scrollPane.getHorizontalScrollBar().isVisible())
			size = scrollPane.getHorizontalScrollBar().getHeight();
		return size;
	}

	public int getVerticalScrollbarSize()
	{
		int size = 0;

		if ((scrollPane.getVerticalScrollBar() != null) &&
				scrollPane.getVerticalScrollBar().isVisible())
			size = scrollPane.getVerticalScrollBar().getWidth();
		return size;
	}

	public IMenuBar getIMenuBar()
	{
		return (IMenuBar)getJMenuBar();
	}

	public void setHierarchyKeyStrokeHandler(final IHierarchyKeyStrokeHandler handler)
	{
		keyHandler.setHandler(handler);
	}

	/**
	 * Released keys go to the dispatcher's post path, pressed keys to its pre path.
	 */
	public void handleKeyReleased(KeyEvent e)
	{
		keyHandler.dispatchPostKeyEvent(e);
	}

	public void handleKeyPressed(KeyEvent e)
	{
		keyHandler.dispatchPreKeyEvent(e);
	}

	public void setBackground(final GuiColor color)
	{
		super.setBackground(ComponentUtils.toAwtColor(color));
	}

	public void setForeground(final GuiColor color)
	{
		super.setForeground(ComponentUtils.toAwtColor(color));
	}

	/**
	 * Installing LayeredContentPane here is what makes the cast in getIndicatorLayer hold.
	 */
	protected JRootPane createRootPane()
	{
		/* Override the root pane to use a custom layered pane. */
		JRootPane r = new JRootPane()
			{
				protected JLayeredPane createLayeredPane()
				{
					return new LayeredContentPane();
				}
			};
		return r;
	}

	public void focus()
	{
		requestFocus();
	}
}
