/*
 * Builds the scalable content area of a panel. Added components stack on a layered pane, one new
 * layer each, above a label that shows the background image, and a ScalingLayout installed on this
 * panel positions them from the size and scale setters. A global AWT focus listener records the
 * focused field and the one before it. The nested traversal policy turns the stacking order, an
 * optional custom tab map and radio groups into forward and backward focus moves. The same
 * component list is read back as row-ordered text for the clipboard; dispose unregisters the
 * listener and drops the layout.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.CustomTabOrderMap;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.GuiSize;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContentCapturable;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ITabbable;
import com.fenbefen.client.gui.comp.swing.table.ListBoxTable;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IFocusListener;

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
import java.util.Set;

import javax.swing.DefaultButtonModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Besides being the content pane, it is its own tab order source, global focus listener, painter,
 * focus request handler, component filter and holder of the current scale factors.
 */
class SwingMainPanelContent extends JPanel implements IPanelContent, TabOrderProvider, AWTEventListener, Painter,
		FocusRequestHandler, ComponentFilter, PointAccessor {

	private static final Comparator boundsComparator = new ComponentPositionComparator();
	private final JLayeredPane layeredPane = new JLayeredPane();
	private final JLabel contentLabel = new JLabel();
	private final PopupMenuController mouseHandler = new PopupMenuController(this);
	private final FocusListenerSupport focusSupport = new FocusListenerSupport();
	private final LassoSelectionListener overlayPainter = new LassoSelectionListener(this);
	/**
	 * Next layer for addIComponent; it only grows, and removeAll in dispose does not reset it.
	 */
	private int layerCounter = 0;
	private CustomTabOrderMap customTabOrder = null;
	/**
	 * Updated only by selectFocusedField, so it changes only when a different, non-null panel
	 * field gains focus.
	 */
	private IPanelField focusedField = null;
	private IPanelField previousFocusedField = null;
	/**
	 * Stays -1 until setAlignment is called; getAlignment returns the raw value that was passed
	 * in.
	 */
	private int alignment = -1;
	private double scaleX = 1;
	private double scaleY = 1;
	/**
	 * Both policies stay null when the panel is built without AWT registration.
	 */
	private FocusTraversalPolicy tabTraversalPolicy = null;
	private FocusTraversalPolicy plainTraversalPolicy = null;

	/**
	 * Only this constructor adds the popup mouse handler; the boolean constructor alone leaves
	 * mouse clicks without a popup menu.
	 */
	SwingMainPanelContent() {
		this(true);
		addMouseListener(mouseHandler);
	}

	SwingMainPanelContent(boolean registerForAwtEvents) {
		layeredPane.setOpaque(false);
		contentLabel.setOpaque(false);
		contentLabel.setVerticalAlignment(SwingConstants.CENTER);
		contentLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// Swing paints index 0 topmost, so the layered pane, added first, lies above the
		// background label.
		super.add(layeredPane);
		super.add(contentLabel);
		// The layout is set after the two children are added, so ScalingLayout is never told about
		// them and manages only the components added through addIComponent.
		super.setLayout(new ScalingLayout());
		if (registerForAwtEvents) {
				setFocusCycleRoot(true);
				plainTraversalPolicy = new DefaultTraversalPolicy();
				tabTraversalPolicy = new TabTraversalPolicy();
				setFocusTraversalPolicy(tabTraversalPolicy);
			
			// The listener sees focus events from every window; eventDispatched filters them down
			// to this panel, and dispose removes the registration.
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.FOCUS_EVENT_MASK);
		}
	}

	@Override
	public void setContentSize(GuiSize size) {
		setLayoutSize(ComponentUtils.toAwtDimension(size));
	}

	/**
	 * Does nothing once the layout is no longer a ScalingLayout, for example after dispose.
	 */
	public void setLayoutSize(Dimension size) {
		ScalingLayout layout = getContentLayout();
		if (layout != null) {
			layout.setBaseSize(size);
		}
	}

	@Override
	public void setBackgroundImage(Image image, boolean stretch) {
		setBackgroundIcon(new ScalingImageIcon(image), stretch);
	}

	@Override
	public void setBackgroundImage(String id, boolean stretch) {
		setBackgroundIcon(new ScalingImageIcon(id), stretch);
	}

	/**
	 * The stretch flag travels to the icon as its selected state.
	 */
	private void setBackgroundIcon(ScalingImageIcon img, boolean stretch) {
		img.setSelected(stretch);
		contentLabel.setIcon(img);
	}

	void setAlignment(int alignment) {
		this.alignment = alignment;
		ComponentUtils.Alignment a = ComponentUtils.alignmentFor(alignment);
		contentLabel.setHorizontalAlignment(a.horizontal);
		contentLabel.setVerticalAlignment(a.vertical);
	}

	int getAlignment() {
		return alignment;
	}

	public void addIComponent(IComponent c) {
		addIComponent(c, null);
	}

	/**
	 * ScalingLayout is fed by hand because this panel's layout positions the layered pane's
	 * children (see doLayout), not the pane itself. With layers 0, 1, 2 the newest component ends
	 * up at index 0.
	 */
	public void addIComponent(IComponent c, Object constraint) {
		// each component gets its own, increasing layer
		layeredPane.add((JComponent) c, Integer.valueOf(layerCounter++));
		ScalingLayout layout = getContentLayout();
		if (layout != null) {
			layout.addLayoutComponent((Component) c, constraint);
		}
	}

	public int getIComponentCount() {
		return layeredPane.getComponentCount();
	}

	public IComponent getIComponent(int i) {
		return (IComponent) layeredPane.getComponent(i);
	}

	/**
	 * JLayeredPane answers -1 when the component is not a child.
	 */
	public int getIndexOf(IComponent c) {
		return layeredPane.getIndexOf((Component) c);
	}

	// higher layers sit at lower indexes, so walking the indexes downwards follows the order of adding
	public Iterator tabOrder(boolean reversed) {
		return new TabbableIterator(reversed);
	}

	/**
	 * The traversal policy calls accepts on every item of the tab order to find the component
	 * focus is leaving; this panel matches only itself.
	 */
	public boolean accepts(Component c) {
		return c == this;
	}

	/**
	 * The panel is never a tab target itself.
	 */
	public boolean hasTabStop() {
		return false;
	}

	/**
	 * The label is stretched over the whole panel, while this panel's layout manager is run on the
	 * layered pane, so the ScalingLayout places the added components rather than the two fixed
	 * children.
	 */
	public void doLayout() {
		contentLabel.setBounds(0, 0, getWidth(), getHeight());
		layeredPane.setSize(getSize());
		if (getLayout() != null) {
			getLayout().layoutContainer(layeredPane);
		}
	}

	public void updateViewport(JViewport viewport) {
		ScalingLayout layout = getContentLayout();
		if (layout != null) {
			layout.installViewportLayout(viewport);
		}
	}

	public void addFocusListener(IFocusListener listener) {
		focusSupport.addFocusListener(listener);
	}

	public void setCustomTabOrder(CustomTabOrderMap o) {
		this.customTabOrder = o;
	}

	public void setPopupMenu(IMenu menu) {
		mouseHandler.setMenu(menu);
	}

	@Override
	public IPanelField getFocusedPanelField() {
		return focusedField;
	}

	@Override
	public IPanelField getPreviousFocusedPanelField() {
		return previousFocusedField;
	}

	/**
	 * The event is dropped unless it is FOCUS_GAINED and comes from this panel or one of its
	 * descendants.
	 */
	public void eventDispatched(AWTEvent event) {
		if (!(isAncestorOf((Component) event.getSource()) 
				|| event.getSource() == this) || event.getID() != FocusEvent.FOCUS_GAINED) {
			return;
		}
		selectFocusedField((Component) event.getSource());
	}

	/**
	 * Focusing the same field again keeps the previous field unchanged, and components that belong
	 * to no panel field are ignored.
	 */
	private void selectFocusedField(Component c) {
		
		IPanelField f = ComponentUtils.findPanelField(c);
		if (f != null && f != focusedField) {
			previousFocusedField = focusedField;
			focusedField = f;
		}
	}

	public void dispose() {
		this.setVisible(false);
		overlayPainter.detach();
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		// Turning the shared tooltip manager off hides any tooltip that is showing, then it is
		// switched back on for other panels.
		ToolTipManager.sharedInstance().setEnabled(false);
		ToolTipManager.sharedInstance().setEnabled(true);
		layeredPane.removeAll();
		if (customTabOrder != null) {
			customTabOrder.clear();
		}
		MenuSelectionManager.defaultManager().clearSelectedPath();
		ScalingLayout l = getContentLayout();
		if (l != null) {
			l.clear();
		}
		// With the layout gone, every method that null-checks getContentLayout turns into a no-op.
		setLayout(null);
	}

	public void setPreferredFont(IFont font) { // ignored
	}

	public IFont getPreferredFont() {
		return null;
	}

	/**
	 * The factors are kept for getXCoord and getYCoord, and revalidate makes the layout run again
	 * at the new scale.
	 */
	public void setPoint(double x, double y) {
		scaleX = x;
		scaleY = y;
		ScalingLayout layout = getContentLayout();
		if (layout != null) {
			layout.setScaling(x, y);
		}
		this.revalidate();
	}

	void setLayoutEnabled(boolean enabled) {
		ScalingLayout layout = getContentLayout();
		if (layout != null) {
			layout.setConstraintsEnabled(enabled);
		}
	}

	/**
	 * Bounds are in the parent's coordinates, as given by getBounds.
	 */
	public GuiRect getCurrentBounds() {
		return new GuiRect(this.getBounds().x, this.getBounds().y, 
				this.getBounds().width, this.getBounds().height);
	}

	/**
	 * Collects the capturable components that overlap the requested rectangle and sorts them into
	 * reading order. Each one is asked for its text inside its own share of the rectangle, and the
	 * texts are joined with tabs within a row and newlines between rows.
	 */
	public String getContentAsString(GuiRect guiBounds) {
		Rectangle bounds = new Rectangle(guiBounds.x, 
		guiBounds.y, guiBounds.width, guiBounds.height);

		StringBuffer buff = new StringBuffer();
		ArrayList set = new ArrayList();
		for (int i = 0; i < getIComponentCount(); i++) {
			GuiRect guiComponentBounds = getIComponent(i).getCurrentBounds();
			if (getIComponent(i) instanceof IContentCapturable  && 
				bounds.intersects(new Rectangle(guiComponentBounds.x,
				guiComponentBounds.y, guiComponentBounds.width,
				guiComponentBounds.height))) {
				set.add(getIComponent(i));
			}
		}
		// A stable insertion sort: the comparator's 2 pixel row tolerance is not transitive, which
		// Collections.sort may refuse with an exception once there are 32 or more pieces.
		for (int i = 1; i < set.size(); i++)
			for (int j = i; j > 0 && boundsComparator.compare(set.get(j - 1), set.get(j)) > 0; j--)
				Collections.swap(set, j, j - 1);
		// -1 marks that no component has been seen yet, so the first text gets no separator.
		int lastY = -1;
		String s;
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			IContentCapturable c = (IContentCapturable) iter.next();
			GuiRect guiCurrentBounds = ((IComponent)c).getCurrentBounds();
			
			// Clips the component to the requested area in component-local coordinates. For a
			// component at (10,20) sized 100x30 and a request at (50,0) sized 200x40, deltaX=40,
			// deltaY=0, width=100-40-0=60, height=30-0-(50-40)=20.
			int deltaX = Math.max(guiCurrentBounds.x, 
			guiBounds.x) - guiCurrentBounds.x;
			int deltaY = Math.max(guiCurrentBounds.y, 
			guiBounds.y) - guiCurrentBounds.y;
			
			int deltaWith = guiCurrentBounds.width- deltaX -
			  Math.max(guiCurrentBounds.x +guiCurrentBounds.width  -
			 (guiBounds.x + guiBounds.width), 0);

			int deltaHeight =guiCurrentBounds.height - deltaY - 
			  Math.max(guiCurrentBounds.y + guiCurrentBounds.height -
			  (guiBounds.y + guiBounds.height), 0);
			 
			if ((s = c.getContentAsString(new GuiRect(deltaX, 
					      deltaY, deltaWith, deltaHeight))) != null) {
					      // Compares with the y of the previous component even when that component
					      // returned null, because lastY is updated regardless.
					      if (lastY != -1)
							if (Math.abs(guiCurrentBounds.y - lastY) > COMPONENT_NEWLINE_TRESHHOLD) {
								buff.append('\n');
							} else {
								buff.append('\t');
							}
						buff.append(s);
				    }
			lastY = guiCurrentBounds.y;
		}
		return buff.toString();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SwingMainPanelContent [hashCode = '");
		buffer.append(this.hashCode());
		buffer.append("']");
		return buffer.toString();
	}

	/**
	 * Paints only this panel's own background and the background label, not the layered
	 * components. The label is drawn through a child Graphics translated and clipped to its
	 * bounds, which is disposed even if painting throws.
	 */
	public void paintLayers(Graphics g) {
		paintComponent(g);
		Rectangle labelBounds = contentLabel.getBounds();
		Graphics labelGraphics = g.create(labelBounds.x, labelBounds.y, labelBounds.width, labelBounds.height);
		try {
			contentLabel.paint(labelGraphics);
		} finally {
			labelGraphics.dispose();
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		// Drawn after the children, so the lasso selection appears above every component.
		overlayPainter.paintSelection(g);
	}

	void copyContentToClipboard(Rectangle r) {
		String s = getContentAsString(new GuiRect(r.x, r.y, r.width, r.height));
		// Null or empty text leaves the clipboard untouched; the selection object is also passed
		// as its own clipboard owner.
		if (s != null && s.length() > 0) {
			StringSelection selection = new StringSelection(s);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
		}
	}

	public void applyFocus(Component component, boolean takeFocus) {
		selectFocusedField(component);
		// The focused component's rectangle is scrolled into view in this panel's coordinates.
		this.scrollRectToVisible(getRelativeBounds(component));
	}

	/**
	 * Sums the offsets of the component and its ancestors up to, but not including, the direct
	 * child of this panel. A field at (5,7) in a container at (100,200) inside the layered pane
	 * gives (105,207). The component must lie inside this panel, or the walk runs out of parents.
	 */
	private Rectangle getRelativeBounds(Component component) {
		int x = 0;
		int y = 0;
		Component check = component;
		while (check.getParent() != this) {
			y += check.getY();
			x += check.getX();
			check = check.getParent();
		}
		return new Rectangle(new Point(x, y), component.getSize());
	}

	public void setBackground(GuiColor color) {
		// Null falls back to the look-and-feel panel colour.
		super.setBackground(color == null ? UIManager.getColor("Panel.background") 
					: ComponentUtils.toAwtColor(color));
	}

	public void setForeground(GuiColor color) {
		super.setForeground(ComponentUtils.toAwtColor(color));
	}

	/**
	 * Flattens the layered pane's children into one tab sequence. A child that supplies its own
	 * tab order contributes that order's items in its place.
	 */
	private class TabbableIterator extends PrefetchIterator {

		private int i = -1;
		private Iterator pending = null;

		public TabbableIterator(boolean reversed) {
			super(reversed);
			// The index starts just past the end it walks from, so the first step lands on the
			// last or the first child.
			i = reversed ? layeredPane.getComponents().length : -1;
		}

		public TabbableIterator() {
			this(true);
		}

		protected Object computeNext() {
			// Items left over from a nested tab order are handed out before moving to the next
			// child.
			if (pending != null && pending.hasNext()) {
				return pending.next();
			}
			Component[] components = layeredPane.getComponents();
			while (true) {
				if (isReversed()) {
					i--;
				} else {
					i++;
				}
				// Past either end the iterator yields null.
				if (i >= components.length || i < 0) {
					return null;
				}
				if (components[i] instanceof TabOrderProvider) {
					pending = ((TabOrderProvider) components[i]).tabOrder(isReversed());
					// If a provider's order is empty, the check below can still return the
					// provider itself when it is ITabbable.
					if (pending.hasNext()) {
						return pending.next();
					}
					pending = null;
				}
				if (components[i] instanceof ITabbable) {
					return components[i];
				}
			}
		}

	}

	/**
	 * Resolves focus moves in this order: the custom tab map first, then the layered order, with
	 * radio groups reduced to one stop and wrap-around at the ends.
	 */
	private class TabTraversalPolicy extends FocusTraversalPolicy {

		/**
		 * checkShowing is false for targets reached through the custom map, so these may be chosen
		 * while not showing.
		 */
		private boolean isTabbable(ITabbable t, boolean checkShowing) {
			Component c = (Component) t;
			return c.isEnabled() && c.isDisplayable() && c.isVisible()
					&& c.isFocusable() && t.hasTabStop()
					&& (!checkShowing || c.isShowing());
		}

		public Component getComponentAfter(Container aContainer, Component aComponent) {
			Component c = (Component) findTabbable(aComponent, /* forward */true, /* allow wrapping */true);
			ComponentUtils.notifyAncestors(c, true);
			return c;
		}

		public Component getComponentBefore(Container aContainer, Component aComponent) {
			Component c = (Component) findTabbable(aComponent, /* forward */false, /* allow wrapping */true);
			ComponentUtils.notifyAncestors(c, true);
			return c;
		}

		public Component getFirstComponent(Container aContainer) {
			return (Component) findEdgeTabbable(/* forward */true);
		}

		public Component getLastComponent(Container aContainer) {
			return (Component) findEdgeTabbable(/* forward */false);
		}

		public Component getDefaultComponent(Container aContainer) {
			return getFirstComponent(aContainer);
		}

		/**
		 * Yields null when there is no map, the component belongs to no panel field, or the field
		 * has no entry; any of these makes findTabbable fall back to the layered order.
		 */
		private ITabbable findByCustomOrder(Component aComponent, boolean forward) {
			Object tabbable = null;
			if (customTabOrder == null) {
				return null;
			}
			IPanelField field = ComponentUtils.findPanelField(aComponent);
			if (field == null) {
				return null;
			}
			CustomTabOrderMap.CustomTabToFields tabTo = customTabOrder.get(field);
			if (tabTo == null) {
				return null;
			}
			if (forward) {
				tabbable = tabTo.getNext();
			} else {
				tabbable = tabTo.getPrevious();
			}
			return (ITabbable) tabbable;
		}

		/**
		 * Forward tabbing walks the iterator reversed, which follows the order of adding. The item
		 * after the one that accepts aComponent is the result; null if aComponent is last or not
		 * found. Every item must be a ComponentFilter.
		 */
		private ITabbable findNextTabbable(Component aComponent, boolean forward) {
			Iterator i = tabOrder(forward);
			while (i.hasNext()) {
				if (((ComponentFilter) (ITabbable) i.next()).accepts(aComponent)) {
					if (i.hasNext()) {
						ITabbable next = (ITabbable) i.next();
						// small workaround for radio button groups
						if (next instanceof RadioButton) {
							return resolveRadioGroup(aComponent, (RadioButton) next, i);
						} else {
							return next;
						}
					} else {
						return null;
					}
				}
			}
			return null;
		}

		/**
		 * Entering a group lands on its selected button, while moving on from a button of the same
		 * group skips the rest of that group.
		 */
		private ITabbable resolveRadioGroup(Component aComponent, RadioButton next, Iterator i) {
			ExclusiveButtonGroup previousGroup = null;
			if (aComponent instanceof RadioButton) {
				previousGroup = (ExclusiveButtonGroup) 
					((DefaultButtonModel) 
					((RadioButton) aComponent).getModel()).getGroup();
			}
			ExclusiveButtonGroup currentGroup = (ExclusiveButtonGroup) ((DefaultButtonModel) next.getModel()).getGroup();
			if (currentGroup == null) {
				return next;
			}
			if (currentGroup == previousGroup) {
				return nextAfterGroup(previousGroup, i);
			} else {
				return selectedButton(currentGroup);
			}
		}

		/**
		 * Consumes the iterator until the first item outside the group. If that item is a grouped
		 * radio button, the result is its group's selected button.
		 */
		private ITabbable nextAfterGroup(ExclusiveButtonGroup group, Iterator i) {
			Enumeration e = group.getElements();
			Set set = new HashSet();
			while (e.hasMoreElements()) {
				set.add(e.nextElement());
			}
			while (i.hasNext()) {
				ITabbable b = (ITabbable) i.next();
				if (!set.contains(b)) {
					if (b instanceof RadioButton) {
						ExclusiveButtonGroup newGroup = (ExclusiveButtonGroup) 
							((DefaultButtonModel) 
							((RadioButton) b).getModel()).getGroup();
						if (newGroup != null) {
							return selectedButton(newGroup);
						}
					}
					return b;
				}
			}
			return null;
		}

		private RadioButton selectedButton(ExclusiveButtonGroup newGroup) {
			Enumeration e = newGroup.getElements();
			while (e.hasMoreElements()) {
				RadioButton b = (RadioButton) e.nextElement();
				if (b.isSelected()) {
					return b;
				}
			}
			// With nothing selected, the group's first button is used.
			return (RadioButton) newGroup.getElements().nextElement();
		}

		/**
		 * Repeats the lookup from each candidate until one is tabbable. Custom map targets are
		 * recorded, and reaching one a second time ends the search with null instead of cycling.
		 * When the layered order runs out, wrapping takes the edge item in the moving direction,
		 * and the loop is left without another check.
		 */
		private ITabbable findTabbable(Component aComponent, boolean forward, boolean allowWrapping) {
			ITabbable last = null;
			boolean checkShowing = false;
			Set usedCustom = new HashSet();
			do {
				checkShowing = false;
				last = findByCustomOrder(aComponent, forward);
				if (last == null) {
					checkShowing = true;
					last = findNextTabbable(aComponent, forward);
					if (last == null) {
						if (allowWrapping) {
							last = findEdgeTabbable(forward);
						}
						break;
					}
				} else {
					if (usedCustom.contains(last)) { // if we return to
														// previously used
														// component,
														// we are at the end
						return null;
					}
					usedCustom.add(last);
				}
				aComponent = (Component) last;
			} while (!isTabbable(last, checkShowing));
			return last;
		}

		/**
		 * If the first item in the given direction is not tabbable, the search continues from it
		 * without wrapping, so it cannot loop. The result is null when nothing qualifies or there
		 * are no items.
		 */
		private ITabbable findEdgeTabbable(boolean forward) {
			ITabbable last = null;
			Iterator i = tabOrder(forward);
			if (i.hasNext()) {
				last = (ITabbable) i.next();
				if (isTabbable(last, true)) {
					return last;
				}
				return findTabbable((Component) last, forward, false);
			}
			return null;
		}

	}

	public double getXCoord() {
		return this.scaleX;
	}

	public double getYCoord() {
		return this.scaleY;
	}

	/**
	 * Yields null once the layout has been replaced, for example by dispose.
	 */
	private ScalingLayout getContentLayout() {
		LayoutManager l = getLayout();
		if (l instanceof ScalingLayout) {
			return (ScalingLayout) l;
		}
		return null;
	}
	
	public void setAdjustmentLimits(int offsetX, int offsetY) 
	{
		ScalingLayout scaling = this.getContentLayout();

		scaling.setOffsets(offsetX, offsetY);
	}
	

	
	/**
	 * Switches between the custom tab policy and the default one; with AWT registration off both
	 * are null.
	 */
	public void onFocusTraversalPolicy()
	{
		this.setFocusTraversalPolicy(tabTraversalPolicy);	
	}
	public void offFocusTraversalPolicy()
	{
		this.setFocusTraversalPolicy(plainTraversalPolicy);	
	}

	
	
	/**
	 * Returns {indent, focus column} of the focused field's table, or {0,0} when there is no table
	 * or the field is of another kind. A SwingListBox counts only when it is itself a direct child
	 * of the layered pane, matched by identity.
	 */
	public int[] getFocusedListBoxAndColumnNumber() 
	{
		IPanelField field = null;
		field = this.getFocusedPanelField();
		
		int listBoxColumnNumber = 0;
		int panelFieldColumnNumber = 0;
		
		if (field instanceof SwingPanelField)
		{	
			ListBoxTable table = ((SwingPanelField)field).getTable();

			if (table != null) 
			{
				listBoxColumnNumber = table.getIndent();
				panelFieldColumnNumber = table.getFocusTracker().getColumn();
			} 
		}
		else if (field instanceof SwingListBox)
		{
			Component[] components = this.layeredPane.getComponents();
			
			for (Component component : components)
			{
				if (component == field)
				{
					ListBoxTable table = ((SwingListBox)field).getTable();
	
					if (table != null) 
					{
						listBoxColumnNumber = table.getIndent();
						panelFieldColumnNumber = table.getFocusTracker().getColumn();
					}
					break;
				}
			}
		}
		
		return new int[] {listBoxColumnNumber, panelFieldColumnNumber};

	}

}
