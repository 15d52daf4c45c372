package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.ILassoStartable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Class is responsible for configuring and drawing the lasso to select and copy text to the clipboard. An instance of
 * this class is mapped to a Swing component.
 * 
 *
 */
class LassoSelectionListener implements AWTEventListener {

	private final SwingMainPanelContent owner;

	private Point startPoint;
	private Point endPoint;
	private Rectangle previousRectangle;

	/**
	 * Constructor takes the component the lasso selection should be draw on. Installs itself as a listener on the AWT
	 * event que.
	 */
	LassoSelectionListener(SwingMainPanelContent owner) {
		super();
		this.startPoint = null;
		this.endPoint = null;
		this.owner = owner;
		// Listens to every mouse event in the application, not just the owner's. detach must be
		// called, or the toolkit keeps this listener and its owner reachable.
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * This method is called by the AWT and handles all mouse events on the mapped component.
	 */
	public void eventDispatched(AWTEvent event) {
		// Drops events whose source is neither the owner nor inside it.
		if (!owner.isAncestorOf((Component) event.getSource()) && event.getSource() != owner) {
			return; // reject event
		}
		// If the source allows a lasso
		if (event.getSource() instanceof ILassoStartable) {
			// Check for event type
			switch (event.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				startPoint = toOwnerPoint((MouseEvent) event);
				break;
			case MouseEvent.MOUSE_RELEASED:
				// Copies the selected area, then repaints it so the dashed outline is cleared once
				// both points are reset.
				if (startPoint != null && endPoint != null) {
					owner.copyContentToClipboard(ComponentUtils.rectFromPoints(startPoint, endPoint));
				}
				if (startPoint != null && endPoint != null) {
					owner.repaint(ComponentUtils.rectFromPoints(startPoint, endPoint));
				}
				startPoint = null;
				endPoint = null;
				break;
			case MouseEvent.MOUSE_DRAGGED:
			case MouseEvent.MOUSE_MOVED:
				// MOUSE_MOVED also updates endPoint, but drawing happens only while a press has
				// set startPoint.
				endPoint = toOwnerPoint((MouseEvent) event);
				if (startPoint != null && endPoint != null) {
					Rectangle update = ComponentUtils.rectFromPoints(startPoint, endPoint);
					if (previousRectangle != null) {
						update = update.union(previousRectangle);
						// The union covers the old outline too, so it is erased. The 1 px margin
						// takes in the dashed edges.
						owner.repaint(update.x - 1, update.y - 1, update.width + 2, update.height + 2);
					} else {
						owner.repaint(update);
					}
					previousRectangle = ComponentUtils.rectFromPoints(startPoint, endPoint);
				}
				break;
			}
		}
	}

	/**
	 * Called by the owner to paint the lasso (if selected).
	 */
	void paintSelection(Graphics g) {
		if (startPoint == null || endPoint == null) {
			return; // --->
		}
		Rectangle selectedRectangle = ComponentUtils.rectFromPoints(startPoint, endPoint);
		BasicGraphicsUtils.drawDashedRect(g, selectedRectangle.x, selectedRectangle.y, selectedRectangle.width, selectedRectangle.height);
	}

	/**
	 * Converts the given points from the event source (which must be an ancestor of owner) into point of the owner
	 * component.
	 * 
	 */
	private Point toOwnerPoint(MouseEvent evt) {
		Point point = evt.getPoint();
		return SwingUtilities.convertPoint((Component) evt.getSource(), point, owner);
	}

	/**
	 * Needed if we should dispose that listener.
	 */
	void detach() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
	}

}
