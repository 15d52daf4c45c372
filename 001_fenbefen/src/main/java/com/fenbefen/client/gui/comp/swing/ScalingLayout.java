package com.fenbefen.client.gui.comp.swing;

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
import java.util.logging.Logger;

import javax.swing.JViewport;
import javax.swing.ViewportLayout;

/**
 * LayoutManager scaling child components in response to changes in the current component size.
 */
public class ScalingLayout implements LayoutManager2 {
    /**
     * Logger for the "kc" category of this package.
     */
    private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.comp.swing.kc");

    /** Base size of the laid out container, taken from its first layout if not set. */
    protected Dimension baseSize;

    /** Scaling of the child components relative to the default child components' size. */
    private double scaleX = 1;
    /** Scaling of the child components relative to the default child components' size. */
    private double scaleY = 1;

    /**
     * Preferred size is reduced by this margin, scaled per axis: at scale 1.5 it removes 6 pixels.
     */
    private static final int MARGIN = 4;

    /** Horizontal offset. */
    private int offsetX = 0;
    /** Vertical offset. */
    private int offsetY = 0;

    /** Specifies whether
     * {@link com.fenbefen.client.gui.comp.FieldBehaviourConstraint}
     * are enabled. If disabled, the layout does not perform
     * any scaling and arranges components to the preferred position instead.
     */
    private boolean constraintsEnabled = true;

    /**
     * Constraints of panel fields. Maps components to their
     * {@link com.fenbefen.client.gui.comp.FieldBehaviourConstraint}s.
     */
    protected final HashMap constraints = new HashMap();

    /**
     * Set to {@code true} once a viewport layout has been installed; the components are then
     * arranged by that viewport layout and {@link #layoutContainer(java.awt.Container)} does nothing.
     * @see #installViewportLayout
     */
    private boolean layoutInstalled = false;


    //------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------
    public ScalingLayout() {
    }


    //------------------------------------------------------------
    // Methods from LayoutManager2
    //------------------------------------------------------------
    /**
     * Adds the specified component to the layout, using the specified
     * constraint object in place of constraints.
     *
     * @param      component       the component to be added.
     * @param      constraint  an object that expresses layout contraints
     * for this component.
     */
    public void addLayoutComponent(Component component, Object constraint) {
        // Any object is kept, but only FieldBehaviourConstraint values affect arrangement and
        // preferred size. Adding a component again replaces its earlier constraint. Every
        // component added must implement IPanelField, because the arranging code casts each key to
        // it.
        this.constraints.put(component, constraint);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return Component.CENTER_ALIGNMENT;
    }

    public float getLayoutAlignmentY(Container target) {
        return Component.CENTER_ALIGNMENT;
    }

    /**
     * Invalidates the layout, indicating that if the layout manager
     * has cached information it should be discarded.
     */
    public void invalidateLayout(Container target) {
    }


    //------------------------------------------------------------
    // Methods from LayoutManager
    //------------------------------------------------------------
    /**
     * Adds the specified component to the layout, using the specified name.
     *
     * @param      name        the name of the component.
     * @param      component      the component to be added.
     */
    public void addLayoutComponent(String name, Component component) {
    }

    /**
     * Removes the specified component from the layout.
     *
     * @param      component the component to be removed.
     */
    public void removeLayoutComponent(Component component) {
        this.constraints.remove(component);
    }

    /**
     * Calls on the preferred layout size ({@link #preferredLayoutSize(Container)}) specified
     * by this layout.  Used when calculating the minimum size of a
     * container.
     *
     * @param      parent the container in which to do the layout.
     * @return     the minimum dimensions needed to lay out the
     * subcomponents of the specified container.
     */
    public Dimension minimumLayoutSize(Container parent) {

        // Minimum and preferred sizes are always the same.
        return preferredLayoutSize(parent);
    }

    /**
     * Lays out the container in the specified panel.
     * This method sets the bounds (location and size) of all the children of the container.
     * The default bounds for each child component are determined by:
     * <ul>
     * <li>The bounds provided by {@link IPanelField#getPreferredBounds()}.
     * <li>The scailing as provided by {@link #setScaling(double, double)}
     * </ul>
     * The child components are then arranged according to their {@link FieldBehaviourConstraint}.
     * This behaviour can be disabled using the method
     * {@link #setConstraintsEnabled(boolean)}.
     *
     * @param      parent the container in which to do the layout.
     * @see        java.awt.Container
     * @see        java.awt.Container#doLayout
     */
    public void layoutContainer(Container parent) {
		// Once a viewport layout is installed, it arranges the components. Returning here keeps
		// them from being arranged twice per layout pass.
		if (layoutInstalled) {
			return;
		}

    	// The first laid-out size becomes the reference. All later sizes are compared with this
    	// copy, so it must not follow the parent's later resizes.
    	if (baseSize == null) {
    		baseSize = (Dimension) parent.getSize().clone();
        }

		arrangeComponents(parent);
    }


    //------------------------------------------------------------
    // Other layouts variants
    //------------------------------------------------------------
    /**
     * Installs a {@link javax.swing.ViewportLayout} that arranges
     * the components of this layout on the viewport
     * whenever the viewport is laid out.
     * @param viewport viewport to install the layout on.
     */
    public void installViewportLayout(JViewport viewport) {
    	if (viewport == null) {
    		throw new IllegalArgumentException("Viewport argument cannot be null");
    	}
    	// This replaces whatever layout the viewport had. From here on this layout's own
    	// layoutContainer stops arranging.
    	viewport.setLayout(new ScalingViewportLayout());
    	layoutInstalled = true;
    }

    /**
     * Viewport having this class as layout manager calls back if its size changes.
     */
    private class ScalingViewportLayout extends ViewportLayout {
    	@Override
    	public void layoutContainer(Container parent) {
    		// The viewport positions its view first, so the components are arranged against the
    		// viewport's current size.
    		super.layoutContainer(parent);
    		if (baseSize == null) {
    			baseSize = (Dimension) parent.getSize().clone();
    		}
    		arrangeComponents(parent);
    	}
    }

    //------------------------------------------------------------
    // Other methods
    //------------------------------------------------------------
    /**
     * Redistributes the components of this from the parent container specified.
     * @param parentContainer container to layout
     */
    public void arrangeComponents(Container parentContainer) {
    	Dimension size = parentContainer.getSize();

    	int correctionY = 0;
    	int correctionX = 0;
    	// Corrections depend on every component. The bounds are collected first, and all of them
    	// are adjusted in a second pass.
    	HashMap newBounds = new HashMap();

		for (Iterator it = constraints.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
    		Component c = (Component) entry.getKey();
			GuiRect oldRawBounds = ((IPanelField) c).getPreferredBounds();
			Rectangle oldBounds = toBounds(oldRawBounds);

	        if (constraintsEnabled && entry.getValue() instanceof FieldBehaviourConstraint) {
	        	FieldBehaviourConstraint constraint = (FieldBehaviourConstraint) entry
						.getValue();

	        	// Horizontal sizing.
	        	int newCorrectionX = 0;
				if (constraint.doSizeX()) {
					// The gap between the component's right edge and the base right edge, scaled.
					// With base width 400, raw x 50, raw width 100 and scaleX 1.5, the gap is 375.
					// In a 500-wide container, x 75 gives width 50; in a 400-wide one, width is
					// -50 and the correction is -50.
					int rightEndPosition = (int) ((baseSize.getWidth()
							- oldRawBounds.getX() - oldRawBounds.getWidth()) * scaleX);
			    	newCorrectionX = Math.min(size.width - oldBounds.x
					- rightEndPosition, 0);
					oldBounds.width = size.width - oldBounds.x
							- rightEndPosition;
				}
	        	// Horizontal moving.
				if (constraint.doMoveX()) {
					int rightEndPosition = (int) ((baseSize.getWidth()
							- oldRawBounds.getX() - oldRawBounds.getWidth()) * scaleX);
					// If the component is also sized, this uses the already sized width and
					// overwrites the sizing correction. It may shift left by up to the smaller of
					// its raw x and offsetX before a correction is needed.
					newCorrectionX = Math.min(size.width - oldBounds.width
					- rightEndPosition - Math.min(oldRawBounds.getX(), offsetX), 0);
					oldBounds.x = size.width - oldBounds.width - rightEndPosition;
				}
				// Vertical sizing.
				int newCorrectionY = 0;
				if (constraint.doSizeY()) {
					int bottomEndPosition = (int) ((baseSize.getHeight()
							- oldRawBounds.getY() - oldRawBounds.getHeight()) * scaleY);
					newCorrectionY = Math.min(size.height
					- oldBounds.y - bottomEndPosition, 0);
					oldBounds.height = size.height
							- oldBounds.y - bottomEndPosition;
				}
				// Vertical moving.
				if (constraint.doMoveY()) {
					int bottomEndPosition = (int) ((baseSize.getHeight()
							- oldRawBounds.getY() - oldRawBounds.getHeight()) * scaleY);
					newCorrectionY = Math.min(size.height - oldBounds.height
							- bottomEndPosition - Math.min(oldRawBounds.getY(), offsetY), 0);
					oldBounds.y = size.height - oldBounds.height - bottomEndPosition;
				}
				// The corrections hold the most negative value over all constrained components, so
				// they are never positive.
				correctionY = Math.min(newCorrectionY, correctionY);
				correctionX = Math.min(newCorrectionX, correctionX);
	        }

	        newBounds.put(c, oldBounds);
		}

        for (Iterator it = newBounds.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Component c = (Component) entry.getKey();
			IPanelField pc = (IPanelField) c;
			Rectangle rectangle = (Rectangle) entry.getValue();
			if (constraintsEnabled && constraints.get(c) instanceof FieldBehaviourConstraint) {
				FieldBehaviourConstraint constraint = (FieldBehaviourConstraint) constraints.get(c);
				if (constraint.doSizeX()) {
					// Subtracting the non-positive correction grows or shifts every affected
					// component by the same amount. In the -50 example, the worst component ends
					// at width 0.
					rectangle.width -= correctionX;
				}
				if (constraint.doMoveX()) {
					rectangle.x -= correctionX;
				}
				if (constraint.doSizeY()) {
					rectangle.height -= correctionY;
				}
				if (constraint.doMoveY()) {
					rectangle.y -= correctionY;
				}
			}
			// The preferred font must be a SwingFont or null. The font is only set when it
			// differs, because Component.setFont invalidates the component.
			SwingFont font = (SwingFont) pc.getPreferredFont();
            if (font != null) {
                Font oldFont = c.getFont();
                Font newFont = font.deriveScaledFont(scaleX, scaleY);
                if (!newFont.equals(oldFont)) {
                    c.setFont(newFont);
                }
            }
    		c.setBounds(rectangle);
    		// determine whether we have to inform the component about our scaling
    		if (c instanceof PointAccessor) {
    			PointAccessor pa = (PointAccessor) c;
    			// Components are told the scale only when it has changed.
    			if ((pa.getXCoord() != scaleX) || (pa.getYCoord() != scaleY)) {
        			((PointAccessor) c).setPoint(scaleX, scaleY);
    			}
    		}
        }
	}

    /**
     * Multiplies the raw bounds by the scale and truncates to int. (10, 20, 100, 30) at scales 1.5
     * and 2 gives (15, 40, 150, 60).
     */
    private Rectangle toBounds(GuiRect bounds) {

    	Rectangle ret = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
    	
		// A zero factor leaves that axis unscaled instead of collapsing it to zero.
		if (scaleY != 0) {
			//scailing means we have to multiply
			ret.y = (int) (ret.y * scaleY);
			ret.height = (int) (ret.height * scaleY);
		}

		if (scaleX != 0) {
			//scailing means we have to multiply
			ret.width = (int) (ret.width * scaleX);
			ret.x = (int) (ret.x * scaleX);
		}

	    return ret;
    }

    /**
     * The overall extent of all components is the largest right and bottom edge. Moved or sized
     * components are shifted back by the smallest x of moved and width of sized components
     * (likewise y and height). Constraints are ignored when disabled.
     */
    public Dimension preferredLayoutSize(Container parent) {
        // Determine the minimum preferred x and y
        int minimumPreferredX = Integer.MAX_VALUE;
        int minimumPreferredY = Integer.MAX_VALUE;
        for (Iterator it = constraints.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
    		Component c = (Component) entry.getKey();
			Rectangle componentBounds = toBounds(((IPanelField) c).getPreferredBounds());
	        if (constraintsEnabled && entry.getValue() instanceof FieldBehaviourConstraint) {
	        	FieldBehaviourConstraint constraint = (FieldBehaviourConstraint) entry.getValue();

	        	if (constraint.doMoveX() && componentBounds.x < minimumPreferredX) {
	        		minimumPreferredX = componentBounds.x;
	        	}
	        	if (constraint.doSizeX() && componentBounds.width < minimumPreferredX) {
	        		minimumPreferredX = componentBounds.width;
	        	}
	        	if (constraint.doMoveY() && componentBounds.y < minimumPreferredY) {
	        		minimumPreferredY = componentBounds.y;
	        	}
	        	if (constraint.doSizeY() && componentBounds.height < minimumPreferredY) {
	        		minimumPreferredY = componentBounds.height;
	        	}
	        }
		}

		// avoid overflow
		minimumPreferredX = minimumPreferredX == Integer.MAX_VALUE ? 0 : minimumPreferredX;
		minimumPreferredY = minimumPreferredY == Integer.MAX_VALUE ? 0 : minimumPreferredY;
		int oldOverallWidth = 0;
		int oldOverallHeight = 0;

		for (Iterator it = constraints.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
    		Component c = (Component) entry.getKey();
			Rectangle componentBounds = toBounds(((IPanelField) c).getPreferredBounds());
			int newOverallWidth = componentBounds.x + componentBounds.width;
			int newOverallHeight = componentBounds.y + componentBounds.height;
	        if (constraintsEnabled && entry.getValue() instanceof FieldBehaviourConstraint) {
	        	FieldBehaviourConstraint constraint = (FieldBehaviourConstraint) entry.getValue();

				if (constraint.doMoveX() || constraint.doSizeX()) {
		        	// Shift the 'right' coordinate of horizontally moved or sized components.
					newOverallWidth = componentBounds.x - minimumPreferredX + componentBounds.width;
				}
		
				if (constraint.doMoveY() || constraint.doSizeY()) {
		        	// Shift the 'bottom' coordinate of vertically moved or sized components.
					newOverallHeight = componentBounds.y - minimumPreferredY + componentBounds.height;
				}
	        }

        	if (newOverallWidth > oldOverallWidth) {
        		oldOverallWidth = newOverallWidth;
        	}
        	if (newOverallHeight > oldOverallHeight) {
        		oldOverallHeight = newOverallHeight;
        	}
		}

		// The result can be negative when there are no components and the scale is positive.
		return new Dimension(oldOverallWidth - (int) (MARGIN * scaleX),
				oldOverallHeight - (int) (MARGIN * scaleY));
    }


    //------------------------------------------------------------
    // Other setters
    //------------------------------------------------------------

    /**
     * Sets the scaling relative to the default panel field size.
     * @param newScaleX horizontal scaling factor
     * @param newScaleY vertical scaling factor
     */
    public void setScaling(double newScaleX, double newScaleY) {
    	// Takes effect only at the next layout; nothing is re-laid out here.
    	this.scaleX = newScaleX;
    	this.scaleY = newScaleY;
    }

    /** Enables or disables {@link FieldBehaviourConstraint} for the given components.
     * If constraints are disabled, the layout does no scaling/aligning and merely
     * arranges the components to the default bounds ({@link IPanelField#getPreferredBounds()}).
     * @param enable Specify true to enable usage pf constraints, otherwise false
     */
    public void setConstraintsEnabled(boolean enable) {
    	this.constraintsEnabled = enable;
    }


    /**
     * The given Dimension is stored without copying. Null makes the next layout take the
     * container's size.
     */
    public void setBaseSize(Dimension size) {
    	this.baseSize = size;
    }

    /**
     * Assigns offsets to the layout. They limit how far moved components
     * are corrected when the container is smaller than its base size.
     * @param offX horizontal offset
     * @param offY vertical offset
     */
    public void setOffsets(int offX, int offY) {
    	// Only used when correcting moved components.
    	this.offsetX = offX;
    	this.offsetY = offY;
    }

    /**
     * Removes all added components from the layout.
     */
    public void clear() {
    	if (this.constraints != null) {
    		this.constraints.clear();
    	}
    }
}
