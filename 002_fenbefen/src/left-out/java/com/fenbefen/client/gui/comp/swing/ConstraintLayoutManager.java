package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.FieldBehaviourConstraint;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IPanelField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JViewport;
import javax.swing.ViewportLayout;

/**
 * ConstraintLayoutManager
 * -----------------------
 * Layout manager used by forms/panels to reflow children according to relative
 * position and sizing constraints.
 *
 * <h3>Responsibilities:</h3>
 * <ol>
 *   <li>Remember the design-time (reference) size of a container;</li>
 *   <li>Optionally attach to a {@link JViewport} through a {@link ViewportLayout};</li>
 *   <li>Scale preferred bounds by the current {@code (scaleX, scaleY)} factors;</li>
 *   <li>Apply {@link FieldBehaviourConstraint} rules to move/size fields with
 *       respect to the right and bottom edges of the reference frame;</li>
 *   <li>Apply preferred fonts with scaling;</li>
 *   <li>Compute preferred/min layout sizes (with 4px inner margin);</li>
 *   <li>Pass the scale on to {@link IScalable} components.</li>
 * </ol>
 */
public class ConstraintLayoutManager implements LayoutManager2 {

	private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.comp.swing.nc");

	// 4 px inner margin used when computing preferred size
	private static final int MARGIN = 4;

	/** Component → opaque constraint payload (FieldBehaviourConstraint or null). */
	protected final Map<Component, Object> constraints = new HashMap<Component, Object>();

	// true if this manager is attached to a viewport via installViewportLayout(...)
	private boolean viewportLayoutInstalled = false;

	/** Design-time bounds of the owner container (may be updated at first layout). */
	protected Dimension referenceSize;

	private double scaleX = 1.0d;
	private double scaleY = 1.0d;

	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * Whether constraints should be applied during layout and size computations.
	 * If false, all bounds are taken as-is (still scaled).
	 */
	private boolean applyConstraints = true;

	// ---------------------------------------------------------------------
	// LayoutManager2 API
	// ---------------------------------------------------------------------

	/** Registers a component constraint for future layout passes. */
	@Override
	public void addLayoutComponent(Component comp, Object gmInterface) {
		// Re-adding a component replaces its constraint; a null or non-FieldBehaviourConstraint
		// value means the component keeps its scaled preferred bounds.
		constraints.put(comp, gmInterface);
	}

	@Override
	public void layoutContainer(Container parent) {
		// Once installViewportLayout has run, the viewport's adapter drives the reflow; returning
		// here keeps the children from being laid out a second time by this path.
		if (viewportLayoutInstalled) {
			return;
		}
		// capture the design-time size once (on first layout)
		if (referenceSize == null) {
			// The reference is captured only on the first layout; every later container size is
			// measured against it.
			referenceSize = (Dimension) parent.getSize().clone();
		}
		layoutChildren(parent);
	}

	/**
	 * Installs a {@link ViewportLayout} onto the provided viewport that still applies
	 * our re-flow logic; this manager's own {@link #layoutContainer(Container)} then does nothing.
	 *
	 * @param viewport target viewport
	 */
	public void installViewportLayout(JViewport viewport) {
		if (viewport == null) {
			throw new IllegalArgumentException("Viewport argument cannot be null");
		}
		// Each call installs a fresh adapter; the flag stays set for the life of this manager.
		viewport.setLayout(new ViewportLayoutAdapter());
		viewportLayoutInstalled = true;
	}

	/**
	 * Overrides the design-time reference size used to anchor constraints.
	 * Normally set automatically on first {@link #layoutContainer(Container)}.
	 */
	public void setReferenceSize(Dimension rs) {
		this.referenceSize = rs;
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return Component.CENTER_ALIGNMENT;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return Component.CENTER_ALIGNMENT;
	}

	@Override
	public void invalidateLayout(Container target) {
		// intentionally empty
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// unused for constraint-based layouts
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Minimum equals preferred, so the same margin-adjusted extent is reported for both.
		return preferredLayoutSize(parent);
	}

	/**
	 * Re-flows all children according to their {@link FieldBehaviourConstraint}.
	 * Also applies preferred fonts and informs {@link IScalable} components about scaling.
	 *
	 * @param parent container to layout
	 */
	public void layoutChildren(final Container parent) {

		if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
			LOG.fine("Start layout of " + parent);

		// current container size (after our first captured reference)
		Dimension containerSize = parent.getSize();

		// Largest negative shifts (x, y), computed in first pass; applied in second pass
		int[] matrixXY = new int[2];

		// Holds every child's bounds between the two passes, so the shift found over all children
		// is known before any setBounds call.
		Map<Component,Rectangle> matrix = new HashMap<Component, Rectangle>();

		// First pass: compute the bounds of every component
		for (Iterator<Map.Entry<Component,Object>> it = constraints.entrySet().iterator(); it.hasNext(); ) {

			Map.Entry<Component,Object> entry = it.next();

			Component comp   = entry.getKey();

			// Every registered component must implement IPanelField; anything else fails here with
			// a ClassCastException.
			GuiRect rect = ((IPanelField)comp).getPreferredBounds();

			// size and position of corresp. control of model
			Rectangle ptnt = toScaledRectangle(rect);

			// If no constraint is set -> nothing to do here
			if (applyConstraints && entry.getValue() instanceof FieldBehaviourConstraint) {
				final FieldBehaviourConstraint currentConstraint = (FieldBehaviourConstraint) entry.getValue();
				if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINER)) LOG.finer("Constraint = " + currentConstraint);

				int horizontalDeltaShift = 0;
				int verticalDeltaShift = 0;
				
				if (currentConstraint.doSizeX()) {
					// Calculate shift of x coordinate (negative or zero)
					int scaledXCorner = (int)((referenceSize.getWidth() - rect.getX() - rect.getWidth()) * this.scaleX);
					// Keeps the field's scaled right-hand gap from the reference frame. Example at
					// scale 1: reference width 400, x 50, width 100 gives a gap of 250; container
					// width 500 gives width 200 and shift 0, container width 250 gives width -50
					// and shift -50.
					horizontalDeltaShift = Math.min(containerSize.width - ptnt.x - scaledXCorner, 0);
					ptnt.width = containerSize.width - ptnt.x - scaledXCorner;
				}
				// Runs after the size step, so with both flags the move uses the new width and its
				// shift replaces the one from sizing.
				if (currentConstraint.doMoveX()) {
					int scaledXCorner = (int)((referenceSize.getWidth() - rect.getX() - rect.getWidth()) * this.scaleX);
					// The new x is width minus field width minus the gap; the smaller of the
					// unscaled x and offsetX is also subtracted, so with offsetX 0 and x not
					// negative the shift is just min(new x, 0).
					horizontalDeltaShift = Math.min(containerSize.width - ptnt.width - scaledXCorner - Math.min(rect.getX(), this.offsetX), 0);
					ptnt.x = containerSize.width - ptnt.width - scaledXCorner;
				}
				if (currentConstraint.doSizeY()) {
					// Calculate shift of y coordinate (negative or zero)
					int scaledYCorner = (int)((referenceSize.getHeight() - rect.getY() - rect.getHeight()) * this.scaleY);
					// Same rule as the horizontal case, keeping the scaled bottom gap.
					verticalDeltaShift = Math.min(containerSize.height - ptnt.y - scaledYCorner, 0);
					ptnt.height = containerSize.height - ptnt.y - scaledYCorner;
				}
				if (currentConstraint.doMoveY()) {
					int scaledYCorner = (int)((referenceSize.getHeight() - rect.getY() - rect.getHeight()) * this.scaleY);
					verticalDeltaShift = Math.min(containerSize.height - ptnt.height - scaledYCorner - Math.min(rect.getY(), this.offsetY), 0);
					ptnt.y = containerSize.height - ptnt.height - scaledYCorner;
				}  

				// Store the largest shift in negative direction
				matrixXY[1] = Math.min(verticalDeltaShift, matrixXY[1]);
				// Both entries start at 0 and only decrease, so they hold the most negative shift
				// over all constrained fields.
				matrixXY[0] = Math.min(horizontalDeltaShift, matrixXY[0]);
			}

			matrix.put(comp, ptnt);
		}

		for (Iterator<Map.Entry<Component,Rectangle>> it = matrix.entrySet().iterator(); it.hasNext(); ) {

			Map.Entry<Component,Rectangle> m = it.next();

			Component comp   = m.getKey();
			IPanelField cask = (IPanelField)comp;

			Rectangle ptnt = m.getValue();

			// if constraint set -> compensate the negative shifts
			if (applyConstraints && constraints.get(comp) instanceof FieldBehaviourConstraint) {
				final FieldBehaviourConstraint currentConstraint = (FieldBehaviourConstraint) constraints.get(comp);
				if (currentConstraint.doSizeX()) {
					// Subtracting the most negative shift grows every constrained field by the
					// same amount; in the width example above, -50 becomes 0, so the most squeezed
					// field ends at width 0.
					ptnt.width -= matrixXY[0];
				}
				if (currentConstraint.doMoveX()) {
					// Moves every moved field right by the same amount, so the field that would
					// have gone furthest left ends at x 0 when offsetX is 0.
					ptnt.x -= matrixXY[0];
				}
				if (currentConstraint.doSizeY()) {
					ptnt.height -= matrixXY[1];
				}
				if (currentConstraint.doMoveY()) {
					ptnt.y -= matrixXY[1];
				}
			}

			// apply the preferred font, scaled by the current factors
			SwingFont font = (SwingFont) cask.getPreferredFont();
			boolean fontApplied = false;
			if (font != null && font.isCorrect()) {
				Font currentFont = comp.getFont();
				Font scaledFont = font.deriveScaledFont(scaleX, scaleY);
				// An equal font is not set again; fontApplied records only a real change, which
				// the IScalable check below relies on.
				if (!scaledFont.equals(currentFont)) {
					comp.setFont(scaledFont);
					fontApplied = true;
				}
			}

			if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINER)) {
				LOG.finer("  Component               = " + comp);
				LOG.finer("    Bounds                = " + ptnt);
			}

			// Bounds are set before the scale is passed on, so an IScalable sees its new size when
			// setScale runs.
			comp.setBounds(ptnt);
			if (comp instanceof IScalable) {
				IScalable scalable = (IScalable) comp;
				// If the font was not applied and the scale is the same
				// then the scalable component is already up to date
				if (fontApplied || scalable.getScaleX() != scaleX || scalable.getScaleY() != scaleY) {
					((IScalable) comp).setScale(scaleX, scaleY);
				}
			}
		}
	}

	/**
	 * Computes container's preferred size (with 4px inset margin compensation).
	 *
	 * @param parent container
	 * @return preferred {@link Dimension}
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// define left upper corner
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;

		// First pass: over constrained fields, takes the smallest of x (move) and width (size) per
		// axis as the delta for the far edges below.
		for (Iterator<Map.Entry<Component,Object>> it = constraints.entrySet().iterator(); it.hasNext(); ) {

			Map.Entry<Component,Object> m = it.next();

			Component comp = m.getKey();
			// size and position of corresp. control of model
			Rectangle rect = toScaledRectangle(((IPanelField)comp).getPreferredBounds());

			// Only constrained components contribute here
			if (applyConstraints && m.getValue() instanceof FieldBehaviourConstraint) {
				final FieldBehaviourConstraint currentConstraint = (FieldBehaviourConstraint) m.getValue();
				if (currentConstraint.doMoveX() && (rect.x < minX))
					minX = rect.x;
				if (currentConstraint.doSizeX() && (rect.width < minX))
					minX = rect.width;
				if (currentConstraint.doMoveY() && (rect.y < minY))
					minY = rect.y;
				if (currentConstraint.doSizeY() && (rect.height < minY))
					minY = rect.height;
			}
		}
		// no shift if no constrained component was found
		int xDelta = minX == Integer.MAX_VALUE ? 0: minX;
		int yDelta = minY == Integer.MAX_VALUE ? 0: minY;

		// define right lower corner
		int maxX = 0;
		int maxY = 0;

		// go over all constraints
		for (Iterator<Map.Entry<Component,Object>> it = constraints.entrySet().iterator(); it.hasNext(); ) {

			Map.Entry<Component,Object> m = it.next();

			Component comp = m.getKey();
			// size and position of corresp. control of model
			Rectangle rect = toScaledRectangle(((IPanelField)comp).getPreferredBounds());
			
			// by default simply set right and bottom cords
			int x = rect.x + rect.width;
			int y = rect.y + rect.height;

			// If move is needed => we use the shifted point
			if (applyConstraints && m.getValue() instanceof FieldBehaviourConstraint) {
				final FieldBehaviourConstraint currentConstraint = (FieldBehaviourConstraint) m.getValue();
				// Constrained fields report their far edge reduced by the delta; other fields use
				// their plain far edge.
				if (currentConstraint.doMoveX() || currentConstraint.doSizeX())
					x =  rect.x - xDelta + rect.width;
				if (currentConstraint.doMoveY()  || currentConstraint.doSizeY())
					y =  rect.y - yDelta + rect.height;
			}
			if (x > maxX)
				maxX = x;
			if (y > maxY)
				maxY = y;
		}

		// return the min size of it
		Dimension result;

		if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
			LOG.fine("Returning preferred layout size " + maxX + " x " + maxY);
		// The margin is scaled and subtracted: at scale 1.5 a far edge of 300 gives 300 - 6 = 294.
		// With no components the result is (-4, -4) at scale 1.
		result = new Dimension(maxX - (int) (MARGIN * scaleX), maxY - (int) (MARGIN * scaleY));

		return result;
	}

	/**
	 * Converts model {@link GuiRect} to scaled {@link Rectangle}.
	 */
	private Rectangle toScaledRectangle(GuiRect rect) {
		Rectangle result = new Rectangle(rect.x, rect.y, rect.width, rect.height);

		// An axis with scale 1 or a non-positive scale is left unscaled. Rounding example: x 10 at
		// scale 1.25 gives 12.5, stored as 13.
		if (scaleY != 1d && scaleY > 0d) {
			// Round the result
			result.y = (int) Math.round(result.y * scaleY);
			result.height = (int) Math.round(result.height * scaleY);
		}
		if (scaleX != 1d && scaleX > 0d) {
			// Round the result
			result.width = (int) Math.round(result.width * scaleX);
			result.x = (int) Math.round(result.x * scaleX);
		}

		return result;
	}

	/**
	 * Sets element scale for later layout.
	 * @param sx scale X
	 * @param sy scale Y
	 */
	public void setScale(double sx, double sy) {
		// Takes effect on the next layout pass; nothing is relaid here.
		this.scaleX = sx;
		this.scaleY = sy;
	}

	/**
	 * Enables/disables constraint application (bounds are still scaled).
	 */
	public void setApplyConstraints(boolean value) {
		this.applyConstraints = value;
	}

	/**
	 * Sets the offsets that limit the shift computed for moved fields.
	 */
	public void setOffsets(int offsetX, int offsetY) {
		// Only the shift of moved fields reads these offsets.
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	// ---------------------------------------------------------------------
	// Helpers
	// ---------------------------------------------------------------------

	/**
	 * Custom {@link ViewportLayout} that preserves viewport semantics while
	 * delegating the actual child re-flow to our constraint logic.
	 */
	private class ViewportLayoutAdapter extends ViewportLayout {
		@Override
		public void layoutContainer(Container parent) {
			// The standard viewport handling runs first; the reference size here is the viewport's
			// own size.
			super.layoutContainer(parent);
			if (referenceSize == null) {
				referenceSize = (Dimension) parent.getSize().clone();
			}
			layoutChildren(parent);
		}
	}
}
