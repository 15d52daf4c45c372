package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.CustomTabOrderMap;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContentCapturable;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.INotebook;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ITabbable;
import com.fenbefen.client.gui.comp.ITextContainer;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.ICollapsiblePaneListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.swing.table.ListBoxTable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.MenuSelectionManager;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * <p>An implementation of IPanelContent.</p>
 * <p>This panel is the hosting panel for all components that are to be added to the active surface.
 * The {@link IComponent}s are laid out by a {@link ConstraintLayoutManager}.</p>
 */

class ContentPanel extends JPanel
                           implements IPanelContent, TabbableContainer,
                                      AWTEventListener, Paintable,
                                      ComponentLockable, TabStopAware, IScalable {

	/**
	 * Orders the capturable components before their text is joined. The tab/newline choice in
	 * getContentAsString compares each component only with the one captured just before it, so it
	 * relies on this order.
	 */
	private final static Comparator<IComponent> componentOrder	= new ComponentPositionComparator();

    /** Allows components to layer in multiple planes */
    private final JLayeredPane layeredPane = new JLayeredPane();

    /** holds the background image for the content panel */
    private final JLabel backgroundLabel = new JLabel();

    /** called to handle popup menus when they are right clicked on */
	private final PopupMenuHandler mouseHandler = new PopupMenuHandler(this);

    /** handles focus events */
	private final FocusListenerSupport focusSupport = new FocusListenerSupport();


	/** paints overlays on top of the content */
    private final OverlayPainter overlayPainter = new OverlayPainter(this);

	/** the next layer to use for a component added */
	private int nextLayer = 0;

	/** for fields and buttons: maintains the custom tab order of each field or button by location */
	private CustomTabOrderMap tabOrderMap = null;

	/** tracks the currently focused panel field */
	private IPanelField focusedField = null;
	/** the previously focused field */
	private IPanelField previousFocusedField = null;

	/** the content's alignment **/
	private int alignment = -1;

	// scale values
	private double scaleX = 1;
	private double scaleY = 1;

	// manage focus traversal between components
	private FocusTraversalPolicy tabbableFocusPolicy; // traverses the tabbable components
	private FocusTraversalPolicy plainFocusPolicy;    // used while the content is not active

    /**
     * Will contain all of the components to be added in a scrollable view
     */
    ContentPanel() {
        // Makes this panel a focus cycle root and registers the global focus listener. Only this
        // constructor installs the popup handler, so ContentPanel(false) never shows popup menus.
        this(true);
        // add a mouse listener to handle popup menus
        addMouseListener(mouseHandler);
    }

    /**
     * Will contain all of the components to be added in a scrollable view
     *
     * @param focusable true to make this panel a focus cycle root tracking focus of its descendants
     */
    ContentPanel(boolean focusable) {
        super();
        // Both children are transparent, so this panel's own background and the background label
        // show through beneath the components.
        layeredPane.setOpaque(false);
        backgroundLabel.setOpaque(false);
        // initialize the background label
        backgroundLabel.setVerticalAlignment(JLabel.CENTER);
        backgroundLabel.setHorizontalAlignment(JLabel.CENTER);
        // add the layered pane first, then the label (image)
        super.add(layeredPane);
        // Swing paints the child with the lowest index last, so the layered pane, added first at
        // index 0, is drawn over the background label.
        super.add(backgroundLabel);
        // set the constraint layout manager
        super.setLayout(new ConstraintLayoutManager());
        // With focusable false, both policies stay null, and the on/off switch methods then
        // install null.
        if (focusable == true) {
        	setFocusCycleRoot(true);
        	// set default and tabbable keyboard controls
        	plainFocusPolicy = new DefaultFocusPolicy();
        	tabbableFocusPolicy = new TabbableFocusPolicy();
        	setFocusTraversalPolicy(tabbableFocusPolicy);
        	// this panel needs to know when any descendant component gets the focus
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.FOCUS_EVENT_MASK);
		}
    }

    /**
     *
     * @param size a size containing the max width and height to allow the components
     * to be drawn.
     */
    @Override
    public void setContentSize(GuiSize size) {
    	Dimension d = SwingTextUtil.toAwtDimension(size);
    	setLayoutSize(d);
    }

    /**
     * This does nothing unless a ConstraintLayoutManager is installed, for example after dispose()
     * has cleared the layout.
     */
    public void setLayoutSize(Dimension size) {
    	ConstraintLayoutManager mgr = getContentLayout();
    	if (mgr != null) {
    		mgr.setReferenceSize(size);
    	}
    }

    /**
     * Sets the background image to a scaling image icon created from
     * the supplied image
     *
     * @param image  the image to use as the background
     * @param select true to select the background image, false to unselect it
     * @see javax.swing.ImageIcon
     */
    @Override
    public void setBackgroundImage(java.awt.Image image, boolean select) {
        setBackgroundIcon(new ScalingImageIcon(image), select);
    }

    /**
     * Sets the background image to a scaling image icon created from
     * the supplied image
     *
     * @param name   the image to use as the background
     * @param select true to select the background image, false to unselect it
     * @see javax.swing.ImageIcon
     */
    @Override
    public void setBackgroundImage(String name, boolean select) {
    	setBackgroundIcon(new ScalingImageIcon(name), select);
    }

    /**
     * Sets the background image from an icon
     *
     * @param icon   the new image to use as the background
     * @param select true to select the background image, false to unselect it
     */
    private void setBackgroundIcon(ScalingImageIcon icon, boolean select) {
        ((ScalingImageIcon) icon).setSelected(select);
        backgroundLabel.setIcon(icon);
    }


    /**
     * Sets the alignment of the content contained in this panel.
     *
     * @param align the new alignment to use
     */
    void setAlignment(int align) {
    	// A value of -1 means no alignment has been set yet.
    	alignment = align;
        SwingTextUtil.TextJustification just = SwingTextUtil.getJustification(align);
        // set the position for the background image
        backgroundLabel.setHorizontalAlignment(just.horizontalAlign);
        backgroundLabel.setVerticalAlignment(just.verticalAlign);
    }

    /**
     * Returns the alignment of the content in this panel.
     */
    int getAlignment() {
    	return alignment;
    }

    @Override
    public void addIComponent(IComponent component) {
        addIComponent(component, null);
    }


    @Override
    public void addIComponent(IComponent component, Object constraints) {
    	// The boxed Integer selects JLayeredPane's layer constraint; a plain int would pick
    	// add(Component, int) and be read as an index. Each component gets a new, higher layer, so
    	// later components lie on top. nextLayer is never reset, not even by dispose(). The
    	// component must be a JComponent.
    	layeredPane.add((JComponent) component, new Integer(nextLayer++));
    	ConstraintLayoutManager mgr = getContentLayout();
    	if (mgr != null) {
    		// constraints is null when the one-argument overload is used.
    		mgr.addLayoutComponent((Component) component, constraints);
    	}
    }

    @Override
    public int getIComponentCount() {
        // Counts only the layered pane's children, so the background label is never reported as an
        // IComponent.
        return layeredPane.getComponentCount();
    }

    @Override
    public IComponent getIComponent(int i) {
        return (IComponent) layeredPane.getComponent(i);
    }

    @Override
    public int getIndexOf(IComponent comp) {
        return layeredPane.getIndexOf((Component) comp);
    }

    @Override
    public Iterator<ITabbable> tabbableIterator(boolean forward) {
    	return new LayerTabbableIterator(forward);
    }

    @Override
    public boolean containsComponent(Component component) {
    	// Only the panel itself matches, not its descendants.
    	return component == this;
    }

    @Override
    public boolean hasTabStop() {
    	// The panel itself is never a tab stop; its children are reached through tabbableIterator
    	// instead.
    	return false;
    }

	@Override
	public void doLayout() {
		// The background label always covers the whole panel, and the layered pane takes the
		// panel's size. Its location is never changed, so it stays at 0,0.
		backgroundLabel.setBounds(0, 0, getWidth(), getHeight());
		layeredPane.setSize(getSize());
		LayoutManager lm = getLayout();
		if (lm != null) {
			lm.layoutContainer(layeredPane);
		}
	}


    /**
     * Called to inform that the content has a JViewPort associated with it
     *
     * @param vp the parenting viewport
     */
    public void setViewport(JViewport vp) {
    	ConstraintLayoutManager mgr = getContentLayout();
    	if (mgr != null) {
    		mgr.installViewportLayout(vp);
    	}
    }

    @Override
    public void addFocusListener(IFocusListener listener) {
        focusSupport.addFocusListener(listener);
    }

    /**
     * Sets the Map of custom tab orders this panel should use.
     *
     * @param map the collection of IFields per the previous and next order
     */
    @Override
    public void setCustomTabOrder(CustomTabOrderMap map) {
        tabOrderMap = map;
    }

    /**
     * Assigns the specified menu to the panel
     *
     * @param menu the popup menu to display upon right-clicking on the panel
     */
    @Override
    public void setPopupMenu(IMenu menu) {
        mouseHandler.setMenu(menu);
    }


    /**
     * Returns the current focused field or null if none currently has focus
     *
     * @return the field currently having the focus or null if none
     */
    @Override
    public IPanelField getFocusedPanelField() {
    	return focusedField;
    }

    /**
     * Returns the previous focused field or null if none has been yet.
     */
    @Override
    public IPanelField getPreviousFocusedPanelField() {
    	return previousFocusedField;
    }

    /**
     * Called upon the occurance of an event when a descendant panel gains the
     * keyboard focus.  If we get this event then a field will only have the focus
     * if the target of the event is a panel field.
     */
    @Override
    public void eventDispatched(AWTEvent event) {
    	// we're only interested in focus gained events (id 1004) on this panel
    	// or one of its descendants
        if ( !(isAncestorOf((Component)event.getSource()) || event.getSource() == this) ||
                event.getID() != FocusEvent.FOCUS_GAINED) {
            // The listener is global, so anything outside this panel and every non-gain event is
            // ignored here.
            return;
        }
        // The source may be a nested part of a field; selectField walks up to the owning panel
        // field.
        selectField((Component) event.getSource());
    }

    /*
     * An event received indicated that a panel field (should) have the focus.
     * Work to see if it really has a panel field and if yes, establish it as the focused field
     */
    private void selectField(Component comp) {
        IPanelField f = SwingTextUtil.findPanelFieldAncestor(comp);
        // Focusing a component that is not part of a field leaves focusedField unchanged.
        // Refocusing the same field does not overwrite previousFocusedField.
        if ( f != null && f != focusedField ) {
        	previousFocusedField = focusedField;
        	focusedField = f;
        }
    }


    /**
     * Informs the implementing class that it's okay to dispose itself
     */
    @Override
    public void dispose() {
    	// hide the panel
    	setVisible(false);
    	// The global listener must be removed here, or the toolkit keeps delivering events to, and
    	// referencing, the disposed panel.
    	overlayPainter.dispose();
    	// remove any registered listeners--done for both container & content
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		// reset the tool tip manager
		ToolTipManager.sharedInstance().setEnabled(false);
		// Disabling the shared manager hides any tooltip still showing. Re-enabling restores
		// tooltips for the whole application, because the manager is shared.
		ToolTipManager.sharedInstance().setEnabled(true);
        // remove all the components on this panel
        layeredPane.removeAll();
        // dispose the custom tab order
        if (tabOrderMap != null) {
        	// The map was stored by reference in setCustomTabOrder, so whoever else holds it sees
        	// it emptied.
        	tabOrderMap.clear();
        }
        // remove any selected popup menu
        MenuSelectionManager.defaultManager().clearSelectedPath();
        // remove the layout
        setLayout(null);
    }


	/**
	 * The font is ignored; getPreferredFont always returns null.
	 */
	@Override
	public void setPreferredFont(IFont font) {
	}


	@Override
	public IFont getPreferredFont() {
		return null;
	}

	/*
	 * @param scaleX the factor to scale the x position of component
	 * @param scaleY the factor to scale the y position of component
	 */
	@Override
	public void setScale(double scaleX, double scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		ConstraintLayoutManager mgr = getContentLayout();
		if (mgr != null) {
			mgr.setScale(scaleX, scaleY);
		}
		// Stored values alone change nothing on screen; revalidate makes the layout run again with
		// the new scale.
		revalidate();
	}



    /**
     * Tells the layout manager whether to apply the layout constraints of the components.
     */
    void setLayoutWrap(boolean wrap) {
    	ConstraintLayoutManager mgr = getContentLayout();
    	if (mgr != null) {
    		mgr.setApplyConstraints(wrap);
    	}
    }

	/**
	 * Returns the visual frame of this panel.
	 *
	 * @return the frame in which this panel is bounded against
	 */
	@Override
	public GuiRect getCurrentBounds() {
		// The bounds are in the parent's coordinates.
		return new GuiRect(getBounds().x,
						   getBounds().y,
						   getBounds().width,
						   getBounds().height);
	}

	/*
	 * Return a list of components that could contain text.
	 * The list is sorted by the component order comparator.
	 */
	private List<IComponent> getCapturableComponents(Rectangle srcRect) {
		List<IComponent> retVal = new ArrayList<IComponent>();
		for (int i = 0; i < getIComponentCount(); i++) {
			IComponent c = getIComponent(i);
			GuiRect cbds = c.getCurrentBounds();
			if (!(c instanceof IContentCapturable)) {	// not capturable (must implement this interface)
				continue;
			}
			if (!(	c instanceof ITextContainer ||		// an IPanelContent,
					c instanceof IListBox || 
					c instanceof INotebook || 
					c instanceof IPanelContent)) {	// or a component that could contain text
				continue;
			}
			// if some or all of this component exists in the source rect then we must add it
			if ( srcRect.intersects(new Rectangle(cbds.x, cbds.y, cbds.width, cbds.height))) {
				retVal.add(c);
			}
		}
		// Only direct children of the layered pane are considered; nested content is reached
		// through their own getContentAsString.
		// A stable insertion sort: the order's 2 pixel row tolerance is not transitive, which
		// Collections.sort may refuse with an exception once there are 32 or more components.
		for (int i = 1; i < retVal.size(); i++)
			for (int j = i; j > 0 && componentOrder.compare(retVal.get(j - 1), retVal.get(j)) > 0; j--)
				Collections.swap(retVal, j, j - 1);
		return retVal;
	}

	/**
	 * Returns all text contained within the specified bounds.
	 * <p>Capture is allowed of the following:
	 * <ol>
	 * <li>{@link ITextContainer}
	 * <li>{@link IListBox}
	 * <li>{@link INotebook}
	 * <li>{@link IPanelContent}
	 * </ol>
	 * <p>
	 * Components other than these are ignored on page capture.</p>
	 *
	 * @param srcBounds the rectangular bounds in which to capture
	 * @return a String containing all textual content from each component in the specified
	 * bounds
	 */
	@Override
	public String getContentAsString(GuiRect srcBounds) {
		Rectangle srcRect = new Rectangle(srcBounds.x, srcBounds.y, srcBounds.width, srcBounds.height);
		StringBuffer retVal = new StringBuffer();
		List<IComponent> sortedCompList = getCapturableComponents(srcRect);
		// we only support LTR text for this
		int prevY = -1;		// the previous y of starting Y position of text-based component
							// used to add a new line tab to represent the vertical rise of captured text
		for (IComponent c : sortedCompList) {
			GuiRect bds = c.getCurrentBounds();
			// compute the extents to use for each component
			int left   = Math.max(bds.x,                     srcBounds.x) -   bds.x;
			int top    = Math.max(bds.y,                     srcBounds.y) -   bds.y;
			int width  =          bds.width                               - left -
					     Math.max(bds.x + bds.width  - (srcBounds.x + srcBounds.width),  0);
			int height =          bds.height                              - top  -
				     	 Math.max(bds.y + bds.height - (srcBounds.y + srcBounds.height), 0);
			String str = ((IContentCapturable)c).getContentAsString(new GuiRect(left, top, width, height));
			// A null result is skipped entirely: it adds no separator and leaves prevY unchanged.
			// An empty string still adds a separator.
			if (str != null) {
				if (prevY != -1) {
					// we add a tab if the vertical difference between the previous component and the current
					// component is 2 pixels or less.  Otherwise we add a line break
					if (Math.abs(bds.y - prevY) > 2) {
						retVal.append('\n');
					} else {
						retVal.append('\t');
					}
				}
				retVal.append(str);
				prevY = bds.y;
			}
		}
		// Never null; the result is an empty string when nothing was captured.
		return retVal.toString();
	}

    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	sb.append(getClass().getName() + " [hashCode = '");
    	sb.append(hashCode());
    	sb.append("']");
    	return sb.toString();
    }


	@Override
	public void paintLayers(Graphics g) {
		// Paints only the panel background and the background image, not the layered components or
		// the overlays.
		paintComponent(g);
		// we paint the background ourself
		Rectangle r = backgroundLabel.getBounds();
		// The created context is translated and clipped to the label's bounds, so the label paints
		// in its own coordinates.
		Graphics lg = g.create(r.x, r.y, r.width, r.height);
		try {
			backgroundLabel.paint(lg);
		} finally {
			lg.dispose();
		}
	}

	/**
	 * Overridden in order to paint the overlays--things that are not part of the contents--
	 * on top of the panel.
	 */
    @Override
    public void paint(Graphics g) {
		// Overlays are painted after the children, so they appear on top of all components.
		super.paint(g);
    	overlayPainter.paintOverlays(g);
    }


    /*
     * copies the content of the given area of this panel to the system clipboard.
     */
    void copyContentToClipboard(Rectangle srcRect) {
    	String str = getContentAsString(new GuiRect(srcRect.x, srcRect.y, srcRect.width, srcRect.height));
    	if (str != null) {
	    	StringSelection data = new StringSelection(str);
	    	// The selection is also the clipboard owner; it is only told when ownership is lost.
	    	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, data);
    	}
    }


	@Override
	public void setComponentLocked(Component comp, boolean locked) {
		// record the panel field of the component as the focused one
		selectField(comp);
		// ensure the component is visible while scrolling to the location
		scrollRectToVisible(computeOffset(comp));
	}

	/* compute the rectangle most fit to scroll to.  The offsets of the component and of each
	 * of its ancestors below the direct child of this panel are summed up.
	 */
	private Rectangle computeOffset(Component comp) {
		int x = 0;
		int y = 0;
		// comp must lie inside this panel, or the walk runs past the top of the tree. The direct
		// child, the layered pane at 0,0, is not added. Example: a field at (5,10) inside a
		// component at (100,200) gives (105,210).
		for (Component c = comp; c.getParent() != this; c = c.getParent()) {
			y += c.getY();
			x += c.getX();
		}
		// The size is the component's own; only the location is accumulated.
		return new Rectangle(new Point(x, y), comp.getSize());
	}


	@Override
	public void setBackground(GuiColor color) {
		// A null color restores the look-and-feel panel background.
		super.setBackground(color == null ? UIManager.getColor("Panel.background") :
															SwingTextUtil.toAwtColor(color));
	}


	@Override
	public void setForeground(GuiColor color) {
		super.setForeground(SwingTextUtil.toAwtColor(color));
	}

	@Override
	public double getScaleX() {
		return scaleX;
	}

	@Override
	public double getScaleY() {
		return scaleY;
	}

	private ConstraintLayoutManager getContentLayout() {
		LayoutManager lm = getLayout();
		if (lm instanceof ConstraintLayoutManager) {
			return (ConstraintLayoutManager) lm;
		}
		// This is null after dispose() or when another layout has been set; callers must check for
		// it.
		return null;
	}

	/**
	 * Sets the offsets the ConstraintLayoutManager takes into account when laying out
	 * the components.
	 *
	 * @param offsetX horizontal offset
	 * @param offsetY vertical offset
	 * @see ConstraintLayoutManager
	 */
	@Override
	public void setAdjustmentLimits(int offsetX, int offsetY) {
		// Unlike the other layout setters, there is no null check here. A ConstraintLayoutManager
		// must still be installed, so this must not be called after dispose().
		getContentLayout().setOffsets(offsetX, offsetY);
	}

	/*
	 * switches to the focus traversal policy over the tabbable components
	 */
	@Override
	public void onFocusTraversalPolicy() {
		setFocusTraversalPolicy(tabbableFocusPolicy);
	}

	/*
	 * switches to the plain focus traversal policy
	 */
	@Override
	public void offFocusTraversalPolicy() {
		setFocusTraversalPolicy(plainFocusPolicy);
	}

	/**
	 * These layout and background-image options are accepted but ignored; layout comes only from
	 * the ConstraintLayoutManager.
	 */
	@Override
	public void setHorizontalAlign(int align) {
	}

	@Override
	public void setVerticalAlign(int align) {
	}

	@Override
	public void setSplitLayout(int split) {
	}

	@Override
	public void addCollapsiblePaneListener(ICollapsiblePaneListener listener) {
	}

	/**
	 * Returns the list box number and the column number of the focused list box,
	 * or zeros if no list box has the focus.
	 */
	@Override
	public int[] getFocusedListBoxAndColumnNumber() {
		IPanelField focusedPanelField = getFocusedPanelField();
		// {0, 0} is returned when no list box or list view has the focus.
		int listBoxNumber = 0;
		int columnNumber = 0;
		if (focusedPanelField instanceof SwingListBox) {
			ListBoxTable table = ((SwingListBox) focusedPanelField).getTable();
			if (table != null) {
				listBoxNumber = table.getListBoxNumber();
				columnNumber = table.getFocusedCell().getColumn();
			}
		} else if (focusedPanelField instanceof SwingListView) {
			// A list view counts only if it is a direct child of this panel's layered pane; a list
			// box is used wherever it sits.
			Component[] comps = layeredPane.getComponents();
			for (Component comp : comps) {
				if (comp == focusedPanelField) {
					ListBoxTable table = ((SwingListView) focusedPanelField).getTable();
					if (table != null) {
						listBoxNumber = table.getListBoxNumber();
						columnNumber = table.getFocusedCell().getColumn();
					}
				}
			}
		}
		return new int[] { listBoxNumber, columnNumber };
	}

	@Override
	public void setLayoutType(int type) {
	}

	@Override
	public void setSpacingX(long spacing) {
	}

	@Override
	public void setSpacingY(long spacing) {
	}

	@Override
	public void setSort(int sort) {
	}

	@Override
	public void setReversed(boolean reversed) {
	}

	@Override
	public void setLayoutAlignX(int align) {
	}

	@Override
	public void setLayoutAlignY(int align) {
	}

	@Override
	public void setBgImagePositionX(int position) {
	}

	@Override
	public void setBgImagePositionY(int position) {
	}

	@Override
	public void setBgImageBackgroundRepeat(int repeat) {
	}


	/***********************************************************************************************************************
	 * inner classes of ContentPanel
	 **********************************************************************************************************************/

	private class TabbableFocusPolicy extends FocusTraversalPolicy {

		/**
		 * Check to see if the component is tabbable--i.e. whether it can accept focus
		 * from keyboard input.
		 *
		 * @param tab the component to test
		 * @param restrict true iff the component must also be showing
		 */
		private boolean isTabbable(ITabbable tab, boolean restrict) {
			Component c = (Component) tab;
			// restrict adds the isShowing test, which also requires every ancestor to be visible.
			return c.isEnabled() && c.isDisplayable() && c.isVisible() &&
				   c.isFocusable() && tab.hasTabStop()		   &&
				   (!restrict || c.isShowing());
		}

		/**
		 * Fetches the next component in the keyboard focus order
		 *
		 * @param aComp the component from which to search forward
		 * @return the next component in the focus cycle
		 */
		@Override
		public Component getComponentAfter(Container aCont, Component aComp) {
			// wrap is true, so tabbing past the last tab stop continues at the first. The result
			// is null when the panel has no tab stop.
			Component c = (Component) findTabbable(aComp, true, true);
			// propagate the new component to its ancestors
			SwingTextUtil.propagateToAncestors(c, true);
			return c;
		}

		/**
		 * Gets previous focusable component.
		 *
		 * @param aComp the component from which to search backward
		 * @return the previous component in the focus cycle
		 */
		@Override
		public Component getComponentBefore(Container aCont, Component aComp) {
			Component c = (Component) findTabbable(aComp, false, true);
			// propagate the new component to its ancestors
			SwingTextUtil.propagateToAncestors(c, true);
			return c;
		}

		/**
		 * Fetches the first in focus order components
		 *
		 * @return the first tab-stop in the component model
		 */
		@Override
		public Component getFirstComponent(Container aCont) {
			// This is null when no tabbable qualifies.
			return (Component)findEdge(true);
		}

		/**
		 * Fetches the lst in focus order component
		 *
		 * @return the last tab-stop in the component model
		 */
		@Override
		public Component getLastComponent(Container aCont) {
			return (Component) findEdge(false);
		}

		/**
		 * Gets the component that will get focus first when none has been donea.
		 *
		 * @return the default component, this is the first component in focus order
		 */
		@Override
		public Component getDefaultComponent(Container aCont) {
			return getFirstComponent(aCont);
		}

		/*****************************************************************************************************
		 *  Non-public methods specific to finding a tabbable
		 ****************************************************************************************************/

		/**
		 * Returns the custom tab object if this focus manager has been initialied with a custom tab-order map
		 *
		 * @param comp the component we should search from when looking up the custom tab-set; this must be a panel
		 *             field component
		 * @param forward true if looking for the forward child; false if looking for the backward child
		 * @return the custom tab object per the component or null if none exists
		 */
		private ITabbable findByCustomOrder(Component comp, boolean forward) {
		    if (tabOrderMap == null) {
		    	return null;
		    }
		    // find the panel field comp
		    IPanelField f = SwingTextUtil.findPanelFieldAncestor(comp);
		    // no panel field ancestor detected
		    if (f == null) {
		    	return null;
		    }
		    // The map is keyed by panel field, and its values must be CustomTabToFields.
		    Object obj = tabOrderMap.get(f);
		    // we are are not on a field with a custom tab order
		    if (obj == null) {
		    	return null;
		    }
		    // need to get the component from the object: IFields next or IFields previous
			CustomTabOrderMap.CustomTabToFields tab = (CustomTabOrderMap.CustomTabToFields) obj;
			// A null next/previous makes findTabbable fall back to container order for this step.
			return (ITabbable) (forward ? tab.getNext() : tab.getPrevious());
		}

		/**
		 * Finds the next tabbable, if there is any, by searching the tabbables of this panel.
		 *
		 * @param panel the component in which to start searching from, non inclusive
		 * @param forward true if looking for the next tabbable; false if looking for the previous tabbable
		 * @return the next tabbable in forward or reverse order per the starting component
		 */
		private ITabbable findNextInContainer(Component panel, boolean forward) {
			// The iterator yields the flattened tab order across nested tabbable containers. Every
			// element must implement TabStopAware, because it is cast below. The assert runs only
			// in debug mode with assertions enabled.
			Iterator<ITabbable> iter = tabbableIterator(forward);
			while (iter.hasNext()) {
				ITabbable tabb = iter.next();
                if( GlobalSettings.getInstance().isDebug() ) {
                    assert tabb instanceof TabStopAware : "All ITabbable implementations must also implement ISwingTabbable";
                }
				if (((TabStopAware) tabb).containsComponent(panel)) {
					// if this is the last one it's not what we want
					if (!iter.hasNext()) {
						// Returning null here lets findTabbable wrap to the edge.
						return null;
					}
					ITabbable nextTabb = iter.next();
					// if it's not a radio button then stop now, otherwise handle button specifics
					if (!(nextTabb instanceof SwingRadioButton)) {
						return nextTabb;
					}
					// Once panel is matched, the search never goes back to look for a later match.
					return resolveRadioGroup(panel, (SwingRadioButton) nextTabb, iter);
				}
			}
			return null;
		}

		private ITabbable resolveRadioGroup(Component panel,
				SwingRadioButton nextTabb, Iterator<ITabbable> iter) {
			// Yes, this is a radio button, make sure it's not in the same group as us
			ButtonGroup2 ourgroup = null;
			// if we are a radio button ourself, remember our button group
			if (panel instanceof SwingRadioButton) {
				// Radio buttons must use DefaultButtonModel and ButtonGroup2, or these casts fail.
				ourgroup = (ButtonGroup2) ((DefaultButtonModel) ((SwingRadioButton) panel).getModel()).getGroup();
			}
			// remember the button group for the next tabbable, if not the same as ours
			ButtonGroup2 nextgroup = (ButtonGroup2) ((DefaultButtonModel) nextTabb.getModel()).getGroup();
			// easiest case, if the next one is ungrouped then we're done
			if (nextgroup == null) {
				return nextTabb;
			}
			// if not of the same button group then we want the *selected* button of this group, not just the first
			if (nextgroup != ourgroup) {
				// Entering a different group lands on its selected button, so one Tab reaches the
				// group whatever button comes first.
				return selectedInGroup(nextgroup);
			}
			// Tabbing from inside our own group skips all of its members.
			return nextOutsideGroup(ourgroup, iter);
		}

		private ITabbable nextOutsideGroup(ButtonGroup2 ourgroup, Iterator<ITabbable> iter) {
			// we get to return the next one which is not in the same button group as ours
			Enumeration<AbstractButton> groupbuttons = ourgroup.getElements();
			Set<AbstractButton> groupButtons = new HashSet<AbstractButton>();
			// get all the buttons of our group
			while (groupbuttons.hasMoreElements()) {
				groupButtons.add(groupbuttons.nextElement());
			}
			while (iter.hasNext()) {
				ITabbable nextTabb = iter.next();
					// Members of our group are skipped even if they appear again later in the
					// order.
					if (!groupButtons.contains(nextTabb)) {
						if (nextTabb instanceof SwingRadioButton) {
							// return the selected button of it's group, not just the first button in the group
							ButtonGroup2 nextgroup = (ButtonGroup2)
								  ((DefaultButtonModel) ((SwingRadioButton) nextTabb).getModel()).getGroup();
							if (nextgroup != null) {
								return selectedInGroup(nextgroup);
							}
						}
						return nextTabb;
					}
			}
			// Returning null makes the caller wrap to the edge.
			return null;
		}

		/**
		 * From the specified ButtonGroup2 return the selected button of the group,
		 * or the first button of the group if none is selected
		 *
		 * @param group the group to search within
		 * @return the selected button of the group or just the first seen
		 */
		private SwingRadioButton selectedInGroup(ButtonGroup2 group) {
			Enumeration<?> en = group.getElements();
			while (en.hasMoreElements()) {
				SwingRadioButton b = (SwingRadioButton) en.nextElement();
				if (b.isSelected()) {
					return b;
				}
			}
			// The group is never empty here because the button came from it. Every member must be
			// a SwingRadioButton.
			return (SwingRadioButton) group.getElements().nextElement();
		}

		/**
		 * Retrieves previous or next tab-stop aware component.
		 *
		 * @param comp the component from which to search next or prev
		 * @param forward forward or backwards traversal
		 * @param wrap wrap at edges
		 * @return the next component to receive keyboard focus, or null if at edge or
		 * page does not contain a tab-stop aware component
		 */
		private ITabbable findTabbable(Component comp, boolean forward, boolean wrap) {
			Object retVal = null;
			// a set containing the order, so that we can stop testing for a component that we have seen
			// before, this prevents an infinite loop, which would otherwise occur
			Set<ITabbable> orderHash = new HashSet<ITabbable>();

			do {
				// off by default, true when the container based search was used to find our component;
				// only then must the component also be showing to be tabbable
				boolean hasCustomOrder = false;
				ITabbable tmp = findByCustomOrder(comp, forward);
				if (tmp != null) {
					// if we have seen this once before then we will loop again--so stop
					if (orderHash.contains(tmp)) {
						return null;
					}
					orderHash.add(tmp);
				} else {
					// mark that we are using a container based iterator vs. a custom order based iterator
					hasCustomOrder = true;
					// no custom order for this component, so test with the next one on this panel
					tmp = findNextInContainer(comp, forward);
					if (tmp == null) {
						// via container children only
						return wrap ? findEdge(forward) : null;
					}
				}
				// An untabbable candidate becomes the new starting point, so the search continues
				// from it.
				comp = (Component) tmp;
			} while (!isTabbable(tmp, hasCustomOrder));
			return tmp;
		}

		/**
		 * Searches the tabbable model for the first or last tab-stop.  Since we are trying to find
		 * only tabbables which show then we must test each tabbable (see isTabbable()) that
		 * gets back from the model iterator.
		 *
		 * @param forward forward or backwards traversal
		 * @return the first or last component in forward or backward order respectively
		 */
		private ITabbable findEdge(boolean forward) {
			Object retVal = null;
			Iterator<ITabbable> iter = tabbableIterator(forward);
			if (iter.hasNext()) {
				ITabbable tmp = iter.next();
				// Only the first candidate is tested directly. From there the search does not
				// wrap, so it returns null if nothing after it is tabbable.
				if (isTabbable(tmp, true)) {
					retVal = tmp;
				} else {
					retVal = findTabbable((Component) tmp, forward, false);
				}
			}
			return (ITabbable) retVal;
		}

	}

	/**
	 * Iterates over the tabbables of the layered pane, descending into tabbable containers
	 */
	private class LayerTabbableIterator extends TabbableIterator {
		// gives the current index of the component under inspection
		private int index = -1;
		// an iterator over an implementation of ITabbable
		private Iterator<ITabbable> iter = null;

		/**
		 * Create the iterator and signal whether to iterate in forward of backward order
		 *
		 * @param forward true iff the iterator is to be in forward order
		 */
		public LayerTabbableIterator(boolean forward) {
			super(forward);
			// JLayeredPane keeps the highest layer at index 0, and addIComponent gives later
			// components higher layers. Forward iteration therefore starts past the end and counts
			// down, visiting components in the order they were added. Backward starts at -1.
			index = forward ? layeredPane.getComponents().length : -1;
		}

		@Override
		protected ITabbable computeNext() {
			// the first time through, we have no iter
			if (iter != null && iter.hasNext()) {
				return iter.next();
			}
			// The children are read again on each call, so adding or removing components while
			// iterating shifts what index refers to.
			Component[] comps = layeredPane.getComponents();
			do {
				// move to the next or previous component in this panel
				if (isForward()) {
					index--;
				} else {
					index++;
				}
				if (index >= comps.length || index < 0) {
					// index keeps moving outward, so every later call also returns null.
					return null;
				}
				if (comps[index] instanceof TabbableContainer) {
					iter = ((TabbableContainer) comps[index]).tabbableIterator(isForward());
					if (iter.hasNext()) {
						return iter.next();
					}
				  // An empty container is returned itself only if it is also an ITabbable;
				  // otherwise it is skipped.
				  iter = null;
				}
			} while (!(comps[index] instanceof ITabbable));
			return (ITabbable) comps[index];
		}
	}


}
