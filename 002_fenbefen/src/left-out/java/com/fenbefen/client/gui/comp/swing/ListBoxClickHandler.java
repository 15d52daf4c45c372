package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.ListBoxActionListenerSupport;
import com.fenbefen.client.gui.comp.event.ListBoxMouseEvent;

/**
 * Decides, from the enabled left/right click and double-click settings,
 * which list box mouse events fire click and double-click notifications
 * on a {@link ListBoxActionListenerSupport}.
 */
public class ListBoxClickHandler {
	
	private boolean leftClickEnabled;
	
	private boolean leftDoubleClickEnabled;
	
	private boolean rightClickEnabled;
	
	private boolean rightDoubleClickEnabled;
	
	private ListBoxActionListenerSupport listener;
	
	public ListBoxClickHandler(ListBoxActionListenerSupport listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Sets leftClickEnabled.
	 *
	 * @param leftClickEnabled leftClickEnabled
	 */
	public void setLeftClickEnabled(boolean leftClickEnabled) {
		this.leftClickEnabled = leftClickEnabled;
	}

	/**
	 * Sets leftDoubleClickEnabled.
	 *
	 * @param leftDoubleClickEnabled leftDoubleClickEnabled
	 */
	public void setLeftDoubleClickEnabled(boolean leftDoubleClickEnabled) {
		this.leftDoubleClickEnabled = leftDoubleClickEnabled;
	}

	/**
	 * Sets rightClickEnabled.
	 *
	 * @param rightClickEnabled rightClickEnabled
	 */
	public void setRightClickEnabled(boolean rightClickEnabled) {
		this.rightClickEnabled = rightClickEnabled;
	}

	/**
	 * Sets rightDoubleClickEnabled.
	 *
	 * @param rightDoubleClickEnabled rightDoubleClickEnabled
	 */
	public void setRightDoubleClickEnabled(boolean rightDoubleClickEnabled) {
		this.rightDoubleClickEnabled = rightDoubleClickEnabled;
	}
	
	/**
	 * Returns true when a press fired a notification, or when a drag uses a button whose click or
	 * double-click handling is enabled.
	 */
	public boolean handleMouse(ListBoxMouseEvent e) {
		// Dragging with an enabled button is handled as well.
		boolean rv = false;
		if (e != null && e.getMouseEventId() == IMouseListener.MouseEventEnum.MOUSE_PRESSED) {
			// get the mouse button
			if (e.isLeftMouseButton()) {
				// mouse left button is clicked
				if (leftClickEnabled) {
					listener.fireListOisClicked(e);	
					// With double clicks enabled as well, an even click count also fires a
					// double-click, so the second press gives both notifications.
					if (leftDoubleClickEnabled && e.getClickCount() % 2 == 0) { 
						// double click
						listener.fireListOisDblClicked(e);
					}
					rv = true;
				} else if (leftDoubleClickEnabled) {
					// Even click counts (2, 4, ...) count as double clicks; odd presses are not
					// handled and return false.
					if (e.getClickCount() % 2 == 0) {
						listener.fireListOisDblClicked(e);
						rv = true;
					}
				}
			}
			else if (e.isRightMouseButton()) {
				// mouse right button is clicked
				if (rightClickEnabled) {
					listener.fireListOisClicked(e);	
					if (rightDoubleClickEnabled && e.getClickCount() % 2 == 0) { 
						listener.fireListOisDblClicked(e);
					}
					rv = true;
				} else if (rightDoubleClickEnabled) {
					if (e.getClickCount() % 2 == 0) {
						listener.fireListOisDblClicked(e);
						rv = true;
					}
				}
			}
		}
		// rv is still false for every drag, since the branch above handles presses only.
		if (!rv && e.getMouseEventId() == IMouseListener.MouseEventEnum.MOUSE_DRAGGED) {
			if ((e.getMouseButton() == IMouseListener.MouseButtonEnum.LEFT_BUTTON && 
					(leftClickEnabled || (leftDoubleClickEnabled && e.getClickCount() % 2 == 0))) ||
					(e.getMouseButton() == IMouseListener.MouseButtonEnum.RIGHT_BUTTON && 
							(rightClickEnabled || (rightDoubleClickEnabled && e.getClickCount() % 2 == 0)))) {
				rv = true;
			}
		}
		return rv;
	}

	public boolean isRightClickEnabled() {
		return rightClickEnabled;
	}

	public boolean isLeftDoubleClickEnabled() {
		return leftDoubleClickEnabled;
	}
}
